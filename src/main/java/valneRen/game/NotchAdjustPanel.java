/*
 * Lays out and draws the panel for adjusting screen margins. init computes the panel, the preview
 * and the eight button rectangles from the screen size, and must run before draw. draw reads the
 * current margins from GameConfig every frame, scales them into the preview, and highlights
 * whichever index selectedButton holds.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.TextRes;

/*
 * 刘海与边距调整面板（GameHdPage 处理输入并改 GameConfig 的四边边距）。
 * 面板居中，中间是屏幕缩略图，画出按当前边距留下的可用区域；四边各有一对缩小（-）/放大（+）按钮，旁边写着它调的那一边。
 * 按钮与面板都是 {x, y, 宽, 高}；selectedButton 为按下的按钮：
 * 0 左缩 1 左放 2 右放 3 右缩 4 上缩 5 上放 6 下缩 7 下放，无为 -1
 */
public class NotchAdjustPanel {

	static final int BUTTON = 40;

	public static int[] panelRect;
	public static int[] leftShrinkButton, leftGrowButton, rightGrowButton, rightShrinkButton;
	public static int[] topShrinkButton, topGrowButton, bottomShrinkButton, bottomGrowButton;
	public static int selectedButton = -1;
	/* 屏幕缩略图 */
	static int[] preview;

	public static void init(){
		int w = BaseUtil.getScreenW(), h = BaseUtil.getScreenH(), b = BUTTON;
		// The panel is at most 420 by 300 and keeps a 20-pixel border on smaller screens; e.g. an
		// 800x480 screen gives a 420x300 panel at (190, 90).
		int pw = Math.min(w - 40, 420), ph = Math.min(h - 40, 300);
		int px = (w - pw) / 2, py = (h - ph) / 2;
		panelRect = new int[]{px, py, pw, ph};
		// The preview leaves two button widths plus margin on each side for the left and right
		// pairs, and one button height above and below for the top and bottom pairs; with a
		// 420x300 panel it is 220x180 at (px + 100, py + 60).
		preview = new int[]{px + 2 * b + 20, py + b + 20, pw - 4 * b - 40, ph - 2 * b - 40};
		int[] m = preview;
		// cy centers a button vertically on the preview; cx is the preview's horizontal middle.
		int cy = m[1] + (m[3] - b) / 2, cx = m[0] + m[2] / 2;
		// The left pair sits at the panel's left edge, and the right pair sits just past the
		// preview's right edge.
		leftShrinkButton = new int[]{px + 10, cy, b, b};
		leftGrowButton = new int[]{px + 10 + b, cy, b, b};
		rightGrowButton = new int[]{m[0] + m[2] + 10, cy, b, b};
		rightShrinkButton = new int[]{m[0] + m[2] + 10 + b, cy, b, b};
		// Each vertical pair straddles cx with a 10-pixel gap: the top pair near the panel top,
		// the bottom pair below the preview.
		topShrinkButton = new int[]{cx - b - 5, py + 10, b, b};
		topGrowButton = new int[]{cx + 5, py + 10, b, b};
		bottomShrinkButton = new int[]{cx - b - 5, m[1] + m[3] + 10, b, b};
		bottomGrowButton = new int[]{cx + 5, m[1] + m[3] + 10, b, b};
		// Each init clears the highlight.
		selectedButton = -1;
	}

	public static void draw(){
		int w = BaseUtil.getScreenW(), h = BaseUtil.getScreenH();
		BasePaint.fillAlphaRect(0x000000, 50, 0, 0, w, h);
		int[] p = panelRect;
		BasePaint.fillAlphaRect(ScreenLayout.WINDOW_COLOR, 92, p[0], p[1], p[2], p[3]);
		BasePaint.setColor(ScreenLayout.BORDER_COLOR);
		BasePaint.drawRect(p[0], p[1], p[2] - 1, p[3] - 1);
		// 缩略图里按比例画出可用区域，四边标上边距值
		int[] m = preview;
		BasePaint.fillAlphaRect(0x000000, 80, m[0], m[1], m[2], m[3]);
		// Both sides add the notch length, so the shaded area shrinks by the notch on each side,
		// while the labels show only the margins themselves.
		int l = GameConfig.marginLeft() + BaseExt.notchLength(), r = GameConfig.marginRight() + BaseExt.notchLength();
		int t = GameConfig.marginTop(), bt = GameConfig.marginBottom();
		// Margins are scaled from screen pixels to preview pixels; e.g. a left margin of 80 on an
		// 800-wide screen with a 220-wide preview moves the area 80 * 220 / 800 = 22 pixels in.
		int ax = m[0] + l * m[2] / w, ay = m[1] + t * m[3] / h;
		int aw = m[2] - (l + r) * m[2] / w, ah = m[3] - (t + bt) * m[3] / h;
		BasePaint.fillAlphaRect(0x4FFEDB, 30, ax, ay, aw, ah);
		BasePaint.setColor(0x4FFEDB);
		BasePaint.drawRect(ax, ay, aw - 1, ah - 1);
		int fh = BasePaint.getFontHeight();
		BasePaint.setColor(0xFFFFFF);
		BasePaint.drawString("" + GameConfig.marginLeft(), ax + 3, ay + (ah - fh) / 2, 0);
		String right = "" + GameConfig.marginRight();
		BasePaint.drawString(right, ax + aw - 3 - BasePaint.getStringWidth(right), ay + (ah - fh) / 2, 0);
		String upper = "" + t, lower = "" + bt;
		BasePaint.drawString(upper, ax + (aw - BasePaint.getStringWidth(upper)) / 2, ay + 3, 0);
		BasePaint.drawString(lower, ax + (aw - BasePaint.getStringWidth(lower)) / 2, ay + ah - 3 - fh, 0);
		int[][] buttons = {leftShrinkButton, leftGrowButton, rightGrowButton, rightShrinkButton,
				topShrinkButton, topGrowButton, bottomShrinkButton, bottomGrowButton};
		// 左右两对的名字写在按钮上方，上下两对的写在左边
		BasePaint.setColor(0xFFFFFF);
		String[] names = {TextRes.get(90001, "di_左边距", null), TextRes.get(90002, "di_右边距", null),
				TextRes.get(90003, "di_上边距", null), TextRes.get(90004, "di_下边距", null)};
		// The left and right labels sit above the first button of their pair; the top and bottom
		// labels end 10 pixels left of their pair and are centered on the button height.
		BasePaint.drawString(names[0], leftShrinkButton[0], leftShrinkButton[1] - fh - 4, 0);
		BasePaint.drawString(names[1], rightGrowButton[0], rightGrowButton[1] - fh - 4, 0);
		BasePaint.drawString(names[2], topShrinkButton[0] - 10 - BasePaint.getStringWidth(names[2]), topShrinkButton[1] + (BUTTON - fh) / 2, 0);
		BasePaint.drawString(names[3], bottomShrinkButton[0] - 10 - BasePaint.getStringWidth(names[3]), bottomShrinkButton[1] + (BUTTON - fh) / 2, 0);
		for(int i = 0; i < buttons.length; i++){
			int[] b = buttons[i];
			// The selected button gets the accent color at a higher alpha; the others get a dark
			// fill.
			BasePaint.fillAlphaRect(i == selectedButton ? 0x4FFEDB : 0x000000, i == selectedButton ? 60 : 40, b[0], b[1], b[2], b[3]);
			BasePaint.setColor(ScreenLayout.BORDER_COLOR);
			BasePaint.drawRect(b[0], b[1], b[2] - 1, b[3] - 1);
			// The stroke is half the button width; e.g. a 40-wide button gets s = 10 and a
			// 20-pixel minus sign.
			int cx = b[0] + b[2] / 2, cy = b[1] + b[3] / 2, s = b[2] / 4;
			BasePaint.drawLine(cx - s, cy, cx + s, cy);
			// 1、2、5、7 为放大，画成 +
			if(i == 1 || i == 2 || i == 5 || i == 7)
				BasePaint.drawLine(cx, cy - s, cx, cy + s);
		}
	}
}
