/*
 * Holds the player's fief id list, which FiefData.grow replaces, with bounds-checked lookup by
 * index and by id.
 */
package valneRen.data;

import scriptAPI.baseAPI.BaseMath;

/*
 * 玩家封地 id 的列表（与 FiefData.fiefIds 同一数组），以及选中的下标
 */
public class CityList {

	public static long[] ids = new long[0];
	public static int selectedIndex;

	public static long getId(int i) {
		return i >= 0 && i < ids.length ? ids[i] : -1L;
	}

	public static int indexOf(long id) {
		return BaseMath.isContains(id, ids);
	}
}
