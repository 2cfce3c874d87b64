package valneRen.gameHD;

import scriptAPI.baseAPI.BasePaint;
import valneRen.PageMain;
import valneRen.data.ArmyData;
import valneRen.data.BuildData;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets.ListStore;
import valneRen.game.ScreenLayout;

/*
 * 将领一览（状态 94）：自己的将领（BuildData 组 0）的名字、等级、战力与带兵数；点一行看这名将领的说明。
 * 将领表随服务器的将领消息更新，这里只读。
 */
public class CommandListControl {

	public static final int STATUS = 94;
	/* 打开前的状态，关掉时回去 */
	static int returnStatus;
	static final String LIST = "cmdlist_generals";

	static int count() {
		return BuildData.ids[0].length;
	}

	public static void open() {
		if (PageMain.getStatus() != STATUS)
			returnStatus = PageMain.getStatus();
		PageMain.setStatus(STATUS);
		layout();
	}

	static void layout() {
		short[] r = ScreenLayout.contentRect;
		ListStore.create(LIST, new short[]{(short) (r[0] + 10), (short) (r[4] + 10), (short) (r[2] - 40), (short) (r[5] - 20)});
		for (int i = 0; i < count(); i++)
			ListStore.add(LIST, BasePaint.getFontHeight() * 2 + 14);
	}

	/* 状态 94：关闭钮回到打开前的页面；将领表变了就重排 */
	public static void update() {
		if (ScreenLayout.getState() == 0) {
			ListStore.remove(LIST);
			PageMain.setStatus(returnStatus, false);
			return;
		}
		if (ListStore.size(LIST) != count())
			layout();
		int row = ListStore.update(LIST, 3) - 10000;
		if (row >= 0 && row < count()) {
			String desc = BuildData.descs[0][row];
			DrawUtil.showMessage(BuildData.names[0][row] + "\n" + (desc == null ? "" : desc));
		}
	}

	public static void draw() {
		ScreenLayout.showText("将领");
		short[] l = ListStore.state(LIST);
		int fh = BasePaint.getFontHeight();
		ListStore.drawScrollBar(LIST, l[0] + l[2] + 5, l[1], l[3]);
		int[] clip = BasePaint.getClip();
		BasePaint.setClip(l[0], l[1], l[2], l[3]);
		for (int i = 0; i < count() && i < ListStore.size(LIST); i++) {
			int y = l[1] + ListStore.getItemY(LIST, i) - l[4];
			DrawUtil.drawPanel(i == ListStore.getSelected(LIST) ? 3 : 5, l[0], y, l[2], fh * 2 + 10);
			BasePaint.setColor(ScreenLayout.textColors[2]);
			BasePaint.drawString(BuildData.names[0][i] + "  Lv." + BuildData.levels[0][i], l[0] + 8, y + 4, 0);
			BasePaint.setColor(ScreenLayout.textColors[0]);
			BasePaint.drawString("战力 " + BuildData.powers[0][i] + "    带兵 " + ArmyData.amounts[0][i], l[0] + 8, y + 6 + fh, 0);
		}
		BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
	}
}
