package valneRen;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import scriptAPI.baseAPI.BasePaint;

/**
 * The README's start command: starts the stand-in servers, runs the start Activity frame by frame,
 * plays the taps given in -Dtaps ("frame:x,y;frame:x,y") and writes the frames named in -Dframes
 * ("1,20,40") as target/frames/frame-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		String taps = System.getProperty("taps", "");
		String frames = "," + System.getProperty("frames", "1").replace(" ", "") + ",";
		int last = 0;
		for (String f : frames.split(",")) if (!f.isEmpty()) last = Math.max(last, Integer.parseInt(f));
		Frames.start();
		new File("target/frames").mkdirs();
		for (int frame = 1; frame <= last; frame++) {
			for (String tap : taps.split(";")) {
				if (tap.isEmpty()) continue;
				String[] at = tap.split("[:,]");
				int f = Integer.parseInt(at[0].trim());
				float x = Float.parseFloat(at[1]), y = Float.parseFloat(at[2]);
				if (f == frame) Frames.touch(MotionEvent.ACTION_DOWN, x, y);
				if (f + 1 == frame) Frames.touch(MotionEvent.ACTION_UP, x, y);
			}
			Frames.step();
			if (frames.contains("," + frame + ",")) {
				try (FileOutputStream out = new FileOutputStream("target/frames/frame-" + frame + ".png")) {
					BasePaint.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("frame " + frame + ": status " + PageMain.getStatus() + " -> target/frames/frame-" + frame + ".png");
			}
		}
		Frames.stop();
	}
}
