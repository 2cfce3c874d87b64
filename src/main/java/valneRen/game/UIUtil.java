/*
 * Tracks one press on a button rect until it is released, and reports a release inside the rect as
 * a click. The busy, loading and tip calls pass straight to DrawUtil's shared display. A page
 * calls pressRect or pressKey when the press starts, then polls getPointerState until it returns 2
 * or 0.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseUtil;

/*
 * 界面小工具：按钮的按下-松开跟踪；忙碌状态、载入提示与提示框交给 DrawUtil 的同一套显示
 */
public class UIUtil {

	/* 按下的区域 {x, y, 宽, 高}，无为 null；clicked 为下一次查询即报点击 */
	static int[] pressed;
	static boolean clicked;

	/* 记下在 (x, y, w, h) 上的按下；同一帧里已松开的，下一次查询即为点击 */
	public static void pressRect(int x, int y, int w, int h){
		pressed = new int[]{x, y, w, h};
		// A release inside the same rect in this frame sets clicked, so the next poll returns 2
		// without testing the pointer again.
		if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, x, y, w, h))
			clicked = true;
	}

	/* 按键当作一次点击 */
	static void pressKey(){
		clicked = true;
	}

	/* 0 没有按下；1 按住；2 在按下的区域内松开（点击）。松开后回到 0 */
	public static int getPointerState(){
		// A pending click wins over the pointer checks and is consumed once; the poll after it
		// sees pressed as null and returns 0.
		if(clicked){
			clicked = false;
			pressed = null;
			return 2;
		}
		if(pressed == null)
			return 0;
		int[] r = pressed;
		if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, r[0], r[1], r[2], r[3])){
			pressed = null;
			return 2;
		}
		// A release anywhere else on screen cancels the press, and the state goes back to 0 with
		// no click.
		if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())){
			pressed = null;
			return 0;
		}
		return 1;
	}

	public static boolean isBusy(){
		return DrawUtil.isBusy();
	}

	/* 忙碌提示报告结束（不小于 0）时解除忙碌 */
	public static void updateBusy(){
		// Any non-negative busy state ends busy; a negative one keeps it.
		if(DrawUtil.getBusyState() >= 0)
			DrawUtil.busy = false;
	}

	public static void showLoading(String text){
		DrawUtil.showLoading(text);
	}

	public static void showTip(String text, int mode){
		DrawUtil.showTip(text, mode);
	}
}
