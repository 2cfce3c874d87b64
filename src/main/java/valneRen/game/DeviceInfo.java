/*
 * Runs a five-tab info page. Opening a tab switches to status 88 and sends that tab's request, and
 * each tab reply stores its lines in lines[t]. The page shows lines only once the tab on screen
 * has its reply. rows keeps the ListStore list sized to the current lines and is called by both
 * update and draw. Action replies only show their tip, except 0x893A, which sets exitPending on
 * success; the three sync values are only stored here.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.TextRes;
import valneRen.game.GameWidgets.ListStore;

/*
 * 信息页（状态 STATUS）与几项界面状态。页有 0..4 五个页签：页签 t 的内容用请求 0x1930 + 2t 要，
 * 回应 0x8930 + 2t 送来；0x893A..0x893E 是页上操作的结果。登录同步里也带着本页的三个值
 */
public class DeviceInfo {

	public static final int STATUS = 88;
	static final String KEY = "deviceInfoList";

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
	/* 列表已按它布置的页签 */
	static int listTab = -1;

	/* 小屏：屏高不到 480 */
	public static boolean isSmallScreen(){
		return GameConfig.screenMode == 0;
	}

	/* 切到本页并打开页签 t */
	public static void open(int t){
		openPage(t);
	}

	/* 切到本页（活动页的捷径由此打开它）并打开页签 t，向服务器要它的内容 */
	public static void openPage(int t){
		PageMain.setStatus(STATUS, false);
		changeState(t);
		// Marks content as not yet arrived, so this tab's old lines stay hidden until its reply
		// comes.
		active = false;
		// Each tab has its own command: tab 2 sends 0x1934 with byte 2 and is answered by 0x8934.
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
		// A reply for a tab no longer on screen is stored but does not mark the page ready.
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

	// ---------------- 本页 ----------------

	/* 页签 i 的按钮：内容区顶上一排 */
	static short[] tabRect(int i){
		short[] f = ScreenLayout.frame;
		// The tab buttons split the frame width, less 20 pixels, evenly across five slots, each
		// button 4 pixels narrower than its slot.
		int w = (f[2] - 20) / lines.length;
		return new short[]{(short) (f[0] + 10 + i * w), (short) (f[4] + 5), (short) (w - 4), (short) (BasePaint.getFontHeight() + 16)};
	}

	/* 当前页签已到的行（未到为空）；页签或行数变了时重排列表 */
	static String[] rows(){
		String[] list = active ? lines[tab] : new String[0];
		// The list rectangle is rebuilt only when the tab changes, and it fills the frame below
		// the tab buttons.
		if(listTab != tab){
			short[] f = ScreenLayout.frame, t = tabRect(0);
			ListStore.create(KEY, new short[]{(short) (f[0] + 10), (short) (t[1] + t[3] + 5), (short) (f[2] - 20), (short) (f[4] + f[5] - t[1] - t[3] - 15)});
			listTab = tab;
		}
		// Entries are rebuilt whenever the count differs, such as when lines arrive and the list
		// goes from 0 to 12 rows.
		if(ListStore.size(KEY) != list.length){
			ListStore.clear(KEY);
			for(int i = 0; i < list.length; i++)
				ListStore.add(KEY, BasePaint.getFontHeight() + 20);
		}
		return list;
	}

	/* 状态 STATUS：关闭钮或返回键答 0（关掉本页），否则 -1；点页签换页签（重新要内容），点一行显示整行 */
	public static int update(){
		// While a DrawUtil dialog is open or busy, the page ignores input.
		if(DrawUtil.isOpen() || DrawUtil.isBusy())
			return -1;
		if(ScreenLayout.closeTapped()){
			return 0;
		}
		for(int i = 0; i < lines.length; i++){
			short[] t = tabRect(i);
			if(i != tab && BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, t[0], t[1], t[2], t[3])){
				BaseInput.clearState();
				// Tapping another tab reloads it from the server, even if its lines are already
				// stored.
				openPage(i);
				return -1;
			}
		}
		String[] list = rows();
		// A chosen row comes back as 10000 plus its index; any value outside the row range is
		// ignored.
		int r = ListStore.update(KEY, 3) - 10000;
		if(r >= 0 && r < list.length)
			DrawUtil.showMessage(list[r]);
		return -1;
	}

	/* 页签 1..5 与当前页签的行；内容未到时显示载入中 */
	public static void draw(){
		ScreenLayout.showText("信息");
		int fh = BasePaint.getFontHeight();
		for(int i = 0; i < lines.length; i++){
			short[] t = tabRect(i);
			String name = String.valueOf(i + 1);
			ScreenLayout.drawBox(t[0], t[1], t[2], t[3]);
			BasePaint.setColor(i == tab ? ScreenLayout.colors[0] : ScreenLayout.textColors[0]);
			BasePaint.drawString(name, t[0] + (t[2] - BasePaint.getStringWidth(name)) / 2, t[1] + (t[3] - fh) / 2, 0);
		}
		TaskPage.drawList(KEY, rows(), null, null);
		if(!active){
			short[] s = ListStore.state(KEY);
			BasePaint.setColor(ScreenLayout.textColors[0]);
			// The loading text is placed at the list's top-left corner.
			BasePaint.drawString(TextRes.get(2740, "di_提示信息加载中", null), s[0] + 10, s[1] + 10, 0);
		}
	}
}
