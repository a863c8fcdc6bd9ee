/*
 * Drives the main menu, its help pages and the instructions menu with controller 0 through Host.
 * Each press waits for two frames, so screen checks see the menu redrawn. Row positions are read
 * from the menus' menuSelection fields, and Host.shows compares a whole text line against the same
 * text drawn in monospace over the menu background. played counts SoundPool playbacks across every
 * raw resource, which shows when a button sound was played.
 */
package com.teltevia.icbm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main menu, its pages and the instructions menu, played with a controller. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ScreenShadow.class)
public class MenuTest {
	static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
	/**
	 * O and A are the gamepad key codes these tests press to choose a row and to leave a help
	 * page.
	 */
	static final int O = KeyEvent.KEYCODE_BUTTON_A, A = KeyEvent.KEYCODE_BUTTON_B, Y = KeyEvent.KEYCODE_BUTTON_Y;
	Host host;

	@Before
	public void start() {
		host = new Host();
		host.await(MainActivity.class);
		host.frames(2);
	}

	@After
	public void close() {
		host.close();
	}

	void press(int... keys) {
		for (int key : keys) {
			host.press(key, 0);
			// Two frames after each press let the menu redraw before the next key or check.
			host.frames(2);
		}
	}

	static int played() throws Exception {
		int count = 0;
		// Reads every R.raw id by reflection and sums the SoundPool playbacks of each.
		for (Field sound : R.raw.class.getFields())
			count += shadowOf(initialLoad.soundPool).getResourcePlaybacks(sound.getInt(null)).size();
		return count;
	}

	@Test
	public void dpadSkipsUnpaidRowsAndWrapsRound() throws Exception {
		// From row 1, DOWN lands on row 4, and UP wraps from row 1 to row 13 and then to row 8.
		press(DOWN);
		assertEquals(4, MainActivity.menuSelection);
		assertTrue(host.shows("Hotseat Game_", Color.RED, 108 + 200));
		press(UP);
		assertEquals(1, MainActivity.menuSelection);
		press(UP);
		assertEquals(13, MainActivity.menuSelection);
		press(UP);
		assertEquals(8, MainActivity.menuSelection);
		assertTrue(host.shows("Purchase Information", Color.RED, 108 + 400));
		press(DOWN);
		assertEquals(13, MainActivity.menuSelection);
		press(DOWN);
		assertEquals(1, MainActivity.menuSelection);
		// Six presses played six sounds, one each.
		assertEquals(6, played());
	}

	@Test
	public void hotseatAndSoundToggle() throws Exception {
		// O toggles hotseat; the row ends in a check mark when on and an underscore when off.
		press(DOWN, O);
		assertTrue(MainActivity.hotseat);
		assertTrue(host.shows("Hotseat Game√", Color.RED, 108 + 200));
		press(O);
		assertTrue(host.shows("Hotseat Game_", Color.RED, 108 + 200));
		// Row 13 is the sound row, and O turns the sound off.
		press(UP, UP, O);
		assertTrue(host.shows("Button Sound FX: OFF", Color.RED, 108 + 750));
		int before = played();
		press(DOWN, UP);
		assertEquals(before, played());
		// The O that turns sound back on plays nothing; only the next DOWN adds one playback.
		press(O);
		assertTrue(host.shows("Button Sound FX: ON", Color.RED, 108 + 750));
		press(DOWN);
		assertEquals(before + 1, played());
	}

	@Test
	public void optionsCycleOnlyWhenPaid() {
		press(UP, UP, O);
		assertEquals(8, MainActivity.menuSelection);
		assertPage("Purchase Information", R.string.purchasetext);
		// A leaves the purchase page, and await waits for the main menu to return.
		press(A);
		host.await(MainActivity.class);
		// The test's stand-in for a bought game: the store itself never sells it.
		MainActivity.PURCHASED = true;
		press(O);
		assertTrue(MainActivity.FREEMODE);
		assertTrue(host.shows("Free Mode Countries Only√", Color.RED, 108 + 400));
		// Each O steps the option on its row: tankattack goes to 1 then 2, infsuccess goes from 3
		// to 8 with five presses, and apt goes to 3 and then wraps to 1.
		press(O, DOWN, O);
		assertEquals(1, MainActivity.tankattack);
		press(O);
		assertEquals(2, MainActivity.tankattack);
		press(DOWN, O);
		assertEquals(3, MainActivity.infsuccess);
		press(O, O, O, O, O);
		assertEquals(8, MainActivity.infsuccess);
		press(DOWN, O, O);
		assertEquals(3, MainActivity.apt);
		press(O);
		assertEquals(1, MainActivity.apt);
		press(DOWN, O);
		assertEquals(50, MainActivity.rpt);
		assertTrue(host.shows("NPC Resources Used per Turn: 50%", Color.RED, 108 + 700));
		// Once PURCHASED is false, the next frames put rpt back to 100 while the other options
		// keep their values.
		MainActivity.PURCHASED = false;
		host.frames(2);
		assertEquals(100, MainActivity.rpt);
		assertEquals(1, MainActivity.apt);
		assertEquals(8, MainActivity.infsuccess);
		assertEquals(2, MainActivity.tankattack);
	}

	@Test
	public void storeRefusesThePurchase() {
		assertEquals("buygameplease", MainActivity.ouyaFacade.getGameData("ICBMUnlock"));
		// Y asks the store, which refuses, so PURCHASED stays false and the prompt is still drawn.
		press(Y);
		assertFalse(MainActivity.PURCHASED);
		assertTrue(host.shows("Press Y to Purchase Game", Color.WHITE, 108 + 450));
	}

	/** The help page on screen has this title and shows this text. */
	void assertPage(String title, int text) {
		Activity page = host.await(instructions.class);
		assertEquals(title, page.getTitle().toString());
		ViewGroup content = page.findViewById(android.R.id.content);
		// The page's text is the first child of the first layout under the content view.
		TextView shown = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(page.getString(text), shown.getText().toString());
	}

	@Test
	public void pagesOpenFromTheMenuAndReturn() {
		String[] titles = { "Credits (Who built this??)", "Other Products by Sam Porter", "Purchase Information" };
		int[] texts = { R.string.thecreditstring, R.string.otherpr, R.string.purchasetext };
		// moves counts the DOWN presses from the row left selected after the previous page.
		int[] moves = { 2, 1, 2 };
		for (int i = 0; i < 3; i++) {
			for (int m = 0; m < moves[i]; m++)
				press(DOWN);
			press(O);
			assertPage(titles[i], texts[i]);
			press(A);
			host.await(MainActivity.class);
			// After returning, the row that opened the page is drawn highlighted in red.
			assertTrue(host.shows(i == 2 ? "Purchase Information" : titles[i].startsWith("C") ? "Credits" : "Other Products",
					Color.RED, 108 + (i == 0 ? 250 : i == 1 ? 300 : 400)));
		}
		assertEquals(0, host.exits);
	}

	@Test
	public void instructionsMenuOpensEachPage() {
		// Four DOWN presses and O open the instructions menu.
		press(DOWN, DOWN, DOWN, DOWN, O);
		host.await(InstructionTree.class);
		// Home and back: the menu draws again, so Up wraps round to the last row.
		host.home();
		press(UP);
		// After home, UP wraps from row 1 to row 7, and DOWN wraps back to row 1.
		assertEquals(7, InstructionTree.menuSelection);
		press(DOWN);
		assertEquals(1, InstructionTree.menuSelection);
		String[] titles = { "Back Story", "Controls", "Turns & Actions", "The Fighting System", "Values and Costs", "Saving the Game" };
		int[] texts = { R.string.theinstructions, R.string.inscontrols, R.string.insturnsactions, R.string.insfighting, R.string.insvalue, R.string.saving };
		// Rows 1 to 6 each open a page; DOWN after each return moves to the next row, ending on
		// row 7, whose O returns to the main menu.
		for (int row = 1; row <= 6; row++) {
			press(O);
			assertPage(titles[row - 1], texts[row - 1]);
			press(A);
			host.await(InstructionTree.class);
			press(DOWN);
		}
		assertEquals(7, InstructionTree.menuSelection);
		press(O);
		host.await(MainActivity.class);
		press(UP);
		assertEquals(6, MainActivity.menuSelection);
		assertEquals(0, host.exits);
	}
}
