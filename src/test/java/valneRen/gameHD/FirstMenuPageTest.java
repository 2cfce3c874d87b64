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
import valneRen.data.FiefData;
import valneRen.game.ArmyPage;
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
		Frames.tap(ArenaPageUtil.getPositions("NewMenu_First_Cmd")[2]);
		assertTrue(FirstMenuPage.chooseMenuOpen);
		Frames.tap(ArenaPageUtil.getPositions("ChooseMenuSTR")[3]);
		assertEquals(75, PageMain.getStatus());
		assertEquals(2, TabStore.getSelected("roleMainlablepanel"));
		assertTrue(Frames.until(() -> AchievePage.roleNames != null, 100));
		assertEquals("未托管", AchievePage.roleNames[1]);
		Frames.tap(new int[]{ButtonBar.getX("Role_Base_Cmd", "Role_Base_Cmdreturn"), ButtonBar.getY("Role_Base_Cmd", "Role_Base_Cmdreturn"),
				ButtonPanel.getWidth("Role_Base_Cmdreturn"), ButtonPanel.getHeight("Role_Base_Cmdreturn")});
		assertEquals(84, PageMain.getStatus());
		Frames.tap(ArenaPageUtil.getPositions("NewMenu_First_Cmd")[12]); // 返回
		assertEquals(9, PageMain.getStatus());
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
		assertEquals(3, ArmyPage.armyCount);
		assertEquals(FiefData.getId(0), ArmyPage.cacheKey);
	}
}
