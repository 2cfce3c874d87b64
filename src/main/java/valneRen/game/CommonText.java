package valneRen.game;

/*
 * 各页共用的按钮名
 */
public class CommonText {

	/* 取消按钮 */
	public static String cancelLabel = "cancel";
}
