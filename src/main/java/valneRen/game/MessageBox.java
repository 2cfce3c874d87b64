/*
 * Wraps DrawUtil's dialogs and sets showing whenever one opens through here; getResult polls the
 * same slot.
 */
package valneRen.game;

/*
 * DrawUtil 的对话框位，另记一个 showing：由这里打开的框是否还在等页面读结果（页面读到后自己清掉）
 */
public class MessageBox extends DrawUtil {

	public static boolean showing;

	/* 框的结果（0 确定，1 取消），开着时 -1。同一个框位：由 DrawHelper 打开、在这里读到结果的框，DrawHelper.dialogActive 随之清掉 */
	public static int getResult(){
		// poll gives -1 while the box is still open.
		int r = poll();
		if(r >= 0)
			DrawHelper.dialogActive = false;
		return r;
	}

	/**
	 * showing is set after the dialog opens, for tips and messages as well as confirms.
	 */
	public static void showTip(String s){
		DrawUtil.showTip(s);
		showing = true;
	}

	public static void showMessage(String s, int t){
		DrawUtil.showMessage(s, t);
		showing = true;
	}

	public static void showConfirm(String s, int t){
		DrawUtil.showConfirm(s, t);
		showing = true;
	}
}
