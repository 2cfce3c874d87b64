/*
 * Maps a tactic id to its name through the StrategyConfig tactic table.
 */
package valneRen.data;

/*
 * 战斗指令中按编号给出的战法名；未知编号为 ""
 */
public class NameTable {

	public static String getName(int id) {
		int i = StrategyConfig.indexOf(id);
		return i >= 0 ? StrategyConfig.names[i] : "";
	}
}
