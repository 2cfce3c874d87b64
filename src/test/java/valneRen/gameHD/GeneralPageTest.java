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
		assertEquals(null, GeneralPage.detail);
		back();
		assertEquals(84, PageMain.getStatus());
	}
}
