/*
 * Draws and moves one player's map cursor on its own thread. The player constructor puts the
 * cursor at the screen centre, picks a fill colour for player numbers 0 to 3 and starts a thread.
 * That thread repeatedly reads the player's stick values from MapActivity.cursorX and cursorY,
 * moves the cursor within the safe area, and draws it onto DrawMap.bufferCanvas. stop ends the
 * loop, waits for the thread and recentres the cursor; resume and startAgain each start a new
 * thread on the same object.
 */
package com.teltevia.icbm;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class circleCursor implements Runnable {

	Thread cursorProcess;

	int playerDesignation;

	float cursorXloc;
	float cursorYloc;

	Paint playerColor;
	Paint outline;

	volatile boolean running = true;
	boolean selectedCountry = false;

	/**
	 * Leaves every field unset and starts no thread.
	 */
	public circleCursor() {

	}

	public circleCursor(int player) {

		playerDesignation = player;

		cursorXloc = MapActivity.widthTV/2;
		cursorYloc = MapActivity.heightTV/2;

		playerColor = new Paint();

		// Player numbers outside 0 to 3 keep Paint's default colour.
		if (player == 0)
			playerColor.setColor(Color.RED);
		if (player == 1)
			playerColor.setColor(Color.BLUE);
		if (player == 2)
			playerColor.setColor(Color.GREEN);
		if (player == 3)
			playerColor.setColor(Color.rgb(156,57,0));

		outline = new Paint();
		outline.setColor(Color.WHITE);
		outline.setStyle(Paint.Style.STROKE);
		playerColor.setStyle(Paint.Style.FILL);

		running = true;
		cursorProcess = new Thread(this);
		cursorProcess.start();

	}

	public Canvas drawCircleCursor(Canvas theCanvas) {
		theCanvas.drawCircle(cursorXloc, cursorYloc, 10f, playerColor);
		theCanvas.drawCircle(cursorXloc, cursorYloc, 11f, outline);

		return theCanvas;
	}

	public void onCursorMotionEvent() {

		// Stick values within ±0.19 count as dead zone. Beyond that, the cursor moves by 1% of the
		// value on each loop pass, so 0.5 moves it 0.005 pixels.
		if (MapActivity.cursorX[playerDesignation] > 0.19f || MapActivity.cursorX[playerDesignation] < -0.19f)
			cursorXloc += (MapActivity.cursorX[playerDesignation]*0.01f);

		if (MapActivity.cursorY[playerDesignation] > 0.19f || MapActivity.cursorY[playerDesignation] < -0.19f)
			cursorYloc += (MapActivity.cursorY[playerDesignation]*0.01f);

		// Clamps the cursor to the safe-area bounds from MapActivity.
		if (cursorXloc>MapActivity.rightTV)
			cursorXloc = MapActivity.rightTV;
		if (cursorXloc<MapActivity.leftTV)
			cursorXloc = MapActivity.leftTV;

		if (cursorYloc<MapActivity.topTV)
			cursorYloc = MapActivity.topTV;
		if (cursorYloc> MapActivity.bottomTV)
			cursorYloc = MapActivity.bottomTV;

	}

	@Override
	public void run() {

		while (running) { 
			onCursorMotionEvent();
			DrawMap.bufferCanvas = drawCircleCursor(DrawMap.bufferCanvas);
		}

	}

	void startAgain() {
		cursorXloc = MapActivity.widthTV/2;
		cursorYloc = MapActivity.heightTV/2;
		running = true;
		cursorProcess = new Thread(this);
		cursorProcess.start();
	}

	protected float getCursorXloc() {
		return cursorXloc;
	}

	protected void setCursorXloc(float cursorXloc) {
		this.cursorXloc = cursorXloc;
	}

	protected float getCursorYloc() {
		return cursorYloc;
	}

	protected void setCursorYloc(float cursorYloc) {
		this.cursorYloc = cursorYloc;
	}

	/**
	 * selectedCountry is set true here and is not cleared by resume; join blocks until the thread
	 * sees running as false.
	 */
	public void stop() {
		selectedCountry = true;
		running = false;
		try {
			cursorProcess.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		cursorXloc = MapActivity.widthTV/2;
		cursorYloc = MapActivity.heightTV/2;
	}

	public void resume() {
		running = true;
		cursorProcess = new Thread(this);
		cursorProcess.start();
	}
}
