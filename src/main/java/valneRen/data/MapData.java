/*
 * Thin facade over CityData for the world map. readCity parses one city through CityData, marks
 * its slot loaded and remembers its id, and the getters forward by city id.
 */
package valneRen.data;

/*
 * 世界地图上城池的详细数据：readCity 读入后该城为已载入；current 为最近读入的城池
 */
public class MapData {

	public static long current = -1L;

	public static void readCity(String s) {
		int i = CityData.readCity(s);
		CityData.loaded[i] = true;
		current = CityData.ids[i];
	}

	public static int getLoadState(long cityId) {
		int i = CityData.indexOf(cityId);
		// 0 means loaded; 1 covers both an unknown id and a city not yet read.
		return i >= 0 && CityData.loaded[i] ? 0 : 1;
	}

	public static String getName(long cityId) {
		return CityData.getCityName(cityId);
	}

	public static int getCityLevel(long cityId) {
		return CityData.getLevel(cityId);
	}

	public static String getOwner(long cityId) {
		return CityData.getOwnerName(cityId);
	}
}
