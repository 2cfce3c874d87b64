/*
 * Shows six rank rows, highlights memberRank and stars the player's own rank, and lets keys or
 * taps move the highlight. run both draws and handles input. While countryStep is 1 it only drives
 * the office panel, dropping back to 0 when that panel answers 0. openNumberInput is separate and
 * leaves its result in BaseInput under NUMBER_KEY.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import valneRen.data.PlayerData3;

/*
 * 官职页（角色信息里，四级以下）：六个官职（0 最高，5 游民）一行一个，玩家的官职标出，选中的一行（memberRank）下面写出说明。
 * countryStep：0 官职表，1 官职说明面板开着（由 ScreenLayout 画，关掉后回到 0）。
 * 另有数量输入框（openNumberInput），输入的数字以 NUMBER_KEY 存在 BaseInput 里
 */
public class CountryPage {

	public static final String NUMBER_KEY = "numberInput";

	public static int countryStep;

	static int memberRank;

	public static void resetState(){
		countryStep = 0;
		memberRank = 0;
		ScreenLayout.needRefresh = true;
	}

	public static void setMemberRank(int rank){
		// Clamps to the six rows, so moving up from 0 or down from 5 stays put.
		memberRank = Math.max(0, Math.min(5, rank));
	}

	/* 数量输入框：text 为说明（范围、可用数），title 为标题，初值为下限 */
	public static void openNumberInput(long min, int max, String text, String title){
		BaseInput.clearText(NUMBER_KEY);
		// The input length is the digit count of max (max 9999 allows 4 digits), and the box
		// starts filled with min.
		BaseInput.showText(NUMBER_KEY, title + "\n" + text + "\n(" + min + "-" + max + ")", String.valueOf(min), 0, 1,
				String.valueOf(max).length(), 1, false);
	}

	static String rankName(int r){
		// Ranks 0 to 4 show as 官职1 to 官职5.
		return r == 5 ? "游民" : "官职" + (r + 1);
	}

	static int rowHeight(){
		return BasePaint.getFontHeight() + 10;
	}

	/* 官职表 */
	public static void draw(){
		ScreenLayout.drawHeaderText("官职");
		short[] f = ScreenLayout.frame;
		int x = f[0] + 5, y = f[4] + 5, w = f[2] - 10, rh = rowHeight();
		ScreenLayout.drawBox(x, y, w, f[5] - 10);
		for(int r = 0; r < 6; r++){
			int ry = y + 5 + r * rh;
			if(r == memberRank)
				BasePaint.fillAlphaRect(0xC8A25A, 40, x + 2, ry - 2, w - 4, rh - 2);
			BasePaint.setColor(ScreenLayout.colors[r == PlayerData3.officialRank ? 0 : 2]);
			BasePaint.drawString(rankName(r) + (r == PlayerData3.officialRank ? "  *" : ""), x + 10, ry + 3, 0);
		}
		BasePaint.setColor(ScreenLayout.colors[1]);
		// The player summary sits just below the sixth row.
		BasePaint.drawString(PlayerData3.playerName + "  Lv" + PlayerData3.level + "  " + rankName(PlayerData3.officialRank), x + 10, y + 10 + 6 * rh, 0);
	}

	/* 画官职表（角色信息页只调用这里）并处理输入；关掉后为 0，开着为 -1 */
	public static int run(){
		if(countryStep == 1){
			if(ScreenLayout.runOfficePanel() == 0)
				countryStep = 0;
			return -1;
		}
		draw();
		short[] f = ScreenLayout.frame;
		int x = f[0] + 5, y = f[4] + 5, w = f[2] - 10, rh = rowHeight();
		if(ScreenLayout.closeTapped()){
			return 0;
		}
		if(BaseInput.isSingleKeyPressed(BaseInput.KEY_UP))
			setMemberRank(memberRank - 1);
		else if(BaseInput.isSingleKeyPressed(BaseInput.KEY_DOWN))
			setMemberRank(memberRank + 1);
		for(int r = 0; r < 6; r++){
			// Tap areas use the same row geometry as draw, so each one matches a drawn row.
			if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, x, y + 5 + r * rh, w, rh)){
				BaseInput.clearState();
				setMemberRank(r);
			}
		}
		return -1;
	}
}
