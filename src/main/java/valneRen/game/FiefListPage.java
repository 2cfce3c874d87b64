/*
 * Keeps the list of expellable fief ids and sends expel requests. requestExpel remembers exactly
 * which ids it asked for, so that removeExpelled can later drop only those from fiefIds.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import valneRen.conn.NetSender;

/*
 * 可驱逐的封地表（0x8316 由 ArmyFlags 读入）与驱逐请求（0x1320，结果 0x8320）
 */
public class FiefListPage {

	public static long[] fiefIds = new long[0];

	static long[] requested = new long[0];

	/* 请求 0x1320：byte 驱逐方式, UTF 玩家名（无为 ""）, byte 个数, 每个 long 封地 */
	public static void requestExpel(byte type, String name, long[] ids){
		// This set is kept until removeExpelled runs. A second requestExpel before then replaces
		// it.
		requested = ids;
		BaseIO.openDos("reqFiefExpel");
		BaseIO.writeByte("reqFiefExpel", type);
		BaseIO.writeUTF("reqFiefExpel", name == null ? "" : name);
		BaseIO.writeByte("reqFiefExpel", ids.length);
		for(int i = 0; i < ids.length; i++)
			BaseIO.writeLong("reqFiefExpel", ids[i]);
		byte[] data = BaseIO.dos2DataArray("reqFiefExpel");
		BaseIO.closeDos("reqFiefExpel");
		NetSender.send((short) 0x1320, data);
	}

	/* 驱逐成功：把请求的封地从表中去掉 */
	static void removeExpelled(){
		int n = 0;
		long[] left = new long[fiefIds.length];
		// Ids not found in requested are packed into left in their original order, and n counts
		// them. For example, fiefIds {5, 7, 9} with requested {7} leaves {5, 9}.
		for(int i = 0; i < fiefIds.length; i++){
			boolean gone = false;
			for(int k = 0; k < requested.length; k++)
				gone |= requested[k] == fiefIds[i];
			if(!gone)
				left[n++] = fiefIds[i];
		}
		fiefIds = new long[n];
		System.arraycopy(left, 0, fiefIds, 0, n);
		// Clearing the set means a repeated success reply removes nothing more.
		requested = new long[0];
	}
}
