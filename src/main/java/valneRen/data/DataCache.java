package valneRen.data;

import java.util.HashMap;

import scriptAPI.baseAPI.BaseIO;

/*
 * 按 hash 存下的记录（ArmyPage.loadEntry / restoreEntry 读的回应）：一条记录为一个 UTF 文本。
 * loadRecord 从流里读出一条存在 hash 下，applyRecord 让它成为当前记录，clearRecord 去掉当前记录
 */
public class DataCache {

	static final HashMap<Long, String> records = new HashMap<Long, String>();
	/* 当前记录的 hash 与内容，没有时为 -1 与 null */
	public static long currentHash = -1L;
	public static String current;

	public static void loadRecord(long hash, String stream) {
		records.put(hash, BaseIO.readUTF(stream));
	}

	public static void applyRecord(long hash, String stream) {
		currentHash = hash;
		current = records.get(hash);
	}

	public static void clearRecord(String stream) {
		if (currentHash >= 0L)
			records.remove(currentHash);
		currentHash = -1L;
		current = null;
	}
}
