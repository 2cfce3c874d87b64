package valneRen.game;

/*
 * 当前地图的名字，与地图所在的封地（id 与它在 FiefData 中的下标）
 */
public class MapNames {

	public static String currentMap = "";
	public static long fiefId = -1L;
	public static int fiefIndex = -1;
}
