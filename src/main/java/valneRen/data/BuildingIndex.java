/*
 * Holds, for each building type in the config table, the prerequisite building and tech of every
 * level. indexOf maps a type to its row, or gives -1 if the type is absent.
 */
package valneRen.data;

/*
 * 建筑类型在配置表中的下标，以及各级的前提建筑与前提科技（下标为等级 - 1，-1 为不需要），由 FiefData 写入
 */
public class BuildingIndex {

	public static byte[] types = new byte[0];
	public static byte[][] requirements = new byte[0][];
	public static byte[][] techRequirements = new byte[0][];

	public static int indexOf(int type) {
		for (int i = 0; i < types.length; i++) {
			if (types[i] == type) {
				return i;
			}
		}
		return -1;
	}
}
