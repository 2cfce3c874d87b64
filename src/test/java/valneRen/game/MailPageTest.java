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
import valneRen.data.ItemFlags;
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

	@Test
	public void aMarchShowsUnderItsTabWithTheBadge() {
		assertTrue(Frames.enterGame());
		// troops leave for 许昌 (city 3); the stand-in reports the march after the role's army in its next state sync
		TroopPage.sendTroops(8, new long[] { 0L }, 3L, (byte) 0, (byte) 0, (byte) 0, -1L);
		assertTrue(Frames.until(() -> ItemFlags.recordIds != null && ItemFlags.recordIds.length == 2, 100));
		assertEquals(1, ItemFlags.codeTable.length); // the count on the 军情 button
		Frames.tap(GameHdPage.rectTopAlt);
		Frames.tap(MailPage.tabRects[1]); // 出征
		assertEquals(1, MailPage.rows.length);
		assertEquals("攻打许昌", MailPage.name(MailPage.rows[0]));
		// once it has arrived, its report is the one row under 战报 (the role's army at home is not listed)
		Frames.tap(MailPage.tabRects[0]);
		assertTrue(Frames.until(() -> MailPage.rows.length == 1 && MailPage.name(MailPage.rows[0]).contains("战报"), 200));
		assertEquals("攻击许昌的战报：获胜", MailPage.name(MailPage.rows[0]));
	}

	@Test
	public void playerReadsAMessage() {
		assertTrue(Frames.enterGame());
		assertEquals(2, GameLayout.countByType(0)); // the count on the 消息 button
		Frames.tap(GameHdPage.rectSecondAlt);
		assertEquals(24, PageMain.getStatus());
		assertTrue(Frames.until(() -> !DrawUtil.isBusy(), 100));
		Frames.tap(Frames.row("gameLayoutList", 0));
		assertTrue(DrawUtil.isOpen());
		assertEquals("欢迎\n欢迎来到本机服务器，这里的一切都只在内存里。", DrawUtil.tipText);
	}
}
