/*
 * Opens the battle reports from their button, waits for the first page of ids, taps the first list
 * row, and expects that report's first line in the open tip box. It then closes the box and goes
 * back to status 9.
 */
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
import valneRen.game.GameWidgets.ListStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleStatsTest {

	@After
	public void stop() {
		Frames.stop();
	}

	@Test
	public void playerReadsTheBattleReports() {
		assertTrue(Frames.enterGame());
		Frames.tap(BattleStats.buttonRect);
		assertEquals(30, PageMain.getStatus());
		// the first page of reports (0x6313 / 0xE313), then a report's text (0x6314 / 0xE314)
		assertTrue(Frames.until(() -> BattleStats.ids.length > 0, 50));
		short[] list = ListStore.getRect(BattleStats.LIST);
		// The rectangle keeps the list's x, y and width but takes ROW_H as its height, so it
		// covers only the first row.
		Frames.tap(new int[]{list[0], list[1], list[2], BattleStats.ROW_H});
		assertTrue(Frames.until(() -> DrawUtil.tipText.equals(BattleStats.lines[0]), 50));
		assertTrue(DrawUtil.isOpen());
		Frames.tap(DrawUtil.btnRects[0]);
		Frames.tap(BattleStats.backRect);
		assertEquals(9, PageMain.getStatus());
	}
}
