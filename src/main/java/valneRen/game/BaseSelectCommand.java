/*
 * Static wrapper that forwards command-button definitions to GameWidgets.ButtonPanel, either
 * adding one image button or clearing them all.
 */
package valneRen.game;

import valneRen.game.GameWidgets.ButtonPanel;

/*
 * 命令按钮的定义（GameWidgets.ButtonPanel 的按钮：样式、平时与按下的图）
 */
public class BaseSelectCommand {

	public static class Registry {

		public static void addCommand(String name, int style, int img, int img2) { ButtonPanel.addImageButton(name, style, img, img2); }

		/* 去掉所有的按钮定义 */
		public static void removeAll() { ButtonPanel.clearButtons(); }
	}
}
