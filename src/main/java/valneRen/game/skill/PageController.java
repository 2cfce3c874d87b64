package valneRen.game.skill;

/*
 * 用黄金加战法经验的请求（SkillPage，0x6409）：发出时 loadStatus 置 -1，
 * 回应 0xE409 到达时读回应的处理者把 loadStatus 置 1、resultCode 置为结果码（0 为成功）
 */
public class PageController {

	public static int loadStatus;
	public static int resultCode;
}
