/*
 * Startup screen that loads thirty sound effects into a shared SoundPool, draws a grey splash with
 * the game title, and meanwhile decodes the map background on a worker thread. When decoding
 * finishes, the worker starts the main menu activity. The sound pool, sound cursor, background
 * bitmap and sound switch are static, so other screens use them through playSound and these fields
 * after this activity is gone.
 */
package com.teltevia.icbm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import tv.ouya.console.api.OuyaFacade;

public class initialLoad extends Activity
{
	static LoadBack bitMapStore;

	protected static Intent loadInitialInt;
	
	public AssetManager assets;

	OuyaFacade ouyaFacade;

	static Bitmap background = null;

	static SoundPool soundPool = null;

	static HashMap<Integer, Integer> soundPoolMap = null;

	/**
	 * Next sound ID to play, cycling from 1 to 30; onCreate resets it to 1.
	 */
	static private int soundcount;

	/**
	 * When false, playSound does nothing; other screens switch it off and on around key presses.
	 */
	protected static boolean soundfx = true;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this activity launches it afresh, so onCreate reloads the sounds and the
		// background and starts the main menu again.
		this.startActivity(new Intent(this, initialLoad.class));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		soundcount = 1;
		// The pool is static and outlives this instance, so a pool from an earlier onCreate is
		// released before it is replaced.
		if (soundPool != null) soundPool.release();
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>();
		int soundID;
		// Raw resources are keyed 1 to 30 in load order; p17a and p17b take keys 17 and 18, which
		// moves p18 to p29 onto keys 19 to 30.
		soundID = soundPool.load(this, R.raw.p1, 1);
		soundPoolMap.put(1, soundID);
		soundID = soundPool.load(this, R.raw.p2, 1);
		soundPoolMap.put(2, soundID);
		soundID = soundPool.load(this, R.raw.p3, 1);
		soundPoolMap.put(3, soundID);
		soundID = soundPool.load(this, R.raw.p4, 1);
		soundPoolMap.put(4, soundID);
		soundID = soundPool.load(this, R.raw.p5, 1);
		soundPoolMap.put(5, soundID);
		soundID = soundPool.load(this, R.raw.p6, 1);
		soundPoolMap.put(6, soundID);
		soundID = soundPool.load(this, R.raw.p7, 1);
		soundPoolMap.put(7, soundID);
		soundID = soundPool.load(this, R.raw.p8, 1);
		soundPoolMap.put(8, soundID);
		soundID = soundPool.load(this, R.raw.p9, 1);
		soundPoolMap.put(9, soundID);
		soundID = soundPool.load(this, R.raw.p10, 1);
		soundPoolMap.put(10, soundID);
		soundID = soundPool.load(this, R.raw.p11, 1);
		soundPoolMap.put(11, soundID);
		soundID = soundPool.load(this, R.raw.p12, 1);
		soundPoolMap.put(12, soundID);
		soundID = soundPool.load(this, R.raw.p13, 1);
		soundPoolMap.put(13, soundID);
		soundID = soundPool.load(this, R.raw.p14, 1);
		soundPoolMap.put(14, soundID);
		soundID = soundPool.load(this, R.raw.p15, 1);
		soundPoolMap.put(15, soundID);
		soundID = soundPool.load(this, R.raw.p16, 1);
		soundPoolMap.put(16, soundID);
		soundID = soundPool.load(this, R.raw.p17a, 1);
		soundPoolMap.put(17, soundID);
		soundID = soundPool.load(this, R.raw.p17b, 1);
		soundPoolMap.put(18, soundID);
		soundID = soundPool.load(this, R.raw.p18, 1);
		soundPoolMap.put(19, soundID);
		soundID = soundPool.load(this, R.raw.p19, 1);
		soundPoolMap.put(20, soundID);
		soundID = soundPool.load(this, R.raw.p20, 1);
		soundPoolMap.put(21, soundID);
		soundID = soundPool.load(this, R.raw.p21, 1);
		soundPoolMap.put(22, soundID);
		soundID = soundPool.load(this, R.raw.p22, 1);
		soundPoolMap.put(23, soundID);
		soundID = soundPool.load(this, R.raw.p23, 1);
		soundPoolMap.put(24, soundID);
		soundID = soundPool.load(this, R.raw.p24, 1);
		soundPoolMap.put(25, soundID);
		soundID = soundPool.load(this, R.raw.p25, 1);
		soundPoolMap.put(26, soundID);
		soundID = soundPool.load(this, R.raw.p26, 1);
		soundPoolMap.put(27, soundID);
		soundID = soundPool.load(this, R.raw.p27, 1);
		soundPoolMap.put(28, soundID);
		soundID = soundPool.load(this, R.raw.p28, 1);
		soundPoolMap.put(29, soundID);
		soundID = soundPool.load(this, R.raw.p29, 1);
		soundPoolMap.put(30, soundID);
		
		loadInitialInt = new Intent(this, initialLoad.class);
		
		// Constructing LoadBack starts the decoding thread at once, so the splash view set next
		// stays on screen only until that thread starts MainActivity.
		bitMapStore = new LoadBack(this);
		setContentView(new DrawView(this));
	}

	// Plays the next of the 30 loaded sounds in turn.
	public static void playSound(){
		if(soundfx){
			// The counter is passed straight to play as the sound ID, at 0.8 volume on both
			// channels, with no loop and normal rate.
			soundPool.play(soundcount, 0.8f, 0.8f, 1, 0, 1f);
			soundcount++;
			// After ID 30 plays the cursor wraps, so the 31st call plays ID 1 again.
			if(soundcount > 30){
				soundcount = 1;
			}
		}
	}

	// LoadBack thread to load the background bitmap, then start the main menu.
	public class LoadBack implements Runnable{
		public LoadBack(Context context){
			assets = context.getAssets();
			Thread load1 = new Thread(this);
			load1.start();
		}

		@Override
		public void run() {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;//Uses less memory per pixel

			try{
				InputStream istream = assets.open("background_map.png");
				background = BitmapFactory.decodeStream(istream, null, options);
				istream.close();
			}catch(IOException ioe){
				// On a read failure the trace is printed and background keeps its prior value, but
				// the menu is still started below.
				ioe.printStackTrace();
			}

			startActivity(new Intent(initialLoad.this, MainActivity.class));
		}
	}

	public class DrawView extends View{

		public DrawView(Context context) {
			super(context);
		}

		@Override
		public void onDraw(Canvas canvas){
			super.onDraw(canvas);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawColor(android.graphics.Color.rgb(161, 161, 161));
			paint.setColor(android.graphics.Color.BLACK);
			paint.setStyle(Paint.Style.FILL);
			paint.setTypeface(Typeface.MONOSPACE);
			paint.setTextSize(300);
			paint.setTextAlign(Paint.Align.CENTER);
			// The y coordinate is the text baseline, so the word sits just above the vertical
			// middle.
			canvas.drawText("ICBM", getWidth()/2, getHeight()/2, paint);//Text on the center.
		}
	}
}
