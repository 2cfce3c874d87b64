/*
 * Opens the country page from the left-middle HUD rectangle and picks its second tab through the
 * tab bar's stored rectangle. It checks the three country names listed there, then closes back to
 * status 9.
 */
package valneRen.game;

import static org.junit.Assert.assertArrayEquals;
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
public class CountryMenuPageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	@Test
	public void playerOpensTheCountryPageAndItsCountriesTab() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftMiddle);
		assertEquals(8, PageMain.getStatus());
		// the tab bar lays out on the first drawn frame; the second tab lists the countries of 0x800A
		Frames.tap(GameWidgets.TabStore.getTabRect(CountryMenuPage.KEY, 1));
		assertEquals(1, GameWidgets.TabStore.getSelected(CountryMenuPage.KEY));
		// lines(1) is read right after the tap, with no polling, so the countries must already be
		// loaded when the tab is picked.
		assertArrayEquals(new String[]{"魏", "蜀", "吴"}, CountryMenuPage.lines(1));
		Frames.tap(ScreenLayout.closeRect());
		assertEquals(9, PageMain.getStatus());
	}
}
