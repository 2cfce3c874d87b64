/* Stand-in for the Facebook SDK (obfuscated a.c.* names the client calls): nobody signs in here. */
package a.c;

/* Logging behaviours */
public enum t {
	CACHE, REQUESTS
}
