/* Stand-in for the gamebox Google billing wrapper: the store is never ready, so nothing is ever paid. */
package com.gamebox.googlebilling;

import android.app.Activity;
import android.util.Log;

public class BillingClientLifecycle {
	private static BillingClientLifecycle instance;
	private static String url;

	public static BillingClientLifecycle getInstance(Activity activity) {
		if (instance == null)
			instance = new BillingClientLifecycle();
		return instance;
	}

	public static void InitUrl(String reqUrl) {
		url = reqUrl;
	}

	/* connecting to the store fails: no store here */
	public void Init() {
		Log.i("billing", "store unavailable");
	}

	public void LoginSuccess() {
	}

	public boolean GetIsInitSuccess() {
		return false;
	}

	public void launchBillingFlow(String productId, String orderId) {
		Log.i("billing", "purchase of " + productId + " refused: store unavailable");
	}
}
