/* Stand-in for the Google Play Billing library (the part the client lacks): it always answers unpaid. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
	void onQueryPurchasesResponse(BillingResult result, List purchases);
}
