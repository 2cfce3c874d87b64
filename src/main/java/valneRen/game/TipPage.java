/*
 * Shows a scrollable help text in the standard window. mode selects the TextRes entry. Each frame,
 * draw sizes the ButtonPanel's viewport and content height from the wrapped text, then paints the
 * text shifted by the panel's scroll offset. update returns 0 when the window is closed and
 * otherwise lets the panel handle dragging.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import valneRen.data.TextRes;
import valneRen.game.GameWidgets.ButtonPanel;

/*
 * 菜单上打开的说明页：标准窗口里一段可拖动滚动的文字，mode 为文字（TextRes）的编号
 */
public class TipPage {

	static final String PANEL = "tippage";

	public static int mode;

	public static void open(){
		prepare();
		// false is passed as the refresh flag.
		ScreenLayout.refresh(false);
	}

	/* 文字从头显示 */
	public static void prepare(){
		ButtonPanel.create(PANEL);
	}

	/* 关闭钮或返回键关掉时为 0，否则为 -1 */
	public static int update(){
		if(ScreenLayout.closeTapped()){
			return 0;
		}
		ButtonPanel.update(PANEL, 3);
		return -1;
	}

	public static void draw(){
		ScreenLayout.showText(null);
		short[] f = ScreenLayout.frame;
		short[] view = {(short) (f[0] + 10), (short) (f[4] + 10), (short) (f[2] - 20), (short) (f[5] - 20)};
		// A missing text entry falls back to an empty string, which gives an empty, non-scrolling
		// box.
		String text = TextRes.get(mode, "", null);
		ButtonPanel.setRect(PANEL, view);
		// The content height is measured by wrapping at the viewport width minus 20, the same
		// width drawStrRect uses below.
		ButtonPanel.setContentSize(PANEL, view[2] - 10, DrawUtil.getTextHeight(text, view[2] - 20));
		ScreenLayout.drawBox(view[0], view[1], view[2], view[3]);
		BasePaint.setColor(ScreenLayout.textColors[2]);
		short[] st = ButtonPanel.getState(PANEL);
		// The text's Y is moved up by the scroll offset st[5]. Drawing is limited to the viewport
		// rectangle.
		BasePaint.drawStrRect(text, view[0] + 5, view[1] + 5 - st[5], view[0], view[1], view[2] - 20, view[3], 0);
		ButtonPanel.drawScrollBar(PANEL, view[0] + view[2] - 15, view[1], view[3]);
	}
}
