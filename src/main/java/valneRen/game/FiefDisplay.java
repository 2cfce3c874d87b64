package valneRen.game;

/*
 * 封地页显示的封地：id 与它在 FiefData 中的下标（未知时为负），由 ArmyPage.setFief 同步
 */
public class FiefDisplay {

	public static long fiefId = -1L;
	public static int fiefIndex = -1;
}
