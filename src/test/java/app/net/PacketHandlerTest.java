/*
 * Robolectric tests of PacketHandler. One logs in against a GameServer started in-process, then
 * polls until the login reply and the fief sync fill LoginData and FiefData. The other hands
 * negative codes straight to handlePacket and checks exitCode or DrawUtil.tipText.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import scriptAPI.baseAPI.BaseExt;
import valneRen.PageMain;
import valneRen.ServerConfig;
import valneRen.conn.NetSender;
import valneRen.data.FiefData;
import valneRen.data.LoginData;
import valneRen.game.DrawUtil;
import valneRen.stub.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PacketHandlerTest {

	@Test
	public void loginReachesTheStandInAndItsRepliesFillTheDataClasses() throws Exception {
		BaseExt.activity = Robolectric.buildActivity(Activity.class).get();
		// Port 0 asks the OS for a free port; the socket closes before GameServer.start so the
		// server can bind it.
		try (ServerSocket free = new ServerSocket(0)) {
			ServerConfig.gamePort = free.getLocalPort();
		}
		GameServer.start();
		try {
			PageMain.setStatus(9); // the state sync is read on the main screen only
			NetSender.send((short) 0x0001, PacketHandler.buildPacket("tester", "token"));
			long end = System.currentTimeMillis() + 10000;
			// Stops once both values are filled or after 10 s, polling processPackets every 20 ms.
			while ((LoginData.loginTime == 0 || FiefData.getFief(0) == -1L) && System.currentTimeMillis() < end) {
				NetSender.processPackets();
				Thread.sleep(20);
			}
			assertTrue("0x8001 arrived", LoginData.loginTime > 0);
			assertTrue("role named", LoginData.roleName.length() > 0);
			assertTrue("sync filled the fiefs", FiefData.getFief(0) != -1L);
		} finally {
			NetSender.close();
			GameServer.stop();
		}
	}

	@Test
	public void errorCodesEndTheSessionOrShowTheirMessage() {
		// For -1, -3 and -4, handlePacket must return true and copy the code into exitCode.
		for (short code : new short[]{-1, -3, -4}) {
			PageMain.exitCode = 0;
			assertTrue(PacketHandler.handlePacket(code, new byte[0], "e"));
			assertEquals(code, PageMain.exitCode);
		}
		PacketHandler.handlePacket((short) -2, new byte[0], "e");
		assertTrue(DrawUtil.tipText.startsWith("服务器已人满"));
		PacketHandler.handlePacket((short) -5, new byte[0], "e");
		assertTrue(DrawUtil.tipText.startsWith("同一个IP登录"));
		for (short code : new short[]{-6, -7}) {
			// Cleared first so the check sees only this code's message.
			DrawUtil.tipText = "";
			PacketHandler.handlePacket(code, new byte[0], "e");
			assertEquals("操作失败", DrawUtil.tipText);
		}
	}
}
