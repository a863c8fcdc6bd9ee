/*
 * Checks the game's rules by calling its own methods on a live map. Each test starts a Host,
 * presses O on the main menu to reach MapActivity and has both players choose. It then stops the
 * game's thread, so only the test drives the turn. The game keeps its state in static fields of
 * DrawMap, GameMode and MapActivity, so tests set those fields directly and read them back. The
 * presser thread runs from setup until close joins it, or until a test that needs real input stops
 * it first.
 */
package com.teltevia.icbm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules the game rests on, through the game's own methods on a map that is up: the game's
 * thread is stopped once the players have chosen, and a helper keeps O pressed so that the
 * blocking messages move on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ScreenShadow.class)
public class RulesTest {
	Host host;
	GameMode game;
	/**
	 * Written by the test thread and read in the presser's loop; being volatile lets that loop see
	 * false and end, so join does not hang.
	 */
	volatile boolean pressing = true;
	Thread presser;

	@Before
	public void start() throws Exception {
		host = new Host();
		host.await(MainActivity.class);
		// KEYCODE_BUTTON_A is the console's O button, which moves the menu on to the map that the
		// next await waits for.
		host.press(KeyEvent.KEYCODE_BUTTON_A, 0);
		host.await(MapActivity.class);
		host.run(500);
		host.choose(0, DrawMap.canadaLsize, 0);
		host.choose(1, DrawMap.southamericaLsize, 1);
		// Once the game's thread is stopped, running is set back to true, so the flag reads as in
		// a live game while no game thread runs.
		GameMode.stop();
		GameMode.running = true;
		game = DrawMap.thisGame;
		// Busy loop with no pause, so a message that waits for a click is answered at once.
		presser = new Thread(() -> {
			while (pressing)
				MapActivity.click = true;
		});
		presser.start();
	}

	@After
	public void close() throws Exception {
		pressing = false;
		// Joined before the host closes, so the presser is no longer writing MapActivity.click
		// during teardown.
		presser.join();
		host.close();
	}

	/**
	 * The arguments come in a different order from the constructor's (money, population,
	 * resources, tech). The nation goes into slot 13, past the real nations 0 to 12. Putting it at
	 * sortedOrder[0] with sortedCount 0 makes it the nation that whoever reads
	 * sortedOrder[sortedCount] acts on.
	 */
	static countryProfile nation(int tech, int money, int resources, int population) {
		countryProfile nation = new countryProfile(money, population, resources, tech, 0, 0, 0, 0, 0, "Test", 0, 0);
		DrawMap.countries[13] = nation;
		GameMode.sortedOrder[0] = 13;
		GameMode.sortedCount = 0;
		return nation;
	}

	@Test
	public void turnOrderRunsFromWeakestToStrongest() {
		// 7 and 13 share no factor, so each n gets its own strength from 0 to 120: n=1 gives 70,
		// and n=2 gives 14 % 13 * 10 = 10.
		for (int n = 0; n < 13; n++)
			DrawMap.countries[n].infantry = (n * 7) % 13 * 10;
		game.orderNations();
		int[] order = Arrays.copyOf(GameMode.sortedOrder, 13);
		for (int i = 0; i < 12; i++)
			assertTrue(DrawMap.countries[order[i]].getMilitaryPower() <= DrawMap.countries[order[i + 1]].getMilitaryPower());
		// After sorting, the order must read 0 to 12, so each nation appears exactly once.
		Arrays.sort(order);
		for (int i = 0; i < 13; i++)
			assertEquals(i, order[i]);
	}

	@Test
	public void taxesWorkforceAndResources() {
		// Starting from money 100, workforce 1000, resources 10 and income 7, one TAX must give
		// 1100 money, 1050 workforce and 10 + 7 = 17 resources.
		countryProfile nation = nation(1, 100, 10, 1000);
		nation.naturalresourcesincome = 7;
		MapActivity.checkingoptions = true;
		game.TAX();
		assertEquals(1100, nation.money);
		assertEquals(1050, nation.population);
		assertEquals(17, nation.naturalresources);
		assertFalse(MapActivity.checkingoptions);
		// Below 20 people the workforce no longer grows.
		nation = nation(1, 0, 0, 19);
		game.TAX();
		assertEquals(19, nation.population);
	}

	@Test
	public void aiBuildsWhatItsTechAllows() throws InterruptedException {
		// The worked example in AIBuild: tech 1, 12000 money, 10 resources, rpt 0.5, 100 people.
		GameMode.rpt = 0.5f;
		countryProfile nation = nation(1, 12000, 10, 100);
		game.AIBuild();
		// Two infantry cost 12000 - 2000 = 10000 money, 10 - 8 = 2 resources and 100 - 94 = 6
		// people.
		assertEquals(2, nation.infantry);
		assertEquals(2000, nation.money);
		assertEquals(8, nation.naturalresources);
		assertEquals(94, nation.population);
		GameMode.rpt = 1f;
		// The kinds of unit each tech level buys: infantry, tanks, fighters, AAA.
		int[][] expected = { { 0, 0, 0, 0 }, { 1, 0, 0, 0 }, { 1, 0, 0, 1 }, { 1, 1, 0, 1 }, { 1, 1, 1, 1 } };
		for (int tech = 0; tech <= 4; tech++) {
			nation = nation(tech, 60000, 4, 1000);
			game.AIBuild();
			// Math.min turns each count into 0 or 1, so the check is about which kinds were built,
			// not how many.
			int[] built = { Math.min(1, nation.infantry), Math.min(1, nation.tanks), Math.min(1, nation.planes), Math.min(1, nation.aaa) };
			assertEquals("tech " + tech, Arrays.toString(expected[tech]), Arrays.toString(built));
		}
		// Money for one infantry but too few people for it, and for nothing else: the AI builds
		// nothing, and its turn goes on.
		for (int tech = 2; tech <= 4; tech++) {
			nation = nation(tech, 8000, 4, 8);
			// Run on its own thread with a ten-second join, so a build loop that never ends fails
			// the assertion instead of hanging the test.
			Thread build = new Thread(game::AIBuild);
			build.start();
			build.join(10000);
			assertFalse("tech " + tech, build.isAlive());
			assertEquals(8000, nation.money);
		}
	}

	@Test
	public void buildCostsAndTooExpensive() throws Exception {
		// The presser is stopped because it would confirm the order that must stay open when it is
		// too expensive.
		pressing = false;
		presser.join();
		// Makes Canada, slot 0, the nation whose turn build serves.
		GameMode.sortedOrder[GameMode.sortedCount] = 0;
		countryProfile canada = DrawMap.countries[0];
		canada.money = 100000;
		int infantry = canada.infantry;
		// build waits for input, so it runs on its own thread while the test sets the order
		// through DrawMap's fields.
		Thread build = new Thread(game::build);
		build.start();
		host.run(200);
		DrawMap.attackinf = 1;
		DrawMap.attacktank = 2;
		DrawMap.attackplane = 3;
		DrawMap.attackaaa = 4;
		host.frames(3);
		// Traced from the totals: 1 × 5000 + 2 × 15000 per tank + 3 × 30000 per plane + 4 × 10000
		// per AAA.
		assertEquals(5000 + 30000 + 90000 + 40000, DrawMap.attackcost);
		assertEquals(10, DrawMap.nrcost);
		assertEquals(10 + 4 + 6 + 12, DrawMap.popcost);
		// Too expensive: O builds nothing, and the order stays open.
		host.press(KeyEvent.KEYCODE_BUTTON_A, 0);
		assertTrue(DrawMap.showBuild);
		assertEquals(infantry, canada.infantry);
		// Only one infantry is left in the order, at 5000, so 100000 drops to 95000.
		DrawMap.attacktank = DrawMap.attackplane = DrawMap.attackaaa = 0;
		host.frames(3);
		host.press(KeyEvent.KEYCODE_BUTTON_A, 0);
		build.join(5000);
		assertFalse(DrawMap.showBuild);
		assertEquals(infantry + 1, canada.infantry);
		assertEquals(95000, canada.money);
	}

	@Test
	public void battleEndsWhenOneSideIsGoneAndBothLoseUnits() {
		countryProfile attacker = DrawMap.countries[0], defender = DrawMap.countries[10];
		defender.infantry = 10;
		defender.tanks = defender.planes = defender.aaa = 0;
		DrawMap.aggressor = attacker;
		DrawMap.defender = defender;
		DrawMap.attackinf = 10;
		DrawMap.attacktank = DrawMap.attackplane = DrawMap.attackaaa = 0;
		DrawMap.fightbattle = true;
		DrawMap.dontallowRetreat = true;
		// The checks below hold whatever the result: one side is wiped out, the result matches
		// whether attackers are left, and at least one side has lost units.
		boolean won = DrawMap.fightbattle();
		assertTrue(DrawMap.attackinf == 0 || defender.infantry == 0);
		assertEquals(won, DrawMap.attackinf > 0);
		assertTrue(DrawMap.attackinf < 10 || defender.infantry < 10);
		// No defender left: the attack wins at once, with its force whole.
		defender.infantry = 0;
		DrawMap.attackinf = 3;
		assertTrue(DrawMap.fightbattle());
		assertEquals(3, DrawMap.attackinf);
		// Without infantry the attacker cannot take the region.
		DrawMap.attackinf = 0;
		DrawMap.attacktank = 2;
		assertFalse(DrawMap.fightbattle());
	}

	@Test
	public void gameIsOverWhenOneTeamHoldsEveryPlayerNation() {
		assertFalse(game.isGameOver());
		DrawMap.countries[2].setPlayerTeam(0);
		assertTrue(game.isGameOver());
		assertEquals(0, GameMode.TotalTeam);
		DrawMap.countries[12].setPlayerTeam(1);
		assertFalse(game.isGameOver());
	}

	@Test
	public void checkpointSavesAndRestoresEveryNation() {
		for (int n = 0; n < 13; n++) {
			countryProfile c = DrawMap.countries[n];
			c.money = 1000 + n;
			c.population = 2000 + n;
			c.naturalresources = 30 + n;
			c.techlevel = n % 5 + 1;
			c.infantry = n;
			c.tanks = 2 * n;
			c.planes = 3 * n;
			c.aaa = 4 * n;
			c.nukes = n % 3;
			c.allies = (n + 1) % 14;
		}
		DrawMap.checkpoint();
		// clone is shallow, so before keeps the same nation objects even if the new DrawMap puts
		// others into DrawMap.countries.
		countryProfile[] before = DrawMap.countries.clone();
		for (int n = 0; n < 13; n++) {
			DrawMap.countries[n].saveCountryData();
			// Money is spoiled after saving, so the restored values cannot simply be what was left
			// in memory.
			DrawMap.countries[n].money = -1;
		}
		MapActivity.ouyaFacade.putGameData("players", "1");
		MapActivity.ouyaFacade.putGameData("infsuccess", "6");
		MapActivity.ouyaFacade.putGameData("tankattack", "1");
		MapActivity.ouyaFacade.putGameData("apt", "3");
		MapActivity.ouyaFacade.putGameData("rpt", "55");
		// With fromSave set, the new DrawMap is expected to load the nations and the settings
		// stored just above; "55" must come back as rpt 55.
		MainActivity.fromSave = true;
		new DrawMap(host.current());
		for (int n = 0; n < 13; n++) {
			countryProfile was = before[n], now = DrawMap.countries[n];
			assertEquals(was.getCountryName(), now.getCountryName());
			int[] a = { was.amoney, was.apopulation, was.anaturalresources, was.anaturalresourcesincome, was.atechlevel,
					was.ainfantry, was.atanks, was.aplanes, was.aaaa, was.anukes, was.aplayerTeam, was.aallies };
			int[] b = { now.money, now.population, now.naturalresources, now.naturalresourcesincome, now.techlevel,
					now.infantry, now.tanks, now.planes, now.aaa, now.nukes, now.playerTeam, now.allies };
			assertEquals(was.getCountryName(), Arrays.toString(a), Arrays.toString(b));
		}
		assertEquals(6, MainActivity.infsuccess);
		assertEquals(1, MainActivity.tankattack);
		assertEquals(3, MainActivity.apt);
		assertEquals(55, MainActivity.rpt);
	}
}
