package valneRen;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BasePaint;

/**
 * The README's start command: runs the start Activity frame by frame, plays the taps given in
 * -Dtaps ("frame:x,y;frame:x,y") and writes the frames named in -Dframes ("1,20,40") as
 * target/frames/frame-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		String taps = System.getProperty("taps", "");
		String frames = System.getProperty("frames", "1");
		int last = 0;
		for (String f : frames.split(",")) last = Math.max(last, Integer.parseInt(f.trim()));
		Robolectric.buildActivity(GameActivity.class).setup();
		new File("target/frames").mkdirs();
		for (int frame = 1; frame <= last; frame++) {
			for (String tap : taps.split(";")) {
				if (tap.isEmpty()) continue;
				String[] at = tap.split("[:,]");
				int f = Integer.parseInt(at[0].trim());
				float x = Float.parseFloat(at[1]), y = Float.parseFloat(at[2]);
				if (f == frame) touch(MotionEvent.ACTION_DOWN, x, y);
				if (f + 1 == frame) touch(MotionEvent.ACTION_UP, x, y);
			}
			ShadowLooper.idleMainLooper(GameActivity.FRAME_TIME, TimeUnit.MILLISECONDS);
			Thread.sleep(10); // lets the network threads answer in real time
			if (("," + frames.replace(" ", "") + ",").contains("," + frame + ",")) {
				try (FileOutputStream out = new FileOutputStream("target/frames/frame-" + frame + ".png")) {
					BasePaint.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("frame " + frame + ": status " + PageMain.getStatus() + " -> target/frames/frame-" + frame + ".png");
			}
		}
	}

	private static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		BaseExt.view.dispatchTouchEvent(e);
		e.recycle();
	}
}
