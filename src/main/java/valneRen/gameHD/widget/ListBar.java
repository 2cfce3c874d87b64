/*
 * Static forwarders that drop, build and fill a named ListStore row list, one row height at a time
 * through addRow.
 */
package valneRen.gameHD.widget;

import valneRen.game.GameWidgets.ListStore;

/*
 * 行列表的建立，列表存在 GameWidgets.ListStore 里
 */
public class ListBar {

	public static void remove(String key){
		ListStore.remove(key);
	}

	/* 设显示区并清空；返回已有的行数（0），接着加行 */
	public static int create(String key, short[] rect){
		return ListStore.create(key, rect);
	}

	public static void addRow(String key, int h){
		ListStore.add(key, h);
	}
}
