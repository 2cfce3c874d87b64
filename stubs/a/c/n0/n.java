/* Stand-in for the Facebook SDK (obfuscated a.c.* names the client calls): nobody signs in here. */
package a.c.n0;

/* The SDK's utilities */
public class n {
	/* isNullOrEmpty */
	public static boolean a(String s) {
		return s == null || s.length() == 0;
	}
}
