/*
 * Runs the lookup page. open clears the entries, sends 0x627F and waits for the server. 0xE27F
 * replaces the whole entry table and rebuilds the list, and 0xE280 replaces one entry's body.
 * update returns 0 when the page closes and shows the tapped entry's title and body. draw paints
 * only the titles, using TaskPage's shared list helpers.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import valneRen.conn.NetSender;
import valneRen.data.TextRes;
import valneRen.game.GameWidgets.ListStore;

/*
 * 查阅页（状态 87，有军团时从主界面打开）：服务器送来的条目（编号、标题、正文）。
 * 请求 0x627F，回应 0xE27F 为条目表，0xE280 为一个条目的新正文，0xE281 为操作结果
 */
public class TextLookup {

	static final String KEY = "textLookupList";

	static long[] ids = new long[0];
	static String[] titles = new String[0];
	static String[] texts = new String[0];

	/* 打开时清掉旧条目，向服务器要条目表 */
	public static void open(){
		ids = new long[0];
		titles = new String[0];
		texts = new String[0];
		TaskPage.layoutList(KEY, 0);
		NetSender.send((short) 0x627F, new byte[]{ 0 });
		DrawUtil.showLoading(TextRes.get(53, "di_联网数据请求", null));
	}

	/* short 条目数，每条 long 编号, UTF 标题, UTF 正文 */
	public static void onPacketE27F(String s){
		int n = BaseIO.readShort(s);
		// The packet is read into fresh arrays, and the fields are swapped only after every entry
		// has been parsed. ids, titles and texts therefore always stay the same length.
		long[] newIds = new long[n];
		String[] newTitles = new String[n];
		String[] newTexts = new String[n];
		for(int i = 0; i < n; i++){
			newIds[i] = BaseIO.readLong(s);
			newTitles[i] = BaseIO.readUTF(s);
			newTexts[i] = BaseIO.readUTF(s);
		}
		ids = newIds;
		titles = newTitles;
		texts = newTexts;
		DrawUtil.waiting = false;
		TaskPage.layoutList(KEY, n);
	}

	/* long 编号, UTF 正文：换掉该条目的正文 */
	public static void onPacketE280(String s){
		long id = BaseIO.readLong(s);
		String text = BaseIO.readUTF(s);
		// Every entry with that id gets the new body. An id not in the table changes nothing.
		for(int i = 0; i < ids.length; i++){
			if(ids[i] == id)
				texts[i] = text;
		}
	}

	/* byte 结果（0 为成功）, UTF 提示；有提示时显示出来 */
	public static void onPacketE281(String s){
		// The result byte is read only to move past it to the message.
		BaseIO.readByte(s);
		String message = BaseIO.readUTF(s);
		if(message.length() > 0)
			DrawUtil.showTip(message);
	}

	/* 状态 87：关闭钮或返回键答 0（关掉本页），否则 -1；点一行显示它的正文 */
	public static int update(){
		if(DrawUtil.isOpen() || DrawUtil.isBusy())
			return -1;
		if(ScreenLayout.closeTapped()){
			return 0;
		}
		// The list result minus 10000 is a row index when a row was tapped. show discards anything
		// outside the table.
		show(ListStore.update(KEY, 3) - 10000);
		return -1;
	}

	/* 显示条目 i 的标题与正文（i 不在表里时不显示） */
	static void show(int i){
		if(i >= 0 && i < texts.length)
			DrawUtil.showMessage(titles[i] + "\n" + texts[i]);
	}

	/* 编号为 id 的条目的下标，没有时 -1 */
	static int indexOf(long id){
		// Returns the first match if ids repeat.
		for(int i = 0; i < ids.length; i++){
			if(ids[i] == id)
				return i;
		}
		return -1;
	}

	public static void draw(){
		ScreenLayout.showText("查阅");
		TaskPage.drawList(KEY, titles, null, null);
	}
}
