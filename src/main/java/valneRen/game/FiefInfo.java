/*
 * Picks the fief screen's resource prefix from the first fief's city. It returns "fief" plus the
 * picture number and a slash when that number is above zero. Otherwise it returns "".
 */
package valneRen.game;

import valneRen.data.CityData;
import valneRen.data.FiefData;

/*
 * 封地画面的资源：第一座封地所在城池有自己的图片（CityData.pics 大于 0）时，画面资源在资源服务器的
 * "fief图片号/" 下，否则用内置资源（""）
 */
public class FiefInfo {

	public static String resPath(){
		if(FiefData.getIds().length == 0)
			return "";
		int i = CityData.indexOf(FiefData.cityIds[0]);
		return i >= 0 && CityData.pics[i] > 0 ? "fief" + CityData.pics[i] + "/" : "";
	}
}
