/*
 * Decodes packet 0x8101 into four parallel jagged arrays of barracks unit slots, one row per
 * group.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;

/*
 * 兵营的兵种格子，按组：每格 id、数量与两个数值（招募后由兵营页按 id 更新）
 */
public class UnitSlots {

	public static long[][] slotIds;
	public static int[][] slotAmounts;
	public static short[][] slotFirstValues;
	public static short[][] slotSecondValues;

	/* 0x8101：byte 组数, 每组 short 格数, 每格 long id, int 数量, short 数值一, short 数值二 */
	public static void onPacket8101(String s){
		// Each packet replaces all four arrays. Row g of every array gets the same length n, so
		// [g][i] names one slot across all four, and a count of zero gives empty rows.
		int groups = BaseIO.readByte(s);
		slotIds = new long[groups][];
		slotAmounts = new int[groups][];
		slotFirstValues = new short[groups][];
		slotSecondValues = new short[groups][];
		for(int g = 0; g < groups; g++){
			int n = BaseIO.readShort(s);
			slotIds[g] = new long[n];
			slotAmounts[g] = new int[n];
			slotFirstValues[g] = new short[n];
			slotSecondValues[g] = new short[n];
			// Each slot's fields are read strictly in wire order: id, amount, then the two shorts.
			for(int i = 0; i < n; i++){
				slotIds[g][i] = BaseIO.readLong(s);
				slotAmounts[g][i] = BaseIO.readInt(s);
				slotFirstValues[g][i] = BaseIO.readShort(s);
				slotSecondValues[g][i] = BaseIO.readShort(s);
			}
		}
	}
}
