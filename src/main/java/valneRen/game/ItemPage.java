package valneRen.game;

/*
 * 信件页（状态 32）的格位道具表：mode 为 6 时，列出道具组 group 第 slot 格可放的道具，
 * 按页（每页 pageSize 个）翻。道具表重新载入后（ItemFlags）按 pageAction 翻页并重算。
 */
public class ItemPage {

	/* 6 为格位道具表 */
	public static int mode;
	public static int group;
	public static int slot;
	/* 列出的道具编号 */
	public static short[] codes;
	public static int page;
	public static int pageCount = 1;
	public static int pageSize = 6;
	/* 待做的翻页：-1 无，0 上一页，1 下一页，100 + n 到第 n 页 */
	public static int pageAction = -1;
	/* 当前页第一个道具，无为 -1 */
	public static short selectedCode = -1;
}
