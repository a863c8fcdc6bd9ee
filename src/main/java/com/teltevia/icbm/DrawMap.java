/*
 * Draws and runs the world-map screen of a turn-based strategy game on a SurfaceView, with
 * thirteen nations plus a zeroed placeholder at index 13 held in the static countries array. The
 * constructor builds the nations from defaults or from saved game data and then starts a
 * background thread. That thread repeatedly paints a whole frame into an off-screen bitmap through
 * drawOnBuffer and copies it to the surface; pause and resume stop and restart it. Callers outside
 * the loop steer the picture through static fields: flags such as attack, fightbattle, showBuild,
 * showTrade and showStatus choose which panel is painted, and counters such as attackinf or
 * receivetech hold the values shown. attack, fightbattle and displayMessage play out a battle on
 * the caller's thread, busy-waiting on counters and on MapActivity's controller flags so each
 * result stays on screen while the loop keeps drawing. nuke starts a missile that movenuke then
 * steps across the map one frame at a time.
 */
package com.teltevia.icbm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

import tv.ouya.console.api.OuyaController;

/**
 * Runnable so this same view is the body of the render thread; thisMap keeps the instance
 * reachable from the static pause and resume, which need it to build a new Thread.
 */
public class DrawMap extends SurfaceView implements Runnable {
    float posX;
    float posY;
    boolean maploaded = false;
    /**
     * Offsets from a nation's label corner to its anchor point, the spot where its counts and
     * missiles are drawn, scaled to the screen: widthTV 1920 and heightTV 1080 give addx 150 and
     * addy 150. Both are read during field initialisation, so MapActivity's sizes must be set
     * before the view is constructed.
     */
    float addx = MapActivity.widthTV / 12.8F;
    float addy = MapActivity.heightTV / 7.2F;
    SurfaceHolder surface;
    Paint paint;
    /**
     * Static so the static pause and resume can join or replace the thread; it holds whichever
     * loop thread was started last.
     */
    static Thread gameloop = null;
    static DrawMap thisMap;
    /**
     * Off-screen frame that drawOnBuffer repaints and run copies to the surface on each pass of
     * the loop.
     */
    Bitmap bufferBitmap;
    /**
     * Unit counts for the force being built, sent or fought with: showBuild and showAttack display
     * them, attack sets or resets them, and fightbattle lowers them as the attacker takes losses,
     * so after a battle they hold the survivors.
     */
    static int attackinf;
    static int attacktank;
    static int attackplane;
    static int attackaaa;
    /**
     * Trade offer amounts, positive for what the current nation receives and negative for what it
     * gives, matching the "Receive(+)/Give(-)" heading; showTrade clamps them every frame and,
     * between different teams, derives receivemoney from the other three.
     */
    static int receivemoney;
    /**
     * Money price of the current build or attack selection, recomputed each frame by showBuild or
     * showAttack; attack reads it to refuse a force the aggressor can't pay for and later
     * subtracts it from the aggressor's money.
     */
    static int attackcost;
    static int receivenr;
    static int receivetech;
    static int receivenukes;
    /**
     * Starts on 13, the placeholder slot, so no real nation is selected as a target.
     */
    static int nukeCountrySelect = 13;
    /**
     * Highlighted row on the build, trade and attack panels, 0 to 3 from top to bottom; showBuild
     * and showTrade move it past rows the current tech level locks, using MapActivity.dpadup to
     * know the direction of travel.
     */
    static int attackselect;
    static Random rand;
    /**
     * Set when the attacker retreats inside displayMessage; fightbattle tests it only at the top
     * of each round, so the rest of the current round still fires.
     */
    static boolean endbattle;
    /**
     * Money price of one unit of each type, on the build and attack screens and in the AI's build.
     */
    static final int infcost = 5000;
    static final int tankcost = 15000;
    static final int planecost = 30000;
    static final int aaacost = 10000;
    /**
     * Natural-resource and population price of the build selection, recomputed with attackcost in
     * showBuild.
     */
    static int nrcost;
    static int popcost;
    /**
     * Row indexes, 0 infantry, 1 tanks, 2 fighters, 3 AAA, that showBattle paints blue for the
     * unit type now firing and red for the type just hit; 4 matches no row and so highlights
     * nothing.
     */
    static int attackshooter;
    static int defenseshooter;
    static int attackhit;
    static int defensehit;
    /**
     * Screen rectangles for the thirteen name labels, placed in the constructor and painted by
     * showLabels.
     */
    static RectF canadaLsize;
    static RectF usaLsize;
    static RectF southamericaLsize;
    static RectF westerneuropeLsize;
    static RectF easterneuropeLsize;
    static RectF australiaLsize;
    static RectF northeastasiaLsize;
    static RectF northwestasiaLsize;
    static RectF southasiaLsize;
    static RectF middleeastLsize;
    static RectF centralafricaLsize;
    static RectF westafricaLsize;
    static RectF southafricaLsize;
    /**
     * Cleared whenever a panel is open and set again when none is; drawOnBuffer decides this after
     * the labels are drawn, so a change shows on the following frame.
     */
    static boolean showlabel = true;
    static Canvas bufferCanvas;
    /**
     * One cursor slot per controller; the constructor decides from menuSelection and the save flag
     * which are created and which are stopped.
     */
    public static circleCursor[] cursor = new circleCursor[4];
    public static IntelCursor intelCursor;
    /**
     * Slots 0 to 12 are the playable nations; slot 13 is a zeroed entry named "none" used wherever
     * no nation applies, such as an ally index of 13 or the default target.
     */
    public static countryProfile[] countries = new countryProfile[14];
    static boolean showinfo = false;
    static boolean showdpad = false;
    RectF infoWindow;
    static RectF infoCloseButton;
    /**
     * Read and written outside this view; nothing here uses it.
     */
    static int countrySelect = 0;
    static int statusCountrySelect;
    public static GameMode thisGame;
    /**
     * Missile state: while nukeattack is set the dot at nukex,nukey steps toward nuke2x,nuke2y
     * each frame, then explodenuke grows a circle at the target whose radius is explodenum.
     */
    static boolean nukeattack = false;
    static int explodenum;
    static boolean explodenuke = false;
    static float nukex;
    static float nukey;
    static float nuke2x;
    static float nuke2y;
    /**
     * Last real nation shown by showInfo, kept separately for the info view (nationNumber2) and
     * the self-status view (nationNumber3) so that being handed index 13 keeps the previous nation
     * on screen.
     */
    static int nationNumber2;
    static int nationNumber3;
    /**
     * Status-line state: while showStatus is set drawOnBuffer paints message in messageColor near
     * the bottom, on top of everything else.
     */
    public static boolean showStatus = false;
    public static String message = null;
    public static int messageColor = Color.WHITE;
    /**
     * Set by attack for the length of a battle; it makes drawOnBuffer paint showBattle and makes
     * displayMessage offer the attacker a retreat.
     */
    public static boolean fightbattle = false;
    public static boolean showBuild = false;
    public static boolean showTrade = false;
    /**
     * While set, drawOnBuffer paints the attack panel and attack keeps spinning, waiting for the
     * aggressor to confirm or back out.
     */
    static boolean attack = false;
    /**
     * Safe-area rectangle that the map art is stretched into.
     */
    RectF playable;
    /**
     * Sides of the current attack screen or battle, set by attack; showAttack and showBattle
     * dereference them, so those panels depend on attack having assigned both first.
     */
    static countryProfile aggressor = null;
    static countryProfile defender = null;
    /**
     * True for a battle started with switchOldTeam false; it removes the retreat hint and makes
     * displayMessage use the plain timed wait.
     */
    static boolean dontallowRetreat = false;
    /**
     * Source rectangle: map and nation overlay bitmaps are sampled from their 960x540 top-left
     * region and scaled into playable.
     */
    Rect mapsize;
    /**
     * Source rectangle for label bitmaps, 200 by 50.
     */
    Rect labelsize;
    /**
     * Sets up a game from scratch or from saved data, builds the drawing surfaces and panel
     * rectangles, creates the cursors and GameMode, then starts the render loop.
     */
    public DrawMap(Context context) {
        super(context);
        // Defaults are built even for a saved game, because the load loop below takes each
        // nation's name and anchor point from them.
        assignCountries();
        if (!MainActivity.fromSave) {
            // canpurchase is true only for a fresh game; while it is false drawOnBuffer shows the
            // turn-order list.
            MapActivity.canpurchase = true;
        } else {
            MapActivity.canpurchase = false;
            // Saved values are stored as text and parsed with Integer.parseInt, so a missing or
            // non-numeric entry throws NumberFormatException and construction stops.
            MainActivity.menuSelection = Integer.parseInt(MapActivity.ouyaFacade.getGameData("players"));
            MainActivity.infsuccess = Integer.parseInt(MapActivity.ouyaFacade.getGameData("infsuccess"));
            MainActivity.tankattack = Integer.parseInt(MapActivity.ouyaFacade.getGameData("tankattack"));
            MainActivity.apt = Integer.parseInt(MapActivity.ouyaFacade.getGameData("apt"));
            MainActivity.rpt = Integer.parseInt(MapActivity.ouyaFacade.getGameData("rpt"));
            // Each key is the nation's name followed by the field name, for example the "money"
            // entry of "Canada"; slots 0 to 12 are replaced and the placeholder at 13 is kept.
            for(int counter = 0; counter < 13; counter++) {
                    String name = countries[counter].getCountryName();
                    float pointx = countries[counter].getApointX();
                    float pointy = countries[counter].getApointY();
                    String money = MapActivity.ouyaFacade.getGameData(name + "money");
                    String population = MapActivity.ouyaFacade.getGameData(name + "population");
                    String naturalresourcesincome = MapActivity.ouyaFacade.getGameData(name + "naturalresourcesincome");
                    String techlevel = MapActivity.ouyaFacade.getGameData(name + "techlevel");
                    String infantry = MapActivity.ouyaFacade.getGameData(name + "infantry");
                    String tanks = MapActivity.ouyaFacade.getGameData(name + "tanks");
                    String planes = MapActivity.ouyaFacade.getGameData(name + "planes");
                    String aaa = MapActivity.ouyaFacade.getGameData(name + "aaa");
                    String nukes = MapActivity.ouyaFacade.getGameData(name + "nukes");
                    String naturalresources = MapActivity.ouyaFacade.getGameData(name + "naturalresources");
                    String allies = MapActivity.ouyaFacade.getGameData(name + "allies");
                    String playerTeam = MapActivity.ouyaFacade.getGameData(name + "playerTeam");
                    countries[counter] = new countryProfile(Integer.parseInt(money), Integer.parseInt(population),
                            Integer.parseInt(naturalresourcesincome), Integer.parseInt(techlevel),
                            Integer.parseInt(infantry), Integer.parseInt(tanks),
                            Integer.parseInt(planes), Integer.parseInt(aaa),
                            Integer.parseInt(nukes), name, pointx,
                            pointy, Integer.parseInt(naturalresources),
                            Integer.parseInt(allies), Integer.parseInt(playerTeam),
                            4);
            }
        }
        surface = getHolder();
        // The surface buffer is fixed at 1920x1080 and scaled to the view; run copies bufferBitmap
        // at 0,0 unscaled, so the image fills the surface exactly when widthTV and heightTV match
        // that size.
        surface.setFixedSize(1920, 1080);
        paint = new Paint();
        paint.setAntiAlias(true);
        bufferBitmap = Bitmap.createBitmap(MapActivity.widthTV, MapActivity.heightTV, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(bufferBitmap);
        playable = new RectF(MapActivity.leftTV, MapActivity.topTV, MapActivity.rightTV, MapActivity.bottomTV);
        mapsize = new Rect(0,0,960,540);
        // Label size as a share of the screen: 1920x1080 gives labelX 192 and labelY 1080 / 22 =
        // 49 after integer division.
        int labelY = MapActivity.heightTV / 22;
        int labelX = MapActivity.widthTV / 10;
        // Panel area for the info, build, trade, attack and battle screens: the full width of the
        // safe area, from topTV down to topTV plus half of bottomTV.
        infoWindow = new RectF(MapActivity.leftTV, MapActivity.topTV,
                MapActivity.rightTV, MapActivity.topTV + MapActivity.bottomTV / 2.0F);
        // A 100-pixel-high yellow button just under infoWindow, running from three quarters of
        // rightTV to rightTV.
        infoCloseButton = new RectF(MapActivity.rightTV - MapActivity.rightTV / 4.0F,
                MapActivity.topTV + MapActivity.bottomTV / 2.0F, MapActivity.rightTV,
                100.0F + MapActivity.topTV + MapActivity.bottomTV / 2.0F);
        labelsize = new Rect(0 ,0, 200, 50);
        // Each label corner sits at a fraction of the safe area through posX and posY;
        // assignCountries uses mostly the same fractions, shifted by addx and addy, for the anchor
        // points.
        canadaLsize = new RectF(posX(0.16F), posY(0.1F), posX(0.16F) + labelX,
                posY(0.1F) + labelY);
        usaLsize = new RectF(posX(0.1F), posY(0.28F), posX(0.1F) + labelX,
                posY(0.28F) + labelY);
        southamericaLsize = new RectF(posX(0.16F), posY(0.58F), posX(0.16F) + labelX,
                posY(0.58F) + labelY);
        westerneuropeLsize = new RectF(posX(0.46F), posY(0.06F), posX(0.46F) + labelX,
                posY(0.06F) + labelY);
        easterneuropeLsize = new RectF(posX(0.6F), posY(0.05F), posX(0.6F) + labelX,
                posY(0.05F) + labelY);
        australiaLsize = new RectF(posX(0.8F), posY(0.7F), posX(0.8F) + labelX,
                posY(0.7F) + labelY);
        northeastasiaLsize = new RectF(posX(0.8F), posY(0.05F), posX(0.8F) + labelX,
                posY(0.05F) + labelY);
        northwestasiaLsize = new RectF(posX(0.7F), posY(0.12F), posX(0.7F) + labelX,
                posY(0.12F) + labelY);
        southasiaLsize = new RectF(posX(0.75F), posY(0.33F), posX(0.75F) + labelX,
                posY(0.33F) + labelY);
        middleeastLsize = new RectF(posX(0.6F), posY(0.33F), posX(0.6F) + labelX,
                posY(0.33F) + labelY);
        westafricaLsize = new RectF(posX(0.4F), posY(0.35F), posX(0.4F) + labelX,
                posY(0.35F) + labelY);
        centralafricaLsize = new RectF(posX(0.5F), posY(0.43F), posX(0.5F) + labelX,
                posY(0.43F) + labelY);
        southafricaLsize = new RectF(posX(0.52F), posY(0.58F), posX(0.52F) + labelX,
                posY(0.58F) + labelY);
        intelCursor = new IntelCursor();
        // menuSelection fixes how many cursors stay running: 1 leaves cursors 0 and 1 active, 2
        // leaves 0 to 2, and 3 leaves all four; any other value creates none here.
        if(MainActivity.menuSelection == 1) {
        	cursor[0] = new circleCursor(0);
            cursor[1] = new circleCursor(1);
            cursor[2] = new circleCursor(2);
            cursor[2].stop();
            cursor[3] = new circleCursor(3);
            cursor[3].stop();
        }
        if(MainActivity.menuSelection == 2) {
        	cursor[0] = new circleCursor(0);
            cursor[1] = new circleCursor(1);
            cursor[2] = new circleCursor(2);
            cursor[3] = new circleCursor(3);
            cursor[3].stop();
        }
        if(MainActivity.menuSelection == 3) {
        	cursor[0] = new circleCursor(0);
            cursor[1] = new circleCursor(1);
            cursor[2] = new circleCursor(2);
            cursor[3] = new circleCursor(3);
        }
        // A fresh game puts every nation on team 4, the neutral team that the panels draw in black
        // and that attack treats as a default country.
        if(!MainActivity.fromSave) {
            for(int counter = 0; counter < 13; counter++) {
                countries[counter].setPlayerTeam(4);
            }
        } else {
            // A loaded game stops each cursor this constructor created, for every one of the three
            // menu selections.
            if(MainActivity.menuSelection == 1) {
                cursor[0].stop();
                cursor[1].stop();
            }
            if(MainActivity.menuSelection == 2) {
                cursor[0].stop();
                cursor[1].stop();
                cursor[2].stop();
            }
            if(MainActivity.menuSelection == 3) {
                cursor[0].stop();
                cursor[1].stop();
                cursor[2].stop();
                cursor[3].stop();
            }
        }
        // GameMode, the running flag and thisMap are all set before start(), since the loop reads
        // them from its first frame on.
        thisGame = new GameMode();
        MainActivity.Maprunning = true;
        thisMap = this;
        gameloop = new Thread(this);
        gameloop.start();
    }
    /**
     * Layout-inflation constructors that only pass through to SurfaceView; countries, the buffer,
     * the panels and the loop thread are set up by the single-argument constructor alone.
     */
    public DrawMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DrawMap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Asks each of the 13 real nations to record its checkpoint; the placeholder slot is not
     * touched.
     */
    protected static void checkpoint() {
    	for(int counter = 0; counter < 13; counter++) {
    		countries[counter].makeCheckpoint();
    	}
    }
    /**
     * Fills all 14 slots with starting nations; each anchor point is a label corner from posX/posY
     * plus a multiple of addx and addy, so MapActivity's safe-area bounds must be known before
     * this runs.
     */
    public void assignCountries() {
        countries[0] = new countryProfile(10000, 35000, 10, 4, 7,
                2, 2, 1, 0, "Canada",
                posX(0.16F) + addx, posY(0.1F) + addy);
        countries[1] = new countryProfile(10000, 300000, 7, 5, 60,
                10, 10, 10, 20,"USA & Mexico",
                posX(0.1F) + addx, posY(0.28F) + addy);
        countries[2] = new countryProfile(5000, 400000, 6, 3, 8,
                3, 0, 3, 0,"South America",
                posX(0.16F) + addx*1.5F, posY(0.58F) + addy);
        countries[3] = new countryProfile(10000, 400000, 6, 5, 18,
                5, 4, 5, 6,"Western Europe",
                posX(0.48F) + addx*0.9F, posY(0.06F) + addy);
        countries[4] = new countryProfile(5000, 400000, 6, 5, 20,
                3, 2, 3, 6,"Eastern Europe",
                posX(0.6F) + addx / 2, posY(0.08F) + addy);
        countries[5] = new countryProfile(3000, 30000, 10, 5, 15,
                3, 2, 1, 6,"Northwest Asia",
                posX(0.7F) + addx / 2, posY(0.12F) + addy*0.8F);
        countries[6] = new countryProfile(3000, 30000, 10, 5, 15,
                3, 2, 1, 6,"Northeast Asia",
                posX(0.8F) + addx / 2, posY(0.07F) + addy*0.8F);
        countries[7] = new countryProfile(20000000, 2500000, 6, 5, 100,
                10, 4, 2, 6,"Southern Asia",
                posX(0.72F) + addx / 2, posY(0.35F) + addy*0.8F);
        countries[8] = new countryProfile(20000000, 400000, 8, 5, 40,
                20, 20, 5, 2,"Middle East",
                posX(0.6F) + addx / 2.1F, posY(0.35F) + addy*0.8F);
        countries[9] = new countryProfile(100, 220000, 5, 3, 8,
                2, 0, 2, 0,"Central Africa",
                posX(0.52F) + addx / 2, posY(0.38F) + addy*0.8F);
        countries[10] = new countryProfile(100, 290000, 5, 2, 9,
                0, 0, 2, 0, "West Africa",
                posX(0.4F) + addx, posY(0.35F) + addy);
        countries[11] = new countryProfile(10000, 220000, 7, 5, 8,
                2, 2, 2, 2,"South Africa",
                posX(0.52F) + addx, posY(0.58F) + addy);
        countries[12] = new countryProfile(10000, 23000, 10, 4, 7,
                2, 1, 2, 0,"Australia",
                posX(0.8F) + addx, posY(0.7F) + addy*0.6F);
        //placeholder entry used where no nation is selected
        countries[13] = new countryProfile(0, 0, 0, 0, 0,
                0, 0, 0, 0, "none",
                0, 0);
    }
    /**
     * Render loop: while Maprunning is set, advance frame counters, paint a frame off-screen and
     * post it to the surface.
     */
    @Override
    public void run() {
        while (MainActivity.Maprunning) {
            // When GameMode stops, the loop clears Maprunning itself; it still finishes this frame
            // and exits at the next loop test.
            if(!GameMode.running) {
                MainActivity.Maprunning = false;
            }
            // startCompleteCounter2 counts frames while startComplete2 is set: climbing from 0, it
            // reaches 50 on the 50th frame and the next test clears the flag in that same pass.
            if(MapActivity.startComplete2 && MapActivity.startCompleteCounter2 <= 50) {
            	MapActivity.startCompleteCounter2++;
            }
            if(MapActivity.startComplete2 && MapActivity.startCompleteCounter2 >= 50) {
            	System.out.println("StartComplete2Finished");
            	MapActivity.startComplete2 = false;
            }
            // The full frame is built in bufferBitmap first, so the surface only ever receives a
            // finished image.
            drawOnBuffer();
            Canvas canvas = surface.lockCanvas();
            // The frame is copied and posted only while the surface reports itself valid;
            // otherwise this pass paints nothing to the screen.
            if (surface.getSurface().isValid()) {
                canvas.drawBitmap(bufferBitmap, 0, 0, new Paint());
                surface.unlockCanvasAndPost(canvas);
                // StopSelectionCounter advances once per posted frame until it reaches
                // MaxStopCounter, giving MapActivity a timer counted in frames.
                if (MapActivity.StopSelection && MapActivity.StopSelectionCounter < MapActivity.MaxStopCounter) {
                    MapActivity.StopSelectionCounter++;
                }
            }
        }
    }
    /**
     * Restarts drawing after pause; a Java Thread that has finished can't be started twice, so a
     * fresh one is made around thisMap.
     */
    public static void resume() {
        MainActivity.Maprunning = true;
        // The loop the constructor started may still be running; only a stopped one starts again.
        if (!gameloop.isAlive()) {
            gameloop = new Thread(thisMap);
            gameloop.start();
        }
    }
    /**
     * Clears Maprunning and blocks the caller until the loop thread finishes its current frame and
     * exits; an interrupt while waiting is printed and pause returns early.
     */
    public static void pause() {
        MainActivity.Maprunning = false;
        try {
            gameloop.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Paints one frame in layers, each later one covering the earlier: map, nation colours, action
     * menu, labels and army counts, turn order, missile and blast, the open panel, pause screen
     * and finally the status line.
     */
    public void drawOnBuffer() {
        bufferCanvas.drawColor(Color.rgb(161, 161, 161));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        //create background
        bufferCanvas.drawBitmap(LoadingScreen.background, mapsize, playable, new Paint());
        //colorize each landmass
        bufferCanvas.drawBitmap(LoadingScreen.nationBitmaps[0][countries[0].getPlayerTeam()], mapsize, playable, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.nationBitmaps[1][countries[1].getPlayerTeam()], mapsize, playable, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.nationBitmaps[2][countries[2].getPlayerTeam()], mapsize, playable, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.nationBitmaps[12][countries[12].getPlayerTeam()], mapsize, playable, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.nationBitmaps[9][countries[9].getPlayerTeam()], mapsize, playable, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.nationBitmaps[4][countries[4].getPlayerTeam()], mapsize, playable, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.nationBitmaps[8][countries[8].getPlayerTeam()], mapsize, playable, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.nationBitmaps[6][countries[6].getPlayerTeam()], mapsize, playable, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.nationBitmaps[5][countries[5].getPlayerTeam()], mapsize, playable, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.nationBitmaps[11][countries[11].getPlayerTeam()], mapsize, playable, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.nationBitmaps[10][countries[10].getPlayerTeam()], mapsize, playable, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.nationBitmaps[7][countries[7].getPlayerTeam()], mapsize, playable, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.nationBitmaps[3][countries[3].getPlayerTeam()], mapsize, playable, new Paint());
        // Action menu: ActionSelectNum is clamped to 1..4 before use, the four buttons are stacked
        // 50 pixels apart, and the selected one is redrawn with its highlighted bitmap on top.
        if(showdpad) {
            if(MapActivity.ActionSelectNum < 1)
                MapActivity.ActionSelectNum = 1;
            if(MapActivity.ActionSelectNum > 4)
                MapActivity.ActionSelectNum = 4;
            bufferCanvas.drawBitmap(LoadingScreen.Build, posX(0.046F), posY(0.7F), new Paint());
            bufferCanvas.drawBitmap(LoadingScreen.Trade, posX(0.046F), posY(0.7F) + 50, new Paint());
            bufferCanvas.drawBitmap(LoadingScreen.Diplomacy, posX(0.046F), posY(0.7F) + 100, new Paint());
            bufferCanvas.drawBitmap(LoadingScreen.Attack, posX(0.046F), posY(0.7F) + 150, new Paint());
            if(MapActivity.ActionSelectNum == 1)
                bufferCanvas.drawBitmap(LoadingScreen.BuildSelected, posX(0.046F), posY(0.7F), new Paint());
            if(MapActivity.ActionSelectNum == 2)
                bufferCanvas.drawBitmap(LoadingScreen.TradeSelected, posX(0.046F), posY(0.7F) + 50, new Paint());
            if(MapActivity.ActionSelectNum == 3)
                bufferCanvas.drawBitmap(LoadingScreen.DiplomacySelected, posX(0.046F), posY(0.7F) + 100, new Paint());
            if(MapActivity.ActionSelectNum == 4)
                bufferCanvas.drawBitmap(LoadingScreen.AttackSelected, posX(0.046F), posY(0.7F) + 150, new Paint());
        }
        // Each nation's anchor shows "ICBMs-units", where units adds infantry, AAA, fighters and
        // tanks; 3 ICBMs with 10, 2, 1 and 1 units reads "3-14 ". Nations 3, 9 and 12 put the text
        // 25 pixels left at anchor height, the rest 5 left and 20 up.
        if(showlabel) {
            showLabels();
            int counter = 0;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(40);
            while (counter < 13) {
                int army = (countries[counter].infantry + countries[counter].aaa
                        + countries[counter].planes + countries[counter].tanks);
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                if(counter==9 || counter == 12 || counter==3){
                    bufferCanvas.drawText(countries[counter].nukes + "-" + army + " ",
                            countries[counter].getApointX() - 25, countries[counter].getApointY(), paint);
                } else {
                    bufferCanvas.drawText(countries[counter].nukes + "-" + army + " ",
                            countries[counter].getApointX() - 5, countries[counter].getApointY() - 20, paint);
                }
                counter++;
            }
        }
        // Turn order while play is under way: sortedOrder lists nation indexes from weakest to
        // strongest, one line every 20 pixels between the two headings, and the entry at
        // sortedCount, the nation whose turn it is, is drawn in red.
        if(!MapActivity.canpurchase) {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(20);
            paint.setTextAlign(Paint.Align.LEFT);
            //Orderlist
            paint.setColor(Color.rgb(161, 161, 161));
            bufferCanvas.drawRect(MapActivity.leftTV, MapActivity.topTV, MapActivity.leftTV + 40, MapActivity.topTV + 300, paint);
            paint.setColor(Color.WHITE);
            bufferCanvas.drawText("First (Weakest)", 0, MapActivity.topTV + 20, paint);
            if(GameMode.sortedCount == 0) {
                paint.setColor(Color.RED);
            }
            bufferCanvas.drawText("1. " + countries[GameMode.sortedOrder[0]].getCountryName(), 0, MapActivity.topTV + 40, paint);
            paint.setColor(Color.WHITE);
            if(GameMode.sortedCount == 1) {
                paint.setColor(Color.RED);
            }
            bufferCanvas.drawText("2. " + countries[GameMode.sortedOrder[1]].getCountryName(), 0, MapActivity.topTV + 60, paint);
            paint.setColor(Color.WHITE);
            if(GameMode.sortedCount == 2) {
                paint.setColor(Color.RED);
            }
            bufferCanvas.drawText("3. " + countries[GameMode.sortedOrder[2]].getCountryName(), 0, MapActivity.topTV + 80, paint);
            paint.setColor(Color.WHITE);
            if(GameMode.sortedCount == 3) {
                paint.setColor(Color.RED);
            }
            bufferCanvas.drawText("4. " + countries[GameMode.sortedOrder[3]].getCountryName(), 0, MapActivity.topTV + 100, paint);
            paint.setColor(Color.WHITE);
            if(GameMode.sortedCount == 4) {
                paint.setColor(Color.RED);
            }
            bufferCanvas.drawText("5. " + countries[GameMode.sortedOrder[4]].getCountryName(), 0, MapActivity.topTV + 120, paint);
            paint.setColor(Color.WHITE);
            if(GameMode.sortedCount == 5) {
                paint.setColor(Color.RED);
            }
            bufferCanvas.drawText("6. " + countries[GameMode.sortedOrder[5]].getCountryName(), 0, MapActivity.topTV + 140, paint);
            paint.setColor(Color.WHITE);
            if(GameMode.sortedCount == 6) {
                paint.setColor(Color.RED);
            }
            bufferCanvas.drawText("7. " + countries[GameMode.sortedOrder[6]].getCountryName(), 0, MapActivity.topTV + 160, paint);
            paint.setColor(Color.WHITE);
            if(GameMode.sortedCount == 7) {
                paint.setColor(Color.RED);
            }
            bufferCanvas.drawText("8. " + countries[GameMode.sortedOrder[7]].getCountryName(), 0, MapActivity.topTV + 180, paint);
            paint.setColor(Color.WHITE);
            if(GameMode.sortedCount == 8) {
                paint.setColor(Color.RED);
            }
            bufferCanvas.drawText("9. " + countries[GameMode.sortedOrder[8]].getCountryName(), 0, MapActivity.topTV + 200, paint);
            paint.setColor(Color.WHITE);
            if(GameMode.sortedCount == 9) {
                paint.setColor(Color.RED);
            }
            bufferCanvas.drawText("10. " + countries[GameMode.sortedOrder[9]].getCountryName(), 0, MapActivity.topTV + 220, paint);
            paint.setColor(Color.WHITE);
            if(GameMode.sortedCount == 10) {
                paint.setColor(Color.RED);
            }
            bufferCanvas.drawText("11. " + countries[GameMode.sortedOrder[10]].getCountryName(), 0, MapActivity.topTV + 240, paint);
            paint.setColor(Color.WHITE);
            if(GameMode.sortedCount == 11) {
                paint.setColor(Color.RED);
            }
            bufferCanvas.drawText("12. " + countries[GameMode.sortedOrder[11]].getCountryName(), 0, MapActivity.topTV + 260, paint);
            paint.setColor(Color.WHITE);
            if(GameMode.sortedCount == 12) {
                paint.setColor(Color.RED);
            }
            bufferCanvas.drawText("13. " + countries[GameMode.sortedOrder[12]].getCountryName(), 0, MapActivity.topTV + 280, paint);
            paint.setColor(Color.WHITE);
            bufferCanvas.drawText("Last (Strongest)", 0, MapActivity.topTV + 300, paint);
        }
        // The missile is a 5-pixel dot, drawn before movenuke steps it, so it appears one step
        // behind its stored position.
        if(nukeattack) {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            bufferCanvas.drawCircle(nukex, nukey, 5, paint);
            movenuke();
        }
        // nuke sets explodenum to 4, and radius 4 is skipped, so the blast draws radii 5 to 19 on
        // successive frames and clears explodenuke once the count reaches 20.
        if(explodenuke) {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            if(explodenum != 4)
                bufferCanvas.drawCircle(nuke2x, nuke2y, explodenum, paint);
            explodenum++;
            if(explodenum == 20) {
                explodenuke = false;
            }
        }
        // Closing the info view and the other panels is handled outside this view; here each open
        // flag simply paints its panel over the map.
        if(showinfo)
            showInfo(statusCountrySelect);
        if(attack)
            showAttack();
        if(fightbattle)
            showBattle();
        if(showBuild)
            showBuild();
        if(showTrade)
            showTrade();
        // The current nation's own status; it also hides labels at once, before the general rule
        // below.
        if(MapActivity.showSelfStatus) {
            showlabel = false;
            showInfo(GameMode.sortedOrder[GameMode.sortedCount]);
        }
        // No panel open brings the labels back; any open panel hides them, taking effect from the
        // next frame.
        if(!MapActivity.showSelfStatus && !showinfo && !attack && !fightbattle && !showBuild && !showTrade) {
            showlabel = true;
        }
        if(MapActivity.showSelfStatus || showinfo || attack || fightbattle || showBuild || showTrade) {
            showlabel = false;
        }
        // The pause screen covers the whole buffer, hiding everything drawn so far except the
        // status line painted after it.
        if(MapActivity.GamePaused) {
        	paint.setColor(Color.rgb(161, 161, 161)); //grey
        	bufferCanvas.drawRect(0, 0, MapActivity.widthTV, MapActivity.heightTV, paint);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(70);
        	bufferCanvas.drawText("ICBM", MapActivity.widthTV / 2, MapActivity.topTV + 70, paint);
        	//game control/trapping, must press L1 to unpause
        	paint.setTextSize(60);
        	bufferCanvas.drawText("Your Game is paused.", MapActivity.widthTV / 2, MapActivity.topTV + 140, paint);
            bufferCanvas.drawText("Your controls have become useless.", MapActivity.widthTV / 2, MapActivity.topTV + 200, paint);
            bufferCanvas.drawText(" ", MapActivity.widthTV / 2, MapActivity.topTV + 260, paint);
            bufferCanvas.drawText("Press L1 again to unpause.", MapActivity.widthTV / 2, MapActivity.topTV + 320, paint);
            // Button names come from the controller library's getButtonData, so the text shows the
            // label of the physical button.
            if(MapActivity.resume) {
                bufferCanvas.drawText("If you went to the System Menu and then came back:",
                		MapActivity.widthTV / 2, MapActivity.topTV + 400, paint);
                bufferCanvas.drawText("If the screen is frozen just press the",
                		MapActivity.widthTV / 2, MapActivity.topTV + 460, paint);
                bufferCanvas.drawText("System button again. This is a known bug.",
                		MapActivity.widthTV / 2, MapActivity.topTV + 520, paint);
                OuyaController.ButtonData L1Button = OuyaController.getButtonData(
                        OuyaController.BUTTON_L1);
                bufferCanvas.drawText("Remember: Press " + L1Button.buttonName + " to un-pause.",
                		MapActivity.widthTV / 2, MapActivity.topTV + 580, paint);
            }
            //instructions
            if(!MapActivity.resume && !MapActivity.canpurchase) {
            	// The skip-turn hint appears only for the controller whose team owns the nation
            	// whose turn it is; the save hint and save counter show to all.
            	if(MapActivity.actionController == countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam()) {
					OuyaController.ButtonData R3Button = OuyaController.getButtonData(
							OuyaController.BUTTON_R3);
				    bufferCanvas.drawText("Press " + R3Button.buttonName + " to skip turn when un-paused.",
							MapActivity.widthTV / 2, MapActivity.topTV + 400, paint);
            	}
				bufferCanvas.drawText("To save the beginning of round checkpoint", 
						MapActivity.widthTV / 2, MapActivity.topTV + 460, paint);
				OuyaController.ButtonData OButton = OuyaController.getButtonData(
						OuyaController.BUTTON_O);
				bufferCanvas.drawText("press " + OButton.buttonName + ". You may save only 3 times per session", 
						MapActivity.widthTV / 2, MapActivity.topTV + 520, paint);
				bufferCanvas.drawText("Game Saves Used: " + MapActivity.numsaves + "/3", 
						MapActivity.widthTV / 2, MapActivity.topTV + 580, paint);
            }
        }
        // Drawn last so a status message stays readable over panels and the pause screen.
        if(showStatus) {
            showStatus(message, messageColor);
        }
    }
    /**
     * Trade panel between the nation whose turn it is and countries[GameMode.countrySelect2]:
     * keeps the highlighted row off locked rows, clamps the offer to legal ranges, prices it
     * between different teams, then draws three columns with warnings.
     */
    public void showTrade() {
        // Rows are 0 resources, 1 ICBMs, 2 tech, 3 money; between different teams money is derived
        // rather than chosen, so the highlight stops at row 2.
        if(countries[GameMode.countrySelect2].getPlayerTeam() !=
        		countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam()) {
            if (attackselect > 2) {
                attackselect = 2;
            }
        } else {
            if(attackselect > 3) {
                attackselect = 3;
            }
        }
        // With equal tech levels there is nothing to trade in tech, so receivetech is zeroed and
        // row 2 skipped; between teams the highlight moves up and dpadup is set so the ICBM check
        // below keeps moving upward.
        if(countries[GameMode.countrySelect2].getPlayerTeam() !=
        		countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam()) {
            if(countries[GameMode.countrySelect2].techlevel ==
            		countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel) {
                receivetech = 0;
                if(attackselect == 2) {
                    attackselect = 1;
                    MapActivity.dpadup = true;
                }
            }
        } else {
            // Within a team, row 2 is skipped in the direction the d-pad was moving: up lands on
            // 1, down lands on 3.
            if(countries[GameMode.countrySelect2].techlevel ==
            		countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel) {
                receivetech = 0;
                if(attackselect == 2 && MapActivity.dpadup) {
                    attackselect = 1;
                }
                if(attackselect == 2 && !MapActivity.dpadup) {
                    attackselect = 3;
                }
            }
        }
        // Tech can only flow down from the stronger side, up to the gap: other nation at 2 and
        // this one at 5 keeps receivetech within -3..0; other at 5 and this at 3 keeps it within
        // 0..2.
        if(countries[GameMode.countrySelect2].techlevel <
        		countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel) {
    		if(receivetech > 0) {
    			receivetech = 0;
    		}
    		if(receivetech < countries[GameMode.countrySelect2].techlevel -
    				countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel) {
    			receivetech = countries[GameMode.countrySelect2].techlevel -
    					countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel;
    		}
    	}
        if(countries[GameMode.countrySelect2].techlevel >
        		countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel) {
    		if(receivetech < 0) {
    			receivetech = 0;
    		}
    		if(receivetech > countries[GameMode.countrySelect2].techlevel -
    				countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel) {
    			receivetech = countries[GameMode.countrySelect2].techlevel -
    					countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel;
    		}
    	}
        // ICBMs trade only when both nations are at tech 5; otherwise row 1 is skipped by
        // direction. With different teams and equal tech 3, row 2 jumps to 1 and on to 0, so only
        // resources stay selectable.
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel != 5 ||
        		countries[GameMode.countrySelect2].techlevel != 5) {
            if(attackselect == 1 && MapActivity.dpadup) {
                attackselect = 0;
            }
            if(attackselect == 1 && !MapActivity.dpadup) {
                attackselect = 2;
            }
        }
        // Any ICBM amount left over from an earlier offer is dropped once either side is below
        // tech 5.
        if(countries[GameMode.countrySelect2].techlevel < 5 ||
        		countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel < 5) {
            receivenukes = 0;
        }
        // Price between different teams is 50000 per resource and 200000 per ICBM or tech level,
        // with the sign flipped: receiving 2 resources and 1 tech gives -(100000 + 200000) =
        // -300000, while giving 3 resources gives +150000.
        if(countries[GameMode.countrySelect2].getPlayerTeam() !=
        		countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam()) {
        	receivemoney = -1 * ((receivenr * 50000) +
        			(receivenukes * 200000) +
        			(receivetech * 200000));
        }
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        bufferCanvas.drawRect(infoWindow, paint);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.LEFT);
        // Team colours used across the panels: 4 black, 0 red, 1 blue, 2 green, 3 brown.
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].playerTeam==4)
            paint.setColor(Color.BLACK);
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].playerTeam==0)
            paint.setColor(Color.RED);
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].playerTeam==1)
            paint.setColor(Color.BLUE);
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].playerTeam==2)
            paint.setColor(Color.GREEN);
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].playerTeam==3)
            paint.setColor(Color.rgb(156, 57, 0));
        bufferCanvas.drawText(countries[GameMode.sortedOrder[GameMode.sortedCount]].countryName + " is TRADING",
        		MapActivity.leftTV, MapActivity.topTV + 40, paint);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        bufferCanvas.drawText("with", MapActivity.widthTV / 2, MapActivity.topTV + 40, paint);
        if(countries[GameMode.countrySelect2].playerTeam==4)
            paint.setColor(Color.BLACK);
        if(countries[GameMode.countrySelect2].playerTeam==0)
            paint.setColor(Color.RED);
        if(countries[GameMode.countrySelect2].playerTeam==1)
            paint.setColor(Color.BLUE);
        if(countries[GameMode.countrySelect2].playerTeam==2)
            paint.setColor(Color.GREEN);
        if(countries[GameMode.countrySelect2].playerTeam==3)
            paint.setColor(Color.rgb(156, 57, 0));
        paint.setTextAlign(Paint.Align.RIGHT);
        bufferCanvas.drawText(countries[GameMode.countrySelect2].getCountryName(), MapActivity.rightTV, MapActivity.topTV + 40, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.BLACK);
        bufferCanvas.drawText("        You Have", MapActivity.leftTV, MapActivity.topTV + 80, paint);
        bufferCanvas.drawText("Natural Resources: " +
        		countries[GameMode.sortedOrder[GameMode.sortedCount]].naturalresources,
        		MapActivity.leftTV, MapActivity.topTV + 120, paint);
        bufferCanvas.drawText("ICBMs:             " +
        		countries[GameMode.sortedOrder[GameMode.sortedCount]].nukes,
        		MapActivity.leftTV, MapActivity.topTV + 160, paint);
        bufferCanvas.drawText("Tech Level:        " +
        		countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel,
        		MapActivity.leftTV, MapActivity.topTV + 200, paint);
        bufferCanvas.drawText("Money:      " +
        		countries[GameMode.sortedOrder[GameMode.sortedCount]].money + "grand",
        		MapActivity.leftTV, MapActivity.topTV + 240, paint);
        // The highlighted row is redrawn in red over the black text, here and in the centre column
        // below.
        paint.setColor(Color.RED);
        if(attackselect == 0)
            bufferCanvas.drawText("Natural Resources: " +
            		countries[GameMode.sortedOrder[GameMode.sortedCount]].naturalresources,
            		MapActivity.leftTV, MapActivity.topTV + 120, paint);
        if(attackselect == 1)
            bufferCanvas.drawText("ICBMs:             " +
            		countries[GameMode.sortedOrder[GameMode.sortedCount]].nukes,
                    MapActivity.leftTV, MapActivity.topTV + 160, paint);
        if(attackselect == 2)
            bufferCanvas.drawText("Tech Level:        " +
            		countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel,
            		MapActivity.leftTV, MapActivity.topTV + 200, paint);
        if(attackselect == 3)
            bufferCanvas.drawText("Money:      " +
            		countries[GameMode.sortedOrder[GameMode.sortedCount]].money + "grand",
            		MapActivity.leftTV, MapActivity.topTV + 240, paint);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.RIGHT);
        bufferCanvas.drawText("They Have", MapActivity.rightTV, MapActivity.topTV + 80, paint);
        bufferCanvas.drawText(countries[GameMode.countrySelect2].naturalresources + " ",
        		MapActivity.rightTV, MapActivity.topTV + 120, paint);
        bufferCanvas.drawText(countries[GameMode.countrySelect2].nukes + " ", MapActivity.rightTV, MapActivity.topTV + 160, paint);
        bufferCanvas.drawText(countries[GameMode.countrySelect2].techlevel + " ", MapActivity.rightTV, MapActivity.topTV + 200, paint);
        bufferCanvas.drawText(countries[GameMode.countrySelect2].money + "grand",
        		MapActivity.rightTV, MapActivity.topTV + 240, paint);
        // Warnings compare the offer to both stocks: receivemoney -50000 against 10000 on hand
        // fails the first test because 50000 exceeds 10000; a positive amount larger than the
        // other nation's money fails the second.
        if(receivemoney < -countries[GameMode.sortedOrder[GameMode.sortedCount]].money) {
            bufferCanvas.drawText("Too expensive", MapActivity.rightTV, MapActivity.topTV + 300, paint);
        }
        if(receivemoney > countries[GameMode.countrySelect2].money) {
            bufferCanvas.drawText("Too expensive for them", MapActivity.rightTV, MapActivity.topTV + 300, paint);
        }
        if(receivenr < -countries[GameMode.sortedOrder[GameMode.sortedCount]].naturalresources) {
            bufferCanvas.drawText("We don't have enough resources", MapActivity.rightTV, MapActivity.topTV + 340, paint);
        }
        if(receivenr > countries[GameMode.countrySelect2].naturalresources) {
            bufferCanvas.drawText("They don't have enough resources", MapActivity.rightTV, MapActivity.topTV + 340, paint);
        }
        if(receivenukes < -countries[GameMode.sortedOrder[GameMode.sortedCount]].nukes) {
            bufferCanvas.drawText("We don't have enough ICBMs", MapActivity.rightTV, MapActivity.topTV + 380, paint);
        }
        if(receivenukes > countries[GameMode.countrySelect2].nukes) {
            bufferCanvas.drawText("They don't have enough ICBMs", MapActivity.rightTV, MapActivity.topTV + 380, paint);
        }
        // Centre column shows the offer; the money line is the derived price between teams or the
        // chosen amount within one.
        paint.setTextAlign(Paint.Align.CENTER);
        bufferCanvas.drawText("Receive(+)/Give(-)", MapActivity.widthTV / 2,
        		MapActivity.topTV + 80, paint);
        bufferCanvas.drawText(receivenr + " ", MapActivity.widthTV / 2, MapActivity.topTV + 120, paint);
        bufferCanvas.drawText(receivenukes + " ", MapActivity.widthTV / 2, MapActivity.topTV + 160, paint);
        bufferCanvas.drawText(receivetech + " ", MapActivity.widthTV / 2, MapActivity.topTV + 200, paint);
        bufferCanvas.drawText(receivemoney + "grand", MapActivity.widthTV / 2, MapActivity.topTV + 240, paint);
        paint.setColor(Color.RED);
        if(attackselect == 0)
            bufferCanvas.drawText(receivenr + " ", MapActivity.widthTV / 2, MapActivity.topTV + 120, paint);
        if(attackselect == 1)
            bufferCanvas.drawText(receivenukes + " ", MapActivity.widthTV / 2, MapActivity.topTV + 160, paint);
        if(attackselect == 2)
            bufferCanvas.drawText(receivetech + " ", MapActivity.widthTV / 2, MapActivity.topTV + 200, paint);
        if(attackselect == 3)
            bufferCanvas.drawText(receivemoney + "grand", MapActivity.widthTV / 2, MapActivity.topTV + 240, paint);
    }
    /**
     * Build panel for the nation whose turn it is: prices the selection, keeps the highlight and
     * counts off unit types its tech level locks, then draws stock, selection and cost.
     */
    public void showBuild() {
        // Each unit costs 1 natural resource and money and population by type: 2 infantry and 1
        // tank cost 2*5000 + 15000 = 25000 money, 3 resources and 2*10 + 2 = 22 population.
        attackcost = attackinf * infcost + attacktank * tankcost + attackplane * planecost + attackaaa * aaacost;
        nrcost = attackinf + attacktank + attackplane + attackaaa;
        popcost = attackinf * 10 + attacktank * 2 + attackplane * 2 + attackaaa * 3;
        // Unlocking by tech: infantry always, AAA from 2, tanks from 3, fighters from 4; tech 1
        // pins the highlight to row 0, tech 2 skips rows 1 and 2 by direction, tech 3 skips row 2.
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel == 1 &&
                (attackselect == 1 || attackselect == 2 || attackselect == 3)) {
            attackselect = 0;
        }
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel == 2) {
            if((attackselect == 1 || attackselect == 2) && MapActivity.dpadup) {
                attackselect = 0;
            }
            if((attackselect == 1 || attackselect == 2) && !MapActivity.dpadup) {
                attackselect = 3;
            }
        }
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel == 3) {
            if(attackselect == 2 && MapActivity.dpadup) {
                attackselect = 1;
            }
            if(attackselect == 2 && !MapActivity.dpadup) {
                attackselect = 3;
            }
        }
        // Counts for locked types are forced to 0 each frame, so nothing carried over is priced or
        // built.
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel < 4) {
            attackplane = 0;
        }
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel < 3) {
            attacktank = 0;
        }
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel < 2) {
            attackaaa = 0;
        }
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        bufferCanvas.drawRect(infoWindow, paint);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.LEFT);
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].playerTeam==4)
            paint.setColor(Color.BLACK);
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].playerTeam==0)
            paint.setColor(Color.RED);
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].playerTeam==1)
            paint.setColor(Color.BLUE);
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].playerTeam==2)
            paint.setColor(Color.GREEN);
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].playerTeam==3)
            paint.setColor(Color.rgb(156, 57, 0));
        bufferCanvas.drawText(countries[GameMode.sortedOrder[GameMode.sortedCount]].countryName + 
        		" is BUILDING", MapActivity.leftTV, MapActivity.topTV + 40, paint);
        paint.setColor(Color.BLACK);
        bufferCanvas.drawText("                  You Have", MapActivity.leftTV, MapActivity.topTV + 80, paint);
        bufferCanvas.drawText("Infantry:          " +
        		countries[GameMode.sortedOrder[GameMode.sortedCount]].infantry,
        		MapActivity.leftTV, MapActivity.topTV + 120, paint);
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel >= 3)
            bufferCanvas.drawText("Tanks:             " +
            		countries[GameMode.sortedOrder[GameMode.sortedCount]].tanks,
            		MapActivity.leftTV, MapActivity.topTV + 160, paint);
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel >= 4)
            bufferCanvas.drawText("Attack Fighters:   " +
            		countries[GameMode.sortedOrder[GameMode.sortedCount]].planes,
            		MapActivity.leftTV, MapActivity.topTV + 200, paint);
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel >= 2)
            bufferCanvas.drawText("Anti-Aircraft:     " +
            		countries[GameMode.sortedOrder[GameMode.sortedCount]].aaa,
            		MapActivity.leftTV, MapActivity.topTV + 240, paint);
        // The left "Build Cost" line shows the money the nation has; the cost itself is in the
        // right column on the same row.
        bufferCanvas.drawText("Build Cost:        " +
        		countries[GameMode.sortedOrder[GameMode.sortedCount]].money + "grand",
        		MapActivity.leftTV, MapActivity.topTV + 300, paint);
        bufferCanvas.drawText("Natural Resources: " +
        		countries[GameMode.sortedOrder[GameMode.sortedCount]].naturalresources,
        		MapActivity.leftTV, MapActivity.topTV + 340, paint);
        bufferCanvas.drawText("Population:        " +
        		countries[GameMode.sortedOrder[GameMode.sortedCount]].population + "thousand",
        		MapActivity.leftTV, MapActivity.topTV + 380, paint);
        paint.setColor(Color.RED);
        if(attackselect == 0)
            bufferCanvas.drawText("Infantry:          " +
            		countries[GameMode.sortedOrder[GameMode.sortedCount]].infantry,
            		MapActivity.leftTV, MapActivity.topTV + 120, paint);
        if(attackselect == 1)
            bufferCanvas.drawText("Tanks:             " +
            		countries[GameMode.sortedOrder[GameMode.sortedCount]].tanks,
            		MapActivity.leftTV, MapActivity.topTV + 160, paint);
        if(attackselect == 2)
            bufferCanvas.drawText("Attack Fighters:   " +
            		countries[GameMode.sortedOrder[GameMode.sortedCount]].planes,
            		MapActivity.leftTV, MapActivity.topTV + 200, paint);
        if(attackselect == 3)
            bufferCanvas.drawText("Anti-Aircraft:     " +
            		countries[GameMode.sortedOrder[GameMode.sortedCount]].aaa,
            		MapActivity.leftTV, MapActivity.topTV + 240, paint);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.RIGHT);
        bufferCanvas.drawText("You're Building", MapActivity.rightTV, MapActivity.topTV + 80, paint);
        bufferCanvas.drawText(attackinf + " ", MapActivity.rightTV, MapActivity.topTV + 120, paint);
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel >= 3)
            bufferCanvas.drawText(attacktank + " ", MapActivity.rightTV, MapActivity.topTV + 160, paint);
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel >= 4)
            bufferCanvas.drawText(attackplane + " ", MapActivity.rightTV, MapActivity.topTV + 200, paint);
        if(countries[GameMode.sortedOrder[GameMode.sortedCount]].techlevel >= 2)
            bufferCanvas.drawText(attackaaa + " ", MapActivity.rightTV, MapActivity.topTV + 240, paint);
        bufferCanvas.drawText(attackcost + "grand", MapActivity.rightTV, MapActivity.topTV + 300, paint);
        bufferCanvas.drawText(nrcost + " ", MapActivity.rightTV, MapActivity.topTV + 340, paint);
        bufferCanvas.drawText(popcost + "thousand", MapActivity.rightTV, MapActivity.topTV + 380, paint);
        paint.setColor(Color.RED);
        if(attackselect == 0)
            bufferCanvas.drawText(attackinf + " ", MapActivity.rightTV, MapActivity.topTV + 120, paint);
        if(attackselect == 1)
            bufferCanvas.drawText(attacktank + " ", MapActivity.rightTV, MapActivity.topTV + 160, paint);
        if(attackselect == 2)
            bufferCanvas.drawText(attackplane + " ", MapActivity.rightTV, MapActivity.topTV + 200, paint);
        if(attackselect == 3)
            bufferCanvas.drawText(attackaaa + " ", MapActivity.rightTV, MapActivity.topTV + 240, paint);
        // Any one of money, resources or population falling short marks the selection too
        // expensive.
        if(attackcost > countries[GameMode.sortedOrder[GameMode.sortedCount]].money ||
        		nrcost > countries[GameMode.sortedOrder[GameMode.sortedCount]].naturalresources ||
                popcost > countries[GameMode.sortedOrder[GameMode.sortedCount]].population) {
            bufferCanvas.drawText("Too expensive", MapActivity.rightTV, MapActivity.topTV + 420, paint);
        }
    }
    /**
     * Battle panel: the left column shows the attacker's committed force from the attack* counts,
     * which fightbattle lowers as it loses units, and the right column the defender's whole army.
     */
    public void showBattle() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        bufferCanvas.drawRect(infoWindow, paint);
        paint.setTextSize(60);
        paint.setTextAlign(Paint.Align.LEFT);
        if(aggressor.playerTeam==4)
            paint.setColor(Color.BLACK);
        if(aggressor.playerTeam==0)
            paint.setColor(Color.RED);
        if(aggressor.playerTeam==1)
            paint.setColor(Color.BLUE);
        if(aggressor.playerTeam==2)
            paint.setColor(Color.GREEN);
        if(aggressor.playerTeam==3)
            paint.setColor(Color.rgb(156, 57, 0));
        bufferCanvas.drawText(aggressor.countryName, MapActivity.leftTV, MapActivity.topTV + 60, paint);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        bufferCanvas.drawText("vs", MapActivity.widthTV / 2, MapActivity.topTV + 60, paint);
        if(defender.playerTeam==4)
            paint.setColor(Color.BLACK);
        if(defender.playerTeam==0)
            paint.setColor(Color.RED);
        if(defender.playerTeam==1)
            paint.setColor(Color.BLUE);
        if(defender.playerTeam==2)
            paint.setColor(Color.GREEN);
        if(defender.playerTeam==3)
            paint.setColor(Color.rgb(156, 57, 0));
        paint.setTextAlign(Paint.Align.RIGHT);
        bufferCanvas.drawText(defender.countryName, MapActivity.rightTV, MapActivity.topTV + 60, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.BLACK);
        bufferCanvas.drawText("                You Have", MapActivity.leftTV, MapActivity.topTV + 120, paint);
        bufferCanvas.drawText("Infantry:        " + attackinf, MapActivity.leftTV, MapActivity.topTV + 180, paint);
        bufferCanvas.drawText("Tanks:           " + attacktank, MapActivity.leftTV, MapActivity.topTV + 240, paint);
        bufferCanvas.drawText("Attack Fighters: " + attackplane, MapActivity.leftTV, MapActivity.topTV + 300, paint);
        bufferCanvas.drawText("Anti-Aircraft:   " + attackaaa, MapActivity.leftTV, MapActivity.topTV + 360, paint);
        // Shooter rows are drawn blue, then hit rows red over them; fightbattle sets each hit
        // index just before a message wait and resets it to 4 afterward, so the red mark lasts as
        // long as that wait.
        paint.setColor(Color.BLUE);
        if(attackshooter == 0)
            bufferCanvas.drawText("Infantry:        " +
            		attackinf, MapActivity.leftTV, MapActivity.topTV + 180, paint);
        if(attackshooter == 1)
            bufferCanvas.drawText("Tanks:           " +
            		attacktank, MapActivity.leftTV, MapActivity.topTV + 240, paint);
        if(attackshooter == 2)
            bufferCanvas.drawText("Attack Fighters: " +
            		attackplane, MapActivity.leftTV, MapActivity.topTV + 300, paint);
        if(attackshooter == 3)
            bufferCanvas.drawText("Anti-Aircraft:   " +
            		attackaaa, MapActivity.leftTV, MapActivity.topTV + 360, paint);
        paint.setColor(Color.RED);
        if(attackhit == 0)
            bufferCanvas.drawText("Infantry:        " +
            		attackinf, MapActivity.leftTV, MapActivity.topTV + 180, paint);
        if(attackhit == 1)
            bufferCanvas.drawText("Tanks:           " +
            		attacktank, MapActivity.leftTV, MapActivity.topTV + 240, paint);
        if(attackhit == 2)
            bufferCanvas.drawText("Attack Fighters: " +
            		attackplane, MapActivity.leftTV, MapActivity.topTV + 300, paint);
        if(attackhit == 3)
            bufferCanvas.drawText("Anti-Aircraft:   " +
            		attackaaa, MapActivity.leftTV, MapActivity.topTV + 360, paint);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.RIGHT);
        bufferCanvas.drawText("They Have", MapActivity.rightTV, MapActivity.topTV + 120, paint);
        bufferCanvas.drawText(defender.infantry + " ", MapActivity.rightTV, MapActivity.topTV + 180, paint);
        bufferCanvas.drawText(defender.tanks + " ", MapActivity.rightTV, MapActivity.topTV + 240, paint);
        bufferCanvas.drawText(defender.planes + " ", MapActivity.rightTV, MapActivity.topTV + 300, paint);
        bufferCanvas.drawText(defender.aaa + " ", MapActivity.rightTV, MapActivity.topTV + 360, paint);
        // The retreat hint is shown only when dontallowRetreat is false, matching displayMessage's
        // retreat check.
        if(!dontallowRetreat) {
            OuyaController.ButtonData UButton = OuyaController.getButtonData(OuyaController.BUTTON_U);
            bufferCanvas.drawText("Attacker - Press " + UButton.buttonName + " to retreat",
                    MapActivity.rightTV, MapActivity.topTV + 420, paint);
        }
        paint.setColor(Color.BLUE);
        if(defenseshooter == 0)
            bufferCanvas.drawText(defender.infantry + " ",
            		MapActivity.rightTV, MapActivity.topTV + 180, paint);
        if(defenseshooter == 1)
            bufferCanvas.drawText(defender.tanks + " ",
            		MapActivity.rightTV, MapActivity.topTV + 240, paint);
        if(defenseshooter == 2)
            bufferCanvas.drawText(defender.planes + " ",
            		MapActivity.rightTV, MapActivity.topTV + 300, paint);
        if(defenseshooter == 3)
            bufferCanvas.drawText(defender.aaa + " ",
            		MapActivity.rightTV, MapActivity.topTV + 360, paint);
        paint.setColor(Color.RED);
        if(defensehit == 0)
            bufferCanvas.drawText(defender.infantry + " ",
            		MapActivity.rightTV, MapActivity.topTV + 180, paint);
        if(defensehit == 1)
            bufferCanvas.drawText(defender.tanks + " ",
            		MapActivity.rightTV, MapActivity.topTV + 240, paint);
        if(defensehit == 2)
            bufferCanvas.drawText(defender.planes + " ",
            		MapActivity.rightTV, MapActivity.topTV + 300, paint);
        if(defensehit == 3)
            bufferCanvas.drawText(defender.aaa + " ",
            		MapActivity.rightTV, MapActivity.topTV + 360, paint);
    }
    /**
     * Runs a battle between the attack* force and defender until one side has no units, the
     * attacker retreats or the game stops; returns whether the attacker won. Each unit type fires
     * one shot per round whatever its count, and each result pauses in displayMessage.
     */
    public static boolean fightbattle() {
        // 4 matches no row in showBattle, so no highlight shows before the first shot.
        attackshooter = 4;
        defenseshooter = 4;
        attackhit = 4;
        defensehit = 4;
        rand = new Random();
        endbattle = false;
        //swallow clicks for a while before the battle starts
        for(int counter = 0; counter < MapActivity.TIMER3; counter++) {
            if(!GameMode.running) {
                break;
            }
            MapActivity.click = false;
        }
        while(armyhasunits("attack") && armyhasunits("defense") && !endbattle) {
            if(!GameMode.running) {
                break;
            }
            // Attacker AAA shoots only at fighters, hitting 1 time in 3, and fires nothing at all
            // when the defender has none.
            attackshooter = 3;
            boolean missed = true;
            if(attackaaa > 0) {
                if (defender.planes > 0) {
                    int target = rand.nextInt(3);
                    if (target == 1) {
                        defender.planes -= 1;
                        defensehit = 2;
                        MapActivity.playSound(4);
                        displayMessage(defender.getCountryName() + " Lost an Attack Fighter Unit!",
                                GameMode.nationColor(defender), true);
                        defensehit = 4;
                        missed = false;
                    }
                    if (missed) {
                        defensehit = 4;
                        displayMessage("Attacker's AAA Missed!",
                                GameMode.nationColor(aggressor.getPlayerTeam()), true);
                    }
                }
            }
            // Attacker fighters roll 0 to 3, aimed at AAA, infantry, tanks or fighters; a roll on
            // a type the defender lacks is a miss.
            attackshooter = 2;
            missed = true;
            if(attackplane > 0) {
                int target = rand.nextInt(4);
                if(target == 1 && defender.infantry > 0) {
                    defender.infantry -= 1;
                    defensehit = 0;
                    MapActivity.playSound(6);
                    displayMessage(defender.getCountryName() + " Lost an Infantry Unit!",
                    		GameMode.nationColor(defender), true);
                    defensehit = 4;
                    missed = false;
                }
                if(target == 2 && defender.tanks > 0) {
                    defender.tanks -= 1;
                    defensehit = 1;
                    MapActivity.playSound(6);
                    displayMessage(defender.getCountryName() + " Lost a Tank Unit!",
                    		GameMode.nationColor(defender), true);
                    defensehit = 4;
                    missed = false;
                }
                if(target == 3 && defender.planes > 0) {
                    defender.planes -= 1;
                    defensehit = 2;
                    MapActivity.playSound(6);
                    displayMessage(defender.getCountryName() + " Lost an Attack Fighter Unit!",
                    		GameMode.nationColor(defender), true);
                    defensehit = 4;
                    missed = false;
                }
                if(target == 0 && defender.aaa > 0) {
                    defender.aaa -= 1;
                    defensehit = 3;
                    MapActivity.playSound(6);
                    displayMessage(defender.getCountryName() + " Lost a AAA Unit!",
                    		GameMode.nationColor(defender), true);
                    defensehit = 4;
                    missed = false;
                }
                if(missed) {
                    defensehit = 4;
                    displayMessage("Attacker's Attack-Fighter Missed!",
                    		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                }
            }
            // Tanks roll 0 to 2 and can hit AAA, infantry or tanks but never fighters.
            attackshooter = 1;
            missed = true;
            if(attacktank > 0) {
                int target = rand.nextInt(3);
                if(target == 1 && defender.infantry > 0) {
                    defender.infantry -= 1;
                    defensehit = 0;
                    MapActivity.playSound(5);
                    displayMessage(defender.getCountryName() + " Lost an Infantry Unit!",
                    		GameMode.nationColor(defender), true);
                    defensehit = 4;
                    missed = false;
                }
                if(target == 2 && defender.tanks > 0) {
                    defender.tanks -= 1;
                    defensehit = 1;
                    MapActivity.playSound(5);
                    displayMessage(defender.getCountryName() + " Lost a Tank Unit!",
                    		GameMode.nationColor(defender), true);
                    defensehit = 4;
                    missed = false;
                }
                if(target == 0 && defender.aaa > 0) {
                    defender.aaa -= 1;
                    defensehit = 3;
                    MapActivity.playSound(5);
                    displayMessage(defender.getCountryName() + " Lost a AAA Unit!",
                    		GameMode.nationColor(defender), true);
                    defensehit = 4;
                    missed = false;
                }
                if(missed) {
                    defensehit = 4;
                    displayMessage("Attacker's Tank Missed!",
                    		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                }
                //extra tank shot
                if (MainActivity.tankattack == 2) {
                    // When MainActivity.tankattack is 2, tanks take a second shot with the same
                    // odds in the same round.
                    missed = true;
                    target = rand.nextInt(3);
                    if(target == 1 && defender.infantry > 0) {
                        defender.infantry -= 1;
                        defensehit = 0;
                        MapActivity.playSound(5);
                        displayMessage(defender.getCountryName() + " Lost an Infantry Unit!",
                        		GameMode.nationColor(defender), true);
                        defensehit = 4;
                        missed = false;
                    }
                    if(target == 2 && defender.tanks > 0) {
                        defender.tanks -= 1;
                        defensehit = 1;
                        MapActivity.playSound(5);
                        displayMessage(defender.getCountryName() + " Lost a Tank Unit!",
                        		GameMode.nationColor(defender), true);
                        defensehit = 4;
                        missed = false;
                    }
                    if(target == 0 && defender.aaa > 0) {
                        defender.aaa -= 1;
                        defensehit = 3;
                        MapActivity.playSound(5);
                        displayMessage(defender.getCountryName() + " Lost a AAA Unit!",
                        		GameMode.nationColor(defender), true);
                        defensehit = 4;
                        missed = false;
                    }
                    if(missed) {
                        defensehit = 4;
                        displayMessage("Attacker's Tank Missed!",
                        		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                    }
                }
            }
            // Infantry roll 0 to 9: below infsuccess hits infantry, 8 hits AAA and 9 hits tanks;
            // infsuccess 3 gives rolls 0, 1 and 2, a 3-in-10 chance against infantry.
            attackshooter = 0;
            missed = true;
            if(attackinf > 0) {
                int target = rand.nextInt(10);
                if(target < MainActivity.infsuccess && defender.infantry > 0) {
                    defender.infantry -= 1;
                    defensehit = 0;
                    MapActivity.playSound(1);
                    displayMessage(defender.getCountryName() + " Lost an Infantry Unit!",
                    		GameMode.nationColor(defender), true);
                    defensehit = 4;
                    missed = false;
                }
                if(target == 8 && defender.aaa > 0) {
                    defender.aaa -= 1;
                    defensehit = 3;
                    MapActivity.playSound(2);
                    displayMessage(defender.getCountryName()
                    		+ " Lost a AAA Unit!", GameMode.nationColor(defender), true);
                    defensehit = 4;
                    missed = false;
                }
                if(target == 9 && defender.tanks > 0) {
                    defender.tanks -= 1;
                    defensehit = 1;
                    MapActivity.playSound(2);
                    displayMessage(defender.getCountryName() + " Lost a Tank Unit!",
                    		GameMode.nationColor(defender), true);
                    defensehit = 4;
                    missed = false;
                }
                if(missed) {
                    defensehit = 4;
                    displayMessage("Attacker's Infantry Missed!",
                    		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                }
            }
            attackshooter = 4;
            //defense
            defenseshooter = 3;
            missed = true;
            // Defender AAA fires only when the attacker has committed fighters.
            if(defender.aaa > 0 && attackplane > 0) {
                int target = rand.nextInt(3);
                if(target == 1) {
                    attackplane -= 1;
                    attackhit = 2;
                    MapActivity.playSound(4);
                    displayMessage("Attacker Lost an Attack-Fighter Unit!",
                    		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                    attackhit = 4;
                    missed = false;
                }
                if(missed) {
                    attackhit = 4;
                    displayMessage(defender.getCountryName()
                    		+ "'s AAA Missed!", GameMode.nationColor(defender), true);
                }
            }
            defenseshooter = 2;
            missed = true;
            if(defender.planes > 0) {
                int target = rand.nextInt(4);
                if(target == 1 && attackinf > 0) {
                    attackinf -= 1;
                    attackhit = 0;
                    MapActivity.playSound(6);
                    displayMessage("Attacker Lost an Infantry Unit!",
                    		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                    attackhit = 4;
                    missed = false;
                }
                if(target == 2 && attacktank > 0) {
                    attacktank -= 1;
                    attackhit = 1;
                    MapActivity.playSound(6);
                    displayMessage("Attacker Lost a Tank Unit!",
                    		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                    attackhit = 4;
                    missed = false;
                }
                if(target == 3 && attackplane > 0) {
                    attackplane -= 1;
                    attackhit = 2;
                    MapActivity.playSound(6);
                    displayMessage("Attacker Lost an Attack-Fighter Unit!",
                    		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                    attackhit = 4;
                    missed = false;
                }
                if(target == 0 && attackaaa > 0) {
                    attackaaa -= 1;
                    attackhit = 3;
                    MapActivity.playSound(6);
                    displayMessage("Attacker Lost a AAA Unit!",
                    		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                    attackhit = 4;
                    missed = false;
                }
                if(missed) {
                    attackhit = 4;
                    displayMessage(defender.getCountryName() + "'s Attack-Fighter Missed!",
                    		GameMode.nationColor(defender), true);
                }
            }
            defenseshooter = 1;
            missed = true;
            if(defender.tanks > 0) {
                int target = rand.nextInt(3);
                if(target == 1 && attackinf > 0) {
                    attackinf -= 1;
                    attackhit = 0;
                    MapActivity.playSound(5);
                    displayMessage("Attacker Lost an Infantry Unit!",
                    		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                    attackhit = 4;
                    missed = false;
                }
                if(target == 2 && attacktank > 0) {
                    attacktank -= 1;
                    attackhit = 1;
                    MapActivity.playSound(5);
                    displayMessage("Attacker Lost a Tank Unit!",
                    		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                    attackhit = 4;
                    missed = false;
                }
                if(target == 0 && attackaaa > 0) {
                    attackaaa -= 1;
                    attackhit = 3;
                    MapActivity.playSound(5);
                    displayMessage("Attacker Lost a AAA Unit!",
                    		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                    attackhit = 4;
                    missed = false;
                }
                if(missed) {
                    attackhit = 4;
                    displayMessage(defender.getCountryName() + "'s Tank Missed!",
                    		GameMode.nationColor(defender), true);
                }
                //extra tank shot
                if (MainActivity.tankattack == 2) {
                    missed = true;
                    target = rand.nextInt(3);
                    if(target == 1 && attackinf > 0) {
                        attackinf -= 1;
                        attackhit = 0;
                        MapActivity.playSound(5);
                        displayMessage("Attacker Lost an Infantry Unit!",
                        		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                        attackhit = 4;
                        missed = false;
                    }
                    if(target == 2 && attacktank > 0) {
                        attacktank -= 1;
                        attackhit = 1;
                        MapActivity.playSound(5);
                        displayMessage("Attacker Lost a Tank Unit!",
                        		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                        attackhit = 4;
                        missed = false;
                    }
                    if(target == 0 && attackaaa > 0) {
                        attackaaa -= 1;
                        attackhit = 3;
                        MapActivity.playSound(5);
                        displayMessage("Attacker Lost a AAA Unit!",
                        		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                        attackhit = 4;
                        missed = false;
                    }
                    if(missed) {
                        attackhit = 4;
                        displayMessage(defender.getCountryName()
                        		+ "'s Tank Missed!", GameMode.nationColor(defender), true);
                    }
                }
            }
            defenseshooter = 0;
            missed = true;
            if(defender.infantry > 0) {
                int target = rand.nextInt(10);
                if(target < MainActivity.infsuccess && attackinf > 0) {
                    attackinf -= 1;
                    attackhit = 0;
                    MapActivity.playSound(1);
                    displayMessage("Attacker Lost an Infantry Unit!",
                    		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                    attackhit = 4;
                    missed = false;
                }
                if(target == 8 && attackaaa > 0) {
                    attackaaa -= 1;
                    attackhit = 3;
                    MapActivity.playSound(2);
                    displayMessage("Attacker Lost a AAA Unit!",
                    		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                    attackhit = 4;
                    missed = false;
                }
                if(target == 9 && attacktank > 0) {
                    attacktank -= 1;
                    attackhit = 1;
                    MapActivity.playSound(2);
                    displayMessage("Attacker Lost a Tank Unit!",
                    		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                    attackhit = 4;
                    missed = false;
                }
                if(missed) {
                    attackhit = 4;
                    displayMessage(defender.getCountryName() + "'s Infantry Missed!",
                    		GameMode.nationColor(defender), true);
                }
            }
            defenseshooter = 4;
        }
        // Winning needs surviving infantry and an empty defender: an attacker left with 0 infantry
        // and 2 tanks against no units still returns false, and so does a retreat.
        boolean attackwins;
        if(attackinf > 0 && !armyhasunits("defense")) {
            attackwins = true;
        } else {
            attackwins = false;
        }
        return attackwins;
    }
    /**
     * The attack side counts only the committed attack* force; the defense side counts the
     * defender's whole army. Any other string returns true.
     */
    public static boolean armyhasunits(String side) {
        boolean answer;
        answer = true;
        if (side.equals("attack"))
            if (attackinf + attacktank + attackplane + attackaaa <= 0)
                answer = false;
        if (side.equals("defense"))
            if (defender.infantry + defender.tanks + defender.planes + defender.aaa <= 0)
                answer = false;
        return answer;
    }
    /**
     * Puts talk on the status line; with semiperm it also blocks the caller through two counted
     * waits and then hides the line, while without it the message stays up and the call returns at
     * once.
     */
    public static void displayMessage(String talk, int color, boolean semiperm) {
        message = talk;
        messageColor = color;
        showStatus = true;
        // In a battle that allows retreat, the first wait runs up to TIMER2 passes and ends early
        // on a click; the second runs TIMER3 passes and clears clicks so one press can't skip the
        // next message.
        if ((semiperm && fightbattle && !dontallowRetreat)) {
            for(int counter = 0; counter < MapActivity.TIMER2; counter++) {
            	//allows retreat from battle after waiting
        		if(!GameMode.running) {
        			break;
        		}
                if (MapActivity.click) {
                    break;
                }
                // Retreat needs MapActivity.nuke pressed by the aggressor's controller when that
                // controller does not also own the defender; it sets endbattle and swaps the
                // message, which fightbattle acts on at the next round.
                if(MapActivity.nuke && MapActivity.actionController == aggressor.getPlayerTeam() &&
                		MapActivity.actionController != defender.getPlayerTeam()) {
                    endbattle = true;
                    message = "Attacker Retreated!";
                    messageColor = GameMode.nationColor(aggressor);
                }
            }
            for(int counter = 0; counter < MapActivity.TIMER3; counter++) {
                if(!GameMode.running) {
        			break;
        		}
                if(MapActivity.nuke && MapActivity.actionController == aggressor.getPlayerTeam() &&
                		MapActivity.actionController != defender.getPlayerTeam()) {
                    endbattle = true;
                    message = "Attacker Retreated!";
                    messageColor = GameMode.nationColor(aggressor);
                }
                MapActivity.click = false;
            }
            showStatus = false;
        }
        // Outside battles, or in one without retreat, the wait lasts up to TIMER2 passes or until
        // a click, then TIMER3 passes of click-clearing.
        if ((semiperm && !fightbattle) || (semiperm && fightbattle && dontallowRetreat)) {
            //wait for a click or timeout; the wait restarts while the game is paused
            int counter = 0;
            while(counter < MapActivity.TIMER2 && !MapActivity.click && GameMode.running) {
                counter++;
                // While the game is paused this spins and keeps resetting the counter, so the full
                // wait starts over after unpausing.
                while(MapActivity.GamePaused) {
                	counter = 0;
                }
            }
            counter = 0;
            while(counter < MapActivity.TIMER3 && GameMode.running) {
            	MapActivity.click = false;
                counter++;
            	while(MapActivity.GamePaused) {
            		counter = 0;
            	}
            }
            showStatus = false;
        }
    }
    /**
     * Runs one attack on countries[targetselect] and returns aggressor2 after the battle has
     * changed it; switchOldTeam true lets the aggressor choose and pay for a force on the attack
     * panel, false sends half its army at no cost and bars retreat.
     */
    public static countryProfile attack(int targetselect, countryProfile aggressor2, boolean switchOldTeam) {
        dontallowRetreat = !switchOldTeam;
        if(switchOldTeam) {
            attackinf = 0;
            attacktank = 0;
            attackplane = 0;
            attackaaa = 0;
            attackselect = 0;
            attackcost = 0;
            showlabel = false;
            aggressor = aggressor2;
            defender = countries[targetselect];
            attack = true;
            // Busy-waits while showAttack draws the panel; a click from the aggressor's controller
            // confirms, the back flag from that controller cancels through GameMode.BACK, and the
            // map stopping also ends the wait.
            while (attack && !GameMode.BACK && MainActivity.Maprunning) {
                if (MapActivity.click && MapActivity.actionController == aggressor.getPlayerTeam()) {
                    attack = false;
                }
                // attackcost is recomputed by showAttack on the render loop; a force costing more
                // than the aggressor's money forces attack back on, so a click can't confirm it.
                if (attackcost > aggressor.money) {
                    attack = true;
                }
                if(MapActivity.back && aggressor.playerTeam == MapActivity.actionController) {
                    GameMode.BACK = true;
                    attack = false;
                }
            }
        } else {
            // Half of each unit type by integer division: 7 infantry sends 3, 1 tank sends 0.
            showlabel = false;
            aggressor = aggressor2;
            defender = countries[targetselect];
            attackinf = aggressor.infantry / 2;
            attacktank = aggressor.tanks / 2;
            attackplane = aggressor.planes / 2;
            attackaaa = aggressor.aaa / 2;
            attackcost = 0;
            showlabel = false;
        }
        // GameMode.BACK is left as it is for the caller; while it is set no battle takes place.
        if (!GameMode.BACK) {
            // Snapshot of the committed force, since fightbattle overwrites the attack* counts
            // with survivors.
            int inf = attackinf;
            int tank = attacktank;
            int plane = attackplane;
            int aaa = attackaaa;
            fightbattle = true;
            boolean won = fightbattle();
            if (won) {
                // Conquering a neutral nation erases it as an ally: every nation whose allies
                // equals targetselect is moved to 13, the "none" slot.
                if(defender.getPlayerTeam() == 4) { //neutral default country
                    //remove their avail ally
                    for(int counter = 0; counter < 13; counter++) {
                            if(countries[counter].allies == targetselect)
                                countries[counter].allies = 13;
                    }
                }
                // A chosen attack hands the target to the aggressor's team; an automatic one gives
                // it back to the target's oldTeam.
                if(switchOldTeam)
                    changeColor(targetselect, aggressor.getPlayerTeam(), switchOldTeam);
                if(!switchOldTeam)
                    changeColor(targetselect, countries[targetselect].oldTeam, switchOldTeam);
                displayMessage(aggressor.getCountryName() + " won the battle!",
                		GameMode.nationColor(aggressor.getPlayerTeam()), true);
                // Survivors garrison the conquered nation and the whole committed force leaves the
                // aggressor: sending 5 infantry with 3 surviving moves 3 there and removes 5 from
                // home.
                countries[targetselect].infantry += attackinf;
                countries[targetselect].tanks += attacktank;
                countries[targetselect].planes += attackplane;
                countries[targetselect].aaa += attackaaa;
                aggressor.infantry -= inf;
                aggressor.tanks -= tank;
                aggressor.planes -= plane;
                aggressor.aaa -= aaa;
                aggressor.money -= attackcost;
            } else {
                // On a loss only casualties are removed, so survivors stay home: 5 sent, 3
                // surviving takes 2 from the aggressor. The attack cost is charged either way.
                displayMessage(defender.getCountryName() + " won the battle!",
                		GameMode.nationColor(defender.getPlayerTeam()), true);
                aggressor.infantry -= (inf - attackinf);
                aggressor.tanks -= (tank - attacktank);
                aggressor.planes -= (plane - attackplane);
                aggressor.aaa -= (aaa - attackaaa);
                aggressor.money -= attackcost;
            }
        }
        // Cleared at every exit, including a cancelled attack, so the next battle starts from the
        // defaults.
        fightbattle = false;
        showlabel = true;
        dontallowRetreat = false;
        return aggressor;
    }
    /**
     * Attack panel: prices the chosen force at the same unit costs as building, then shows the
     * aggressor's army, the force being sent and the defender's army.
     */
    public void showAttack() {
        attackcost = attackinf * infcost + attacktank * tankcost + attackplane * planecost + attackaaa * aaacost;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        bufferCanvas.drawRect(infoWindow, paint);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.LEFT);
        if(aggressor.playerTeam==4)
            paint.setColor(Color.BLACK);
        if(aggressor.playerTeam==0)
            paint.setColor(Color.RED);
        if(aggressor.playerTeam==1)
            paint.setColor(Color.BLUE);
        if(aggressor.playerTeam==2)
            paint.setColor(Color.GREEN);
        if(aggressor.playerTeam==3)
            paint.setColor(Color.rgb(156, 57, 0));
        bufferCanvas.drawText(aggressor.countryName, MapActivity.leftTV, MapActivity.topTV + 40, paint);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        bufferCanvas.drawText("vs", MapActivity.widthTV / 2, MapActivity.topTV + 40, paint);
        if(defender.playerTeam==4)
            paint.setColor(Color.BLACK);
        if(defender.playerTeam==0)
            paint.setColor(Color.RED);
        if(defender.playerTeam==1)
            paint.setColor(Color.BLUE);
        if(defender.playerTeam==2)
            paint.setColor(Color.GREEN);
        if(defender.playerTeam==3)
            paint.setColor(Color.rgb(156, 57, 0));
        paint.setTextAlign(Paint.Align.RIGHT);
        bufferCanvas.drawText(defender.countryName, MapActivity.rightTV, MapActivity.topTV + 40, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.BLACK);
        bufferCanvas.drawText("                You Have", MapActivity.leftTV, MapActivity.topTV + 80, paint);
        bufferCanvas.drawText("Infantry:        " + aggressor.infantry, MapActivity.leftTV, MapActivity.topTV + 120, paint);
        bufferCanvas.drawText("Tanks:           " + aggressor.tanks, MapActivity.leftTV, MapActivity.topTV + 160, paint);
        bufferCanvas.drawText("Attack Fighters: " + aggressor.planes, MapActivity.leftTV, MapActivity.topTV + 200, paint);
        bufferCanvas.drawText("Anti-Aircraft:   " + aggressor.aaa, MapActivity.leftTV, MapActivity.topTV + 240, paint);
        // The left "Attack Cost" line shows the aggressor's money; the cost itself is in the
        // centre column.
        bufferCanvas.drawText("Attack Cost: " + aggressor.money + "grand", MapActivity.leftTV, MapActivity.topTV + 300, paint);
        paint.setColor(Color.RED);
        if(attackselect == 0)
            bufferCanvas.drawText("Infantry:        " + aggressor.infantry, MapActivity.leftTV, MapActivity.topTV + 120, paint);
        if(attackselect == 1)
            bufferCanvas.drawText("Tanks:           " + aggressor.tanks, MapActivity.leftTV, MapActivity.topTV + 160, paint);
        if(attackselect == 2)
            bufferCanvas.drawText("Attack Fighters: " + aggressor.planes, MapActivity.leftTV, MapActivity.topTV + 200, paint);
        if(attackselect == 3)
            bufferCanvas.drawText("Anti-Aircraft:   " + aggressor.aaa, MapActivity.leftTV, MapActivity.topTV + 240, paint);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        bufferCanvas.drawText("You Send", MapActivity.widthTV / 2, MapActivity.topTV + 80, paint);
        bufferCanvas.drawText(attackinf + " ", MapActivity.widthTV / 2, MapActivity.topTV + 120, paint);
        bufferCanvas.drawText(attacktank + " ", MapActivity.widthTV / 2, MapActivity.topTV + 160, paint);
        bufferCanvas.drawText(attackplane + " ", MapActivity.widthTV / 2, MapActivity.topTV + 200, paint);
        bufferCanvas.drawText(attackaaa + " ", MapActivity.widthTV / 2, MapActivity.topTV + 240, paint);
        bufferCanvas.drawText(attackcost + "grand", MapActivity.widthTV / 2, MapActivity.topTV + 300, paint);
        paint.setColor(Color.RED);
        if(attackselect == 0)
            bufferCanvas.drawText(attackinf + " ", MapActivity.widthTV / 2, MapActivity.topTV + 120, paint);
        if(attackselect == 1)
            bufferCanvas.drawText(attacktank + " ", MapActivity.widthTV / 2, MapActivity.topTV + 160, paint);
        if(attackselect == 2)
            bufferCanvas.drawText(attackplane + " ", MapActivity.widthTV / 2, MapActivity.topTV + 200, paint);
        if(attackselect == 3)
            bufferCanvas.drawText(attackaaa + " ", MapActivity.widthTV / 2, MapActivity.topTV + 240, paint);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.RIGHT);
        bufferCanvas.drawText("They Have", MapActivity.rightTV, MapActivity.topTV + 80, paint);
        bufferCanvas.drawText(defender.infantry + " ", MapActivity.rightTV, MapActivity.topTV + 120, paint);
        bufferCanvas.drawText(defender.tanks + " ", MapActivity.rightTV, MapActivity.topTV + 160, paint);
        bufferCanvas.drawText(defender.planes + " ", MapActivity.rightTV, MapActivity.topTV + 200, paint);
        bufferCanvas.drawText(defender.aaa + " ", MapActivity.rightTV, MapActivity.topTV + 240, paint);
        if(attackcost > aggressor.money) {
            bufferCanvas.drawText("Too expensive", MapActivity.rightTV, MapActivity.topTV + 300, paint);
        }
    }
    /**
     * Launches a missile animation from the aggressor's anchor point to the target's; the render
     * loop draws and moves it from the next frame.
     */
    public static void nuke(int targetselect, countryProfile aggressor) {
        MapActivity.playSound(7);
        // Resetting the blast here means a new launch restarts the explosion from its first
        // radius.
        explodenum = 4;
        explodenuke = false;
        nukex = aggressor.getApointX();
        nukey = aggressor.getApointY();
        nuke2x = countries[targetselect].getApointX();
        nuke2y = countries[targetselect].getApointY();
        nukeattack = true;
    }
    /**
     * Moves the missile 25 pixels per frame on each axis toward the target, diagonally until one
     * axis lines up; once a step crosses the target it flips back and forth within 25 pixels.
     */
    public void movenuke() {
        if(nukex < nuke2x) {
            nukex += 25;
        }
        if(nukex > nuke2x) {
            nukex -= 25;
        }
        if(nukey < nuke2y) {
            nukey += 25;
        }
        if(nukey > nuke2y) {
            nukey -= 25;
        }
        // The arrival window is 26 on each side, so any position within one step counts: a start
        // at x 100 toward 160 lands on 125, then 150, which is 10 away and arrives.
        if(nukex > nuke2x - 26 && nukex < nuke2x + 26 && nukey > nuke2y - 26 && nukey < nuke2y + 26) {
            MapActivity.stopSiren();
            MapActivity.playSound(3);
            nukeattack = false;
            explodenuke = true;
        }
    }
    /**
     * Sets monospace on the shared paint, which nothing resets, so later text in every panel uses
     * it too; the colour comes from the messageColor field.
     */
    public void showStatus(String status, int mcolor) {
        paint.setColor(messageColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.LEFT);
        bufferCanvas.drawText(status, MapActivity.leftTV + MapActivity.rightTV / 4.0F,
        		MapActivity.bottomTV - 50, paint);
    }
    /**
     * Slot 13 is the placeholder, so a team change for it is ignored.
     */
    public static void changeColor(int countryID, int playerID, boolean switchOldTeam) {
        if(countryID != 13)
            countries[countryID].setPlayerTeam(playerID, switchOldTeam);
    }
    /**
     * Shows a nation's full stats; index 13 keeps the last real nation for the current view, and
     * before any is chosen both memories hold 0, the first slot.
     */
    public void showInfo(int nationNumber) {
        if(nationNumber != 13 && MapActivity.showSelfStatus)
            nationNumber3 = nationNumber;
        if(nationNumber != 13 && !MapActivity.showSelfStatus)
            nationNumber2 = nationNumber;
        if(MapActivity.showSelfStatus) {
            nationNumber = nationNumber3;
        }
        if(!MapActivity.showSelfStatus) {
            nationNumber = nationNumber2;
        }
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        bufferCanvas.drawRect(infoWindow, paint);
        paint.setColor(Color.YELLOW);
        bufferCanvas.drawRect(infoCloseButton, paint);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(50);
        paint.setTextAlign(Paint.Align.CENTER);
        bufferCanvas.drawText("Close Window", MapActivity.rightTV - MapActivity.rightTV / 8.0F,
        		MapActivity.topTV + 50 + MapActivity.bottomTV / 2.0F, paint);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.LEFT);
        if(countries[nationNumber].playerTeam==4)
            paint.setColor(Color.BLACK);
        if(countries[nationNumber].playerTeam==0)
            paint.setColor(Color.RED);
        if(countries[nationNumber].playerTeam==1)
            paint.setColor(Color.BLUE);
        if(countries[nationNumber].playerTeam==2)
            paint.setColor(Color.GREEN);
        if(countries[nationNumber].playerTeam==3)
            paint.setColor(Color.rgb(156, 57, 0));
        bufferCanvas.drawText("Nation: " + countries[nationNumber].countryName,
        		MapActivity.leftTV, MapActivity.topTV + 40, paint);
        paint.setColor(Color.RED);
        bufferCanvas.drawText("Infantry: " + countries[nationNumber].infantry + " Tanks: "
                + countries[nationNumber].tanks + " ICBMs: " + countries[nationNumber].nukes,
                MapActivity.leftTV, MapActivity.topTV + 80,paint);
        bufferCanvas.drawText("Attack Fighters: " + countries[nationNumber].planes
                + " Anti-Aircraft Artillery: " + countries[nationNumber].aaa,
                MapActivity.leftTV, MapActivity.topTV + 120, paint);
        paint.setColor(Color.BLACK);
        bufferCanvas.drawText("Population: " + countries[nationNumber].population
                + "thousand - Money: $" + countries[nationNumber].money + "thousand",
                MapActivity.leftTV, MapActivity.topTV + 160, paint);
        bufferCanvas.drawText("Natural Resources: " + countries[nationNumber].naturalresources
                + "+" + countries[nationNumber].naturalresourcesincome,
                MapActivity.leftTV, MapActivity.topTV + 200, paint);
        paint.setColor(Color.BLUE);
        bufferCanvas.drawText("Technology Level: " + countries[nationNumber].techlevel,
        		MapActivity.leftTV, MapActivity.topTV + 240, paint);
        // Neutral nations show no treaty line; an allies value of 13 prints the placeholder's name
        // "none".
        if(countries[nationNumber].getPlayerTeam() != 4) {
            paint.setColor(Color.BLACK);
            int ally = countries[nationNumber].getAllies();
            bufferCanvas.drawText("Defensive Treaty with: " + countries[ally].getCountryName(),
            		MapActivity.leftTV, MapActivity.topTV + 280, paint);
        }
    }
    /**
     * Draws all thirteen labels, then in an unpurchased game covers eight of them with the locked
     * label while the other five are redrawn unchanged.
     */
    public void showLabels() {
        bufferCanvas.drawBitmap(LoadingScreen.canadaLabel, labelsize, canadaLsize, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.usaLabel, labelsize, usaLsize, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.southamericaLabel, labelsize, southamericaLsize, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.westerneuropeLabel, labelsize, westerneuropeLsize, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.easterneuropeLabel, labelsize, easterneuropeLsize, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.australiaLabel, labelsize, australiaLsize, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.northeastasiaLabel, labelsize, northeastasiaLsize, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.northwestasiaLabel, labelsize, northwestasiaLsize, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.southasiaLabel, labelsize, southasiaLsize, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.middleeastLabel, labelsize, middleeastLsize, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.westafricaLabel, labelsize, westafricaLsize, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.centralafricaLabel, labelsize, centralafricaLsize, new Paint());
        bufferCanvas.drawBitmap(LoadingScreen.southafricaLabel, labelsize, southafricaLsize, new Paint());
        if(!MainActivity.PURCHASED) {
            bufferCanvas.drawBitmap(LoadingScreen.canadaLabel, labelsize, canadaLsize, new Paint());
            bufferCanvas.drawBitmap(LoadingScreen.lockedLabel, labelsize, usaLsize, new Paint());
            bufferCanvas.drawBitmap(LoadingScreen.southamericaLabel, labelsize, southamericaLsize, new Paint());
            bufferCanvas.drawBitmap(LoadingScreen.lockedLabel, labelsize, westerneuropeLsize, new Paint());
            bufferCanvas.drawBitmap(LoadingScreen.lockedLabel, labelsize, easterneuropeLsize, new Paint());
            bufferCanvas.drawBitmap(LoadingScreen.australiaLabel, labelsize, australiaLsize, new Paint());
            bufferCanvas.drawBitmap(LoadingScreen.lockedLabel, labelsize, northeastasiaLsize, new Paint());
            bufferCanvas.drawBitmap(LoadingScreen.lockedLabel, labelsize, northwestasiaLsize, new Paint());
            bufferCanvas.drawBitmap(LoadingScreen.lockedLabel, labelsize, southasiaLsize, new Paint());
            bufferCanvas.drawBitmap(LoadingScreen.lockedLabel, labelsize, middleeastLsize, new Paint());
            bufferCanvas.drawBitmap(LoadingScreen.westafricaLabel, labelsize, westafricaLsize, new Paint());
            bufferCanvas.drawBitmap(LoadingScreen.centralafricaLabel, labelsize, centralafricaLsize, new Paint());
            bufferCanvas.drawBitmap(LoadingScreen.lockedLabel, labelsize, southafricaLsize, new Paint());
        }
    }
    /**
     * Maps a fraction of the safe area's width to a screen x: with leftTV 100 and rightTV 1820,
     * 0.5 gives 100 + 1720 * 0.5 = 960.
     */
    public float posX(float x) {
        return MapActivity.leftTV + (MapActivity.rightTV - MapActivity.leftTV) * x;
    }
    /**
     * Same mapping for height: with topTV 50 and bottomTV 1030, 0.1 gives 50 + 980 * 0.1 = 148.
     */
    public float posY(float y) {
        return MapActivity.topTV + (MapActivity.bottomTV - MapActivity.topTV) * y;
    }
}
