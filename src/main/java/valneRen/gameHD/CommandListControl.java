/*
 * Lists the player's generals from BuildData group 0 in a ListStore list and shows a general's
 * description when a row is tapped. The single bottom button sets extending. While extending is
 * set, update goes only to updateExtend and draw only to GeneralExtend.render, until the panel is
 * closed. Outside the panel, update checks the button, then the close state, then the list, and
 * each of the first two ends the frame. open sends ArmyPanel.requestGenerals(0) every time.
 */
package valneRen.gameHD;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import valneRen.PageMain;
import valneRen.data.ArmyData;
import valneRen.data.BuildData;
import valneRen.data.PlayerData3;
import valneRen.game.ArmyPanel;
import valneRen.game.DrawUtil;
import valneRen.game.GeneralExtend;
import valneRen.game.PopupPage;
import valneRen.game.GameWidgets.ListStore;
import valneRen.game.ScreenLayout;
import valneRen.gameHD.ArenaPages.ArenaPageUtil;

/*
 * 将领一览（状态 94）：自己的将领（BuildData 组 0）的名字、等级、战力与带兵数；点一行看这名将领的说明。
 * 打开时向服务器要将领表（0x1140 组 0），表随服务器的将领消息更新。
 * 底行的按钮打开将领扩容面板（GeneralExtend）：选付费方式，确定扩充一格（0x6288），上限随状态同步升高
 */
public class CommandListControl {

	public static final int STATUS = 94;
	/* 打开前的状态，关掉时回去 */
	static int returnStatus;
	static final String LIST = "cmdlist_generals";
	static final String[] BUTTONS = {"扩充上限"};
	/* 扩容面板开着（输入归它），扩充一格的黄金（本机服务器的价），上限的上限，扩充所需的等级 */
	static boolean extending;
	static final int EXTEND_GOLD = 50, EXTEND_MAX = 100, EXTEND_LEVEL = 1;

	static int count() {
		return BuildData.ids[0].length;
	}

	public static void open() {
		// Only a status other than 94 is recorded, so reopening from this page keeps the original
		// return target.
		if (PageMain.getStatus() != STATUS)
			returnStatus = PageMain.getStatus();
		PageMain.setStatus(STATUS);
		// Reopening always starts outside the extend panel.
		extending = false;
		layout();
		ArmyPanel.requestGenerals(0);
	}

	static void layout() {
		short[] r = ScreenLayout.contentRect;
		ListStore.create(LIST, new short[]{(short) (r[0] + 10), (short) (r[4] + 10), (short) (r[2] - 40), (short) (r[5] - 20)});
		for (int i = 0; i < count(); i++)
			ListStore.add(LIST, BasePaint.getFontHeight() * 2 + 14);
	}

	/* 状态 94：关闭钮回到打开前的页面；将领表变了就重排 */
	public static void update() {
		if (extending) {
			updateExtend();
			return;
		}
		// With one button, 0 means the extend button was pressed.
		if (PopupPage.pressedButton(BUTTONS.length) == 0) {
			extending = true;
			GeneralExtend.phase = 1;
			// Passes the current limit from PlayerData3.maxGenerals together with the price, cap
			// and level constants above.
			GeneralExtend.setup(0, 1, EXTEND_GOLD, PlayerData3.maxGenerals, EXTEND_MAX, EXTEND_LEVEL, BUTTONS[0]);
			return;
		}
		if (ScreenLayout.getState() == 0) {
			// The list is removed so that the next open builds it afresh.
			ListStore.remove(LIST);
			PageMain.setStatus(returnStatus, false);
			return;
		}
		if (ListStore.size(LIST) != count())
			layout();
		// ListStore.update reports a tapped row as 10000 + row, so 10002 becomes row 2 and no tap
		// gives a negative value.
		int row = ListStore.update(LIST, 3) - 10000;
		if (row >= 0 && row < count()) {
			String desc = BuildData.descs[0][row];
			// A null description shows the name followed by an empty line.
			DrawUtil.showMessage(BuildData.names[0][row] + "\n" + (desc == null ? "" : desc));
		}
	}

	/* 扩容面板：点中一种方式选中它；确定按它扩充一格（等回应时 nextPhase 为 1，回应到了复位为 0，回应的提示随后显示），返回关掉面板；上限随同步更新 */
	static void updateExtend() {
		// Re-read every frame so the panel shows the limit as soon as a sync raises it.
		GeneralExtend.currentLimit = PlayerData3.maxGenerals;
		// A nonzero lastReadTime means a reply was read, which clears the pending flag and allows
		// another request.
		if (GeneralExtend.nextPhase == 1 && GeneralExtend.lastReadTime != 0L)
			GeneralExtend.nextPhase = 0;
		// Each reply message is shown once and then cleared.
		if (GeneralExtend.lastReadTime != 0L && GeneralExtend.message != null) {
			DrawUtil.showMessage(GeneralExtend.message);
			GeneralExtend.message = null;
		}
		short[][] r = GeneralExtend.optionRects;
		for (int i = 0; i < r.length; i++) {
			// If released points fall in several rects, the last matching one is selected.
			if (BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, r[i][0], r[i][1], r[i][2], r[i][3]))
				GeneralExtend.selectedIndex = i;
		}
		int b = ArenaPageUtil.poll("generalExtend");
		// Confirm only sends when no request is pending, the level is at least 1 and the limit is
		// below 100. Otherwise the tap is ignored, so at 100 the button does nothing.
		if (b == 0 && GeneralExtend.nextPhase == 0 && PlayerData3.level >= EXTEND_LEVEL && GeneralExtend.currentLimit < EXTEND_MAX) {
			GeneralExtend.nextPhase = 1;
			GeneralExtend.sendRequest(GeneralExtend.selectedIndex, 1);
		} else if (b == 2 || ScreenLayout.closeTapped()) {
			extending = false;
			// Deactivating the button group stops it reporting presses once the list page is back.
			ArenaPageUtil.setActive("generalExtend", false);
		}
	}

	public static void draw() {
		if (extending) {
			GeneralExtend.render();
			return;
		}
		ScreenLayout.showText("将领");
		short[] l = ListStore.state(LIST);
		int fh = BasePaint.getFontHeight();
		ListStore.drawScrollBar(LIST, l[0] + l[2] + 5, l[1], l[3]);
		int[] clip = BasePaint.getClip();
		BasePaint.setClip(l[0], l[1], l[2], l[3]);
		// Also bounded by the list size, for a frame where the general table changed before the
		// relayout.
		for (int i = 0; i < count() && i < ListStore.size(LIST); i++) {
			int y = l[1] + ListStore.getItemY(LIST, i) - l[4];
			DrawUtil.drawPanel(i == ListStore.getSelected(LIST) ? 3 : 5, l[0], y, l[2], fh * 2 + 10);
			BasePaint.setColor(ScreenLayout.textColors[2]);
			BasePaint.drawString(BuildData.names[0][i] + "  Lv." + BuildData.levels[0][i], l[0] + 8, y + 4, 0);
			BasePaint.setColor(ScreenLayout.textColors[0]);
			BasePaint.drawString("战力 " + BuildData.powers[0][i] + "    带兵 " + ArmyData.amounts[0][i], l[0] + 8, y + 6 + fh, 0);
		}
		BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
		PopupPage.drawButtons(BUTTONS);
	}
}
