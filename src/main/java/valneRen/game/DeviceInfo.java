package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import valneRen.PageMain;
import valneRen.conn.NetSender;

/*
 * 信息页（状态 STATUS）与几项界面状态。页有 0..4 五个页签：页签 t 的内容用请求 0x1930 + 2t 要，
 * 回应 0x8930 + 2t 送来；0x893A..0x893E 是页上操作的结果。登录同步里也带着本页的三个值
 */
public class DeviceInfo {

	static final int STATUS = 88;

	/* 页签内容已到 */
	public static boolean active;
	/* 列表只显示筛选出的条目 */
	public static boolean filterEnabled;
	/* 从本页进了战斗：战斗结束时放掉地图与图片，再回到本页 */
	public static boolean exitPending;

	static int tab;
	static String[][] lines = new String[5][0];
	static byte syncByte;
	static short syncFirst;
	static short syncSecond;

	/* 小屏：屏高不到 480 */
	public static boolean isSmallScreen(){
		return GameConfig.screenMode == 0;
	}

	/* 切到本页并打开页签 t */
	public static void open(int t){
		PageMain.setStatus(STATUS, false);
		openPage(t);
	}

	/* 打开页签 t，向服务器要它的内容 */
	public static void openPage(int t){
		changeState(t);
		active = false;
		NetSender.send((short) (0x1930 + 2 * t), new byte[]{ (byte) t });
	}

	/* 只换页签，内容用已有的 */
	public static void changeState(int t){
		tab = t;
	}

	public static void setSyncByte(byte b){
		syncByte = b;
	}

	public static void setSyncFirstShort(short v){
		syncFirst = v;
	}

	public static void setSyncSecondShort(short v){
		syncSecond = v;
	}

	/* 页签内容：short 行数，每行 UTF */
	private static void readTab(int t, String s){
		String[] list = new String[BaseIO.readShort(s)];
		for(int i = 0; i < list.length; i++)
			list[i] = BaseIO.readUTF(s);
		lines[t] = list;
		if(t == tab)
			active = true;
	}

	/* 操作结果：byte 结果（0 为成功）, UTF 提示；返回结果 */
	private static byte readResult(String s){
		byte result = BaseIO.readByte(s);
		String message = BaseIO.readUTF(s);
		if(message.length() > 0)
			DrawUtil.showTip(message);
		return result;
	}

	public static void onPacket8930(String s){
		readTab(0, s);
	}

	public static void onPacket8932(String s){
		readTab(1, s);
	}

	public static void onPacket8934(String s){
		readTab(2, s);
	}

	public static void onPacket8936(String s){
		readTab(3, s);
	}

	public static void onPacket8938(String s){
		readTab(4, s);
	}

	/* 出战：成功时接着进战斗 */
	public static void onPacket893A(String s){
		if(readResult(s) == 0)
			exitPending = true;
	}

	public static void onPacket893B(String s){
		readResult(s);
	}

	public static void onPacket893C(String s){
		readResult(s);
	}

	public static void onPacket893D(String s){
		readResult(s);
	}

	public static void onPacket893E(String s){
		readResult(s);
	}
}
