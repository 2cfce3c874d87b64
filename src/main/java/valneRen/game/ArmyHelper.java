/*
 * Turns server system messages into on-screen feedback. The sync announcement shows as a tip only
 * when it differs from the last one seen. Broadcast and notice packets are each parsed from their
 * own named stream, which is closed before anything is displayed. The four result packets all hand
 * their stream name to ExtraHandler.readResult.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import valneRen.game.extra.ExtraHandler;

/*
 * 服务器的系统消息：同步包里的公告（setSyncText，有变化时提示一次），广播（0x8008）与通知（0x800D，整个包交来），
 * 以及 0x8010、0x8012、0x8190、0x8192 的操作结果：byte 结果（0 成功）, UTF 提示
 */
public class ArmyHelper {

	static String syncText = "";

	public static void setSyncText(String text){
		if(text != null && text.length() > 0 && !text.equals(syncText))
			DrawUtil.showTip(text);
		// A null text is stored as empty, so the equals check on the next call never sees null. An
		// empty text clears the memory, so an announcement that comes back after a gap is shown
		// again.
		syncText = text == null ? "" : text;
	}

	/* 0x8008 广播：UTF 文字，以提示显示 */
	public static void onPacket8008(byte[] data){
		BaseIO.openDis(data, "sysBroadcast");
		String text = BaseIO.readUTF("sysBroadcast");
		BaseIO.closeDis("sysBroadcast");
		// An empty broadcast is read and dropped without showing a tip.
		if(text.length() > 0)
			DrawUtil.showTip(text);
	}

	/* 0x800D 通知：byte 种类（1 要确认，其他只提示）, UTF 文字 */
	public static void onPacket800D(byte[] data){
		BaseIO.openDis(data, "sysNotice");
		byte kind = BaseIO.readByte("sysNotice");
		String text = BaseIO.readUTF("sysNotice");
		BaseIO.closeDis("sysNotice");
		if(kind == 1)
			DrawUtil.showMessage(text);
		else
			DrawUtil.showTip(text);
	}

	public static void onPacket8010(String s){
		ExtraHandler.readResult(s);
	}

	public static void onPacket8012(String s){
		ExtraHandler.readResult(s);
	}

	public static void onPacket8190(String s){
		ExtraHandler.readResult(s);
	}

	public static void onPacket8192(String s){
		ExtraHandler.readResult(s);
	}
}
