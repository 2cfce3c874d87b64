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
import valneRen.game.AchieveTaskPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectPageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	@Test
	public void hudTaskButtonListsTheTasksAndReturns() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectStatusBarTwo);
		assertEquals(81, PageMain.getStatus());
		// the stand-in's task table: five tasks, the first (daily login) done
		assertTrue(Frames.until(() -> AchieveTaskPage.taskCount == 5, 100));
		assertEquals("每日登录", AchieveTaskPage.awardNames[0][0]);
		assertEquals(1, AchieveTaskPage.awardStates[0][0]);
		Frames.tap(AchieveTaskPage.footerRect); // 返回
		assertEquals(9, PageMain.getStatus());
	}
}
