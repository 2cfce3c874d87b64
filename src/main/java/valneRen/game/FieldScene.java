package valneRen.game;

import scriptAPI.baseAPI.BaseInput;
import valneRen.PageMain;

/*
 * 封地场景（状态 13）上的任务详情：任务详情页从封地打开（AchieveTaskPage.returnType 2）时，
 * 详情数据到达后 state 为 7，详情由 AchieveTaskPage 处理输入和绘制。
 * enter 关掉详情（state 0），之后回到进入前的页面（setTempStatus 记下的状态）
 */
public class FieldScene {

	public static byte state;

	public static void enter(){
		state = 0;
		BaseInput.clearState();
	}

	public static void update(){
		if(state == 7)
			AchieveTaskPage.handleDetailInput();
		else
			PageMain.invokeReturn();
	}

	public static void draw(){
		if(state == 7)
			AchieveTaskPage.drawDetail();
	}
}
