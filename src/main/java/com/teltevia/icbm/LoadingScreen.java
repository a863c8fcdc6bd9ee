/*
 * Shows a grey "Loading..." screen while a worker thread decodes the game's images from the app's
 * assets into static Bitmap fields, then opens the map screen. onCreate builds a LoadMap, whose
 * constructor starts that thread at once, and then installs a DrawView that only draws the text.
 * Code elsewhere reads the static fields directly without an instance; the worker fills them one
 * after another, so each stays null until loading reaches it. Once decoding ends, run() picks the
 * Intent to start from MainActivity.fromInst and relies on MapActivity.mapint when that flag is
 * true.
 */
package com.teltevia.icbm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.io.IOException;
import java.io.InputStream;

public class LoadingScreen extends Activity {

	/**
	 * AssetManager used by loadMap; the LoadMap constructor assigns it before starting the worker
	 * thread, so the thread always sees it set.
	 */
	public AssetManager assets;
	/**
	 * Holds the current loader; creating it is what starts loading, and each onCreate replaces it.
	 */
	static LoadMap bitMapStore;
	
	/**
	 * Thirteen region rows by five columns. Going by the asset names, columns 0 to 3 hold the red,
	 * blue, green and brown versions and column 4 holds blankmap.png. Rows are 0 canada, 1 usa, 2
	 * southamerica, 3 westerneurope, 4 easterneurope, 5 northwestasia, 6 northeastasia, 7
	 * southasia, 8 middleeast, 9 centralafrica, 10 westafrica, 11 southafrica, 12 australia.
	 */
	static Bitmap[][] nationBitmaps = new Bitmap[13][5];
	/**
	 * Decoded at half width and half height, like every nationBitmaps entry.
	 */
	static Bitmap background = null;
	static Bitmap australiaLabel = null;
	static Bitmap canadaLabel = null;
	/**
	 * usaLabel comes from usa_label_money.png and usaLabel_nomoney from usa_label.png; the middle
	 * east and south asia pairs follow the same pattern.
	 */
	static Bitmap usaLabel = null, usaLabel_nomoney = null;
	static Bitmap middleeastLabel_nomoney = null, southasiaLabel_nomoney = null;

	static Bitmap easterneuropeLabel = null;
	static Bitmap westerneuropeLabel = null;
	static Bitmap westafricaLabel = null;
	static Bitmap centralafricaLabel = null;
	static Bitmap southafricaLabel = null;
	static Bitmap northeastasiaLabel = null;
	static Bitmap northwestasiaLabel = null;
	static Bitmap southasiaLabel = null;
	static Bitmap middleeastLabel = null;
	static Bitmap southamericaLabel = null;
	static Bitmap lockedLabel = null;
	
	/**
	 * Decoded at full size, before the sample size is changed.
	 */
	static Bitmap dpad = null;
	
	//action button bitmaps
	static Bitmap Trade = null;
	/**
	 * Each action button has a plain and a Selected bitmap, both decoded at full size.
	 */
	static Bitmap TradeSelected = null;
	static Bitmap Attack = null;
	static Bitmap AttackSelected = null;
	static Bitmap Build = null;
	static Bitmap BuildSelected = null;
	static Bitmap Diplomacy = null;
	static Bitmap DiplomacySelected = null;
	
	/**
	 * Intent that targets this activity, rebuilt on every onCreate; it is static so it can be read
	 * without an instance.
	 */
	protected static Intent loadint;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, because Android accepts window features only
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // removes the title bar
		// Loading starts here, on its own thread, so run() can reach startActivity before or after
		// the content view below is installed.
		bitMapStore = new LoadMap(this);
		loadint = new Intent(this, LoadingScreen.class);
		// The view draws fixed text once and nothing here asks it to redraw while loading runs.
		setContentView(new DrawView(this));
	}
	
	/**
	 * Inner, not static, so it can reach the enclosing activity's assets field and call
	 * startActivity through LoadingScreen.this.
	 */
	public class LoadMap implements Runnable{

		public LoadMap(Context context) {
			// Assigned before load.start(); Thread.start makes this write visible to the new
			// thread.
			LoadingScreen.this.assets = context.getAssets();
			Thread load = new Thread(this);
			load.start();
		}

		/**
		 * Runs on the worker thread, so startActivity is called from there rather than from the UI
		 * thread.
		 */
		public void run() {
			loadMap();
			
			// Reached even when loadMap stopped early on an IOException, so the next screen can
			// start with some bitmaps still null.
			if(!MainActivity.fromInst) {
				startActivity(new Intent(LoadingScreen.this, MapActivity.class));
			}
			
			// Both tests read the same flag, so only one branch runs unless fromInst changes
			// between the two checks; when it is true the prepared MapActivity.mapint is reused.
			if (MainActivity.fromInst) {
				startActivity(MapActivity.mapint);
			}
		}
		
		/**
		 * Every decode shares one try block and one stream variable, so the first asset that fails
		 * to open ends the method and leaves all later fields null. Decoding runs in the order
		 * shown; the shared options object makes that order matter.
		 */
		public void loadMap() {
			InputStream istream;
			try {
				BitmapFactory.Options o = new BitmapFactory.Options();
				// RGB_565 stores two bytes per pixel with no alpha channel, half of ARGB_8888, so
				// any transparency in these PNGs is dropped.
				o.inPreferredConfig = Bitmap.Config.RGB_565;
				
				//action button images
				istream = assets.open("Trade.png");
				// decodeStream returns null rather than throwing when the data cannot be decoded,
				// so a bad file leaves its field null without stopping the loop.
				Trade = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("Attack.png");
				Attack = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("Diplomacy.png");
				Diplomacy = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("Build.png");
				Build = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("TradeSelected.png");
				TradeSelected = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("AttackSelected.png");
				AttackSelected = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("DiplomacySelected.png");
				DiplomacySelected = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("BuildSelected.png");
				BuildSelected = BitmapFactory.decodeStream(istream, null, o);
				
				//label icons
				istream = assets.open("australia_label.png");
				australiaLabel = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("canada_label.png");
				canadaLabel = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("usa_label_money.png");
				usaLabel = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("usa_label.png");
				usaLabel_nomoney = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("southamerica_label.png");
				southamericaLabel = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("westafrica_label.png");
				westafricaLabel = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("centralafrica_label.png");
				centralafricaLabel = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("southafrica_label.png");
				southafricaLabel = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("middleeast_label_money.png");
				middleeastLabel = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("middleeast_label.png");
				middleeastLabel_nomoney = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("southasia_label_money.png");
				southasiaLabel = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("southasia_label.png");
				southasiaLabel_nomoney = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("westerneurope_label.png");
				westerneuropeLabel = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("easterneurope_label.png");
				easterneuropeLabel = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("northeastasia_label.png");
				northeastasiaLabel = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("northwestasia_label.png");
				northwestasiaLabel = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("locked.png");
				lockedLabel = BitmapFactory.decodeStream(istream, null, o);
				
				istream = assets.open("dpad.png");
				dpad = BitmapFactory.decodeStream(istream, null, o);
				
				// From here every decode shrinks each dimension by half, so a 2000 by 1000 image
				// becomes 1000 by 500, a quarter of the pixels. The labels, buttons and dpad above
				// stay full size only because they were decoded first; moving one of them below
				// this line would shrink it too.
				o.inSampleSize = 2;
				istream = assets.open("background_map.png");
				background = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("canada_red.png");
				// Row 0 gets columns 0 to 3 here; its column 4 is filled near the end of the
				// method.
				nationBitmaps[0][0] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("canada_blue.png");
				nationBitmaps[0][1] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("canada_green.png");
				nationBitmaps[0][2] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("canada_brown.png");
				nationBitmaps[0][3] = BitmapFactory.decodeStream(istream, null, o);
				
				istream = assets.open("usa_red.png");
				nationBitmaps[1][0] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("usa_blue.png");
				nationBitmaps[1][1] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("usa_green.png");
				nationBitmaps[1][2] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("usa_brown.png");
				nationBitmaps[1][3] = BitmapFactory.decodeStream(istream, null, o);
				
				istream = assets.open("southamerica_red.png");
				nationBitmaps[2][0] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("southamerica_blue.png");
				nationBitmaps[2][1] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("southamerica_green.png");
				nationBitmaps[2][2] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("southamerica_brown.png");
				nationBitmaps[2][3] = BitmapFactory.decodeStream(istream, null, o);
				
				istream = assets.open("australia_red.png");
				// Row 12 is filled out of order, but every row from 0 to 12 is filled by the end
				// of the method.
				nationBitmaps[12][0] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("australia_blue.png");
				nationBitmaps[12][1] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("australia_green.png");
				nationBitmaps[12][2] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("australia_brown.png");
				nationBitmaps[12][3] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("blankmap.png");
				// blankmap.png is decoded again for each row, giving every row its own Bitmap
				// rather than a shared one.
				nationBitmaps[12][4] = BitmapFactory.decodeStream(istream, null, o);
				
				istream = assets.open("centralafrica_red.png");
				nationBitmaps[9][0] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("centralafrica_blue.png");
				nationBitmaps[9][1] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("centralafrica_green.png");
				nationBitmaps[9][2] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("centralafrica_brown.png");
				nationBitmaps[9][3] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("blankmap.png");
				nationBitmaps[9][4] = BitmapFactory.decodeStream(istream, null, o);
				
				istream = assets.open("easterneurope_red.png");
				nationBitmaps[4][0] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("easterneurope_blue.png");
				nationBitmaps[4][1] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("easterneurope_green.png");
				nationBitmaps[4][2] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("easterneurope_brown.png");
				nationBitmaps[4][3] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("blankmap.png");
				nationBitmaps[4][4] = BitmapFactory.decodeStream(istream, null, o);
				
				istream = assets.open("middleeast_red.png");
				nationBitmaps[8][0] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("middleeast_blue.png");
				nationBitmaps[8][1] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("middleeast_green.png");
				nationBitmaps[8][2] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("middleeast_brown.png");
				nationBitmaps[8][3] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("blankmap.png");
				nationBitmaps[8][4] = BitmapFactory.decodeStream(istream, null, o);
				
				istream = assets.open("northeastasia_red.png");
				nationBitmaps[6][0] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("northeastasia_blue.png");
				nationBitmaps[6][1] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("northeastasia_green.png");
				nationBitmaps[6][2] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("northeastasia_brown.png");
				nationBitmaps[6][3] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("blankmap.png");
				nationBitmaps[6][4] = BitmapFactory.decodeStream(istream, null, o);
				
				istream = assets.open("northwestasia_red.png");
				nationBitmaps[5][0] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("northwestasia_blue.png");
				nationBitmaps[5][1] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("northwestasia_green.png");
				nationBitmaps[5][2] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("northwestasia_brown.png");
				nationBitmaps[5][3] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("blankmap.png");
				nationBitmaps[5][4] = BitmapFactory.decodeStream(istream, null, o);
				
				istream = assets.open("southafrica_red.png");
				nationBitmaps[11][0] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("southafrica_blue.png");
				nationBitmaps[11][1] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("southafrica_green.png");
				nationBitmaps[11][2] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("southafrica_brown.png");
				nationBitmaps[11][3] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("blankmap.png");
				nationBitmaps[11][4] = BitmapFactory.decodeStream(istream, null, o);
				
				istream = assets.open("southasia_red.png");
				nationBitmaps[7][0] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("southasia_blue.png");
				nationBitmaps[7][1] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("southasia_green.png");
				nationBitmaps[7][2] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("southasia_brown.png");
				nationBitmaps[7][3] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("blankmap.png");
				nationBitmaps[7][4] = BitmapFactory.decodeStream(istream, null, o);
				
				istream = assets.open("westafrica_red.png");
				nationBitmaps[10][0] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("westafrica_blue.png");
				nationBitmaps[10][1] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("westafrica_green.png");
				nationBitmaps[10][2] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("westafrica_brown.png");
				nationBitmaps[10][3] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("blankmap.png");
				nationBitmaps[10][4] = BitmapFactory.decodeStream(istream, null, o);
				
				istream = assets.open("westerneurope_red.png");
				nationBitmaps[3][0] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("westerneurope_blue.png");
				nationBitmaps[3][1] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("westerneurope_green.png");
				nationBitmaps[3][2] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("westerneurope_brown.png");
				nationBitmaps[3][3] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("blankmap.png");
				nationBitmaps[3][4] = BitmapFactory.decodeStream(istream, null, o);
				
				// Rows 0 to 2 get their blank column last; after these three decodes every row has
				// all five columns set.
				istream = assets.open("blankmap.png");
				nationBitmaps[0][4] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("blankmap.png");
				nationBitmaps[1][4] = BitmapFactory.decodeStream(istream, null, o);
				istream = assets.open("blankmap.png");
				nationBitmaps[2][4] = BitmapFactory.decodeStream(istream, null, o);
				
				// Closes the stream opened last.
				istream.close();
			} catch (IOException e) {
				// The error is only printed, so run() continues and starts the next activity
				// anyway.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Placeholder view shown while LoadMap works; it reads no loaded bitmaps.
	 */
	public class DrawView extends View{

		public DrawView(Context context) {
			super(context);
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			Paint p = new Paint();
			p.setAntiAlias(true);
			// Fills the whole canvas with mid grey, since red, green and blue are all 161.
			canvas.drawColor(Color.rgb(161, 161, 161));
			p.setColor(Color.BLACK);
			p.setStyle(Paint.Style.FILL);
			p.setTypeface(Typeface.MONOSPACE);
			// Size is in pixels, so the text looks smaller on denser screens.
			p.setTextSize(50);
			p.setTextAlign(Paint.Align.CENTER);
			// CENTER alignment centres the text horizontally on x, but y is the baseline, so the
			// text sits just above the vertical middle of the screen size stored in MainActivity.
			canvas.drawText("Loading...", MainActivity.widthTV / 2, MainActivity.heightTV / 2, p);
		}
	}
}
