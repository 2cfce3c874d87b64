/*
 * Shows the ItemFlags actions as rows of a ListStore list named war_list, with two text lines per
 * row. open saves where to return and lays out one row per action. updatePage closes back there,
 * or lays the list out again when the action count changes. draw paints the rows clipped to the
 * list area. update only refreshes hasWarning and needs no open page.
 */
package valneRen.gameHD;

import scriptAPI.baseAPI.BasePaint;
import valneRen.PageMain;
import valneRen.data.ItemFlags;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets.ListStore;
import valneRen.game.ScreenLayout;

/*
 * 战况（状态 93）：别人对自己的行动，即 ItemFlags 的行动表（名字、对方、种类、剩余时间）。
 * hasWarning：有还没到的行动。主界面每帧调 update 重算它，状态栏据此放警报动画；页面本身的输入是 updatePage。
 */
public class WarPage {

	public static final int STATUS = 93;
	/* 打开前的状态，关掉时回去 */
	static int returnStatus;
	static final String LIST = "war_list";

	public static boolean hasWarning;

	public static void update() {
		boolean warning = false;
		// Any action with time left sets the flag; with no actions it stays false.
		for (int i = 0; i < count(); i++) {
			if (ItemFlags.remainingItemTime(i) > 0L)
				warning = true;
		}
		hasWarning = warning;
	}

	static int count() {
		return ItemFlags.itemIds == null ? 0 : ItemFlags.itemIds.length;
	}

	/* 打开战况；top 为 true 时从第一行看起，否则留在上次选的行 */
	public static void open(boolean top) {
		// Reopening from status 93 keeps the earlier return status instead of pointing back at
		// this page.
		if (PageMain.getStatus() != STATUS)
			returnStatus = PageMain.getStatus();
		PageMain.setStatus(STATUS);
		layout(top);
	}

	static void layout(boolean top) {
		// Read before create rebuilds the list, so the row can be restored when top is false.
		int selected = ListStore.getSelected(LIST);
		short[] r = ScreenLayout.contentRect;
		ListStore.create(LIST, new short[]{(short) (r[0] + 10), (short) (r[4] + 10), (short) (r[2] - 40), (short) (r[5] - 20)});
		// Each row is two font lines plus 14, four more than the panel draw paints, which leaves a
		// gap between rows.
		for (int i = 0; i < count(); i++)
			ListStore.add(LIST, BasePaint.getFontHeight() * 2 + 14);
		if (!top && selected >= 0)
			ListStore.select(LIST, selected);
	}

	/* 状态 93：关闭钮回到打开前的页面；行动表变了就重排 */
	public static void updatePage() {
		if (ScreenLayout.getState() == 0) {
			ListStore.remove(LIST);
			PageMain.setStatus(returnStatus, false);
			return;
		}
		if (ListStore.size(LIST) != count())
			layout(false);
		ListStore.update(LIST, 3);
	}

	public static void draw() {
		ScreenLayout.showText("战况");
		short[] l = ListStore.state(LIST);
		int fh = BasePaint.getFontHeight();
		if (count() == 0) {
			BasePaint.setColor(ScreenLayout.textColors[0]);
			BasePaint.drawString("没有行动", l[0] + 10, l[1] + 10, 0);
			return;
		}
		ListStore.drawScrollBar(LIST, l[0] + l[2] + 5, l[1], l[3]);
		int[] clip = BasePaint.getClip();
		BasePaint.setClip(l[0], l[1], l[2], l[3]);
		for (int i = 0; i < count() && i < ListStore.size(LIST); i++) {
			int y = l[1] + ListStore.getItemY(LIST, i) - l[4];
			DrawUtil.drawPanel(i == ListStore.getSelected(LIST) ? 3 : 5, l[0], y, l[2], fh * 2 + 10);
			BasePaint.setColor(ScreenLayout.textColors[2]);
			BasePaint.drawString(ItemFlags.itemNames[i] + "  " + ItemFlags.itemAltNames[i], l[0] + 8, y + 4, 0);
			long left = ItemFlags.remainingItemTime(i);
			BasePaint.setColor(left > 0L ? 0xFF4040 : ScreenLayout.textColors[0]);
			// left is divided by 1000 before formatTime, so 65000 becomes 65.
			BasePaint.drawString(ItemFlags.getDescription(i) + "  " + (left > 0L ? DrawUtil.formatTime(left / 1000) : "已到"), l[0] + 8, y + 6 + fh, 0);
		}
		BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
	}
}
