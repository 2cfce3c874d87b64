/* Stand-in for the Facebook SDK (obfuscated a.c.* names the client calls): nobody signs in here. */
package a.c;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/* A batch of requests */
public class a0 {
	final List<x> requests;

	public a0(Collection<x> requests) {
		this.requests = new ArrayList<x>(requests);
	}
}
