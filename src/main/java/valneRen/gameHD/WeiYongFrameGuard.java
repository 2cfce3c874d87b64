/*
 * Draws the tech choice grid: one panel per cell with the tech name for the current page, then the
 * three button groups, then the page number over the middle page button. Nothing here reads input
 * or changes state.
 */
package valneRen.gameHD;

import scriptAPI.baseAPI.BasePaint;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.game.ScreenLayout;
import valneRen.gameHD.ArenaPages.ArenaPageUtil;

/*
 * 自动设置里“科技优先”的选择框（AutoSettings 动作 4、方式 4）。它没有自己的框图，只有 layoutCmds 排的格子组
 * choosetechcmd、翻页组 choose_tech_page 与返回组 choosetechcmdreturn。
 * 第 p 页第 i 格是 techNames[(p - 1) × 每页格数 + i + 1]，与 update 里点中格子算出的序号相同（0 不在格子里）
 */
public class WeiYongFrameGuard {

	public static void none() {
		String[] names = AutoSettings.techNames;
		// Page 2 with 3 rows of 4 columns starts at 13, since a page holds twelve cells and index
		// 0 is skipped.
		int first = (AutoSettings.pageIndex - 1) * AutoSettings.rowCount * AutoSettings.cmdColumns + 1;
		int w = AutoSettings.cellWidth, h = AutoSettings.cellHeight, fh = BasePaint.getFontHeight();
		for (int i = 0; i < AutoSettings.cellCount; i++) {
			String cell = "choosetechcmdname" + i;
			int x = ArenaPageUtil.getX("choosetechcmd", cell), y = ArenaPageUtil.getY("choosetechcmd", cell);
			DrawUtil.drawPanel(4, x, y, w, h);
			// Cells past the end of techNames, or all cells when it is null, stay empty panels.
			if (names != null && first + i < names.length)
				DrawUtil.drawText(names[first + i], x + 2, y + (h - fh) / 2, w - 4, 0xFFFFFF);
		}
		ArenaPageUtil.draw("choosetechcmd");
		ArenaPageUtil.draw("choose_tech_page");
		ArenaPageUtil.draw("choosetechcmdreturn");
		// 页码写在翻页组中间的按钮上
		ScreenLayout.drawPageNumber(ArenaPageUtil.getX("choose_tech_page", "choose_tech_pagename1") + ButtonPanel.getWidth("choose_tech_pagename1") / 2,
				ArenaPageUtil.getY("choose_tech_page", "choose_tech_pagename1"), AutoSettings.pageIndex, AutoSettings.gridOffset);
	}
}
