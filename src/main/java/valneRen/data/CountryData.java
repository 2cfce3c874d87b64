/*
 * Holds the country name table and the player's legion, and forwards window drawing, panel state
 * and menu calls to ScreenLayout. After each draw, load or panel-rect call, sync copies
 * ScreenLayout's current sizes into buttonY, titleHeight, tabHeight and textPadding. Those fields
 * therefore reflect the most recent such call. The static initializer fills them once when the
 * class loads.
 */
package valneRen.data;

import scriptAPI.baseAPI.BaseIO;
import valneRen.game.ScreenLayout;

/*
 * 国家与军团：国家名表、玩家所在军团、角色名（由 PlayerData3 写入）。
 * 另有各页面用的标准窗口，交给 ScreenLayout：panelRect、bounds、viewRect、buttonArea 是它的窗口数组
 * {x, y, 宽, 高, 内容区顶, 内容区高}，buttonY 等尺寸在每次画窗口或取窗口时取自 ScreenLayout。
 */
public class CountryData {

	public static byte[] countryIds = new byte[0];
	public static String[] countryNames = new String[0];
	public static long legionId = -1L;
	public static String legionName = "";
	public static String roleName = "";

	public static final short[] panelRect = ScreenLayout.panelRect;
	public static final short[] bounds = ScreenLayout.bounds;
	/**
	 * viewRect and buttonArea both hold the ScreenLayout.frame array itself, so a change seen
	 * through one shows through the other.
	 */
	public static final short[] viewRect = ScreenLayout.frame;
	public static final short[] buttonArea = ScreenLayout.frame;
	public static final int[] textColors = ScreenLayout.textColors;
	public static final int[][] layoutSizes = ScreenLayout.screenSizes;
	public static int buttonY, titleHeight, tabHeight, textPadding;
	public static int selectIndex;
	public static boolean textInputOpen;
	public static boolean needRedraw;

	static {
		// Gives the size fields values before any window has been drawn.
		sync();
	}

	/* 同步包：long 军团 id（-1 为未加入），UTF 军团名 */
	public static void readSync(String s) {
		legionId = BaseIO.readLong(s);
		legionName = BaseIO.readUTF(s);
	}

	/* 0x800A：国家表，byte 数量，每项 byte id，UTF 名 */
	public static void onPacket800A(String s) {
		int n = BaseIO.readByte(s);
		// Each table packet replaces both arrays at once, so ids and names stay parallel.
		countryIds = new byte[n];
		countryNames = new String[n];
		for (int i = 0; i < n; i++) {
			countryIds[i] = BaseIO.readByte(s);
			countryNames[i] = BaseIO.readUTF(s);
		}
	}

	/* 角色信息回应的末尾：国家表，同 0x800A */
	public static void parse(String s) {
		onPacket800A(s);
	}

	public static String getName(int id) {
		// Linear search by id. An unknown id gives an empty name.
		for (int i = 0; i < countryIds.length; i++) {
			if (countryIds[i] == id) {
				return countryNames[i];
			}
		}
		return "";
	}

	public static String nameOf(int id) {
		return getName(id);
	}

	/* 玩家所在国家的名字 */
	public static String current() {
		return getName(PlayerData3.countryId);
	}

	// ---------------- 标准窗口 ----------------

	static void sync() {
		buttonY = ScreenLayout.buttonY;
		titleHeight = ScreenLayout.titleHeight;
		// tabHeight is taken from ScreenLayout.gapX and textPadding from ScreenLayout.lineGap.
		tabHeight = ScreenLayout.gapX;
		textPadding = ScreenLayout.lineGap;
	}

	public static void drawTitle(short titleId) {
		ScreenLayout.drawTitle(titleId);
		sync();
	}

	public static void drawPanel(short titleId) {
		ScreenLayout.drawPanel(titleId);
		sync();
	}

	public static void load(short titleId) {
		ScreenLayout.loadLayout(titleId);
		sync();
	}

	public static void drawBackground() {
		ScreenLayout.paintBackground();
		sync();
	}

	public static void dimBackground() {
		// Unlike the other drawing calls, this one does not run sync.
		ScreenLayout.drawBackground();
	}

	/* 整个窗口 {x, y, 宽, 高} */
	public static short[] getPanelRect() {
		// sync runs before the rectangle is fetched, so the size fields match the window that is
		// returned.
		sync();
		return ScreenLayout.getPanelRect();
	}

	/* 窗口的 {宽, 高} */
	public static short[] getPanelSize() {
		short[] r = getPanelRect();
		// Takes width and height, which are entries 2 and 3 of {x, y, width, height}.
		return new short[] { r[2], r[3] };
	}

	public static int layoutIndex() {
		return ScreenLayout.sizeIndex();
	}

	/* 按下关闭钮并在钮内松开为 0，否则为 1 */
	public static int getPanelState() {
		return ScreenLayout.getState();
	}

	/**
	 * checkState and checkActive return the same ScreenLayout.getState value as getPanelState.
	 */
	public static int checkState() {
		return ScreenLayout.getState();
	}

	public static int checkActive() {
		return ScreenLayout.getState();
	}

	/* 弹出按钮菜单：textIds 为按钮图片，keys 为按钮名，texts 为按钮上的文字 */
	public static void showMenu(short[] textIds, String[] keys, String[] texts) {
		// The selection goes back to the first button every time a menu opens.
		selectIndex = 0;
		ScreenLayout.showMenu(textIds, keys, texts);
	}

	/* 按钮名加状态位：1 按住，2 选定（菜单随之关闭）；无为 "" */
	public static String getMenuResult() {
		return ScreenLayout.getPressedButton();
	}
}
