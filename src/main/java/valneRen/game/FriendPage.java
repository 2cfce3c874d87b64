package valneRen.game;

import scriptAPI.baseAPI.BaseIO;

/*
 * 好友（聊天页的私聊对象）：请求 0x6278（byte 0）回 0xE278 好友表；0xE279 为好友上线 / 下线
 */
public class FriendPage {

	static long[] ids = new long[0];
	static String[] names = new String[0];
	static boolean[] online = new boolean[0];

	// 0xE278 好友表：short 人数, 每人 long id, UTF 名, byte 在线（1）
	public static void onPacketE278(String s){
		int n = BaseIO.readShort(s);
		ids = new long[n];
		names = new String[n];
		online = new boolean[n];
		for(int i = 0; i < n; i++){
			ids[i] = BaseIO.readLong(s);
			names[i] = BaseIO.readUTF(s);
			online[i] = BaseIO.readByte(s) == 1;
		}
		BoardPage.changed = true;
	}

	// 0xE279 上线 / 下线：long id, byte 在线（1）
	public static void onPacketE279(String s){
		long id = BaseIO.readLong(s);
		boolean on = BaseIO.readByte(s) == 1;
		for(int i = 0; i < ids.length; i++){
			if(ids[i] == id)
				online[i] = on;
		}
		BoardPage.changed = true;
	}
}
