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
	public void playerChallengesARivalFromTheHud() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectNinth);
		assertTrue(Frames.until(() -> PageMain.getStatus() == 85 && ArenaManagePage.state == 1, 100));
		assertEquals(3, ArenaManagePage.rivalIds.length);
		int rank = ArenaManagePage.rank, times = ArenaManagePage.times;
		Frames.tap(Frames.row(ArenaManagePage.RIVALS, 0));
		assertEquals(0, ArenaManagePage.confirming);
		Frames.tap(new int[] { 313, 257, 0, 0 }); // 确定 in the middle of the screen
		// won: the stand-in moves the rank up and counts the challenge
		assertTrue(Frames.until(() -> ArenaManagePage.rank < rank, 100));
		assertEquals(times - 1, ArenaManagePage.times);
	}
}
