/*
 * Delegates to BadgeData.read, so bag changes merge into the same item counts.
 */
package valneRen.data;

/*
 * 领奖后的背包变化：道具数量，格式同 BadgeData.read
 */
public class BagData {

	public static void read(String s) {
		BadgeData.read(s);
	}
}
