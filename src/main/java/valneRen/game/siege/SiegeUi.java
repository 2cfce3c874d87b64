/*
 * Keeps two static strings for one right-aligned line and paints them right to left. The setters
 * turn null into an empty string, so draw can call length() without a null check.
 */
package valneRen.game.siege;

import scriptAPI.baseAPI.BasePaint;
import valneRen.game.DrawUtil;
import valneRen.game.ScreenLayout;

/*
 * 角色信息页右上角的一行：称号（满级时为 maxLevelTitle）和提示文字，切换子页时提示被清空
 */
public class SiegeUi {

	/* 等级达到上限的玩家显示的称号 */
	public static String maxLevelTitle = "满级";
	static String title = "";
	static String text = "";

	public static void setTitle(String s){
		title = s == null ? "" : s;
	}

	public static void setText(String s){
		text = s == null ? "" : s;
	}

	/* 右端对齐到 right、顶为 y：称号在前（标题色），提示在后；outline 时文字描边 */
	public static void draw(int right, int y, boolean outline){
		int edge = outline ? 0x202020 : 0;
		// Starts 10 pixels in from right and subtracts each string's width before drawing it.
		// Example: right 500 and text 60 wide puts the text at 430, and the title then ends at
		// 420.
		int x = right - 10;
		if(text.length() > 0){
			x -= BasePaint.getStringWidth(text);
			DrawUtil.drawOutlinedString(text, x, y, ScreenLayout.textColors[2], edge, 0);
			x -= 10;
		}
		if(title.length() > 0){
			x -= BasePaint.getStringWidth(title);
			DrawUtil.drawOutlinedString(title, x, y, ScreenLayout.colors[0], edge, 0);
		}
	}
}
