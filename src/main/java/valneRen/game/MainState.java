/*
 * Holds one shared city id, -1 when none is recorded.
 */
package valneRen.game;

/*
 * 驻军操作的结果回来后重新要驻军的城池（打开驻军面板的城池）
 */
public class MainState {

	public static long garrisonCity = -1L;
}
