package valneRen.game;

import valneRen.data.TextRes;

/*
 * 弹出说明框：open 以文字 id 打开，run 每帧处理输入并画出，关闭后返回 0，开着时返回 -1。
 * 用 ScreenLayout 的文字对话框
 */
public class PopupPanel {

	public static void open(int textId){
		ScreenLayout.showDialog(TextRes.getText(textId, "", null), (short) -1, null, 0);
	}

	public static int run(){
		int state = ScreenLayout.updateDialog();
		if(state != 0)
			ScreenLayout.paintMessage();
		return state;
	}
}
