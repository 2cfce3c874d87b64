/* Stand-in for the Google Play Billing library (the part the client lacks): it always answers unpaid. */
package com.android.billingclient.api;

import java.util.List;

/* a purchase-history result */
public final class zzai {
	private final BillingResult result;
	private final List records;

	public zzai(BillingResult result, List records) {
		this.result = result;
		this.records = records;
	}

	public final BillingResult zza() {
		return result;
	}

	public final List zzb() {
		return records;
	}
}
