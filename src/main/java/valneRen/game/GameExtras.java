/*
 * Both the login sync and packet 0xE284 overwrite the shared GameData.battleMode with one byte
 * read from s.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;

/*
 * 登录同步（0x8010）中的附加字段，及其后的变化（0xE284）
 */
public class GameExtras {

	/* 同步包里：byte 战斗方式 */
	public static void readSync(String s){
		GameData.battleMode = BaseIO.readByte(s);
	}

	// 0xE284：byte 战斗方式
	public static void onPacketE284(String s){
		GameData.battleMode = BaseIO.readByte(s);
	}
}
