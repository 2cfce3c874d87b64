/* Stand-in for the Facebook SDK (obfuscated a.c.* names the client calls): nobody signs in here. */
package a.c;

import android.content.Context;

/* Token cache */
public class k0 {
	public k0(Context context) {
	}
}
