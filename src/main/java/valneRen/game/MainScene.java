package valneRen.game;

import scriptAPI.baseAPI.BaseInput;

/*
 * 世界地图（状态 6）上的任务详情：任务详情页从世界地图打开（AchieveTaskPage.returnType 1）时，
 * 详情数据到达后 state 为 7，详情由 AchieveTaskPage 处理输入和绘制；enter 回到地图本身（state 0）。
 * 状态 6 的页面是 CountryScreen，state 为 7 时每帧再运行 update 和 draw
 */
public class MainScene {

	public static byte state;

	public static void enter(){
		state = 0;
		BaseInput.clearState();
	}

	public static void update(){
		if(state == 7)
			AchieveTaskPage.handleDetailInput();
	}

	public static void draw(){
		if(state == 7)
			AchieveTaskPage.drawDetail();
	}
}
