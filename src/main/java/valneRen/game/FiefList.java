/*
 * Sets the owner of every city that holds a matching player fief, or of all of them when fiefId is
 * -1. It then rebuilds CityList.ids as a fresh copy of FiefData.fiefIds. selectedIndex goes back
 * to 0 when it would point past the new end.
 */
package valneRen.game;

import valneRen.data.CityData;
import valneRen.data.CityList;
import valneRen.data.FiefData;

/*
 * 封地有变（如迁封）后：城池表里玩家封地所在城池的主人改为 owner（fiefId 为 -1 时所有封地，否则只那一座），
 * 封地列表 CityList 按 FiefData 重建
 */
public class FiefList {

	public static void refresh(long fiefId, String owner){
		for(int f = 0; f < FiefData.fiefIds.length; f++){
			if(fiefId != -1L && FiefData.fiefIds[f] != fiefId)
				continue;
			int i = CityData.indexOf(FiefData.cityIds[f]);
			if(i >= 0)
				CityData.owners[i] = owner;
		}
		long[] ids = new long[FiefData.fiefIds.length];
		System.arraycopy(FiefData.fiefIds, 0, ids, 0, ids.length);
		CityList.ids = ids;
		if(CityList.selectedIndex >= ids.length)
			CityList.selectedIndex = 0;
	}
}
