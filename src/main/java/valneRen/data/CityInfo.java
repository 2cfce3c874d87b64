/*
 * Reads one city record and merges it into CityData, appending the city if its id is new.
 */
package valneRen.data;

/*
 * 回应中的一座城池（CityData.readCity 的格式），存进 CityData
 */
public class CityInfo {

	public static void read(String s) {
		CityData.readCity(s);
	}
}
