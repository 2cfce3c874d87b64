/* Stand-in for the gamebox Google billing wrapper: the store is never ready, so nothing is ever paid. */
package com.gamebox.googlebilling;

import android.app.Activity;
import android.content.Intent;

/* every purchase ends unpaid */
public class IabHelper {
	public static final int BILLING_UNAVAILABLE = 3;

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The listener is called at once, before this returns, with BILLING_UNAVAILABLE and a null
	 * purchase; Google's sample IabHelper instead opens the store's purchase screen and answers
	 * later.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
		listener.onIabPurchaseFinished(new IabResult(BILLING_UNAVAILABLE, "Billing unavailable"), null);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, new IabResult(BILLING_UNAVAILABLE, "Billing unavailable"));
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
