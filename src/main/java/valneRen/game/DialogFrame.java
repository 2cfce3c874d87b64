package valneRen.game;

/*
 * 对话窗口：画法与几何同 ScreenLayout 的标准窗口
 */
public class DialogFrame {

	/* {x, y, 宽, 高, 内容区顶, 内容区高} */
	public static final short[] frameRect = ScreenLayout.frameRect;
	/* 标准字体的行高，画窗口时更新 */
	public static int textHeight = ScreenLayout.textHeight;

	public static void drawBackground(){
		ScreenLayout.drawBackground();
	}

	public static void drawFrame(short titleId){
		ScreenLayout.drawFrame(titleId);
		textHeight = ScreenLayout.textHeight;
	}
}
