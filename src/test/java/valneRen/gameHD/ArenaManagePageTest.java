/*
 * Reaches the arena ranking page by tapping a HUD rectangle from the game's entry screen. It then
 * checks the state, rank, score and first rival that the page fills in from the server's reply.
 */
package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import valneRen.Frames;
import valneRen.PageMain;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArenaManagePageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	@Test
	public void playerOpensTheRankingWithRankScoreAndRivals() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectNinth);
		// the page shows once the stand-in's information is in (0x6260 / 0xE260)
		assertTrue(Frames.until(() -> PageMain.getStatus() == 85, 50));
		assertEquals(1, ArenaManagePage.state);
		assertTrue(ArenaManagePage.rank > 0 && ArenaManagePage.score > 0);
		assertEquals("对手甲", ArenaManagePage.rivalNames[0]);
		// The first rival's rank must be a smaller number than the player's own rank.
		assertTrue(ArenaManagePage.rivalRanks[0] < ArenaManagePage.rank);
	}
}
