package valneRen.game;

/*
 * DrawUtil 的另一组名字，加上自定按钮框的命令：按钮 id 即命令，确认框的 0 / 1 为 confirmCommand / cancelCommand，
 * 返回键关掉的框为 cancelCommand（DrawUtil.closeId）
 */
public class UiCommon extends DrawUtil {

	public static String confirmCommand = "dialog_confirm";
	public static String cancelCommand = closeId;
	/* 软键图标：0 返回 / 取消，1 确定 */
	public static short[] softkeyIcons = {CANCEL_ICON, OK_ICON};

	/* 框里按下的按钮下标，开着时 -1 */
	public static int getSelectedOption(){ return poll(); }

	/* 下标 i 的按钮的命令；没有结果时为 "" */
	public static String getOptionCommand(int i){
		if(i < 0)
			return "";
		if(ids != null)
			return getButtonId(i);
		return i == 0 ? confirmCommand : cancelCommand;
	}

	/* 自定按钮框：ids 为各按钮的命令 */
	public static void showOptionDialog(String s, String[] ids, short[] icons, String[] labels, int t){
		showDialog(s, ids, icons, labels, t);
	}

	/* 列表的一行（样式 10 为分隔线） */
	public static void drawListRow(int x, int y, int s, int w, int img, boolean pressed){ button(x, y, s, w, img, null, pressed); }
}
