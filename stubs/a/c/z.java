/* Stand-in for the Facebook SDK (obfuscated a.c.* names the client calls): nobody signs in here. */
package a.c;

/* Runs a request */
public class z {
	private final x request;

	public z(x request) {
		this.request = request;
	}

	public void execute() {
		request.run();
	}
}
