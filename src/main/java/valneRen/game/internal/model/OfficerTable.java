/*
 * Holds the type table and its row data, with one lookup: indexOfType, a linear search that
 * returns the first match. Its result is the first subscript into the main, battle and skill 2-D
 * arrays, and GameConst.getBattleLevels and ItemData.minLevel read them that way.
 */
package valneRen.game.internal.model;

/*
 * 内政类型表（由 GameNetHandler.readGameTables 填入）。前六个类型（主、战、技、特、统、观）各带若干行：
 * 主、战、技的行按类型下标放在二维数组里，其余三类为一维数组
 */
public class OfficerTable {

	public static short[] typeIds;
	public static String[] typeNames;
	public static String[] typeDescs;
	public static short[] typeFlags;

	/**
	 * Within one type's row, column k of mainTypes, mainKinds, mainRefs, mainValues, mainCosts,
	 * mainLimits and mainTexts describes the same entry. ItemData.minLevel matches on mainTypes
	 * and reads mainLimits at that column.
	 */
	public static short[][] mainTypes;
	public static short[][] mainKinds;
	public static short[][] mainRefs;
	public static short[][] mainValues;
	public static short[][] mainCosts;
	public static short[][] mainLimits;
	public static String[][] mainTexts;

	public static short[][] battleTypes;
	public static short[][] battleKinds;
	public static short[][] battleRefs;
	public static short[][] battleValues;
	public static short[][] battleCosts;
	public static short[][] battleLimits;
	public static String[][] battleTexts;

	public static short[][] skillTypes;
	/**
	 * Skill rows carry a slot value that the other groups lack.
	 */
	public static short[][] skillSlots;
	public static short[][] skillKinds;
	public static short[][] skillRefs;
	public static short[][] skillValues;
	public static short[][] skillCosts;
	public static short[][] skillLimits;
	public static String[][] skillTexts;

	/**
	 * The special, stats and view groups are single parallel arrays with no type subscript.
	 */
	public static short[] specialTypes;
	public static short[] specialKinds;
	public static short[] specialRefs;
	public static short[] specialValues;
	public static short[] specialCosts;
	public static short[] specialLimits;
	public static String[] specialTexts;

	public static short[] statsTypes;
	public static short[] statsKinds;
	public static short[] statsRefs;
	public static short[] statsValues;
	public static short[] statsCosts;
	public static short[] statsLimits;
	public static String[] statsTexts;

	public static short[] viewTypes;
	public static short[] viewKinds;
	public static short[] viewRefs;
	public static short[] viewValues;
	public static short[] viewCosts;
	public static short[] viewLimits;
	public static String[] viewTexts;

	/* 类型在 typeIds 中的下标，没有时为 -1 */
	public static int indexOfType(short type){
		// A null typeIds is treated as empty and gives -1.
		for(int i = 0; typeIds != null && i < typeIds.length; i++){
			if(typeIds[i] == type)
				return i;
		}
		return -1;
	}
}
