package valneRen.gameHD;

/*
 * 页面的触摸查询
 */
public class TouchHelper {

	/* 页面要关闭（按了返回）时为 0，否则为 -1；与 UiHelper.checkBack 相同 */
	public static int getPointerState(){
		return UiHelper.checkBack();
	}

	/* 按着的手指在矩形上 */
	public static boolean isPointerOver(int x, int y, int w, int h){
		return UiHelper.isTouching(x, y, w, h);
	}
}
