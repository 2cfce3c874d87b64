/* Stand-in for the Google Play Billing library (the part the client lacks): it always answers unpaid. */
package com.google.android.gms.internal.play_billing;

import android.util.Log;

/* logging */
public final class zzb {
	public static void zzj(String tag, String message) {
		Log.w(tag, message);
	}
}
