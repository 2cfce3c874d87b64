/*
 * Holds an icon-to-resource lookup as two parallel arrays that readTable replaces whole. map and
 * its aliases scan keys linearly and fall back to the given id.
 */
package valneRen.data;

import scriptAPI.baseAPI.BaseIO;

/*
 * 图标编号到资源编号的映射（随同步包的配置部分到达）；表中没有的编号就是资源编号本身
 */
public class TileMapper {

	public static short[] keys = new short[0];
	public static short[] resIds = new short[0];

	/* short 数量，每项 short 编号，short 资源编号 */
	static void readTable(String s) {
		int n = BaseIO.readShort(s);
		keys = new short[n];
		resIds = new short[n];
		for (int i = 0; i < n; i++) {
			keys[i] = BaseIO.readShort(s);
			resIds[i] = BaseIO.readShort(s);
		}
	}

	/**
	 * First match wins; e.g. with keys {7} and resIds {40}, map(7) is 40 and map(8) is 8.
	 */
	public static short map(short id) {
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == id) {
				return resIds[i];
			}
		}
		return id;
	}

	public static short mapTile(short id) {
		return map(id);
	}

	public static short getIcon(short id) {
		return map(id);
	}

	public static short headResOf(short id) {
		return map(id);
	}
}
