/*
 * Stand-in for the OUYA SDK's OuyaController (the console's game controllers), which no registry
 * serves: just the members the game calls.
 */
package tv.ouya.console.api;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.KeyEvent;

public class OuyaController {
	// The buttons as the console maps them to Android key codes.
	public static final int BUTTON_O = KeyEvent.KEYCODE_BUTTON_A;
	public static final int BUTTON_U = KeyEvent.KEYCODE_BUTTON_X;
	public static final int BUTTON_Y = KeyEvent.KEYCODE_BUTTON_Y;
	public static final int BUTTON_A = KeyEvent.KEYCODE_BUTTON_B;
	public static final int BUTTON_L1 = KeyEvent.KEYCODE_BUTTON_L1;
	public static final int BUTTON_L3 = KeyEvent.KEYCODE_BUTTON_THUMBL;
	public static final int BUTTON_R3 = KeyEvent.KEYCODE_BUTTON_THUMBR;
	public static final int BUTTON_DPAD_UP = KeyEvent.KEYCODE_DPAD_UP;
	public static final int BUTTON_DPAD_DOWN = KeyEvent.KEYCODE_DPAD_DOWN;

	private static final SparseIntArray players = new SparseIntArray();

	public static class ButtonData {
		public String buttonName;

		ButtonData(String buttonName) {
			this.buttonName = buttonName;
		}
	}

	public static void init(Context context) {
	}

	public static void showCursor(boolean visible) {
	}

	public static ButtonData getButtonData(int button) {
		switch (button) {
		case BUTTON_O: return new ButtonData("O");
		case BUTTON_U: return new ButtonData("U");
		case BUTTON_Y: return new ButtonData("Y");
		case BUTTON_A: return new ButtonData("A");
		case BUTTON_L1: return new ButtonData("L1");
		case BUTTON_L3: return new ButtonData("L3");
		case BUTTON_R3: return new ButtonData("R3");
		default: return new ButtonData(KeyEvent.keyCodeToString(button));
		}
	}

	// Controllers are numbered 0 to 3 in the order they first send input; -1 past four.
	public static synchronized int getPlayerNumByDeviceId(int deviceId) {
		int index = players.indexOfKey(deviceId);
		if (index >= 0)
			return players.valueAt(index);
		if (players.size() >= 4)
			return -1;
		players.put(deviceId, players.size());
		return players.get(deviceId);
	}
}
