/* Stand-in for the Google Play Billing library (the part the client lacks): it always answers unpaid. */
package com.android.billingclient.api;

public final class BillingResult {
	public static final int OK = 0;
	public static final int BILLING_UNAVAILABLE = 3;

	private final int responseCode;
	private final String debugMessage;

	public BillingResult(int responseCode, String debugMessage) {
		this.responseCode = responseCode;
		this.debugMessage = debugMessage;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getDebugMessage() {
		return debugMessage;
	}
}
