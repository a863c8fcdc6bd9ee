package com.teltevia.icbm;

/**
 * Holds one country's live stats plus "a"-prefixed checkpoint copies of most of them. Only the
 * copies are saved.
 */
public class countryProfile {
	int money, population, naturalresources, naturalresourcesincome, 
	amoney, apopulation, anaturalresources, anaturalresourcesincome;
	int techlevel, atechlevel;
	int infantry, tanks, planes, aaa, nukes;//military
	// Checkpoint copies of the military values, written out by saveCountryData
	int ainfantry, atanks, aplanes, aaaa, anukes;
	String countryName, acountryName;
	int militaryPower;
	int playerTeam = 4;
	
	int oldTeam = 4;//Default for switching sides

	int allies = 13;
	
	int aplayerTeam = 4;
	int aallies = 13;
	
	/**
	 * Unlike the other "a" fields, these are live map coordinates with no unprefixed pair. Neither
	 * makeCheckpoint nor saveCountryData touches them.
	 */
	float apointX, apointY;
	
	public countryProfile(int cash, int people, int nr, int tech,
			int infantryCount, int tankCount, int planeCount, int artillery, int icbm, String title, 
			float pointX, float pointY){ //Constructor to set country stats.
		money = cash;
		population = people;
		// Here nr fills both the stock and the income. The longer constructor takes them
		// separately.
		naturalresources = nr;
		naturalresourcesincome = nr;
		techlevel = tech;
		infantry = infantryCount;
		tanks = tankCount;
		planes = planeCount;
		aaa = artillery;
		countryName = title;
		nukes = icbm;
		apointX = pointX;
		apointY = pointY;
		allies = 13;
	}
	/**
	 * Constructor also setting natural resources, allies, player team and old team.
	 */
	public countryProfile(int cash, int people, int nr, int tech,
			int infantryCount, int tankCount, int planeCount, int artillery, int icbm, String title, 
			float pointX, float pointY, int resources, int ally, int team, int previousTeam){ //Constructor to set country stats.
		money = cash;
		population = people;
		naturalresources = resources;
		naturalresourcesincome = nr;
		techlevel = tech;
		infantry = infantryCount;
		tanks = tankCount;
		planes = planeCount;
		aaa = artillery;
		countryName = title;
		nukes = icbm;
		apointX = pointX;
		apointY = pointY;
		allies = ally;
		playerTeam = team;
		oldTeam = previousTeam;
	}
	// Copies the current values into the checkpoint fields.
	protected void makeCheckpoint(){
		// oldTeam, militaryPower and the coordinates get no checkpoint copy.
		amoney = money;
		apopulation = population;
		anaturalresources = naturalresources;
		anaturalresourcesincome = naturalresourcesincome;
		atechlevel = techlevel;
		ainfantry = infantry;
		atanks = tanks;
		aplanes = planes;
		aaaa = aaa;
		anukes = nukes;
		acountryName = countryName;
		aplayerTeam = playerTeam;
		aallies = allies;
	}

	/**
	 * Save game data
	 */
	protected void saveCountryData() {
		// This writes the checkpoint fields, not the live ones, so call makeCheckpoint first to
		// save the current state. Keys are the live name plus a suffix, so "Peru" gives
		// "Perumoney". Numbers are stored as decimal strings.
		MapActivity.ouyaFacade.putGameData(countryName+"name", acountryName);
		MapActivity.ouyaFacade.putGameData(countryName+"money", ""+amoney);
		MapActivity.ouyaFacade.putGameData(countryName+"population", ""+apopulation);
		MapActivity.ouyaFacade.putGameData(countryName+"naturalresources", ""+anaturalresources);
		MapActivity.ouyaFacade.putGameData(countryName+"naturalresourcesincome", ""+anaturalresourcesincome);
		MapActivity.ouyaFacade.putGameData(countryName+"techlevel", ""+atechlevel);
		MapActivity.ouyaFacade.putGameData(countryName+"infantry", ""+ainfantry);
		MapActivity.ouyaFacade.putGameData(countryName+"tanks", ""+atanks);
		MapActivity.ouyaFacade.putGameData(countryName+"planes", ""+aplanes);
		MapActivity.ouyaFacade.putGameData(countryName+"aaa", ""+aaaa);
		MapActivity.ouyaFacade.putGameData(countryName+"nukes", ""+anukes);
		MapActivity.ouyaFacade.putGameData(countryName+"playerTeam", ""+aplayerTeam);
		MapActivity.ouyaFacade.putGameData(countryName+"allies", ""+aallies);
	}
	
	/**
	 * Getter for the team the player is on.
	 * @return Value representing Player Team
	 */
	protected int getPlayerTeam(){
		return playerTeam;
	}

	protected void setPlayerTeam(int team){
		playerTeam = team;
	}
	
	/**
	 * Sets player team and old team.
	 * @param team representing a value of Player Team
	 * @param switchOldTeam allows ya to switch oldTeams.
	 */
	protected void setPlayerTeam(int team, boolean switchOldTeam){
		if(switchOldTeam){
			// This must run before the assignment below, or oldTeam would get the new team.
			oldTeam = playerTeam;
		}
		playerTeam = team;
	}
	
	protected void calculateMilitaryPower(){
		// This is an unweighted count. For example, 10 infantry, 5 tanks, 3 planes, 2 aaa and 1
		// nuke give 21.
		militaryPower = infantry+planes+aaa+nukes+tanks;
	}
	
	protected int getMilitaryPower(){
		// The value is 0 until calculateMilitaryPower runs, and it goes stale after any unit
		// change until it runs again.
		return militaryPower;
	}
	
	protected String getCountryName(){
		return countryName;
	}
	
	protected float getApointX() {
		return apointX;
	}

	protected void setApointX(float apointX) {
		this.apointX = apointX;
	}

	protected float getApointY() {
		return apointY;
	}

	protected void setApointY(float apointY) {
		this.apointY = apointY;
	}
	
	protected int getAllies(){
		return allies;
	}

}
