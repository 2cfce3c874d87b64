/* Stand-in for the Google Play Billing library (the part the client lacks): it always answers unpaid. */
package com.android.billingclient.api;

import java.util.ArrayList;

/* The client: no store is reachable here, so every query answers "no purchases". */
public class BillingClientImpl {
	/* query purchases of a product type */
	public static zzbj zzN(BillingClientImpl client, String productType, int apiVersion) {
		return new zzbj(new BillingResult(BillingResult.OK, ""), new ArrayList());
	}

	/* query purchase history of a product type */
	public static zzai zzf(BillingClientImpl client, String productType) {
		return new zzai(new BillingResult(BillingResult.OK, ""), new ArrayList());
	}
}
