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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoSettingsTest {

	@After
	public void stop() {
		Frames.stop();
	}

	@Test
	public void playerOpensTheVipPageAndShowsTheVipMark() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftBottom); // the first-level menu (84)
		Frames.tap(Frames.button("NewMenu_First_Cmd", 0)); // VIP
		assertTrue(Frames.until(() -> PageMain.getStatus() == 83, 100));
		// the stand-in's VIP info: level 0, 100 gold to level 1, only the show-VIP switch open
		assertEquals(0, AutoSettings.stateByteC);
		assertEquals(100, AutoSettings.maxExp);
		assertEquals(4, AutoSettings.actionCodes[0]);
		Frames.tap(Frames.button(AutoSettings.itemPrefix, 0));
		assertTrue(Frames.until(() -> AutoSettings.autoFlags[0] == 1, 100));
	}
}
