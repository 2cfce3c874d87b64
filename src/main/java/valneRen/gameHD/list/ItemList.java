package valneRen.gameHD.list;

import valneRen.game.GameWidgets.ListStore;

/*
 * 行列表，存在 GameWidgets.ListStore 里
 */
public class ItemList {

	/* 清空行、选中和滚动 */
	public static void reset(String key){
		ListStore.clear(key);
	}

	/* 设显示区；返回已有的行数，为 0 时接着加行 */
	public static int init(String key, short[] rect){
		return ListStore.create(key, rect);
	}

	public static void addItem(String key, int h){
		ListStore.add(key, h);
	}

	/*
	 * 列表有焦点时一帧的输入：返回选中的行；上键出了第一行为 -1，下键出了最后一行为行数；
	 * 按下一行为 -(行 + 100)，确认一行为 行 + 10000
	 */
	public static int handleInput(String key){
		return ListStore.update(key, 3);
	}
}
