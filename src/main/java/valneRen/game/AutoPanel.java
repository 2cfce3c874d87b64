/*
 * Runs one frame of a single automation toggle. It returns 0 when the close button is tapped and
 * -1 otherwise. A released tap on the toggle row flips the current flag and sends the new value.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import valneRen.conn.NetSender;
import valneRen.gameHD.AutoSettings;

/*
 * 自动设置里通用的一项（类型 10，AutoSettings.curAutoIndex 已指向它）：点开关一行切换开启，
 * 并告诉服务器（0x6290：short 类型, byte 开启）；关掉面板为 0
 */
public class AutoPanel {

	static final short TYPE = 10;

	public static int update(){
		if(ScreenLayout.closeTapped()){
			return 0;
		}
		short[] r = PanelLayout.panelRect;
		int x = r[0] + 30, y = r[4] + 30;
		// The row is inset 30 px inside the panel and is one font height plus 10 px tall.
		if(BaseInput.isPointAction(BaseInput.POINTER_RELEASED, x, y, r[2] - 60, BasePaint.getFontHeight() + 10)){
			BaseInput.clearState();
			byte[] flags = AutoSettings.autoFlags;
			int i = AutoSettings.curAutoIndex;
			// Any value other than 1 becomes 1, and 1 becomes 0.
			flags[i] = (byte) (flags[i] == 1 ? 0 : 1);
			BaseIO.openDos("reqAutoSwitch");
			BaseIO.writeShort("reqAutoSwitch", TYPE);
			BaseIO.writeByte("reqAutoSwitch", flags[i]);
			byte[] data = BaseIO.dos2DataArray("reqAutoSwitch");
			BaseIO.closeDos("reqAutoSwitch");
			NetSender.send((short) 0x6290, data);
		}
		return -1;
	}
}
