/*
 * Walks the help menu's states from the activity page: each tap on a bar button or list row is
 * followed by a check of PageMain's status or MenuPage.state, so a change in which button leads
 * where fails at the first wrong step.
 */
package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import valneRen.Frames;
import valneRen.PageMain;
import valneRen.gameHD.ArenaPages.ArenaPageUtil;
import valneRen.gameHD.GameHdPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuPageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	/*
	 * 一级菜单的系统格、活动，第三个页签的帮助钮打开帮助；第一类列出帮助表的条目，点开是它的说明；常见问题列出帮助文字；
	 * 联系客服关掉后回到帮助；再退出，回到一级菜单
	 */
	@Test
	public void helpOpensFromTheActivityPage() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftBottom);
		Frames.tap(ArenaPageUtil.getPositions("NewMenu_First_Cmd")[10]);
		Frames.tap(ArenaPageUtil.getPositions("ChooseMenuSTR")[1]);
		assertTrue(Frames.until(() -> BanyouScreen.state == 1, 100));
		assertFalse(DrawUtil.isOpen()); // the request's box was hidden when it was sent
		// Only the first four entries of thirdButtonRect are handed to tap, copied into a new int
		// array.
		Frames.tap(new int[]{BanyouScreen.thirdButtonRect[0], BanyouScreen.thirdButtonRect[1], BanyouScreen.thirdButtonRect[2], BanyouScreen.thirdButtonRect[3]});
		Frames.tap(Frames.bar("comlistbanyou", "mainMMhelp"));
		assertEquals(62, PageMain.getStatus());
		assertEquals(0, MenuPage.state);
		Frames.tap(Frames.bar("maimenu", "maimenu_kaituo"));
		assertEquals(2, MenuPage.state);
		assertEquals(1, GameWidgets.ListStore.count("secondmenu"));
		Frames.tap(Frames.row("secondmenu", 0));
		assertEquals(3, MenuPage.state);
		assertTrue(DrawUtil.message.startsWith("在城池画面点一个建筑格"));
		// Leaving the entry takes two taps: the explanation's own return, then the second menu's
		// return back to state 0.
		Frames.tap(Frames.bar("illu", "illureturn"));
		Frames.tap(Frames.bar("secondmenu", "secondmenu_return"));
		assertEquals(0, MenuPage.state);
		Frames.tap(Frames.bar("maimenu", "maimenu_wenti"));
		assertEquals(4, MenuPage.state);
		assertTrue(MenuPage.helpLines[0].startsWith("常见问题\n问：怎样登录？"));
		Frames.tap(ArmyHandler.buttons[2]);
		assertEquals(0, MenuPage.state);
		Frames.tap(Frames.bar("maimenu", "maimenu_kefu"));
		// Customer contact opens the message page, status 24, and its close button lands back on
		// help, 62, rather than on the main screen.
		assertEquals(24, PageMain.getStatus());
		Frames.tap(ScreenLayout.closeRect());
		assertEquals(62, PageMain.getStatus());
		Frames.tap(Frames.bar("maimenu", "maimenu_return"));
		assertEquals(84, PageMain.getStatus());
	}
}
