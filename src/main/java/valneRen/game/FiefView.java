/*
 * Shared garrison-panel state: the viewed city id, which starts at -1, and the focused area.
 */
package valneRen.game;

/*
 * 驻军面板所看的城池（CityPage 的信息页打开时设），与面板上获得焦点的区域（1 为按钮与列表区）
 */
public class FiefView {

	public static long cityId = -1L;
	public static int focusArea;
}
