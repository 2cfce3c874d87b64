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
public class MailPageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	@Test
	public void hudButtonOpensTheReportsPageAndItsTabs() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectTopAlt);
		assertEquals(32, PageMain.getStatus());
		Frames.tap(MailPage.tabRects[1]);
		assertEquals(1, MailPage.tab);
		Frames.tap(ScreenLayout.closeRect());
		assertEquals(GamePages.LoginState.MAIN, PageMain.getStatus());
	}
}
