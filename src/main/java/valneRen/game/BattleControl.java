package valneRen.game;

/*
 * 战场上的选择方式：0 为没有在选择；不为 0 时玩家正在格子上选目标，BattleScene 画出选择框，
 * 并且名字不做替换
 */
public class BattleControl {

	public static int selectMode;
}
