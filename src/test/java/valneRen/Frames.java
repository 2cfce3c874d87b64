package valneRen;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import scriptAPI.baseAPI.BaseExt;
import valneRen.conn.NetSender;
import valneRen.conn.PassportConnector;
import valneRen.data.FiefData;
import valneRen.game.CardGroupUtil;
import valneRen.game.CityPage;
import valneRen.game.DrawUtil;
import valneRen.game.GameConfig;
import valneRen.game.GamePages.LoginState;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.game.GameWidgets.ListStore;
import valneRen.gameHD.ArenaPages.ArenaPageUtil;
import valneRen.game.UserAgreementScreen;
import valneRen.stub.GameServer;
import valneRen.stub.PassportServer;

/** Runs the start Activity as Play does: frame by frame on the main looper, taps as touch events on the engine's view. */
public final class Frames {

	/**
	 * Starts the stand-in servers and the start Activity. Statics that earlier tests in this JVM left
	 * behind are cleared: the game connection, the passport request slots, the known protocol addresses,
	 * the group page's mode.
	 */
	public static void start() {
		PassportServer.start();
		GameServer.start();
		NetSender.close();
		PassportConnector.closeAllHttp();
		Arrays.fill(PassportConnector.busy, false);
		Arrays.fill(PassportConnector.pendingData, null);
		UserAgreementScreen.protocolUrls = null;
		CardGroupUtil.mode = 0; // a dispatch (mode 1) holds until the group page opens in mode 0
		// the host's part: the device's Android id (BaseExt.setIMEI reads it; the passport keeps a guest by it)
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2b7e4168");
		Robolectric.buildActivity(GameActivity.class).setup();
	}

	/**
	 * Stops the stand-in servers (each Robolectric sandbox has its own copy of them, on the same ports)
	 * and closes the dialog slot, whose times would be ahead of the next test's clock.
	 */
	public static void stop() {
		DrawUtil.popupVisible = false;
		NetSender.close();
		GameServer.stop();
		PassportServer.stop();
	}

	/**
	 * Starts as start() does and plays the way in as a player does: agreements, guest login, the
	 * stand-in's server; answers true once the city screen (status 9) shows the first fief.
	 */
	public static boolean enterGame() {
		// the fiefs an earlier test in this JVM left behind would pass the waits below before the sync is in
		CityPage.fief = -1L;
		FiefData.fiefIds = new long[0];
		start();
		GameConfig.saveUserProtocol("", 0, false);
		GameConfig.savePrivacyProtocol("", 0, false);
		for (int i = 0; i < 2; i++) {
			int index = i;
			if (!until(() -> PageMain.getStatus() == 1 && UserAgreementScreen.stage == 1 && UserAgreementScreen.protocolIndex == index, 400)) return false;
			tap(UserAgreementScreen.confirmRect);
			tap(UserAgreementScreen.agreeButtonRect);
		}
		if (!until(() -> PageMain.getStatus() == LoginState.LOGIN, 100)) return false;
		tap(LoginState.rects[5]); // guest login
		if (!until(() -> PageMain.getStatus() == LoginState.SERVERS, 200)) return false;
		tap(LoginState.rects[1]); // the stand-in's server
		if (!until(() -> PageMain.getStatus() == LoginState.MAIN && FiefData.indexOf(CityPage.fief) == 0, 600)) return false;
		// one more state sync, read on the main screen: the statics may still hold an earlier test's data
		long synced = PageMain.liveTime;
		return until(() -> PageMain.liveTime > synced, 600);
	}

	/** Row i of the list key where ListStore shows it: {x, y, w, h}. */
	public static int[] row(String key, int i) {
		short[] s = ListStore.state(key);
		int top = ListStore.getItemY(key, i);
		return new int[] { s[0], s[1] + top - s[4], s[2], ListStore.getItemY(key, i + 1) - top };
	}

	/** Button i of the button page key (ArenaPageUtil): {x, y, w, h}. */
	public static int[] button(String key, int i) {
		return ArenaPageUtil.getPositions(key)[i];
	}

	/** The button name of the button bar key (ButtonBar): {x, y, w, h}. */
	public static int[] bar(String key, String name) {
		return new int[] { ButtonBar.getX(key, name), ButtonBar.getY(key, name), ButtonPanel.getWidth(name), ButtonPanel.getHeight(name) };
	}

	public static void step() {
		ShadowLooper.idleMainLooper(GameActivity.FRAME_TIME, TimeUnit.MILLISECONDS);
		try {
			Thread.sleep(10); // lets the network threads answer in real time
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Steps frames until done answers true, at most max frames; answers done's last answer. */
	public static boolean until(BooleanSupplier done, int max) {
		for (int i = 0; i < max && !done.getAsBoolean(); i++) step();
		return done.getAsBoolean();
	}

	/** Presses the middle of r = {x, y, w, h, ...} for a frame, releases, and lets the press feedback run out. */
	public static void tap(int[] r) {
		touch(MotionEvent.ACTION_DOWN, r[0] + r[2] / 2, r[1] + r[3] / 2);
		step();
		touch(MotionEvent.ACTION_UP, r[0] + r[2] / 2, r[1] + r[3] / 2);
		for (int i = 0; i < 5; i++) step();
	}

	/** tap(int[]) for the short[] rects the pages keep. */
	public static void tap(short[] r) {
		tap(new int[]{r[0], r[1], r[2], r[3]});
	}

	/** Presses at (x0, y0), moves to (x1, y1) in four steps, one a frame, and releases there. */
	public static void drag(int x0, int y0, int x1, int y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		step();
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4f, y0 + (y1 - y0) * i / 4f);
			step();
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
		step();
	}

	public static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		BaseExt.view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Types text into the open input box (the Android dialog the engine shows) and presses its OK. */
	public static void type(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
