/* Stand-in for the Google Play Billing library (the part the client lacks): it always answers unpaid. */
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

/* immutable lists */
public final class zzu {
	public static List zzk() {
		return Collections.emptyList();
	}
}
