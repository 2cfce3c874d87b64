/* Stand-in for the Facebook SDK (obfuscated a.c.* names the client calls): nobody signs in here. */
package a.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/* The session: it never opens; every open request ends in CLOSED_LOGIN_FAILED. */
public class e0 implements Serializable {
	public static final String o = "Session";
	private static e0 active;

	public transient k0 l;
	public transient Bundle g_3;
	private i0 state;
	private final transient List<i> callbacks = new ArrayList<i>();

	public interface i {
		void call(e0 session, i0 state, Exception exception);
	}

	public static class f {
		public List<String> f;
		public i d;

		public f(Activity activity) {
		}
	}

	public static class e extends f {
		public e(Activity activity, List<String> permissions) {
			super(activity);
			f = permissions;
		}
	}

	public e0(Context context, String applicationId, k0 cache, boolean loadToken) {
		state = i0.CREATED;
	}

	/* the active session; a fresh, unopened one when none was set */
	public static e0 l() {
		if (active == null)
			active = new e0(null, null, null, true);
		return active;
	}

	public static void a(e0 session) {
		active = session;
	}

	public static void a(Context context) {
	}

	/* openActiveSession */
	public static e0 a(Activity activity, boolean allowLoginUI, f request) {
		e0 session = new e0(activity, null, null, true);
		a(session);
		session.a(request, a.c.n0.k.READ);
		return session;
	}

	public void a(i callback) {
		callbacks.add(callback);
	}

	public i0 i() {
		return state;
	}

	public boolean k() {
		return state.b();
	}

	public boolean j() {
		return state == i0.CLOSED || state == i0.CLOSED_LOGIN_FAILED;
	}

	public void c() {
		state = i0.CLOSED;
	}

	public List<String> h() {
		return new ArrayList<String>();
	}

	/* open for read or publish: there is no account here, so the login fails */
	public void a(f request, a.c.n0.k kind) {
		state = i0.CLOSED_LOGIN_FAILED;
		m error = new m("not signed in");
		if (request != null && request.d != null)
			request.d.call(this, state, error);
		for (i c : callbacks)
			if (request == null || c != request.d)
				c.call(this, state, error);
	}

	public boolean a(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
