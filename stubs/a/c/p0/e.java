/* Stand-in for the Facebook SDK (obfuscated a.c.* names the client calls): nobody signs in here. */
package a.c.p0;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/* Web dialogs: without a signed-in session the dialog completes with an error at once. */
public class e {
	public interface f {
		void onComplete(Bundle values, a.c.m error);
	}

	public static class d {
		public f f;
		final Context context;

		d(Context context) {
			this.context = context;
		}

		public AlertDialog a() {
			AlertDialog dialog = new AlertDialog.Builder(context).setMessage("not signed in").create();
			if (f != null)
				f.onComplete(new Bundle(), new a.c.m("not signed in"));
			return dialog;
		}
	}

	public static class g extends d {
		public g(Context context, a.c.e0 session, Bundle parameters) {
			super(context);
		}
	}
}
