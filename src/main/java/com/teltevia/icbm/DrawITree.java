/*
 * Draws the instruction menu on a background thread. Each pass of run keeps
 * InstructionTree.menuSelection within 1 to 7. It then has drawOnBuffer repaint the whole menu
 * into an off-screen bitmap and copies that bitmap onto the SurfaceView's surface. The
 * one-argument constructor starts the loop, and static fields hold the thread and the view, so the
 * static pause and resume can stop the loop through MainActivity.ITrunning and later restart it on
 * the same view. The loop also counts posted frames after InstructionTree.startComplete is set,
 * and it clears that flag and MainActivity.switchActStayInGame after fifty frames.
 */
package com.teltevia.icbm;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DrawITree extends SurfaceView implements Runnable{
	public AssetManager assets;
	
	/**
	 * Off-screen frame sized to MainActivity's TV dimensions; drawOnBuffer paints into it through
	 * bufferCanvas, and run copies it whole onto the surface at the origin.
	 */
	Bitmap bufferBitmap;
	Canvas bufferCanvas;
	/**
	 * mapsize is the 1920x1080 source rectangle of the background bitmap and playable is the
	 * TV-sized destination, so drawBitmap scales the background to fill the buffer.
	 */
	RectF playable;
	Rect mapsize;
	Paint paint;

	/**
	 * Static so the static pause and resume can reach the running loop; thisTree keeps the view
	 * that a restarted thread runs on.
	 */
	static Thread instructionloop=null;
	static DrawITree thisTree;
	static SurfaceHolder surface;
	
	public DrawITree(Context context)
	{
		super(context);
		surface=getHolder();
		surface.setFixedSize(1920, 1080);
		paint=new Paint();
		paint.setAntiAlias(true);
		bufferBitmap=Bitmap.createBitmap(MainActivity.widthTV, MainActivity.heightTV, Config.ARGB_8888);
		bufferCanvas=new Canvas(bufferBitmap);
		playable=new RectF(0, 0, MainActivity.widthTV, MainActivity.heightTV);
		mapsize=new Rect(0, 0, 1920, 1080);
		// The flag must be true before the thread starts, or run would find it false and return at
		// once.
		MainActivity.ITrunning=true;
		thisTree=this;
		instructionloop=new Thread(this);
		instructionloop.start();
	}
	
	public  DrawITree(Context context, AttributeSet attrset)
	{
		super(context, attrset);
	}

	public  DrawITree(Context context, AttributeSet attrset, int defStyle)
	{
		super(context, attrset, defStyle);
	}

	public void drawOnBuffer()
	{
		// Fills the buffer with grey first, then the scaled background is drawn over it each
		// frame.
		bufferCanvas.drawColor(Color.rgb(161, 161, 161));
		
		//Paint Buttons Orange
		paint.setColor(Color.rgb(255, 147, 0));
		paint.setStyle(Style.FILL);
		bufferCanvas.drawBitmap(initialLoad.background,mapsize, playable, null);
		
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(50);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(Color.rgb(255, 147, 0));

		//Draw Text  - in Orange
		bufferCanvas.drawText("Back Story", MainActivity.widthTV/2, MainActivity.topTV+50, paint);
		bufferCanvas.drawText("Controls", MainActivity.widthTV/2, MainActivity.topTV+100, paint);
		bufferCanvas.drawText("Turns & Actions", MainActivity.widthTV/2, MainActivity.topTV+150, paint);
		bufferCanvas.drawText("The Fighting System", MainActivity.widthTV/2, MainActivity.topTV+200, paint);
		bufferCanvas.drawText("Values and Costs", MainActivity.widthTV/2, MainActivity.topTV+250, paint);
		bufferCanvas.drawText("Saving the Game", MainActivity.widthTV/2, MainActivity.topTV+300, paint);
		bufferCanvas.drawText("BACK to MAIN MENU", MainActivity.widthTV/2, MainActivity.topTV+350, paint);
		
		//Draw Text - in Red
		paint.setColor(Color.RED);
		// Every row was drawn orange above; the selected one is drawn again at the same spot in
		// red, covering the orange copy. A selection outside 1 to 7 leaves every row orange, but
		// run wraps the value before each call.
		if(InstructionTree.menuSelection==1){
			bufferCanvas.drawText("Back Story", MainActivity.widthTV/2, MainActivity.topTV+50, paint);
		}
		if(InstructionTree.menuSelection==2){
			bufferCanvas.drawText("Controls", MainActivity.widthTV/2, MainActivity.topTV+100, paint);
		}
		if(InstructionTree.menuSelection==3){
			bufferCanvas.drawText("Turns & Actions", MainActivity.widthTV/2, MainActivity.topTV+150, paint);
		}
		if(InstructionTree.menuSelection==4){
			bufferCanvas.drawText("The Fighting System", MainActivity.widthTV/2, MainActivity.topTV+200, paint);

		}
		if(InstructionTree.menuSelection==5){
			bufferCanvas.drawText("Values and Costs", MainActivity.widthTV/2, MainActivity.topTV+250, paint);

		}
		if(InstructionTree.menuSelection==6){
			bufferCanvas.drawText("Saving the Game", MainActivity.widthTV/2, MainActivity.topTV+300, paint);

		}
		if(InstructionTree.menuSelection==7){
			bufferCanvas.drawText("BACK to MAIN MENU", MainActivity.widthTV/2, MainActivity.topTV+350, paint);

		}
		
		//Paint Credits Small
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(25);
		bufferCanvas.drawText("The Inter-Continental Brink of Madness ©2013 Jordan Doe. All rights reserved. http://www.studio.example", MainActivity.widthTV/2, MainActivity.heightTV-50, paint);

		//Paint ICBM Big
		paint.setTextAlign(Align.LEFT);
		paint.setTextSize(100);
		bufferCanvas.drawText("ICBM", MainActivity.leftTV, MainActivity.bottomTV, paint);
	}

	public void run() {
		while(MainActivity.ITrunning==true)
		{
			// Wraps the selection so moving past either end lands on the other: 0 becomes 7 and 8
			// becomes 1.
			if(InstructionTree.menuSelection<1){
				InstructionTree.menuSelection=7;
			}
			if(InstructionTree.menuSelection>7){
				InstructionTree.menuSelection=1;
			}

			drawOnBuffer();
			Canvas canvas =surface.lockCanvas();
			if(surface.getSurface().isValid())
			{	
				canvas.drawBitmap(bufferBitmap, 0, 0, new Paint());
				surface.unlockCanvasAndPost(canvas);
				// The frame that raises the counter from 49 to 50 also passes the second test, so
				// the flag and switchActStayInGame are cleared after fifty posted frames; the
				// counter itself is not reset here.
				if(InstructionTree.startComplete&&InstructionTree.startCompleteCounter<=50){
					InstructionTree.startCompleteCounter++;
				}
				if(InstructionTree.startComplete&&InstructionTree.startCompleteCounter>=50){
					InstructionTree.startComplete=false;
					MainActivity.switchActStayInGame=false;
				}
			}
		}
	}


	public static void resume() {
		MainActivity.ITrunning=true;
		// The loop the constructor started may still be running; only a stopped one starts again.
		if(!instructionloop.isAlive()){
			// A finished Thread cannot be started twice, so a new one is built around the saved
			// view.
			instructionloop=new Thread(thisTree);
			instructionloop.start();
		}
	}


	public static void pause() {
		// Clearing the flag ends the while loop after its current frame, and join blocks the
		// caller until that frame is posted and the thread exits.
		MainActivity.ITrunning=false;
		try{
			instructionloop.join();
		}catch(InterruptedException e){e.printStackTrace();}
	}


}
