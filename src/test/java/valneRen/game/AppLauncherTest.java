package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import scriptAPI.extAPI.GoogleInApp;

import scriptAPI.baseAPI.BasePaint;
import valneRen.Frames;
import valneRen.PageMain;
import valneRen.data.PlayerData3;
import valneRen.gameHD.AutoSettings;
import valneRen.gameHD.GameHdPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncherTest {

	@After
	public void stop() {
		Frames.stop();
	}

	@Test
	public void rechargeFromTheHudStaysUnpaid() {
		assertTrue(Frames.enterGame());
		// Gold is recorded before the order so the later equality shows that nothing was credited.
		long gold = PlayerData3.gold;
		Frames.tap(GameHdPage.rectFourthAlt); // on the city screen: the recharge page
		// Rows are tapped only once the product list has arrived and the busy state has cleared.
		assertTrue(Frames.until(() -> AppLauncher.productNames != null && !DrawUtil.isBusy(), 100));
		assertEquals("60元宝", AppLauncher.productNames[0]);
		Frames.tap(AppLauncher.rows[0]);
		// the order goes to the payment channel; nothing is paid here
		assertTrue(Frames.until(() -> DrawUtil.isOpen() && DrawUtil.tipText.contains("订单已交给支付渠道"), 100));
		// Twenty extra frames give any late reply a chance to change gold before the comparison.
		for (int i = 0; i < 20; i++)
			Frames.step();
		assertEquals(gold, PlayerData3.gold);
		Frames.tap(DrawUtil.btnRects[0]);
		Frames.tap(AppLauncher.rows[AppLauncher.rows.length - 1]); // 返回
		// The last row is 返回, and after it launchState must be -1.
		assertEquals(-1, AppLauncher.launchState);
	}

	@Test
	public void googleRechargeFromTheSecondHudButtonEndsUnpaid() {
		assertTrue(Frames.enterGame());
		long gold = PlayerData3.gold;
		Frames.tap(GameHdPage.rectFifthAlt); // the second 充值 on the city screen
		assertTrue(Frames.until(() -> AppLauncher.productNames != null && !DrawUtil.isBusy(), 100));
		// Checks that row 3 carries pay type 3301 before tapping it, so the tap takes the
		// GoogleInApp path checked below.
		assertEquals(3301, AppLauncher.payTypes[3]);
		Frames.tap(AppLauncher.rows[3]);
		// GoogleInApp asks the billing wrapper for the product; the store is not ready, so it says so and nothing is paid
		assertTrue(Frames.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 100));
		assertEquals("googleplay_001", GoogleInApp.produceid);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Google Play 商店现在不能用，没有付款", shadowOf(dialog).getMessage().toString());
		assertEquals(gold, PlayerData3.gold);
	}

	/* VIP 页的购买：充值列表画在 VIP 页上，返回回到 VIP 页 */
	@Test
	public void vipBuyShowsTheRechargeList() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftBottom);
		Frames.tap(Frames.button("NewMenu_First_Cmd", 0));
		assertTrue(Frames.until(() -> PageMain.getStatus() == 83 && !DrawUtil.isBusy(), 100));
		Frames.tap(Frames.bar(AutoSettings.buyVipCommand, "vipbuy"));
		// Tapping vipbuy moves AutoSettings.cursor to 2, and 返回 at the end must bring it back to
		// 0.
		assertEquals(2, AutoSettings.cursor);
		assertTrue(Frames.until(() -> AppLauncher.productNames != null && !DrawUtil.isBusy(), 100));
		// A non-black pixel two pixels inside the first row shows the list was drawn over the VIP
		// page.
		assertTrue(BasePaint.screen.getPixel(AppLauncher.rows[0][0] + 2, AppLauncher.rows[0][1] + 2) != 0xFF000000);
		Frames.tap(AppLauncher.rows[AppLauncher.rows.length - 1]); // 返回
		assertEquals(0, AutoSettings.cursor);
	}
}
