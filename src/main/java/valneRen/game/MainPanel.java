/*
 * Draws panels for the character page: dispatchState hands drawing to CountryPage, and drawIllu
 * paints a titled window with an inset box and optional wrapped text inside it.
 */
package valneRen.game;

import scriptAPI.baseAPI.BasePaint;

/*
 * 角色信息页的面板：dispatchState 画官职页（四级以下，CountryPage），drawIllu 画带标题图片的说明窗口
 */
public class MainPanel {

	public static void dispatchState(){
		CountryPage.draw();
	}

	/* 标题图片 titleId 的窗口，text 为正文（null 为无） */
	public static void drawIllu(String text, short titleId){
		ScreenLayout.drawWindow(titleId);
		short[] f = ScreenLayout.frame;
		ScreenLayout.drawBox(f[0] + 5, f[4] + 5, f[2] - 10, f[5] - 10);
		if(text != null){
			BasePaint.setColor(ScreenLayout.colors[2]);
			// Text starts 15 pixels inside the frame, 10 in from the box edge, and wraps to the
			// frame width less 30.
			BasePaint.drawStrRect(text, f[0] + 15, f[4] + 15, f[0] + 15, f[4] + 15, f[2] - 30, f[5] - 30, ScreenLayout.lineSpacing);
		}
	}
}
