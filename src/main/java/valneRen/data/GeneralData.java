/*
 * Reads display values for one general out of BuildData's parallel arrays, by group g and slot i,
 * with i usually from indexOf. A negative i, meaning not found, gives a default instead of an
 * array read: level 0, extra "", icon -1, halo 0, growth 0, loyalty 0.
 */
package valneRen.data;

/*
 * 将领的显示数据，取自 BuildData 的将领表（组 0 自己的，1 俘虏）
 */
public class GeneralData {

	public static int indexOf(int g, long id) {
		return BuildData.indexOf(g, id);
	}

	public static String name(int g, int i) {
		return BuildData.getName(g, i);
	}

	public static int level(int g, int i) {
		return i >= 0 ? BuildData.levels[g][i] : 0;
	}

	public static String levelExtra(int g, int i) {
		// A null extra also yields "", so callers can append the result without a null check.
		return i >= 0 && BuildData.levelExtras[g][i] != null ? BuildData.levelExtras[g][i] : "";
	}

	public static short iconId(int g, int i) {
		return i >= 0 ? BuildData.icons[g][i] : -1;
	}

	public static short haloId(int g, int i) {
		return i >= 0 ? BuildData.halos[g][i] : 0;
	}

	public static int growth(int g, int i) {
		return i >= 0 ? BuildData.growths[g][i] : 0;
	}

	public static int loyalty(int g, int i) {
		return i >= 0 ? BuildData.loyalties[g][i] : 0;
	}
}
