/*
 * Shares small helpers between pages. It turns a chosen popup menu item into the focus of the
 * MENU_BAR button bar, reports panel and dialog state, and fetches action links by type from the
 * server, growing actionUrls as replies arrive. blocking is cleared either when a link reply lands
 * or when the opened dialog closes.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.conn.NetSender;
import valneRen.game.GameWidgets.ButtonBar;

/*
 * 页面共用的视图：按钮弹出菜单（ScreenLayout 的菜单，按下的一项同时记为按钮组 MENU_BAR 的焦点）、
 * 关闭钮窗口、按编号取得的操作链接及其打开的页面
 */
public class CommonView {

	static final String MENU_BAR = "statecompop";

	/* 操作链接，下标为类型（3 拜访），还没取得的为 null */
	public static String[] actionUrls;
	/* 页面开始了一项操作（请求或打开的页面），结束前为 true */
	public static boolean blocking;

	/* 菜单按钮名加状态位：1 按住，2 选定（菜单随之关闭）；无为 "" */
	public static String getMenuResult(){
		String[] names = ScreenLayout.menuNames;
		String r = ScreenLayout.getPressedButton();
		// Only a name ending in "2" rebuilds the bar: "ok2" gives a bar of all menu names with
		// "ok" focused.
		if(r.endsWith("2") && names != null){
			ButtonBar.open(MENU_BAR, true);
			for(String n : names)
				ButtonBar.place(MENU_BAR, n, 0, 0);
			ButtonBar.selectButton(MENU_BAR, r.substring(0, r.length() - 1));
		}
		return r;
	}

	/* 关闭钮按了为 0，开着为 1 */
	public static int runPanel(){
		return ScreenLayout.getState();
	}

	/* 打开链接 url，窗口（标题图片 titleId）里列出链接，lines 为其下各行 */
	public static void openPage(String url, short titleId, String[] lines, int anchor){
		// The link is opened in the browser and also shown in a dialog, so runPage must be polled
		// until it answers 0.
		BaseUtil.browseURL(url);
		ScreenLayout.showDialog(url, titleId, lines, anchor);
	}

	/* 打开的页面关掉后为 0，开着为 -1 */
	public static int runPage(){
		int r = ScreenLayout.updateDialog();
		if(r == 0)
			blocking = false;
		return r;
	}

	/* 请求 0x1402（回应 0x8402）：byte 类型 */
	public static void requestData(byte type){
		BaseIO.openDos("reqActionUrl");
		BaseIO.writeByte("reqActionUrl", type);
		byte[] data = BaseIO.dos2DataArray("reqActionUrl");
		BaseIO.closeDos("reqActionUrl");
		NetSender.send((short) 0x1402, data);
	}

	/* 0x8402：byte 类型, UTF 链接 */
	public static void onPacket8402(String s){
		int type = BaseIO.readByte(s);
		String url = BaseIO.readUTF(s);
		// The array grows to type + 1 and keeps existing links: with length 2 and type 3 it
		// becomes length 4, and slot 2 stays null.
		if(actionUrls == null || actionUrls.length <= type){
			String[] a = new String[type + 1];
			if(actionUrls != null)
				System.arraycopy(actionUrls, 0, a, 0, actionUrls.length);
			actionUrls = a;
		}
		actionUrls[type] = url;
		blocking = false;
		DrawUtil.waiting = false;
	}
}
