/*
 * Runs login and session flows end to end. A fresh start goes through the two agreements and a
 * guest login to the city screen. A closed connection sends the player back to login with a tip. A
 * Facebook share ends in a failure tip, and a guest who logs in again must get the same role id.
 * Each test moves on by tapping stored rectangles and polls with Frames.until wherever a server
 * reply must arrive.
 */
package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.extAPI.FacebookAndroidAPI;
import valneRen.Frames;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.FiefData;
import valneRen.data.LoginData;
import valneRen.data.PlayerData3;
import valneRen.game.GamePages.LoginState;
import valneRen.gameHD.GameHdPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamePagesTest {

	@After
	public void stop() {
		Frames.stop();
	}

	@Test
	public void playerGetsFromTheStartToTheCityScreen() {
		Frames.start();
		GameConfig.saveUserProtocol("", 0, false);
		GameConfig.savePrivacyProtocol("", 0, false);
		// user agreement, then privacy policy: tick the box, agree
		for (int i = 0; i < 2; i++) {
			// A copy of i is needed because a lambda can capture only effectively final locals.
			int index = i;
			assertTrue(Frames.until(() -> PageMain.getStatus() == 1 && UserAgreementScreen.stage == 1 && UserAgreementScreen.protocolIndex == index, 400));
			Frames.tap(UserAgreementScreen.confirmRect);
			assertTrue(UserAgreementScreen.checked);
			Frames.tap(UserAgreementScreen.agreeButtonRect);
		}
		assertTrue(Frames.until(() -> PageMain.getStatus() == LoginState.LOGIN, 100));
		Frames.tap(LoginState.rects[5]); // guest login
		assertTrue(Frames.until(() -> PageMain.getStatus() == LoginState.SERVERS, 200));
		Frames.tap(LoginState.rects[1]); // the stand-in's server
		// the city screen shows the first fief once the server's state sync is in
		assertTrue(Frames.until(() -> PageMain.getStatus() == LoginState.MAIN && FiefData.indexOf(CityPage.fief) == 0, 600));
		assertEquals(CityPage.fief, FrontData.currentFiefId);
		assertTrue(PlayerData3.level > 0);
	}

	/* 连接断了：下一个请求得到账号异常（未登录），回到账号登录并提示 */
	@Test
	public void aLostConnectionLeadsBackToTheLogin() {
		assertTrue(Frames.enterGame());
		// The sender is closed before any tap, so the role status tab's request is the first one
		// sent over the lost connection.
		NetSender.close();
		Frames.tap(GameHdPage.rectLeftBottom);
		Frames.tap(Frames.button("NewMenu_First_Cmd", 2));
		Frames.tap(Frames.button("ChooseMenuSTR", 3)); // the role status tab asks the server
		assertTrue(Frames.until(() -> PageMain.getStatus() == LoginState.LOGIN, 100));
		assertTrue(DrawUtil.isOpen());
		assertEquals("与服务器的连接断开了，请重新登录", DrawUtil.tipText);
	}

	/* Facebook 分享：帧循环交给 FacebookAndroidAPI.run，没有人登录，答分享失败 */
	@Test
	public void aFacebookShareEndsNotSignedIn() {
		assertTrue(Frames.enterGame());
		FacebookAndroidAPI.publishStory();
		Frames.step();
		assertEquals("分享失败", DrawUtil.tipText);
	}

	/* 游客重新登录：设备号还是那一个，账号中心给回同一个游客账号，进的是同一个角色 */
	@Test
	public void aGuestWhoLogsInAgainEntersTheSameRole() {
		assertTrue(Frames.enterGame());
		// The role id is saved here so it can be compared with the one after the second login.
		long role = LoginData.roleId;
		Frames.tap(GameHdPage.rectLeftBottom);
		Frames.tap(Frames.button("NewMenu_First_Cmd", 11));
		Frames.tap(Frames.button("ChooseMenuSTR", 3)); // 重新登录
		// A frame runs between the key press and the release, and the login status is then checked
		// at once, without polling.
		BaseInput.onKey(KeyEvent.KEYCODE_MENU, true); // 确定
		Frames.step();
		BaseInput.onKey(KeyEvent.KEYCODE_MENU, false);
		assertEquals(LoginState.LOGIN, PageMain.getStatus());
		Frames.tap(LoginState.rects[5]); // guest login
		assertTrue(Frames.until(() -> PageMain.getStatus() == LoginState.SERVERS, 200));
		Frames.tap(LoginState.rects[1]);
		assertTrue(Frames.until(() -> PageMain.getStatus() == LoginState.MAIN, 600));
		assertEquals(role, LoginData.roleId);
	}
}
