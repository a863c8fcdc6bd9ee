package com.teltevia.icbm;

import android.view.KeyEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.ouya.console.api.OuyaController;

/**
 * The start: plays the game with the controller words given in -Dplay, for example
 * mvn -q test -Dtest=Play -Dplay="down down o". After each word it writes what the TV shows to
 * target/play/NN-word.png. Words: up, down (D-pad); o, u, y, a, l1, r1, l3, r3 (pressed, or held
 * with a trailing + and let go with a trailing -); left:X,Y and right:X,Y (a stick, -1 to 1, held
 * until moved again; left:X,Y,MS lets it go after MS milliseconds); left@X,Y and right@X,Y (a stick held toward
 * the pixel X,Y of the TV until the cursor it moves is there); wait or waitN (N seconds); home (the console's home
 * button, then the game chosen again). A leading "N:" sends the word from controller N.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ScreenShadow.class)
public class Play {
	@Test
	public void play() throws Exception {
		File[] old = new File("target/play").listFiles();
		for (File file : old == null ? new File[0] : old)
			file.delete();
		Host host = new Host();
		try {
			show(host, 0, "splash");
			host.await(MainActivity.class);
			host.frames(3);
			show(host, 0, "menu");
			String[] words = System.getProperty("play", "").trim().split("\\s+");
			for (int i = 0; i < words.length; i++) {
				if (words[i].isEmpty())
					continue;
				word(host, words[i]);
				show(host, i + 1, words[i]);
			}
		} finally {
			host.close();
		}
	}

	static void show(Host host, int number, String word) throws Exception {
		if (number > 0)
			host.run(300);
		File file = host.snap(new File(String.format("target/play/%02d-%s.png", number, word.replaceAll("[^A-Za-z0-9+-]", "_"))));
		System.out.println(file + "  " + host.current().getClass().getSimpleName());
	}

	static void word(Host host, String word) {
		int controller = 0;
		if (word.matches("\\d:.*")) {
			controller = word.charAt(0) - '0';
			word = word.substring(2);
		}
		if (word.equals("home")) {
			host.home();
			return;
		}
		if (word.startsWith("wait")) {
			host.run(word.length() > 4 ? 1000 * Long.parseLong(word.substring(4)) : 1000);
			return;
		}
		if (word.startsWith("left@") || word.startsWith("right@")) {
			String[] v = word.substring(word.indexOf('@') + 1).split(",");
			aim(host, controller, word.startsWith("left@"), Float.parseFloat(v[0]), Float.parseFloat(v[1]));
			return;
		}
		if (word.startsWith("left:") || word.startsWith("right:")) {
			String[] v = word.substring(word.indexOf(':') + 1).split(",");
			float x = Float.parseFloat(v[0]), y = Float.parseFloat(v[1]);
			stick(host, controller, word.startsWith("left:"), x, y);
			if (v.length > 2) {
				host.run(Long.parseLong(v[2]));
				stick(host, controller, word.startsWith("left:"), 0, 0);
			}
			return;
		}
		char mode = word.endsWith("+") || word.endsWith("-") ? word.charAt(word.length() - 1) : ' ';
		int key = key(mode == ' ' ? word : word.substring(0, word.length() - 1));
		if (mode == '+')
			host.hold(key, controller);
		else if (mode == '-')
			host.release(key, controller);
		else
			host.press(key, controller);
	}

	/**
	 * Holds a stick toward the pixel x,y of the TV, leaning less as its cursor nears it, and lets it go once the
	 * cursor is within a few pixels; the game itself moves the cursor. Gives up after five seconds.
	 */
	static void aim(Host host, int controller, boolean left, float x, float y) {
		long end = System.currentTimeMillis() + 5000;
		circleCursor cursor = null;
		while (host.current() instanceof MapActivity && System.currentTimeMillis() < end) {
			// The right stick moves the cursor of the player the game gives this controller's input to.
			int player = MainActivity.hotseat ? ((MapActivity) host.current()).getHotSeatPlayerNum()
					: OuyaController.getPlayerNumByDeviceId(100 + controller);
			cursor = left ? DrawMap.intelCursor : player < 0 ? null : DrawMap.cursor[player];
			if (cursor == null)
				break;
			float leanX = lean(x - cursor.getCursorXloc()), leanY = lean(y - cursor.getCursorYloc());
			if (leanX == 0 && leanY == 0)
				break;
			stick(host, controller, left, leanX, leanY);
			host.run(1);
		}
		if (cursor == null) {
			System.out.println("no cursor to aim");
			return;
		}
		stick(host, controller, left, 0, 0);
		System.out.println("cursor at " + Math.round(cursor.getCursorXloc()) + ","
				+ Math.round(cursor.getCursorYloc()));
	}

	// None within 3 pixels; else past the game's dead zone (0.19), and more the farther the cursor still has to go.
	static float lean(float distance) {
		return Math.abs(distance) <= 3 ? 0 : Math.signum(distance) * Math.min(1, 0.2f + Math.abs(distance) / 300);
	}

	static void stick(Host host, int controller, boolean left, float x, float y) {
		if (left)
			host.stick(controller, x, y, 0, 0);
		else
			host.stick(controller, 0, 0, x, y);
	}

	static int key(String name) {
		switch (name) {
		case "up": return KeyEvent.KEYCODE_DPAD_UP;
		case "down": return KeyEvent.KEYCODE_DPAD_DOWN;
		case "o": return KeyEvent.KEYCODE_BUTTON_A;
		case "u": return KeyEvent.KEYCODE_BUTTON_X;
		case "y": return KeyEvent.KEYCODE_BUTTON_Y;
		case "a": return KeyEvent.KEYCODE_BUTTON_B;
		case "l1": return KeyEvent.KEYCODE_BUTTON_L1;
		case "r1": return KeyEvent.KEYCODE_BUTTON_R1;
		case "l3": return KeyEvent.KEYCODE_BUTTON_THUMBL;
		case "r3": return KeyEvent.KEYCODE_BUTTON_THUMBR;
		default: throw new IllegalArgumentException("unknown word: " + name);
		}
	}
}
