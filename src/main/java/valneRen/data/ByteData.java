package valneRen.data;

import scriptAPI.baseAPI.BaseIO;

/*
 * 封地特产：每项的状态（0 为归属于 owners 中的 id）、所属的封地或建筑 id 与名字，items 与 entries 为各项下标；
 * 以及玩家的科技 id 表和按科技 id 的科技名（由 FiefData 写入）
 */
public class ByteData {

	public static byte[] types = new byte[0];
	public static long[] owners = new long[0];
	public static String[] names = new String[0];
	public static byte[] items = new byte[0];
	public static byte[] entries = items;
	public static byte[] techIds = new byte[0];
	public static String[] techNames = new String[0];

	/* byte 数量，每项 byte 状态，long 所属 id，UTF 名 */
	public static void read(String s) {
		int n = BaseIO.readByte(s);
		types = new byte[n];
		owners = new long[n];
		names = new String[n];
		items = entries = new byte[n];
		for (int i = 0; i < n; i++) {
			types[i] = BaseIO.readByte(s);
			owners[i] = BaseIO.readLong(s);
			names[i] = BaseIO.readUTF(s);
			items[i] = (byte) i;
		}
	}
}
