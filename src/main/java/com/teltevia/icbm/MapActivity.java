/*
 * Runs the game's map screen, driven by up to four game controllers. onCreate sizes a border inset
 * from the display, loads the raw key for the store facade, builds the sound pool and looping
 * music, requests the product list and installs a DrawMap view. The input handlers turn stick
 * motion and button presses into public static flags and counters, which DrawMap and GameMode read
 * and which SelectAction edits directly. Purchases of three regional items pass from the B button
 * through restartInterruptedPurchase and requestPurchase to a PurchaseListener, whose callbacks
 * recolour the region and restore the cursors. onCreate must run before playSound, and a purchase
 * only starts once the product list has arrived.
 */
package com.teltevia.icbm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import tv.ouya.console.api.CancelIgnoringOuyaResponseListener;
import tv.ouya.console.api.OuyaController;
import tv.ouya.console.api.OuyaFacade;
import tv.ouya.console.api.OuyaResponseListener;
import tv.ouya.console.api.Product;
import tv.ouya.console.api.Purchasable;
import tv.ouya.console.api.PurchaseResult;

/**
 * Most state lives in static fields so other classes can read and set it without a reference to
 * the activity. Those fields outlive one activity instance and are kept when it is recreated in
 * the same process.
 */
public class MapActivity extends Activity {

	/**
	 * Holds the sound numbers 1 to 8 from the comment below, each mapped to the ID that
	 * SoundPool.load returned. It is rebuilt on every onCreate.
	 */
	static HashMap<Integer, Integer> soundPoolMap;
	protected static Intent mapint;
	/**
	 * onPause sets this true, and onStop and the L1 button clear it. While it is true, pressing A
	 * on a paused game does not save.
	 */
	protected static boolean resume = false;
	/**
	 * Counts the saves made with A while paused, and saving is refused once it reaches 3. Only the
	 * not-game-over save path adds to it, and nothing in this class resets it.
	 */
	protected static int numsaves = 0;
	/**
	 * The right stick's vertical axis steps this while the action menu is shown. A B press passes
	 * it to SelectAction and sets it back to 0. Only the values 1 to 4 do anything there.
	 */
	public static int ActionSelectNum = 0;
	
	MediaPlayer mp;
	/**
	 * The four edges mark a border inset of a tenth of the screen on every side. For a 1920x1080
	 * display, left is 192, right 1728, top 108 and bottom 972.
	 */
	public static float leftTV;
	public static float topTV;
	public static float rightTV;
	public static float bottomTV;
	/**
	 * Full display height in pixels, taken in onCreate.
	 */
	public static int heightTV;
	/**
	 * Full display width in pixels, taken in onCreate.
	 */
	public static int widthTV;
	// controller cursor positions
	public static float[] cursorX = new float[4];
	/**
	 * These hold each player's right-stick Z and RZ values, from -1 to 1, indexed by player 0 to
	 * 3. onGenericMotionEvent writes them on every event that is not paused.
	 */
	public static float[] cursorY = new float[4];

	// Controller Action variables
	public static int actionController = 4;
	/**
	 * A press sets this and A release clears it, so it is true only while A is held on an unpaused
	 * game.
	 */
	public static volatile boolean click = false;
	/**
	 * X press sets this once a nuke target index is chosen, and X release clears it.
	 */
	public static boolean nuke = false;
	/**
	 * B press sets this after a region is chosen, and B release clears it.
	 */
	public static volatile boolean select = false;
	/**
	 * True only while Y is held, and only if GameMode.sortedOrder[0] is not 77.
	 */
	public static boolean showSelfStatus = false;
	/**
	 * Used as the acting player number while GameMode.hotSeatSelect is true in hotseat play.
	 */
	public static int playerHotseat = 0;
	/**
	 * Gates the action menu. With it set, stick steps and SelectAction can raise the build,
	 * attack, trade and diplomacy flags.
	 */
	public static boolean checkingoptions = false;
	/**
	 * SelectAction case 1 sets this, case 4 sets attack, case 2 sets trade and case 3 sets
	 * diplomacy. All four are cleared when B is released.
	 */
	public static boolean build = false;
	public static boolean attack = false;
	public static boolean trade = false;
	public static boolean diplomacy = false;
	/**
	 * True only while R1 is held on an unpaused game.
	 */
	public static boolean back = false;
	/**
	 * L1 toggles this, and onPause sets it true unless a purchase is running. While it is true,
	 * every motion and most button actions are ignored.
	 */
	static volatile boolean GamePaused = false;
	/**
	 * Set on each vertical stick step in the trade, attack or build panel: true for a negative
	 * push, false for a positive one.
	 */
	static boolean dpadup;

	// sound 1= inf 2= inftank 3= nuke 4= aaa 5= tank 6= attfight 7= siren 8= bell
	static SoundPool soundPool = null;
	/**
	 * Stream ID from the latest siren play, kept so stopSiren can stop that stream.
	 */
	static int siren;

	// Ouya variables
	private static final String LOG_TAG = "ICBMMapActivity";
	/**
	 * Request code checked in onActivityResult. A RESULT_OK for it restarts the pending purchase.
	 */
	private static final int PURCHASE_AUTHENTICATION_ACTIVITY_ID = 1;
	/**
	 * Bundle key under which onSaveInstanceState stores the product array.
	 */
	private static final String PRODUCTS_INSTANCE_STATE_KEY = "Products";

	/**
	 * RSA public key decoded from applicationKey as an X.509 spec. If decoding throws, it is not
	 * assigned.
	 */
	private static PublicKey mPublicKey;
	/**
	 * Raw bytes of the key resource, passed to the facade's init as the developer public key.
	 */
	private static byte[] applicationKey;
	private static PurchaseListener m_PListen = null;
	/**
	 * True from a B-started purchase until a PurchaseListener callback. While it is true, onPause
	 * does not pause the game and onStop does not pause DrawMap, since the purchase screen covers
	 * the activity.
	 */
	protected static boolean purchasing = false;
	/**
	 * Read here only. A purchase needs it true, while saving with A and the right-stick-click
	 * action need it false.
	 */
	protected static boolean canpurchase = false;
	/**
	 * PurchaseListener.onSuccess sets these by region. Once one is true, B on that region selects
	 * it instead of starting a purchase.
	 */
	static boolean alreadyPurchasedME = false;
	static boolean alreadyPurchasedSA = false;
	static boolean alreadyPurchasedUS = false;
	/**
	 * Passed to OuyaFacade.init under the developer ID key.
	 */
	public static final String DEVELOPER_ID = "YOUR_DEVELOPER_ID";

	// Purchasable items
	public static final String CONSUMABLE_ME = "play_middleeast_icbm";
	/**
	 * Product identifiers for the Middle East, South Asia and USA regions. B on the matching
	 * region copies one into thePurchase.
	 */
	public static final String CONSUMABLE_SA = "play_southasia_icbm";
	public static final String CONSUMABLE_USA = "play_usa_icbm";

	// This is the entire application's list of products.
	public static final List<Purchasable> PRODUCT_IDENTIFIER_LIST = Arrays
			.asList(new Purchasable(CONSUMABLE_ME), new Purchasable(CONSUMABLE_SA),
					new Purchasable(CONSUMABLE_USA));

	/**
	 * Null until the product request succeeds. restartInterruptedPurchase searches it and
	 * onSaveInstanceState stores it.
	 */
	private List<Product> mProductList;
	/**
	 * Maps each purchase order ID to its product identifier. Writes are synchronized on the map
	 * itself.
	 */
	private static final Map<String, String> mOutstandingPurchaseRequests = new HashMap<String, String>();

	static final int TIMER = 100;
	/**
	 * Controller-repeat tuning. A held horizontal stick may step again only once
	 * StopSelectionCounter exceeds lowStopCounter (20). This class only resets the counter to 0.
	 */
	static final int MaxStopCounter=5000;
	final int lowStopCounter = 20;
	/**
	 * Makes each stick push count once. A push sets it, and it clears only when the stick returns
	 * inside plus or minus 0.2.
	 */
	static boolean StopSelection = false;
	static int StopSelectionCounter=0;
	
	static final int TIMER2 = 200000000;
	static final int TIMER3 = 23000000;
	/**
	 * Product identifier of the last purchasable region chosen with B. It is not cleared after a
	 * purchase.
	 */
	public static String thePurchase;

	/**
	 * onCreate and onStart set this true. If other code has made it false, onStop and onDestroy
	 * finish the activity and end the process.
	 */
	public static boolean startComplete2 = true;
	public static int startCompleteCounter2 = 0;

	/**
	 * Left-stick X and Y values from -1 to 1, shared by every controller and written on each
	 * unpaused motion event.
	 */
	protected static float intelCursorX = 0.0f;
	protected static float intelCursorY = 0.0f;

	/**
	 * Singleton facade for the store and game-data calls. It must be initialised in onCreate
	 * before requestProducts or any save.
	 */
	static OuyaFacade ouyaFacade;

	/**
	 * The order of steps matters. The facade is initialised before the product request, and the
	 * sound pool exists before the view that may call playSound is installed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// heightPixels / 10 is integer division, so the top and left edges are whole pixels. The
		// bottom and right edges, scaled by 0.9f, may be fractional.
		topTV = displaymetrics.heightPixels / 10;
		bottomTV = displaymetrics.heightPixels * 0.9f;
		leftTV = displaymetrics.widthPixels / 10;
		rightTV = displaymetrics.widthPixels * 0.9f;
		heightTV = displaymetrics.heightPixels;
		widthTV = displaymetrics.widthPixels;

		Context context = this;

		// Get the Application Key
		try {
			// The whole resource is read in one read, with available() taken as its length. On an
			// IOException the stack trace is printed and applicationKey keeps any earlier value.
			InputStream inputsteram = context.getResources()
					.openRawResource(R.raw.key);
			applicationKey = new byte[inputsteram.available()];
			inputsteram.read(applicationKey);
			inputsteram.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Bundle carrying the developer ID and public key that OuyaFacade.init expects.
		Bundle developerInfo = new Bundle();
		developerInfo.putString("tv.ouya.developer_id", DEVELOPER_ID);
		developerInfo.putByteArray("tv.ouya.developer_public_key",
				applicationKey);

		// The facade must be initialised here, before requestProducts later in this method and
		// before any putGameData call.
		ouyaFacade = OuyaFacade.getInstance();
		ouyaFacade.init(context, developerInfo);

		// Create the public key
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(applicationKey);
		// A failure here is only logged, and the activity carries on without the public key.
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			mPublicKey = keyFactory.generatePublic(keySpec);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Unable to create encryption key", e);
		}

		// Hides the system mouse-style cursor because DrawMap draws its own cursors.
		OuyaController.init(this);
		OuyaController.showCursor(false);

		// reset all cursors to default locations
		intelCursorX = 0.0f;
		// The stick values are reset so a cursor does not drift from values left in the static
		// arrays by an earlier instance.
		intelCursorY = 0.0f;

		cursorX[0] = 0.0f;
		cursorX[1] = 0.0f;
		cursorX[2] = 0.0f;
		cursorX[3] = 0.0f;

		cursorY[0] = 0.0f;
		cursorY[1] = 0.0f;
		cursorY[2] = 0.0f;
		cursorY[3] = 0.0f;

		click = false;
		nuke = false;
		select = false;
		showSelfStatus = false;

		// When MainActivity.fromInst is set, the pause state carried in from before is kept.
		if (!MainActivity.fromInst)
			GamePaused = false;

		// The pool is static and survives recreation, so the old one is released before a new one
		// with up to 4 streams is built. Otherwise two pools would hold loaded samples.
		if (soundPool != null) soundPool.release();
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>();
		int soundID;
		soundID = soundPool.load(this, R.raw.inf, 1);
		soundPoolMap.put(1, soundID);
		soundID = soundPool.load(this, R.raw.inftank, 1);
		soundPoolMap.put(2, soundID);
		soundID = soundPool.load(this, R.raw.nuke, 1);
		soundPoolMap.put(3, soundID);
		soundID = soundPool.load(this, R.raw.aaa, 1);
		soundPoolMap.put(4, soundID);
		soundID = soundPool.load(this, R.raw.tank, 1);
		soundPoolMap.put(5, soundID);
		soundID = soundPool.load(this, R.raw.attfight, 1);
		soundPoolMap.put(6, soundID);
		soundID = soundPool.load(this, R.raw.siren2, 1);
		soundPoolMap.put(7, soundID);
		soundID = soundPool.load(this, R.raw.bell, 1);
		soundPoolMap.put(8, soundID);

		// Background music loops until onStop stops it, and onDestroy releases it.
		mp = MediaPlayer.create(this, R.raw.griphop);
		mp.start();
		mp.setLooping(true);
		// mProductList is an instance field, so it is null in each new activity and every onCreate
		// asks for the list again.
		if (mProductList == null) {
			requestProducts();
		}

		mapint = new Intent(this, com.teltevia.icbm.MapActivity.class);

		// Both flags are reset so the exit check in onStop and onDestroy starts from true.
		startCompleteCounter2 = 0;
		startComplete2 = true;

		// DrawMap does all the drawing and reads the static state set by this class.
		setContentView(new DrawMap(this));

	}

	/**
	 * Passes num straight to SoundPool.play as the sound ID, at 0.4 volume on both channels,
	 * priority 1, no loop and normal rate. It needs onCreate to have built soundPool first.
	 */
	public static void playSound(int num) {
		if (num == 7)
			siren = soundPool.play(num, .4f, .4f, 1, 0, 1f);
		else
			soundPool.play(num, .4f, .4f, 1, 0, 1f);
	}

	/**
	 * Stops only the stream recorded by the most recent siren play. An earlier siren stream still
	 * playing is not tracked.
	 */
	public static void stopSiren() {
		soundPool.stop(siren);
	}

	/**
	 * The right stick does two jobs. It steps menus through the StopSelection latch and is also
	 * stored as the player's cursor values. The left stick drives the shared intel cursor. The
	 * event is always reported as handled.
	 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		int player = OuyaController.getPlayerNumByDeviceId(event
				.getDeviceId());
		// In hotseat play every controller acts as the current player. That keeps the cursor index
		// within 0 to 3, because getHotSeatPlayerNum maps team 4 to 0.
		if (MainActivity.hotseat){
			player=getHotSeatPlayerNum();
			}
	
		
		// A device the console gives no player number (-1) moves nothing.
		if (GamePaused == false && player >= 0) {

			// Only the owner of the country whose turn it is can step the action menu. For
			// example, two separate downward pushes past 0.2, with a return to centre between
			// them, raise ActionSelectNum from 0 to 2.
			if ((GameMode.hotSeatSelect==false) && DrawMap.showdpad && checkingoptions && DrawMap.countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam() == player) {
				// cycle through the action menu
				
				if (event.getAxisValue(MotionEvent.AXIS_RZ)>.2f && StopSelection==false){
					StopSelection=true;
				ActionSelectNum++;
				

				}
				if (event.getAxisValue(MotionEvent.AXIS_RZ)<-.2f && StopSelection==false) {
					StopSelection=true;
				ActionSelectNum--;
				

				}
			// Returning the vertical axis inside plus or minus 0.2 re-arms the latch for the next
			// step.
			if (event.getAxisValue(MotionEvent.AXIS_RZ)>-.2f && event.getAxisValue(MotionEvent.AXIS_RZ)<.2f){StopSelection=false; 
			
			}
			
		}
			// In the trade, attack or build panel the stick is mapped onto SelectAction. Vertical
			// pushes move the selected row (2 forward, 1 back), and horizontal pushes change its
			// value (4 for positive Z, 3 for negative Z).
			if ((GameMode.hotSeatSelect==false) && (DrawMap.showTrade || DrawMap.attack || DrawMap.showBuild) && DrawMap.countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam() == player) {
				// adjust the trade, attack or build values

				if (event.getAxisValue(MotionEvent.AXIS_RZ) > .2 && StopSelection==false) {
					 dpadup=false;
					StopSelection=true;
					SelectAction(2);
				}

				if (event.getAxisValue(MotionEvent.AXIS_RZ) < -.2 && StopSelection==false){
					 dpadup=true;
					StopSelection=true;
					SelectAction(1);
				}
				
				// Horizontal pushes may also repeat while the latch is set, once
				// StopSelectionCounter exceeds lowStopCounter.
				if ((event.getAxisValue(MotionEvent.AXIS_Z) > .2 && StopSelection==false) || ((event.getAxisValue(MotionEvent.AXIS_Z) > .2) && StopSelectionCounter>lowStopCounter)){
					StopSelection=true;
						SelectAction(4);
				}
				
				if ((event.getAxisValue(MotionEvent.AXIS_Z) < -.2 && StopSelection==false) || ((event.getAxisValue(MotionEvent.AXIS_Z) < -.2) && StopSelectionCounter>lowStopCounter)){
					StopSelection=true;
						SelectAction(3);
				}
				
				
				// The latch clears and the repeat counter resets only when both axes are back
				// inside plus or minus 0.2.
				if (event.getAxisValue(MotionEvent.AXIS_RZ) >-.2f && event.getAxisValue(MotionEvent.AXIS_RZ) <.2f && event.getAxisValue(MotionEvent.AXIS_Z) >-.2f && event.getAxisValue(MotionEvent.AXIS_Z) <.2f){
					StopSelection=false;
					StopSelectionCounter=0;
					
				}
				
				}
			
			
			// stick positions from -1 to 1 with 0 being center
			MapActivity.cursorX[player] = event.getAxisValue(MotionEvent.AXIS_Z);
			// The cursor values are stored on every unpaused event, even when a menu step was
			// taken above.
			MapActivity.cursorY[player] = event.getAxisValue(MotionEvent.AXIS_RZ);
			intelCursorX = event.getAxisValue(MotionEvent.AXIS_X);
			intelCursorY = event.getAxisValue(MotionEvent.AXIS_Y);
		}

		return true;
	}

	/**
	 * Returns playerHotseat while a hotseat player is being chosen. Otherwise it returns the team
	 * of the country whose turn it is, with team 4 mapped to 0 so the result stays a valid index
	 * for the four-element cursor arrays.
	 */
	public int getHotSeatPlayerNum() {
		int playerNum=0;
		if (GameMode.hotSeatSelect)
			playerNum=playerHotseat;
		else if (DrawMap.countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam() == 4)
			playerNum=0;
		else
			playerNum=DrawMap.countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam();
		return playerNum;
	}

	/**
	 * Ownership is checked against actionController, which only onKeyDown sets. A stick-driven
	 * call is therefore judged by the controller that last pressed a button. Numbers outside 1 to
	 * 4 do nothing.
	 */
	public void SelectAction(int actionNumber) {
		switch (actionNumber) {
		// Case 4 opens attack from the bare menu, or raises the selected value in an open panel.
		case 4:
			initialLoad.playSound();
			initialLoad.soundfx = false;
			if (GamePaused == false) {
				if (checkingoptions
						&& actionController == DrawMap.countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam()
						&& DrawMap.showTrade == false && DrawMap.attack == false
						&& DrawMap.showBuild == false) {
					attack = true;
				}

				// In the trade panel, case 4 lowers the requested amount of the selected row, and
				// money moves in steps of 5000. For example, 10000 becomes 5000.
				if (DrawMap.showTrade
						&& actionController == DrawMap.countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam()) {
					switch (DrawMap.attackselect) {
					case 0:
						DrawMap.receivenr--;
						break;
					case 1:
						DrawMap.receivenukes--;
						break;
					case 2:
						DrawMap.receivetech--;
						break;
					case 3:
						DrawMap.receivemoney = DrawMap.receivemoney - 5000;
						break;
					}

				}

				// Attack counts are capped at the aggressor's own units. For example, with 3 tanks
				// and attacktank at 3, the step gives 4, which is clamped back to 3.
				if (DrawMap.attack && actionController == DrawMap.aggressor.getPlayerTeam()) {
					switch (DrawMap.attackselect) {
					case 0:
						DrawMap.attackinf++;
						if (DrawMap.attackinf > DrawMap.aggressor.infantry)
							DrawMap.attackinf = DrawMap.aggressor.infantry;
						break;
					case 1:
						DrawMap.attacktank++;
						if (DrawMap.attacktank > DrawMap.aggressor.tanks)
							DrawMap.attacktank = DrawMap.aggressor.tanks;
						break;
					case 2:
						DrawMap.attackplane++;
						if (DrawMap.attackplane > DrawMap.aggressor.planes)
							DrawMap.attackplane = DrawMap.aggressor.planes;
						break;
					case 3:
						DrawMap.attackaaa++;
						if (DrawMap.attackaaa > DrawMap.aggressor.aaa)
							DrawMap.attackaaa = DrawMap.aggressor.aaa;
						break;
					}

				}

				// Build counts are raised with no upper cap here.
				if (DrawMap.showBuild
						&& actionController == DrawMap.countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam()) {
					switch (DrawMap.attackselect) {
					case 0:
						DrawMap.attackinf++;
						break;
					case 1:
						DrawMap.attacktank++;
						break;
					case 2:
						DrawMap.attackplane++;
						break;
					case 3:
						DrawMap.attackaaa++;
						break;
					}

				}

			}

			break;
		// Case 3 opens diplomacy from the bare menu, or lowers the selected value in an open
		// panel.
		case 3:

			initialLoad.playSound();
			initialLoad.soundfx = false;
			if (GamePaused == false) {
				if (checkingoptions
						&& actionController == DrawMap.countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam()
						&& DrawMap.showTrade == false && DrawMap.attack == false
						&& DrawMap.showBuild == false) {
					diplomacy = true;
				}

				// In the trade panel, case 3 raises the requested amount, the reverse of case 4,
				// with money again moving in steps of 5000.
				if (DrawMap.showTrade
						&& actionController == DrawMap.countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam()) {
					switch (DrawMap.attackselect) {
					case 0:
						DrawMap.receivenr++;

						break;
					case 1:
						DrawMap.receivenukes++;
						break;
					case 2:
						DrawMap.receivetech++;
						break;
					case 3:
						DrawMap.receivemoney += 5000;
						break;
					}

				}

				// Because && binds tighter than ||, this reads as (attack panel and aggressor's
				// controller) or (build panel and owner's controller).
				if (DrawMap.attack && actionController == DrawMap.aggressor.getPlayerTeam()
						|| DrawMap.showBuild
						&& actionController == DrawMap.countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam()) {
					switch (DrawMap.attackselect) {
					case 0:
						DrawMap.attackinf--;
						// Attack and build counts stop at 0. For example, attackinf at 0 steps to
						// -1 and is set back to 0.
						if (DrawMap.attackinf < 0)
							DrawMap.attackinf = 0;
						break;
					case 1:
						DrawMap.attacktank--;
						if (DrawMap.attacktank < 0)
							DrawMap.attacktank = 0;
						break;
					case 2:
						DrawMap.attackplane--;
						if (DrawMap.attackplane < 0)
							DrawMap.attackplane = 0;
						break;
					case 3:
						DrawMap.attackaaa--;
						if (DrawMap.attackaaa < 0)
							DrawMap.attackaaa = 0;
						break;
					}

				}

			}

			break;
		// Case 2 opens trade from the bare menu, or moves the selected row forward in a panel,
		// stopping at row 3.
		case 2:
			initialLoad.playSound();
			if (GamePaused == false) {

				if (checkingoptions
						&& actionController == DrawMap.countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam()
						&& DrawMap.showTrade == false && DrawMap.attack == false
						&& DrawMap.showBuild == false) {
					trade = true;
				}
				if (DrawMap.attack
						&& actionController == DrawMap.aggressor.getPlayerTeam()
						|| DrawMap.showBuild
						&& actionController == DrawMap.countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam()
						|| DrawMap.showTrade
						&& actionController == DrawMap.countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam()) {
					DrawMap.attackselect++;
					if (DrawMap.attackselect > 3)
						DrawMap.attackselect = 3;
				}
			}
			break;
		// Case 1 opens build from the bare menu, or moves the selected row back in a panel,
		// stopping at row 0.
		case 1:

			initialLoad.playSound();
			initialLoad.soundfx = false;
			if (GamePaused == false) {

				if (checkingoptions
						&& actionController == DrawMap.countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam()
						&& DrawMap.showTrade == false && DrawMap.attack == false
						&& DrawMap.showBuild == false) {
					build = true;
				}

				if (DrawMap.attack
						&& actionController == DrawMap.aggressor.getPlayerTeam()
						|| DrawMap.showBuild
						&& actionController == DrawMap.countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam()
						|| DrawMap.showTrade
						&& actionController == DrawMap.countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam()) {
					DrawMap.attackselect--;
					if (DrawMap.attackselect < 0)
						DrawMap.attackselect = 0;
				}
			}
			break;

		}
	}

	/**
	 * Releases the flags that are set on key down, so those actions last only while their button
	 * is held. The event is always reported as handled.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Sound effects are switched back on after each release when MainActivity.soundfx2 is set.
		// Key-down handlers switch them off after playing the click.
		if (MainActivity.soundfx2)
			initialLoad.soundfx = true;
		boolean consumedEvent = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BUTTON_Y:
			showSelfStatus = false;
			break;
		case KeyEvent.KEYCODE_BUTTON_X:
			nuke = false;
			break;

		// Left-stick click opens the info panel for the region under the intel cursor. Each match
		// clears showlabel, so only the first matching region in this order is picked per press.
		case KeyEvent.KEYCODE_BUTTON_THUMBL:

			if (isInShape(DrawMap.intelCursor.getCursorXloc(),
					DrawMap.intelCursor.getCursorYloc(), DrawMap.canadaLsize)
					&& DrawMap.showlabel == true) {
				DrawMap.showlabel = false;
				DrawMap.showinfo = true;
				DrawMap.statusCountrySelect = 0;
			}
			if (isInShape(DrawMap.intelCursor.getCursorXloc(),
					DrawMap.intelCursor.getCursorYloc(), DrawMap.usaLsize)
					&& DrawMap.showlabel == true) {
				DrawMap.showlabel = false;
				DrawMap.showinfo = true;
				DrawMap.statusCountrySelect = 1;
			}
			if (isInShape(DrawMap.intelCursor.getCursorXloc(),
					DrawMap.intelCursor.getCursorYloc(),
					DrawMap.southamericaLsize) && DrawMap.showlabel == true) {
				DrawMap.showlabel = false;
				DrawMap.showinfo = true;
				DrawMap.statusCountrySelect = 2;
			}
			if (isInShape(DrawMap.intelCursor.getCursorXloc(),
					DrawMap.intelCursor.getCursorYloc(), DrawMap.australiaLsize)
					&& DrawMap.showlabel == true) {
				DrawMap.showlabel = false;
				DrawMap.showinfo = true;
				DrawMap.statusCountrySelect = 12;
				}
			if (isInShape(DrawMap.intelCursor.getCursorXloc(),
					DrawMap.intelCursor.getCursorYloc(),
					DrawMap.centralafricaLsize) && DrawMap.showlabel == true) {
				DrawMap.showlabel = false;
				DrawMap.showinfo = true;
				DrawMap.statusCountrySelect = 9;
			}
			if (isInShape(DrawMap.intelCursor.getCursorXloc(),
					DrawMap.intelCursor.getCursorYloc(),
					DrawMap.westerneuropeLsize) && DrawMap.showlabel == true) {
				DrawMap.showlabel = false;
				DrawMap.showinfo = true;
				DrawMap.statusCountrySelect = 3;
			}
			if (isInShape(DrawMap.intelCursor.getCursorXloc(),
					DrawMap.intelCursor.getCursorYloc(),
					DrawMap.easterneuropeLsize) && DrawMap.showlabel == true) {
				DrawMap.showlabel = false;
				DrawMap.showinfo = true;
				DrawMap.statusCountrySelect = 4;
			}
			if (isInShape(DrawMap.intelCursor.getCursorXloc(),
					DrawMap.intelCursor.getCursorYloc(), DrawMap.middleeastLsize)
					&& DrawMap.showlabel == true) {
				DrawMap.showlabel = false;
				DrawMap.showinfo = true;
				DrawMap.statusCountrySelect = 8;
			}
			if (isInShape(DrawMap.intelCursor.getCursorXloc(),
					DrawMap.intelCursor.getCursorYloc(),
					DrawMap.northeastasiaLsize) && DrawMap.showlabel == true) {
				DrawMap.showlabel = false;
				DrawMap.showinfo = true;
				DrawMap.statusCountrySelect = 6;
			}
			if (isInShape(DrawMap.intelCursor.getCursorXloc(),
					DrawMap.intelCursor.getCursorYloc(),
					DrawMap.northwestasiaLsize) && DrawMap.showlabel == true) {
				DrawMap.showlabel = false;
				DrawMap.showinfo = true;
				DrawMap.statusCountrySelect = 5;
			}
			if (isInShape(DrawMap.intelCursor.getCursorXloc(),
					DrawMap.intelCursor.getCursorYloc(),
					DrawMap.southafricaLsize) && DrawMap.showlabel == true) {
				DrawMap.showlabel = false;
				DrawMap.showinfo = true;
				DrawMap.statusCountrySelect = 11;
			}
			if (isInShape(DrawMap.intelCursor.getCursorXloc(),
					DrawMap.intelCursor.getCursorYloc(), DrawMap.southasiaLsize)
					&& DrawMap.showlabel == true) {
				DrawMap.showlabel = false;
				DrawMap.showinfo = true;
				DrawMap.statusCountrySelect = 7;
			}
			if (isInShape(DrawMap.intelCursor.getCursorXloc(),
					DrawMap.intelCursor.getCursorYloc(), DrawMap.westafricaLsize)
					&& DrawMap.showlabel == true) {
				DrawMap.showlabel = false;
				DrawMap.showinfo = true;
				DrawMap.statusCountrySelect = 10;
			}

			// The close button is checked whether or not a label is showing, so the same click can
			// close the panel.
			if (isInShape(DrawMap.intelCursor.getCursorXloc(),
					DrawMap.intelCursor.getCursorYloc(), DrawMap.infoCloseButton)) {
				DrawMap.showinfo = false;
				DrawMap.showlabel = true;
			}

			break;

		// Right-stick click sets GameMode.actioncount to one more than MainActivity.apt. It only
		// works for the controller whose country has the turn, on an unpaused game, when no
		// purchase is possible.
		case KeyEvent.KEYCODE_BUTTON_THUMBR:
			if (GamePaused == false && canpurchase==false && actionController == DrawMap.countries[GameMode.sortedOrder[GameMode.sortedCount]].getPlayerTeam())
				GameMode.actioncount = MainActivity.apt + 1;
			break;

		case KeyEvent.KEYCODE_BUTTON_R1:
			back = false;
			break;

		case KeyEvent.KEYCODE_BUTTON_B:
			select = false;
			build = false;
			diplomacy = false;
			trade = false;
			attack = false;
			break;

		case KeyEvent.KEYCODE_BUTTON_A:
			click = false;
			break;
		default:
			consumedEvent = true;
		}
		return consumedEvent;
	}

	/**
	 * Records which controller acted before the switch, since SelectAction and the purchase
	 * callbacks check actionController. In hotseat play both values come from getHotSeatPlayerNum.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int playerController = OuyaController
				.getPlayerNumByDeviceId(event.getDeviceId());
		boolean consumedEvent = true;
		if (MainActivity.hotseat){
			actionController=getHotSeatPlayerNum();
			playerController=getHotSeatPlayerNum();
		}
		else actionController = playerController;
		switch (keyCode) {

		// X picks a nuke target under this player's cursor, defaulting to 13 when no region label
		// matches. These checks do not stop at the first match, so the last matching region wins.
		// nuke is set even when the index stays 13.
		case KeyEvent.KEYCODE_BUTTON_X:

			initialLoad.playSound();
			initialLoad.soundfx = false;
			if (GamePaused == false && DrawMap.dontallowRetreat==false) {

				DrawMap.nukeCountrySelect = 13;

				if (isInShape(DrawMap.cursor[playerController].getCursorXloc(),
						DrawMap.cursor[playerController].getCursorYloc(),
						DrawMap.canadaLsize) && DrawMap.showlabel) {
					DrawMap.nukeCountrySelect = 0;
				}
				if (isInShape(DrawMap.cursor[playerController].getCursorXloc(),
						DrawMap.cursor[playerController].getCursorYloc(),
						DrawMap.usaLsize) && DrawMap.showlabel) {
					DrawMap.nukeCountrySelect = 1;

				}
				if (isInShape(DrawMap.cursor[playerController].getCursorXloc(),
						DrawMap.cursor[playerController].getCursorYloc(),
						DrawMap.southamericaLsize) && DrawMap.showlabel) {
					DrawMap.nukeCountrySelect = 2;

				}
				if (isInShape(DrawMap.cursor[playerController].getCursorXloc(),
						DrawMap.cursor[playerController].getCursorYloc(),
						DrawMap.australiaLsize) && DrawMap.showlabel
				
				) {
					DrawMap.nukeCountrySelect = 12;
				}
				if (isInShape(DrawMap.cursor[playerController].getCursorXloc(),
						DrawMap.cursor[playerController].getCursorYloc(),
						DrawMap.centralafricaLsize) && DrawMap.showlabel) {
					DrawMap.nukeCountrySelect = 9;
				}
				if (isInShape(DrawMap.cursor[playerController].getCursorXloc(),
						DrawMap.cursor[playerController].getCursorYloc(),
						DrawMap.westerneuropeLsize) && DrawMap.showlabel) {
					DrawMap.nukeCountrySelect = 3;
				}
				if (isInShape(DrawMap.cursor[playerController].getCursorXloc(),
						DrawMap.cursor[playerController].getCursorYloc(),
						DrawMap.easterneuropeLsize) && DrawMap.showlabel) {
					DrawMap.nukeCountrySelect = 4;
				}
				if (isInShape(DrawMap.cursor[playerController].getCursorXloc(),
						DrawMap.cursor[playerController].getCursorYloc(),
						DrawMap.middleeastLsize) && DrawMap.showlabel) {
					DrawMap.nukeCountrySelect = 8;
				}
				if (isInShape(DrawMap.cursor[playerController].getCursorXloc(),
						DrawMap.cursor[playerController].getCursorYloc(),
						DrawMap.northeastasiaLsize) && DrawMap.showlabel) {
					DrawMap.nukeCountrySelect = 6;
				}

				if (isInShape(DrawMap.cursor[playerController].getCursorXloc(),
						DrawMap.cursor[playerController].getCursorYloc(),
						DrawMap.northwestasiaLsize) && DrawMap.showlabel) {
					DrawMap.nukeCountrySelect = 5;
				}
				if (isInShape(DrawMap.cursor[playerController].getCursorXloc(),
						DrawMap.cursor[playerController].getCursorYloc(),
						DrawMap.southafricaLsize) && DrawMap.showlabel) {
					DrawMap.nukeCountrySelect = 11;
				}
				if (isInShape(DrawMap.cursor[playerController].getCursorXloc(),
						DrawMap.cursor[playerController].getCursorYloc(),
						DrawMap.southasiaLsize) && DrawMap.showlabel) {
					DrawMap.nukeCountrySelect = 7;
				}
				if (isInShape(DrawMap.cursor[playerController].getCursorXloc(),
						DrawMap.cursor[playerController].getCursorYloc(),
						DrawMap.westafricaLsize) && DrawMap.showlabel) {
					DrawMap.nukeCountrySelect = 10;
				}

				nuke = true;
			}
			break;

		// B clears purchasing first, then runs any chosen action-menu entry before the region
		// choice below.
		case KeyEvent.KEYCODE_BUTTON_B:
			
			initialLoad.playSound();
			initialLoad.soundfx = false;
			purchasing=false;
			if (GamePaused == false) {
				if (DrawMap.showdpad && checkingoptions){
					SelectAction(ActionSelectNum);
					ActionSelectNum = 0;
				}

				// With the game purchased, B selects the region under the cursor. USA, Middle East
				// and South Asia also record their product ID.
				if (MainActivity.PURCHASED) {

					if (DrawMap.showTrade == false) {

						DrawMap.countrySelect = 13;

						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.canadaLsize) && DrawMap.showlabel) {
							DrawMap.countrySelect = 0;
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.usaLsize) && DrawMap.showlabel) {
							DrawMap.countrySelect = 1;
							thePurchase = CONSUMABLE_USA;
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.southamericaLsize) && DrawMap.showlabel) {
							DrawMap.countrySelect = 2;
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.australiaLsize)&& DrawMap.showlabel) {
							DrawMap.countrySelect = 12;
							
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.centralafricaLsize) && DrawMap.showlabel) {
							DrawMap.countrySelect = 9;
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.westerneuropeLsize) && DrawMap.showlabel) {
							DrawMap.countrySelect = 3;
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.easterneuropeLsize) && DrawMap.showlabel) {
							DrawMap.countrySelect = 4;
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.middleeastLsize) && DrawMap.showlabel) {
							DrawMap.countrySelect = 8;
							thePurchase = CONSUMABLE_ME;
							
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.northeastasiaLsize) && DrawMap.showlabel) {
							DrawMap.countrySelect = 6;
							
						}

						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.northwestasiaLsize) && DrawMap.showlabel) {
							DrawMap.countrySelect = 5;
							
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.southafricaLsize) && DrawMap.showlabel) {
							DrawMap.countrySelect = 11;
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.southasiaLsize) && DrawMap.showlabel) {
							DrawMap.countrySelect = 7;
							thePurchase = CONSUMABLE_SA;
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.westafricaLsize) && DrawMap.showlabel) {
							DrawMap.countrySelect = 10;
						}


						// A purchase starts only for one of those three regions that has not been
						// bought yet, when canpurchase is set and the player's cursor is running.
						// Any other case marks the region as selected.
						if (((DrawMap.countrySelect == 7 && alreadyPurchasedSA==false) || (DrawMap.countrySelect == 8 && alreadyPurchasedME==false) || (DrawMap.countrySelect == 1 && alreadyPurchasedUS==false))
								&& canpurchase==true && DrawMap.cursor[playerController].running) {
								purchasing=true;
								suspendedPurchaseId = thePurchase;
							
							
								 restartInterruptedPurchase();
								
						} else select=true;
					}

				} else {
					// Without the purchase, only Canada, South America, Australia, Central Africa
					// and West Africa can be chosen. Other regions show a message and leave
					// countrySelect at 13, though select is still set.
					if (DrawMap.showTrade == false) {
						DrawMap.countrySelect = 13;

						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.canadaLsize) && DrawMap.showlabel) {
							DrawMap.countrySelect = 0;
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.usaLsize) && DrawMap.showlabel) {
							DrawMap.displayMessage("Please Purchase the Game!",
									-1, false);

						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.southamericaLsize) && DrawMap.showlabel) {
							DrawMap.countrySelect = 2;
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.australiaLsize) && DrawMap.showlabel) {
							DrawMap.countrySelect = 12;
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.centralafricaLsize) && DrawMap.showlabel) {
							DrawMap.countrySelect = 9;
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.westerneuropeLsize) && DrawMap.showlabel) {
							DrawMap.displayMessage("Please Purchase the Game!",
									-1, false);
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.easterneuropeLsize) && DrawMap.showlabel) {
							DrawMap.displayMessage("Please Purchase the Game!",
									-1, false);
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.middleeastLsize) && DrawMap.showlabel) {
							DrawMap.displayMessage("Please Purchase the Game!",
									-1, false);
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.northeastasiaLsize) && DrawMap.showlabel) {
							DrawMap.displayMessage("Please Purchase the Game!",
									-1, false);
						}

						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.northwestasiaLsize) && DrawMap.showlabel) {
							DrawMap.displayMessage("Please Purchase the Game!",
									-1, false);
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.southafricaLsize) && DrawMap.showlabel) {
							DrawMap.displayMessage("Please Purchase the Game!",
									-1, false);
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.southasiaLsize) && DrawMap.showlabel) {
							DrawMap.displayMessage("Please Purchase the Game!",
									-1, false);
						}
						if (isInShape(
								DrawMap.cursor[playerController].getCursorXloc(),
								DrawMap.cursor[playerController].getCursorYloc(),
								DrawMap.westafricaLsize) && DrawMap.showlabel) {
							DrawMap.countrySelect = 10;
						}

						select = true;

					}
				}
			}

			break;

		// L1 toggles pause and clears resume, which is what lets a later A press on the paused
		// game save.
		case KeyEvent.KEYCODE_BUTTON_L1:
			initialLoad.playSound();
			initialLoad.soundfx = false;
			GamePaused = (GamePaused) ? false : true;
			MainActivity.fromSave=false;
			resume=false;
			break;

		case KeyEvent.KEYCODE_BUTTON_R1:
			initialLoad.playSound();
			initialLoad.soundfx = false;
			if (GamePaused == false) {
				back = true;
			}
			break;

		// Y shows the player's own status unless the first sorted entry is 77.
		case KeyEvent.KEYCODE_BUTTON_Y:
			initialLoad.playSound();
			initialLoad.soundfx = false;
			if (GameMode.sortedOrder[0] != 77)
				showSelfStatus = true;

			break;

		// On an unpaused game A is a click. On a paused one it saves to the facade's game-data
		// store.
		case KeyEvent.KEYCODE_BUTTON_A:
			initialLoad.playSound();
			initialLoad.soundfx = false;
			if (GamePaused == false) {
				click = true;
			} else if (canpurchase == false && resume == false && numsaves < 3) {
				// save the game while paused
				if (GameMode.GameOver) {
					ouyaFacade.putGameData("autosave", "false");
				} else {
					ouyaFacade.putGameData("autosave", "true");
					for (int i = 0; i < 13; i++)
						DrawMap.countries[i].saveCountryData();
					ouyaFacade.putGameData("players", String.valueOf(MainActivity.menuSelection));
					ouyaFacade.putGameData("infsuccess", String.valueOf(MainActivity.infsuccess));
					ouyaFacade.putGameData("tankattack", String.valueOf(MainActivity.tankattack));
					ouyaFacade.putGameData("apt", String.valueOf(MainActivity.apt));
					ouyaFacade.putGameData("rpt", String.valueOf(MainActivity.rpt));
					numsaves++;
				}
			}
			
			break;
		default:
			consumedEvent = true;
		}
		return consumedEvent;
	}

	/**
	 * RectF.contains counts the left and top edges but not the right and bottom ones, and it
	 * returns false for an empty rectangle.
	 */
	public static boolean isInShape(float x, float y, RectF lsize) {

		return lsize.contains(x, y);
	}

	/**
	 * DrawMap is resumed and controller input is re-initialised. The start flags are reset so the
	 * exit check in onStop begins from true.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		DrawMap.resume();
		OuyaController.init(this);

		startCompleteCounter2 = 0;
		startComplete2 = true;

	}

	/**
	 * This runs after onStart on a fresh start, so DrawMap.resume is called twice then.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DrawMap.resume();
		OuyaController.init(this);
	}

	/**
	 * The order matters here. Music stops first, then the pause and resume flags are settled, and
	 * DrawMap is paused only when no purchase screen is open.
	 */
	@Override
	protected void onStop() {

		super.onStop();

		mp.stop();
		if (MainActivity.fromInst == false)
			GamePaused = false;
		// onPause has just set resume true, and clearing it here means saving is no longer blocked
		// when the activity comes back.
		resume = false;
		if (purchasing==false) DrawMap.pause();
		// When not coming from MainActivity.fromInst, the intel cursor, the running player cursors
		// and GameMode are stopped. With menuSelection at 1, only cursors 0 and 1 are checked.
		if (MainActivity.fromInst == false) {
			DrawMap.intelCursor.stop();
			for (int i=0;i<4 && i<=MainActivity.menuSelection;i++)
			if (DrawMap.cursor[i].running) DrawMap.cursor[i].stop();
			GameMode.stop();
		}

		if (startComplete2 == false) {
			finish();
			System.exit(0);
		}

	}

	/**
	 * Pauses the game and blocks saving on the next A press, except during a purchase, when the
	 * purchase screen covering the activity is expected.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (purchasing==false){
		GamePaused = true;
		resume = true;}
	}

	/**
	 * Releases the music player that onCreate created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mp.release();
		if (startComplete2 == false) {
			finish();
			System.exit(0);
		}
	}

	/**
	 * The facade gets the first chance at every result. Only unhandled results with RESULT_OK and
	 * the authentication request code restart the pending purchase.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(LOG_TAG, "Processing activity result");
		if (ouyaFacade.processActivityResult(requestCode, resultCode, data)) {
			// the result was handled by the OuyaFacade
			return;
		}

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PURCHASE_AUTHENTICATION_ACTIVITY_ID:
				restartInterruptedPurchase();
				break;
			}
		}
	}

	/**
	 * Product identifier of the purchase to run. B sets it from thePurchase just before calling
	 * restartInterruptedPurchase.
	 */
	String suspendedPurchaseId;

	/*
	 * Requests the purchase of the product whose identifier is held in
	 * suspendedPurchaseId, if it is in the product list.
	 */
	private void restartInterruptedPurchase() {
		if (suspendedPurchaseId != null) {
			try {
				// If mProductList is still null, the loop's NullPointerException is caught below
				// and only logged. No match at all also does nothing.
				for (Product thisProduct : mProductList) {
					if (suspendedPurchaseId.equals(thisProduct.getIdentifier())) {
						requestPurchase(thisProduct);
						break;
					}
				}
			} catch (final Exception ex) {
				Log.e(LOG_TAG, "Error during purchase request", ex);
			}
		}
	}

	/**
	 * Stores the fetched products as a parcelable array when the list has arrived.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (mProductList != null) {
			final Product[] products = mProductList
					.toArray(new Product[mProductList.size()]);
			outState.putParcelableArray(PRODUCTS_INSTANCE_STATE_KEY, products);
		}
	}

	/**
	 * The request is asynchronous. The list arrives later on the listener, so mProductList may
	 * stay null for a while after onCreate returns.
	 */
	private synchronized void requestProducts() {
		// Do an asynch request for the products the application has available
		// for sale.
		Log.d(LOG_TAG, "Requesting products");
		ouyaFacade.requestProductList(this,
				PRODUCT_IDENTIFIER_LIST,
				new CancelIgnoringOuyaResponseListener<List<Product>>() {

					// Replaces any earlier list with the one the store returned.
					@Override
					public void onSuccess(List<Product> products) {
						mProductList = products;
					}

					// Failure is shown to the player as a long toast with the error code and
					// message. Cancellation is ignored by the listener's base class.
					@Override
					public void onFailure(int errorCode, String errorMessage,
							Bundle optionalData) {
						Toast.makeText(
								MapActivity.this,
								"Could not fetch product information (error "
										+ errorCode + ": " + errorMessage + ")",
								Toast.LENGTH_LONG).show();

					}
				});
	}

	/**
	 * Creates a purchasable with its own order ID, records that ID against the product identifier,
	 * and hands the request to the facade with a new listener. Errors from creating the
	 * purchasable reach the caller.
	 */
	public void requestPurchase(Product product)
			throws GeneralSecurityException, UnsupportedEncodingException,
			JSONException {

		// create a Purchasable object for the request
		Purchasable purchasable = product.createPurchasable();
		String purchaseID = purchasable.getOrderId();

		synchronized (mOutstandingPurchaseRequests) {
			mOutstandingPurchaseRequests.put(purchaseID, product.getIdentifier());
		}
		ouyaFacade.requestPurchase(this, purchasable,
				new PurchaseListener(product));
	}

	/**
	 * Handles the store's result for one purchase. Each outcome recolours the chosen region, sets
	 * which cursors run, shows a message and clears purchasing.
	 */
	private class PurchaseListener
			implements
				OuyaResponseListener<PurchaseResult> {
		private Product mProduct;

		PurchaseListener(Product product) {
			mProduct = product;

		}

		/**
		 * The region is read from DrawMap.countrySelect at callback time, not from the product. A
		 * region chosen after the purchase began would be the one marked as bought.
		 */
		@Override
		public void onSuccess(PurchaseResult result) {

			switch (DrawMap.countrySelect) {

			case 7: alreadyPurchasedSA = true;
			break;

			case 8: alreadyPurchasedME = true;			
			break;

			case 1: alreadyPurchasedUS = true;
			break;
			}

			// On success the region takes the buyer's colour, the buyer's cursor stops and the
			// intel cursor runs.
			DrawMap.changeColor(DrawMap.countrySelect, actionController, true);
			DrawMap.cursor[actionController].running=false;
			DrawMap.intelCursor.running=true;
			DrawMap.displayMessage("Thank you for playing!", -1,
					false);
			purchasing=false;
		}

		/**
		 * On failure the region goes back to colour 4 and the buyer's cursor runs again.
		 */
		@Override
		public void onFailure(int errorCode, String errorMessage,
				Bundle errorBundle) {
			DrawMap.changeColor(DrawMap.countrySelect, 4, true);
			DrawMap.cursor[actionController].running=true;
			DrawMap.intelCursor.running=true;
			DrawMap.displayMessage("Failed to purchase consumable",
					-1, false);
			purchasing=false;
		}

		/**
		 * A cancel has the same effect as a failure, with its own message.
		 */
		@Override
		public void onCancel() {
			DrawMap.changeColor(DrawMap.countrySelect, 4, true);
			DrawMap.cursor[actionController].running=true;
			DrawMap.intelCursor.running=true;
			DrawMap.displayMessage("Purchase cancelled", -1, false);
			purchasing=false;
		}
		
	}
	
}
