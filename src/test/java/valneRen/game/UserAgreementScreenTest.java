/*
 * Tests whether the agreement dialog appears at start-up: one test stores agreement at the
 * versions the bundled files carry and expects the login state without the dialog, and the other
 * forces a failed fetch and expects the fail tip with the local text shown.
 */
package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import valneRen.Frames;
import valneRen.GameActivity;
import valneRen.PageMain;
import valneRen.data.TextRes;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserAgreementScreenTest {

	@After
	public void stop() {
		Frames.stop();
	}

	/* the version the stand-in serves: its file starts with version=N&& */
	static int served(String file) throws Exception {
		String s = new String(Files.readAllBytes(Paths.get("stubs/valneRen/stub/res/agreement", file)), StandardCharsets.UTF_8);
		// The version is the number between version= and the first &&, so a file starting
		// version=3&& gives 3.
		return Integer.parseInt(s.substring("version=".length(), s.indexOf("&&")));
	}

	@Test
	public void protocolsAgreedAtTheServedVersionAreNotShownAgain() throws Exception {
		Frames.start();
		GameConfig.saveUserProtocol("", served("user.txt"), true);
		GameConfig.savePrivacyProtocol("", served("privacy.txt"), true);
		assertTrue(Frames.until(() -> {
			// Asserting inside the condition checks every frame up to login and fails the moment
			// status 1 and stage 1 occur together.
			assertFalse("dialog shown", PageMain.getStatus() == 1 && UserAgreementScreen.stage == 1);
			return PageMain.getStatus() == GamePages.LoginState.LOGIN;
		}, 400));
	}

	@Test
	public void failedFetchShowsTheFailTip() {
		// The activity is built directly here, without Frames.start.
		Robolectric.buildActivity(GameActivity.class).setup();
		GameConfig.saveUserProtocol("", 0, false);
		UserAgreementScreen.protocolUrls = null;
		UserAgreementScreen.selectProtocol(0, 0, false, false);
		UserAgreementScreen.showFailTip = true;
		// what PassportConnector writes when the access-url request is answered with an error
		UserAgreementScreen.retryState = 0;
		assertEquals(-1, UserAgreementScreen.update());
		// The tip must match the text TextRes gives for id 3053 with that key.
		assertEquals(TextRes.getText(3053, "di_\u83b7\u53d6\u534f\u8bae\u5931\u8d25\u63d0\u793a", null), DrawUtil.tipText);
		assertTrue(DrawUtil.isDialogShown());
		// the local copy is shown instead
		assertEquals(1, UserAgreementScreen.stage);
	}
}
