/*
 * Draws the main menu and options screen on a background thread. run adjusts
 * MainActivity.menuSelection and some option values, and drawOnBuffer paints every row into an
 * off-screen bitmap with the selected row in red. The bitmap is then copied onto the SurfaceView's
 * surface. Nearly all state is static fields of MainActivity, which this class both reads and
 * writes. Whether the game is purchased and whether free mode is on decide which rows can be
 * selected and what slot 8 shows. The static running flag ends the loop, and pause waits on the
 * thread.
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

import tv.ouya.console.api.OuyaController;
import tv.ouya.console.api.OuyaController.ButtonData;

public class DrawMain extends SurfaceView implements Runnable{
	public AssetManager assets;

	Bitmap bufferBitmap;
	Canvas bufferCanvas;
	RectF playable;
	Rect mapsize;
	Paint paint;
	/**
	 * Volatile so a change made by pause on another thread is seen at the loop's next check;
	 * shared by every instance.
	 */
	static volatile boolean running=true;
	static Thread mainmenuloop=null;
	SurfaceHolder surface;

	public DrawMain(Context context)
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
		// Set before the thread starts, so a flag cleared by an earlier pause does not make run
		// return at once.
		running=true;
		mainmenuloop=new Thread(this);
		mainmenuloop.start();
	}

	public  DrawMain(Context context, AttributeSet attrset)
	{
		super(context, attrset);
	}

	public  DrawMain(Context context, AttributeSet attrset, int defStyle)
	{
		super(context, attrset, defStyle);
	}
	
	public void drawOnBuffer()
	{	
		bufferCanvas.drawColor(Color.rgb(161, 161, 161));
		
		//Paint Buttons Orange
		paint.setColor(Color.rgb(255, 147, 0));
		paint.setStyle(Style.FILL);
		bufferCanvas.drawBitmap(initialLoad.background,mapsize, playable, null);
		
		// Without a purchase and outside free mode, rows 2 and 3 cannot stay selected: with dpadup
		// true either becomes 1, otherwise 4. This runs before any row is drawn, so in that case
		// neither row is ever shown red.
		if(!MainActivity.PURCHASED&&(MainActivity.menuSelection==2||MainActivity.menuSelection==3)&&MainActivity.dpadup&&!MainActivity.FREEMODE){
			MainActivity.menuSelection=1;
		}
		if(!MainActivity.PURCHASED&&(MainActivity.menuSelection==2||MainActivity.menuSelection==3)&&!MainActivity.dpadup&&!MainActivity.FREEMODE){
			MainActivity.menuSelection=4;
		}
		
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(50);
		paint.setTextAlign(Align.CENTER);

		if(MainActivity.menuSelection==1){
			paint.setColor(Color.RED);
			bufferCanvas.drawText("2 Player Game", MainActivity.widthTV/2, MainActivity.topTV+50, paint);
			paint.setColor(Color.rgb(255, 147, 0));
		}
		else{
			bufferCanvas.drawText("2 Player Game", MainActivity.widthTV/2, MainActivity.topTV+50, paint);
		}
		// Without a purchase the paint stays white for the 3 and 4 player rows, unless one of them
		// is selected and resets it to orange; the hotseat rows set their own colour.
		if(MainActivity.PURCHASED==false)
		{
			paint.setColor(Color.WHITE);
		}
		if(MainActivity.menuSelection==2)
		{
			paint.setColor(Color.RED);
			bufferCanvas.drawText("3 Player Game", MainActivity.widthTV/2, MainActivity.topTV+100, paint);
			paint.setColor(Color.rgb(255, 147, 0));

		}
		else{
			bufferCanvas.drawText("3 Player Game", MainActivity.widthTV/2, MainActivity.topTV+100, paint);
		}
		if(MainActivity.menuSelection==3)
		{
			paint.setColor(Color.RED);
			bufferCanvas.drawText("4 Player Game", MainActivity.widthTV/2, MainActivity.topTV+150, paint);
			paint.setColor(Color.rgb(255, 147, 0));
		}
		else{
			bufferCanvas.drawText("4 Player Game", MainActivity.widthTV/2, MainActivity.topTV+150, paint);
		}
		// Four cases, selected or not times hotseat on or off; the suffix shows the setting, a
		// check mark when hotseat is on and an underscore when off.
		if(MainActivity.menuSelection==4&&MainActivity.hotseat==false)
		{
			paint.setColor(Color.RED);
			bufferCanvas.drawText("Hotseat Game_", MainActivity.widthTV/2, MainActivity.topTV+200, paint);
			paint.setColor(Color.rgb(255, 147, 0));
		}

		if(MainActivity.menuSelection!=4&&MainActivity.hotseat==false)
		{
			paint.setColor(Color.rgb(255, 147, 0));
			bufferCanvas.drawText("Hotseat Game_", MainActivity.widthTV/2, MainActivity.topTV+200, paint);
		}

		if(MainActivity.menuSelection==4&&MainActivity.hotseat==true)
		{
			paint.setColor(Color.RED);
			bufferCanvas.drawText("Hotseat Game√", MainActivity.widthTV/2, MainActivity.topTV+200, paint);
			paint.setColor(Color.rgb(255, 147, 0));
		}

		if(MainActivity.menuSelection!=4&&MainActivity.hotseat==true)
		{
			paint.setColor(Color.rgb(255, 147, 0));
			bufferCanvas.drawText("Hotseat Game√", MainActivity.widthTV/2, MainActivity.topTV+200, paint);
		}
		
		if(MainActivity.menuSelection!=5)
		{
			paint.setColor(Color.rgb(255, 147, 0));
			bufferCanvas.drawText("Credits", MainActivity.widthTV/2, MainActivity.topTV+250, paint);
		}
		
		if(MainActivity.menuSelection==5)
		{
			paint.setColor(Color.RED);
			bufferCanvas.drawText("Credits", MainActivity.widthTV/2, MainActivity.topTV+250, paint);
		}
		
		if(MainActivity.menuSelection!=6)
		{
			paint.setColor(Color.rgb(255, 147, 0));
			bufferCanvas.drawText("Other Products", MainActivity.widthTV/2, MainActivity.topTV+300, paint);
		}
		
		if(MainActivity.menuSelection==6)
		{
			paint.setColor(Color.RED);
			bufferCanvas.drawText("Other Products", MainActivity.widthTV/2, MainActivity.topTV+300, paint);
		}
		
		if(MainActivity.menuSelection!=7)
		{
			paint.setColor(Color.rgb(255, 147, 0));
			bufferCanvas.drawText("Instructions", MainActivity.widthTV/2, MainActivity.topTV+350, paint);
		}
		
		if(MainActivity.menuSelection==7)
		{
			paint.setColor(Color.RED);
			bufferCanvas.drawText("Instructions", MainActivity.widthTV/2, MainActivity.topTV+350, paint);
		}
		
		// Slot 8 at topTV+400 shows purchase information when unpurchased and the free mode toggle
		// when purchased, so one selection number serves both rows.
		if(MainActivity.menuSelection!=8&&MainActivity.PURCHASED==false)
		{
			paint.setColor(Color.rgb(255, 147, 0));
			bufferCanvas.drawText("Purchase Information", MainActivity.widthTV/2, MainActivity.topTV+400, paint);
		}

		if(MainActivity.menuSelection==8&&MainActivity.PURCHASED==false)
		{
			paint.setColor(Color.RED);
			bufferCanvas.drawText("Purchase Information", MainActivity.widthTV/2, MainActivity.topTV+400, paint);
		}
		
		if(MainActivity.PURCHASED==false)
		{
			paint.setColor(Color.WHITE);
			// The button's name comes from the OUYA controller API, so the prompt uses the label
			// the platform gives that button.
			ButtonData YButton=OuyaController.getButtonData(OuyaController.BUTTON_Y);
			bufferCanvas.drawText("Press "+YButton.buttonName+" to Purchase Game", MainActivity.widthTV/2, MainActivity.topTV+450, paint);
		}

		if(MainActivity.PURCHASED)
		{
			if(MainActivity.menuSelection!=8&&MainActivity.FREEMODE==false&&MainActivity.PURCHASED==true)
			{
				paint.setColor(Color.rgb(255, 147, 0));
				bufferCanvas.drawText("Free Mode Countries Only_", MainActivity.widthTV/2, MainActivity.topTV+400, paint);
			}

			if(MainActivity.menuSelection==8&&MainActivity.FREEMODE==false&&MainActivity.PURCHASED==true)
			{
				paint.setColor(Color.RED);
				bufferCanvas.drawText("Free Mode Countries Only_", MainActivity.widthTV/2, MainActivity.topTV+400, paint);
			}


			if(MainActivity.menuSelection!=8&&MainActivity.FREEMODE==true&&MainActivity.PURCHASED==true)
			{
				paint.setColor(Color.rgb(255, 147, 0));
				bufferCanvas.drawText("Free Mode Countries Only√", MainActivity.widthTV/2, MainActivity.topTV+400, paint);
			}

			if(MainActivity.menuSelection==8&&MainActivity.FREEMODE==true&&MainActivity.PURCHASED==true)
			{
				paint.setColor(Color.RED);
				bufferCanvas.drawText("Free Mode Countries Only√", MainActivity.widthTV/2, MainActivity.topTV+400, paint);
			}
		}
		
		// OPTIONS is a white heading with no selection number; the selectable rows below it
		// continue at 9.
		paint.setColor(Color.WHITE);
		bufferCanvas.drawText("OPTIONS", MainActivity.widthTV/2, MainActivity.topTV+500, paint);
		paint.setColor(Color.rgb(255, 147, 0));
		
		if(MainActivity.menuSelection==9)
		{
			paint.setColor(Color.RED);
			bufferCanvas.drawText("No. of Tank Attacks: "+MainActivity.tankattack, MainActivity.widthTV/2, MainActivity.topTV+550, paint);
			paint.setColor(Color.rgb(255, 147, 0));
		}

		if(MainActivity.menuSelection!=9)
		{
			paint.setColor(Color.rgb(255, 147, 0));
			bufferCanvas.drawText("No. of Tank Attacks: "+MainActivity.tankattack, MainActivity.widthTV/2, MainActivity.topTV+550, paint);
		}
		
		if(MainActivity.menuSelection==10)
		{
			paint.setColor(Color.RED);
			// The stored value is in tenths: appending "0%" turns 8 into 80%.
			bufferCanvas.drawText("Infantry vs Infantry Success Rate: "+MainActivity.infsuccess+"0%", MainActivity.widthTV/2, MainActivity.topTV+600, paint);
			paint.setColor(Color.rgb(255, 147, 0));
		}

		if(MainActivity.menuSelection!=10)
		{
			paint.setColor(Color.rgb(255, 147, 0));
			bufferCanvas.drawText("Infantry vs Infantry Success Rate: "+MainActivity.infsuccess+"0%", MainActivity.widthTV/2, MainActivity.topTV+600, paint);
		}
		
		if(MainActivity.menuSelection==11)
		{
			paint.setColor(Color.RED);
			bufferCanvas.drawText("No. of Actions per Turn: "+MainActivity.apt, MainActivity.widthTV/2, MainActivity.topTV+650, paint);
			paint.setColor(Color.rgb(255, 147, 0));
		}

		if(MainActivity.menuSelection!=11)
		{
			paint.setColor(Color.rgb(255, 147, 0));
			bufferCanvas.drawText("No. of Actions per Turn: "+MainActivity.apt, MainActivity.widthTV/2, MainActivity.topTV+650, paint);
		}
		
		if(MainActivity.menuSelection==12)
		{
			paint.setColor(Color.RED);
			bufferCanvas.drawText("NPC Resources Used per Turn: "+MainActivity.rpt+"%", MainActivity.widthTV/2, MainActivity.topTV+700, paint);
			paint.setColor(Color.rgb(255, 147, 0));
		}

		if(MainActivity.menuSelection!=12)
		{
			paint.setColor(Color.rgb(255, 147, 0));
			bufferCanvas.drawText("NPC Resources Used per Turn: "+MainActivity.rpt+"%", MainActivity.widthTV/2, MainActivity.topTV+700, paint);
		}
		
		// The two soundfx2 tests are complementary, so exactly one of the ON and OFF texts is
		// drawn.
		if(MainActivity.menuSelection==13)
		{
			paint.setColor(Color.RED);
			if(MainActivity.soundfx2==true){
				bufferCanvas.drawText("Button Sound FX: ON", MainActivity.widthTV/2, MainActivity.topTV+750, paint);
			}
			if(!MainActivity.soundfx2==true){
				bufferCanvas.drawText("Button Sound FX: OFF", MainActivity.widthTV/2, MainActivity.topTV+750, paint);
			}
			paint.setColor(Color.rgb(255, 147, 0));
		}

		if(MainActivity.menuSelection!=13)
		{
			paint.setColor(Color.rgb(255, 147, 0));
			if(MainActivity.soundfx2==true){
				bufferCanvas.drawText("Button Sound FX: ON", MainActivity.widthTV/2, MainActivity.topTV+750, paint);
			}
			if(!MainActivity.soundfx2==true){
				bufferCanvas.drawText("Button Sound FX: OFF", MainActivity.widthTV/2, MainActivity.topTV+750, paint);
			}
		}
		
		// Only shown when issave is set, and it has no selection number.
		if(MainActivity.issave==true)
		{
			paint.setColor(Color.WHITE);
			ButtonData UButton=OuyaController.getButtonData(OuyaController.BUTTON_U);
			bufferCanvas.drawText("Press "+UButton.buttonName+" to start from saved checkpoint", MainActivity.widthTV/2, MainActivity.topTV+800, paint);
		}

		//Credits
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(25);
		bufferCanvas.drawText("The Inter-Continental Brink of Madness ©2013-2016 Jordan Doe. All rights reserved. http://www.studio.example", MainActivity.widthTV/2, MainActivity.heightTV-50, paint);

		//Paint ICBM Big
		paint.setTextAlign(Align.LEFT);
		paint.setTextSize(100);
		bufferCanvas.drawText("ICBM", MainActivity.leftTV, MainActivity.bottomTV, paint);
	}

	public void run() {
		while(running==true)
		{
			// Without a purchase the four option values are forced back every frame to 100 percent
			// resources, 1 action per turn, 80 percent success and 2 tank attacks, so edits to
			// them never last.
			if(MainActivity.PURCHASED==false)
			{
				MainActivity.rpt=100;
				MainActivity.apt=1;
				MainActivity.infsuccess=8;
				MainActivity.tankattack=2;
			// Wraps the selection: 0 becomes 13 and 14 becomes 1.
			if(MainActivity.menuSelection<1){
				MainActivity.menuSelection=13;
			}
			if(MainActivity.menuSelection>13){
				MainActivity.menuSelection=1;
			}
			// Options 9 to 12 are then passed over: a value there becomes 8 when dpadup is true
			// and 13 otherwise, so 9 reached from 8 goes to 13 and 12 reached from 13 goes to 8.
			if(MainActivity.menuSelection<13&&MainActivity.menuSelection>8&&MainActivity.dpadup==true){
				MainActivity.menuSelection=8;
			}
			if(MainActivity.menuSelection<13&&MainActivity.menuSelection>8&&MainActivity.dpadup==false){
				MainActivity.menuSelection=13;
			}
			}
			// With a purchase every slot from 1 to 13 can be selected; only the wrap applies.
			if(MainActivity.PURCHASED)
			{
			if(MainActivity.menuSelection<1){
				MainActivity.menuSelection=13;
			}
			if(MainActivity.menuSelection>13){
				MainActivity.menuSelection=1;
			}
			}
			drawOnBuffer();
			Canvas canvas =surface.lockCanvas();
			if(surface.getSurface().isValid())
			{	
				canvas.drawBitmap(bufferBitmap, 0, 0, new Paint());
				surface.unlockCanvasAndPost(canvas);
				// Counts posted frames on MainActivity's own flag and counter: the frame that
				// raises the counter from 49 to 50 also passes the next test, which clears
				// startComplete and switchActStayInGame.
				if(MainActivity.startComplete&&MainActivity.startCompleteCounter<=50){
					MainActivity.startCompleteCounter++;
				}
				if(MainActivity.startComplete&&MainActivity.startCompleteCounter>=50){
					MainActivity.startComplete=false;
					MainActivity.switchActStayInGame=false;
				}
			}
		}
	}


	public static void resume() {
		running=true;
		mainmenuloop=new Thread();
		mainmenuloop.start();
	}


	public static void pause() {
		// The loop leaves after its current frame; join then blocks until the thread held in
		// mainmenuloop has ended.
		running=false;
		try{
			mainmenuloop.join();
		}catch(InterruptedException e){e.printStackTrace();}
	}
}
