package valneRen.game.widgets;

import valneRen.game.GameWidgets.ListStore;

/*
 * 行列表，存在 GameWidgets.ListStore 里（ListBox/ListStore 用同一个 key 取到同一个列表）
 */
public class ListPanel {

	/* 建好列表 key 并清空行、选中和滚动 */
	public static void create(String key){
		ListStore.clear(key);
	}

	/* 设显示区；返回已有的行数，为 0 时接着加行 */
	public static int open(String key, short[] rect){
		return ListStore.create(key, rect);
	}

	public static void addRow(String key, int h){
		ListStore.add(key, h);
	}

	public static void setSelected(String key, int i){
		ListStore.select(key, i);
	}

	/* 第 i 行在内容中的顶边 */
	public static int getRowY(String key, int i){
		return ListStore.getItemY(key, i);
	}
}
