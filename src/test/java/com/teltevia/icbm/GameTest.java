/*
 * Plays whole games under Robolectric through Host, which launches the app, sends controller keys
 * and stick motion, and paces the drawn frames. Each test starts at the main menu and closes the
 * host afterwards. newGame goes from the menu to the map and gives nations to players 0 and 1.
 * awaitTurn dismisses messages until a player's turn, and action walks that player's action menu.
 * Tests set the game's static fields directly to arrange a case, then drive input and read those
 * fields back. Every wait polls against a wall-clock deadline, so a stuck game fails with its
 * current message rather than hanging.
 */
package com.teltevia.icbm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A new game on the map, played with two controllers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ScreenShadow.class)
public class GameTest {
	/**
	 * O and A are the two gamepad key codes the tests press; Host.point presses the same code as A
	 * on the map.
	 */
	static final int O = KeyEvent.KEYCODE_BUTTON_A, A = KeyEvent.KEYCODE_BUTTON_B;
	Host host;

	@Before
	public void start() {
		host = new Host();
		// The Host constructor launches initialLoad; await steps the looper until MainActivity is
		// on top, and frames(2) lets its surface draw twice before a test reads the screen.
		host.await(MainActivity.class);
		host.frames(2);
	}

	@After
	public void close() {
		// Stops and joins the game's threads and lifts the System.exit guard, so nothing started
		// here keeps running into the next test's Host.
		host.close();
	}

	void choose(int player, RectF label) {
		// The player number doubles as the controller number, so player 1's choice arrives from
		// controller 1.
		host.choose(player, label, player);
	}

	/** The nation whose turn it is. */
	static countryProfile current() {
		// sortedCount is the position in the round and sortedOrder maps that position to an index
		// into DrawMap.countries.
		return DrawMap.countries[GameMode.sortedOrder[GameMode.sortedCount]];
	}

	/** Runs the rounds, dismissing messages with O, until the player may choose an action. */
	void awaitTurn(int player) {
		// Each pass presses O once, and Host runs 50 ms after both the down and the up event, so
		// about 100 ms of game time passes per try.
		long end = System.currentTimeMillis() + 20000;
		// All three must hold together: the options are being checked, the dpad menu is up, and
		// the nation on turn belongs to this player.
		while (!(MapActivity.checkingoptions && DrawMap.showdpad && current().getPlayerTeam() == player)) {
			assertTrue("no turn for player " + player + ": " + DrawMap.message, System.currentTimeMillis() < end);
			host.press(O, 0);
		}
	}

	/** A new two-player game, player 0 on Canada and player 1 on South America. */
	void newGame() {
		// From the main menu's starting row, O starts a game, which reaches MapActivity by way of
		// LoadingScreen.
		host.press(O, 0);
		host.await(MapActivity.class);
		// Gives the map time to start its cursors before any label is chosen.
		host.run(500);
		choose(0, DrawMap.canadaLsize);
		choose(1, DrawMap.southamericaLsize);
	}

	/** Picks an action from the menu with the right stick and A: 1 build, 2 trade, 3 diplomacy, 4 attack. */
	void action(int player, int number) {
		host.frames(2);
		// Menu item n needs n - 1 pushes of the right stick down, and item 1 needs none; the stick
		// rests at zero between pushes so each push is its own motion.
		for (int i = 1; i < number; i++) {
			host.stick(player, 0, 0, 0, 1);
			host.run(50);
			host.stick(player, 0, 0, 0, 0);
			host.run(50);
		}
		host.press(A, player);
	}

	/** Whether the map shows this colour inside the shape of region n. */
	boolean regionShows(int n, int color) {
		host.frames(3);
		// Samples one pixel 35 below the region's anchor point on the composed screen.
		int pixel = host.show().getPixel((int) DrawMap.countries[n].getApointX(), (int) DrawMap.countries[n].getApointY() + 35);
		// Each channel must be within 15, so for RED (255, 0, 0) a pixel of (240, 10, 10) matches
		// but (239, 0, 0) does not.
		return Math.abs(Color.red(pixel) - Color.red(color)) < 16 && Math.abs(Color.green(pixel) - Color.green(color)) < 16
				&& Math.abs(Color.blue(pixel) - Color.blue(color)) < 16;
	}

	/** Runs until the game shows this message, for at most 20 seconds. */
	void awaitMessage(String text) {
		long end = System.currentTimeMillis() + 20000;
		// Compares text against the message rather than the reverse, so a null message keeps the
		// loop waiting instead of throwing.
		while (!text.equals(DrawMap.message)) {
			assertTrue("no \"" + text + "\" but \"" + DrawMap.message + "\"", System.currentTimeMillis() < end);
			host.run(10);
		}
	}

	void stick(int player, float z, float rz) {
		// z and rz are the right stick's axes; the push lasts 60 ms and the stick then rests for
		// 60 ms.
		host.stick(player, 0, 0, z, rz);
		host.run(60);
		host.stick(player, 0, 0, 0, 0);
		host.run(60);
	}

	@Test
	public void newGameShowsTheMapAndPlayersChooseNations() {
		host.press(O, 0);
		// LoadingScreen is already on top right after the press, before the map comes up.
		assertTrue(host.current() instanceof LoadingScreen);
		MapActivity map = host.await(MapActivity.class);
		host.run(500);
		assertTrue(map.mp.isPlaying());
		// Only the first two player cursors run before anyone chooses.
		assertTrue(DrawMap.cursor[0].running && DrawMap.cursor[1].running && !DrawMap.cursor[2].running);
		// Unpaid, the locked label covers USA & Mexico.
		host.frames(3);
		// A pixel 3 inside the USA label's top-left corner is dark, with both red and green under
		// 80.
		int locked = host.show().getPixel((int) DrawMap.usaLsize.left + 3, (int) DrawMap.usaLsize.top + 3);
		assertTrue(Color.red(locked) < 80 && Color.green(locked) < 80);
		choose(0, DrawMap.usaLsize);
		assertEquals("Please Purchase the Game!", DrawMap.message);
		// The refused choice leaves the region's team at 4, so it was not given to player 0.
		assertEquals(4, DrawMap.countries[1].getPlayerTeam());
		choose(0, DrawMap.canadaLsize);
		assertEquals(0, DrawMap.countries[0].getPlayerTeam());
		// Player 0's cursor stops once a nation is taken.
		assertFalse(DrawMap.cursor[0].running);
		assertTrue(regionShows(0, Color.RED));
		choose(1, DrawMap.southamericaLsize);
		assertEquals(1, DrawMap.countries[2].getPlayerTeam());
		assertTrue(regionShows(2, Color.BLUE));
	}

	@Test
	public void paidRegionsGoToTheStoreWhichRefuses() {
		host.press(O, 0);
		host.await(MapActivity.class);
		host.run(500);
		// The test's stand-in for a bought game: the store itself never sells it.
		MainActivity.PURCHASED = true;
		choose(0, DrawMap.usaLsize);
		assertEquals("Failed to purchase consumable", DrawMap.message);
		assertEquals(4, DrawMap.countries[1].getPlayerTeam());
		// After the store refuses, player 0 still has no nation and its cursor keeps running.
		assertTrue(DrawMap.cursor[0].running);
		choose(0, DrawMap.westerneuropeLsize);
		assertEquals(0, DrawMap.countries[3].getPlayerTeam());
	}

	@Test
	public void hotseatPlayersChooseInTurnWithOneController() {
		// DOWN reaches the hotseat row, O sets it, UP returns to the first row and O starts the
		// game; both nations are then chosen from controller 0.
		host.press(KeyEvent.KEYCODE_DPAD_DOWN, 0);
		host.press(O, 0);
		assertTrue(MainActivity.hotseat);
		host.press(KeyEvent.KEYCODE_DPAD_UP, 0);
		host.press(O, 0);
		host.await(MapActivity.class);
		host.run(500);
		host.choose(0, DrawMap.canadaLsize, 0);
		host.choose(1, DrawMap.australiaLsize, 0);
		assertEquals(0, DrawMap.countries[0].getPlayerTeam());
		assertEquals(1, DrawMap.countries[12].getPlayerTeam());
	}

	@Test
	public void roundsRunWeakestFirstAndTheTurnOffersActions() {
		newGame();
		awaitTurn(0);
		// Comparing i with i + 1 for i from 0 to 11 checks that the first 13 entries of the turn
		// order ascend by military power.
		for (int i = 0; i < 12; i++)
			assertTrue(DrawMap.countries[GameMode.sortedOrder[i]].getMilitaryPower() <= DrawMap.countries[GameMode.sortedOrder[i + 1]].getMilitaryPower());
		// Build, then R1 backs out without spending the action.
		action(0, 1);
		host.run(200);
		assertTrue(DrawMap.showBuild);
		host.press(KeyEvent.KEYCODE_BUTTON_R1, 0);
		host.run(300);
		assertFalse(DrawMap.showBuild);
		awaitTurn(0);
		// The turn is still on its first action, so backing out of Build did not spend it.
		assertEquals(1, GameMode.actioncount);
		// R3 ends the turn; the round goes on to the other player.
		host.press(KeyEvent.KEYCODE_BUTTON_THUMBR, 0);
		awaitTurn(1);
		// The message ends in a space, so the comparison needs it.
		assertEquals("South America: Select Action 1 (RS & A) ", DrawMap.message);
	}

	@Test
	public void buildAddsUnitsForTheirCost() {
		newGame();
		awaitTurn(0);
		countryProfile canada = DrawMap.countries[0];
		int money = canada.money, infantry = canada.infantry;
		action(0, 1);
		host.run(200);
		// Each right push on the z axis adds one infantry to the order; two cost 10000 together,
		// 5000 each.
		stick(0, 1, 0);
		stick(0, 1, 0);
		// Lets the build panel draw with its count before O confirms it.
		host.frames(3);
		host.press(O, 0);
		host.run(300);
		assertFalse(DrawMap.showBuild);
		assertEquals(infantry + 2, canada.infantry);
		assertEquals(money - 10000, canada.money);
	}

	@Test
	public void tradeChangesBothSides() {
		newGame();
		awaitTurn(0);
		countryProfile canada = DrawMap.countries[0], westAfrica = DrawMap.countries[10];
		int theirs = westAfrica.naturalresources;
		action(0, 2);
		host.run(200);
		choose(0, DrawMap.westafricaLsize);
		assertTrue(DrawMap.showTrade);
		// Selling two resources: West Africa pays 100000 for them.
		stick(0, 1, 0);
		stick(0, 1, 0);
		host.frames(3);
		// Two resources for 100000, 50000 each.
		assertEquals(100000, DrawMap.receivemoney);
		// With only one resource, selling two is refused and the panel stays open; with 20 the
		// sale goes through and leaves 20 - 2 = 18.
		canada.naturalresources = 1;
		host.press(O, 0);
		host.run(300);
		assertTrue(DrawMap.showTrade);
		canada.naturalresources = 20;
		int money = canada.money, theirMoney = westAfrica.money;
		host.press(O, 0);
		host.run(300);
		assertFalse(DrawMap.showTrade);
		assertEquals(18, canada.naturalresources);
		assertEquals(theirs + 2, westAfrica.naturalresources);
		assertEquals(money + 100000, canada.money);
		assertEquals(theirMoney - 100000, westAfrica.money);
	}

	@Test
	public void diplomacyMakesAnAlly() {
		newGame();
		awaitTurn(0);
		// With an ally already, diplomacy only says so.
		DrawMap.countries[0].allies = 5;
		host.frames(2);
		// Two pushes down on rz move the menu to item 3, diplomacy; A stays held until the refusal
		// message shows.
		stick(0, 0, 1);
		stick(0, 0, 1);
		host.hold(A, 0);
		awaitMessage("You already have an ally");
		host.release(A, 0);
		DrawMap.countries[0].allies = 13;
		awaitTurn(0);
		action(0, 3);
		host.run(200);
		// A player's nation cannot be an ally; a neutral one without an ally can.
		choose(0, DrawMap.southamericaLsize);
		assertTrue(DrawMap.cursor[0].running);
		// Choosing a player's nation leaves allies unchanged and the cursor still running.
		assertEquals(13, DrawMap.countries[0].allies);
		// The alliance message is up for a moment only, so it is awaited straight after the press,
		// without the run that choose adds.
		host.point(0, DrawMap.westafricaLsize, 0);
		awaitMessage("Canada is now allied with West Africa");
		// 10 is West Africa's index in DrawMap.countries.
		assertEquals(10, DrawMap.countries[0].allies);
	}

	@Test
	public void attackFightsABattleAndTheWinnerTakesTheRegion() {
		newGame();
		awaitTurn(0);
		countryProfile westAfrica = DrawMap.countries[10];
		westAfrica.infantry = 1;
		// West Africa is left with one infantry and no other units, against Canada's six.
		westAfrica.tanks = westAfrica.planes = westAfrica.aaa = 0;
		DrawMap.countries[0].infantry = 6;
		action(0, 4);
		host.run(200);
		choose(0, DrawMap.westafricaLsize);
		assertTrue(DrawMap.attack);
		// Six pushes put all six of Canada's infantry into the attack.
		for (int i = 0; i < 6; i++)
			stick(0, 1, 0);
		assertEquals(6, DrawMap.attackinf);
		host.frames(3);
		host.press(O, 0);
		// Both loops share one 30-second deadline: the first waits for the battle to begin, the
		// second dismisses its messages with O until it ends.
		long end = System.currentTimeMillis() + 30000;
		while (!DrawMap.fightbattle && System.currentTimeMillis() < end)
			host.run(10);
		while (DrawMap.fightbattle && System.currentTimeMillis() < end)
			host.press(O, 0);
		assertEquals(0, westAfrica.getPlayerTeam());
		assertTrue(regionShows(10, Color.RED));
		assertTrue(DrawMap.countries[0].infantry < 6);
	}

	@Test
	public void alliesStrikeBackAndAttackingYourAllyEndsTheAlliance() {
		newGame();
		awaitTurn(0);
		// MainActivity.apt is set before the attack; the turn then comes back with actioncount 2.
		MainActivity.apt = 2;
		countryProfile canada = DrawMap.countries[0], westAfrica = DrawMap.countries[10], centralAfrica = DrawMap.countries[9];
		// West Africa falls, and its ally Central Africa strikes back with half its army.
		westAfrica.allies = 9;
		westAfrica.infantry = westAfrica.tanks = westAfrica.planes = westAfrica.aaa = 0;
		centralAfrica.infantry = 20;
		canada.infantry = 6;
		action(0, 4);
		host.run(200);
		choose(0, DrawMap.westafricaLsize);
		stick(0, 1, 0);
		host.frames(3);
		host.press(O, 0);
		awaitMessage("Central Africa is retaliating!");
		// awaitTurn succeeding with actioncount 2 shows that Canada's turn continues after the
		// attack and the retaliation.
		awaitTurn(0);
		assertEquals(2, GameMode.actioncount);
		assertTrue(centralAfrica.infantry < 20);
		// Attacking its own ally, and losing, ends Canada's alliance.
		canada.allies = 12;
		DrawMap.countries[12].infantry = 40;
		canada.infantry = 1;
		action(0, 4);
		host.run(200);
		choose(0, DrawMap.australiaLsize);
		stick(0, 1, 0);
		host.frames(3);
		host.press(O, 0);
		awaitMessage("This Alliance is Over!");
		// A lost attack on the ally puts allies back to 13.
		assertEquals(13, canada.allies);
	}

	@Test
	public void icbmTakesAThirdOfEveryStat() {
		newGame();
		awaitTurn(0);
		countryProfile canada = DrawMap.countries[0], westAfrica = DrawMap.countries[10];
		// The attack menu is opened, player 0's cursor is placed straight on West Africa, and X
		// launches the single nuke.
		canada.nukes = 1;
		westAfrica.infantry = 100;
		int population = westAfrica.population;
		action(0, 4);
		host.run(200);
		DrawMap.cursor[0].setCursorXloc(DrawMap.westafricaLsize.centerX());
		DrawMap.cursor[0].setCursorYloc(DrawMap.westafricaLsize.centerY());
		host.press(KeyEvent.KEYCODE_BUTTON_X, 0);
		long end = System.currentTimeMillis() + 30000;
		// Population is the last of the stats asserted here that the strike takes.
		while (westAfrica.population == population && System.currentTimeMillis() < end)
			host.press(O, 0);
		assertEquals(0, canada.nukes);
		assertEquals(66, westAfrica.infantry);
		// The strike takes 34 percent, rounded down: 100 infantry become 100 - 34 = 66, and
		// population loses (int) (population * .34f).
		assertEquals(population - (int) (population * .34f), westAfrica.population);
	}

	@Test
	public void intelCursorOpensAndClosesANationsWindow() {
		newGame();
		awaitTurn(0);
		float x = DrawMap.intelCursor.getCursorXloc();
		// Controller 0's left stick at full right moves the intel cursor for 200 ms.
		host.stick(0, 1, 0, 0, 0);
		host.run(200);
		host.stick(0, 0, 0, 0, 0);
		assertTrue(DrawMap.intelCursor.getCursorXloc() > x);
		// Past four controllers the console gives a device no player: its stick moves nothing.
		host.stick(2, 0, 0, 0, 0);
		host.stick(3, 0, 0, 0, 0);
		x = DrawMap.intelCursor.getCursorXloc();
		host.stick(4, 1, 0, 0, 0);
		host.run(200);
		// A delta of 0 requires the position to be exactly unchanged.
		assertEquals(x, DrawMap.intelCursor.getCursorXloc(), 0);
		DrawMap.intelCursor.setCursorXloc(DrawMap.australiaLsize.centerX());
		DrawMap.intelCursor.setCursorYloc(DrawMap.australiaLsize.centerY());
		host.press(KeyEvent.KEYCODE_BUTTON_THUMBL, 0);
		assertTrue(DrawMap.showinfo);
		// 12 is Australia's index.
		assertEquals(12, DrawMap.statusCountrySelect);
		DrawMap.intelCursor.setCursorXloc(DrawMap.infoCloseButton.centerX());
		DrawMap.intelCursor.setCursorYloc(DrawMap.infoCloseButton.centerY());
		host.press(KeyEvent.KEYCODE_BUTTON_THUMBL, 0);
		assertFalse(DrawMap.showinfo);
		// Self status shows only while Y is held.
		host.hold(KeyEvent.KEYCODE_BUTTON_Y, 0);
		assertTrue(MapActivity.showSelfStatus);
		host.release(KeyEvent.KEYCODE_BUTTON_Y, 0);
		assertFalse(MapActivity.showSelfStatus);
	}

	@Test
	public void pauseSavesThreeTimesAndContinueRestoresTheGame() {
		newGame();
		awaitTurn(0);
		// L1 pauses the game; the pause screen draws over a plain grey of (161, 161, 161), so the
		// expected lines are drawn over that grey.
		host.press(KeyEvent.KEYCODE_BUTTON_L1, 0);
		assertTrue(MapActivity.GamePaused);
		Bitmap grey = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		grey.eraseColor(Color.rgb(161, 161, 161));
		assertTrue(host.shows("Press R3 to skip turn when un-paused.", Color.BLACK, 108 + 400, 60, grey));
		// Four presses of O, but the count stops at three saves.
		for (int i = 0; i < 4; i++)
			host.press(O, 0);
		assertEquals(3, MapActivity.numsaves);
		assertTrue(host.shows("Game Saves Used: 3/3", Color.BLACK, 108 + 580, 60, grey));
		assertEquals("true", MapActivity.ouyaFacade.getGameData("autosave"));
		countryProfile saved = DrawMap.countries[0];
		// The change comes after the saves, so the restored infantry is checked against saved's
		// ainfantry rather than this live value.
		saved.infantry += 5;
		// Leaving the game ends it; the console starts it again.
		long end = System.currentTimeMillis() + 30000;
		// Waits up to 30 seconds for startComplete2 to clear before pressing home.
		while (MapActivity.startComplete2 && System.currentTimeMillis() < end)
			host.run(100);
		host.home();
		host.await(MainActivity.class);
		// One exit means the game called System.exit while behind the console's menu, and Host
		// relaunched it from initialLoad.
		assertEquals(1, host.exits);
		assertTrue(MainActivity.issave);
		// X on the relaunched menu continues the saved game, since issave is set.
		host.press(KeyEvent.KEYCODE_BUTTON_X, 0);
		host.await(MapActivity.class);
		host.run(500);
		assertEquals(0, DrawMap.countries[0].getPlayerTeam());
		assertEquals(1, DrawMap.countries[2].getPlayerTeam());
		assertEquals(saved.ainfantry, DrawMap.countries[0].infantry);
		assertEquals(saved.atanks, DrawMap.countries[0].tanks);
		assertEquals(saved.atechlevel, DrawMap.countries[0].techlevel);
		assertEquals(1, MainActivity.menuSelection);
	}

	@Test
	public void pauseHoldsTheRoundUntilL1Again() {
		newGame();
		// While paused, 3 seconds pass without the message or the turn position changing.
		host.run(300);
		host.press(KeyEvent.KEYCODE_BUTTON_L1, 0);
		String held = DrawMap.message;
		int order = GameMode.sortedCount;
		host.run(3000);
		assertEquals(held, DrawMap.message);
		assertEquals(order, GameMode.sortedCount);
		host.press(KeyEvent.KEYCODE_BUTTON_L1, 0);
		assertFalse(MapActivity.GamePaused);
		awaitTurn(0);
	}

	@Test
	public void takingTheLastPlayerNationWinsTheGame() throws InterruptedException {
		newGame();
		awaitTurn(0);
		countryProfile southAmerica = DrawMap.countries[2];
		// South America is left with no units and is the only other player nation.
		southAmerica.infantry = southAmerica.tanks = southAmerica.planes = southAmerica.aaa = 0;
		action(0, 4);
		host.run(200);
		choose(0, DrawMap.southamericaLsize);
		stick(0, 1, 0);
		host.press(O, 0);
		awaitMessage("PLAYER WINS!!!");
		// The game writes the autosave flag after this message, on its own thread, and then leaves run.
		GameMode.gamePlay.join(20000);
		assertTrue(GameMode.GameOver);
		// No player teams remain once player 0 takes South America.
		assertEquals(0, GameMode.TotalTeam);
		assertEquals("false", MapActivity.ouyaFacade.getGameData("autosave"));
	}
}
