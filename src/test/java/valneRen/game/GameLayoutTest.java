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
public class GameLayoutTest {

	@After
	public void stop() {
		Frames.stop();
	}

	@Test
	public void playerReadsANoticeFromTheHudMailButton() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectThirdAlt);
		assertEquals(24, PageMain.getStatus());
		// the passport stand-in's notice list arrives and fills the notice tab
		assertTrue(Frames.until(() -> ArenaState.noticeTitles != null && ArenaState.noticeTitles.length > 0 && !DrawUtil.isBusy(), 100));
		assertEquals("服务器开放", ArenaState.noticeTitles[0]);
		Frames.tap(Frames.row(GameLayout.NOTICE, 0));
		assertTrue(DrawUtil.isOpen());
		assertTrue(DrawUtil.tipText.contains("已开放，欢迎进入。"));
	}
}
