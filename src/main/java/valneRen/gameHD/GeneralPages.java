package valneRen.gameHD;

import scriptAPI.baseAPI.BaseIO;
import valneRen.conn.NetSender;

/*
 * 名将页的请求（回应 0xE27A - 0xE27C 由 DetailPage 读）
 */
public class GeneralPages {

	public static class GeneralRequest {

		static final String DOS = "reqFamousGeneral";

		/* 0x627A 名将表第 page 页：short 页码, byte 种类 */
		public static void request(int page, int type){
			BaseIO.openDos(DOS);
			BaseIO.writeShort(DOS, page);
			BaseIO.writeByte(DOS, type);
			byte[] body = BaseIO.dos2DataArray(DOS);
			BaseIO.closeDos(DOS);
			NetSender.send((short) 0x627A, body);
		}

		/* long 名将 id，command 为请求号 */
		static void send(int command, long id){
			BaseIO.openDos(DOS);
			BaseIO.writeLong(DOS, id);
			byte[] body = BaseIO.dos2DataArray(DOS);
			BaseIO.closeDos(DOS);
			NetSender.send((short) command, body);
		}

		/* 0x627B 招募 */
		public static void recruit(long id){
			send(0x627B, id);
		}

		/* 0x627C 详情 */
		public static void requestDetail(long id){
			send(0x627C, id);
		}
	}
}
