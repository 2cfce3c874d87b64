/*
 * Holds plain view state. readView replaces text with the next UTF string from s and leaves mode,
 * page and chargeUrl alone.
 */
package valneRen.game.internal.model;

import scriptAPI.baseAPI.BaseIO;

/*
 * 观览类型的状态：模式、页、页的内容；以及充值页地址
 */
public class ViewState {

	public static int mode;
	public static int page;
	public static String text = "";
	public static String chargeUrl = "";

	/* 状态回应中页号之后：UTF 页的内容 */
	public static void readView(String s){
		text = BaseIO.readUTF(s);
	}
}
