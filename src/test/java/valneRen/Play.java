package valneRen;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import scriptAPI.baseAPI.BasePaint;
import valneRen.conn.NetSender;
import valneRen.data.FiefData;
import valneRen.game.CityPage;
import valneRen.game.UserAgreementScreen;

/**
 * The README's start command: starts the stand-in servers, runs the start Activity frame by frame,
 * plays the taps given in -Dtaps ("frame:x,y;frame:x,y"), the drags in -Ddrags ("frame:x0,y0,x1,y1",
 * pressed on frame, moved over the next four frames, released on the fifth), types each text of -Dtexts
 * ("frame:text") into the open input box and presses its OK, cuts the game connection on the frame
 * -Dcut (as a lost network would), and writes the frames named in -Dframes ("1,20,40") as
 * target/frames/frame-N.png.
 * A tap, drag or frame may end in "@S", the screen it waits for: status S, and for status 1 the
 * agreement shown ("1.0" the user agreement, "1.1" the privacy policy). The count of given frames holds
 * (the game's frames go on) until that screen shows, a minute at most; a text waits the same way for an
 * open input box.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	/** What to do on a given frame, once the screen it waits for (null: none) shows. */
	record Event(int frame, String screen, Runnable act) {
	}

	@Test
	public void play() throws Exception {
		List<Event> events = new ArrayList<>();
		for (String tap : list("taps", ";")) {
			String[] at = tap.split("@")[0].split("[:,]");
			int f = Integer.parseInt(at[0]);
			float x = Float.parseFloat(at[1]), y = Float.parseFloat(at[2]);
			events.add(new Event(f, screen(tap), () -> Frames.touch(MotionEvent.ACTION_DOWN, x, y)));
			events.add(new Event(f + 1, null, () -> Frames.touch(MotionEvent.ACTION_UP, x, y)));
		}
		for (String drag : list("drags", ";")) {
			String[] at = drag.split("@")[0].split("[:,]");
			int f = Integer.parseInt(at[0]);
			float x0 = Float.parseFloat(at[1]), y0 = Float.parseFloat(at[2]), x1 = Float.parseFloat(at[3]), y1 = Float.parseFloat(at[4]);
			events.add(new Event(f, screen(drag), () -> Frames.touch(MotionEvent.ACTION_DOWN, x0, y0)));
			for (int i = 1; i <= 4; i++) {
				float k = i / 4f;
				events.add(new Event(f + i, null, () -> Frames.touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k, y0 + (y1 - y0) * k)));
			}
			events.add(new Event(f + 5, null, () -> Frames.touch(MotionEvent.ACTION_UP, x1, y1)));
		}
		for (String text : System.getProperty("texts", "").split(";")) {
			int colon = text.indexOf(':');
			if (colon < 0) continue;
			String typed = text.substring(colon + 1);
			events.add(new Event(Integer.parseInt(text.substring(0, colon).trim()), "input", () -> Frames.type(typed)));
		}
		for (String cut : list("cut", ","))
			events.add(new Event(Integer.parseInt(cut), null, NetSender::close));
		List<Integer> frames = new ArrayList<>();
		for (String frame : list("frames", ",")) {
			int f = Integer.parseInt(frame.split("@")[0]);
			frames.add(f);
			events.add(new Event(f, screen(frame), () -> { }));
		}
		int last = 0;
		for (Event e : events) last = Math.max(last, e.frame);
		Frames.start();
		new File("target/frames").mkdirs();
		for (int frame = 1; frame <= last; frame++) {
			int now = frame;
			// the given frames hold until each screen that this frame's events wait for shows, a minute at most
			if (!Frames.until(() -> events.stream().allMatch(e -> e.frame != now || e.screen == null || shows(e.screen)), 1200))
				System.out.println("frame " + frame + ": the screen waited for did not show (status " + PageMain.getStatus() + ")");
			for (Event e : events) if (e.frame == frame) e.act.run();
			Frames.step();
			if (frames.contains(frame)) {
				try (FileOutputStream out = new FileOutputStream("target/frames/frame-" + frame + ".png")) {
					BasePaint.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("frame " + frame + ": status " + PageMain.getStatus() + " -> target/frames/frame-" + frame + ".png");
			}
		}
		Frames.stop();
	}

	/** The entries of the list property name (split at sep), without spaces. */
	static List<String> list(String name, String sep) {
		List<String> entries = new ArrayList<>();
		for (String entry : System.getProperty(name, "").replace(" ", "").split(sep)) {
			if (!entry.isEmpty()) entries.add(entry);
		}
		return entries;
	}

	static String screen(String entry) {
		int at = entry.indexOf('@');
		return at < 0 ? null : entry.substring(at + 1);
	}

	/**
	 * Whether the screen waited for shows: an open input box, or status S (for 1: the agreement S.i, its
	 * text in; for 9: the city, its fief in).
	 */
	static boolean shows(String screen) {
		if (screen.equals("input")) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing();
		}
		String[] s = screen.split("\\.");
		if (PageMain.getStatus() != Integer.parseInt(s[0])) return false;
		if (s[0].equals("9")) return FiefData.indexOf(CityPage.fief) >= 0;
		return !s[0].equals("1") || UserAgreementScreen.stage == 1 && (s.length == 1 || UserAgreementScreen.protocolIndex == Integer.parseInt(s[1]));
	}
}
