/*
 * Reads one general from a response: BaseIO.readLong takes its id, then readGeneral gets the
 * group, the full-or-brief flag and the same stream.
 */
package valneRen.data;

import scriptAPI.baseAPI.BaseIO;

/*
 * 回应中的一名将领：long id 加 BuildData 的完整或简要内容
 */
public class HeroData {

	public static void readFull(int g, String s) {
		BuildData.readGeneral(g, BaseIO.readLong(s), true, s);
	}

	public static void readBrief(int g, String s) {
		BuildData.readGeneral(g, BaseIO.readLong(s), false, s);
	}
}
