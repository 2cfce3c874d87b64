package valneRen.game;

/*
 * 战场的结束场景：托管进行中（BattleField 的第 5 状态）战斗结束时，finish 结束托管的进度显示
 */
public class SceneB {

	public static void finish(){
		BattleStats.progress = 100;
		BattleStats.state = 0;
	}
}
