/* Stand-in for the Facebook SDK (obfuscated a.c.* names the client calls): nobody signs in here. */
package a.c.n0;

import android.util.Log;

/* SDK logger */
public class g {
	public static void a(a.c.t behavior, String tag, String message) {
		Log.d(tag, behavior + ": " + message);
	}
}
