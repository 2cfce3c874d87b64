/*
 * Shares state 81 with EventPage and drives AchieveTaskPage's award view. open resets
 * AchieveTaskPage's view fields and tab layout and requests data when loadable. update forwards
 * ticks and input to it and closes the page when handleInput answers 0. dirty is consumed once, on
 * the next update, as a CountryData.needRedraw request. drawItem paints one reward cell from an
 * item id or a negative resource id.
 */
package valneRen.gameHD;

import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import valneRen.PageMain;
import valneRen.data.CountryData;
import valneRen.data.ItemText;
import valneRen.game.AchieveTaskPage;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets.TabStore;
import valneRen.game.MissionPage;

/*
 * 奖励页（状态 81，由打开它的一方设置）：活动与任务奖励的列表和详情。内容、请求与操作都是 AchieveTaskPage 的，
 * 这里负责打开、每帧的更新与绘制，以及奖励物品格子的画法（关卡页也用）。
 * AchieveTaskPage 换了数据时置 dirty，下一帧重新排版。
 */
public class CollectPage {

	/* 物品格子的边长（格子间隔 58） */
	static final int CELL = 54;

	public static boolean dirty;

	/* 打开奖励列表：没有数据（或上次已读完）时要数据 */
	public static void open() {
		// Clearing EventPage.active hands state 81 to this page instead of the activity list.
		EventPage.active = false;
		// Every mode and return field goes back to 0 so that nothing from an earlier visit carries
		// over.
		AchieveTaskPage.viewMode = 0;
		AchieveTaskPage.subMode = 0;
		AchieveTaskPage.subState = 0;
		AchieveTaskPage.touchState = 0;
		AchieveTaskPage.returnType = 0;
		AchieveTaskPage.initLayout();
		MissionPage.layoutTabs();
		if (AchieveTaskPage.isLoadable())
			AchieveTaskPage.release_sendInit();
		dirty = true;
	}

	public static void openList() {
		open();
	}

	/* 打开并看编号为 key 的奖励（在哪一栏里就翻到哪一栏）；列表里没有它时只打开列表 */
	public static void open(long key) {
		open();
		long[][] ids = AchieveTaskPage.awardIds;
		// awardIds has one row per tab and is null before any data, in which case the loop does
		// nothing. The first tab holding the key wins.
		for (int t = 0; ids != null && t < ids.length; t++) {
			int i = AchieveTaskPage.findAwardIndex(t, key);
			if (i >= 0) {
				AchieveTaskPage.curMenu = (byte) t;
				TabStore.select("menu", t);
				AchieveTaskPage.taskCursor = i;
				// Requests the selected award, with the cursor already set to its row.
				AchieveTaskPage.requestSelected();
				return;
			}
		}
	}

	/* 状态 81：AchieveTaskPage 的输入；它答 0 时回到打开前的页面 */
	public static void update() {
		// The flag is turned into a single redraw request and cleared at once, so the request is
		// not repeated every frame.
		if (dirty) {
			dirty = false;
			CountryData.needRedraw = true;
		}
		AchieveTaskPage.tick();
		if (AchieveTaskPage.handleInput() == 0)
			PageMain.CloseReturn();
	}

	public static void draw() {
		AchieveTaskPage.draw();
	}

	/* 奖励物品格子：道具 id 画图标，负的 id 为资源（铜钱、白银 ... 见 DrawUtil.descriptionNames）画名字；右下角是数量 */
	public static void drawItem(short id, int count, int x, int y) {
		DrawUtil.drawPanel(4, x, y, CELL, CELL);
		int fh = BasePaint.getFontHeight();
		if (id >= 0) {
			short icon = ItemText.getIcon(id);
			if (icon > 0)
				BaseRes.drawPng(icon, x + (CELL - BaseRes.getResWidth(icon, 0)) / 2, y + (CELL - BaseRes.getResHeight(icon, 0)) / 2, 0);
		} else if (-id - 1 < DrawUtil.descriptionNames.length) {
			String name = DrawUtil.descriptionNames[-id - 1];
			BasePaint.setColor(0xF9FF37);
			// The name is centred horizontally and sits 6 px above the vertical centre, which
			// leaves room for the count at the bottom.
			BasePaint.drawString(name, x + (CELL - BasePaint.getStringWidth(name)) / 2, y + (CELL - fh) / 2 - 6, 0);
		}
		String n = "" + count;
		BasePaint.setColor(0xFFFFFF);
		// The count is right-aligned 3 px inside the cell and 2 px above its bottom edge.
		BasePaint.drawString(n, x + CELL - 3 - BasePaint.getStringWidth(n), y + CELL - fh - 2, 0);
	}
}
