package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import valneRen.data.CityData;

/*
 * 世界上的事件（服务器推送 0x8700）：城池易主、遭到攻击等，改城池的主人并提示
 */
public class WorldEvents {

	/* 0x8700：byte 种类（0 易主，其他只提示）, long 城池, UTF 新主人, UTF 提示 */
	public static void onPacket8700(String s){
		byte kind = BaseIO.readByte(s);
		long cityId = BaseIO.readLong(s);
		String owner = BaseIO.readUTF(s);
		String text = BaseIO.readUTF(s);
		int i = CityData.indexOf(cityId);
		if(kind == 0 && i >= 0)
			CityData.owners[i] = owner;
		if(text.length() > 0)
			DrawUtil.showTip(text);
	}
}
