/*
 * Claims the login gift on the activity page, reached through the first-level menu and its option
 * list. It then checks the copper payout and the refreshed list, whose first entry turns from
 * claimable to claimed.
 */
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
import valneRen.data.PlayerData3;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventPageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	@Test
	public void playerClaimsTheLoginGiftOnTheActivityPage() {
		assertTrue(Frames.enterGame());
		// Copper is read before any tap so the later wait can require exactly 1000 more.
		long copper = PlayerData3.copper;
		Frames.tap(GameHdPage.rectLeftBottom); // the first-level menu (84)
		Frames.tap(Frames.button("NewMenu_First_Cmd", 9));
		Frames.tap(Frames.button("ChooseMenuSTR", 1)); // its second option: activities
		assertEquals(81, PageMain.getStatus());
		assertTrue(EventPage.active);
		assertTrue(Frames.until(() -> EventPage.ids.length == 2, 100));
		assertEquals(1, EventPage.states[0]); // 登录有礼 can be claimed
		// Row 0 is the claimable gift; the wait below checks states.length before states[0] so it
		// cannot throw while the list is empty.
		Frames.tap(Frames.row(EventPage.KEY, 0));
		// paid; the list comes again with the gift claimed
		assertTrue(Frames.until(() -> PlayerData3.copper == copper + 1000 && EventPage.states.length > 0 && EventPage.states[0] == 2, 100));
		assertTrue(UiHelper.waiting);
	}
}
