/*
 * Provides a crosshair cursor, a circleCursor subclass, that starts at the screen centre, paints a
 * black fill with a white outline, and starts a thread on itself. Each motion event moves it by
 * the MapActivity stick values and clamps it inside MapActivity's border box.
 */
package com.teltevia.icbm;

import android.graphics.Color;
import android.graphics.Paint;

public class IntelCursor extends circleCursor 
{
	protected IntelCursor()
	{	super();
		playerDesignation=-1;
	    //Initialize the cross heir	
		cursorXloc=MapActivity.widthTV/2;
        cursorYloc=MapActivity.heightTV/2;
        //Initialize Paint
        playerColor=new Paint();     
        playerColor.setColor(Color.BLACK);
        outline=new Paint();
        outline.setColor(Color.WHITE);
        outline.setStyle(Paint.Style.STROKE);
        playerColor.setStyle(Paint.Style.FILL);
        running=true;        
	    
	    cursorProcess=new Thread(this);
	    cursorProcess.start();
	    }
	@Override
	public void onCursorMotionEvent()
	{
		// Stick values within ±0.19 are ignored as a dead zone; beyond it, a value of 0.5 moves
		// the cursor 0.005 pixels per event.
		if (MapActivity.intelCursorX>.19f||	MapActivity.intelCursorX<-.19f)		
				cursorXloc+=MapActivity.intelCursorX*.01f;
		if (MapActivity.intelCursorY>.19f||	MapActivity.intelCursorY<-.19f)		
			cursorYloc+=MapActivity.intelCursorY*.01f;
		
		//and don't lemme move outta bounds
		if (cursorXloc >MapActivity.rightTV )		cursorXloc =MapActivity.rightTV;
		if (cursorXloc <MapActivity.leftTV)			cursorXloc =MapActivity.leftTV;
		if (cursorYloc <MapActivity.topTV)			cursorYloc =MapActivity.topTV;
		if (cursorYloc >MapActivity.bottomTV)		cursorYloc =MapActivity.bottomTV;
	}
	
}
