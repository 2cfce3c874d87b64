/*
 * Static holder for score, rank and count; nothing in this class writes them.
 */
package valneRen.data;

/*
 * 本次登录中最好的战斗成绩
 */
public class BattleRecord {

	public static long score;
	public static int rank;
	public static int count;
}
