/*
 * Holds static config plus a few small lookups. Effect entries are found by a linear scan of
 * entryIds, and a grade maps to one of six colours. getBattleLevels reads the battle type's row
 * from OfficerTable.
 */
package valneRen.game.internal.model;

/*
 * 内政的常量与配置（由 GameNetHandler.readGameTables 填入）：效果条目、奖励/消耗/上限表、
 * 六个类型的 id（OfficerTable 的前六个类型）与各项数值
 */
public class GameConst {

	/* 效果条目，下标一致 */
	public static short[] entryIds;
	public static String[] entryNames;
	public static short[] entryLevels;
	public static String[] entryDescs;
	public static short[] entryKinds;
	public static short[] entryGroups;
	public static short[] entryValues;

	public static short[] rewardKeys;
	public static int[][] rewardValues;
	public static short[] costKeys;
	public static int[][] costValues;
	public static short[] limitKeys;
	public static int[][] limitValues;
	public static short[] extraIds;

	public static short mainType;
	public static short battleType;
	public static short skillType;
	public static short specialType;
	public static short statsType;
	public static short viewType;

	public static int baseCost;
	public static int baseCount;
	public static int stepCost;
	public static int stepCount;
	public static int maxCost;
	public static int refreshCost;
	public static int refreshTime;
	public static int cooldown;
	public static int modeFlag;

	/* 每份俸禄提升的品级，品级上限 */
	public static int baseGrade = 10;
	public static int maxGrade = 100;

	/* 品级由低到高的颜色 */
	private static final int[] GRADE_COLORS = { 0xCCCCCC, 0x00FF00, 0x3399FF, 0xCC66FF, 0xFF9900, 0xFF0000 };

	/* 战类型各行的等级限制，与 OfficerTable.battleRefs 中该类型的行一一对应 */
	public static short[] getBattleLevels(){
		int i = OfficerTable.indexOfType(battleType);
		// Returns an empty array instead of null when the battle type is unknown or its row is
		// missing, so the result can always be looped over.
		if(i < 0 || OfficerTable.battleLimits == null || OfficerTable.battleLimits[i] == null)
			return new short[0];
		return OfficerTable.battleLimits[i];
	}

	private static int indexOfEntry(int id){
		// A null entryIds counts as empty. The first match wins, so a duplicate id later in the
		// array is never returned.
		for(int i = 0; entryIds != null && i < entryIds.length; i++){
			if(entryIds[i] == id)
				return i;
		}
		return -1;
	}

	public static String getEffectName(int id){
		int i = indexOfEntry(id);
		// An unknown id gives an empty name, not null.
		return i < 0 ? "" : entryNames[i];
	}

	/* 效果按其条目等级着色 */
	public static int getEffectColor(int id){
		int i = indexOfEntry(id);
		// An unknown id is coloured as grade 0, which is the first colour.
		return getGradeColor(i < 0 ? 0 : entryLevels[i]);
	}

	/* 0 到 maxGrade 的品级分段取色 */
	public static int getGradeColor(int grade){
		// Buckets linearly as grade*5/maxGrade. With maxGrade 100, grade 20 gives index 1, grade
		// 99 gives 4 and grade 100 gives 5. Grades above 100 clamp to the last colour, and zero or
		// negative grades get the first.
		int i = grade <= 0 ? 0 : grade * (GRADE_COLORS.length - 1) / maxGrade;
		return GRADE_COLORS[Math.min(i, GRADE_COLORS.length - 1)];
	}
}
