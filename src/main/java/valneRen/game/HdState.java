package valneRen.game;

/*
 * 高清版将领页的开关：active 为开着，page 为开着的页（1 将领列表，3 俘虏）。
 * 将领增减的回应（营救、放弃）据此刷新开着的那一页
 */
public class HdState {

	public static boolean active;
	public static int page;
}
