/*
 * Runs the chat page. `open` lays out the tab, list, input and button rectangles from
 * `ScreenLayout.frame`, clears the private target, sends 0x6278 and selects the world channel.
 * `select` clears that channel's unread count and asks for its messages with 0x1170, unless the
 * private tab is still listing friends; `rebuild` then refills `lines` and the `ListStore` rows.
 * `update` does nothing while a dialog is open. It switches tabs, rebuilds once when
 * `BoardPage.changed` is set, and routes taps to the input box, send, the friends button or the
 * list. `draw` follows the same layout.
 */
package valneRen.game;

import java.util.ArrayList;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.game.GameWidgets.ListStore;

/*
 * 聊天页（状态 34，调用方先记下返回状态）：页签为世界、国家、私聊三个频道（消息在 BoardPage）。
 * 私聊页签先列出好友（FriendPage），点一位好友后与他私聊，"好友" 钮回到好友表。
 * 底部是输入框和发送钮：发送为请求 0x1172（byte 频道, UTF 对象（公共频道为 ""）, UTF 内容），回应 0x8172
 */
public class ChatPage {

	static final String KEY = "chatList", INPUT = "chatInput";
	static final String[] TABS = {"世界", "国家", "私聊"};

	/**
	 * Indexes both `TABS` and `BoardPage.unread`.
	 */
	static int channel;
	/* 私聊对象，"" 为还没有选 */
	static String target = "";
	static short[][] tabRects;
	static short[] inputRect, sendRect, friendRect;
	static String[] lines = new String[0];

	public static void open(){
		short[] f = ScreenLayout.frame;
		int fh = BasePaint.getFontHeight(), th = fh + 16, w = (f[2] - 20) / TABS.length;
		int bh = ScreenLayout.buttonHeight(), bw = ScreenLayout.buttonWidth(), by = ScreenLayout.buttonY;
		tabRects = new short[TABS.length][];
		for(int i = 0; i < TABS.length; i++)
			tabRects[i] = new short[]{(short) (f[0] + 10 + i * w), (short) (f[4] + 5), (short) (w - 4), (short) th};
		// The list sits under the tabs and takes the frame height minus the tab row and margins.
		ListStore.create(KEY, new short[]{(short) (f[0] + 10), (short) (f[4] + th + 10), (short) (f[2] - 20), (short) (f[5] - th - 15)});
		sendRect = new short[]{(short) (f[0] + f[2] - 10 - bw), (short) by, (short) bw, (short) bh};
		friendRect = new short[]{(short) (sendRect[0] - 10 - bw), (short) by, (short) bw, (short) bh};
		// The input box runs from the left edge up to the friends button. `friendRect` is computed
		// for every channel but is drawn and tapped only on channel 2.
		inputRect = new short[]{(short) (f[0] + 10), (short) by, (short) (friendRect[0] - f[0] - 20), (short) bh};
		target = "";
		NetSender.send((short) 0x6278, new byte[]{ 0 });
		select(0);
	}

	static void select(int c){
		channel = c;
		BoardPage.unread[c] = 0;
		if(!friends())
			NetSender.send((short) 0x1170, new byte[]{ (byte) c });
		rebuild();
	}

	/* 私聊页签还没有选对象：列表为好友 */
	static boolean friends(){
		// True only on the private tab before a friend is picked. Sending, the input box and the
		// channel request are all skipped in this mode.
		return channel == 2 && target.length() == 0;
	}

	/* 按当前频道重排列表，停在最后一行 */
	static void rebuild(){
		if(friends()){
			lines = new String[FriendPage.names.length];
			for(int i = 0; i < lines.length; i++)
				lines[i] = FriendPage.online[i] ? FriendPage.names[i] : FriendPage.names[i] + " (离线)";
		}else{
			ArrayList<BoardPage.Msg> list = BoardPage.of(channel);
			lines = new String[list.size()];
			for(int i = 0; i < lines.length; i++)
				lines[i] = list.get(i).sender + "：" + list.get(i).text;
		}
		ListStore.clear(KEY);
		for(int i = 0; i < lines.length; i++)
			ListStore.add(KEY, BasePaint.getFontHeight() + 12);
		// The friend list starts at its first row and a message list at its newest. An empty list
		// selects -1.
		ListStore.select(KEY, friends() ? 0 : lines.length - 1);
	}

	static boolean tapped(short[] r){
		return BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, r[0], r[1], r[2], r[3]);
	}

	static void send(){
		String text = BaseInput.getText(INPUT);
		// Empty input sends nothing.
		if(text.length() == 0)
			return;
		BaseIO.openDos("reqChat");
		BaseIO.writeByte("reqChat", channel);
		BaseIO.writeUTF("reqChat", channel == 2 ? target : "");
		BaseIO.writeUTF("reqChat", text);
		byte[] data = BaseIO.dos2DataArray("reqChat");
		BaseIO.closeDos("reqChat");
		NetSender.send((short) 0x1172, data);
		// The input is cleared right after sending, before any 0x8172 reply.
		BaseInput.clearText(INPUT);
	}

	public static void update(){
		if(DrawUtil.isOpen() || DrawUtil.isBusy())
			return;
		if(ScreenLayout.closeTapped()){
			PageMain.invokeReturn();
			return;
		}
		for(int i = 0; i < TABS.length; i++){
			if(i != channel && tapped(tabRects[i])){
				BaseInput.clearState();
				select(i);
				return;
			}
		}
		// The flag is consumed here, so each change causes one rebuild.
		if(BoardPage.changed){
			BoardPage.changed = false;
			rebuild();
		}
		if(!friends() && tapped(inputRect)){
			BaseInput.showText(INPUT, TABS[channel], BaseInput.getText(INPUT), 0, 1, 60, 0, false);
		}else if(!friends() && tapped(sendRect)){
			send();
		}else if(channel == 2 && !friends() && tapped(friendRect)){
			target = "";
			rebuild();
		}else{
			// The row index is `ListStore.update`'s result minus 10000. Values outside the friend
			// range are ignored.
			int r = ListStore.update(KEY, 3) - 10000;
			if(friends() && r >= 0 && r < FriendPage.names.length){
				// Picking a friend sets the target first, so `select(2)` requests the private
				// channel and lists messages instead of friends.
				target = FriendPage.names[r];
				select(2);
			}
		}
	}

	static void button(short[] r, String label, int color){
		ScreenLayout.drawBox(r[0], r[1], r[2], r[3]);
		BasePaint.setColor(color);
		BasePaint.drawString(label, r[0] + (r[2] - BasePaint.getStringWidth(label)) / 2, r[1] + (r[3] - BasePaint.getFontHeight()) / 2, 0);
	}

	public static void draw(){
		ScreenLayout.showText(channel == 2 && target.length() > 0 ? TABS[2] + "：" + target : "聊天");
		for(int i = 0; i < TABS.length; i++){
			String label = BoardPage.unread[i] > 0 ? TABS[i] + "(" + BoardPage.unread[i] + ")" : TABS[i];
			button(tabRects[i], label, i == channel ? ScreenLayout.colors[0] : ScreenLayout.textColors[0]);
		}
		TaskPage.drawList(KEY, lines, null, null);
		if(friends())
			return;
		String text = BaseInput.getText(INPUT);
		ScreenLayout.drawBox(inputRect[0], inputRect[1], inputRect[2], inputRect[3]);
		// The clip is saved and restored so long input text stays inside the box.
		int[] clip = BasePaint.getClip();
		BasePaint.setClip(inputRect[0] + 5, inputRect[1], inputRect[2] - 10, inputRect[3]);
		BasePaint.setColor(text.length() > 0 ? ScreenLayout.textColors[2] : ScreenLayout.textColors[0]);
		BasePaint.drawString(text.length() > 0 ? text : "点此输入", inputRect[0] + 8, inputRect[1] + (inputRect[3] - BasePaint.getFontHeight()) / 2, 0);
		BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
		button(sendRect, "发送", ScreenLayout.colors[1]);
		if(channel == 2)
			button(friendRect, "好友", ScreenLayout.colors[1]);
	}
}
