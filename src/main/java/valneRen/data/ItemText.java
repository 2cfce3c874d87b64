/*
 * Within this class, only onPacket8146 assigns the tables. It parses items into parallel arrays
 * that share one index, reads the shop list, and then groups codes by type into propTable. Each
 * getter finds that index with a linear scan of entries and reads the matching array, and most
 * one-line methods just forward to a few of them. refresh only sends the request, and the reply
 * rebuilds everything through onPacket8146.
 */
package valneRen.data;

import app.net.PacketHandler;
import scriptAPI.baseAPI.BaseIO;
import valneRen.conn.NetSender;

/*
 * 道具表：服务器在 0x8146（请求 0x1146）里送来的各道具的类别、种类、图标、名称、说明、效果、
 * 概率说明、每个用时与礼包内容，以及商城出售的道具。表未到时 entries 与 propTable 为 null。
 * 各取值方法按道具编号查表；表未到或表里没有的编号，名称、说明与图标再查状态同步里的道具文字表
 * （PacketHandler.loadStringTable），也没有时答 ""、0 或 -1。
 */
public class ItemText {

	/* 表里全部道具的编号，下标与下列各数组相同 */
	public static short[] entries;
	/* 按类别分的道具编号：propTable[类别] */
	public static short[][] propTable;
	/* 商城出售的道具编号 */
	public static short[] itemIds;
	/* 礼包内容：bundleContents[下标] 为 {道具编号, 数量} 列表 */
	public static int[][][] bundleContents;

	private static byte[] types;
	private static byte[] kinds;
	private static short[] icons;
	private static String[] names;
	private static String[] descs;
	private static String[] prefixes;
	private static String[] effects;
	private static String[] rates;
	private static int[][] durations;

	/*
	 * short 道具数，每个：short 编号, byte 类别, byte 种类（2 为宝箱）, short 图标, UTF 名称, UTF 说明,
	 * UTF 效果前缀, UTF 效果, UTF 概率说明, short 时, short 分, byte 礼包项数, 每项 int 编号, int 数量；
	 * 然后 short 商城道具数，每个 short 编号
	 */
	public static void onPacket8146(String s){
		// n sizes every per-item array, so index i names the same item in all of them.
		int n = BaseIO.readShort(s);
		short[] codes = new short[n];
		types = new byte[n];
		kinds = new byte[n];
		icons = new short[n];
		names = new String[n];
		descs = new String[n];
		prefixes = new String[n];
		effects = new String[n];
		rates = new String[n];
		durations = new int[n][];
		bundleContents = new int[n][][];
		// Ends as one more than the largest type read. For example, types 0, 3, 1 give 4. A type
		// of -1 adds nothing, so that item falls in no propTable row.
		int typeCount = 0;
		for(int i = 0; i < n; i++){
			codes[i] = BaseIO.readShort(s);
			types[i] = BaseIO.readByte(s);
			kinds[i] = BaseIO.readByte(s);
			icons[i] = BaseIO.readShort(s);
			names[i] = BaseIO.readUTF(s);
			descs[i] = BaseIO.readUTF(s);
			prefixes[i] = BaseIO.readUTF(s);
			effects[i] = BaseIO.readUTF(s);
			rates[i] = BaseIO.readUTF(s);
			// Java evaluates an array initializer left to right, so hours are read before minutes,
			// matching the stream order.
			durations[i] = new int[]{ BaseIO.readShort(s), BaseIO.readShort(s) };
			bundleContents[i] = new int[BaseIO.readByte(s)][];
			for(int j = 0; j < bundleContents[i].length; j++)
				bundleContents[i][j] = new int[]{ BaseIO.readInt(s), BaseIO.readInt(s) };
			typeCount = Math.max(typeCount, types[i] + 1);
		}
		itemIds = new short[BaseIO.readShort(s)];
		for(int i = 0; i < itemIds.length; i++)
			itemIds[i] = BaseIO.readShort(s);
		// Two passes per type, one counting and one filling, give rows of exact size in packet
		// order. For example, types {1,0,1} with codes {5,6,7} give table[0]={6} and
		// table[1]={5,7}.
		short[][] table = new short[typeCount][];
		for(int t = 0; t < typeCount; t++){
			int k = 0;
			for(int i = 0; i < n; i++)
				if(types[i] == t)
					k++;
			table[t] = new short[k];
			k = 0;
			for(int i = 0; i < n; i++)
				if(types[i] == t)
					table[t][k++] = codes[i];
		}
		// entries is assigned after propTable. getPropsByType tests only entries before reading
		// propTable, so it never sees a non-null entries next to a null propTable.
		propTable = table;
		entries = codes;
	}

	/* 道具数量有变：重新向服务器要道具表，回应到前旧表照用（改名页把表当作已知） */
	public static void refresh(long resourceId){
		// The payload is a single zero byte, and nothing is cleared here.
		NetSender.send((short) 0x1146, new byte[]{0});
	}

	/**
	 * Returns the first match, so with a duplicate code the earlier item wins. A null entries
	 * gives -1, which sends callers to their fallbacks.
	 */
	private static int indexOf(int code){
		for(int i = 0; entries != null && i < entries.length; i++){
			if(entries[i] == code)
				return i;
		}
		return -1;
	}

	/* 类别为 type 的道具编号；表未到时为 null */
	public static short[] getPropsByType(int type){
		if(entries == null)
			return null;
		// An out-of-range type gives an empty array, so null means only that the table has not
		// arrived.
		return type >= 0 && type < propTable.length ? propTable[type] : new short[0];
	}

	public static short[] getItemIds(int type){
		return getPropsByType(type);
	}

	public static short[] getCodes(int type){
		return getPropsByType(type);
	}

	public static short[] getIds(int type){
		return getPropsByType(type);
	}

	public static short[] codesFor(int type){
		return getPropsByType(type);
	}

	public static String getName(int code){
		int i = indexOf(code);
		// The cast wraps codes outside the short range. For example, 40000 becomes -25536 for the
		// fallback lookup.
		return i < 0 ? PacketHandler.getNameByCode((short) code) : names[i];
	}

	public static String getItemName(int code){
		return getName(code);
	}

	public static String getPropName(int code){
		return getName(code);
	}

	public static String nameOf(int code){
		return getName(code);
	}

	public static String titleOf(int code){
		return getName(code);
	}

	public static String getDescription(int code){
		int i = indexOf(code);
		if(i < 0){
			int k = PacketHandler.indexOfShortCode((short) code);
			// The fallback reads PacketHandler's descriptions at the index found for the short
			// code, and -1 gives "".
			return k < 0 ? "" : PacketHandler.descriptions[k];
		}
		return descs[i];
	}

	public static String getDesc(int code){
		return getDescription(code);
	}

	public static String descOf(int code){
		return getDescription(code);
	}

	public static String getEffect(int code){
		int i = indexOf(code);
		// Effect, prefix and rate texts have no fallback table, so an unknown code gives "".
		return i < 0 ? "" : effects[i];
	}

	public static String getEffectText(int code){
		return getEffect(code);
	}

	public static String getDescSuffix(int code){
		return getEffect(code);
	}

	public static String getEffectPrefix(int code){
		int i = indexOf(code);
		return i < 0 ? "" : prefixes[i];
	}

	public static String getPrefix(int code){
		return getEffectPrefix(code);
	}

	public static String getRateInfo(int code){
		int i = indexOf(code);
		return i < 0 ? "" : rates[i];
	}

	public static String getGailvInfo(int code){
		return getRateInfo(code);
	}

	public static short getIcon(int code){
		int i = indexOf(code);
		if(i < 0){
			int k = PacketHandler.indexOfShortCode((short) code);
			// The fallback icon comes from PacketHandler.extras, and 0 when the code is not there
			// either.
			return k < 0 ? 0 : PacketHandler.extras[k];
		}
		return icons[i];
	}

	public static short getIconType(int code){
		return getIcon(code);
	}

	public static short iconOf(int code){
		return getIcon(code);
	}

	/* 以道具编号给出的图标换成该道具的图标；表里没有的编号原样 */
	public static short convertId(short id){
		int i = indexOf(id);
		// For example, an id of 12 that is not in the table comes back as 12.
		return i < 0 ? id : icons[i];
	}

	/* 种类：2 为宝箱 */
	public static int getPropKind(int code){
		int i = indexOf(code);
		// The byte kind widens to int, and -1 marks an unknown code.
		return i < 0 ? -1 : kinds[i];
	}

	public static int getCategory(int code){
		return getPropKind(code);
	}

	/* 每个道具的用时 {时, 分} */
	public static int[] getDuration(int code){
		int i = indexOf(code);
		// An unknown code gets a fresh {0, 0}. A known code returns the stored array itself, so
		// changing it changes the table.
		return i < 0 ? new int[2] : durations[i];
	}

	/* bundleContents 中的下标 */
	public static int getBundleIndex(int code){
		// The index is valid only until the next onPacket8146, which rebuilds bundleContents along
		// with entries.
		return indexOf(code);
	}
}
