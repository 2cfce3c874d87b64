/*
 * freeTimes comes either from the login sync byte or from the last successful cultivation result.
 * A success also writes the new growth and loyalty into the matching group 0 general.
 */
package valneRen.gameHD;

import scriptAPI.baseAPI.BaseIO;
import valneRen.data.BuildData;
import valneRen.game.DrawUtil;

/*
 * 高清版的将领培养：今天剩下的免费培养次数（登录同步里带着），培养的结果（0x8275）
 */
public class GeneralCultivate {

	static byte freeTimes;

	public static void setSyncByte(byte b){
		freeTimes = b;
	}

	/* 0x8275 培养结果：byte 结果（0 为成功）, UTF 提示；成功时 long 将领, short 成长, short 忠诚, byte 剩余免费次数 */
	public static void onPacket8275(String s){
		byte result = BaseIO.readByte(s);
		String message = BaseIO.readUTF(s);
		if(result == 0){
			// The id is read even if the general is missing, so the following fields stay in
			// stream order.
			int i = BuildData.indexOf(0, BaseIO.readLong(s));
			// Both values are read before the index check for the same reason, to keep the stream
			// position.
			short growth = BaseIO.readShort(s), loyalty = BaseIO.readShort(s);
			if(i >= 0){
				BuildData.growths[0][i] = growth;
				BuildData.loyalties[0][i] = loyalty;
			}
			freeTimes = BaseIO.readByte(s);
		}
		DrawUtil.waiting = false;
		// An empty message shows no tip.
		if(message.length() > 0)
			DrawUtil.showTip(message);
	}
}
