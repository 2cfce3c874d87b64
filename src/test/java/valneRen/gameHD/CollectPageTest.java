/*
 * Opens the task page from the HUD's second status-bar button and checks its task table, its
 * return button and its category tabs, which swap the table that taskCount describes.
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
import valneRen.game.AchieveTaskPage;
import valneRen.game.GameWidgets.TabStore;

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
		// The status switches to 81 as soon as the tap lands, with no wait; only the task table
		// has to be waited for.
		assertEquals(81, PageMain.getStatus());
		// the stand-in's task table: five tasks, the first (daily login) done
		assertTrue(Frames.until(() -> AchieveTaskPage.taskCount == 5, 100));
		assertEquals("每日登录", AchieveTaskPage.awardNames[0][0]);
		assertEquals(1, AchieveTaskPage.awardStates[0][0]);
		Frames.tap(AchieveTaskPage.footerRect); // 返回
		// The footer's return goes straight back to status 9 with no frame wait.
		assertEquals(9, PageMain.getStatus());
	}

	/* 任务页的分类页签：点第二个页签换到它的任务表（本机服务器在那里没有任务） */
	@Test
	public void hudTaskPageSwitchesCategory() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectStatusBarTwo);
		assertTrue(Frames.until(() -> AchieveTaskPage.taskCount == 5, 100));
		Frames.tap(TabStore.getTabRect("menu", 1));
		assertEquals(1, AchieveTaskPage.curMenu);
		assertTrue(Frames.until(() -> AchieveTaskPage.taskCount == 0, 20));
		// Selecting tab 0 again must bring the count back to five, so the table follows the
		// selected tab in both directions.
		Frames.tap(TabStore.getTabRect("menu", 0));
		assertTrue(Frames.until(() -> AchieveTaskPage.taskCount == 5, 20));
	}
}
