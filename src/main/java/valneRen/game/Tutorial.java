package valneRen.game;

/*
 * 战场上的派遣：命令整支部队对目标 target（WorldMap.packPosition 的位置）执行 order（14 为攻打），
 * 命令为请求 0x1510，回应 0x8510 成功时 CardGroupUtil 重新要编组；members 为指定的编组成员（null 为不指定），
 * title 为给玩家的提示
 */
public class Tutorial {

	public static void start(long[] members, int order, long target, String title){
		CardGroupUtil.prepare();
		CardGroupUtil.mode = 1;
		if(members != null)
			CardGroupUtil.memberIds = members;
		CardGroupUtil.sendOrder(1, target, order);
		DrawUtil.showTip(title);
	}
}
