package valneRen.game;

/*
 * 最近一次出兵的行军（出兵结果 0x8312 带来），行军加速道具用于它
 */
public class MarchPage {

	public static long marchId = -1L;
}
