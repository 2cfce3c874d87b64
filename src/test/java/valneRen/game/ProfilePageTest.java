/*
 * Checks two pages reached from main-screen buttons: the stage list, where a challenge changes
 * stage 0's state and costs one try, and the challenge page, whose three tabs are opened by
 * tapping the rectangles in ChallengeTable.rewardItemIds.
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
import valneRen.game.challenge.AwardLayout;
import valneRen.game.challenge.ChallengeData;
import valneRen.game.challenge.ChallengeTable;
import valneRen.game.challenge.ListLayout;
import valneRen.game.stage.GameStagePage;
import valneRen.PageMain;
import valneRen.gameHD.GameHdPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	/* 更多、资料打开征战页：服务器列出各关；挑战第一关后它为已通关，次数少一；关闭钮回到主界面 */
	@Test
	public void playerChallengesTheFirstStage() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectFourth);
		Frames.tap(GameHdPage.rectSixth);
		assertEquals(60, PageMain.getStatus());
		assertTrue(Frames.until(() -> ProfilePage.ids.length > 0, 100));
		assertEquals(1, ProfilePage.states[0]);
		// Tries left are read first so the cost can be checked as exactly one.
		int times = ProfilePage.timesLeft;
		Frames.tap(PopupPage.buttonRect(1, 4)); // 挑战
		assertTrue(Frames.until(() -> ProfilePage.states[0] == 2, 100));
		assertEquals(times - 1, ProfilePage.timesLeft);
		Frames.tap(ScreenLayout.closeRect());
		assertEquals(9, PageMain.getStatus());
	}

	/* 主界面第四个状态钮打开挑战页（91）：区服任务页签列出任务，领取第一个；名次奖励与个人奖励页签也列出 */
	@Test
	public void challengePageShowsItsTabsAndAClaim() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectStatusBarFour);
		assertEquals(91, PageMain.getStatus());
		// The page is used only once it reaches state 1 and loading has cleared.
		assertTrue(Frames.until(() -> GameStagePage.pageState == 1 && !DrawUtil.loading, 100));
		Frames.tap(ChallengeTable.rewardItemIds[0]);
		assertTrue(Frames.until(() -> AwardLayout.itemCount == 1, 100));
		assertEquals("初试身手", AwardLayout.taskNames[0]);
		assertEquals(1, AwardLayout.taskStates[0]);
		Frames.tap(AwardLayout.claimButton);
		assertTrue(Frames.until(() -> AwardLayout.touchState == 1, 100));
		Frames.tap(new int[]{0, 0, 10, 10}); // 提示框外：关掉提示，页签刷新
		// The claimed task already reads state 2 right after the tip closes, with no wait.
		assertEquals(2, AwardLayout.taskStates[0]);
		// Loading is allowed to clear before the next tab tap, because closing the tip refreshes
		// the tab.
		assertTrue(Frames.until(() -> !DrawUtil.loading, 20));
		Frames.tap(ChallengeTable.rewardItemIds[1]);
		// The rank tab counts as ready when it holds one item and two titles.
		assertTrue(Frames.until(() -> ListLayout.itemCount == 1 && ListLayout.titles.length == 2, 100));
		Frames.tap(ChallengeTable.rewardItemIds[2]);
		assertTrue(Frames.until(() -> ChallengeData.hasPersonalAward, 100));
	}
}
