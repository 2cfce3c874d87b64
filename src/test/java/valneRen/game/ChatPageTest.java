package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import valneRen.Frames;
import valneRen.PageMain;
import valneRen.gameHD.GameHdPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatPageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	@Test
	public void playerSendsAWorldChatMessageFromTheMenu() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftBottom); // the first-level menu (84)
		Frames.tap(Frames.button("NewMenu_First_Cmd", 2));
		Frames.tap(Frames.button("ChooseMenuSTR", 4)); // its fifth option: chat
		assertEquals(34, PageMain.getStatus());
		Frames.tap(ChatPage.inputRect);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("大家好");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Frames.tap(ChatPage.sendRect);
		// the stand-in takes it into the world channel and sends it back to everyone
		assertTrue(Frames.until(() -> ChatPage.lines.length > 0 && ChatPage.lines[ChatPage.lines.length - 1].endsWith("：大家好"), 100));
		Frames.tap(ScreenLayout.closeRect()); // back to the menu it was opened from
		assertEquals(84, PageMain.getStatus());
	}
}
