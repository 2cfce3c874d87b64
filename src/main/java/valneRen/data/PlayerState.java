/*
 * Reads the official rank held in PlayerData3.
 */
package valneRen.data;

/*
 * 玩家的身份类型：官职 0..5，5 为游民
 */
public class PlayerState {

	public static int getType() {
		return PlayerData3.getOfficialRank();
	}
}
