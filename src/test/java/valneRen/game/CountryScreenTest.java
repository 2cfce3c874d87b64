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
import valneRen.data.CityData;
import valneRen.gameHD.GameHdPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CountryScreenTest {

	@After
	public void stop() {
		Frames.stop();
	}

	@Test
	public void playerOpensTheMapScrollsItAndTapsACityToSeeItsInfo() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectTop); // the HUD's map button on the city screen
		// the cities around the first fief come from the stand-in (0x1152 / 0x8152)
		assertTrue(Frames.until(() -> PageMain.getStatus() == 6 && CityData.indexOf(3) >= 0, 100));
		int viewX = CountryScreen.viewX;
		Frames.drag(600, 250, 472, 250);
		assertTrue(CountryScreen.viewX > viewX);
		// the first tap selects the city, the second opens its info page
		int i = CityData.indexOf(3);
		Frames.tap(CountryScreen.cityRect(i));
		assertEquals(3L, CountryScreen.currentCity);
		Frames.tap(CountryScreen.cityRect(i));
		assertEquals(10, PageMain.getStatus());
		assertEquals(3L, CityPage.cityId);
		assertEquals("许昌", CityData.getCityName(CityPage.cityId));
	}
}
