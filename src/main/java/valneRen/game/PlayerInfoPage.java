/*
 * Shows another player's profile. open sends the player id from TextLayout.viewPlayerId together
 * with the tab, and onPacket8952 fills the rows when the matching reply arrives. Until then, paint
 * shows TextLayout.viewPlayerTip. run returns 0 on the close button, the back key, or the single
 * back button.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import valneRen.conn.NetSender;
import app.ui.view.ViewUtil.TextLayout;

/*
 * 别的玩家的资料（TextLayout.showPlayer 记下的玩家）：打开时向服务器要（请求 0x1952，回应 0x8952），
 * 没到时显示 showPlayer 给的提示。run 在关掉后返回 0。
 */
public class PlayerInfoPage {

	static long playerId = -1L;
	static int tab;
	static String[] lines;

	/* 看页签 tab（0 为基本资料） */
	public static void open(int t){
		tab = t;
		playerId = TextLayout.viewPlayerId;
		// Clearing the old rows makes paint fall back to the tip while the reply is pending.
		lines = null;
		BaseIO.openDos("reqPlayerInfo");
		BaseIO.writeLong("reqPlayerInfo", playerId);
		BaseIO.writeByte("reqPlayerInfo", t);
		byte[] body = BaseIO.dos2DataArray("reqPlayerInfo");
		BaseIO.closeDos("reqPlayerInfo");
		NetSender.send((short) 0x1952, body);
	}

	/* 0x8952 玩家资料：long 玩家, byte 页签, UTF 名, short 等级, short 行数, 每行 UTF */
	public static void onPacket8952(String s){
		long id = BaseIO.readLong(s);
		int t = BaseIO.readByte(s);
		String name = BaseIO.readUTF(s);
		short level = BaseIO.readShort(s);
		// One extra slot holds the name-and-level line at index 0.
		String[] list = new String[BaseIO.readShort(s) + 1];
		list[0] = name + "  Lv" + level;
		for(int i = 1; i < list.length; i++)
			list[i] = BaseIO.readUTF(s);
		// The whole reply is read first and then dropped if it belongs to another player or tab,
		// so a late reply cannot replace the current rows.
		if(id == playerId && t == tab)
			lines = list;
	}

	/* 关掉后为 0，开着为 -1 */
	public static int run(){
		return PopupPage.closePressed() || PopupPage.pressedButton(1) == 0 ? 0 : -1;
	}

	public static void paint(){
		ScreenLayout.showText(TextLayout.viewPlayerName);
		short[] f = ScreenLayout.frame;
		ScreenLayout.drawBox(f[0] + 5, f[4] + 5, f[2] - 10, f[5] - 10);
		String[] list = lines == null ? new String[]{TextLayout.viewPlayerTip} : lines;
		for(int i = 0; i < list.length; i++){
			// Row 0 uses the label colour only when it holds real data, not when it holds the tip.
			BasePaint.setColor(ScreenLayout.textColors[i == 0 && lines != null ? 1 : 2]);
			if(list[i] != null)
				BasePaint.drawString(list[i], f[0] + 15, f[4] + 15 + i * ScreenLayout.textLineHeight, 0);
		}
		PopupPage.drawButtons(new String[]{"返回"});
	}
}
