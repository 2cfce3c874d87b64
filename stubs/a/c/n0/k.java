/* Stand-in for the Facebook SDK (obfuscated a.c.* names the client calls): nobody signs in here. */
package a.c.n0;

/* Authorization kinds */
public enum k {
	READ, PUBLISH
}
