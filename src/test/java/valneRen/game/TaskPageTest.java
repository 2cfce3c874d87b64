/*
 * Follows the mall's VIP button to the task page, waits for the five server tasks, claims the
 * first done one by tapping its row, and returns to the mall, status 77, through the close button.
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
import valneRen.data.PlayerData3;
import valneRen.gameHD.GameHdPage;
import valneRen.gameHD.MallPage;
import valneRen.gameHD.UiHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskPageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	@Test
	public void mallVipButtonListsTasksAndClaimsADoneOne() {
		assertTrue(Frames.enterGame());
		long copper = PlayerData3.copper;
		Frames.tap(GameHdPage.rectSixthAlt); // the mall (77)
		assertTrue(Frames.until(() -> !UiHelper.waiting, 100));
		Frames.tap(Frames.bar(MallPage.vipBtnKey, "vip_mall_button"));
		assertEquals(TaskPage.STATUS, PageMain.getStatus());
		assertTrue(Frames.until(() -> TaskPage.states.length == 5, 100));
		assertEquals(1, TaskPage.states[0]); // 每日登录, done
		Frames.tap(Frames.row(TaskPage.KEY, 0));
		// The length check comes before states[0] in the && chain, so the first entry is read only
		// from a full list; copper must also have grown by 1000.
		assertTrue(Frames.until(() -> PlayerData3.copper == copper + 1000 && TaskPage.states.length == 5 && TaskPage.states[0] == 2, 100));
		Frames.tap(new int[] { 0, 0, 800, 480 }); // the result box closes on any tap
		Frames.tap(ScreenLayout.closeRect());
		assertEquals(77, PageMain.getStatus());
	}
}
