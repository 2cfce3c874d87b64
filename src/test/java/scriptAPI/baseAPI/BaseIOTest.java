/*
 * Tests two parts of BaseIO. The first writes typed values to a stream opened under one name and
 * takes its bytes. It then reads them back through a reader opened under another name, checking
 * the byte order and what reads past the end return. The second starts a local JDK HttpServer that
 * echoes the query string and opens a request under a key. It polls until the response is ready,
 * then checks that it can be taken only once and that a closed request never delivers.
 */
package scriptAPI.baseAPI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseIOTest {

	@Test
	public void namedStreamReadsBackWhatWasWrittenThenZeros() {
		BaseIO.openDos("t");
		BaseIO.writeByte("t", -2);
		BaseIO.writeBoolean("t", true);
		// -300 as a 16-bit two's complement value is 65536 - 300 = 65236 = 0xFED4, so the third
		// and fourth bytes checked below are 0xfe then 0xd4, high byte first.
		BaseIO.writeShort("t", -300);
		BaseIO.writeInt("t", 70000);
		BaseIO.writeLong("t", 1L << 40);
		BaseIO.writeUTF("t", "城池");
		byte[] data = BaseIO.dos2DataArray("t");
		BaseIO.closeDos("t");
		// big-endian, as the server frames it
		assertArrayEquals(new byte[]{-2, 1, (byte) 0xfe, (byte) 0xd4}, java.util.Arrays.copyOf(data, 4));

		// The reader gets the written array under its own name, so it does not depend on the
		// writer "t", which is already closed.
		BaseIO.openDis(data, "r");
		assertEquals(-2, BaseIO.readByte("r"));
		assertTrue(BaseIO.readBoolean("r"));
		assertEquals(-300, BaseIO.readShort("r"));
		assertEquals(70000, BaseIO.readInt("r"));
		assertEquals(1L << 40, BaseIO.readLong("r"));
		assertEquals("城池", BaseIO.readUTF("r"));
		// past the end every read answers its zero value
		assertEquals(0, BaseIO.readInt("r"));
		assertEquals(0L, BaseIO.readLong("r"));
		assertEquals("", BaseIO.readUTF("r"));
		assertFalse(BaseIO.readBoolean("r"));
		BaseIO.closeDis("r");
	}

	@Test
	public void httpByKeyDeliversTheResponseOnce() throws Exception {
		// Port 0 lets the system pick a free port, which the URL below reads back from
		// getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The body echoes the query, so for "/p?a=1" the expected text is "got a=1", showing
			// the query reached the server.
			byte[] body = ("got " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/p?a=1";
			BaseIO.openHttp("k", url, null, null);
			// The response arrives on another thread, so the loop polls every 10 ms with a
			// 10-second limit.
			long end = System.currentTimeMillis() + 10000;
			while (!BaseIO.checkRespData("k") && System.currentTimeMillis() < end) Thread.sleep(10);
			assertEquals("got a=1", BaseUtil.toString(BaseIO.pollRespData("k")));
			assertFalse(BaseIO.checkRespData("k"));
			assertNull(BaseIO.pollRespData("k"));

			// a closed request never delivers
			BaseIO.openHttp("c", url, null, null);
			BaseIO.closeHttp("c");
			// Half a second gives a response, if one were still coming, time to land before the
			// check.
			Thread.sleep(500);
			assertFalse(BaseIO.checkRespData("c"));
		} finally {
			server.stop(0);
		}
	}
}
