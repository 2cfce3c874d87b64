/*
 * Draws a small formation map from BattleScene.slotIds in the top-right corner of the battle
 * screen. The map is sized by the most columns and most rows found across both sides, so one
 * side's shape also sizes the other's.
 */
package valneRen.game;

import scriptAPI.baseAPI.BasePaint;

/*
 * 阵形小窗（平台 3 的战场右上角）：双方的格子，按 BattleScene.slotIds[方][列][行]，
 * 有部队的格子填上该方的颜色（0 方蓝、1 方红），空格只画边线
 */
public class FormationPanel {

	static final int CELL = 10;
	static final int[] SIDE_COLORS = {0x1C86EE, 0xFF3030};

	public static void draw(){
		long[][][] ids = BattleScene.slotIds;
		if(ids == null)
			return;
		int cols = 0, rows = 0;
		for(int side = 0; side < ids.length; side++){
			for(int col = 0; ids[side] != null && col < ids[side].length; col++){
				cols = Math.max(cols, col + 1);
				if(ids[side][col] != null)
					rows = Math.max(rows, ids[side][col].length);
			}
		}
		// The width holds cols cells for each side plus one gap column, with 5 px of padding at
		// each edge. For example, 3 columns and 4 rows give (3 × 2 + 1) × 10 + 10 = 80 by 4 × 10 +
		// 10 = 50.
		int w = (cols * 2 + 1) * CELL + 10, h = rows * CELL + 10;
		int x = BattleScene.screenWidth - w - 10, y = 10;
		DrawUtil.drawFrame(12, x, y, w, h);
		// Only sides 0 and 1 are drawn, one for each entry in SIDE_COLORS.
		for(int side = 0; side < ids.length && side < 2; side++){
			for(int col = 0; ids[side] != null && col < ids[side].length; col++){
				long[] row = ids[side][col];
				// 0 方在左、从中线往左排；1 方在右、从中线往右排，中间空一列
				int cx = side == 0 ? x + 5 + (cols - 1 - col) * CELL : x + 5 + (cols + 1 + col) * CELL;
				for(int k = 0; row != null && k < row.length; k++){
					int cy = y + 5 + k * CELL;
					// A positive id marks an occupied slot. Zero or a negative id draws an empty
					// outline instead.
					if(row[k] > 0L){
						BasePaint.setColor(SIDE_COLORS[side]);
						BasePaint.fillRect(cx + 1, cy + 1, CELL - 2, CELL - 2);
					}else{
						BasePaint.setColor(0x506080);
						BasePaint.drawRect(cx + 1, cy + 1, CELL - 3, CELL - 3);
					}
				}
			}
		}
	}
}
