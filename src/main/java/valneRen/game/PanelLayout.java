package valneRen.game;

/*
 * 设置面板的布局：与 ScreenLayout 的标准窗口同一个矩形与关闭状态
 */
public class PanelLayout {

	/* {x, y, 宽, 高, 内容区顶, 内容区高} */
	public static final short[] panelRect = ScreenLayout.panelRect;

	/* 窗口关闭后为 0 */
	public static int getState(){
		return ScreenLayout.getState();
	}
}
