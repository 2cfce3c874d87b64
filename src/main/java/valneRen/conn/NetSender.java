/*
 * Owns the single game-server socket. send frames and writes packets under the class lock,
 * connecting on demand, while a daemon thread per connection reads whole packets into a concurrent
 * queue that the frame loop drains into PacketHandler. The socket, its output stream and each
 * receiver's ownership check share the NetSender class lock; close and failed writes drop the
 * connection, and the next send reconnects.
 */
package valneRen.conn;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.net.PacketHandler;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.PageMain;
import valneRen.ServerConfig;

/*
 * 与游戏服务器的连接。每个数据包（大端序）：int 长度（其后的字节数，即 2 + 数据长度）、short 命令号、数据。
 * send 在游戏线程上发送，未连接时先连接；后台线程接收，回应排队，
 * 由 processPackets 在帧循环里逐个交给 PacketHandler.handlePacket，从流 STREAM 读取。
 */
public class NetSender {

	/* PacketHandler 读取回应所用的流名 */
	public static final String STREAM = "netPacket";

	private static Socket socket;
	private static DataOutputStream out;
	/* 已收到、未处理的回应 */
	static final ConcurrentLinkedQueue<Packet> replies = new ConcurrentLinkedQueue<Packet>();

	static final class Packet {
		final short command;
		final byte[] body;

		Packet(short command, byte[] body){
			this.command = command;
			this.body = body;
		}
	}

	/* 连接 ServerConfig 中的游戏服务器，已连接时不动 */
	public static synchronized boolean connect(){
		if(socket != null)
			return true;
		try{
			// The Socket constructor blocks the calling thread until it connects or fails.
			final Socket s = new Socket(ServerConfig.gameHost, ServerConfig.gamePort);
			s.setTcpNoDelay(true);
			final DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			// socket is assigned only after both streams exist, so a failure leaves the class
			// unconnected and a later call retries.
			socket = s;
			Thread t = new Thread("net-receive"){
				public void run(){
					receive(s, in);
				}
			};
			t.setDaemon(true);
			t.start();
			return true;
		}catch(IOException e){
			BaseUtil.println("connect " + ServerConfig.gameHost + ":" + ServerConfig.gamePort + ": " + e);
			return false;
		}
	}

	/* 后台线程：逐个读出数据包，读满一个才入队；连接已被 close 结束时，读到的回应随之丢弃 */
	private static void receive(Socket s, DataInputStream in){
		try{
			while(true){
				int length = in.readInt();
				short command = in.readShort();
				// For example, a length of 12 gives a 10-byte body.
				byte[] body = new byte[length - 2];
				in.readFully(body);
				synchronized(NetSender.class){
					// A receiver whose socket was closed or replaced stops here, so stale replies
					// never enter the queue of a newer session.
					if(socket != s)
						break;
					replies.add(new Packet(command, body));
				}
			}
		}catch(IOException e){
			BaseUtil.println("connection closed: " + e);
		}
		synchronized(NetSender.class){
			// Only the current socket is dropped, so an old receiver that is exiting cannot close
			// a newer connection.
			if(socket == s)
				drop();
		}
	}

	/**
	 * Callers hold the class lock and have a non-null socket; closing the socket also ends a
	 * receiver blocked in a read.
	 */
	private static void drop(){
		try{
			socket.close();
		}catch(IOException e){
		}
		socket = null;
		out = null;
	}

	/* 结束会话：断开连接，丢弃未处理的回应 */
	public static synchronized void close(){
		if(socket != null)
			drop();
		replies.clear();
	}

	public static synchronized void send(short command, byte[] body){
		if(!connect())
			return;
		try{
			// For example, a 10-byte body goes out as int 12, the short command and the 10 bytes,
			// 16 bytes in all.
			out.writeInt(body.length + 2);
			out.writeShort(command);
			out.write(body);
			out.flush();
		}catch(IOException e){
			BaseUtil.println("send " + command + ": " + e);
			drop();
		}
	}

	/* 帧循环里调用：把收到的回应依次交给 PacketHandler */
	public static void processPackets(){
		Packet p;
		// Drains everything queued, including packets that arrive during the loop, in the order
		// they arrived.
		while((p = replies.poll()) != null)
			PacketHandler.handlePacket(p.command, p.body, STREAM);
	}

	/* 登录回应带来的服务器时间：校准时间，并从此开始计算心跳 */
	public static void onPacket8001(long serverTime){
		PageMain.setCurTime(serverTime);
		PageMain.resetLiveCount();
		PageMain.flushLiveTime();
	}
}
