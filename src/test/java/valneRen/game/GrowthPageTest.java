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
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.game.GameWidgets.ListStore;
import valneRen.gameHD.ArenaPages.ArenaPageUtil;
import valneRen.gameHD.GameHdPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrowthPageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	/* 活动页的成长之路（代码表里功能 16）、现在就取：成长页列出服务器的任务；返回钮回到一级菜单 */
	@Test
	public void growthItemOpensTheAchievementList() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftBottom);
		Frames.tap(ArenaPageUtil.getPositions("NewMenu_First_Cmd")[10]);
		Frames.tap(ArenaPageUtil.getPositions("ChooseMenuSTR")[1]);
		assertTrue(Frames.until(() -> BanyouScreen.state == 1 && DrawUtil.isOpen(), 100));
		Frames.tap(DrawUtil.btnRects[0]);
		assertEquals(4, ListStore.size("listbanyou"));
		short[] list = ListStore.state("listbanyou");
		Frames.tap(new int[]{list[0], list[1] + ListStore.getItemY("listbanyou", 2) - list[4], list[2], 30});
		assertEquals(2, BanyouScreen.state);
		Frames.tap(new int[]{ButtonBar.getX("comcandodetail", "goneNow"), ButtonBar.getY("comcandodetail", "goneNow"),
				ButtonPanel.getWidth("goneNow"), ButtonPanel.getHeight("goneNow")});
		assertTrue(Frames.until(() -> PageMain.getStatus() == 66 && AchieveTaskPage.totalCount > 0, 100));
		Frames.tap(AchieveTaskPage.btnOkRect);
		assertTrue(Frames.until(() -> PageMain.getStatus() == 84, 20));
	}
}
