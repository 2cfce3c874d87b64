/*
 * Static wrappers that build a named TabStore tab row with create, setBounds and addTab, and drive
 * it with update, draw and selected.
 */
package valneRen.gameHD.widgets;

import valneRen.game.GameWidgets.TabStore;

/*
 * 一排页签，每个页签有 {平时, 选中} 两张图和文字，存在 GameWidgets.TabStore 里
 */
public class ArenaTabs {

	/* 新建（原有的页签清空），选中第一个 */
	public static void create(String key){
		TabStore.create(key);
	}

	/* 页签从 rect 的左上角起横排，间隔 gap */
	public static void setBounds(String key, short[] rect, int gap){
		TabStore.setRect(key, rect);
		// The gap goes in the per-key tabStyles array, at the slot TabStore.indexOf gives for key.
		TabStore.tabStyles[TabStore.indexOf(key)] = gap;
	}

	public static void addTab(String key, short[] icons, String label){
		TabStore.addTab(key, icons, label);
	}

	public static void draw(String key){
		TabStore.draw(key);
	}

	/* 点一下页签换选中的页签 */
	public static void update(String key){
		TabStore.update(key, 2);
	}

	public static int selected(String key){
		return TabStore.getSelected(key);
	}
}
