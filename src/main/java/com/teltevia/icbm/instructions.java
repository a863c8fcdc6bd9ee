/*
 * Shows one text screen chosen by MainActivity.readoutSelection and goes back on the key the code
 * marks as the OUYA A button: guide pages return to the instruction tree, the other pages to the
 * main menu. Each key press plays the shared sound once. The screen finishes whenever it is
 * stopped, and unless A was pressed, its destruction shuts down the OUYA facade and exits the
 * process.
 */
package com.teltevia.icbm;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import tv.ouya.console.api.OuyaController;
import tv.ouya.console.api.OuyaFacade;

public class instructions extends Activity{

	/**
	 * Set by the A key so that onDestroy can tell a normal return from any other exit.
	 */
	boolean pressA = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OuyaController.showCursor(false);
		// Only the values tested here set a layout; the checks are separate, but at most one can
		// match.
		if(MainActivity.readoutSelection==1){
			setTitle("Back Story");
			setContentView(R.layout.instruct);
		}
		if(MainActivity.readoutSelection==2){
			setTitle("Controls");
			setContentView(R.layout.icontrols);
		}
		if(MainActivity.readoutSelection==3){
			setTitle("Turns & Actions");
			setContentView(R.layout.turnsactions);
		}
		if(MainActivity.readoutSelection==4){
			setTitle("The Fighting System");
			setContentView(R.layout.fightinginstruct);
		}
		if(MainActivity.readoutSelection==5){
			setTitle("Values and Costs");
			setContentView(R.layout.valuecost);
		}
		if(MainActivity.readoutSelection==7){
			setTitle("Credits (Who built this??)");
			setContentView(R.layout.thecredits);
		}
		if(MainActivity.readoutSelection==8){
			setTitle("Other Products by Sam Porter");
			setContentView(R.layout.otherp);
		}
		if(MainActivity.readoutSelection==9){
			setTitle("Purchase Information");
			setContentView(R.layout.purchase);
		}
		if(MainActivity.readoutSelection==10){
			setTitle("Saving the Game");
			setContentView(R.layout.saves);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		// Turns sounds back on after onKeyDown muted them, but only while MainActivity.soundfx2 is
		// true.
		if(MainActivity.soundfx2){//Prevent duplicate sounds
			initialLoad.soundfx = true;
		}
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		MainActivity.switchActStayInGame = false;
		boolean handled = true;
		initialLoad.playSound();
		// Muting right after playing keeps a held button's key repeats silent until the key is
		// released.
		initialLoad.soundfx = false;
		switch(keyCode){
		case KeyEvent.KEYCODE_BUTTON_B://OUYA A button
			pressA = true;
			// Values 1 to 5 and 10 are guide pages and return to the instruction tree; 7 to 9
			// return to the main menu.
			if(MainActivity.readoutSelection==1||MainActivity.readoutSelection==2||MainActivity.readoutSelection==3||
					MainActivity.readoutSelection==4||MainActivity.readoutSelection==5||MainActivity.readoutSelection==10){
				startActivity(InstructionTree.instree);
			}
			if(MainActivity.readoutSelection==7||MainActivity.readoutSelection==8||MainActivity.readoutSelection==9){
				startActivity(MainActivity.mainact);
			}
			break;
		}
		return handled;
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		finish();
		if(!pressA){
			OuyaFacade.getInstance().shutdown();
			System.exit(0);
		}
	}
	@Override
	protected void onResume(){
		super.onResume();
		DrawMain.resume();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop keeps this screen out of the back stack, so onDestroy follows.
		finish();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		MainActivity.switchActStayInGame = true;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
}
