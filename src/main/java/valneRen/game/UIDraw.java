package valneRen.game;

/*
 * DrawUtil 的另一组名字：同一个对话框位和按下反馈
 */
public class UIDraw extends DrawUtil {

	/* 0 空闲（页面检查按下），1 按下中，2 执行，3 有框挡住 */
	public static int getMenuKeyState(){ return touch(); }

	/* 按键移动了焦点：取消按下 */
	public static void clearTouch(){ pressTime = 0L; }
}
