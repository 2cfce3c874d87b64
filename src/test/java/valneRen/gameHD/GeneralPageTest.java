/*
 * Drives two general pages. The famous-generals list comes from the first-level menu's market cell
 * and is closed layer by layer with the back key. The own-generals list comes from the HUD, and
 * there the general limit is raised twice. back() presses and releases the back key with a frame
 * step after each, so one call closes one layer.
 */
package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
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
import valneRen.data.PlayerData3;
import valneRen.game.GameWidgets.ListStore;
import valneRen.game.GeneralExtend;
import valneRen.game.PopupPage;
import valneRen.gameHD.ArenaPages.ArenaPageUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeneralPageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	static void back() {
		BaseInput.onKey(KeyEvent.KEYCODE_BACK, true);
		Frames.step();
		BaseInput.onKey(KeyEvent.KEYCODE_BACK, false);
		Frames.step();
	}

	/* 一级菜单的市场格、名将：列出服务器的名将，看第一名的详情；返回键关掉详情，再关掉本页回到菜单 */
	@Test
	public void famousGeneralsListShowsADetail() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftBottom);
		Frames.tap(ArenaPageUtil.getPositions("NewMenu_First_Cmd")[5]);
		Frames.tap(ArenaPageUtil.getPositions("ChooseMenuSTR")[3]);
		assertTrue(Frames.until(() -> PageMain.getStatus() == GeneralPage.STATUS && GeneralPage.ids.length > 0, 100));
		Frames.tap(PopupPage.buttonRect(2, 4)); // 详情
		assertTrue(Frames.until(() -> GeneralPage.detail != null && GeneralPage.detail.length() > 0, 100));
		back();
		// The first back only clears detail to null; the second leaves the page for the menu (84).
		assertEquals(null, GeneralPage.detail);
		back();
		assertEquals(84, PageMain.getStatus());
	}

	/* 主界面的将领钮：将领一览（状态 94）要来自己的将领；底行的扩充上限打开扩容面板，每次确定扩充一格，上限升高 */
	@Test
	public void generalListExtendsTheGeneralLimit() {
		assertTrue(Frames.enterGame());
		// The limit is read first so each confirm can be checked as raising it by exactly one.
		int limit = PlayerData3.maxGenerals;
		Frames.tap(GameHdPage.rectRightMiddle);
		assertEquals(CommandListControl.STATUS, PageMain.getStatus());
		assertTrue(Frames.until(() -> ListStore.size(CommandListControl.LIST) == 3, 100));
		Frames.tap(PopupPage.buttonRect(0, 1));
		// optionRects[1] is the option chosen before confirming; the panel stays up, so the second
		// confirm needs no reopening.
		short[] gold = GeneralExtend.optionRects[1];
		Frames.tap(gold);
		Frames.tap(Frames.button("generalExtend", 0)); // 确定
		assertTrue(Frames.until(() -> PlayerData3.maxGenerals == limit + 1, 100));
		Frames.tap(Frames.button("generalExtend", 0)); // 再一次确定，又扩充一格
		assertTrue(Frames.until(() -> PlayerData3.maxGenerals == limit + 2, 100));
	}
}
