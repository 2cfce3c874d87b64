package valneRen.game;

/*
 * 兵营的说明场景：ArmyPage 在说明步骤的绘制中每帧调用 update，画出当前打开的说明对话框
 * 及其上的按钮菜单（ScreenLayout 的文字对话框与弹出菜单）
 */
public class ScenePage {

	public static void update(){
		ScreenLayout.paintMessage();
	}
}
