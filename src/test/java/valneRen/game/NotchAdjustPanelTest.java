/*
 * Opens the margin panel from the main screen's corner button, checks that one grow step widens
 * the left margin, and closes the panel with a tap outside it.
 */
package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import valneRen.Frames;
import valneRen.gameHD.GameHdPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotchAdjustPanelTest {

	@After
	public void stop() {
		Frames.stop();
	}

	/* 主界面顶上的调整钮打开边距面板；左边放大一步多 5 像素；点面板外关掉 */
	@Test
	public void cornerButtonAdjustsTheLeftMargin() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.cornerRect);
		assertEquals(15, GameHdPage.pageStep);
		assertEquals(1, GameHdPage.pageMode);
		int left = GameConfig.marginLeft();
		Frames.tap(NotchAdjustPanel.leftGrowButton);
		// The margin is read before the tap so that only the gain from one step is checked.
		assertTrue(Frames.until(() -> GameConfig.marginLeft() == left + 5, 20));
		Frames.tap(new int[]{0, 470, 10, 10});
		assertEquals(0, GameHdPage.pageMode);
	}
}
