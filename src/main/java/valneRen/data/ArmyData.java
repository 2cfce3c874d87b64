/*
 * Troop count, troop state and end time per general, indexed [group][index] in step with
 * BuildData, which alone resizes and fills them.
 */
package valneRen.data;

/*
 * 将领的带兵：与 BuildData 的将领表同组同下标，由 BuildData 读将领时写入
 */
public class ArmyData {

	public static short[][] amounts = new short[2][0];
	public static int[][] states = new int[2][0];
	public static int[][] endTimes = new int[2][0];

	public static int findIndex(int g, long id) {
		return BuildData.indexOf(g, id);
	}
}
