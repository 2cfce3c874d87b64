/*
 * Opens the card group page from the third HUD rectangle. The group id must equal the fief that
 * was current before the tap, and tapping the second page tab must refill the member list.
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
import valneRen.gameHD.GameHdPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardGroupUtilTest {

	@After
	public void stop() {
		Frames.stop();
	}

	/* 卡组钮打开编组页：服务器答出当前封地与成员；点城池页签按它重新要；关闭钮回到主界面 */
	@Test
	public void cardGroupButtonShowsTheGroupAndItsMembers() {
		assertTrue(Frames.enterGame());
		// This is read before the tap so the group id can be compared with the fief that was
		// current when the page opened.
		long fief = FrontData.currentFiefId;
		Frames.tap(GameHdPage.rectThird);
		assertEquals(15, PageMain.getStatus());
		assertTrue(Frames.until(() -> CardGroupUtil.memberIds.length == 3, 100));
		assertEquals(fief, CardGroupUtil.currentGroupId); // 状态 9 时封地当作编组
		assertEquals("洛阳封地", CardGroupUtil.placeName(fief));
		// Emptying memberIds by hand means the next wait for three members passes only on a list
		// filled after the tab tap.
		CardGroupUtil.memberIds = new long[0];
		Frames.tap(CardGroupUtil.pageTabRect(1));
		assertTrue(Frames.until(() -> CardGroupUtil.memberIds.length == 3, 100));
		Frames.tap(ScreenLayout.closeRect());
		assertEquals(9, PageMain.getStatus());
	}
}
