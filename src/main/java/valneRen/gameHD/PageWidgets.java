/*
 * Shared Commands and Labels objects whose static helpers read or set named button groups and tab
 * strips held by the ButtonBar and TabBar bases.
 */
package valneRen.gameHD;

import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.TabBar;

/*
 * 高清页面的部件，即 GameWidgets 中按名字存放的那些：commands 按钮组，labels 标签条
 */
public class PageWidgets {

	public static final Commands commands = new Commands();
	public static final Labels labels = new Labels();

	public static class Commands extends ButtonBar {
		/* 组里已有按钮（已排好）为 2，空的为 0 */
		public static byte getState(String key){
			return (byte) (size(key) > 0 ? 2 : 0);
		}
	}

	public static class Labels extends TabBar {
		/* mode 1 均分整条，否则一个挨一个、间隔 gap */
		public static void setSpacing(String key, int mode, int gap){
			// Mode and gap go into two parallel per-key arrays at the slot indexOf finds for key.
			tabModes[indexOf(key)] = mode;
			tabStyles[indexOf(key)] = gap;
		}

		public static void addLabel(String key, short[] images, String label){
			addTab(key, images, label);
		}
	}
}
