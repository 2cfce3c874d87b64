/*
 * Goes from the city screen through the first-level menu to the notices page (status 24) and waits
 * for the notice titles. It opens the first notice in the tip box, then closes the box and the
 * page to get back to the menu at status 84.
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
import valneRen.gameHD.ArenaPages.ArenaPageUtil;
import valneRen.gameHD.GameHdPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLayoutTest {

	@After
	public void stop() {
		Frames.stop();
	}

	/* 一级菜单的系统格、公告：列出服务器的公告，点一条看它的内容，关掉后回到菜单 */
	@Test
	public void noticesPageShowsTheServerNotices() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftBottom);
		// Index 10 of the first menu's positions, then index 0 of the submenu's, pick the notices
		// entry.
		Frames.tap(ArenaPageUtil.getPositions("NewMenu_First_Cmd")[10]);
		Frames.tap(ArenaPageUtil.getPositions("ChooseMenuSTR")[0]);
		assertEquals(24, PageMain.getStatus());
		// The null test comes first, so the length is read only once the titles array exists.
		assertTrue(Frames.until(() -> ArenaState.noticeTitles != null && ArenaState.noticeTitles.length > 0, 100));
		short[] list = GameWidgets.ListStore.state(GameLayout.NOTICE);
		Frames.tap(new int[]{list[0], list[1], list[2], 40});
		assertTrue(DrawUtil.isOpen());
		// Only the start of the text is compared, so content after the title does not break the
		// check.
		assertTrue(DrawUtil.tipText.startsWith(ArenaState.noticeTitles[0]));
		Frames.tap(DrawUtil.btnRects[0]);
		Frames.tap(ScreenLayout.closeRect());
		assertEquals(84, PageMain.getStatus());
	}
}
