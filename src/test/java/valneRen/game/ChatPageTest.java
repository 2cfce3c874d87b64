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
public class ChatPageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	/** Enters the game and opens chat from the first-level menu (84). */
	static void openChat() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectLeftBottom);
		Frames.tap(Frames.button("NewMenu_First_Cmd", 2));
		Frames.tap(Frames.button("ChooseMenuSTR", 4)); // its fifth option: chat
		assertEquals(34, PageMain.getStatus());
	}

	/** Types text into the input box and sends it; answers once the last line of the list ends with end. */
	static boolean say(String text, String end) {
		Frames.tap(ChatPage.inputRect);
		Frames.type(text);
		Frames.tap(ChatPage.sendRect);
		return Frames.until(() -> ChatPage.lines.length > 0 && ChatPage.lines[ChatPage.lines.length - 1].endsWith(end), 100);
	}

	@Test
	public void playerSendsAWorldChatMessageFromTheMenu() {
		openChat();
		// the stand-in takes it into the world channel and sends it back to everyone
		assertTrue(say("大家好", "：大家好"));
		Frames.tap(ScreenLayout.closeRect()); // back to the menu it was opened from
		assertEquals(84, PageMain.getStatus());
	}

	@Test
	public void playerTalksPrivatelyWithAFriend() {
		openChat();
		Frames.tap(ChatPage.tabRects[2]); // 私聊: the friend list first
		assertTrue(Frames.until(() -> FriendPage.names.length > 0, 50));
		assertEquals("孙仲谋", FriendPage.names[0]);
		Frames.tap(Frames.row(ChatPage.KEY, 0));
		assertEquals("孙仲谋", ChatPage.target);
		// the stand-in's other role answers
		assertTrue(say("你好", "孙仲谋：收到：你好"));
	}
}
