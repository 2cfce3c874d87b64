/*
 * Builds the game Activity, runs one frame on the main looper and samples the rendered bitmap to
 * check that the first frame is the 800-wide loading screen.
 */
package valneRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import scriptAPI.baseAPI.BasePaint;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startShowsLoadingScreen() {
		Robolectric.buildActivity(GameActivity.class).setup();
		// Advancing the looper by one FRAME_TIME runs the frame work posted for that moment, so
		// BasePaint.screen holds a drawn frame.
		ShadowLooper.idleMainLooper(GameActivity.FRAME_TIME, java.util.concurrent.TimeUnit.MILLISECONDS);
		Bitmap frame = BasePaint.screen;
		assertEquals(800, frame.getWidth());
		assertEquals(PageMain.STATUS_LOADING, PageMain.getStatus());
		// black screen with the loading tip in white around the middle line
		assertEquals(0xff000000, frame.getPixel(5, 5));
		// Counts pure white pixels in a band one font height tall, starting at the vertical
		// middle; more than 20 shows text was drawn there without tying the test to glyph shapes.
		int white = 0;
		for (int x = 0; x < frame.getWidth(); x++)
			for (int y = frame.getHeight() / 2; y < frame.getHeight() / 2 + BasePaint.getFontHeight(); y++)
				if (frame.getPixel(x, y) == 0xffffffff) white++;
		assertTrue("loading text drawn", white > 20);
	}
}
