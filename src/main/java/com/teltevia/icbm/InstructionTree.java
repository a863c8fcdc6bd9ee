/*
 * Runs a full-screen menu activity that draws through a DrawITree view and is driven by controller
 * key presses. On creation it records the display size and a border one tenth in from each edge in
 * static fields, then initializes the OUYA controller API. D-pad up and down move a shared
 * menuSelection counter. Button A turns that value into MainActivity.readoutSelection and starts
 * the instructions activity, or for entry 7 starts MainActivity.mainact. The static
 * MainActivity.switchActStayInGame flag ties key handling to the lifecycle: onStop finishes this
 * activity, and onDestroy shuts down the OUYA facade and exits the process, only when the flag is
 * false.
 */
package com.teltevia.icbm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;

import tv.ouya.console.api.OuyaController;
import tv.ouya.console.api.OuyaFacade;

public class InstructionTree extends Activity
{
	static protected Intent instree;
	/**
	 * Static, so the highlighted entry survives re-creation of the activity; it starts at 1, and
	 * button A acts only on values 1 through 7, so any other value just plays the sound.
	 */
	protected static int menuSelection=1;
	
	static boolean startComplete =false;
	static int startCompleteCounter=0;
	//Screen border locations
	public static float leftTV;
	public static float rightTV;
	public static float topTV;
	public static float bottomTV;
	public static int widthTV;
	public static int heightTV;

	
	 @Override 
	    protected void  onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 

	        
	        //Determine screen size
	        DisplayMetrics metrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        //Establish border locations to limit cursor motion
	        topTV = metrics.heightPixels/10;
	        bottomTV = metrics.heightPixels*.9f;
	        leftTV = metrics.widthPixels/10;
	        rightTV = metrics.widthPixels*.9f;
	        heightTV = metrics.heightPixels;
	        widthTV = metrics.widthPixels;		
	        OuyaController.init(this);
	        
	        instree = new Intent(this,InstructionTree.class);
	        setContentView( new DrawITree(this));

	    }
	 @Override
	 public boolean 	onKeyUp(int keyCode, KeyEvent event)
	 {
		 // Re-arms initialLoad.soundfx on key release when MainActivity.soundfx2 is set; every
		 // handled key press clears it again after playing the sound.
		 if (MainActivity.soundfx2)
         {
         initialLoad.soundfx=true;
         }
	 return true;
	 }
	 
	@Override
   public boolean onKeyDown(int keyCode, KeyEvent event) 
   {
		// Cleared first so that any key which does not launch another activity leaves the flag
		// false, making the next onStop finish this activity.
		MainActivity.switchActStayInGame=false;		
     
     boolean validEntry=true;
 	switch(keyCode)
			{

			case KeyEvent.KEYCODE_DPAD_UP:
				MainActivity.switchActStayInGame=false;
				initialLoad.playSound();
	            initialLoad.soundfx=false;

				menuSelection--;
		         break;
		         
			case KeyEvent.KEYCODE_DPAD_DOWN:
				MainActivity.switchActStayInGame=false;
				initialLoad.playSound();
	            initialLoad.soundfx=false;

				menuSelection++;
		         break;	
		         
			case KeyEvent.KEYCODE_BUTTON_A:
				initialLoad.playSound();
	            initialLoad.soundfx=false;

				if (menuSelection==1)
				{
					MainActivity.switchActStayInGame=true;
					MainActivity.readoutSelection=1;
		    		 MainActivity.ITrunning=false;

					startActivity(new Intent(this,instructions.class));
				}
				if (menuSelection==2)
				{
					MainActivity.switchActStayInGame=true;
					MainActivity.readoutSelection=2;
		    		 MainActivity.ITrunning=false;

					startActivity(new Intent(this,instructions.class));
				}
				if (menuSelection==3)
				{
					MainActivity.switchActStayInGame=true;
					MainActivity.readoutSelection=3;
					 MainActivity.ITrunning=false;

					startActivity(new Intent(this,instructions.class));
				}
				if (menuSelection==4)
				{
					MainActivity.switchActStayInGame=true;
					MainActivity.readoutSelection=4;
					 MainActivity.ITrunning=false;

					startActivity(new Intent(this,instructions.class));
				}
				if (menuSelection==5)
				{
					MainActivity.switchActStayInGame=true;
					MainActivity.readoutSelection=5;
					 MainActivity.ITrunning=false;

					startActivity(new Intent(this,instructions.class));
				}
				if (menuSelection==6)
				{
					MainActivity.switchActStayInGame=true;
					// Entry 6 maps to readout 10, not 6, unlike entries 1 to 5, which pass their
					// own number.
					MainActivity.readoutSelection=10;
					 MainActivity.ITrunning=false;

					startActivity(new Intent(this,instructions.class));
				}
				if (menuSelection==7)
				{
					MainActivity.switchActStayInGame=true;
					MainActivity.readoutSelection=7;
					// Entry 7 pauses the drawing view and starts the intent held in
					// MainActivity.mainact instead of the instructions screen.
					DrawITree.pause();
						startActivity(MainActivity.mainact);
				}
		         break;	  
			}	
		
	  return validEntry;
	 }
	
@Override
protected void onStop() 
{
	super.onStop();
	DrawITree.pause();
	//onStop is called by startActivity, call finish if
	//this is not the case
    if(!MainActivity.switchActStayInGame)
    {
    	finish();
    }
}

@Override
protected void onResume()
{
	super.onResume();
	DrawITree.resume();
	// Both onStart and onResume set the flag true and reset the start counter, so a return to this
	// activity clears any false left from before.
	MainActivity.switchActStayInGame=true;   
	startCompleteCounter=0;
	startComplete =true;	
}

@Override
protected void onStart()
{
	super.onStart();
	MainActivity.switchActStayInGame=true;   
	startCompleteCounter=0;
	startComplete =true;	
}

@Override
public void onPause() {
    super.onPause();
   }

 @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();     
		//Shutdown the OUYA facade if this is a complete shutdown.
    		if (!MainActivity.switchActStayInGame)
    	    {
    		OuyaFacade.getInstance().shutdown();
// System.exit ends the whole process right after the facade shutdown, and only on the path where
// no activity switch is in progress.
System.exit(0);
    	    }
	}
 }
