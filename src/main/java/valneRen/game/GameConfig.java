/*
 * Keeps this device's settings in static fields and saves part of them as numbered records in
 * named record stores. Writes go through BaseIO data streams and openRms / setRecord. Reads skip
 * BaseIO and load files/rms/<store>/<id> directly from app storage, so both sides depend on that
 * file layout. Notch margins and protocol texts are read lazily on first use, and the activity
 * skip list is read by load. The role and reward records are only written in this class.
 */
package valneRen.game;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.TextRes;

/*
 * 本机设置：游戏模式、显示方式、设置项、刘海边距、三份协议（正文、版本、是否已同意）、活动的“不再显示”、
 * 成就页的提示标志。要留下的内容存在记录集里（BaseIO.openRms / setRecord，每条记录一个文件）
 */
public class GameConfig {

	/**
	 * Record store names. Each one is also a directory name that readRecord looks under.
	 */
	private static final String NOTCH = "king_notchCtrl";
	private static final String PROTOCOLS = "king_protocol";
	private static final String SKIPS = "king_activitySkip";
	private static final String RECORDS = "king_roleRecord";
	private static final String REWARDS = "king_rewardState";

	/* 游戏模式：1 为跨服竞技场，0 为普通 */
	public static int mode;
	/* 屏高不小于 480 时用大屏布局（1）；战场格子的布局随之；美术风格 0 */
	public static int screenMode = BaseUtil.getScreenH() >= 480 ? 1 : 0;
	/**
	 * Copied once from screenMode when the class loads, so later changes to screenMode do not
	 * carry over to it.
	 */
	public static int layoutMode = screenMode;
	public static int styleMode;
	/* 设置项（下标由各页约定，0 为默认）；configBytes 是同一组字节 */
	public static byte[] settings = new byte[32];
	/**
	 * Both names refer to the same array object, not a copy, so writing through either one changes
	 * both.
	 */
	public static byte[] configBytes = settings;
	/* 账号中心 91 号请求送来的附加项 */
	public static String[] extraEntries = new String[0];
	/* 主界面两侧的面板是否展开 */
	public static boolean leftPanelShown;
	public static boolean rightPanelShown;

	/* 刘海边距：记录 1 为左、右，记录 2 为上、下，各一个 int */
	public static int leftMargin;
	public static int rightMargin;
	/**
	 * Top defaults to 5 until record 2 is read; the other margins default to 0.
	 */
	public static int topMargin = 5;
	public static int bottomMargin;
	/**
	 * Set at the start of reload, so a missing record is not looked up again on every margin call.
	 */
	private static boolean marginsRead;

	/* 用户协议、隐私协议、注销协议 */
	public static String userProtocolText;
	public static String privacyProtocolText;
	public static String deleteProtocolText;
	public static boolean userProtocolAgreed;
	public static boolean privacyProtocolAgreed;
	public static boolean deleteProtocolAgreed;
	private static final int[] protocolVersions = { -1, -1, -1 };

	/* 活动的“不再显示”：codes[i] 的活动 skipFlags[i] 为 true 时直接执行 */
	public static int count;
	public static short[] codes = new short[0];
	public static boolean[] skipFlags = new boolean[0];

	/* 成就页 */
	public static boolean tutorialActive;
	public static boolean effectsEnabled;
	public static boolean newAchievement;
	public static boolean newTitle;
	public static boolean achieveTip;
	public static boolean callTip;
	public static boolean spriteChanged;
	public static boolean redrawNeeded;
	public static int recordType;

	public static int getMode(){
		return mode;
	}

	public static boolean isCompactLayout(){
		// Layout 0 is the small-screen layout, chosen when the screen height is under 480.
		return screenMode == 0;
	}

	public static boolean isEffectEnabled(){
		return effectsEnabled;
	}

	public static void setPanels(boolean left, boolean right){
		leftPanelShown = left;
		rightPanelShown = right;
	}

	// ---------------- 刘海边距 ----------------

	/* 重读保存的边距；没有保存过的用默认值 */
	public static void reload(){
		marginsRead = true;
		byte[] side = readRecord(NOTCH, 1);
		if(side != null){
			BaseIO.openDis(side, NOTCH);
			leftMargin = BaseIO.readInt(NOTCH);
			rightMargin = BaseIO.readInt(NOTCH);
			BaseIO.closeDis(NOTCH);
		}
		// Each record is optional and read separately. For example, record 1 can set left and
		// right while top and bottom keep their defaults.
		byte[] vertical = readRecord(NOTCH, 2);
		if(vertical != null){
			BaseIO.openDis(vertical, NOTCH);
			topMargin = BaseIO.readInt(NOTCH);
			bottomMargin = BaseIO.readInt(NOTCH);
			BaseIO.closeDis(NOTCH);
		}
	}

	public static int marginLeft(){
		// Lazy load: whichever margin getter runs first calls reload. All later calls return the
		// cached fields.
		if(!marginsRead)
			reload();
		return leftMargin;
	}

	public static int marginRight(){
		if(!marginsRead)
			reload();
		return rightMargin;
	}

	public static int marginTop(){
		if(!marginsRead)
			reload();
		return topMargin;
	}

	public static int marginBottom(){
		if(!marginsRead)
			reload();
		return bottomMargin;
	}

	/* 战场界面的让边与主界面的边距相同 */
	public static int getLeftInset(){
		// Battle insets reuse the notch margins, so they share the same lazy reload.
		return marginLeft();
	}

	public static int getRightInset(){
		return marginRight();
	}

	public static int getTopInset(){
		return marginTop();
	}

	public static int getBottomInset(){
		return marginBottom();
	}

	// ---------------- 协议：记录 1..3 为 int 版本, boolean 已同意, 其余为 UTF-8 正文 ----------------

	public static int getUserProtocolVersion(){
		return protocolVersion(0);
	}

	public static int getPrivacyProtocolVersion(){
		return protocolVersion(1);
	}

	public static int getDeleteProtocolVersion(){
		return protocolVersion(2);
	}

	public static void loadUserProtocol(){
		loadProtocol(0);
	}

	public static void loadPrivacyProtocol(){
		loadProtocol(1);
	}

	public static void loadDeleteProtocol(){
		loadProtocol(2);
	}

	public static void saveUserProtocol(String text, int version, boolean agreed){
		saveProtocol(0, text, version, agreed);
	}

	public static void savePrivacyProtocol(String text, int version, boolean agreed){
		saveProtocol(1, text, version, agreed);
	}

	public static void saveDeleteProtocol(String text, int version, boolean agreed){
		saveProtocol(2, text, version, agreed);
	}

	public static String getUserProtocolText(){
		return userProtocolText;
	}

	/* 协议正文，{名} 换成 args 中的值 */
	public static String formatUserProtocol(String[][] args){
		// The text is loaded on first use. When no record was ever saved, it becomes the empty
		// string before formatting.
		if(userProtocolText == null)
			loadProtocol(0);
		return TextRes.format(userProtocolText, args);
	}

	public static String formatPrivacyProtocol(String[][] args){
		if(privacyProtocolText == null)
			loadProtocol(1);
		return TextRes.format(privacyProtocolText, args);
	}

	public static String formatDeleteProtocol(String[][] args){
		if(deleteProtocolText == null)
			loadProtocol(2);
		return TextRes.format(deleteProtocolText, args);
	}

	private static int protocolVersion(int i){
		// A negative version means this protocol has not been loaded yet. After one load, later
		// calls return the cached value even when no record existed.
		if(protocolVersions[i] < 0)
			loadProtocol(i);
		return protocolVersions[i];
	}

	/* 没有保存过的协议：版本 0，未同意，正文为空 */
	private static void loadProtocol(int i){
		// Protocol i is stored in record i + 1: 0 is user, 1 is privacy, 2 is delete.
		byte[] data = readRecord(PROTOCOLS, i + 1);
		int version = 0;
		boolean agreed = false;
		String text = "";
		if(data != null){
			BaseIO.openDis(data, PROTOCOLS);
			version = BaseIO.readInt(PROTOCOLS);
			agreed = BaseIO.readBoolean(PROTOCOLS);
			// The bytes that follow the int and boolean header are the body, which saveProtocol
			// wrote as UTF-8 text with no length prefix. The body therefore runs to the end of the
			// record.
			text = BaseUtil.toString(BaseIO.dis2ByteArray(PROTOCOLS));
			BaseIO.closeDis(PROTOCOLS);
		}
		setProtocol(i, text, version, agreed);
	}

	private static void saveProtocol(int i, String text, int version, boolean agreed){
		// The in-memory fields are updated first. The record is then built as a data-stream header
		// (int version, boolean agreed) followed by the raw text bytes.
		setProtocol(i, text, version, agreed);
		BaseIO.openDos(PROTOCOLS);
		BaseIO.writeInt(PROTOCOLS, version);
		BaseIO.writeBoolean(PROTOCOLS, agreed);
		byte[] head = BaseIO.dos2DataArray(PROTOCOLS);
		BaseIO.closeDos(PROTOCOLS);
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		// copyOf enlarges the header to the full length, and the body is copied in after it. A
		// header of h bytes and a body of b bytes give h + b bytes.
		byte[] data = Arrays.copyOf(head, head.length + body.length);
		System.arraycopy(body, 0, data, head.length, body.length);
		writeRecord(PROTOCOLS, i + 1, data);
	}

	private static void setProtocol(int i, String text, int version, boolean agreed){
		protocolVersions[i] = version;
		// Any index other than 0 or 1 is treated as the delete protocol.
		if(i == 0){
			userProtocolText = text;
			userProtocolAgreed = agreed;
		}else if(i == 1){
			privacyProtocolText = text;
			privacyProtocolAgreed = agreed;
		}else{
			deleteProtocolText = text;
			deleteProtocolAgreed = agreed;
		}
	}

	// ---------------- 活动“不再显示”：short 个数，每个 short 活动编号, boolean 不再显示 ----------------

	public static void load(){
		byte[] data = readRecord(SKIPS, 1);
		// Everything is reset before reading, so a missing record leaves an empty list rather than
		// the previous contents.
		count = 0;
		codes = new short[0];
		skipFlags = new boolean[0];
		if(data != null){
			BaseIO.openDis(data, SKIPS);
			// The stored count sizes both arrays. Each entry is a short code followed by its
			// boolean.
			count = BaseIO.readShort(SKIPS);
			codes = new short[count];
			skipFlags = new boolean[count];
			for(int i = 0; i < count; i++){
				codes[i] = BaseIO.readShort(SKIPS);
				skipFlags[i] = BaseIO.readBoolean(SKIPS);
			}
			BaseIO.closeDis(SKIPS);
		}
	}

	public static void save(boolean[] flags, int n, short[] list){
		// The caller's arrays are kept as given. Only their first n entries are written, so list
		// and flags must each hold at least n items.
		skipFlags = flags;
		count = n;
		codes = list;
		BaseIO.openDos(SKIPS);
		BaseIO.writeShort(SKIPS, n);
		for(int i = 0; i < n; i++){
			BaseIO.writeShort(SKIPS, list[i]);
			BaseIO.writeBoolean(SKIPS, flags[i]);
		}
		byte[] data = BaseIO.dos2DataArray(SKIPS);
		BaseIO.closeDos(SKIPS);
		writeRecord(SKIPS, 1, data);
	}

	// ---------------- 角色的领取记录 ----------------

	/* 记录 type + 1：long 角色, long 时间, boolean 标志 */
	public static void saveRecord(long roleId, long time, int type, boolean flag){
		BaseIO.openDos(RECORDS);
		BaseIO.writeLong(RECORDS, roleId);
		BaseIO.writeLong(RECORDS, time);
		BaseIO.writeBoolean(RECORDS, flag);
		byte[] data = BaseIO.dos2DataArray(RECORDS);
		BaseIO.closeDos(RECORDS);
		// Each type has its own record id (type 0 is record 1), so entries for different types are
		// stored separately.
		writeRecord(RECORDS, type + 1, data);
	}

	/* 记录 1：long 角色, long 时间, boolean 可领取, boolean 提示 */
	public static void saveRewardState(long roleId, long time, boolean canReceive, boolean hint){
		BaseIO.openDos(REWARDS);
		BaseIO.writeLong(REWARDS, roleId);
		BaseIO.writeLong(REWARDS, time);
		BaseIO.writeBoolean(REWARDS, canReceive);
		BaseIO.writeBoolean(REWARDS, hint);
		byte[] data = BaseIO.dos2DataArray(REWARDS);
		BaseIO.closeDos(REWARDS);
		// Always record 1 of its store, so only one reward state is kept.
		writeRecord(REWARDS, 1, data);
	}

	// ---------------- 记录集 ----------------

	private static void writeRecord(String name, int id, byte[] data){
		// The store is opened and closed around every single write.
		BaseIO.openRms(name);
		BaseIO.setRecord(name, id, data);
		BaseIO.closeRms(name);
	}

	/* BaseIO.setRecord 写下的记录（files/rms/记录集/编号）；没有时为 null */
	private static byte[] readRecord(String name, int id){
		// The record's path is rms/<store>/<id> under the app files directory. A missing file
		// returns null, and the callers keep their defaults.
		File f = new File(BaseExt.activity.getFilesDir(), "rms/" + name + "/" + id);
		try{
			return f.exists() ? Files.readAllBytes(f.toPath()) : null;
		}catch(IOException e){
			BaseUtil.println("rms " + name + ": " + e);
			return null;
		}
	}
}
