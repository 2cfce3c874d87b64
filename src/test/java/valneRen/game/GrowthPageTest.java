/*
 * Drives the growth page end to end through the running game: each test opens it from the
 * first-level menu, then taps list rows, tabs and bar buttons and waits on page and player fields
 * for the server's answers. A claim is checked by the copper gain and by the row's item state
 * reaching 3.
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
import valneRen.data.PlayerData3;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ListStore;
import valneRen.game.GameWidgets.TabStore;
import valneRen.gameHD.ArenaPages.ArenaPageUtil;
import valneRen.gameHD.GameHdPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrowthPageTest {

	@After
	public void stop() {
		// Frames.stop runs after every test so the game that Frames.enterGame started does not
		// carry into the next test.
		Frames.stop();
	}

	/* 一级菜单的活动页、成长之路（代码表里功能 16）、现在就取：到成长页（66），服务器的任务已到 */
	static void openGrowthPage() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftBottom);
		Frames.tap(ArenaPageUtil.getPositions("NewMenu_First_Cmd")[10]);
		Frames.tap(ArenaPageUtil.getPositions("ChooseMenuSTR")[1]);
		// The second argument to Frames.until bounds how long it waits; its result says whether
		// the condition came true, hence the assertTrue around it.
		assertTrue(Frames.until(() -> BanyouScreen.state == 1, 100));
		assertEquals(18, ListStore.size("listbanyou"));
		Frames.tap(Frames.row("listbanyou", 2));
		assertEquals(2, BanyouScreen.state);
		Frames.tap(Frames.bar("comcandodetail", "goneNow"));
		assertTrue(Frames.until(() -> PageMain.getStatus() == 66 && AchieveTaskPage.totalCount > 0, 100));
	}

	/* 成长页列出服务器的任务；返回钮回到一级菜单 */
	@Test
	public void growthItemOpensTheAchievementList() {
		openGrowthPage();
		Frames.tap(AchieveTaskPage.btnOkRect);
		assertTrue(Frames.until(() -> PageMain.getStatus() == 84, 20));
	}

	/* 成长页点第一行（每日登录，已达成）：回应打开说明面板，按领奖钮领到奖励；列表重要过，回到列表再点这一行，只有返回 */
	@Test
	public void growthRowOpensItsDetailAndClaims() {
		openGrowthPage();
		// Copper is read before the claim so the 1000 reward is checked as a difference.
		long copper = PlayerData3.copper;
		Frames.tap(Frames.row(AchieveTaskPage.listKey, 0));
		assertTrue(Frames.until(() -> AchieveTaskPage.subState == 1, 100));
		assertEquals("每日登录", AchieveTaskPage.reqName);
		Frames.tap(Frames.bar(AchieveTaskPage.receiveKey, "achievereceive"));
		assertTrue(Frames.until(() -> PlayerData3.copper == copper + 1000 && AchieveTaskPage.itemStates[0][0] == 3, 100));
		Frames.tap(DrawUtil.btnRects[0]); // 关掉领到的提示
		Frames.tap(Frames.bar(AchieveTaskPage.receiveKey, "achievedetailreturn"));
		assertEquals(0, AchieveTaskPage.subState);
		Frames.tap(Frames.row(AchieveTaskPage.listKey, 0));
		assertTrue(Frames.until(() -> AchieveTaskPage.subState == 1, 100));
		assertEquals(1, ButtonBar.getCount(AchieveTaskPage.receiveKey));
	}

	/* 已达成页签的第二行（拥有 1000 名士兵）：领奖领的是这一行的成就，不是全部页签同一行的那个 */
	@Test
	public void aRowOfTheAchievedTabClaimsItsOwnAchievement() {
		openGrowthPage();
		Frames.tap(TabStore.getTabRect(AchieveTaskPage.titleKey, 2));
		assertTrue(Frames.until(() -> AchieveTaskPage.reqIds[2] != null && ListStore.size(AchieveTaskPage.listKey) == 2, 100));
		Frames.tap(Frames.row(AchieveTaskPage.listKey, 1));
		assertTrue(Frames.until(() -> AchieveTaskPage.subState == 1, 100));
		assertEquals("拥有 1000 名士兵", AchieveTaskPage.reqName);
		Frames.tap(Frames.bar(AchieveTaskPage.receiveKey, "achievereceive"));
		// itemStates is indexed by tab, then row, so [2][1] is this tab's second row, not row 1 of
		// the first tab.
		assertTrue(Frames.until(() -> AchieveTaskPage.itemStates[2][1] == 3, 100));
	}
}
