package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import scriptAPI.baseAPI.BaseRes;
import valneRen.Frames;
import valneRen.PageMain;
import valneRen.data.PlayerData3;
import valneRen.game.GameConfig;
import valneRen.game.PopupPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HdPageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	@Test
	public void playerClaimsADoneTaskFromTheHudTaskPage() {
		assertTrue(Frames.enterGame());
		long copper = PlayerData3.copper;
		// the HUD's event button, where GameHdPage.handleInput tests it
		Frames.tap(new int[] { GameHdPage.menuX, GameHdPage.menuY + GameConfig.marginTop() - 5, BaseRes.getResWidth(10155, 0), BaseRes.getResHeight(10155, 0) });
		assertEquals(80, PageMain.getStatus());
		// the stand-in's daily login task is done
		assertTrue(Frames.until(() -> HdPage.count() > 0 && HdPage.taskStates[0][0] == 1, 100));
		Frames.tap(Frames.row(HdPage.LIST, 0));
		assertTrue(Frames.until(() -> HdPage.detail == 0, 100));
		Frames.tap(PopupPage.buttonRect(0, 2)); // 领奖
		// the reward is paid and the city page shows again
		assertTrue(Frames.until(() -> PlayerData3.copper == copper + 1000, 100));
		assertEquals(9, PageMain.getStatus());
		// opened again, the claimed task is no longer offered
		Frames.tap(new int[] { GameHdPage.menuX, GameHdPage.menuY + GameConfig.marginTop() - 5, BaseRes.getResWidth(10155, 0), BaseRes.getResHeight(10155, 0) });
		assertTrue(Frames.until(() -> HdPage.count() > 0 && !"每日登录".equals(HdPage.taskNames[0][0]), 100));
		assertEquals(0, HdPage.taskStates[0][java.util.Arrays.asList(HdPage.taskNames[0]).indexOf("每日登录")]);
	}
}
