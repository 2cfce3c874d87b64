/* Stand-in for the Facebook SDK (obfuscated a.c.* names the client calls): nobody signs in here. */
package a.c;

/* SDK error */
public class m extends RuntimeException {
	public m(String message) {
		super(message);
	}
}
