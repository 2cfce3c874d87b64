/* Stand-in for the gamebox Google billing wrapper: the store is never ready, so nothing is ever paid. */
package com.gamebox.googlebilling;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + message + " (" + response + ")";
	}
}
