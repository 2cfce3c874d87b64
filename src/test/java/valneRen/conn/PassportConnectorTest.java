package valneRen.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valneRen.game.DrawUtil;
import valneRen.game.GamePages.LoginState;
import valneRen.stub.PassportServer;

@RunWith(RobolectricTestRunner.class)
public class PassportConnectorTest {

	@Before
	public void freeSlots() {
		PassportServer.start();
		PassportConnector.closeAllHttp();
		Arrays.fill(PassportConnector.busy, false);
		Arrays.fill(PassportConnector.pendingData, null);
	}

	@After
	public void stop() {
		PassportServer.stop();
	}

	/* submits the request and runs the dispatch until its reply has been handed on */
	static void dispatch(int type, String request) throws InterruptedException {
		assertTrue(PassportConnector.submitRequest(type, request));
		long end = System.currentTimeMillis() + 10000;
		while (Arrays.asList(PassportConnector.pendingData).contains(request) && System.currentTimeMillis() < end) {
			PassportConnector.processResponses();
			Thread.sleep(10);
		}
	}

	@Test
	public void loginReplySetsWhatTheLoginPageReads() throws Exception {
		String name = "p" + System.nanoTime() % 1000000;
		dispatch(1, "user/register.action?account=" + name + "&password=pw");
		PassportConnector.sessionToken = "";
		LoginState.password = "pw";
		dispatch(0, "user/login.action?account=" + name + "&password=pw");
		assertEquals(name, LoginState.account);
		assertEquals(name, PassportConnector.userName);
		assertEquals(-1, LoginState.lastServer);
		assertFalse(PassportConnector.sessionToken.isEmpty());
		// and the server list is asked for with the new session
		assertTrue(Arrays.asList(PassportConnector.pendingData).contains("server/list.action?token=" + PassportConnector.sessionToken));
	}

	@Test
	public void errorReplyShowsItsMessage() throws Exception {
		dispatch(0, "user/login.action?account=nobody&password=x");
		assertTrue(DrawUtil.isDialogShown());
		assertEquals("账号或密码错误", DrawUtil.tipText);
	}
}
