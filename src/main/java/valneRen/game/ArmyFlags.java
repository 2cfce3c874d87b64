/*
 * Sends the troop and garrison page queries (0x1300, 0x1302) and the one-key action (0x1330), each
 * as one payload built on a named BaseIO stream. The handlers read the 0x83xx replies into static
 * fields. readList replaces the member arrays and the page numbers, then reloads the barracks list
 * through FiefArmyPanel. 0x8304 and 0x8316 fill lists of fief ids. 0x8308 stores the account state
 * that drawState paints. Most other replies only pass their result to ExtraHandler.readResult, and
 * a few also act on success.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import valneRen.conn.NetSender;
import valneRen.game.extra.ExtraHandler;

/*
 * 部队查询与账号状态。
 * 某城的部队 / 驻军按页查（sendArmyInfo 0x1300 / 0x8300，sendGarrisonInfo 0x1302 / 0x8302），结果供兵营页
 * （FiefArmyPanel 筛选 1）列出：部队 id、名字、等级、称号与该城的兵数；cityCode / cityName 为所查的城，
 * targetCityCode / targetCityName 为查找到的城（0x8305）。requestType 为发出查询的菜单（4 征兵，其他为驻防）。
 * 账号状态（0x8308）：角色名、是否受限账号（受限时设置菜单不给退出）、状态说明，由账号页的 drawState 画出。
 * 其余 0x83xx 回应是各操作的结果：byte 结果（0 成功）, UTF 提示
 */
public class ArmyFlags {

	public static long cityCode = -1L;
	public static String cityName = "";
	public static long targetCityCode = -1L;
	public static String targetCityName = "";
	public static int requestType;
	/* 状态 10 的城池页上驻军菜单被按下（ArmyPage 置 1） */
	public static int pointerFlag;

	/* 部队查询的结果：第 sliderWidth 页，共 sliderHeight 页 */
	public static long[] memberIds = new long[0];
	public static String[] names = new String[0];
	public static byte[] levels = new byte[0];
	public static String[] titles = new String[0];
	/**
	 * The page number and page count start at 1 and are overwritten by each list reply.
	 */
	public static int sliderWidth = 1;
	public static int sliderHeight = 1;
	public static int troopCount, troopLimit, troopExtra;
	/* 有部队驻扎的封地 */
	public static long[] filterIds = new long[0];

	/* 账号状态 */
	public static String name = "";
	/**
	 * Read by isLimited; set only by 0x8308.
	 */
	static boolean limited;
	static String stateText = "";

	/* 重新登录前清掉 */
	public static void reset(){
		// reset returns every field to its initial value, so data from the last login cannot show
		// through.
		cityCode = targetCityCode = -1L;
		cityName = targetCityName = "";
		requestType = 0;
		pointerFlag = 0;
		memberIds = new long[0];
		names = titles = new String[0];
		levels = new byte[0];
		filterIds = new long[0];
		sliderWidth = sliderHeight = 1;
		troopCount = troopLimit = troopExtra = 0;
		limited = false;
		stateText = "";
	}

	public static boolean isLimited(){
		return limited;
	}

	/* 账号页上的状态框 */
	public static void drawState(){
		short[] f = ScreenLayout.frame;
		// The box holds three text lines: the name on the first, and the state text wrapped over
		// the space below it.
		int lh = BasePaint.getFontHeight() + 8;
		int w = f[2] - 40, h = lh * 3 + 20;
		int x = f[0] + 20, y = f[4] + 20;
		ScreenLayout.drawBox(x, y, w, h);
		BasePaint.setColor(ScreenLayout.colors[0]);
		BasePaint.drawString(name, x + 10, y + 10, 0);
		BasePaint.setColor(ScreenLayout.colors[2]);
		BasePaint.drawStrRect(stateText, x + 10, y + 10 + lh, x + 10, y + 10 + lh, w - 20, h - 20 - lh, 4);
	}

	/* 某城的部队：long 城, UTF 城名, short 页；0x1300 */
	public static void sendArmyInfo(long city, String cityName, int page){
		send((short) 0x1300, "reqArmyInfo", city, cityName, page);
	}

	/* 某城的驻军：同上，0x1302 */
	public static void sendGarrisonInfo(long city, String cityName, int page){
		send((short) 0x1302, "reqGarrisonInfo", city, cityName, page);
	}

	/**
	 * The payload is long city, UTF city name (a null name is sent as empty), then short page,
	 * sent under the given command.
	 */
	static void send(short cmd, String dos, long city, String cityName, int page){
		BaseIO.openDos(dos);
		BaseIO.writeLong(dos, city);
		BaseIO.writeUTF(dos, cityName == null ? "" : cityName);
		BaseIO.writeShort(dos, page);
		byte[] data = BaseIO.dos2DataArray(dos);
		BaseIO.closeDos(dos);
		NetSender.send(cmd, data);
	}

	/* 一键操作（自动设置页）：long 对象（0 为全部）, UTF 参数, byte 种类；0x1330 */
	public static void sendRequest(long id, String text, byte kind){
		// The payload is long target, UTF text, then byte kind, on its own named stream closed
		// before sending.
		BaseIO.openDos("reqArmyAction");
		BaseIO.writeLong("reqArmyAction", id);
		BaseIO.writeUTF("reqArmyAction", text);
		BaseIO.writeByte("reqArmyAction", kind);
		byte[] data = BaseIO.dos2DataArray("reqArmyAction");
		BaseIO.closeDos("reqArmyAction");
		NetSender.send((short) 0x1330, data);
	}

	/* 部队 / 驻军的一页：long 城, UTF 城名, short 页, short 页数, int 兵数, int 上限, int 加成,
	 * short 条数, 每条 long id, UTF 名, byte 等级, UTF 称号（0x8300 的子类型字节已由 PacketHandler 读掉） */
	static void readList(String s){
		cityCode = BaseIO.readLong(s);
		cityName = BaseIO.readUTF(s);
		sliderWidth = BaseIO.readShort(s);
		sliderHeight = BaseIO.readShort(s);
		troopCount = BaseIO.readInt(s);
		troopLimit = BaseIO.readInt(s);
		troopExtra = BaseIO.readInt(s);
		// All rows are read into local arrays first, and the fields are swapped over afterwards.
		int n = BaseIO.readShort(s);
		long[] ids = new long[n];
		String[] ns = new String[n];
		byte[] lv = new byte[n];
		String[] ts = new String[n];
		for(int i = 0; i < n; i++){
			ids[i] = BaseIO.readLong(s);
			ns[i] = BaseIO.readUTF(s);
			lv[i] = BaseIO.readByte(s);
			ts[i] = BaseIO.readUTF(s);
		}
		names = ns;
		levels = lv;
		titles = ts;
		memberIds = ids;
		// The wait flag is cleared and the barracks list reloaded with mode 1; for 0x8304 the same
		// call uses mode 2.
		DrawUtil.waiting = false;
		FiefArmyPanel.loadList(FiefArmyPanel.menuType, 1);
	}

	public static void onPacket8300(String s){
		readList(s);
	}

	public static void onPacket8302(String s){
		readList(s);
	}

	/* 有部队的封地：short 个数, 每个 long 封地 */
	public static void onPacket8304(String s){
		// The short count sizes the array, and then that many longs are read.
		long[] ids = new long[BaseIO.readShort(s)];
		for(int i = 0; i < ids.length; i++)
			ids[i] = BaseIO.readLong(s);
		filterIds = ids;
		DrawUtil.waiting = false;
		FiefArmyPanel.loadList(FiefArmyPanel.menuType, 2);
	}

	/* 查找到的城：byte 结果, UTF 提示, 成功时 long 城, UTF 城名 */
	public static void onPacket8305(String s){
		// The city is read only when the result is 0, because a failed reply carries no city
		// fields.
		if(ExtraHandler.readResult(s) == 0){
			targetCityCode = BaseIO.readLong(s);
			targetCityName = BaseIO.readUTF(s);
		}
	}

	public static void onPacket8306(String s){
		ExtraHandler.readResult(s);
	}

	/* 账号状态：UTF 角色名, boolean 受限, UTF 说明 */
	public static void onPacket8308(String s){
		name = BaseIO.readUTF(s);
		limited = BaseIO.readBoolean(s);
		stateText = BaseIO.readUTF(s);
	}

	public static void onPacket830B(String s){
		ExtraHandler.readResult(s);
	}

	public static void onPacket830D(String s){
		ExtraHandler.readResult(s);
	}

	/* 出兵（TroopPage.sendTroops）：byte 结果, UTF 提示, 成功时 long 行军 */
	public static void onPacket8312(String s){
		// On success the march id is stored before TroopPage is notified, and TroopPage is
		// notified even on failure.
		if(ExtraHandler.readResult(s) == 0)
			MarchPage.marchId = BaseIO.readLong(s);
		TroopPage.onResult();
	}

	public static void onPacket8314(String s){
		ExtraHandler.readResult(s);
		TroopPage.onResult();
	}

	/* 可驱逐的封地：short 个数, 每个 long 封地 */
	public static void onPacket8316(String s){
		long[] ids = new long[BaseIO.readShort(s)];
		for(int i = 0; i < ids.length; i++)
			ids[i] = BaseIO.readLong(s);
		// The list of expellable fiefs goes straight into FiefListPage.
		FiefListPage.fiefIds = ids;
		DrawUtil.waiting = false;
	}

	public static void onPacket8318(String s){
		ExtraHandler.readResult(s);
	}

	public static void onPacket831B(String s){
		ExtraHandler.readResult(s);
	}

	/* 驱逐封地（FiefListPage.requestExpel）：结果；成功时从列表中去掉 */
	public static void onPacket8320(String s){
		// The expelled fief is removed from the list only on success.
		if(ExtraHandler.readResult(s) == 0)
			FiefListPage.removeExpelled();
	}

	/* 联盟驱逐（LeagueActions.send） */
	public static void onPacket8322(String s){
		ExtraHandler.readResult(s);
	}

	public static void onPacket8324(String s){
		ExtraHandler.readResult(s);
	}

	public static void onPacket8326(String s){
		ExtraHandler.readResult(s);
	}

	public static void onPacket832B(String s){
		ExtraHandler.readResult(s);
	}

	public static void onPacket832D(String s){
		ExtraHandler.readResult(s);
	}

	/* 一键操作（sendRequest） */
	public static void onPacket8330(String s){
		ExtraHandler.readResult(s);
	}

	public static void onPacket8332(String s){
		ExtraHandler.readResult(s);
	}

	public static void onPacket8334(String s){
		ExtraHandler.readResult(s);
	}

	public static void onPacket8335(String s){
		ExtraHandler.readResult(s);
	}

	public static void onPacket8336(String s){
		ExtraHandler.readResult(s);
	}

	/* 军事页的部队表（ArmyPanel.requestArmies 0x1340），内容见 ArmyPanel.readArmies */
	public static void onPacket8340(String s){
		ArmyPanel.readArmies(s);
	}

	public static void onPacket8342(String s){
		ExtraHandler.readResult(s);
	}

	public static void onPacket8344(String s){
		ExtraHandler.readResult(s);
	}

	public static void onPacket8346(String s){
		ExtraHandler.readResult(s);
	}
}
