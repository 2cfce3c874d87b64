package valneRen.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import valneRen.GameActivity;
import valneRen.ServerConfig;
import valneRen.data.TextRes;
import valneRen.game.DrawUtil;
import valneRen.game.GamePages.LoginState;
import valneRen.stub.PassportServer;

@RunWith(RobolectricTestRunner.class)
public class PassportConnectorTest {

	@Before
	public void freeSlots() {
		PassportServer.start();
		// The slots are static, so requests left by an earlier test in this JVM would otherwise
		// still occupy them.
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
		// Stops once pendingData no longer holds the request string, or after 10 seconds; a
		// timeout returns quietly and the caller's assertions report it.
		while (Arrays.asList(PassportConnector.pendingData).contains(request) && System.currentTimeMillis() < end) {
			PassportConnector.processResponses();
			Thread.sleep(10);
		}
	}

	@Test
	public void loginReplySetsWhatTheLoginPageReads() throws Exception {
		String name = "p" + System.nanoTime() % 1000000;
		dispatch(1, "user/register.action?account=" + name + "&password=pw");
		// Clearing the token means the non-empty check below can only pass if the login set it.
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

	@Test
	public void noticeErrorCodeWithoutTextStillShowsAMessage() throws Exception {
		HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		bare.createContext("/", x -> {
			// The declared length 2 matches the two bytes of "-1", an error code with no message
			// text.
			x.sendResponseHeaders(200, 2);
			x.getResponseBody().write("-1".getBytes());
			x.close();
		});
		bare.start();
		try {
			ServerConfig.passportUrl = "http://127.0.0.1:" + bare.getAddress().getPort() + "/passport/";
			dispatch(57, "notice/list.action?page=1&size=10");
			// The expected message is read from TextRes itself, so the test does not depend on the
			// table's wording.
			assertEquals(TextRes.get(314, "di_提示其他错误", null), DrawUtil.tipText);
		} finally {
			bare.stop(0);
			ServerConfig.passportUrl = ServerConfig.passportUrls[0];
		}
	}

	@Test
	public void hungLoginFailsOverWhileOtherRequestsAreAnswered() throws Exception {
		Robolectric.buildActivity(GameActivity.class).setup(); // the failover notes the answering address in a record store
		freeSlots();
		String name = "f" + System.nanoTime() % 1000000;
		dispatch(1, "user/register.action?account=" + name + "&password=pw");
		LoginState.password = "pw";
		// the first passport address takes the request and never answers
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			// The silent socket accepts connections but never reads or answers, so the login sent
			// to this address hangs.
			ServerConfig.passportUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/passport/";
			assertTrue(PassportConnector.submitRequest(0, "user/login.action?account=" + name + "&password=pw"));
			PassportConnector.processResponses();
			// meanwhile the login page's other requests come and are answered, one every 5 seconds
			for (int s = 0; s < 8; s++) {
				// Eight rounds advance the Robolectric clock by 40 seconds in all, while other
				// requests keep completing; afterwards passportUrl must be the second address.
				ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
				dispatch(92, "config.action?channel=" + s);
			}
			assertEquals(ServerConfig.passportUrls[1], ServerConfig.passportUrl);
		} finally {
			ServerConfig.passportUrl = ServerConfig.passportUrls[0];
			// tempUrlIndex is reset along with the URL, so later tests start from the first
			// address.
			PassportConnector.tempUrlIndex = 0;
		}
	}
}
