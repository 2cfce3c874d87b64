package app.net;

/*
 * 网络数据的查询入口。PacketHandler 为按将领查 PacketHandler.loadEntries 载入的条目
 * （每条：long 键、long 将领 id、byte 值、int 兵数）
 */
public class NetManager {

	public static class PacketHandler {

		/* 将领带的兵数；条目还没载入或没有这个将领时为 0 */
		public static int getTroops(long generalId) {
			return app.net.PacketHandler.slotIds == null ? 0 : app.net.PacketHandler.getIntValue(generalId);
		}

		/* 将领所在条目的键；没有时为 -1 */
		public static long loadWeightTable(long generalId) {
			return app.net.PacketHandler.slotIds == null ? -1L : app.net.PacketHandler.getValueByKey(generalId);
		}

		/* 键为 key 的条目的兵数；没有时为 -1。还没载入时如载入的空表：没有条目的将领的键 -1 落在空位上，兵数 0 */
		public static long getIntByKey(long key) {
			return app.net.PacketHandler.slotKeys == null ? (key == -1L ? 0L : -1L) : app.net.PacketHandler.getIntByKey(key);
		}
	}
}
