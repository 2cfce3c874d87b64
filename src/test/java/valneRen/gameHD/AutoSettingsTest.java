package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import scriptAPI.baseAPI.BasePaint;

import valneRen.Frames;
import valneRen.PageMain;
import valneRen.game.ScreenLayout;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoSettingsTest {

	@After
	public void stop() {
		Frames.stop();
	}

	@Test
	public void playerOpensTheVipPageAndShowsTheVipMark() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftBottom); // the first-level menu (84)
		Frames.tap(Frames.button("NewMenu_First_Cmd", 0)); // VIP
		assertTrue(Frames.until(() -> PageMain.getStatus() == 83, 100));
		// the stand-in's VIP info: level 0, 100 gold to level 1, only the show-VIP switch open
		assertEquals(0, AutoSettings.stateByteC);
		assertEquals(100, AutoSettings.maxExp);
		assertEquals(4, AutoSettings.actionCodes[0]);
		Frames.tap(Frames.button(AutoSettings.itemPrefix, 0));
		assertTrue(Frames.until(() -> AutoSettings.autoFlags[0] == 1, 100));
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-mdpi") // a 1920x1080 phone: the VIP items take four pages of four
	public void playerPagesThroughTheVipItems() {
		assertTrue(Frames.enterGame());
		ScreenLayout.refresh(false); // the window size an earlier test in this JVM measured on its 800x480 screen
		Frames.tap(GameHdPage.rectLeftBottom);
		Frames.tap(Frames.button("NewMenu_First_Cmd", 0)); // VIP
		assertTrue(Frames.until(() -> PageMain.getStatus() == 83, 100));
		Frames.step();
		assertTrue(AutoSettings.actionType > 2);
		int[] cell = Frames.button(AutoSettings.itemPrefix, 0);
		int[] firstPage = pixels(cell);
		for (int page = 2; page <= AutoSettings.actionType; page++) {
			int next = page;
			Frames.tap(Frames.button(AutoSettings.infoPrefix, 2)); // the next-page arrow
			assertTrue(Frames.until(() -> AutoSettings.curPage == next, 20));
			// each page's first cell shows that page's item, not the first page's again
			assertFalse(Arrays.equals(firstPage, pixels(cell)));
		}
	}

	private static int[] pixels(int[] r) {
		int[] px = new int[r[2] * r[3]];
		BasePaint.screen.getPixels(px, 0, r[2], r[0], r[1], r[2], r[3]);
		return px;
	}
}
