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
import valneRen.data.ItemText;
import valneRen.data.PlayerData2;
import valneRen.game.ScreenLayout;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MallPageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	@Test
	public void playerBuysAGoodWithGold() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectSixthAlt);
		assertEquals(77, PageMain.getStatus());
		assertTrue(Frames.until(() -> MallPage.goodIdsA != null && MallPage.goodIdsA[1] != null && !UiHelper.waiting, 100));
		assertEquals("加速令", ItemText.nameOf(MallPage.goodSpritesA[1][0]));
		long gold = PlayerData2.gold;
		Frames.tap(Frames.button(MallPage.purchaseKey, 0));
		assertEquals(1, MallPage.mode);
		Frames.tap(Frames.bar("buyadjust", "buyadjust_adjustbuy"));
		Frames.tap(new int[] { 400, 215, 0, 0 }); // pay with gold (the middle of the screen)
		Frames.tap(new int[] { 313, 257, 0, 0 }); // confirm the total
		assertTrue(Frames.until(() -> PlayerData2.gold == gold - 10, 100));
	}

	/** Buys good g with gold as a player does and closes the reply's box; answers whether the page is back at its grid. */
	static boolean buyWithGold(int g) {
		Frames.tap(Frames.button(MallPage.purchaseKey, g));
		if (MallPage.mode != 1) return false;
		Frames.tap(Frames.bar("buyadjust", "buyadjust_adjustbuy"));
		Frames.tap(new int[] { 400, 215, 0, 0 }); // pay with gold
		Frames.tap(new int[] { 313, 257, 0, 0 }); // confirm the total
		// the reply's box: its button sits in the middle of the window's button row
		Frames.until(() -> MallPage.vipState == 1 && !UiHelper.waiting, 100);
		short[] f = ScreenLayout.frame;
		Frames.tap(new int[] { f[0] + f[2] / 2, ScreenLayout.buttonY + 10, 0, 0 });
		return MallPage.mode == 0;
	}

	@Test
	public void playerBuysTwoGoodsInARow() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectSixthAlt);
		assertTrue(Frames.until(() -> MallPage.goodIdsA != null && MallPage.goodIdsA[1] != null && !UiHelper.waiting, 100));
		long gold = PlayerData2.gold;
		assertTrue(buyWithGold(0));
		assertTrue(buyWithGold(1));
		assertTrue(Frames.until(() -> PlayerData2.gold < gold - 10, 100));
	}
}
