package valneRen.game;

import valneRen.data.TextRes;

/*
 * 弹出说明框：open 以说明号打开（文字表里的 TextRes.DESC + 说明号），run 关闭后返回 0，开着时返回 -1。
 * 用 DrawUtil 的框位：打开它的页面照常以 DrawUtil.drawOverlay 画它，框开着时 DrawUtil 处理它的输入
 */
public class PopupPanel {

	public static void open(int textId){
		DrawUtil.showMessage(TextRes.getText(TextRes.DESC + textId, "", null));
	}

	public static int run(){
		return DrawUtil.hasMessage() ? -1 : 0;
	}
}
