package valneRen.gameHD;

/*
 * 任务主页（状态 80，由 HdPage 画）：调用方记下返回状态、打开后再选页签
 */
public class TaskMainPage {

	/* 从头打开：HdPage 清掉上次的任务数据并重新请求 */
	public static void reset(){
		HdPage.open();
	}
}
