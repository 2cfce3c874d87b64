package valneRen.data;

/*
 * 驻在某封地的将领 id（组 1 为俘虏），取自 BuildData
 */
public class PrisonData {

	public static long[] getList(long fiefId, int g) {
		return BuildData.getIdsByFief(fiefId, g);
	}
}
