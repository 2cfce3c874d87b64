/*
 * Adds button-size and frame helpers on top of ScreenLayout, each delegating to DrawUtil. The two
 * statics hold sizes that pages store for reuse.
 */
package valneRen.gameHD;

import valneRen.game.DrawUtil;
import valneRen.game.ScreenLayout;

/*
 * 高清页面的布局：即 ScreenLayout 的窗口与布局标志，按钮尺寸同 DrawUtil；
 * buttonWidth / buttonHeight 是页面记下的常用按钮尺寸
 */
public class HDLayout extends ScreenLayout {

	public static int buttonWidth, buttonHeight;

	public static int getButtonWidth(int s){
		return DrawUtil.getButtonWidth(s);
	}

	public static int getButtonHeight(int s){
		return DrawUtil.getButtonHeight(s);
	}

	/* 立即按屏幕重新布局 */
	public static void refresh(){
		// Calls the inherited refresh(boolean) with false.
		refresh(false);
	}

	/* 样式 s 的框 */
	public static void setFrame(int s, int x, int y, int w, int h){
		// Draws at once through DrawUtil, so it only shows when called while painting.
		DrawUtil.drawFrame(s, x, y, w, h);
	}
}
