package valneRen.game.widget;

import valneRen.game.GameWidgets.ListStore;

/*
 * 可滚动的行列表的查询，列表存在 GameWidgets.ListStore 里
 */
public class ScrollPanel {

	public static int count(String key){
		return ListStore.getCount(key);
	}

	/* 状态 {x, y, w, h, 滚动量, 内容高} */
	public static short[] rect(String key){
		return ListStore.getRect(key);
	}

	/* 行放不下时在 (x, y) 画高 h 的滚动条，画了返回 true */
	public static boolean drawScrollBar(String key, int x, int y, int h){
		return ListStore.drawScrollBar(key, x, y, h);
	}

	/* 第 i 行在内容中的顶边 */
	public static int itemY(String key, int i){
		return ListStore.getItemY(key, i);
	}
}
