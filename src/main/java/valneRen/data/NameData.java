package valneRen.data;

/*
 * 城池 id 的名字
 */
public class NameData {

	public static String getName(long cityId) {
		return CityData.getName(cityId);
	}
}
