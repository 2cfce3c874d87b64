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
import valneRen.gameHD.GameHdPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	/* 更多、资料打开征战页：服务器列出各关；挑战第一关后它为已通关，次数少一；关闭钮回到主界面 */
	@Test
	public void playerChallengesTheFirstStage() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectFourth);
		Frames.tap(GameHdPage.rectSixth);
		assertEquals(60, PageMain.getStatus());
		assertTrue(Frames.until(() -> ProfilePage.ids.length > 0, 100));
		assertEquals(1, ProfilePage.states[0]);
		int times = ProfilePage.timesLeft;
		Frames.tap(PopupPage.buttonRect(1, 4)); // 挑战
		assertTrue(Frames.until(() -> ProfilePage.states[0] == 2, 100));
		assertEquals(times - 1, ProfilePage.timesLeft);
		Frames.tap(ScreenLayout.closeRect());
		assertEquals(9, PageMain.getStatus());
	}
}
