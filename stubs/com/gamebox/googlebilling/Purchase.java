/* Stand-in for the gamebox Google billing wrapper: the store is never ready, so nothing is ever paid. */
package com.gamebox.googlebilling;

public class Purchase {
	private final String sku;
	private final String payload;

	public Purchase(String sku, String payload) {
		this.sku = sku;
		this.payload = payload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return payload;
	}
}
