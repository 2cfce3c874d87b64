package valneRen.gameHD;

/*
 * 页面标题栏
 */
public class PageTitle {

	/* 标题栏的一帧：按了返回时为 0，否则为 -1 */
	public static int run(){
		return UiHelper.checkBack();
	}
}
