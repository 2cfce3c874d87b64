/*
 * Covers the role page's tabs, each opened from the main screen's head or role button: title,
 * status, achievement, trends, commander office and the salary on the info tab. Each test taps
 * through widgets, waits for the server's reply on AchievePage or data fields, and then checks
 * that status 75 holds or that 9 returns. The salary test first fights arena battles until the
 * rank is below 4, so it runs the longest.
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
import scriptAPI.baseAPI.BaseRes;
import valneRen.Frames;
import valneRen.PageMain;
import valneRen.data.FiefData;
import valneRen.data.PlayerData3;
import valneRen.game.BattleField;
import valneRen.game.DrawUtil;
import valneRen.game.GameContext;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ListStore;
import valneRen.game.ScreenLayout;
import valneRen.game.internal.model.GameConst;
import valneRen.game.internal.model.ItemData;
import valneRen.game.protocol.GameNetHandler;
import valneRen.game.GameWidgets.TabStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchievePageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	/* 主界面的头像打开角色页，称号页签列出服务器的称号，换上第二个称号，再回到主界面 */
	@Test
	public void playerChangesTheTitleOnTheRolePage() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.headRect);
		// Status 75 is the role page.
		assertTrue(Frames.until(() -> PageMain.getStatus() == 75, 20));
		Frames.tap(TabStore.getTabRect("roleMainlablepanel", 4));
		assertTrue(Frames.until(() -> AchievePage.entryNames != null, 100));
		assertEquals("初出茅庐", AchievePage.currentLabel);
		String group = AchievePage.callComGroup;
		AchievePage.itemColorIndex[1] = 0; // 服务器给第二个称号的颜色级为 0，说明框照样画出来
		// The tap rectangle is built from the name1 button's position, with the width and height
		// of resource 8087.
		Frames.tap(new int[]{ButtonBar.getX(group, group + "name1"), ButtonBar.getY(group, group + "name1"), BaseRes.getResWidth(8087, 0), BaseRes.getResHeight(8087, 0)});
		assertEquals(1, AchievePage.titleState);
		Frames.tap(Frames.bar(AchievePage.achieveReceiveReturnKey, "relive"));
		assertTrue(Frames.until(() -> "一方诸侯".equals(AchievePage.currentLabel), 100));
		// 确认提示，关掉称号说明，按返回
		enter();
		// Return takes titleState from 1 back to 0; the role page's own return then leaves for
		// status 9.
		Frames.tap(Frames.bar(AchievePage.achieveReceiveReturnKey, "RescieveReturn"));
		assertEquals(0, AchievePage.titleState);
		Frames.tap(Frames.bar("Role_Base_Cmd", "Role_Base_Cmdreturn"));
		assertEquals(9, PageMain.getStatus());
	}

	/* 主界面的角色钮打开角色页的第六个页签（代码表里的 5），画得出来、不抛异常 */
	@Test
	public void hudRoleButtonOpensItsTab() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectTenth);
		assertEquals(75, PageMain.getStatus());
		assertEquals(5, AchievePage.chooseLabel);
		assertEquals(5, TabStore.getSelected("roleMainlablepanel"));
		// The ignored wait just draws the tab for 20 frames before the status is checked again.
		Frames.until(() -> false, 20);
		assertEquals(75, PageMain.getStatus());
	}

	/* 状态页签：服务器的称号一行、两个状态各一行，按一个状态的“未开”打开它的道具表 */
	@Test
	public void statusTabOpensTheItemsOfAState() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.headRect);
		Frames.tap(TabStore.getTabRect("roleMainlablepanel", 2));
		assertTrue(Frames.until(() -> AchievePage.roleIds != null, 100));
		assertEquals("rolestatelal1weidakai", AchievePage.extraNames[1]);
		Frames.tap(Frames.button(AchievePage.roleStateCommandKey, 1));
		assertEquals(3, AchievePage.state);
		Frames.until(() -> false, 10);
		assertEquals(75, PageMain.getStatus());
	}

	/* 成就页签：点“每日登录”看详情，返回再点一次（按着时画出它的说明），它已完成，按领取；服务器记为已领 */
	@Test
	public void achievementDetailClaimsADoneOne() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.headRect);
		Frames.tap(TabStore.getTabRect("roleMainlablepanel", 3));
		assertTrue(Frames.until(() -> AchievePage.achieveDataGrid != null && AchievePage.achieveDataGrid[0] != null, 100));
		// 第二个分页签（齐家）要来它的表、排在面板里，再回第一个
		Frames.tap(Frames.button("roleachievecommand", 1));
		assertTrue(Frames.until(() -> AchievePage.achieveDataGrid[1] != null, 100));
		// The second sub-tab's first button must sit within 30 pixels of panelRect[1] on y.
		assertEquals(AchievePage.panelRect[1], Frames.button("achievefamily", 0)[1], 30);
		Frames.tap(Frames.button("roleachievecommand", 0));
		Frames.tap(Frames.button("achievecomgroup", 0));
		// The detail counts as ready when its body text exists, the mode is 2 and no dialog is
		// open.
		assertTrue(Frames.until(() -> AchievePage.bodyTexts[0][0] != null && AchievePage.achieveMode == 2 && !DrawUtil.isOpen(), 100));
		Frames.tap(Frames.bar(AchievePage.achieveReceiveReturnKey, "RescieveReturn"));
		assertTrue(Frames.until(() -> AchievePage.achieveMode == 1, 20));
		Frames.tap(Frames.button("achievecomgroup", 0));
		// The second visit opens the detail at once; achieveDone reads 2 before the claim and 3
		// after it.
		assertEquals(2, AchievePage.achieveMode);
		assertEquals(2, AchievePage.achieveDone[0][0]);
		Frames.tap(Frames.bar(AchievePage.achieveReceiveCommand, "MineCall"));
		assertTrue(Frames.until(() -> AchievePage.achieveDone[0][0] == 3, 100));
		Frames.until(() -> false, 10);
		assertEquals(75, PageMain.getStatus());
	}

	/* 称号页签翻到第 2 页：排的是第 2 页剩下的称号，在第 1 页的格子上 */
	@Test
	public void titleTabPagesToTheRest() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.headRect);
		Frames.tap(TabStore.getTabRect("roleMainlablepanel", 4));
		assertTrue(Frames.until(() -> AchievePage.entryNames != null, 100));
		String group = AchievePage.callComGroup;
		int[] first = Frames.button(group, 0), second = Frames.button(group, 1);
		assertEquals(2, AchievePage.pageCount);
		Frames.tap(Frames.button(AchievePage.callComListKey, 2)); // 下一页
		assertEquals(2, AchievePage.currentPage);
		// Page 2 holds what page 1 leaves: the entry count less one page's size.
		assertEquals(AchievePage.entryNames.length - AchievePage.pageSize, AchievePage.itemCount);
		assertEquals(first[0], Frames.button(group, 0)[0]);
		assertEquals(second[0], Frames.button(group, 1)[0]);
	}

	/* 动态页签：兵力算的是封地驻军（不是伤兵）；按“建筑队列”的查看，列出各封地；点一块封地去它的页面 */
	@Test
	public void trendsTabListsTheFiefs() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.headRect);
		Frames.tap(TabStore.getTabRect("roleMainlablepanel", 1));
		int troops = 0;
		// Sums each fief's reserve troops by index; the tab's total must equal this sum.
		for (int f = 0; f < FiefData.getFiefIds().length; f++) troops += FiefData.getReserveTroops(f);
		assertEquals(troops, AchievePage.fiefTroopTotal);
		Frames.tap(Frames.button("CmdList_Trends", 0));
		assertTrue(AchievePage.trendMenuOpen);
		// There is one trends row per fief.
		assertEquals(FiefData.getFiefIds().length, ArenaPages.ArenaTopListWidget.getItemCount("NewTrendsItemlist"));
		Frames.tap(Frames.row("NewTrendsItemlist", 0));
		assertEquals(12, PageMain.getStatus());
	}

	/* 帅府页签：服务器给出各衙门，点府邸（左上格）先要配置表再要府邸（武将列表）；任命第二个武将，他成了府邸的在任者 */
	@Test
	public void shuaifuAppointsAnOfficer() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectTenth);
		assertTrue(Frames.until(() -> GameNetHandler.configType == 0, 100));
		assertEquals(5, ItemData.counts[0]);
		Frames.tap(AchievePage.panelRects[0]);
		// The office view counts as ready once battle mode is 1 and no dialog is open; mainType is
		// then 1.
		assertTrue(Frames.until(() -> GameContext.BattleState.mode == 1 && !DrawUtil.isOpen(), 100));
		assertEquals(1, GameConst.mainType);
		Frames.tap(Frames.bar("officeBase_CommandName", "officeBase_CommandName0")); // 任命
		Frames.tap(Frames.row("officeEditList", 1));
		Frames.tap(GameContext.BattleRenderer.actionRect);
		// The uid in row 1 of officerUids must become the current officer, and his assigned type
		// must equal mainType.
		long chosen = ItemData.officerUids[1];
		assertTrue(Frames.until(() -> GameContext.BattleState.mode == 1 && GameContext.BattleState.currentOfficerId == chosen, 100));
		assertEquals(GameConst.mainType, ItemData.assignedTypes[1]);
		assertEquals(75, PageMain.getStatus());
	}

	/* 俸禄：名次 120 时领不了；竞技场买 7 次、连胜 12 场升到第 1 名，资料页签问到今天的俸禄，领一次得黄金，再领被拒 */
	@Test
	public void arenaTopThreeClaimsTheSubsidyOnce() {
		assertTrue(Frames.enterGame());
		AchievePage.achieveChanged = false; // 早先的测试停掉服务器时还没回来的俸禄查询
		Frames.tap(GameHdPage.headRect);
		// Before the climb, the salary query answers with rewardMode 2 and no claim allowed.
		assertTrue(Frames.until(() -> AchievePage.rewardMode == 2, 50));
		assertFalse(AchievePage.canReceiveTitle);
		Frames.tap(Frames.bar("Role_Base_Cmd", "Role_Base_Cmdreturn"));
		Frames.tap(GameHdPage.rectNinth);
		assertTrue(Frames.until(() -> PageMain.getStatus() == 85 && ListStore.size("arena_rivals") > 0, 50));
		for (int i = 0; i < 7; i++) { // 买次数
			Frames.tap(Frames.button("arena_cmd", 3));
			// Each purchase waits for its dialog to close before the next tap.
			assertTrue(Frames.until(() -> !DrawUtil.isOpen(), 100));
		}
		// Fights until the rank is at most 3; each round taps the top 40 pixels of the rival list,
		// its first row.
		while (PlayerData3.rank >= 4) {
			short[] rivals = ListStore.getRect("arena_rivals");
			Frames.tap(new int[]{rivals[0], rivals[1], rivals[2], 40});
			enter(); // 确认挑战；打完按确定回到竞技场
			// Status 14 with battleState 1 and an open dialog is the finished fight; 900 is the
			// longest wait in these tests.
			assertTrue(Frames.until(() -> PageMain.getStatus() == 14 && BattleField.battleState == 1 && DrawUtil.isOpen(), 900));
			enter();
			assertTrue(Frames.until(() -> PageMain.getStatus() == 85 && ArenaManagePage.state == 1, 50));
		}
		// A spot 25 pixels wide just right of the frame, as tall as the title bar, closes the
		// arena back to status 9.
		Frames.tap(new int[]{ScreenLayout.frame[0] + ScreenLayout.frame[2], 0, 25, ScreenLayout.titleHeight});
		assertEquals(9, PageMain.getStatus());
		long gold = PlayerData3.gold;
		Frames.tap(GameHdPage.headRect);
		// The info tab counts as ready once it reports a gold amount.
		assertTrue(Frames.until(() -> AchievePage.goldAmount > 0, 50));
		Frames.tap(Frames.bar("roleInfoPanelCommandList", "receiveSalary"));
		assertTrue(Frames.until(() -> PlayerData3.gold == gold + 20, 50));
		assertEquals(1, AchievePage.rewardMode);
		Frames.until(() -> false, 10);
		Frames.tap(Frames.bar("roleInfoPanelCommandList", "receiveSalary"));
		assertEquals("当前不能领取俸禄", DrawUtil.tipText);
		assertEquals(gold + 20, PlayerData3.gold);
	}

	/* 按一下确定键 */
	static void enter() {
		// Down and up each get a frame so the page sees a whole press.
		BaseInput.onKey(KeyEvent.KEYCODE_ENTER, true);
		Frames.step();
		BaseInput.onKey(KeyEvent.KEYCODE_ENTER, false);
		Frames.step();
	}
}
