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
}
