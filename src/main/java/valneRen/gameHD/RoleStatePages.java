package valneRen.gameHD;

import scriptAPI.baseAPI.BaseIO;
import valneRen.conn.NetSender;
import valneRen.game.DialogBox;

/*
 * 角色页（AchievePage）的角色状态页签
 */
public class RoleStatePages {

	public static class RoleStatus {

		/* 要的内容：1 为状态表 */
		public static int requestType;

		/* 0x3132 要角色状态表：byte 种类（回应 0xA132，由 AchievePage.readTaskList 读） */
		public static void refresh(){
			BaseIO.openDos("reqRoleStatus");
			BaseIO.writeByte("reqRoleStatus", requestType);
			byte[] body = BaseIO.dos2DataArray("reqRoleStatus");
			BaseIO.closeDos("reqRoleStatus");
			NetSender.send((short) 0x3132, body);
		}

		/* 改角色 roleId 的 type 类状态（不用道具时 count 为 0），mode 为方式；同开启状态的请求（回应 0x8920） */
		public static void sendChange(int roleId, byte type, byte mode, int count){
			DialogBox.sendOpenState(roleId, type, mode, count);
		}
	}
}
