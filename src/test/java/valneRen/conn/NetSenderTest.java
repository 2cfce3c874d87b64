/*
 * Tests NetSender's framing against a local ServerSocket whose port is written to
 * ServerConfig.gamePort before each test. A frame is a 4-byte big-endian length that counts the
 * 2-byte command plus the body, then the command, then the body. The first test feeds one frame in
 * pieces and several frames in one write, and checks that the reply queue only ever gets whole
 * packets. The second checks the bytes of an outgoing request and that a reply is applied only
 * when processPackets runs. After each test the connection and the listening socket are closed.
 */
package valneRen.conn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valneRen.PageMain;
import valneRen.ServerConfig;
import valneRen.data.LoginData;

@RunWith(RobolectricTestRunner.class)
public class NetSenderTest {

	private ServerSocket server;

	@Before
	public void listen() throws Exception {
		// Loopback with port 0 takes a free port; a backlog of 1 is enough for the single
		// connection each test makes.
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		ServerConfig.gamePort = server.getLocalPort();
	}

	@After
	public void close() throws Exception {
		NetSender.close();
		server.close();
	}

	private static byte[] frame(int command, byte[] body) {
		// The length field is body length + 2 because it includes the command short; a 5-byte body
		// gives length 7 in an 11-byte buffer.
		return ByteBuffer.allocate(6 + body.length).putInt(body.length + 2).putShort((short) command).put(body).array();
	}

	/**
	 * The reader thread fills the queue asynchronously, so this polls for up to 5 seconds, then
	 * asserts the exact count so a missing or extra packet fails.
	 */
	private static void await(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (NetSender.replies.size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(count, NetSender.replies.size());
	}

	@Test
	public void framesArriveWholeWhetherSplitOrJoined() throws Exception {
		assertTrue(NetSender.connect());
		try (Socket peer = server.accept()) {
			OutputStream out = peer.getOutputStream();
			byte[] a = frame(4401, new byte[]{1, 2, 3, 4, 5});
			// one frame in three pieces: inside the length, inside the body, the rest
			out.write(a, 0, 2);
			out.flush();
			Thread.sleep(50);
			assertEquals(0, NetSender.replies.size());
			out.write(a, 2, 6);
			out.flush();
			Thread.sleep(50);
			assertEquals(0, NetSender.replies.size());
			// the rest and two more frames (one empty) in a single write
			ByteArrayOutputStream joined = new ByteArrayOutputStream();
			// The last three body bytes, an empty-body frame (length 2) and a one-byte frame go
			// out as one chunk, which must be split into three packets.
			joined.write(a, 8, a.length - 8);
			joined.write(frame(4402, new byte[0]));
			joined.write(frame(0x8001, new byte[]{9}));
			out.write(joined.toByteArray());
			out.flush();

			await(3);
			NetSender.Packet p = NetSender.replies.poll();
			assertEquals(4401, p.command);
			assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, p.body);
			p = NetSender.replies.poll();
			assertEquals(4402, p.command);
			assertEquals(0, p.body.length);
			p = NetSender.replies.poll();
			// 0x8001 is 32769, which does not fit a signed short, so the command comes back as
			// (short) 0x8001 = -32767.
			assertEquals((short) 0x8001, p.command);
			assertArrayEquals(new byte[]{9}, p.body);
		}
	}

	@Test
	public void requestReachesThePeerAndItsReplyIsHandledOnTheFrameLoop() throws Exception {
		// Zeroing loginTime lets the checks below tell whether the reply was handled.
		LoginData.loginTime = 0;
		// the first send connects
		NetSender.send((short) 4400, new byte[]{7});
		try (Socket peer = server.accept()) {
			DataInputStream in = new DataInputStream(peer.getInputStream());
			// Length 3 is the 2-byte command plus the 1-byte body.
			assertEquals(3, in.readInt());
			assertEquals(4400, in.readShort());
			assertEquals(7, in.readByte());

			// login reply: result, server time, role id, role name
			long serverTime = 1000000000000L;
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(body);
			d.writeByte(0);
			d.writeLong(serverTime);
			d.writeLong(42L);
			d.writeUTF("name");
			// The body is 1 + 8 + 8 + 6 (writeUTF's 2-byte length and 4 bytes) = 23 bytes, so the
			// frame's length field is 25.
			peer.getOutputStream().write(frame(0x8001, body.toByteArray()));

			await(1);
			// received, but nothing is handled off the frame loop
			assertEquals(0, LoginData.loginTime);
			NetSender.processPackets();
			assertEquals(0, NetSender.replies.size());
			assertEquals(42L, LoginData.roleId);
			assertEquals("name", LoginData.roleName);
			assertTrue(LoginData.loginTime > 0);
			// The client's current time lying within 5 seconds of the sent server time shows its
			// clock was set from the reply.
			assertTrue(Math.abs(PageMain.getCurTime() - serverTime) < 5000);
		}
	}
}
