/* Stand-in for the gamebox Google billing wrapper: the store is never ready, so nothing is ever paid. */
package com.gamebox.googlebilling;

/* owned purchases: none */
public class Inventory {
	public Purchase getPurchase(String sku) {
		return null;
	}
}
