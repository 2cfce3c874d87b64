/* Stand-in for the Facebook SDK (obfuscated a.c.* names the client calls): nobody signs in here. */
package app.net;

/* The SDK's argument checks */
public class a_2 {
	public static void a(Object[] array, String name) {
		for (Object o : array)
			if (o == null)
				throw new NullPointerException("Container '" + name + "' cannot contain null values");
	}
}
