/*
 * Exercises the first-level menu that the HUD's bottom-left rectangle opens. Every test taps a
 * cell of NewMenu_First_Cmd, then an option of the ChooseMenuSTR sub-menu, and checks the
 * resulting page status and the data that page shows. Cells are found either by index into
 * ArenaPageUtil.getPositions or through Frames.button. openActivity bundles the route to the
 * activity list for the two activity tests. Each test starts its own game with Frames.enterGame,
 * and the @After method stops it even when a test fails.
 */
package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import scriptAPI.baseAPI.BaseInput;
import valneRen.Frames;
import valneRen.PageMain;
import valneRen.game.ArenaState;
import valneRen.game.DrawUtil;
import valneRen.game.GamePages.LoginState;
import valneRen.data.FiefData;
import valneRen.game.ArmyPage;
import valneRen.game.BanyouScreen;
import valneRen.game.FrontData;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.game.GameWidgets.TabStore;
import valneRen.gameHD.ArenaPages.ArenaPageUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstMenuPageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	/* 武将钮打开一级菜单；主公格的第四项打开角色页的状态页签，列出服务器的状态；返回菜单，再返回主界面 */
	@Test
	public void menuOpensTheRoleStatusTabAndLeadsBack() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftBottom);
		assertEquals(84, PageMain.getStatus());
		// Position 2 opens a sub-menu; chooseMenuOpen confirms it before an option is tapped.
		Frames.tap(ArenaPageUtil.getPositions("NewMenu_First_Cmd")[2]);
		assertTrue(FirstMenuPage.chooseMenuOpen);
		Frames.tap(ArenaPageUtil.getPositions("ChooseMenuSTR")[3]);
		assertEquals(75, PageMain.getStatus());
		assertEquals(2, TabStore.getSelected("roleMainlablepanel"));
		// roleNames stays null until the status list arrives, so the test waits before reading
		// index 1.
		assertTrue(Frames.until(() -> AchievePage.roleNames != null, 100));
		assertEquals("未托管", AchievePage.roleNames[1]);
		// The return button's rectangle combines ButtonBar's position with ButtonPanel's size for
		// Role_Base_Cmdreturn; it leads back to the menu (84), not to the main screen.
		Frames.tap(new int[]{ButtonBar.getX("Role_Base_Cmd", "Role_Base_Cmdreturn"), ButtonBar.getY("Role_Base_Cmd", "Role_Base_Cmdreturn"),
				ButtonPanel.getWidth("Role_Base_Cmdreturn"), ButtonPanel.getHeight("Role_Base_Cmdreturn")});
		assertEquals(84, PageMain.getStatus());
		Frames.tap(ArenaPageUtil.getPositions("NewMenu_First_Cmd")[12]); // 返回
		assertEquals(9, PageMain.getStatus());
	}

	/* 服务格的第四项重新登录：确定后回到账号登录，用游客的账号登录，服务器列表里上次登录的服务器有标记 */
	@Test
	public void reloginLeadsBackToTheLogin() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftBottom);
		Frames.tap(Frames.button("NewMenu_First_Cmd", 11));
		Frames.tap(Frames.button("ChooseMenuSTR", 3));
		assertTrue(UiHelper.menuPending);
		// Holding the menu key for one Frames.step and then releasing it answers the confirmation
		// that menuPending reports.
		BaseInput.onKey(KeyEvent.KEYCODE_MENU, true); // 确定
		Frames.step();
		BaseInput.onKey(KeyEvent.KEYCODE_MENU, false);
		assertEquals(LoginState.LOGIN, PageMain.getStatus());
		Frames.tap(LoginState.rects[3]); // 登录, account and password as the guest had them
		assertTrue(Frames.until(() -> PageMain.getStatus() == LoginState.SERVERS, 200));
		// The server list must mark the first server id as the last one used.
		assertEquals(LoginState.serverIds[0], LoginState.lastServer);
		Frames.tap(LoginState.rects[1]);
		assertTrue(Frames.until(() -> PageMain.getStatus() == LoginState.MAIN, 600));
	}

	/* 系统格的第三项：消息列表到了就显示，等待框关掉，菜单不再被挡 */
	@Test
	public void systemOptionThreeListsTheMessages() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftBottom);
		Frames.tap(Frames.button("NewMenu_First_Cmd", 10));
		Frames.tap(Frames.button("ChooseMenuSTR", 2));
		// The wait ends on networkRequestPending; after it, the loading flag must be clear and at
		// least one message id present.
		assertTrue(Frames.until(() -> FirstMenuPage.networkRequestPending, 100));
		assertFalse(DrawUtil.loading);
		assertTrue(ArenaState.ids.length > 0);
	}

	/* 一级菜单的军事格：伤兵一项打开封地页（状态 12，ArmyPage）的伤兵页签 */
	@Test
	public void militaryMenuOpensTheFiefPagesWoundedTab() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftBottom);
		Frames.tap(ArenaPageUtil.getPositions("NewMenu_First_Cmd")[3]);
		assertTrue(FirstMenuPage.chooseMenuOpen);
		Frames.tap(ArenaPageUtil.getPositions("ChooseMenuSTR")[1]);
		assertEquals(12, PageMain.getStatus());
		// The fief page must report three armies and cache the first fief's id.
		assertEquals(3, ArmyPage.armyCount);
		assertEquals(FiefData.getId(0), ArmyPage.cacheKey);
	}

	/* 伤兵页签的说明：说明窗口一直开着，按它的返回才关掉 */
	@Test
	public void woundedHelpStaysOpenUntilClosed() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftBottom);
		Frames.tap(ArenaPageUtil.getPositions("NewMenu_First_Cmd")[3]);
		Frames.tap(ArenaPageUtil.getPositions("ChooseMenuSTR")[1]);
		Frames.tap(Frames.bar("woundlist", "woundlist_illu"));
		// The wait is expected to fail: through the whole bound of 40, the help stays at
		// pageState2 7 with cmdState 4.
		assertFalse(Frames.until(() -> ArmyPage.pageState2 != 7 || ArmyPage.cmdState != 4, 40));
		Frames.tap(ArmyPage.confirmRect2);
		// The help's own confirm rectangle closes it, setting pageState2 back to 0.
		assertEquals(0, ArmyPage.pageState2);
	}

	/* 内政格的第二项：进入时城池画面的封地已选中，打开的是主界面封地钮打开的那块封地 */
	@Test
	public void affairsOptionTwoOpensTheCitysFief() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftBottom);
		Frames.tap(Frames.button("NewMenu_First_Cmd", 4));
		Frames.tap(Frames.button("ChooseMenuSTR", 1));
		assertEquals(12, PageMain.getStatus());
		assertEquals(FrontData.currentFiefId, ArmyPage.cacheKey);
		assertEquals(0, ArmyPage.cityId);
	}

	/* 进入游戏，从系统格打开活动页，点第 row 项看它的详情 */
	static void openActivity(int row) {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftBottom);
		Frames.tap(Frames.button("NewMenu_First_Cmd", 10));
		Frames.tap(Frames.button("ChooseMenuSTR", 1));
		// The helper waits for BanyouScreen.state 1 before tapping, because its callers expect the
		// row tap to reach state 2.
		assertTrue(Frames.until(() -> BanyouScreen.state == 1, 100));
		Frames.tap(Frames.row("listbanyou", row));
	}

	/* 系统格的活动：一项详情里的返回回到活动列表，列表的返回回到一级菜单，菜单照常接受点击 */
	@Test
	public void activityDetailsReturnLeadsBackToTheMenu() {
		openActivity(0);
		assertEquals(2, BanyouScreen.state);
		Frames.tap(Frames.bar("comcandodetail", "candoReturn"));
		assertEquals(1, BanyouScreen.state);
		Frames.tap(Frames.bar("comlistbanyou", "banyouReturn"));
		// activityOpen must be false once the list's return closes it.
		assertFalse(FirstMenuPage.activityOpen);
		Frames.tap(Frames.button("NewMenu_First_Cmd", 10));
		assertTrue(FirstMenuPage.chooseMenuOpen);
	}

	/* 系统格的活动：加速令的指引动画放完，打开它的功能（建设封地）的页面，城池画面 */
	@Test
	public void speedUpGuideAnimationEndsOnItsPage() {
		openActivity(0);
		Frames.tap(Frames.bar("comcandodetail", "guideCarton"));
		// The guide tap sets subState 2; the test then waits, within a bound of 400, for status 9.
		assertEquals(2, BanyouScreen.subState);
		assertTrue(Frames.until(() -> PageMain.getStatus() == 9, 400));
	}
}
