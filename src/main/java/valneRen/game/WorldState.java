package valneRen.game;

/*
 * 世界的模式（区域回应 0x8152 带来）：3 为场景体验，其中不能打开部队面板
 */
public class WorldState {

	public static byte mode;

	public static int getMode(){
		return mode;
	}
}
