package valneRen.data;

import scriptAPI.baseAPI.BaseIO;

/*
 * 道具列表后面的两张记录表（表 0 与表 1）：记录 id 与数值
 */
public class RecordTables {

	public static long[][] ids = { new long[0], new long[0] };
	public static int[][] values = { new int[0], new int[0] };

	/* short 数量，每项 long id，int 数值 */
	public static void read(int table, String s) {
		int n = BaseIO.readShort(s);
		ids[table] = new long[n];
		values[table] = new int[n];
		for (int i = 0; i < n; i++) {
			ids[table][i] = BaseIO.readLong(s);
			values[table][i] = BaseIO.readInt(s);
		}
	}
}
