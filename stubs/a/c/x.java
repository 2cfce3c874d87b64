/* Stand-in for the Facebook SDK (obfuscated a.c.* names the client calls): nobody signs in here. */
package a.c;

import android.os.Bundle;

/* A graph request: without a signed-in session every request answers with an error. */
public class x {
	public interface d {
		void onCompleted(d0 response);
	}

	public interface e {
		void onCompleted(a.c.o0.f user, d0 response);
	}

	private final e0 session;
	private final d callback;
	private e userCallback;

	public x(e0 session, String graphPath, Bundle parameters, s method, d callback) {
		this.session = session;
		this.callback = callback;
	}

	/* newMeRequest */
	public static x a(e0 session, e callback) {
		x request = new x(session, "me", null, s.GET, null);
		request.userCallback = callback;
		return request;
	}

	/* executeBatchAsync */
	public static void b(a0 batch) {
		for (x request : batch.requests)
			request.run();
	}

	void run() {
		d0 response = new d0(session != null && session.k() ? null : new m("not signed in"));
		if (callback != null)
			callback.onCompleted(response);
		if (userCallback != null)
			userCallback.onCompleted(null, response);
	}
}
