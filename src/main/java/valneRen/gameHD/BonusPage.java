package valneRen.gameHD;

/*
 * 主界面侧栏的商城入口（状态 77，由 MallPage 画）：按当前屏幕布局并请求第一个分类的商品
 */
public class BonusPage {

	public static void init(){
		MallPage.init();
	}
}
