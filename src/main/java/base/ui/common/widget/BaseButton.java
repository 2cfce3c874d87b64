package base.ui.common.widget;

import scriptAPI.baseAPI.BaseIO;
import valneRen.conn.NetSender;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets.ButtonBar;

/*
 * 按钮的排放与带一个 byte 的按钮请求
 */
public class BaseButton {

	/* 样式 style 的按钮放进按钮组 list，左边在 x，底边在 bottom */
	public static void placeCommand(int style, int bottom, String list, String name, int x){
		ButtonBar.place(list, name, x, bottom - DrawUtil.getButtonHeight(style));
	}

	/* 一列按钮的第一行：顶 top、让过高 barHeight 的栏和 margin，再空一个行距 gap */
	public static int layoutStartY(int top, int barHeight, int margin, int gap){
		return top + barHeight + margin + gap;
	}

	/* 宽 w 的按钮靠在 (x, 宽 width) 的右边，再移 offset */
	public static int rightAlignX(int x, int width, int w, int offset){
		return x + width - w + offset;
	}

	/* 已打开的流 stream 写入 value，取出数据、关闭后以命令 command 发出 */
	public static void sendRequest(String stream, byte value, String dataStream, String closeStream, short command){
		BaseIO.writeByte(stream, value);
		byte[] data = BaseIO.dos2DataArray(dataStream);
		BaseIO.closeDos(closeStream);
		NetSender.send(command, data);
	}
}
