/*
 * Static pass-through: each CommandList method hands its arguments unchanged to ArenaPageUtil,
 * keyed by the group name.
 */
package valneRen.gameHD;

import valneRen.gameHD.ArenaPages.ArenaPageUtil;

/*
 * 命令按钮组（ArenaPageUtil 的按钮组，存在 GameWidgets.ButtonBar）
 */
public class BaseCommand {

	public static class CommandList {

		/* 组不在时建一个，原有的命令留着 */
		public static void create(String key, boolean on) { ArenaPageUtil.create(key, on); }

		/**
		 * Number of commands now in group key, as ArenaPageUtil counts them.
		 */
		public static int getCommandCount(String key) { return ArenaPageUtil.getCount(key); }

		/* 把命令按钮放到 (x, y)，组里没有时加上 */
		public static void setCommandPosition(String key, String name, int x, int y) { ArenaPageUtil.setPosition(key, name, x, y); }

		/* 所有的命令组 */
		public static void clear() { ArenaPageUtil.clear(); }
	}
}
