package valneRen.data;

/*
 * 单位 id 在 BuildData 将领表中的下标
 */
public class UnitRegistry {

	public static int indexOf(int g, long id) {
		return BuildData.indexOf(g, id);
	}
}
