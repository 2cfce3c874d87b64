/*
 * Shows a two-tab list whose rows come from the server. setTab lays out the list from what is
 * cached for that tab and requests fresh rows. onPacket8950 stores the reply and relays out the
 * list if that tab is still shown. update polls the two bottom buttons to switch tabs and returns
 * 0 on close.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import valneRen.conn.NetSender;

/*
 * 两个页签的列表页（状态 26，主菜单“市场”里的前两项）：各页签的内容向服务器要（请求 0x1950：byte 页签；回应 0x8950）。
 * 换页签时重要；update 在关掉后返回 0。
 */
public class ReqPage {

	static int tab;
	static String[] titles = {"", ""};
	static String[][] lines = {new String[0], new String[0]};

	static final String LIST = "reqPageList";

	/* 清掉上次的内容 */
	public static void reset(){
		titles = new String[]{"", ""};
		lines = new String[][]{new String[0], new String[0]};
		tab = 0;
	}

	/* 换到页签 t，向服务器要它的内容 */
	public static void setTab(int t){
		tab = t;
		ScreenLayout.check();
		// The list is built from the cached rows first, so the old rows stay visible until the
		// reply arrives.
		PopupPage.layoutList(LIST, 0, lines[t].length, PopupPage.rowHeight());
		BaseIO.openDos("reqPage");
		BaseIO.writeByte("reqPage", t);
		byte[] body = BaseIO.dos2DataArray("reqPage");
		BaseIO.closeDos("reqPage");
		NetSender.send((short) 0x1950, body);
	}

	/* 0x8950 页签内容：byte 页签, UTF 页签名, short 行数, 每行 UTF */
	public static void onPacket8950(String s){
		int t = BaseIO.readByte(s);
		String title = BaseIO.readUTF(s);
		String[] list = new String[BaseIO.readShort(s)];
		for(int i = 0; i < list.length; i++)
			list[i] = BaseIO.readUTF(s);
		// Rows are read before the tab check so the stream is fully consumed even for a tab
		// outside 0..1.
		if(t < 0 || t > 1)
			return;
		titles[t] = title;
		lines[t] = list;
		if(t == tab)
			PopupPage.layoutList(LIST, 0, list.length, PopupPage.rowHeight());
	}

	/* 关掉后为 0，开着为 -1 */
	public static int update(){
		if(PopupPage.closePressed())
			return 0;
		int b = PopupPage.pressedButton(2);
		// Tapping the tab already shown does not send another request.
		if(b >= 0 && b != tab)
			setTab(b);
		GameWidgets.ListStore.update(LIST, 3);
		return -1;
	}

	public static void draw(){
		ScreenLayout.showText(titles[tab]);
		PopupPage.drawList(LIST, lines[tab]);
		// Button labels fall back to "1" and "2" until the titles arrive.
		PopupPage.drawButtons(new String[]{titles[0].length() > 0 ? titles[0] : "1", titles[1].length() > 0 ? titles[1] : "2"});
	}
}
