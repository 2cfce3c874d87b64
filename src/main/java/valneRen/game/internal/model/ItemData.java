/*
 * Keeps the internal-affairs state in three parts: per-type parallel arrays found by a linear
 * search of typeIds, a bag map from item id to a private Item record, and parallel officer arrays.
 * The readers readItems, readItem and readOfficers consume their fields in wire order from the
 * stream s, and readOfficers also recomputes freeCount. The item getters fall back to a shared
 * empty Item, so a missing id reads as zero values, an empty name and no effects. tick clears
 * timers that have run out and raises the new-content flag.
 */
package valneRen.game.internal.model;

import java.util.HashMap;

import scriptAPI.baseAPI.BaseIO;
import valneRen.PageMain;

/*
 * 内政数据：各类型的等级、在任者、数量与计时；背包中的物品（按 id）；武将列表
 */
public class ItemData {

	/* 各类型，下标一致（GameNetHandler.readConfigTables 填入） */
	public static short[] typeIds;
	public static short[] levels;
	public static long[] uids;
	public static int[] counts;
	/* 类型空缺时显示的初始数量 */
	public static short[] kinds;
	/* 1：有新内容，显示标记 */
	public static byte[] flags;
	/* 计时结束的时间（秒），0 为没有计时 */
	public static int[] endTimes;
	public static int exp;

	/* 武将，下标一致 */
	public static long[] officerUids;
	public static String[] officerNames;
	public static short[] officerStates;
	public static short[] officerStages;
	public static int[] officerTaskIds;
	/* 武将所任的类型，0 为未任职 */
	public static short[] assignedTypes;
	/* 既无任务又未任职的武将数 */
	public static int freeCount;
	/* 随武将列表下发的账号类型 */
	public static short accountType;
	public static long[] queueUids;
	public static int balance;

	private static class Item {
		short icon;
		String name = "";
		short count;
		short grade;
		int cost;
		short lock;
		short[] effects = new short[0];
	}

	/**
	 * Every lookup miss returns this one object, so its default fields stand for no item.
	 */
	private static final Item NONE = new Item();
	/* 背包：物品 id -> 物品 */
	private static final HashMap<Long, Item> bag = new HashMap<Long, Item>();

	public static int indexOfType(short type){
		for(int i = 0; typeIds != null && i < typeIds.length; i++){
			if(typeIds[i] == type)
				return i;
		}
		return -1;
	}

	/* 主类型达到此等级时开放：主类型各行中以此类型为行类型的那一行的等级限制 */
	public static short minLevel(short type){
		// Finds the main type's row in OfficerTable, scans that row's types for the given type,
		// and returns the level limit in the same column. For example, if mainTypes[m] is {5, 7}
		// and type is 7, the result is mainLimits[m][1]. A missing main type or row gives 0.
		int m = OfficerTable.indexOfType(GameConst.mainType);
		short[] rows = m < 0 || OfficerTable.mainTypes == null ? null : OfficerTable.mainTypes[m];
		for(int k = 0; rows != null && k < rows.length; k++){
			if(rows[k] == type)
				return OfficerTable.mainLimits[m][k];
		}
		return 0;
	}

	/* 类型的等级（衙门格子里的数，0 为未开放） */
	public static short getCount(short type){
		// Narrows the int level to short. getCount(short) takes a type and getCount(long) takes an
		// item id, so the argument's type picks the meaning.
		return (short) getValue(type);
	}

	public static int ownedCount(short type){
		return getCount(type);
	}

	/* 类型的等级，0 为未开放 */
	public static int getValue(short type){
		int i = indexOfType(type);
		// An unknown type reads as level 0, the same as not yet open.
		return i < 0 ? 0 : levels[i];
	}

	public static int getRequirement(short type){
		return minLevel(type);
	}

	public static int getInitialCount(short type){
		int i = indexOfType(type);
		return i < 0 ? 0 : kinds[i];
	}

	/* 类型在 flags 中的下标 */
	public static int getUpgradeIndex(short type){
		return indexOfType(type);
	}

	/* 每帧：计时到期的类型清除计时，标记为有新内容 */
	public static void tick(){
		// getCurTime is divided by 1000 to get seconds, the unit of endTimes.
		int now = (int) (PageMain.getCurTime() / 1000L);
		for(int i = 0; endTimes != null && i < endTimes.length; i++){
			// Zero means no timer, so only positive end times that have passed fire. Each fires
			// once because it is reset to 0. This relies on flags being at least as long as
			// endTimes.
			if(endTimes[i] > 0 && endTimes[i] <= now){
				endTimes[i] = 0;
				flags[i] = 1;
			}
		}
	}

	/* 物品：short 图标、UTF 名称、short 数量、byte 品级、int 价格、byte 锁定、byte 效果数及各 short 效果 */
	public static void readItem(long id, String s){
		Item it = new Item();
		it.icon = BaseIO.readShort(s);
		it.name = BaseIO.readUTF(s);
		it.count = BaseIO.readShort(s);
		it.grade = BaseIO.readByte(s);
		it.cost = BaseIO.readInt(s);
		it.lock = BaseIO.readByte(s);
		// The byte count sizes the effects array, and that many shorts follow it.
		it.effects = new short[BaseIO.readByte(s)];
		for(int i = 0; i < it.effects.length; i++)
			it.effects[i] = BaseIO.readShort(s);
		// Replaces any earlier entry with the same id.
		bag.put(id, it);
	}

	/* 物品列表：short 个数，各为 long id 与物品；mode 0 为全部物品（先清空背包），1 为有变化的物品 */
	public static void readItems(int mode, String s){
		// The full list (mode 0) empties the bag first, so items missing from it disappear. Mode 1
		// only adds or replaces entries and removes nothing.
		if(mode == 0)
			bag.clear();
		int n = BaseIO.readShort(s);
		for(int i = 0; i < n; i++)
			readItem(BaseIO.readLong(s), s);
	}

	/**
	 * Defaults to the changed-items form, which merges without clearing.
	 */
	public static void readItems(String s){
		readItems(1, s);
	}

	private static Item item(long id){
		Item it = bag.get(id);
		return it == null ? NONE : it;
	}

	public static short getCount(long id){
		return item(id).count;
	}

	public static int getCost(long id){
		return item(id).cost;
	}

	public static short getGrade(long id){
		return item(id).grade;
	}

	public static short getIconId(long id){
		return item(id).icon;
	}

	public static String getName(long id){
		return item(id).name;
	}

	public static short[] getEffects(long id){
		return item(id).effects;
	}

	public static short getLockFlag(long id){
		return item(id).lock;
	}

	/* 武将列表：short 个数，各为 long uid、UTF 名字、byte 状态、byte 阶段、int 任务、byte 所任类型；之后 byte 账号类型 */
	public static void readOfficers(String s){
		int n = BaseIO.readShort(s);
		officerUids = new long[n];
		officerNames = new String[n];
		officerStates = new short[n];
		officerStages = new short[n];
		officerTaskIds = new int[n];
		assignedTypes = new short[n];
		for(int i = 0; i < n; i++){
			officerUids[i] = BaseIO.readLong(s);
			officerNames[i] = BaseIO.readUTF(s);
			officerStates[i] = BaseIO.readByte(s);
			officerStages[i] = BaseIO.readByte(s);
			officerTaskIds[i] = BaseIO.readInt(s);
			// The type is read as a byte and widened into the short array.
			assignedTypes[i] = BaseIO.readByte(s);
		}
		accountType = BaseIO.readByte(s);
		// Recounts the free officers for the newly read list.
		refreshOfficer(-1);
	}

	public static int indexOfOfficer(long uid){
		for(int i = 0; officerUids != null && i < officerUids.length; i++){
			// Gives -1 when the uid is absent or no list has been loaded.
			if(officerUids[i] == uid)
				return i;
		}
		return -1;
	}

	/* 武将的任务或职位变了：重算空闲武将数 */
	public static void refreshOfficer(int index){
		int free = 0;
		for(int i = 0; officerUids != null && i < officerUids.length; i++){
			// An officer is free when it has no task (id 0) and no post (type 0). For example,
			// tasks {0, 12, 0} with types {0, 0, 3} give freeCount 1.
			if(officerTaskIds[i] == 0 && assignedTypes[i] == 0)
				free++;
		}
		freeCount = free;
	}
}
