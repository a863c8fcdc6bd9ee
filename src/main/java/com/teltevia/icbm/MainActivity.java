/*
 * Runs the game's title menu. On first creation it loads the raw key resource, initialises the
 * OUYA facade, and asks for receipts and the product list; it then computes a TV safe area and
 * hands drawing to DrawMain. Key presses move menuSelection, and then either toggle static
 * settings or start other activities, with switchActStayInGame marking that the app should keep
 * running while this activity stops. The unlock state lives in the static PURCHASED flag, which is
 * set from stored game data, by the receipt listener and by the purchase listener. The Y button
 * looks up the unlock product in the fetched list and starts a purchase whose order id is recorded
 * against the product identifier.
 */
package com.teltevia.icbm;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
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
import tv.ouya.console.api.Receipt;

public class MainActivity extends Activity {
	/**
	 * Set before LoadingScreen starts: fromSave is true only on the U-button resume of an autosave
	 * and false for a new game, and fromInst is cleared on both paths.
	 */
	protected static boolean fromSave = false;
	protected static boolean fromInst = false;
	// Developer id registered with the OUYA store
	public static final String DEVELOPER_ID = "YOUR_DEVELOPER_ID";

	// Public key read from the raw "key" resource
	static byte[] applicationKey;

	static Intent mainact;

	// Identifier of the product that unlocks the paid game
	public static final String ENTITLEMENT_ID = "unlock_paid_icbm";

	protected static String productId = null;
	/**
	 * Game options cycled by the O button on menu rows 9 to 12: tankattack toggles between 1 and
	 * 2, infsuccess runs 3 to 8, apt runs 1 to 3, and rpt runs 50 to 100 in steps of 5.
	 */
	protected static int tankattack = 2;
	protected static int infsuccess = 8;
	protected static int apt = 1;
	protected static int rpt = 100;

	// Constants
	private static final String LOG_TAG = "ICBMMainActivity";
	private static final String PRODUCTS_INSTANCE_STATE_KEY = "Products";
	/**
	 * Safe-area bounds in pixels, set in onCreate to 10% and 90% of each display dimension.
	 */
	public static float topTV, leftTV, rightTV, bottomTV;
	public static int heightTV, widthTV;

	/**
	 * Data structures that keep track of our products and receipt data.
	 */
	private List<Product> mProductList;
	private List<Receipt> mReceiptList;

	// Standard things for handling the focus and selection of the menu
	public static int menuSelection = 1;
	/**
	 * Tells the instructions activity which page to show: 7, 8 or 9, depending on the menu row
	 * that launched it.
	 */
	public static int readoutSelection;
	public static boolean hotseat = false;
	/**
	 * FREEMODE flips only while PURCHASED is true (row 8); starting a game with both set clears
	 * PURCHASED, so that session plays as unpurchased.
	 */
	protected static boolean PURCHASED = false, FREEMODE = false;
	protected static boolean dpadup = false;
	

	// Again necessary things for making purchases, this time to keep track of this request
	private static final Map<String, String> mOutstandingPurchaseRequests = new HashMap<String, String>();
	/**
	 * Request code for which onActivityResult retries the pending purchase after an OK result.
	 */
	private static final int PURCHASE_AUTHENTICATION_ACTIVITY_ID = 1;

	// Which listener talks back to us after the purchase request
	private PurchaseListener m_PListen = null;

	/**
	 * Sound-effects setting toggled on menu row 13; onKeyUp restores initialLoad.soundfx only
	 * while this is true.
	 */
	protected static boolean soundfx2 = true;

	/**
	 * Define your product here
	 */
	public static final List<Purchasable> PRODUCT_IDENTIFIER_LIST = Arrays.asList(
			new Purchasable(ENTITLEMENT_ID)
			);

	static OuyaFacade ouyaFacade;

	MediaPlayer mp;

	// Identifier of the product whose purchase is pending
	String suspendedPurchaseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Has to come before setContentView, which runs at the end of this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PURCHASED = false;

		// Initialise the OUYA facade with the developer id and key
		if (!switchActStayInGame) {
			// Skipped when switchActStayInGame is set, so a recreated menu keeps the static facade
			// already initialised; available() is taken as the size of the whole key resource,
			// which is read in one call.
			try {
				InputStream inputStream = getResources().openRawResource(R.raw.key);
				applicationKey = new byte[inputStream.available()];
				inputStream.read(applicationKey);
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			Bundle devInfo = new Bundle();
			devInfo.putString("tv.ouya.developer_id", DEVELOPER_ID);
			devInfo.putByteArray("tv.ouya.developer_public_key", applicationKey);

			ouyaFacade = OuyaFacade.getInstance();
			ouyaFacade.init(this, devInfo);
			// Receipts arrive later in ReceiptListener, which writes the stored ICBMUnlock value
			// checked below and in onKeyDown.
			ouyaFacade.getInstance().requestReceipts(this, new ReceiptListener());
		}

		// Works out the TV safe area from the display size
		DisplayMetrics metrics = new DisplayMetrics();        
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Top and left use integer division: a 1080-pixel-high display gives topTV 108 and
		// bottomTV 972.0.
		topTV = metrics.heightPixels / 10;
		bottomTV = metrics.heightPixels * 0.9f;
		leftTV = metrics.widthPixels / 10;
		rightTV = metrics.widthPixels * 0.9f;

		heightTV = metrics.heightPixels;
		widthTV = metrics.widthPixels;

		OuyaController.init(this);

		OuyaController.showCursor(false);

		mainact = new Intent (this, MainActivity.class);

		// Music things and checking if it's already been purchased on this account
		mp = MediaPlayer.create(this,R.raw.temptingsecrets);
		mp.start();
		mp.setLooping(true);
		// Uses the unlock flag saved by an earlier receipt check; with no stored data, PURCHASED
		// stays false as set above.
		if(ouyaFacade.getGameData("ICBMUnlock") != null) {
			if(ouyaFacade.getGameData("ICBMUnlock").equals("trooo"))
				PURCHASED = true;
			else
				PURCHASED = false;
		}
		// issave enables the U-button resume, and only the stored string "true" sets it.
		if(ouyaFacade.getGameData("autosave") != null) {
			if(ouyaFacade.getGameData("autosave").equals("true"))
				issave = true;
			else
				issave = false;
		}
		else
			issave = false;
		
		// mProductList is an instance field, so each new instance requests the list again;
		// restartInterruptedPurchase searches it.
		if(mProductList == null)
			requestProducts();
		
		setContentView(new DrawMain(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A key release brings back initialLoad.soundfx, which key presses clear after playing
		// their sound, unless effects are switched off.
		if(soundfx2)
			initialLoad.soundfx = true;
		return true;
	}

	
	protected static volatile boolean ITrunning = false;
	protected static boolean ITlockunlock = false;
	protected static volatile boolean Maprunning = false;
	protected static boolean Maplockunlock = false;
	
	protected static boolean onepress = false;
	
	/**
	 * Both are reset on every onStart and onResume.
	 */
	static boolean startComplete = false;
	static int startCompleteCounter = 0;
	/**
	 * True while leaving this menu for another screen. When it is false, onStop finishes the
	 * activity, and onDestroy shuts down the facade and exits the process.
	 */
	static boolean switchActStayInGame = false;

	/**
	 * Set by the Y button so that onStop leaves DrawMain running during the purchase flow; every
	 * ReceiptListener callback clears it.
	 */
	protected static boolean buyPause = false;
	
	// Standard observation of key presses and changing variables based on the outcome
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Re-reads the stored unlock only on the first key press, as onepress is set here and not
		// cleared.
		if(ouyaFacade.getGameData("ICBMUnlock") != null && !onepress) {
			onepress = true;
			if(ouyaFacade.getGameData("ICBMUnlock").equals("trooo"))
				PURCHASED = true;
			else
				PURCHASED = false;
		}

		// Cleared on every press; only the branches that launch another activity or start a
		// purchase set it again.
		switchActStayInGame = false;
		
		switch (keyCode) {
		case OuyaController.BUTTON_DPAD_UP:
			switchActStayInGame = false;
			initialLoad.playSound();
			initialLoad.soundfx = false;
			menuSelection --;
			dpadup = true;
			break;
		case OuyaController.BUTTON_DPAD_DOWN:
			switchActStayInGame = false;
			initialLoad.playSound();
			initialLoad.soundfx = false;
			menuSelection ++;
			dpadup = false;
			break;
		case OuyaController.BUTTON_O:
			initialLoad.playSound();
			initialLoad.soundfx = false;
			if(menuSelection == 4) {
				hotseat = !hotseat;
			}
			// Rows 1 to 3 all start a new game through LoadingScreen, and startgame makes onStop
			// finish this activity.
			if(menuSelection == 3 || menuSelection == 2 || menuSelection == 1) {
				switchActStayInGame = true;
				if(PURCHASED && FREEMODE)
					PURCHASED = false;
				DrawMain.pause();
				MainActivity.fromSave=false;
				MainActivity.fromInst=false;
				startgame = true;
				startActivity(new Intent(this, LoadingScreen.class));
			}
			if(menuSelection == 5) {
				switchActStayInGame = true;
				DrawMain.pause();
				readoutSelection = 7;
				startActivity(new Intent(this, instructions.class));
			}
			if(menuSelection == 6) {
				switchActStayInGame = true;
				DrawMain.pause();
				readoutSelection = 8;
				startActivity(new Intent(this, instructions.class));
			}
			if(menuSelection == 7) {
				switchActStayInGame = true;
				DrawMain.pause();
				MainActivity.fromSave=false;
				MainActivity.fromInst=false;
				startActivity(new Intent(this, InstructionTree.class));
			}
			// Unpurchased players get instruction page 9, while purchased players toggle FREEMODE
			// instead.
			if(menuSelection == 8) {
				if (!PURCHASED){
					DrawMain.pause();
					readoutSelection = 9;
					startActivity(new Intent(this, instructions.class));
				}
				else 
					FREEMODE= !FREEMODE;
			}
			if(menuSelection == 9) {
				if(tankattack == 1)
					tankattack = 2;
				else if(tankattack == 2)
					tankattack = 1;
			}
			if(menuSelection == 10) {
				// Wraps past 8 back to 3, giving the cycle 3, 4, ..., 8, 3.
				infsuccess+=1;
				if(infsuccess > 8)
					infsuccess = 3;
			}
			if(menuSelection == 11) {
				apt+=1;
				if(apt > 3)
					apt = 1;
			}
			if(menuSelection == 12) {
				// Cycles 50, 55, ..., 100: at 100 it becomes 105 and wraps to 50.
				rpt+=5;
				if(rpt > 100)
					rpt = 50;
			}
			if(menuSelection == 13) {
				// soundfx gets the opposite of the old setting before the flip, so both end up
				// equal to the new setting.
				initialLoad.soundfx = !soundfx2;
				soundfx2 = soundfx2 ? false : true;
			}
			break;
		case OuyaController.BUTTON_U:
			if (issave){
				switchActStayInGame = true;
				DrawMain.pause();
				MainActivity.fromSave=true;
				MainActivity.fromInst=false;
				startgame = true;
				startActivity(new Intent(this, LoadingScreen.class));
			}
			break;
		case OuyaController.BUTTON_Y:
			switchActStayInGame = true;
			buyPause = true;
			initialLoad.playSound();
			initialLoad.soundfx = false;
			// restartInterruptedPurchase matches this id against the fetched product list, so a
			// purchase starts only once that list has arrived.
			if (!PURCHASED){
				suspendedPurchaseId = ENTITLEMENT_ID;
				restartInterruptedPurchase();
			}
			break;
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		DrawMain.resume();
		
		// Returning to the menu marks it as staying in the game until the next key press clears
		// the flag.
		switchActStayInGame = true;
		startCompleteCounter = 0;
		startComplete = true;

	}

	@Override
	protected void onStop() {
		super.onStop();
		// The music stops on every stop, and a new player is created and started in onCreate.
		mp.stop();
		if (!buyPause)
			DrawMain.pause();
		if (!switchActStayInGame)
			finish();
		// Starting a game finishes the menu even though switchActStayInGame is true.
		if (startgame)
			finish();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		switchActStayInGame = true;
		startCompleteCounter = 0;
		startComplete = true;
	}
	

	@Override
	public void onPause() {
		super.onPause();
	}

	static boolean issave = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mp.release();
		finish();
		// Exiting the process after the shutdown ends the app when the menu is being left for
		// good.
		if (!switchActStayInGame){
			// Always try to put this in a onDestroy or onStop just to make sure it's off
			ouyaFacade.getInstance().shutdown();
			System.exit(0);
		}
	}

	/**
	 * Everything from this point forward is used for purchasing and receipt retrieval
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(LOG_TAG, "Processing activity result");
		// The facade handles its own request codes first; only results it does not handle, and
		// that are OK, are checked against the authentication code.
		if(!ouyaFacade.processActivityResult(requestCode, resultCode, data)) {
			if (resultCode == RESULT_OK)
			{
				switch (requestCode) {
				case PURCHASE_AUTHENTICATION_ACTIVITY_ID:
					restartInterruptedPurchase();
					break;

				default:
				}
			}
		}
	}

	/**
	 * Requests the first fetched product whose identifier equals suspendedPurchaseId. Nothing
	 * happens when no product matches, and any exception, including those declared by
	 * requestPurchase, is logged rather than thrown.
	 */
	private void restartInterruptedPurchase() {
		if (suspendedPurchaseId != null)
		{
			try {
				for (Product thisProduct : mProductList)
				{
					if (suspendedPurchaseId.equals(thisProduct.getIdentifier()))
					{
						requestPurchase(thisProduct);
						break;
					}
				}
			}
			catch (Exception ex) {
				Log.e(LOG_TAG, "Error during purchase request", ex);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the fetched products as a Parcelable array under PRODUCTS_INSTANCE_STATE_KEY.
		if (mProductList != null) {
			outState.putParcelableArray(PRODUCTS_INSTANCE_STATE_KEY,
					mProductList.toArray(new Product[mProductList.size()]));
		}
	}

	/**
	 * Replaces mProductList when the store answers. On failure a long toast shows the error code
	 * and message; the listener defines no cancel handler here.
	 */
	private synchronized void requestProducts() {
		Log.d(LOG_TAG, "Requesting products");
		ouyaFacade.requestProductList(this, PRODUCT_IDENTIFIER_LIST,
				new CancelIgnoringOuyaResponseListener<List<Product>>() {
			@Override
			public void onSuccess(List<Product> products) {
				mProductList = products;
			}

			@Override
			public void onFailure(int errorCode, String errorMessage, Bundle optionalData) {
				StringBuilder s = new StringBuilder();
				s.append("Could not fetch product information (error ");
				s.append(errorCode);
				s.append(": ");
				s.append(errorMessage);
				s.append(")");
				Toast.makeText(MainActivity.this, s.toString(), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Request the purchase of a product.
	 *
	 * @param product - product to be purchased
	 * @throws GeneralSecurityException
	 * @throws UnsupportedEncodingException
	 * @throws JSONException
	 */
	public void requestPurchase(Product product) throws GeneralSecurityException, UnsupportedEncodingException, JSONException {
		// Track the product ID along with the order ID so that
		// when we get the result back, we'll know what the user was trying to purchase.
		Purchasable purchasable = product.createPurchasable();
		// The order id keys the map, so a result can be matched back to the product identifier.
		String purchaseRequestId = purchasable.getOrderId();
		synchronized (mOutstandingPurchaseRequests) {
			mOutstandingPurchaseRequests.put(purchaseRequestId, product.getIdentifier());
		}

		// Initiate the purchase request and flow
		ouyaFacade.requestPurchase(this, purchasable, new PurchaseListener(product));
	}

	/**
	 * Purchase request listener handling the result from OuyaFacade.requestPurchase().
	 */
	private class PurchaseListener implements OuyaResponseListener<PurchaseResult> {
		private Product mProduct;

		PurchaseListener(Product product) {
			mProduct = product;
		}

		@Override
		public void onSuccess(PurchaseResult result) {
			// Sets the flag in memory only; the stored ICBMUnlock value is written by
			// ReceiptListener.
			PURCHASED = true;
		}

		@Override
		public void onFailure(int errorCode, String errorMessage, Bundle optionalData) {
			PURCHASED = false;
		}

		@Override
		public void onCancel() {
			PURCHASED = false;
		}
	}

	/**
	 * ReceiptListener to handle the result from requestReceipts
	 *
	 */

	private class ReceiptListener implements OuyaResponseListener<Collection<Receipt>> {

		@Override
		public void onSuccess(Collection<Receipt> receipts) {
			// Any receipt whose identifier equals ENTITLEMENT_ID unlocks the game, and the stored
			// value lets later launches set PURCHASED before receipts arrive.
			mReceiptList = new ArrayList<Receipt>(receipts);
			boolean ptest = false;
			// look for a receipt of the unlock
			for (final Receipt r : receipts) {
				if (r.getIdentifier().equals(ENTITLEMENT_ID)){
					PURCHASED = true;
					ptest = true;
					ouyaFacade.putGameData("ICBMUnlock", "trooo");
				}
			}
			// With no matching receipt, both the flag and the stored value are set to the locked
			// state.
			if (!ptest){
				PURCHASED = false;
				ouyaFacade.putGameData("ICBMUnlock", "buygameplease");
			}
			buyPause = false;
		}

		@Override
		public void onFailure(int errorCode, String errorMessage, Bundle optionalData) {
			Log.w(LOG_TAG, "Request Receipts error (code " + errorCode + ": " + errorMessage + ")");
			PURCHASED = false;
			buyPause = false;
		}

		@Override
		public void onCancel() {
			PURCHASED = false;
			buyPause = false;
		}
	}
	
	boolean startgame = false;
}
