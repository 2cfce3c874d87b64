/* Stand-in for the Facebook SDK (obfuscated a.c.* names the client calls): nobody signs in here. */
package a.c;

/* A graph response; d is its error, null on success */
public class d0 {
	public final m d;

	public d0(m error) {
		d = error;
	}
}
