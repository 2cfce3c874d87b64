/*
 * Shows one list row per fief, with the fief's name, its reserve troops and how much of its
 * recruit queue is in use. The rows live in a ListStore list under LIST. layout builds it, update
 * rebuilds it whenever the fief count no longer matches, and draw reads its position and scroll
 * offset back through ListStore.state. When ScreenLayout reports state 0, update clears shown,
 * removes the list and invokes the return.
 */
package valneRen.gameHD;

import scriptAPI.baseAPI.BasePaint;
import valneRen.PageMain;
import valneRen.data.FiefData;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets.ListStore;
import valneRen.game.ScreenLayout;

/*
 * 兵力一览：在军队页（状态 12，由打开它的一方设置）上打开的框，列出每块封地的名字、驻军总数与进行中的征兵队列。
 * 开着时（shown）状态 12 的输入与绘制归它；关掉回到打开前的页面。
 */
public class ArmyHelperDialog {

	static final String LIST = "armyhelper_fiefs";

	public static boolean shown;

	static int count() {
		return FiefData.fiefIds.length;
	}

	public static void open() {
		shown = true;
		layout();
	}

	static void layout() {
		short[] r = ScreenLayout.contentRect;
		// Rect is {x, y, w, h} taken from contentRect indices 0, 4, 2 and 5. It is inset 10 at
		// left and top and made 40 narrower so the scroll bar drawn at x + w + 5 fits. Each row is
		// two font lines plus 14, and draw paints panels two lines plus 10, so a 4 px gap remains
		// between rows.
		ListStore.create(LIST, new short[]{(short) (r[0] + 10), (short) (r[4] + 10), (short) (r[2] - 40), (short) (r[5] - 20)});
		for (int i = 0; i < count(); i++)
			ListStore.add(LIST, BasePaint.getFontHeight() * 2 + 14);
	}

	public static void update() {
		if (ScreenLayout.getState() == 0) {
			shown = false;
			ListStore.remove(LIST);
			PageMain.invokeReturn();
			return;
		}
		// The fief count can change while the dialog is open, and the rows must match it before
		// ListStore handles input.
		if (ListStore.size(LIST) != count())
			layout();
		// The tap result is ignored because rows here are display only.
		ListStore.update(LIST, 3);
	}

	public static void draw() {
		ScreenLayout.showText("兵力");
		short[] l = ListStore.state(LIST);
		int fh = BasePaint.getFontHeight();
		ListStore.drawScrollBar(LIST, l[0] + l[2] + 5, l[1], l[3]);
		int[] clip = BasePaint.getClip();
		BasePaint.setClip(l[0], l[1], l[2], l[3]);
		for (int f = 0; f < count() && f < ListStore.size(LIST); f++) {
			// Row y is the list top plus the item offset minus the scroll offset l[4]. Rows
			// scrolled out of view are cut off by the clip.
			int y = l[1] + ListStore.getItemY(LIST, f) - l[4];
			DrawUtil.drawPanel(f == ListStore.getSelected(LIST) ? 3 : 5, l[0], y, l[2], fh * 2 + 10);
			BasePaint.setColor(ScreenLayout.textColors[2]);
			// names may be shorter than fiefIds, and such rows get a blank name.
			BasePaint.drawString(f < FiefData.names.length ? FiefData.names[f] : "", l[0] + 8, y + 4, 0);
			BasePaint.setColor(ScreenLayout.textColors[0]);
			BasePaint.drawString("驻军 " + FiefData.getReserveTroops(f) + "    征兵队列 " + FiefData.getRecruitQueueUsed(f), l[0] + 8, y + 6 + fh, 0);
		}
		// Restores the clip saved before the loop so that later drawing is not confined to the
		// list.
		BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
	}
}
