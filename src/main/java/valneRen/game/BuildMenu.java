package valneRen.game;

/*
 * 将领种类（BuildData 的 kinds）的名字；种类 0 显示带兵数，不用名字
 */
public class BuildMenu {

	public static final String[] typeNames = {"", "武将", "谋士", "名将", "俘将"};
}
