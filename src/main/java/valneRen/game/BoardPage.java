package valneRen.game;

import java.util.ArrayList;

import scriptAPI.baseAPI.BaseIO;

/*
 * 聊天消息：频道 0 世界、1 国家、2 私聊。请求 0x1170（byte 频道）回 0x8170 整个频道，
 * 请求 0x1172（byte 频道, UTF 对象, UTF 内容）回 0x8172 发送结果；0x8174 新消息、0x8176 撤下消息、0x8177 未读数由服务器推送
 */
public class BoardPage {

	static final int CHANNELS = 3, MAX = 50;

	/* 一条消息 */
	static class Msg {
		long id;
		int channel;
		String sender, text;
	}

	static final ArrayList<Msg> messages = new ArrayList<Msg>();
	static final int[] unread = new int[CHANNELS];
	/* 频道变了（ChatPage 据此重排列表） */
	static boolean changed;

	static void add(int channel, String s){
		Msg m = new Msg();
		m.channel = channel;
		m.id = BaseIO.readLong(s);
		m.sender = BaseIO.readUTF(s);
		m.text = BaseIO.readUTF(s);
		BaseIO.readLong(s);
		messages.add(m);
		int n = 0;
		for(int i = messages.size() - 1; i >= 0; i--){
			if(messages.get(i).channel == channel && ++n > MAX)
				messages.remove(i);
		}
		changed = true;
	}

	/* 频道 channel 的消息，旧的在前 */
	static ArrayList<Msg> of(int channel){
		ArrayList<Msg> list = new ArrayList<Msg>();
		for(Msg m : messages){
			if(m.channel == channel)
				list.add(m);
		}
		return list;
	}

	// 0x8170 频道的消息：byte 频道, short 条数, 每条 long id, UTF 发送者, UTF 内容, long 时间
	public static void onPacket8170(String s){
		int channel = BaseIO.readByte(s);
		for(int i = messages.size() - 1; i >= 0; i--){
			if(messages.get(i).channel == channel)
				messages.remove(i);
		}
		int n = BaseIO.readShort(s);
		for(int i = 0; i < n; i++)
			add(channel, s);
		if(channel >= 0 && channel < CHANNELS)
			unread[channel] = 0;
		changed = true;
	}

	// 0x8172 发送结果：byte 结果（0 成功）, UTF 提示
	public static void onPacket8172(String s){
		byte r = BaseIO.readByte(s);
		String msg = BaseIO.readUTF(s);
		if(r != 0 && msg.length() > 0)
			DrawUtil.showTip(msg);
	}

	// 0x8174 新消息：byte 频道, long id, UTF 发送者, UTF 内容, long 时间
	public static void onPacket8174(String s){
		int channel = BaseIO.readByte(s);
		add(channel, s);
		if(channel >= 0 && channel < CHANNELS && channel != ChatPage.channel)
			unread[channel]++;
	}

	// 0x8176 撤下消息：long id
	public static void onPacket8176(String s){
		long id = BaseIO.readLong(s);
		for(int i = messages.size() - 1; i >= 0; i--){
			if(messages.get(i).id == id)
				messages.remove(i);
		}
		changed = true;
	}

	// 0x8177 未读数：byte 频道, short 条数
	public static void onPacket8177(String s){
		int channel = BaseIO.readByte(s);
		int n = BaseIO.readShort(s);
		if(channel >= 0 && channel < CHANNELS)
			unread[channel] = n;
	}
}
