package valneRen.game.siege;

import scriptAPI.baseAPI.BaseIO;
import valneRen.conn.NetSender;
import valneRen.data.FiefData;

/*
 * 封地里的俘虏（劝降 / 营救的对象）：getting 为正在劝降或营救俘虏的封地 id（-1 为玩家的第一块封地）。
 * 劝降或营救有了结果，refreshSiegeState 重新要该封地的俘虏名单
 */
public class SiegeInfo {

	public static long getting = -1L;

	/* 请求 0x1215：long 封地 id，byte 组（1 为俘虏）；回应 0x8215 由 BuildData 读入该组的将领表 */
	public static void refreshSiegeState(long fiefId){
		long id = fiefId >= 0L ? fiefId : FiefData.fiefIds.length > 0 ? FiefData.fiefIds[0] : -1L;
		if(id < 0L)
			return;
		BaseIO.openDos("reqSiegeState");
		BaseIO.writeLong("reqSiegeState", id);
		BaseIO.writeByte("reqSiegeState", 1);
		byte[] data = BaseIO.dos2DataArray("reqSiegeState");
		BaseIO.closeDos("reqSiegeState");
		NetSender.send((short) 0x1215, data);
	}
}
