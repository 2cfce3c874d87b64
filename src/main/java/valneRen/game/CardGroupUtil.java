/*
 * Keeps the client's view of card groups. `refresh` sends the tab, group, fief and centre point as
 * 0x1500, and the 0x8500 reply replaces the group, fief and member ids that the status-15 page
 * draws. A 0x8502 search reply fills six parallel arrays and sets `state` to 1, so `update` draws
 * the list and `getState` turns a tap into a pick (0) or a cancel (-100). Order and recall replies
 * trigger a new `refresh` only on result 0, and the many other replies just show their tip.
 * `showEvents` stores an event list for the confirm box, and `writeSetting` later writes that same
 * list into a caller's stream.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.conn.NetSender;
import valneRen.data.BuildData;
import valneRen.data.CityData;
import valneRen.data.FiefData;
import valneRen.game.GameWidgets.ListStore;

/*
 * 编组：地图页（状态 15）上的当前编组、所在封地与编组成员；按页查到的将领表（编号、名称、等级、数量、
 * 上限、状态）与它的面板（兵营页、战场）；关系页；自动设置里的事件表与确认框。
 * 请求 / 回应：0x1500 / 0x8500 编组，0x1502 / 0x8502 查找，0x1510 / 0x8510 命令，0x1512 / 0x8512 撤回，
 * 0x1520 / 0x8520 关系；其余回应只带结果与提示
 */
public class CardGroupUtil {

	/* 打开方式：0 召唤或驱逐，1 派遣 */
	public static byte mode;
	/* 0 列编组的驻军，其他列城中的驻军 */
	public static int listMode;
	/* 查找完后回到的筛选方式 */
	public static int returnType;
	/* 面板：1 打开，0 已选好或关闭，-100 取消 */
	public static int state;
	/**
	 * -1 means no group. `refresh` sends the value as it stands, and `drawPage` falls back to the
	 * fief when it is -1.
	 */
	public static long currentGroupId = -1L;
	public static long currentFiefId = -1L;
	/**
	 * Replaced as a whole by `onPacket8500`. `layoutPage` compares its length with the `ListStore`
	 * row count to decide when to rebuild the rows.
	 */
	public static long[] memberIds = new long[0];
	/* 查找结果：第 sliderWidth 页，共 sliderHeight 页 */
	public static int sliderWidth = 1;
	public static int sliderHeight = 1;
	/**
	 * Set only in `onPacket8502`, together with the five arrays below, so index i in every array
	 * describes the same entry. It stays null until the first reply arrives.
	 */
	public static long[] recruitIds;
	public static String[] names = new String[0];
	public static byte[] levels = new byte[0];
	public static int[] amounts = new int[0];
	public static int[] limits = new int[0];
	public static byte[] states = new byte[0];

	/**
	 * `refresh` records the tab it sent, so `open(groupId)`, `openFief` and a successful order or
	 * recall ask again for the same tab.
	 */
	private static int tab;
	private static int centerX;
	private static int centerY;
	/**
	 * Index into `names`, with -1 for no pick. Each new search result resets it.
	 */
	private static int selected = -1;
	private static String[] relations = new String[0];
	/* 自动设置的事件表（种类 100 山贼，101 忠诚）与确认框 */
	private static int eventKind;
	private static long[] eventIds = new long[0];
	private static String[] confirmLines;

	/* 打开前清掉上次的编组与选择 */
	public static void prepare(){
		// `currentFiefId` and `tab` are kept, so the next `refresh` still sends the previous fief
		// and tab.
		state = 0;
		selected = -1;
		currentGroupId = -1L;
		memberIds = new long[0];
	}

	/* 以 (x, y) 为中心打开页签 t */
	public static void open(int t, int x, int y){
		centerX = x;
		centerY = y;
		refresh(t);
	}

	public static void open(long groupId){
		currentGroupId = groupId;
		refresh(tab);
	}

	public static void openFief(long fiefId){
		currentFiefId = fiefId;
		refresh(tab);
	}

	/* 请求 0x1500：byte 页签, long 编组, long 封地, int x, int y */
	public static void refresh(int t){
		tab = t;
		// The named stream is opened, written, turned into bytes and closed before sending, and
		// every write must use the same name. For example, `refresh(1)` with no group sends 1,
		// -1L, the fief, x and y: 1+8+8+4+4 = 25 bytes.
		BaseIO.openDos("reqCardGroup");
		BaseIO.writeByte("reqCardGroup", t);
		BaseIO.writeLong("reqCardGroup", currentGroupId);
		BaseIO.writeLong("reqCardGroup", currentFiefId);
		BaseIO.writeInt("reqCardGroup", centerX);
		BaseIO.writeInt("reqCardGroup", centerY);
		byte[] data = BaseIO.dos2DataArray("reqCardGroup");
		BaseIO.closeDos("reqCardGroup");
		NetSender.send((short) 0x1500, data);
	}

	/* 查找城 cityName 中的将领，第 page 页：UTF 城名, short 页 */
	public static void sendFoundWindowMsg(String cityName, int page){
		BaseIO.openDos("reqFoundWindow");
		BaseIO.writeUTF("reqFoundWindow", cityName);
		BaseIO.writeShort("reqFoundWindow", page);
		byte[] data = BaseIO.dos2DataArray("reqFoundWindow");
		BaseIO.closeDos("reqFoundWindow");
		NetSender.send((short) 0x1502, data);
	}

	/* 命令：byte 方式（0 选中的部队，1 整支），long 目标, byte 命令 */
	public static void sendOrder(int kind, long targetId, int order){
		BaseIO.openDos("reqGroupOrder");
		BaseIO.writeByte("reqGroupOrder", kind);
		BaseIO.writeLong("reqGroupOrder", targetId);
		BaseIO.writeByte("reqGroupOrder", order);
		byte[] data = BaseIO.dos2DataArray("reqGroupOrder");
		BaseIO.closeDos("reqGroupOrder");
		NetSender.send((short) 0x1510, data);
	}

	/* 撤回：byte 方式, byte 个数, 每个 long 编号, boolean 全部 */
	public static void recall(int kind, long[] ids, boolean all){
		BaseIO.openDos("reqGroupRecall");
		BaseIO.writeByte("reqGroupRecall", kind);
		// The id count is written as one byte ahead of the ids, and the boolean `all` comes after
		// the last id.
		BaseIO.writeByte("reqGroupRecall", ids.length);
		for(int i = 0; i < ids.length; i++)
			BaseIO.writeLong("reqGroupRecall", ids[i]);
		BaseIO.writeBoolean("reqGroupRecall", all);
		byte[] data = BaseIO.dos2DataArray("reqGroupRecall");
		BaseIO.closeDos("reqGroupRecall");
		NetSender.send((short) 0x1512, data);
	}

	/* 编组：long 编组, long 封地, short 成员数, 每个 long 编号 */
	public static void onPacket8500(String s){
		currentGroupId = BaseIO.readLong(s);
		currentFiefId = BaseIO.readLong(s);
		// The short count sizes the array. `memberIds` is assigned only after every id is read.
		long[] ids = new long[BaseIO.readShort(s)];
		for(int i = 0; i < ids.length; i++)
			ids[i] = BaseIO.readLong(s);
		memberIds = ids;
	}

	/* 查找结果：short 页, short 页数, short 条数, 每条 long 编号, UTF 名称, byte 等级, int 数量, int 上限, byte 状态 */
	public static void onPacket8502(String s){
		// Going by the field comment, `sliderWidth` holds the current page and `sliderHeight` the
		// page count.
		sliderWidth = BaseIO.readShort(s);
		sliderHeight = BaseIO.readShort(s);
		int n = BaseIO.readShort(s);
		long[] ids = new long[n];
		String[] newNames = new String[n];
		byte[] newLevels = new byte[n];
		int[] newAmounts = new int[n];
		int[] newLimits = new int[n];
		byte[] newStates = new byte[n];
		for(int i = 0; i < n; i++){
			ids[i] = BaseIO.readLong(s);
			newNames[i] = BaseIO.readUTF(s);
			newLevels[i] = BaseIO.readByte(s);
			newAmounts[i] = BaseIO.readInt(s);
			newLimits[i] = BaseIO.readInt(s);
			newStates[i] = BaseIO.readByte(s);
		}
		// The fields are swapped in only after the whole reply is read, so a half-read list is
		// never drawn.
		names = newNames;
		levels = newLevels;
		amounts = newAmounts;
		limits = newLimits;
		states = newStates;
		recruitIds = ids;
		// A new list clears the old pick, and `state` 1 opens the battlefield list that `update`
		// and `getState` act on.
		selected = -1;
		state = 1;
	}

	/* 关系：short 行数，每行 UTF */
	public static void onPacket8520(String s){
		String[] list = new String[BaseIO.readShort(s)];
		for(int i = 0; i < list.length; i++)
			list[i] = BaseIO.readUTF(s);
		relations = list;
	}

	/* 只带结果的回应：byte 结果（0 为成功）, UTF 提示；有提示时显示 */
	private static byte readResult(String s){
		byte result = BaseIO.readByte(s);
		String message = BaseIO.readUTF(s);
		// An empty tip shows nothing, but the result byte is still returned to the caller.
		if(message.length() > 0)
			DrawUtil.showTip(message);
		return result;
	}

	/* 命令与撤回成功后重新要编组 */
	public static void onPacket8510(String s){
		// Only result 0 asks for the group again, using the last tab sent.
		if(readResult(s) == 0)
			refresh(tab);
	}

	public static void onPacket8512(String s){
		if(readResult(s) == 0)
			refresh(tab);
	}

	public static void onPacket8229(String s){
		readResult(s);
	}

	public static void onPacket8300(String s){
		readResult(s);
	}

	public static void onPacket8310(String s){
		readResult(s);
	}

	public static void onPacket831C(String s){
		readResult(s);
	}

	public static void onPacket8522(String s){
		readResult(s);
	}

	public static void onPacket8524(String s){
		readResult(s);
	}

	public static void onPacket8526(String s){
		readResult(s);
	}

	public static void onPacket8528(String s){
		readResult(s);
	}

	public static void onPacket852B(String s){
		readResult(s);
	}

	public static void onPacket852D(String s){
		readResult(s);
	}

	public static void onPacket8540(String s){
		readResult(s);
	}

	public static void onPacket8542(String s){
		readResult(s);
	}

	public static void onPacket8550(String s){
		readResult(s);
	}

	public static void onPacket8552(String s){
		readResult(s);
	}

	public static void onPacket8560(String s){
		readResult(s);
	}

	public static void onPacket8562(String s){
		readResult(s);
	}

	public static void onPacket8570(String s){
		readResult(s);
	}

	public static void onPacket8572(String s){
		readResult(s);
	}

	public static void onPacket8574(String s){
		readResult(s);
	}

	public static void onPacket8576(String s){
		readResult(s);
	}

	public static void onPacket9003(String s){
		readResult(s);
	}

	// ---------------- 面板 ----------------

	/* 屏幕中间三分之二大小的面板 {x, y, w, h} */
	private static int[] panelRect(){
		// Example: a 960×640 screen gives w 640 and h 426, placed at (160, 107).
		int w = BaseUtil.getScreenW() * 2 / 3;
		int h = BaseUtil.getScreenH() * 2 / 3;
		return new int[]{ (BaseUtil.getScreenW() - w) / 2, (BaseUtil.getScreenH() - h) / 2, w, h };
	}

	/* 面板上一行一条 */
	private static void drawLines(String[] lines, int mark){
		int[] r = panelRect();
		int lineH = BasePaint.getFontHeight() + 4;
		BasePaint.fillAlphaRect(0, 80, r[0], r[1], r[2], r[3]);
		// Rows that would pass the panel's bottom are skipped, with no scrolling. With a font
		// height of 20, lineH is 24, and a 426-high panel shows 17 rows, because 17×24=408 < 426
		// but 18×24=432 is not.
		for(int i = 0; i < lines.length && (i + 1) * lineH < r[3]; i++){
			// `mark` is the highlighted row, and -1 highlights none.
			if(i == mark)
				BasePaint.fillAlphaRect(0xffffff, 20, r[0] + 5, r[1] + 5 + i * lineH, r[2] - 10, lineH);
			BasePaint.setColor(0xffffff);
			BasePaint.drawString(lines[i], r[0] + 10, r[1] + 7 + i * lineH, 0);
		}
	}

	private static String[] entryLines(){
		String[] lines = new String[names.length];
		for(int i = 0; i < lines.length; i++)
			lines[i] = names[i] + "  " + levels[i] + "  " + amounts[i] + "/" + limits[i];
		return lines;
	}

	/* 点中的条目；点在面板外为 -2，没有点为 -1 */
	private static int touchedLine(int count){
		int[] r = panelRect();
		int lineH = BasePaint.getFontHeight() + 4;
		// Hit boxes use the same geometry as `drawLines`, but `count` is not capped by the panel
		// height. A row hit wins first. A release elsewhere on screen but outside the panel gives
		// -2. Anything else, including no release at all, gives -1.
		for(int i = 0; i < count; i++){
			if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, r[0] + 5, r[1] + 5 + i * lineH, r[2] - 10, lineH))
				return i;
		}
		if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())
				&& !BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, r[0], r[1], r[2], r[3]))
			return -2;
		return -1;
	}

	/* 兵营页上的将领表 */
	public static void paintGroup(){
		drawLines(entryLines(), selected);
	}

	/* 弹框之上再画选中的条目 */
	public static void paintGroupOverlay(){
		// Only the selected row is redrawn, at the panel's top row (mark 0), so it shows above a
		// dialog.
		if(selected >= 0 && selected < names.length)
			drawLines(new String[]{ entryLines()[selected] }, 0);
	}

	/* 战场上的将领表（画） */
	public static void update(){
		if(state == 1)
			drawLines(entryLines(), selected);
	}

	/* 战场上的将领表（输入）：点中一条为选好（0），点在外面或按返回为取消（-100） */
	public static int getState(){
		// When not open, the last outcome (0 or -100) keeps being returned until the next 0x8502
		// or `prepare`.
		if(state != 1)
			return state;
		int t = touchedLine(names.length);
		if(t >= 0){
			selected = t;
			state = 0;
			// The input state is cleared so the same release is not handled again by another
			// widget.
			BaseInput.clearState();
		}else if(t == -2 || BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT)){
			state = -100;
			BaseInput.clearState();
		}
		return state;
	}

	// ---------------- 编组页（状态 15） ----------------

	static final String PAGE_KEY = "cardGroupList";
	/* 页签 0 编组的成员，1 所在城池的（按请求 0x1500 的页签） */
	static final String[] PAGE_TABS = {"编组", "城池"};

	/* 页签 i 的按钮：内容区顶上一排 */
	static short[] pageTabRect(int i){
		short[] f = ScreenLayout.frame;
		// The tabs share the frame width equally. For example, f[2]=600 gives w=290, so the tabs
		// start at f[0]+10 and f[0]+300 and are 286 wide each. f[4] serves as the content top.
		int w = (f[2] - 20) / PAGE_TABS.length;
		return new short[]{(short) (f[0] + 10 + i * w), (short) (f[4] + 5), (short) (w - 4), (short) (BasePaint.getFontHeight() + 16)};
	}

	/* 封地名或城名（主界面在状态 9 时把封地当作编组），不认识的编号照写编号 */
	static String placeName(long id){
		int f = FiefData.indexOf(id);
		// Looks in the fief table first, then in the city names, and finally shows the id itself
		// as text.
		String name = f >= 0 && f < FiefData.names.length ? FiefData.names[f] : CityData.getName(id);
		return name == null || name.length() == 0 ? String.valueOf(id) : name;
	}

	/* 成员：将领表里的名字与等级，不在表里的照写编号 */
	static String memberName(long id){
		int k = BuildData.indexOf(0, id);
		// Looks the member up in `BuildData` kind 0.
		return k >= 0 && k < BuildData.names[0].length ? BuildData.names[0][k] + "  " + BuildData.levels[0][k] : String.valueOf(id);
	}

	/* 成员表放在页签与一行编组/封地之下，行数跟上 memberIds */
	static void layoutPage(){
		// A third state value of 0 is taken as "list not created yet", so the list is created
		// once, below the tabs and the place-name line.
		if(ListStore.state(PAGE_KEY)[2] == 0){
			short[] f = ScreenLayout.frame, t = pageTabRect(0);
			int top = t[1] + t[3] + BasePaint.getFontHeight() + 15;
			ListStore.create(PAGE_KEY, new short[]{(short) (f[0] + 10), (short) top, (short) (f[2] - 20), (short) (f[4] + f[5] - top - 10)});
		}
		// Rows are rebuilt only when the count changes, so a different set of the same size keeps
		// its old row layout.
		if(ListStore.size(PAGE_KEY) != memberIds.length){
			ListStore.clear(PAGE_KEY);
			for(int i = 0; i < memberIds.length; i++)
				ListStore.add(PAGE_KEY, BasePaint.getFontHeight() + 20);
		}
	}

	/* 关闭钮或返回键答 0（关掉本页），否则 -1；点另一个页签按它重新要编组 */
	public static int updatePage(){
		// While a dialog is open or busy, input goes to the dialog.
		if(DrawUtil.isOpen() || DrawUtil.isBusy())
			return -1;
		if(ScreenLayout.closeTapped()){
			return 0;
		}
		for(int i = 0; i < PAGE_TABS.length; i++){
			short[] t = pageTabRect(i);
			// Tapping the tab that is already shown does nothing.
			if(i != tab && BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, t[0], t[1], t[2], t[3])){
				BaseInput.clearState();
				refresh(i);
				return -1;
			}
		}
		layoutPage();
		ListStore.update(PAGE_KEY, 3);
		return -1;
	}

	/* 页签、当前编组（页签 0）或所在封地、成员表 */
	public static void drawPage(){
		// The header always shows the first tab's title.
		ScreenLayout.showText(PAGE_TABS[0]);
		layoutPage();
		int fh = BasePaint.getFontHeight();
		for(int i = 0; i < PAGE_TABS.length; i++){
			short[] t = pageTabRect(i);
			ScreenLayout.drawBox(t[0], t[1], t[2], t[3]);
			BasePaint.setColor(i == tab ? ScreenLayout.colors[0] : ScreenLayout.textColors[0]);
			BasePaint.drawString(PAGE_TABS[i], t[0] + (t[2] - BasePaint.getStringWidth(PAGE_TABS[i])) / 2, t[1] + (t[3] - fh) / 2, 0);
		}
		// Tab 0 with a known group shows the group's place; otherwise the fief is shown.
		long id = tab == 0 && currentGroupId != -1L ? currentGroupId : currentFiefId;
		short[] t = pageTabRect(0);
		BasePaint.setColor(ScreenLayout.textColors[1]);
		if(id != -1L)
			BasePaint.drawString(placeName(id), t[0], t[1] + t[3] + 5, 0);
		// This local array hides the `names` field and is built from `memberIds`.
		String[] names = new String[memberIds.length];
		for(int i = 0; i < names.length; i++)
			names[i] = memberName(memberIds[i]);
		TaskPage.drawList(PAGE_KEY, names, null, null);
	}

	// ---------------- 关系页 ----------------

	public static void init(){
		// The old lines are cleared before request 0x1520 (a single byte 0), and `onPacket8520`
		// fills them in.
		relations = new String[0];
		NetSender.send((short) 0x1520, new byte[]{ 0 });
	}

	/* 打开时 -1，点在面板外或按返回时关闭（0） */
	public static int run(){
		// `touchedLine(0)` checks no rows, so only a release outside the panel (or the right soft
		// key) closes the page.
		if(touchedLine(0) == -2 || BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT)){
			BaseInput.clearState();
			return 0;
		}
		return -1;
	}

	public static void drawPopup(){
		drawLines(relations, -1);
	}

	// ---------------- 自动设置的事件 ----------------

	/* 种类 kind 的事件表与它的数字：次数, 总数, 间隔（毫秒）, 方式；打开确认框 */
	public static void showEvents(long[] ids, int kind, int times, int total, long delay, byte type){
		eventKind = kind;
		eventIds = ids == null ? new long[0] : ids;
		// The confirm box has four lines: event count, times/total, delay in whole seconds (2500
		// ms shows "2"), and type.
		confirmLines = new String[]{ eventIds.length + "", times + "/" + total, delay / 1000 + "", type + "" };
	}

	/* 确认框：打开时 -1，确定 100，返回 0 */
	public static int updateConfirm(){
		// A null box means nothing is open, and 0 is returned at once, the same as cancel.
		if(confirmLines == null)
			return 0;
		drawLines(confirmLines, -1);
		int[] r = panelRect();
		int bw = BaseRes.getResWidth(2570, 0);
		int bh = BaseRes.getResHeight(2570, 0);
		int by = r[1] + r[3] - bh - 5;
		BaseRes.drawPng(2570, r[0] + 10, by, 0);
		BaseRes.drawPng(2547, r[0] + r[2] - 10 - BaseRes.getResWidth(2547, 0), by, 0);
		int result = -1;
		// The left image or the fire key confirms (100). The right image or the right soft key
		// cancels (0).
		if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, r[0] + 10, by, bw, bh) || BaseInput.isSingleKeyPressed(BaseInput.KEY_FIRE)){
			result = 100;
		}else if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, r[0] + r[2] - 10 - BaseRes.getResWidth(2547, 0), by,
				BaseRes.getResWidth(2547, 0), BaseRes.getResHeight(2547, 0)) || BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT)){
			result = 0;
		}
		if(result >= 0){
			// Clearing `confirmLines` closes the box, so the next call returns 0.
			confirmLines = null;
			BaseInput.clearState();
		}
		return result;
	}

	/* 设置 8（山贼）、10（忠诚）的内容：byte 种类, byte 事件数, 每个 long 编号, byte 开关 */
	public static void writeSetting(String stream, byte status){
		// Writes the kind and ids from the last `showEvents`, so that call must come first. The
		// kind and the id count are each written as one byte.
		BaseIO.writeByte(stream, eventKind);
		BaseIO.writeByte(stream, eventIds.length);
		for(int i = 0; i < eventIds.length; i++)
			BaseIO.writeLong(stream, eventIds[i]);
		BaseIO.writeByte(stream, status);
	}
}
