/*
 * Holds the stats type's current value and its cap, with no check between the two.
 */
package valneRen.game.internal.model;

/*
 * 统计类型的当前值与上限（随道具更新与状态回应下发）
 */
public class PlayerStats {

	public static int current;
	public static int maximum;
}
