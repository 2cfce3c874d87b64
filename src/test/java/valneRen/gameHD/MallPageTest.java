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

	static final int GOLD = 190, SILVER = 240; // the pay-type menu: gold, silver, return down the middle of the screen

	@After
	public void stop() {
		Frames.stop();
	}

	/** Enters the game and opens the mall from the HUD; answers once its first page is in. */
	static void openMall() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectSixthAlt);
		assertEquals(77, PageMain.getStatus());
		assertTrue(Frames.until(() -> MallPage.goodIdsA != null && MallPage.goodIdsA[1] != null && !UiHelper.waiting, 100));
	}

	/** Buys one of good g, paying with the menu row at y, and confirms the total. */
	static void buy(int g, int y) {
		Frames.tap(Frames.button(MallPage.purchaseKey, g));
		assertEquals(1, MallPage.mode);
		Frames.tap(Frames.bar("buyadjust", "buyadjust_adjustbuy"));
		Frames.tap(new int[] { 400, y, 0, 0 });
		Frames.tap(new int[] { 313, 257, 0, 0 }); // confirm the total
	}

	@Test
	public void playerBuysAGoodWithGold() {
		openMall();
		assertEquals("加速令", ItemText.nameOf(MallPage.goodSpritesA[1][0]));
		long gold = PlayerData2.gold;
		buy(0, GOLD);
		assertTrue(Frames.until(() -> PlayerData2.gold == gold - 10, 100));
	}

	@Test
	public void playerBuysTwoGoodsInARowTheSecondWithSilver() {
		openMall();
		long gold = PlayerData2.gold, silver = PlayerData2.silver;
		for (int g = 0; g < 2; g++) {
			buy(g, g == 0 ? GOLD : SILVER);
			// the reply's box: its button sits in the middle of the window's button row
			assertTrue(Frames.until(() -> MallPage.vipState == 1 && !UiHelper.waiting, 100));
			short[] f = ScreenLayout.frame;
			Frames.tap(new int[] { f[0] + f[2] / 2, ScreenLayout.buttonY + 10, 0, 0 });
			assertEquals(0, MallPage.mode);
		}
		assertEquals(gold - 10, PlayerData2.gold);
		assertEquals(silver - 150, PlayerData2.silver);
	}
}
