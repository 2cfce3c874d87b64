package valneRen.game.widgets;

import valneRen.game.GameWidgets.TabStore;

/*
 * 图标选项排成的一栏，存在 GameWidgets.TabStore 里（TabStore.update/getTab 处理输入和选中）
 */
public class ChoiceGrid {

	public static int selection(String key){
		return TabStore.getSelected(key);
	}

	public static void reset(String key){
		TabStore.clear(key);
	}

	/* 重新建在 area 内，没有选项；返回 true，接着加选项 */
	public static boolean create(String key, short[] area){
		TabStore.create(key);
		TabStore.setRect(key, area);
		return true;
	}

	/* icons 为 {平时, 选中} 两张图，locked 的选项不能选 */
	public static void addItem(String key, short[] icons, String label, boolean locked, byte style){
		TabStore.addTab(key, icons, label, locked, style);
	}

	public static void select(String key, int i){
		TabStore.select(key, i);
	}
}
