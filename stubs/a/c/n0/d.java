/* Stand-in for the Facebook SDK (obfuscated a.c.* names the client calls): nobody signs in here. */
package a.c.n0;

/* The SDK's file cache: its log tag */
public class d {
	public static final String g_3 = "FileLruCache";
}
