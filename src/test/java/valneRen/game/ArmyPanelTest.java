/*
 * Drives the army page under Robolectric with native graphics: it enters the game, taps the
 * top-left HUD rectangle, polls frames until three troop rows are loaded, then taps the second tab
 * and polls again.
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
import valneRen.PageMain;
import valneRen.gameHD.GameHdPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArmyPanelTest {

	/**
	 * JUnit runs this after each test, even when an assertion fails, so Frames.stop is always
	 * reached.
	 */
	@After
	public void stop() {
		Frames.stop();
	}

	@Test
	public void playerOpensTheArmyPageAndItsGeneralsTab() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftTop);
		assertEquals(20, PageMain.getStatus());
		// the troops come from the stand-in (0x1340 / 0x8340), one a general
		assertTrue(Frames.until(() -> ArmyPanel.rows.length == 3, 50));
		assertTrue(ArmyPanel.rows[0].startsWith("关云长 Lv10"));
		// the generals tab asks for the generals (0x1140 / 0x8140)
		Frames.tap(ArmyPanel.tabRect(1));
		assertTrue(Frames.until(() -> ArmyPanel.rows.length == 3, 50));
		// Both tabs hold three rows, so the row-count wait can pass on the old list; the tab index
		// and the third row's name are what show the switch happened.
		assertEquals(1, ArmyPanel.tab);
		assertTrue(ArmyPanel.rows[2].startsWith("赵子龙"));
	}
}
