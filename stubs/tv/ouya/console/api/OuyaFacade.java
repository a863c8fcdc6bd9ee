/*
 * Stand-in for the OUYA SDK's OuyaFacade: the console's store and its game-data storage. The
 * store answers unpaid: no receipts, and every purchase fails. Game data really is stored, in the
 * app's own SharedPreferences.
 */
package tv.ouya.console.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OuyaFacade {
	private static final OuyaFacade instance = new OuyaFacade();

	private SharedPreferences gameData;

	public static OuyaFacade getInstance() {
		return instance;
	}

	public void init(Context context, Bundle developerInfo) {
		gameData = context.getSharedPreferences("ouya_game_data", Context.MODE_PRIVATE);
	}

	public String getGameData(String key) {
		return gameData.getString(key, null);
	}

	public void putGameData(String key, String value) {
		gameData.edit().putString(key, value).commit();
	}

	public void requestReceipts(Activity activity, OuyaResponseListener<Collection<Receipt>> listener) {
		listener.onSuccess(new ArrayList<Receipt>());
	}

	public void requestProductList(Activity activity, List<Purchasable> purchasables,
			OuyaResponseListener<List<Product>> listener) {
		List<Product> products = new ArrayList<Product>();
		for (Purchasable purchasable : purchasables)
			products.add(new Product(purchasable.getProductId()));
		listener.onSuccess(products);
	}

	public void requestPurchase(Activity activity, Purchasable purchasable,
			OuyaResponseListener<PurchaseResult> listener) {
		// This stub always fails the purchase, with code 2000, while the OUYA SDK passes the
		// request to its store.
		listener.onFailure(2000, "The store refused the purchase", null);
	}

	public boolean processActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void shutdown() {
	}
}
