/*
 * Holds a single shared timestamp field and has no behaviour of its own.
 */
package valneRen.game;

/*
 * 兵部信息：上次请求的时刻（0 为未请求，下次打开时重新要）
 */
public class BingbuPage {

	public static long lastRequestTime;
}
