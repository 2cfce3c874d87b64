/*
 * Static forwarders onto ButtonPanel, each passing its arguments straight through. Buttons are
 * registered by name and panels by key.
 */
package valneRen.game.widgets;

import valneRen.game.GameWidgets.ButtonPanel;

/*
 * 按钮定义和滚动面板，存在 GameWidgets.ButtonPanel 里，按钮栏和面板的绘制都从那里取
 */
public class Controls {

	/* 宽 w、带两张图和文字的按钮 */
	public static void addButton(String name, int style, int img, int img2, String label, int w){
		// The name is what ButtonBar groups place and what ButtonPanel.getWidth/getHeight look up
		// later.
		ButtonPanel.addButton(name, style, img, img2, label, w);
	}

	/* 与图片一样大的图片按钮 */
	public static void addIconButton(String name, int style, int img, int img2){
		// No width or label is passed here, unlike addButton.
		ButtonPanel.addImageButton(name, style, img, img2);
	}

	/* 去掉所有面板和按钮定义 */
	public static void clear(){
		ButtonPanel.clear();
	}

	/* 新建面板 key，显示区为 rect，未滚动 */
	public static void createPanel(String key, short[] rect){
		ButtonPanel.create(key, rect);
	}

	public static void resetPanel(String key){
		ButtonPanel.reset(key);
	}

	public static void setPanelContentSize(String key, int w, int h){
		ButtonPanel.setContentSize(key, w, h);
	}
}
