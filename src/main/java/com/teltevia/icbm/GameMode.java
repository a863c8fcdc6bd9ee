/*
 * Runs a turn-based game over the 13 nations in DrawMap.countries on a background thread that the
 * constructor starts. When the map can be purchased, run() first lets each player's cursor claim
 * one nation still on team 4. It then saves a checkpoint, sorts nations by military power and
 * plays one nation's turn at a time: team-4 nations collect taxes and build automatically, while
 * the others collect taxes and spend MainActivity.apt actions. Input arrives as flags that
 * MapActivity sets and these loops busy-poll, and the static running flag lets stop() end every
 * loop. Index 13 means no country, for cursor selections and for allies alike.
 */
package com.teltevia.icbm;

import android.graphics.Color;

import tv.ouya.console.api.OuyaController;

/**
 * Implements Runnable so an instance can be the body of gamePlay; the constructor and resume()
 * both hand a Runnable to a new Thread, and most game state lives in static fields shared with
 * DrawMap and MapActivity.
 */
public class GameMode implements Runnable{
	
	/**
	 * Thread executing run(); the constructor and resume() replace it, and stop() joins it, so
	 * only the most recently started thread is tracked.
	 */
	static Thread gamePlay = null;
	/**
	 * Turn order: after orderNations, slots 0 to 12 hold country indices from weakest to strongest
	 * military power, and sortedOrder[sortedCount] is the nation acting now. Slot 13 is never
	 * sorted.
	 */
	static int[] sortedOrder = new int[14]; 
	/**
	 * Position in sortedOrder of the nation taking its turn; countSorted advances it and wraps it
	 * from 13 back to 0.
	 */
	static int sortedCount = 0;
	/**
	 * Set from isGameOver after each player action; once true, both the action loop and the game
	 * loop end.
	 */
	static boolean GameOver = false;
	/**
	 * True only while the hotseat claim loop in run() is executing.
	 */
	static boolean hotSeatSelect = false;
	/**
	 * Polled by every loop in this class; volatile because stop() writes it from another thread,
	 * and clearing it makes run() fall through to its end.
	 */
	static volatile boolean running = true;
	/**
	 * Set when the acting player presses back inside an action; an action ending with BACK set
	 * leaves MapActivity.checkingoptions true, so run() prompts again for the same action number
	 * instead of spending it.
	 */
	static boolean BACK = false;
	/**
	 * One-based number of the action the current player is choosing, from 1 up to
	 * MainActivity.apt.
	 */
	static int actioncount = 0;
	int nukeCountrySelect2;
	/**
	 * Country picked as target in attack() or as partner in trade(); tradeWindow reads it as the
	 * other side of the deal.
	 */
	static int countrySelect2;
	/**
	 * Team last recorded by isGameOver; when the game ends it holds the winning team and colours
	 * the win message. The starting value 5 matches no team, since nationColor only knows 0 to 4.
	 */
	static int TotalTeam = 5;
	/**
	 * Share of a nation's natural resources the AI may spend per build, taken from
	 * MainActivity.rpt as a percentage: 40 gives 0.4.
	 */
	static float rpt;
	
	/**
	 * Sets running before starting the thread so the loops in run() do not exit on their first
	 * check; run() begins at once on the new thread.
	 */
	protected GameMode() {
		sortedOrder[13] = 0;
		rpt = MainActivity.rpt/100.0F;
		running = true;
        gamePlay = new Thread (this);
	    gamePlay.start();
		
	}

	/**
	 * Claims nations, then runs the game loop until one team is left or running is cleared; it
	 * returns in either case, and stop() waits for that return.
	 */
	@Override
	public void run() {
		
		//assign countries to players if we are purchasing the map
		if (MapActivity.canpurchase){
			sortedOrder[0] = 77;
			OuyaController.ButtonData AButton = OuyaController.getButtonData(OuyaController.BUTTON_A);
			DrawMap.displayMessage("Choose your nation (RS to label & press "+AButton.buttonName+")",  Color.WHITE,false);
			if (!MainActivity.hotseat){
				// menuSelection sets how many cursors take part: 1 uses cursors 0 and 1, 2 adds
				// cursor 2, and 3 adds cursor 3. Each loop busy-waits until all those cursors have
				// stopped.
				if (MainActivity.menuSelection==1){
					while ((DrawMap.cursor[0].running||DrawMap.cursor[1].running)&&running){
						// A select on a real country still on team 4 hands it to the controller
						// that pressed, then stops that controller's cursor so the player drops
						// out after one claim. Clearing select keeps the same press from being
						// handled twice, and countries already taken fail the team check.
						if (MapActivity.select&&DrawMap.countrySelect!=13&&DrawMap.countries[DrawMap.countrySelect].getPlayerTeam()==4){
							DrawMap.changeColor(DrawMap.countrySelect, MapActivity.actionController, true);
							DrawMap.cursor[MapActivity.actionController].stop();
							MapActivity.select = false;
						}
					}
				}
				// Same claim loop with cursors 0 to 2.
				if (MainActivity.menuSelection==2){
					while((DrawMap.cursor[0].running||DrawMap.cursor[1].running||DrawMap.cursor[2].running)&&running){
						if (MapActivity.select&&DrawMap.countrySelect!=13&&DrawMap.countries[DrawMap.countrySelect].getPlayerTeam()==4){
							DrawMap.changeColor(DrawMap.countrySelect, MapActivity.actionController, true);
							DrawMap.cursor[MapActivity.actionController].stop();
							MapActivity.select = false;
						}
					}
				}	
				// Same claim loop with cursors 0 to 3.
				if (MainActivity.menuSelection==3){
					while((DrawMap.cursor[0].running||DrawMap.cursor[1].running||DrawMap.cursor[2].running||DrawMap.cursor[3].running)&&running){
						if (MapActivity.select&&DrawMap.countrySelect!=13&&DrawMap.countries[DrawMap.countrySelect].getPlayerTeam()==4){
							DrawMap.changeColor(DrawMap.countrySelect, MapActivity.actionController, true);
							DrawMap.cursor[MapActivity.actionController].stop();
							MapActivity.select = false;
						}
					}
				}	
			}
			//assign countries in hotseat mode
			if (MainActivity.hotseat&&running){
				// playerHotseat tells which player is picking; counter is the cursor being waited
				// on.
				hotSeatSelect = true;
				MapActivity.playerHotseat = 0;
				int counter = 0;
				if (MainActivity.menuSelection==1){
					while ((DrawMap.cursor[0].running||DrawMap.cursor[1].running)&&running){
						// When the awaited cursor stops, the turn passes to the next player.
						// counter stops at the last cursor index so it never passes the cursors in
						// play: with menuSelection 1, cursor 0 stopping moves playerHotseat and
						// counter to 1, after which counter!=1 fails and neither moves again.
						if (!DrawMap.cursor[counter].running&&counter!=1){
							MapActivity.playerHotseat++;
							counter++;
						}
						if (MapActivity.select&&DrawMap.countrySelect!=13&&DrawMap.countries[DrawMap.countrySelect].getPlayerTeam()==4){
							DrawMap.changeColor(DrawMap.countrySelect, MapActivity.actionController, true);
							DrawMap.cursor[MapActivity.actionController].stop();
							MapActivity.select = false;
						}
					}
				}
				if (MainActivity.menuSelection==2){
					while((DrawMap.cursor[0].running||DrawMap.cursor[1].running||DrawMap.cursor[2].running)&&running){
						// Same turn passing, capped at cursor 2.
						if (!DrawMap.cursor[counter].running&&counter!=2){
							MapActivity.playerHotseat++;
							counter++;
						}
						if (MapActivity.select&&DrawMap.countrySelect!=13&&DrawMap.countries[DrawMap.countrySelect].getPlayerTeam()==4){
							DrawMap.changeColor(DrawMap.countrySelect, MapActivity.actionController, true);
							DrawMap.cursor[MapActivity.actionController].stop();
							MapActivity.select = false;
						}
					}
				}	
				if (MainActivity.menuSelection==3){
					while((DrawMap.cursor[0].running||DrawMap.cursor[1].running||DrawMap.cursor[2].running||DrawMap.cursor[3].running)&&running){
						// Same turn passing, capped at cursor 3.
						if (!DrawMap.cursor[counter].running&&counter!=3){
							MapActivity.playerHotseat++;
							counter++;
						}
						if (MapActivity.select&&DrawMap.countrySelect!=13&&DrawMap.countries[DrawMap.countrySelect].getPlayerTeam()==4){
							DrawMap.changeColor(DrawMap.countrySelect, MapActivity.actionController, true);
							DrawMap.cursor[MapActivity.actionController].stop();
							MapActivity.select = false;
						}
					}
				}	
				hotSeatSelect = false;
			}
		}
		
		//save a checkpoint and lock purchasing
		DrawMap.checkpoint();
		// Reached whether or not the claim phase ran; from here purchasing stays off and the three
		// labels switch to their _nomoney versions.
		MapActivity.canpurchase = false;
		LoadingScreen.usaLabel = LoadingScreen.usaLabel_nomoney;
		LoadingScreen.middleeastLabel = LoadingScreen.middleeastLabel_nomoney;
		LoadingScreen.southasiaLabel = LoadingScreen.southasiaLabel_nomoney;
		
		MainActivity.PURCHASED = true;
		
		
		//start gameplay (this is the game loop)
		if (running){
			// Resets the order to 0..12 before sorting. In sortedOrder[counter] = counter++ the
			// index is read before the increment, so slot 0 gets 0, slot 1 gets 1, and so on.
			for(int counter = 0; counter<13&&running;){
				sortedOrder[counter] = counter++;
			}
			orderNations();
			// Each pass is one nation's turn: sortedOrder[sortedCount] picks the nation and
			// countSorted moves on to the next.
			while(!GameOver&&running){
				BACK = false;
				DrawMap.displayMessage(DrawMap.countries[sortedOrder[sortedCount]].getCountryName(), nationColor(DrawMap.countries[sortedOrder[sortedCount]]), true);
				// Team 4 marks a nation no player has claimed; the computer taxes it and builds
				// for it, and it takes no actions.
				if (DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()==4){
					//AI turn
					TAX();
					AIBuild();
				}
				else{
					TAX();
					// actioncount only advances after the inner loop ends, which happens once an
					// action method clears checkingoptions or running goes false; a backed-out
					// action leaves checkingoptions true, so the loop keeps prompting for the same
					// number.
					for(actioncount = 1;actioncount<=MainActivity.apt&&!GameOver;){
						// TAX cleared this flag, so it is set again before each action to keep the
						// inner loop open.
						MapActivity.checkingoptions = true;
						while(MapActivity.checkingoptions&&actioncount<=MainActivity.apt&&running){
							OuyaController.ButtonData AButton = OuyaController.getButtonData(OuyaController.BUTTON_A);
							DrawMap.displayMessage(DrawMap.countries[sortedOrder[sortedCount]].getCountryName()+": Select Action "+actioncount+" (RS & "+AButton.buttonName+") ", nationColor(DrawMap.countries[sortedOrder[sortedCount]]), false);
							DrawMap.showdpad = true;
							BACK = false;
							// Each flag is raised by MapActivity from controller input; the
							// matching method runs its own input loop and returns when the action
							// is done or backed out.
							if (MapActivity.attack&&running)attack();
							if (MapActivity.trade&&running)trade();
							// Diplomacy is offered only to a nation with no ally (allies 13);
							// otherwise the last check below just reports that an ally exists.
							if (MapActivity.diplomacy&&running&&DrawMap.countries[sortedOrder[sortedCount]].allies==13)diplomacy();
							if (MapActivity.build&&running)build();
							if (MapActivity.diplomacy&&running&&DrawMap.countries[sortedOrder[sortedCount]].allies!=13)DrawMap.displayMessage("You already have an ally", nationColor(DrawMap.countries[sortedOrder[sortedCount]]), false);
						}//end of actions loop
						actioncount++;
						// Checked after every player action, so a winning move ends the game
						// mid-turn rather than at the end of the round.
						GameOver = isGameOver();
					}//end of player actions
				}//end of a player country's turn
				countSorted();
				// sortedCount is 0 here only right after countSorted wrapped and reordered, so a
				// checkpoint is saved once per full round. The colour -1 is the ARGB int for
				// opaque white.
				if (!GameOver&&sortedCount==0&&running){
					DrawMap.checkpoint();
					DrawMap.displayMessage("Making Checkpoint", -1, true);
				}
			}//end of game loop
			DrawMap.showStatus = false;
			// GameOver is still false when the loop ended because running was cleared, so a
			// stopped game shows no winner. On a win, the autosave entry is set to false through
			// MapActivity.ouyaFacade.
			if (GameOver){
				MapActivity.playSound(8);
				DrawMap.displayMessage("PLAYER WINS!!!", nationColor(TotalTeam), false);
				MapActivity.ouyaFacade.putGameData("autosave", "false");
			}
		} // end of if running statement
	}//end of run method
	
	protected static void norecycle(){
		for(int counter = 0;counter<13;){
			if (DrawMap.countries[counter].getAllies()==4){
				DrawMap.countries[counter].allies = 4;
			} else{
				int value = DrawMap.countries[counter].getAllies();
				DrawMap.countries[counter].allies = value;
			}
			String name = DrawMap.countries[counter].getCountryName();
			DrawMap.countries[counter].countryName = name;
			int value = DrawMap.countries[counter].money;
			DrawMap.countries[counter].money = value;
			value = DrawMap.countries[counter].population;
			DrawMap.countries[counter].population = value;
			value = DrawMap.countries[counter].naturalresources;
			DrawMap.countries[counter].naturalresources = value;
			value = DrawMap.countries[counter].naturalresourcesincome;
			DrawMap.countries[counter].naturalresourcesincome = value;
			value = DrawMap.countries[counter].techlevel;
			DrawMap.countries[counter].techlevel = value;
			value = DrawMap.countries[counter].infantry;
			DrawMap.countries[counter].infantry = value;
			value = DrawMap.countries[counter].tanks;
			DrawMap.countries[counter].tanks = value;
			value = DrawMap.countries[counter].planes;
			DrawMap.countries[counter].planes = value;
			value = DrawMap.countries[counter].aaa;
			DrawMap.countries[counter].aaa = value;
			value = DrawMap.countries[counter].nukes;
			DrawMap.countries[counter].nukes = value;
			value = DrawMap.countries[counter].playerTeam;
			DrawMap.countries[counter].playerTeam = value;
			value = DrawMap.countries[counter].oldTeam;
			DrawMap.countries[counter].oldTeam = value;
			float point = DrawMap.countries[counter].apointX;
			DrawMap.countries[counter].apointX = point;
			point = DrawMap.countries[counter].apointY;
			DrawMap.countries[counter].apointY = point;
			value = DrawMap.countries[counter].allies;
			DrawMap.countries[counter].allies = value;
			counter++;
		}
	}
	
	/**
	 * Maps a team number to its drawing colour: 0 red, 1 cyan, 2 green, 3 rgb(156,57,0), 4 yellow.
	 * Any other value returns 0, which as an ARGB int is fully transparent.
	 */
	protected static int nationColor(int team){
		int result = 0;
		
		if (team==0){
			result = Color.RED;
		}
		if (team==1){
			result = Color.rgb(0, 255, 255);
		}
		if (team==2){
			result = Color.GREEN;
		}
		if (team==3){
			result = Color.rgb(156, 57, 0);
		}
		if (team==4){
			result = Color.YELLOW;
		}
		
		return result;
	}// end of color convert method
	
	/**
	 * Same mapping as the int version, read from the nation's current team, so a nation that
	 * changes owner changes colour with it.
	 */
	protected static int nationColor(countryProfile nation){
		int result = 0;
		
		if (nation.getPlayerTeam()==0){
			result = Color.RED;
		}
		if (nation.getPlayerTeam()==1){
			result = Color.rgb(0, 255, 255);
		}
		if (nation.getPlayerTeam()==2){
			result = Color.GREEN;
		}
		if (nation.getPlayerTeam()==3){
			result = Color.rgb(156, 57, 0);
		}
		if (nation.getPlayerTeam()==4){
			result = Color.YELLOW;
		}
		
		return result;
	}// end of color convert method
	
	//Order the nations to determine actions for games
	protected void orderNations(){
		DrawMap.showStatus = false;
		DrawMap.displayMessage("Ordering Nations (weakest to strongest)", -1, true);
		for (int counter = 0;counter<13&&running;)DrawMap.countries[counter++].calculateMilitaryPower();
		// Bubble sort over the 12 adjacent pairs. done[i] records whether pair i was in order on
		// the latest pass, and a swap clears it. When counter reaches 12 a pass is over, and
		// sorting stops only if every pair was in order on that pass.
		boolean [] done = new boolean[13];
		boolean completelyDone = false;
		int counter = 0;
		// If running is cleared, the loop exits with sortedOrder only partly sorted.
		while(!completelyDone&&running){
			// Equal powers count as in order, so ties keep their positions and a pass over ties
			// alone still finishes. Example: powers 5 then 3 in slots 0 and 1 are swapped, done[0]
			// goes false, and another pass follows.
			if (DrawMap.countries[sortedOrder[counter]].getMilitaryPower()<=DrawMap.countries[sortedOrder[counter+1]].getMilitaryPower()){
				done[counter] = true;
			}
			else{
				int count2 = sortedOrder[counter];
				sortedOrder[counter]=sortedOrder[counter+1];
				sortedOrder[counter+1]=count2;
				done[counter]=false;
			}
			counter++;
			if (counter==12){
				counter = 0;
				completelyDone = true;
				for(int counter2 = 0;counter2<12&&running;counter2++){
					if (!done[counter2]){
						completelyDone = false;
					}
				}
			}
		}
		DrawMap.showStatus = false;
		return;
	}// end of order nations method
	
	/**
	 * Returns true when every nation off team 4 belongs to one and the same team, and leaves that
	 * team in TotalTeam for run() to colour the win message.
	 */
	protected boolean isGameOver(){
		boolean result = false;
		//test to see if everyone is dead except for one... and then end game mode
		int counter = 0;
		boolean [] gameOverFlags= new boolean[13];
		TotalTeam = 5;
		int TotalTeam2 = 5;
		boolean checked = false;

			// counter is not reset, so only the first pass walks the countries
			for (int counter2 = 0; counter2<2&&running;counter2++){
				for (; counter<13&&running;counter++){
					// A nation's flag ends true if it is on team 4 or on the first player team met
					// in index order. TotalTeam follows the last player team seen and TotalTeam2
					// keeps the first. Example: teams 4, 0, 4, 1 give TotalTeam2 0, the nation on
					// team 1 gets false, and the result is false.
					if (DrawMap.countries[counter].getPlayerTeam()==4){
						gameOverFlags[counter] = true;
					}else gameOverFlags[counter] = false;
					if (!gameOverFlags[counter]) TotalTeam = DrawMap.countries[counter].getPlayerTeam();
					if (TotalTeam!=5&&!checked){
						TotalTeam2 = TotalTeam;
						checked = true;
					}
					if (TotalTeam2==TotalTeam) gameOverFlags[counter] = true;
					if (DrawMap.countries[counter].getPlayerTeam()==4){
						gameOverFlags[counter] = true;
					}
				}	
			}

		boolean allChecked = true;
		// Returns false at the first nation whose flag is false. When no nation has left team 4,
		// every flag is true, the result is true and TotalTeam stays 5.
		for (counter = 0;counter<13&&allChecked;counter++){
			allChecked = true;	
			if (!gameOverFlags[counter]) return result;
		}
		if (allChecked) result = true;
		return result;
	}// end of is game over method
	
	//Attack
	protected void attack(){
		// nuketrue records whether the last completed strike was a nuke, so the alliance check
		// after the loop looks at the right target.
		boolean nuketrue = false;
		DrawMap.showdpad = false;
		// The nuke option is shown only while the attacker still holds at least one nuke.
		if (DrawMap.countries[sortedOrder[sortedCount]].nukes>0){
			OuyaController.ButtonData AButton = OuyaController.getButtonData(OuyaController.BUTTON_A);
			OuyaController.ButtonData UButton = OuyaController.getButtonData(OuyaController.BUTTON_U);
			DrawMap.displayMessage(AButton.buttonName+" to Attack - "+UButton.buttonName+" to Nuke", nationColor(DrawMap.countries[sortedOrder[sortedCount]]), false);
		} else{
			OuyaController.ButtonData AButton = OuyaController.getButtonData(OuyaController.BUTTON_A);
			DrawMap.displayMessage(AButton.buttonName+" to Attack", nationColor(DrawMap.countries[sortedOrder[sortedCount]]), false);
		}
		// Always true for calls from run()'s player branch; the attacker's team number is also the
		// index of its cursor and of the controller allowed to act.
		if (DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()!=4){
			DrawMap.cursor[DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()].startAgain();
			// Busy-waits until a select, a nuke or back stops the cursor. Presses from any other
			// controller are ignored, because each branch compares MapActivity.actionController
			// with the attacker's team.
			while (DrawMap.cursor[DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()].running&&!BACK&&running){
				if (MapActivity.back&&DrawMap.countries[sortedOrder[sortedCount]].playerTeam==MapActivity.actionController){
					BACK = true;
					DrawMap.cursor[DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()].stop();
					nuketrue = false;
				}
				// A conventional attack needs a real country on another team. DrawMap.attack
				// returns the attacker's updated profile, which replaces its entry in
				// DrawMap.countries.
				if (MapActivity.select&&DrawMap.countrySelect!=13&&MapActivity.actionController==DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()&&DrawMap.countries[DrawMap.countrySelect].getPlayerTeam()!=DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()){
					nuketrue = false;
					countrySelect2 = DrawMap.countrySelect;
					OuyaController.ButtonData OButton = OuyaController.getButtonData(OuyaController.BUTTON_O);
					DrawMap.displayMessage("RS to select army. "+ OButton.buttonName+ " to attack", nationColor(DrawMap.countries[sortedOrder[sortedCount]]), false);	
					MapActivity.select = false;
					DrawMap.cursor[DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()].stop();
					DrawMap.countries[sortedOrder[sortedCount]] = DrawMap.attack(countrySelect2, DrawMap.countries[sortedOrder[sortedCount]],true);
					// The target's ally strikes back only if the target has an ally other than the
					// attacker's, the action was not backed out, and after the attack the target
					// shows the attacker's team. The ally runs DrawMap.attack on the same country
					// with false as the last argument; if that country then no longer shows its
					// oldTeam, its alliance is cleared to 13.
					if (DrawMap.countries[countrySelect2].allies!=13&&!BACK&&DrawMap.countries[countrySelect2].allies!=DrawMap.countries[sortedOrder[sortedCount]].allies&&DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()==DrawMap.countries[countrySelect2].getPlayerTeam()){
						int ally = DrawMap.countries[countrySelect2].getAllies();
						DrawMap.displayMessage(DrawMap.countries[ally].getCountryName()+" is retaliating!", nationColor(DrawMap.countries[ally]), true);
						DrawMap.countries[ally] = DrawMap.attack(countrySelect2, DrawMap.countries[ally],false);
						if (DrawMap.countries[countrySelect2].oldTeam!=DrawMap.countries[countrySelect2].getPlayerTeam()){
							DrawMap.countries[countrySelect2].allies = 13;
						}
					}
				}
				// A nuke needs a selected target on another team and at least one nuke in stock;
				// the attacker spends one before DrawMap.nuke runs.
				if (MapActivity.nuke&&DrawMap.nukeCountrySelect!=13&&!(DrawMap.countries[sortedOrder[sortedCount]].nukes==0)&&MapActivity.actionController==DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()&&DrawMap.countries[DrawMap.nukeCountrySelect].getPlayerTeam()!=DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()){
					nuketrue = true;
					nukeCountrySelect2 = DrawMap.nukeCountrySelect;
					DrawMap.showStatus = false;
					DrawMap.countries[sortedOrder[sortedCount]].nukes = DrawMap.countries[sortedOrder[sortedCount]].nukes - 1;
					DrawMap.nuke(nukeCountrySelect2, DrawMap.countries[sortedOrder[sortedCount]]);
					DrawMap.cursor[DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()].stop();
					// Each loss message is computed from the value before subtraction, so it
					// matches the amount removed below.
					DrawMap.displayMessage(DrawMap.countries[nukeCountrySelect2].getCountryName()+": Lost "+(int)(DrawMap.countries[nukeCountrySelect2].infantry*.34f)+" Infantry!", nationColor(DrawMap.countries[nukeCountrySelect2]), true);
					DrawMap.displayMessage(DrawMap.countries[nukeCountrySelect2].getCountryName()+": Lost "+(int)(DrawMap.countries[nukeCountrySelect2].tanks*.34f)+" Tanks!", nationColor(DrawMap.countries[nukeCountrySelect2]), true);
					DrawMap.displayMessage(DrawMap.countries[nukeCountrySelect2].getCountryName()+": Lost "+(int)(DrawMap.countries[nukeCountrySelect2].aaa*.34f)+" AAA!", nationColor(DrawMap.countries[nukeCountrySelect2]), true);
					DrawMap.displayMessage(DrawMap.countries[nukeCountrySelect2].getCountryName()+": Lost "+(int)(DrawMap.countries[nukeCountrySelect2].planes*.34f)+" Fighters!", nationColor(DrawMap.countries[nukeCountrySelect2]), true);
					DrawMap.displayMessage(DrawMap.countries[nukeCountrySelect2].getCountryName()+": Lost "+(int)(DrawMap.countries[nukeCountrySelect2].population*.34f)+"thousand People!", nationColor(DrawMap.countries[nukeCountrySelect2]), true);
					DrawMap.displayMessage(DrawMap.countries[nukeCountrySelect2].getCountryName()+": Lost "+(int)(DrawMap.countries[nukeCountrySelect2].naturalresources*.34f)+" Natural Resources!", nationColor(DrawMap.countries[nukeCountrySelect2]), true);
					// Every listed stock drops by 34 percent, truncated: 50 infantry loses
					// (int)(50*0.34f) = 17 and keeps 33, while a stock of 2 loses 0.
					DrawMap.countries[nukeCountrySelect2].infantry = DrawMap.countries[nukeCountrySelect2].infantry - (int)(DrawMap.countries[nukeCountrySelect2].infantry*.34f);
					DrawMap.countries[nukeCountrySelect2].tanks = DrawMap.countries[nukeCountrySelect2].tanks - (int)(DrawMap.countries[nukeCountrySelect2].tanks*.34f);
					DrawMap.countries[nukeCountrySelect2].aaa = DrawMap.countries[nukeCountrySelect2].aaa - (int)(DrawMap.countries[nukeCountrySelect2].aaa*.34f);
					DrawMap.countries[nukeCountrySelect2].planes = DrawMap.countries[nukeCountrySelect2].planes - (int)(DrawMap.countries[nukeCountrySelect2].planes*.34f);
					DrawMap.countries[nukeCountrySelect2].population = DrawMap.countries[nukeCountrySelect2].population - (int)(DrawMap.countries[nukeCountrySelect2].population*.34f);
					DrawMap.countries[nukeCountrySelect2].naturalresources = DrawMap.countries[nukeCountrySelect2].naturalresources - (int)(DrawMap.countries[nukeCountrySelect2].naturalresources*.34f);
					// If the target has an ally other than the attacker's ally, and that ally
					// holds a nuke, it spends one and nukes the attacker with the same 34 percent
					// losses.
					if ((DrawMap.countries[nukeCountrySelect2].allies!=13)&&(DrawMap.countries[nukeCountrySelect2].allies!=DrawMap.countries[sortedOrder[sortedCount]].allies)){
						int ally = DrawMap.countries[nukeCountrySelect2].getAllies();
						if (DrawMap.countries[ally].nukes>0){
							DrawMap.displayMessage(DrawMap.countries[ally].getCountryName()+" is retaliating!", nationColor(DrawMap.countries[ally]), true);
							DrawMap.showStatus = false;
							DrawMap.countries[ally].nukes = DrawMap.countries[ally].nukes - 1;
							DrawMap.nuke(sortedOrder[sortedCount], DrawMap.countries[ally]);
							DrawMap.displayMessage(DrawMap.countries[sortedOrder[sortedCount]].getCountryName()+": Lost "+(int)(DrawMap.countries[sortedOrder[sortedCount]].infantry*.34f)+" Infantry!", nationColor(DrawMap.countries[sortedOrder[sortedCount]]), true);
							DrawMap.displayMessage(DrawMap.countries[sortedOrder[sortedCount]].getCountryName()+": Lost "+(int)(DrawMap.countries[sortedOrder[sortedCount]].tanks*.34f)+" Tanks!", nationColor(DrawMap.countries[sortedOrder[sortedCount]]), true);
							DrawMap.displayMessage(DrawMap.countries[sortedOrder[sortedCount]].getCountryName()+": Lost "+(int)(DrawMap.countries[sortedOrder[sortedCount]].aaa*.34f)+" AAA!", nationColor(DrawMap.countries[sortedOrder[sortedCount]]), true);
							DrawMap.displayMessage(DrawMap.countries[sortedOrder[sortedCount]].getCountryName()+": Lost "+(int)(DrawMap.countries[sortedOrder[sortedCount]].planes*.34f)+" Fighters!", nationColor(DrawMap.countries[sortedOrder[sortedCount]]), true);
							DrawMap.displayMessage(DrawMap.countries[sortedOrder[sortedCount]].getCountryName()+": Lost "+(int)(DrawMap.countries[sortedOrder[sortedCount]].population*.34f)+"thousand People!", nationColor(DrawMap.countries[sortedOrder[sortedCount]]), true);
							DrawMap.displayMessage(DrawMap.countries[sortedOrder[sortedCount]].getCountryName()+": Lost "+(int)(DrawMap.countries[sortedOrder[sortedCount]].naturalresources*.34f)+" Natural Resources!", nationColor(DrawMap.countries[sortedOrder[sortedCount]]), true);
							DrawMap.countries[sortedOrder[sortedCount]].infantry = DrawMap.countries[sortedOrder[sortedCount]].infantry - (int)(DrawMap.countries[sortedOrder[sortedCount]].infantry*.34f);
							DrawMap.countries[sortedOrder[sortedCount]].tanks = DrawMap.countries[sortedOrder[sortedCount]].tanks - (int)(DrawMap.countries[sortedOrder[sortedCount]].tanks*.34f);
							DrawMap.countries[sortedOrder[sortedCount]].aaa = DrawMap.countries[sortedOrder[sortedCount]].aaa - (int)(DrawMap.countries[sortedOrder[sortedCount]].aaa*.34f);
							DrawMap.countries[sortedOrder[sortedCount]].planes = DrawMap.countries[sortedOrder[sortedCount]].planes - (int)(DrawMap.countries[sortedOrder[sortedCount]].planes*.34f);
							DrawMap.countries[sortedOrder[sortedCount]].population = DrawMap.countries[sortedOrder[sortedCount]].population - (int)(DrawMap.countries[sortedOrder[sortedCount]].population*.34f);
							DrawMap.countries[sortedOrder[sortedCount]].naturalresources = DrawMap.countries[sortedOrder[sortedCount]].naturalresources - (int)(DrawMap.countries[sortedOrder[sortedCount]].naturalresources*.34f);
							// Then, if the attacker has an ally and the two alliances differ, the
							// attacker's ally spends a nuke, when it has one, on the target's
							// ally. One nuke can thus trigger at most two replies.
							if ((DrawMap.countries[sortedOrder[sortedCount]].allies!=13)&&(DrawMap.countries[nukeCountrySelect2].allies!=DrawMap.countries[sortedOrder[sortedCount]].allies)){
								ally = DrawMap.countries[nukeCountrySelect2].getAllies();
								int ally2 = DrawMap.countries[sortedOrder[sortedCount]].allies;
								if (DrawMap.countries[ally2].nukes>0){
									DrawMap.displayMessage(DrawMap.countries[ally2].getCountryName()+" is retaliating!", nationColor(DrawMap.countries[ally2]), true);
									DrawMap.showStatus = false;
									DrawMap.countries[ally2].nukes --;
									DrawMap.nuke(ally, DrawMap.countries[ally2]);
									DrawMap.displayMessage(DrawMap.countries[ally].getCountryName()+": Lost "+(int)(DrawMap.countries[ally].infantry*.34f)+" Infantry!", nationColor(DrawMap.countries[ally]), true);
									DrawMap.displayMessage(DrawMap.countries[ally].getCountryName()+": Lost "+(int)(DrawMap.countries[ally].tanks*.34f)+" Tanks!", nationColor(DrawMap.countries[ally]), true);
									DrawMap.displayMessage(DrawMap.countries[ally].getCountryName()+": Lost "+(int)(DrawMap.countries[ally].aaa*.34f)+" AAA!", nationColor(DrawMap.countries[ally]), true);
									DrawMap.displayMessage(DrawMap.countries[ally].getCountryName()+": Lost "+(int)(DrawMap.countries[ally].planes*.34f)+" Fighters!", nationColor(DrawMap.countries[ally]), true);
									DrawMap.displayMessage(DrawMap.countries[ally].getCountryName()+": Lost "+(int)(DrawMap.countries[ally].population*.34f)+"thousand People!", nationColor(DrawMap.countries[ally]), true);
									DrawMap.displayMessage(DrawMap.countries[ally].getCountryName()+": Lost "+(int)(DrawMap.countries[ally].naturalresources*.34f)+" Natural Resources!", nationColor(DrawMap.countries[ally]), true);
									DrawMap.countries[ally].infantry = DrawMap.countries[ally].infantry - (int)(DrawMap.countries[ally].infantry*.34f);
									DrawMap.countries[ally].tanks = DrawMap.countries[ally].tanks - (int)(DrawMap.countries[ally].tanks*.34f);
									DrawMap.countries[ally].aaa = DrawMap.countries[ally].aaa - (int)(DrawMap.countries[ally].aaa*.34f);
									DrawMap.countries[ally].planes = DrawMap.countries[ally].planes - (int)(DrawMap.countries[ally].planes*.34f);
									DrawMap.countries[ally].population = DrawMap.countries[ally].population - (int)(DrawMap.countries[ally].population*.34f);
									DrawMap.countries[ally].naturalresources = DrawMap.countries[ally].naturalresources - (int)(DrawMap.countries[ally].naturalresources*.34f);
								}
							}
						}
					}
				}
			}
		}
		// attacking your own ally ends the alliance
		if (!BACK){
			// After a nuke, the nuke target replaces the attack target for this check.
			if (nuketrue) countrySelect2 = nukeCountrySelect2;
			// Only a team-4 ally counts here, matching diplomacy(), which only accepts team-4
			// nations as allies.
			if (countrySelect2 == DrawMap.countries[sortedOrder[sortedCount]].allies&&DrawMap.countries[countrySelect2].playerTeam==4){
				DrawMap.countries[sortedOrder[sortedCount]].allies = 13;
				DrawMap.displayMessage("This Alliance is Over!", -1, true);
			}
				
		}	
		DrawMap.showStatus = false;
		// Only a finished action clears checkingoptions and so spends one of the turn's actions.
		if (!BACK) MapActivity.checkingoptions = false;
		return;	
	} // end of Attack method
	
	protected void tradeWindow(){ // this is the interface for trade details
		// All four trade amounts are seen from the acting nation's side: positive means it
		// receives and negative means it gives. They start at 0 and are read back from DrawMap
		// when the player confirms.
		DrawMap.receivemoney = 0;
		DrawMap.receivenr = 0;
		DrawMap.receivenukes = 0;
		DrawMap.receivetech = 0;
		DrawMap.attackselect = 0;
		DrawMap.showTrade = true;
		// Stays open while the screen shows or no click has come; a confirmed deal hides the
		// screen, and back sets BACK, which ends the loop at once.
		while((DrawMap.showTrade||!MapActivity.click)&&!BACK&&running){
		
			if (MapActivity.click&&MapActivity.actionController==DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()){
				// Each amount must be covered by the side that gives it, so receivemoney must lie
				// between minus the acting nation's money and the partner's money. Example: acting
				// nation 500, partner 0, receivemoney -200 passes, leaving 300 and 200.
				if (DrawMap.receivemoney>=(-DrawMap.countries[sortedOrder[sortedCount]].money)&&DrawMap.receivemoney<=DrawMap.countries[countrySelect2].money){
					if (DrawMap.receivenr>=(-DrawMap.countries[sortedOrder[sortedCount]].naturalresources)&&DrawMap.receivenr<=DrawMap.countries[countrySelect2].naturalresources){
						if (DrawMap.receivenukes>=-(DrawMap.countries[sortedOrder[sortedCount]].nukes)&&DrawMap.receivenukes<=DrawMap.countries[countrySelect2].nukes){
								DrawMap.countries[sortedOrder[sortedCount]].naturalresources = DrawMap.countries[sortedOrder[sortedCount]].naturalresources + DrawMap.receivenr;
								DrawMap.countries[sortedOrder[sortedCount]].nukes = DrawMap.countries[sortedOrder[sortedCount]].nukes + DrawMap.receivenukes;
								DrawMap.countries[sortedOrder[sortedCount]].money = DrawMap.countries[sortedOrder[sortedCount]].money + DrawMap.receivemoney;
								// Tech is never taken from either side: a positive receivetech
								// raises the acting nation's level while it is below 5, and a
								// negative one raises the partner's level by its size while the
								// partner is below 5.
								if (DrawMap.countries[sortedOrder[sortedCount]].techlevel<5&&DrawMap.receivetech>0) DrawMap.countries[sortedOrder[sortedCount]].techlevel = DrawMap.countries[sortedOrder[sortedCount]].techlevel + DrawMap.receivetech;
								DrawMap.countries[countrySelect2].naturalresources = DrawMap.countries[countrySelect2].naturalresources - DrawMap.receivenr;
								DrawMap.countries[countrySelect2].nukes = DrawMap.countries[countrySelect2].nukes - DrawMap.receivenukes;
								DrawMap.countries[countrySelect2].money = DrawMap.countries[countrySelect2].money - DrawMap.receivemoney;
								if (DrawMap.countries[countrySelect2].techlevel<5&&DrawMap.receivetech<0) DrawMap.countries[countrySelect2].techlevel = DrawMap.countries[countrySelect2].techlevel - DrawMap.receivetech;
								DrawMap.showTrade = false;
						}else{
							// Any failed check keeps the screen up so the player can change the
							// deal.
							DrawMap.showTrade = true;
						}
					} else{
						DrawMap.showTrade = true;
					}
				} else{
					DrawMap.showTrade = true;
				}
			} else{
				DrawMap.showTrade = true;
			}
			if (MapActivity.back&&DrawMap.countries[sortedOrder[sortedCount]].playerTeam==MapActivity.actionController){
				BACK = true; 
				DrawMap.showTrade = false;
			}
		}// end of while loop
		// Clears click before returning so the confirming press is not read as input by the next
		// prompt; the write is repeated MapActivity.TIMER3 times.
		for(int counter = 0;counter<MapActivity.TIMER3&&running;counter++) MapActivity.click = false;
	}//end of trade windoww loop
	
	// TRADE METHOD below.... just trading stuff!
	protected void trade(){

		DrawMap.showdpad = false;
		OuyaController.ButtonData AButton = OuyaController.getButtonData(OuyaController.BUTTON_A);
		DrawMap.displayMessage("RS & "+AButton.buttonName+" to choose your Trade Partner", nationColor(DrawMap.countries[sortedOrder[sortedCount]]), false);
		// Restarts the acting team's cursor to pick a partner; the loop ends when that cursor
		// stops, either on back or once a partner is chosen and tradeWindow returns.
		DrawMap.cursor[DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()].startAgain();
		while (DrawMap.cursor[DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()].running&&running){
		if (MapActivity.back&&DrawMap.countries[sortedOrder[sortedCount]].playerTeam==MapActivity.actionController){
			DrawMap.cursor[DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()].stop();
			BACK = true;
		}
		// A partner must be unclaimed (team 4) or on the acting nation's own team, so nations of
		// other players cannot be picked.
		if (MapActivity.select&&DrawMap.countrySelect!=13&&MapActivity.actionController==DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()&&(DrawMap.countries[DrawMap.countrySelect].getPlayerTeam()==4||DrawMap.countries[DrawMap.countrySelect].getPlayerTeam()==DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam())){
			OuyaController.ButtonData OButton = OuyaController.getButtonData(OuyaController.BUTTON_O);
			DrawMap.displayMessage("RS to create trade deal. "+ OButton.buttonName+" to confirm", nationColor(DrawMap.countries[sortedOrder[sortedCount]]), false);	
			countrySelect2 = DrawMap.countrySelect;
			MapActivity.select = false;
			DrawMap.cursor[DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()].stop();
			tradeWindow();					
			}
		
		}
		DrawMap.showStatus = false;
		// A backed-out partner choice or deal leaves the action unspent.
		if (!BACK) MapActivity.checkingoptions = false;
		
		
		
	}// end of trade method
	
	// choose a new ally... aka DIPLOMACY!
	protected void diplomacy(){

		DrawMap.showdpad = false;
		OuyaController.ButtonData AButton = OuyaController.getButtonData(OuyaController.BUTTON_A);
		DrawMap.displayMessage("RS & "+AButton.buttonName+" to choose your New Ally", nationColor(DrawMap.countries[sortedOrder[sortedCount]]), false);
		DrawMap.cursor[DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()].startAgain();
		while (DrawMap.cursor[DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()].running&&!BACK&&running){
			if (MapActivity.back&&DrawMap.countries[sortedOrder[sortedCount]].playerTeam==MapActivity.actionController){
				BACK = true;
				DrawMap.cursor[DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()].stop();
			}
			// The new ally must be a team-4 nation with no ally of its own and must not be the
			// acting nation. Only the acting nation's allies field is set; the chosen nation's
			// allies field is not changed here.
			if (MapActivity.select&&DrawMap.countrySelect!=13&&MapActivity.actionController==DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()&&DrawMap.countries[DrawMap.countrySelect].getPlayerTeam()==4&&DrawMap.countries[DrawMap.countrySelect].allies==13&&DrawMap.countrySelect!=sortedOrder[sortedCount]&&DrawMap.countries[sortedOrder[sortedCount]]!=DrawMap.countries[DrawMap.countrySelect]){
				DrawMap.cursor[DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()].stop();
				DrawMap.countries[sortedOrder[sortedCount]].allies = DrawMap.countrySelect;
				DrawMap.displayMessage(DrawMap.countries[sortedOrder[sortedCount]].getCountryName()+" is now allied with "+DrawMap.countries[DrawMap.countrySelect].getCountryName(), nationColor(DrawMap.countries[sortedOrder[sortedCount]]), true);	
				MapActivity.select = false;
			}
		}
		
		DrawMap.showStatus = false;
		if (!BACK) MapActivity.checkingoptions = false;
	}// end of diplomacy method
	
	protected void build(){
		DrawMap.showdpad = false;
		OuyaController.ButtonData OButton = OuyaController.getButtonData(OuyaController.BUTTON_O);
		DrawMap.displayMessage("RS to select units. "+ OButton.buttonName+ " to build.", nationColor(DrawMap.countries[sortedOrder[sortedCount]]), false);
		// The order counts start at 0 for each build; the chosen counts and their costs
		// attackcost, nrcost and popcost are held in DrawMap while showBuild is true.
		DrawMap.attackinf = 0;
		DrawMap.attacktank = 0;
		DrawMap.attackplane = 0;
		DrawMap.attackaaa = 0;
		DrawMap.attackselect = 0;
		DrawMap.attackcost = 0;
		DrawMap.showBuild = true;
		// Ends on an order the nation can afford or on back.
		while(DrawMap.showBuild&&!BACK&&running){
			if (MapActivity.back&&DrawMap.countries[sortedOrder[sortedCount]].playerTeam==MapActivity.actionController){
				BACK = true;
				DrawMap.showBuild = false;
			}
			if (MapActivity.click&&MapActivity.actionController==DrawMap.countries[sortedOrder[sortedCount]].getPlayerTeam()){
				// The order is applied only if money, natural resources and population each cover
				// their cost; otherwise the window stays open and the click has no effect. Units
				// are added and costs deducted in one step.
				if (DrawMap.attackcost<=DrawMap.countries[sortedOrder[sortedCount]].money&&DrawMap.nrcost<=DrawMap.countries[sortedOrder[sortedCount]].naturalresources&&DrawMap.popcost<=DrawMap.countries[sortedOrder[sortedCount]].population){
					DrawMap.showBuild = false;
					MapActivity.click = false;
					DrawMap.countries[sortedOrder[sortedCount]].infantry = DrawMap.countries[sortedOrder[sortedCount]].infantry + DrawMap.attackinf;
					DrawMap.countries[sortedOrder[sortedCount]].tanks = DrawMap.countries[sortedOrder[sortedCount]].tanks + DrawMap.attacktank;
					DrawMap.countries[sortedOrder[sortedCount]].planes = DrawMap.countries[sortedOrder[sortedCount]].planes + DrawMap.attackplane;
					DrawMap.countries[sortedOrder[sortedCount]].aaa = DrawMap.countries[sortedOrder[sortedCount]].aaa + DrawMap.attackaaa;
					DrawMap.countries[sortedOrder[sortedCount]].money = DrawMap.countries[sortedOrder[sortedCount]].money - DrawMap.attackcost;
					DrawMap.countries[sortedOrder[sortedCount]].naturalresources = DrawMap.countries[sortedOrder[sortedCount]].naturalresources - DrawMap.nrcost;
					DrawMap.countries[sortedOrder[sortedCount]].population = DrawMap.countries[sortedOrder[sortedCount]].population - DrawMap.popcost;
				}// end of ok to build statement
			}// end of click check
		}// end of loop
		// Leaves click cleared, as tradeWindow does, so the confirming press is not counted again.
		for(int counter = 0;counter<MapActivity.TIMER3&&running;counter++) MapActivity.click = false;
		DrawMap.showStatus = false;
		if (!BACK) MapActivity.checkingoptions = false;
	}// end of build method
	
	/**
	 * Spends a computer nation's turn on units. techlevel picks the unit kinds: 4 or more buys
	 * infantry, tanks, AAA and planes, 3 drops planes, 2 keeps infantry and AAA, 1 buys infantry
	 * alone, and any lower level buys nothing. Each pass tries one unit of each kind, units are
	 * added at once, and the running totals are deducted at the end.
	 */
	protected void AIBuild(){
		int infincrease = 0;
		int tankincrease = 0;
		int aaaincrease = 0;
		int planeincrease = 0;
		// moneycount, nrcount and popcount are the costs committed so far; each purchase test
		// compares the nation's stock with these totals plus the next unit.
		int moneycount = 0;
		int popcount = 0;
		int nrcount = 0;
		boolean purchase = false;
		
		if (DrawMap.countries[sortedOrder[sortedCount]].techlevel>=4){
			while (!purchase&&running){
				// Each unit bought takes one resource. A pass that buys nothing leaves every count as
				// it was, so no later pass could buy anything either, and the build ends.
				int boughtBefore = nrcount;
				// Buying needs the money, one more unit within (int)(rpt*naturalresources), and
				// population above the committed amount plus a margin (10 for infantry). Example:
				// rpt 0.5 and 7 resources allow (int)3.5 = 3 units; at techlevel 4, with ample
				// money and people, the first pass buys infantry, a tank and AAA, the plane test
				// needs 4 and fails, and the loop then stops.
				if (DrawMap.countries[sortedOrder[sortedCount]].money>=(moneycount+DrawMap.infcost)&&(int) (rpt*DrawMap.countries[sortedOrder[sortedCount]].naturalresources)>=(nrcount+1)&&(DrawMap.countries[sortedOrder[sortedCount]].population>(popcount+10))){
					DrawMap.countries[sortedOrder[sortedCount]].infantry =  DrawMap.countries[sortedOrder[sortedCount]].infantry + 1;
					moneycount = moneycount + DrawMap.infcost;
					nrcount++;
					popcount = popcount + 3;
					infincrease = infincrease + 1;
				}	
				if (DrawMap.countries[sortedOrder[sortedCount]].money>=(moneycount+DrawMap.tankcost)&&(int) (rpt*DrawMap.countries[sortedOrder[sortedCount]].naturalresources)>=(nrcount+1)&&(DrawMap.countries[sortedOrder[sortedCount]].population>(popcount+2))){
					DrawMap.countries[sortedOrder[sortedCount]].tanks =  DrawMap.countries[sortedOrder[sortedCount]].tanks + 1;
					moneycount = moneycount + DrawMap.tankcost;
					nrcount++;
					popcount = popcount + 2;
					tankincrease = tankincrease + 1;
				}
				if (DrawMap.countries[sortedOrder[sortedCount]].money>=(moneycount+DrawMap.aaacost)&&(int) (rpt*DrawMap.countries[sortedOrder[sortedCount]].naturalresources)>=(nrcount+1)&&(DrawMap.countries[sortedOrder[sortedCount]].population>(popcount+3))){
					DrawMap.countries[sortedOrder[sortedCount]].aaa =  DrawMap.countries[sortedOrder[sortedCount]].aaa + 1;
					moneycount = moneycount + DrawMap.aaacost;
					nrcount++;
					popcount = popcount + 3;
					aaaincrease = aaaincrease + 1;
				}
				if (DrawMap.countries[sortedOrder[sortedCount]].money>=(moneycount+DrawMap.planecost)&&(int) (rpt*DrawMap.countries[sortedOrder[sortedCount]].naturalresources)>=(nrcount+1)&&(DrawMap.countries[sortedOrder[sortedCount]].population>(popcount+2))){
					DrawMap.countries[sortedOrder[sortedCount]].planes =  DrawMap.countries[sortedOrder[sortedCount]].planes + 1;
					moneycount = moneycount + DrawMap.planecost;
					nrcount++;
					popcount = popcount + 2;
					planeincrease = planeincrease + 1;
				}
				if(nrcount==boughtBefore||!(DrawMap.countries[sortedOrder[sortedCount]].money>=(moneycount+DrawMap.infcost)&&(int) (rpt*DrawMap.countries[sortedOrder[sortedCount]].naturalresources)>=(nrcount+1)&&(DrawMap.countries[sortedOrder[sortedCount]].population>(popcount+2)))){
					purchase = true;
				}
			}
		}	
		
		if (DrawMap.countries[sortedOrder[sortedCount]].techlevel==3){
			while (!purchase&&running){
				int boughtBefore = nrcount;
				if (DrawMap.countries[sortedOrder[sortedCount]].money>=(moneycount+DrawMap.infcost)&&(int) (rpt*DrawMap.countries[sortedOrder[sortedCount]].naturalresources)>=(nrcount+1)&&(DrawMap.countries[sortedOrder[sortedCount]].population>(popcount+10))){
					DrawMap.countries[sortedOrder[sortedCount]].infantry =  DrawMap.countries[sortedOrder[sortedCount]].infantry + 1;
					moneycount = moneycount + DrawMap.infcost;
					nrcount++;
					popcount = popcount + 3;
					infincrease = infincrease + 1;
				}	
				if (DrawMap.countries[sortedOrder[sortedCount]].money>=(moneycount+DrawMap.tankcost)&&(int) (rpt*DrawMap.countries[sortedOrder[sortedCount]].naturalresources)>=(nrcount+1)&&(DrawMap.countries[sortedOrder[sortedCount]].population>(popcount+2))){
					DrawMap.countries[sortedOrder[sortedCount]].tanks =  DrawMap.countries[sortedOrder[sortedCount]].tanks + 1;
					moneycount = moneycount + DrawMap.tankcost;
					nrcount++;
					popcount = popcount + 2;
					tankincrease = tankincrease + 1;
				}
				if (DrawMap.countries[sortedOrder[sortedCount]].money>=(moneycount+DrawMap.aaacost)&&(int) (rpt*DrawMap.countries[sortedOrder[sortedCount]].naturalresources)>=(nrcount+1)&&(DrawMap.countries[sortedOrder[sortedCount]].population>(popcount+3))){
					DrawMap.countries[sortedOrder[sortedCount]].aaa =  DrawMap.countries[sortedOrder[sortedCount]].aaa + 1;
					moneycount = moneycount + DrawMap.aaacost;
					nrcount++;
					popcount = popcount + 3;
					aaaincrease = aaaincrease + 1;
				}
				if(nrcount==boughtBefore||!(DrawMap.countries[sortedOrder[sortedCount]].money>=(moneycount+DrawMap.infcost)&&(int) (rpt*DrawMap.countries[sortedOrder[sortedCount]].naturalresources)>=(nrcount+1)&&(DrawMap.countries[sortedOrder[sortedCount]].population>(popcount+2)))){
					purchase = true;
				}
			}
		}
		if (DrawMap.countries[sortedOrder[sortedCount]].techlevel==2){
			while (!purchase&&running){
				int boughtBefore = nrcount;
				if (DrawMap.countries[sortedOrder[sortedCount]].money>=(moneycount+DrawMap.infcost)&&(int) (rpt*DrawMap.countries[sortedOrder[sortedCount]].naturalresources)>=(nrcount+1)&&(DrawMap.countries[sortedOrder[sortedCount]].population>(popcount+10))){
					DrawMap.countries[sortedOrder[sortedCount]].infantry =  DrawMap.countries[sortedOrder[sortedCount]].infantry + 1;
					moneycount = moneycount + DrawMap.infcost;
					nrcount++;
					popcount = popcount + 3;
					infincrease = infincrease + 1;
				}	
				if (DrawMap.countries[sortedOrder[sortedCount]].money>=(moneycount+DrawMap.aaacost)&&(int) (rpt*DrawMap.countries[sortedOrder[sortedCount]].naturalresources)>=(nrcount+1)&&(DrawMap.countries[sortedOrder[sortedCount]].population>(popcount+3))){
					DrawMap.countries[sortedOrder[sortedCount]].aaa =  DrawMap.countries[sortedOrder[sortedCount]].aaa + 1;
					moneycount = moneycount + DrawMap.aaacost;
					nrcount++;
					popcount = popcount + 3;
					aaaincrease = aaaincrease + 1;
				}
				if(nrcount==boughtBefore||!(DrawMap.countries[sortedOrder[sortedCount]].money>=(moneycount+DrawMap.infcost)&&(int) (rpt*DrawMap.countries[sortedOrder[sortedCount]].naturalresources)>=(nrcount+1)&&(DrawMap.countries[sortedOrder[sortedCount]].population>(popcount+3)))){
					purchase = true;
				}
			}
		}
		if (DrawMap.countries[sortedOrder[sortedCount]].techlevel==1){
			while (!purchase&&running){
				if (DrawMap.countries[sortedOrder[sortedCount]].money>=(moneycount+DrawMap.infcost)&&(int) (rpt*DrawMap.countries[sortedOrder[sortedCount]].naturalresources)>=(nrcount+1)&&(DrawMap.countries[sortedOrder[sortedCount]].population>(popcount+10))){
					DrawMap.countries[sortedOrder[sortedCount]].infantry =  DrawMap.countries[sortedOrder[sortedCount]].infantry + 1;
					moneycount = moneycount + DrawMap.infcost;
					nrcount++;
					popcount = popcount + 3;
					infincrease = infincrease + 1;
				}	
				// The single-kind loop needs no boughtBefore check: its stop test is the same as
				// its only purchase test, so a pass that cannot buy ends it.
				if(!(DrawMap.countries[sortedOrder[sortedCount]].money>=(moneycount+DrawMap.infcost)&&(int) (rpt*DrawMap.countries[sortedOrder[sortedCount]].naturalresources)>=(nrcount+1)&&(DrawMap.countries[sortedOrder[sortedCount]].population>(popcount+10)))){
					purchase = true;
				}
			}
		}
		// Committed totals are deducted once after the loops, since units were already added one
		// by one. At techlevel 0 every total is 0 and nothing changes.
		DrawMap.countries[sortedOrder[sortedCount]].money = DrawMap.countries[sortedOrder[sortedCount]].money - moneycount;
		DrawMap.countries[sortedOrder[sortedCount]].naturalresources = DrawMap.countries[sortedOrder[sortedCount]].naturalresources - nrcount;
		DrawMap.countries[sortedOrder[sortedCount]].population = DrawMap.countries[sortedOrder[sortedCount]].population - popcount;
		
		// Every count is reported even when it is 0, in yellow, the colour nationColor gives team
		// 4.
		DrawMap.displayMessage(DrawMap.countries[sortedOrder[sortedCount]].getCountryName()+" has built "+infincrease + " infantry", Color.YELLOW, true);
		DrawMap.displayMessage(DrawMap.countries[sortedOrder[sortedCount]].getCountryName()+" has built "+aaaincrease + " AAA", Color.YELLOW, true);
		DrawMap.displayMessage(DrawMap.countries[sortedOrder[sortedCount]].getCountryName()+" has built "+tankincrease + " Tank(s)", Color.YELLOW, true);
		DrawMap.displayMessage(DrawMap.countries[sortedOrder[sortedCount]].getCountryName()+" has built "+planeincrease + " Attack-Fighter(s)", Color.YELLOW, true);// end of building...
	}// end of AIBuild Method
	
	/**
	 * Start-of-turn income for the nation at sortedOrder[sortedCount]: money grows by population,
	 * then population grows by 5 percent truncated, then resources grow by their income. Example:
	 * population 250 adds 250 money, then (int)(250*0.05f) = 12 people, giving 262.
	 */
	protected void TAX(){
		DrawMap.showdpad = false;	
		DrawMap.displayMessage(DrawMap.countries[sortedOrder[sortedCount]].getCountryName()+"'s Taxes: "+DrawMap.countries[sortedOrder[sortedCount]].population*1+" thousand", nationColor(DrawMap.countries[sortedOrder[sortedCount]]), true);
		DrawMap.countries[sortedOrder[sortedCount]].money = DrawMap.countries[sortedOrder[sortedCount]].money + DrawMap.countries[sortedOrder[sortedCount]].population*1;
		DrawMap.displayMessage(DrawMap.countries[sortedOrder[sortedCount]].getCountryName()+"'s New Workforce: "+(int)(DrawMap.countries[sortedOrder[sortedCount]].population*0.05f)+" thousand", nationColor(DrawMap.countries[sortedOrder[sortedCount]]), true);
		DrawMap.countries[sortedOrder[sortedCount]].population = DrawMap.countries[sortedOrder[sortedCount]].population + (int)(DrawMap.countries[sortedOrder[sortedCount]].population*0.05f);
		DrawMap.displayMessage(DrawMap.countries[sortedOrder[sortedCount]].getCountryName()+"'s Harvested Resources: "+DrawMap.countries[sortedOrder[sortedCount]].naturalresourcesincome, nationColor(DrawMap.countries[sortedOrder[sortedCount]]), true);
		DrawMap.countries[sortedOrder[sortedCount]].naturalresources = DrawMap.countries[sortedOrder[sortedCount]].naturalresources + DrawMap.countries[sortedOrder[sortedCount]].naturalresourcesincome;
		DrawMap.showStatus = false;	
		// Clearing checkingoptions here does not cut a player's turn short, because run() sets it
		// again before each action.
		MapActivity.checkingoptions = false;
	}// end of taxing the people of each nation method
	
	//INTERNAL METHOD
	protected void countSorted(){
		// Reordering at each wrap means every round's order reflects the military power left after
		// the previous round.
		sortedCount++;
		if (sortedCount==13){
			sortedCount=0;
			orderNations();
		}	
	}// end of count sorted method
	
	//THREADING METHOD PROTECTED
	protected static void resume(){
		// Starts a fresh thread on DrawMap.thisGame, and run() begins again from the top:
		// sortedOrder is rebuilt and reordered, but sortedCount and GameOver keep their values.
		// With canpurchase false, the claim phase is skipped.
		running = true;
    	gamePlay = new Thread(DrawMap.thisGame);
    	gamePlay.start();
	}// end of threading method
	
	protected static void stop(){
		// Every loop in run() and the methods it calls polls running, so clearing it lets the
		// thread finish, and join then blocks the caller until it has. If the wait is interrupted,
		// the trace is printed and stop returns without waiting further.
		running = false;
		try {
			gamePlay.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}// end of threading method
	
}// end of class
