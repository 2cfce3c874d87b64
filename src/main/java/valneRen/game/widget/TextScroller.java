package valneRen.game.widget;

import valneRen.game.GameWidgets.ButtonPanel;

/*
 * 可上下滚动的文字区，状态存在 GameWidgets.ButtonPanel 的面板里
 */
public class TextScroller {

	/* 状态 {x, y, w, h, 内容宽, 滚动 y, 滚动 x, 内容高} */
	public static short[] getState(String key){
		return ButtonPanel.getState(key);
	}

	/*
	 * 一帧的滚动：拖动滚动；mode 3 时上下键也滚动。已在顶上再按上键返回 1，已到底再按下键返回 2，
	 * 否则 0
	 */
	public static int handleScroll(String key, int mode){
		return ButtonPanel.handleScroll(key, mode);
	}
}
