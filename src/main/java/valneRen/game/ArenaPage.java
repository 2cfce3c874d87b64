package valneRen.game;

import scriptAPI.baseAPI.BaseIO;

/*
 * 竞技场操作的回应（请求 0x1xxx 对回应 0x8xxx，如 0x1122 / 0x8122）。它们都只带结果与提示：
 * byte 结果（0 成功），UTF 提示（空为不提示）；提示用提示框显示。
 */
public class ArenaPage {

	static void readResult(String s) {
		BaseIO.readByte(s);
		String text = BaseIO.readUTF(s);
		if (text.length() > 0)
			DrawUtil.showTip(text);
	}

	/* 0x8120（子类型不为 0，PacketHandler 已读子类型）：byte 结果，UTF 提示 */
	public static void onPacket8120(String s) {
		readResult(s);
	}

	/* 0x8122：byte 结果，UTF 提示 */
	public static void onPacket8122(String s) {
		readResult(s);
	}

	/* 0x8124：byte 结果，UTF 提示 */
	public static void onPacket8124(String s) {
		readResult(s);
	}

	/* 0x8126：byte 结果，UTF 提示 */
	public static void onPacket8126(String s) {
		readResult(s);
	}

	/* 0x830F：byte 结果，UTF 提示 */
	public static void onPacket830F(String s) {
		readResult(s);
	}

	/* 0x8310（子类型 0，PacketHandler 已读子类型）：byte 结果，UTF 提示 */
	public static void onPacket8310(String s) {
		readResult(s);
	}

	/* 0x8400：byte 结果，UTF 提示 */
	public static void onPacket8400(String s) {
		readResult(s);
	}

	/* 0x8800：byte 结果，UTF 提示 */
	public static void onPacket8800(String s) {
		readResult(s);
	}

	/* 0x8802：byte 结果，UTF 提示 */
	public static void onPacket8802(String s) {
		readResult(s);
	}

	/* 0x8804：byte 结果，UTF 提示 */
	public static void onPacket8804(String s) {
		readResult(s);
	}

	/* 0x8806：byte 结果，UTF 提示 */
	public static void onPacket8806(String s) {
		readResult(s);
	}

	/* 0x8808：byte 结果，UTF 提示 */
	public static void onPacket8808(String s) {
		readResult(s);
	}

	/* 0x880D：byte 结果，UTF 提示 */
	public static void onPacket880D(String s) {
		readResult(s);
	}
}
