/*
 * A static pass-through to ButtonBar: every method forwards its key and arguments unchanged. All
 * group state lives in ButtonBar, so any other code using the same key sees the same group.
 */
package valneRen.game.widget;

import valneRen.game.GameWidgets.ButtonBar;

/*
 * 一组按钮的输入和焦点，按钮组存在 GameWidgets.ButtonBar 里
 */
public class ButtonGroup {

	/* 有焦点的按钮 */
	public static byte getSelected(String key){
		return ButtonBar.getSelected(key);
	}

	public static int getCount(String key){
		return ButtonBar.getCount(key);
	}

	/* 一帧的输入（mode 3 有焦点，2 只认触摸）：按钮名加 "1" 为按下，加 "2" 为按了，"" 为没有 */
	public static String run(String key, int mode){
		return ButtonBar.update(key, mode);
	}

	/* clear 时去掉组里的按钮和焦点 */
	public static void remove(String key, boolean clear){
		ButtonBar.close(key, clear);
	}

	public static void setSelected(String key, int i){
		ButtonBar.setSelected(key, i);
	}

	/* 去掉所有按钮组 */
	public static void clearAll(){
		ButtonBar.clear();
	}
}
