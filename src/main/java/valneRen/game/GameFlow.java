package valneRen.game;

/*
 * 页面流程：称号页关闭后回到哪里。0 为回到上一层（画对话框位），1 为回到图鉴
 */
public class GameFlow {

	public static int returnMode;
}
