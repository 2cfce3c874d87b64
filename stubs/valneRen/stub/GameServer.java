/* Stand-in for the game's server: a loopback TCP server that speaks the client's framing and answers its requests from a small in-memory game state. */
package valneRen.stub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import valneRen.ServerConfig;

/*
 * 本机的游戏服务器，端口取自 ServerConfig.gamePort（只听 127.0.0.1）。每个数据包（大端序）：int 长度（其后的字节数，
 * 即 2 + 数据长度）、short 命令号、数据，与 NetSender 相同。每个连接一个线程：读一个请求，交给 GameReplies 按命令号作答；
 * 登录（0x0001）之后推状态同步包（0x8110）：客户端只在进了主界面（状态大于 4）后才读它，所以头几个每秒一个，
 * 之后每隔 SYNC_MS 一个；请求改了状态时立即再推一个。
 * 游戏数据（角色、封地、道具、将领……）在 GameState 里，只在内存中
 */
public class GameServer {

	/* 状态同步的间隔；登录后的头 FAST_SYNCS 个每秒一个 */
	static final long SYNC_MS = 3000L;
	static final int FAST_SYNCS = 5;

	static ServerSocket server;
	static final List<Session> sessions = new ArrayList<Session>();

	/* 已在运行时不动；否则从新的一局开始 */
	public static synchronized void start(){
		if(server != null)
			return;
		synchronized(GameState.class){
			GameState.reset();
		}
		try{
			final ServerSocket ss = new ServerSocket(ServerConfig.gamePort, 50, InetAddress.getByName("127.0.0.1"));
			server = ss;
			daemon("game-server", new Runnable(){
				public void run(){
					accept(ss);
				}
			});
		}catch(IOException e){
			throw new IllegalStateException("game server: " + e, e);
		}
	}

	/* 停止接受连接，断开所有连接 */
	public static synchronized void stop(){
		if(server == null)
			return;
		try{
			server.close();
		}catch(IOException e){
		}
		server = null;
		synchronized(sessions){
			for(Session s : new ArrayList<Session>(sessions))
				s.close();
			sessions.clear();
		}
	}

	static Thread daemon(String name, Runnable r){
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
		return t;
	}

	static void accept(ServerSocket ss){
		while(!ss.isClosed()){
			try{
				final Session s = new Session(ss.accept());
				synchronized(sessions){
					sessions.add(s);
				}
				daemon("game-session", new Runnable(){
					public void run(){
						s.run();
					}
				});
			}catch(IOException e){
				// 关闭后 accept 失败，循环随之结束
			}
		}
	}

	/* 发给所有已登录的连接（聊天、广播） */
	static void broadcast(int command, Out body){
		List<Session> all;
		synchronized(sessions){
			all = new ArrayList<Session>(sessions);
		}
		for(Session s : all){
			if(s.player != null)
				s.send(command, body);
		}
	}

	/* 一个连接 */
	static final class Session {
		final Socket socket;
		DataOutputStream out;
		/* 登录后的角色；未登录为 null */
		GameState.Player player;
		/* 已推过的同步次数、最近一次的时间 */
		int syncs;
		long lastSync;
		volatile boolean closed;

		Session(Socket socket){
			this.socket = socket;
		}

		void run(){
			try{
				socket.setTcpNoDelay(true);
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
				daemon("game-sync", new Runnable(){
					public void run(){
						pushSyncs();
					}
				});
				while(!closed){
					int length = in.readInt();
					short command = in.readShort();
					byte[] body = new byte[Math.max(0, length - 2)];
					in.readFully(body);
					boolean changed;
					synchronized(GameState.class){
						changed = GameReplies.answer(this, command & 0xffff, new In(body));
					}
					if(changed)
						sync();
				}
			}catch(IOException e){
				// 对方断开
			}finally{
				close();
			}
		}

		/* 登录后每隔 SYNC_MS 推一次状态同步；出征一到（成为战报、开战或回到家）即推 */
		void pushSyncs(){
			while(!closed){
				try{
					Thread.sleep(20L);
				}catch(InterruptedException e){
					return;
				}
				boolean arrived = false;
				synchronized(GameState.class){
					if(player != null)
						arrived = player.march();
				}
				if(player != null && (arrived || GameState.now() - lastSync >= (syncs < FAST_SYNCS ? 1000L : SYNC_MS)))
					sync();
			}
		}

		void sync(){
			if(player == null)
				return;
			Out o, fight = null;
			synchronized(GameState.class){
				o = GameState.sync(player);
				// 出征在同步里到了别人的城池、开了地图战：随后推出它的开场
				if(player.fight != null && player.fight.sent < 0)
					fight = GameReplies.mapBattle(player.fight);
			}
			lastSync = GameState.now();
			syncs++;
			send(0x8110, o);
			if(fight != null)
				send(0x8702, fight);
		}

		synchronized void send(int command, Out body){
			if(closed || out == null)
				return;
			try{
				byte[] b = body.bytes();
				out.writeInt(b.length + 2);
				out.writeShort(command);
				out.write(b);
				out.flush();
			}catch(IOException e){
				close();
			}
		}

		void close(){
			closed = true;
			try{
				socket.close();
			}catch(IOException e){
			}
			synchronized(sessions){
				sessions.remove(this);
			}
		}
	}

	/* 请求的数据：按 NetSender 写入的顺序读；读过末尾时得到 0、false 或 "" */
	static final class In {
		final DataInputStream d;

		In(byte[] body){
			d = new DataInputStream(new ByteArrayInputStream(body));
		}

		int b(){
			try{ return d.readByte(); }catch(IOException e){ return 0; }
		}

		boolean z(){
			try{ return d.readBoolean(); }catch(IOException e){ return false; }
		}

		int s(){
			try{ return d.readShort(); }catch(IOException e){ return 0; }
		}

		int i(){
			try{ return d.readInt(); }catch(IOException e){ return 0; }
		}

		long l(){
			try{ return d.readLong(); }catch(IOException e){ return 0L; }
		}

		String u(){
			try{ return d.readUTF(); }catch(IOException e){ return ""; }
		}
	}

	/* 回应的数据：按客户端读它的顺序写（b byte，z boolean，s short，i int，l long，u UTF） */
	static final class Out {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream d = new DataOutputStream(bytes);

		Out b(int v){
			try{ d.writeByte(v); }catch(IOException e){ throw new IllegalStateException(e); }
			return this;
		}

		Out z(boolean v){
			return b(v ? 1 : 0);
		}

		Out s(int v){
			try{ d.writeShort(v); }catch(IOException e){ throw new IllegalStateException(e); }
			return this;
		}

		Out i(int v){
			try{ d.writeInt(v); }catch(IOException e){ throw new IllegalStateException(e); }
			return this;
		}

		Out l(long v){
			try{ d.writeLong(v); }catch(IOException e){ throw new IllegalStateException(e); }
			return this;
		}

		Out u(String v){
			try{ d.writeUTF(v == null ? "" : v); }catch(IOException e){ throw new IllegalStateException(e); }
			return this;
		}

		/* 结果字节与提示：0 成功 */
		Out r(int result, String message){
			return b(result).u(message);
		}

		byte[] bytes(){
			return bytes.toByteArray();
		}
	}
}
