/*
 * Forwards the city detail load-state lookup to MapData unchanged.
 */
package valneRen.data;

/*
 * 城池详细数据是否已在本地：0 已有，1 需先向服务器请求
 */
public class CityCache {

	public static int getLoadState(long cityId) {
		return MapData.getLoadState(cityId);
	}
}
