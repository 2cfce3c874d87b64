/*
 * Holds the equipment table as three parallel string arrays that readTable replaces together;
 * FiefData.readSyncExtra calls it when flag 16 is set. Every lookup gives an empty string for an
 * index out of range.
 */
package valneRen.data;

import scriptAPI.baseAPI.BaseIO;

/*
 * 装备表（随同步包的配置部分到达）：按下标的名字、种类名与品质称号
 */
public class EquipData {

	public static String[] names = new String[0];
	public static String[] labels = new String[0];
	public static String[] titles = new String[0];

	/* short 数量，每项 UTF 名，UTF 种类名，UTF 称号 */
	static void readTable(String s) {
		int n = BaseIO.readShort(s);
		names = new String[n];
		labels = new String[n];
		titles = new String[n];
		for (int i = 0; i < n; i++) {
			names[i] = BaseIO.readUTF(s);
			labels[i] = BaseIO.readUTF(s);
			titles[i] = BaseIO.readUTF(s);
		}
	}

	static String at(String[] a, int i) {
		return i >= 0 && i < a.length ? a[i] : "";
	}

	public static String getName(int i) {
		return at(names, i);
	}

	public static String getLabel(int i) {
		return at(labels, i);
	}

	public static String getTitle(int i) {
		return at(titles, i);
	}
}
