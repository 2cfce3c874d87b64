package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import valneRen.conn.NetSender;

/*
 * 联盟封地上的操作：驱逐盟友的部队（expelType 为联盟驱逐的方式）。请求 0x1322，结果 0x8322 由 ArmyFlags 读
 */
public class LeagueActions {

	public static byte expelType = 1;

	/* 请求 0x1322：byte 方式, UTF 玩家名（无为 ""）, long 目标部队 */
	public static void send(int type, String name, long targetId){
		BaseIO.openDos("reqLeagueAction");
		BaseIO.writeByte("reqLeagueAction", type);
		BaseIO.writeUTF("reqLeagueAction", name == null ? "" : name);
		BaseIO.writeLong("reqLeagueAction", targetId);
		byte[] data = BaseIO.dos2DataArray("reqLeagueAction");
		BaseIO.closeDos("reqLeagueAction");
		NetSender.send((short) 0x1322, data);
	}
}
