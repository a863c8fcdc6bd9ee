/*
 * Shows the credits layout under a fixed title; the key the code marks as the OUYA A button starts
 * the main menu activity.
 */
package com.teltevia.icbm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class credits extends Activity {
	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Credits (Who built this??)");
		setContentView(R.layout.thecredits);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch(keyCode){
		case KeyEvent.KEYCODE_BUTTON_B://OUYA A button
			startActivity(new Intent(this, MainActivity.class));
			break;
		}
		// Every key is reported as handled, including the ones ignored above.
		return true;
	}
}
