package valneRen.game.hero;

import valneRen.data.BuildData;

/*
 * 自己的将领（BuildData 组 0）中选中的一名：current 为下标，selectedId 为其 id
 */
public class HeroList {

	public static int current;
	public static long selectedId = -1L;

	/* 选中第 i 名（超出时取最后一名）；没有将领时不选 */
	public static void select(int i){
		long[] ids = BuildData.ids[0];
		if(ids.length == 0){
			current = 0;
			selectedId = -1L;
			return;
		}
		current = Math.max(0, Math.min(i, ids.length - 1));
		selectedId = ids[current];
	}
}
