package valneRen.game.extra;

import scriptAPI.baseAPI.BaseIO;
import valneRen.game.DrawUtil;

/*
 * 0xE001..0xE00C：服务器推送的操作结果，只带结果与提示
 */
public class ExtraHandler {

	/* byte 结果（0 成功）, UTF 提示：关掉等待框，提示不空时显示；答结果 */
	public static byte readResult(String s){
		byte r = BaseIO.readByte(s);
		String msg = BaseIO.readUTF(s);
		DrawUtil.waiting = false;
		if(msg.length() > 0)
			DrawUtil.showTip(msg);
		return r;
	}

	// 0xE001：byte 结果, UTF 提示
	public static void onPacketE001(String s){
		readResult(s);
	}

	// 0xE002：byte 结果, UTF 提示
	public static void onPacketE002(String s){
		readResult(s);
	}

	// 0xE003：byte 结果, UTF 提示
	public static void onPacketE003(String s){
		readResult(s);
	}

	// 0xE004：byte 结果, UTF 提示
	public static void onPacketE004(String s){
		readResult(s);
	}

	// 0xE005：byte 结果, UTF 提示
	public static void onPacketE005(String s){
		readResult(s);
	}

	// 0xE007：byte 结果, UTF 提示
	public static void onPacketE007(String s){
		readResult(s);
	}

	// 0xE008：byte 结果, UTF 提示
	public static void onPacketE008(String s){
		readResult(s);
	}

	// 0xE009：byte 结果, UTF 提示
	public static void onPacketE009(String s){
		readResult(s);
	}

	// 0xE00A：byte 结果, UTF 提示
	public static void onPacketE00A(String s){
		readResult(s);
	}

	// 0xE00B：byte 结果, UTF 提示
	public static void onPacketE00B(String s){
		readResult(s);
	}

	// 0xE00C：byte 结果, UTF 提示
	public static void onPacketE00C(String s){
		readResult(s);
	}
}
