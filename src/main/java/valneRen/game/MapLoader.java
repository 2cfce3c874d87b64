/*
 * Switches the current map: it picks an image id, releases the previous current map when its name
 * differs, creates the new map and records its name in MapNames.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseRes;

/*
 * 载入地图：地图 name 用图片 resId（负数时为 fallbackId，再为负时用默认地图图片），视图偏移 (offX, offY)，
 * 载入后即为当前地图（MapNames.currentMap），原来的当前地图随之释放。地图图片不翻转，trans 只能为 0
 */
public class MapLoader {

	/* 默认的地图图片 */
	static final int DEFAULT_MAP = 2000;

	public static void load(String name, int resId, int offX, int offY, int fallbackId, int trans){
		// E.g. resId -1 with fallbackId 7 uses 7; when both are negative DEFAULT_MAP is used.
		int id = resId >= 0 ? resId : fallbackId >= 0 ? fallbackId : DEFAULT_MAP;
		// Loading the same name again does not clear it first.
		if(MapNames.currentMap != null && !MapNames.currentMap.equals(name))
			BaseRes.clearMap(MapNames.currentMap, false);
		// Negative offsets are clamped to 0; trans is not used.
		BaseRes.newMap(name, id, Math.max(0, offX), Math.max(0, offY));
		MapNames.currentMap = name;
	}
}
