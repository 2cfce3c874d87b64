package valneRen.game;
import common.ui.view.ViewUtil;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import valneRen.data.BuildingIndex;
import valneRen.data.FiefData;
import valneRen.data.SoldierData;
import valneRen.data.TextRes;

public class ArmyPage {
	public static int levelBuildState;
	public static String caption;
	public static int mode;
	public static byte[] byteCache;
	public static int cityId;
	public static int selection;
	public static String[] labels;
	public static short[] values;
	public static final int fontHeight = BasePaint.getFontHeight();
	public static int margin = ArmyPage.screenWidth * 5 / 320;
	public static int cursor = 0;
	public static int upperHeight = 0;
	public static int lowerHeight = 0;
	public static long buildingKey = -1L;
	public static int selectedLevel = 0;
	public static byte defaultState = -2;
	public static byte fallbackState = -3;
	public static int padding = 5;
	public static byte tab = 0;
	public static long pendingId = -1L;
	
	/**
	 * Rebuilds the wound list only when the entry count for this city has changed. An equal count
	 * with different contents keeps the old rows.
	 */
	public static void updateWoundList() {
		byteCache = FiefData.woundLists[cityId];
		if (byteCache.length == GameWidgets.ListStore.size("woundlist")) return;
		
		int selected = GameWidgets.ListStore.selectedIndex("woundlist");
		// Read before clear(), which resets the list state.
		short oldCursor = GameWidgets.ListStore.state("woundlist")[4];
		GameWidgets.ListStore.clear("woundlist");
		for (int i = 0; i < byteCache.length; i++) {
			GameWidgets.ListStore.add("woundlist", 55);
		}
		if (selected >= 0) {
			if (selected < GameWidgets.ListStore.size("woundlist")) {
				GameWidgets.ListStore.select("woundlist", selected);
				// keep the scroll position when the old selection still exists
				GameWidgets.ListStore.state("woundlist")[4] = oldCursor;
				return;
			}
			// The old selection is past the new end, so it moves to the last row and the scroll
			// position is not restored. For example, with selection 7 and a new size of 5, row 4
			// is selected. On an empty list this gives -1.
			selected = GameWidgets.ListStore.size("woundlist") - 1;
		}
		GameWidgets.ListStore.select("woundlist", selected);
	}
	
	/**
	 * Draws the upgrade panel for the selected building, with current and next-level stats in the
	 * upper box and next-level costs in the lower box. It draws nothing when the building is
	 * already at its max level, so the next-level lookups below never go past the top level.
	 */
	public static void drawBuildPanel2() {
		byte type = FiefData.buildingType(cityId, selectedLevel);
		if (FiefData.maxLevel(buildingKey, type) == FiefData.level(cityId, selectedLevel)) return;
		
		ScreenLayout.drawPanel((short) 8902);
		
		int iconH = BaseRes.getResHeight(2487, 0);
		BaseRes.drawPng(2487, ScreenLayout.panelRect[0] + 5, ScreenLayout.panelRect[4] + 5, 0);

		ViewUtil.TextLayout.drawResRow(ScreenLayout.panelRect[4] + 5 + iconH, ArmyPage.upperHeight, 10, 2486, ScreenLayout.panelRect[0] + 5, 0);
		
		DrawUtil.drawBox(5, ScreenLayout.panelRect[0] + 5, ViewUtil.TextLayout.sum(ScreenLayout.panelRect[4], 5, iconH, 5), ScreenLayout.panelRect[2] - 10, ArmyPage.upperHeight);
		
		int iconH2 = iconH * 2;
		DrawUtil.drawBox(5, ScreenLayout.panelRect[0] + 5, ScreenLayout.panelRect[4] + 5 + iconH2 + ArmyPage.upperHeight + 15, ScreenLayout.panelRect[2] - 10, ArmyPage.lowerHeight);
		
		GameWidgets.ButtonPanel.place("levelbuild", ScreenLayout.panelRect[0] + ScreenLayout.panelRect[2] - 10, ScreenLayout.panelRect[4] + 10 + ArmyPage.upperHeight + iconH2, ArmyPage.lowerHeight - 10);
		GameWidgets.ButtonPanel.place("levelbuild1", ScreenLayout.panelRect[0] + ScreenLayout.panelRect[2] - 10, ScreenLayout.panelRect[4] + 10 + iconH, ArmyPage.upperHeight - 10);
		GameWidgets.ButtonBar.draw("buildlevel", ArmyPage.levelBuildState == 2, true);
		
		int level = FiefData.level(cityId, selectedLevel);
		int h = ViewUtil.TextLayout.lineGap(ArmyPage.fontHeight, 2, ArmyPage.upperHeight, 3);
		
		short buttonH = GameWidgets.ButtonPanel.bounds("levelbuild1")[5];
		int x = ScreenLayout.panelRect[0] + 5 + 5;
		int y1 = ScreenLayout.panelRect[4] + 5 + iconH - buttonH + 5;
		
		// The upper box has its own clip, so long stat text cannot spill into the lower box. The
		// previous clip must be restored afterwards.
		int savedClip[] = BasePaint.getClip();
		BasePaint.setClip(ScreenLayout.panelRect[0] + 5, ViewUtil.TextLayout.sum(ScreenLayout.panelRect[4], 5, iconH, 5), ScreenLayout.panelRect[2] - 10, ArmyPage.upperHeight);
		
		// current and next level stats
		if (type > 3) {
			int y2 = ViewUtil.TextLayout.drawLabel(y1, h, 0xD88C4B, TextRes.get(817, "di_\u5f53\u524d", null), x, 0);
			
			int x3 = ViewUtil.TextLayout.textEnd(817, "di_\u5f53\u524d", null, x);
			String s = TextRes.get(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", null) + ":" + FiefData.recruitQueue(type, level);
			BasePaint.setColor(0x7EF8C3);
			BasePaint.drawString(s, x3, y2, 0);
			
			// 20 px gap between the queue text and the unit-type label.
			int x2 = BasePaint.getStringWidth(TextRes.get(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", null) + ":" + FiefData.recruitQueue(type, level)) + 20 + x3;
			
			s = TextRes.get(819, "di_\u53ef\u62db\u5175\u79cd", null) + ":";
			BasePaint.setColor(0x7EF8C3);
			BasePaint.drawString(s, x2, y2, 0);
			x2 = BasePaint.getStringWidth(TextRes.get(819, "di_\u53ef\u62db\u5175\u79cd", null) + ":") + 5 + x2;
			BasePaint.setColor(0xF9FF37);
			
			String ss[] = new String[SoldierData.types.length];
			int sum = 0;
			for (int i = 0; i < SoldierData.types.length; i++) {
				if (level >= SoldierData.requiredLevel(SoldierData.types[i])) {
					int index = SoldierData.indexOf(SoldierData.types[i]);
					// A soldier type counts only when it is unlocked at this level and trained in
					// this building type. A type with no index maps to -1 and never matches.
					if (type == (index >= 0 ? SoldierData.buildingTypes[index] : (byte) -1)) {
						ss[i] = SoldierData.name(SoldierData.types[i]);
						sum ++;
					}else {
						ss[i] = null;
					}
				}else {
					ss[i] = null;
				}
			}
			
			BasePaint.setColor(0xF9FF37);
			BasePaint.drawString(""+sum, x2, y2, 0);
			
			s = TextRes.get(818, "di_\u4e0b\u7ea7", null);
			// The next-level row sits two line gaps below the current row.
			y2 = ArmyPage.fontHeight + y1 + h * 2;
			
			BasePaint.setColor(0xD88C4B);
			BasePaint.drawString(s, x, y2, 0);

			x3 = BasePaint.getStringWidth(TextRes.get(818, "di_\u4e0b\u7ea7", null)) + x;
			
			int nextLevel = level + 1;
			s = TextRes.get(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", null) + ":" + FiefData.recruitQueue(type, nextLevel);
			BasePaint.setColor(0x7EF8C3);
			BasePaint.drawString(s, x3, y2, 0);
			
			x2 = BasePaint.getStringWidth(TextRes.get(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", null) + ":" + FiefData.recruitQueue(type, nextLevel)) + 20 + x3;
			s = ViewUtil.TextLayout.textWithSuffix(819, "di_\u53ef\u62db\u5175\u79cd", null, new StringBuilder(), ":");
			BasePaint.setColor(0x7EF8C3);
			BasePaint.drawString(s, x2, y2, 0);

			x2 = BasePaint.getStringWidth(TextRes.get(819, "di_\u53ef\u62db\u5175\u79cd", null) + ":") + 5 + x2;
			BasePaint.setColor(0xF9FF37);
			
			ss = new String[SoldierData.types.length];
			sum = 0;
			for (int i = 0; i < SoldierData.types.length; i++) {
				if (nextLevel >= SoldierData.requiredLevel(SoldierData.types[i])) {
					int index = SoldierData.indexOf(SoldierData.types[i]);
					if (type == (index >= 0 ? SoldierData.buildingTypes[index] : (byte) -1)) {
						sum++;
						ss[i] = SoldierData.name(SoldierData.types[i]);
					}else {
						ss[i] = null;
					}
				}else {
					ss[i] =null;
				}
			}
			s = ViewUtil.TextLayout.numberText(sum, "");
			BasePaint.setColor(0xF9FF37);
			BasePaint.drawString(s, x2, y2, 0);
			
		}else {
			// Indexed by type, so this branch relies on type being 0 to 3.
			String names[] = {TextRes.get(744, "di_\u94dc\u94b1\u4ea7\u91cf", null),
					TextRes.get(2158, "di_\u4eba\u53e3\u4e0a\u9650", null),
					TextRes.get(743, "di_\u7cae\u98df\u4ea7\u91cf", null),
					TextRes.get(816, "di_\u79d1\u6280\u9650\u7ea7", null),};
			
			int a[] = new int[2];
			if (type == 0) {
				a[0] = FiefData.copperOutput(type, level);
				a[1] = FiefData.copperOutput(type, level+1);
			} else if (type == 1) {
				a[0] = FiefData.populationCap(type, level);
				a[1] = FiefData.populationCap(type, level+1);
			} else if (type == 2) {
				a[0] = FiefData.grainOutput(type, level);
				a[1] = FiefData.grainOutput(type, level+1);
			}else if (type == 3) {
				// For type 3 the shown value is the level itself.
				a[0] = level;
				a[1] = level+1;
			}
			
			int y2 = ViewUtil.TextLayout.drawLabel(y1, h, 0xD88C4B, TextRes.get(817, "di_\u5f53\u524d", null), x, 0);
			String s = TextRes.get(818, "di_\u4e0b\u7ea7", null);
			int y3 = ArmyPage.fontHeight + y1;
			int gap = h * 2;
			ViewUtil.TextLayout.drawLabelBelow(y3, gap, 0xD88C4B, s, x, 0);
			
			int x2 = BasePaint.getStringWidth(TextRes.get(817, "di_\u5f53\u524d", null)) + x + 5;
			BasePaint.setColor(0x7EF8C3);
			BasePaint.drawString(names[type], x2, y2, 0);
			x2 = BasePaint.getStringWidth(TextRes.get(818, "di_\u4e0b\u7ea7", null)) + x + 5;
			BasePaint.setColor(0x7EF8C3);
			BasePaint.drawString(names[type], x2, ArmyPage.fontHeight + y1 + gap, 0);
			
			s = ViewUtil.TextLayout.appendNumber(new StringBuilder(), a[0], "");
			x2 = BasePaint.getStringWidth(TextRes.get(817, "di_\u5f53\u524d", null) + names[type]) + x + 15;
			BasePaint.setColor(0xF9FF37);
			BasePaint.drawString(s, x2, y2, 0);
			s = ViewUtil.TextLayout.appendNumber(new StringBuilder(), a[1], "");
			x2 = BasePaint.getStringWidth(TextRes.get(818, "di_\u4e0b\u7ea7", null) + names[type]) + x + 15;
			BasePaint.setColor(0xF9FF37);
			BasePaint.drawString(s, x2, y1 + ArmyPage.fontHeight + gap, 0);
		}
		
		BasePaint.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
		
		short buttonH2 = GameWidgets.ButtonPanel.bounds("levelbuild")[5];
		int top = ViewUtil.TextLayout.sum(ScreenLayout.panelRect[4] + 5 + iconH2, ArmyPage.upperHeight, 5, 15);
		
		int timeIconH = BaseRes.getResHeight(1989, 0);

		savedClip = BasePaint.getClip();
		
		String s[] = {ViewUtil.TextLayout.textWithSuffix(739, "di_\u9700\u8981\u7cae\u98df", null, new StringBuilder(), ":"),
				ViewUtil.TextLayout.textWithSuffix(740, "di_\u9700\u8981\u94dc\u94b1", null, new StringBuilder(), ":"),
				ViewUtil.TextLayout.textWithSuffix(741, "di_\u524d\u63d0\u5efa\u7b51", null, new StringBuilder(), ":"),
				TextRes.get(820, "di_\u524d\u63d0\u79d1\u6280", null),
				ViewUtil.TextLayout.textWithSuffix(742, "di_\u5efa\u9020\u65f6\u95f4", null, new StringBuilder(), ":")};

		BasePaint.setClip(ScreenLayout.panelRect[0] + 5, top - 5, ScreenLayout.panelRect[2] - 10, ArmyPage.lowerHeight);
		BasePaint.setColor(0x7EF8C3);
		for (int i = 0; i < 5; i++) {
			// Values in the second loop use the same y formula, which keeps each value on its
			// label's row.
			BasePaint.drawString(s[i], x, ArmyPage.fontHeight * i + top - buttonH2 + 5, 0);
		}
		
		BasePaint.setColor(0xF9FF37);
		String kj = TextRes.get(2043, "di_\u6807\u9898\u65e0", null);
		// From here on, level is the target level. Costs, time and the prerequisite building are
		// read for it. For example, a level 3 building shows the costs of level 4.
		level++;
		if (FiefData.prereqBuilding(type, level) != -1) {
			kj = FiefData.buildingName(FiefData.prereqBuilding(type, level));
		}
		
		String y1y1 = TextRes.get(2043, "di_\u6807\u9898\u65e0", null);
		int lid = BuildingIndex.indexOf(type);
		// After the increment, level - 1 is the current level, so this reads the tech needed to go
		// from the current level to the next. An unknown type (lid < 0) counts as -1, meaning no
		// tech is needed, and the default text stays.
		if ((lid >= 0 ? BuildingIndex.techRequirements[lid][level - 1] : (byte) -1) != -1) {
			lid = BuildingIndex.indexOf(type);
			y1y1 = FiefData.techName(lid >= 0 ? (int) BuildingIndex.techRequirements[lid][level - 1] : -1);
		}
		
		String a[] = {"" + FiefData.grainCost(type, level),
			"" + FiefData.copperCost(type, level),
			FiefData.prereqBuildingLevel(type, level) + TextRes.get(1586, "di_\u7ea7", null) + kj,
			y1y1,
			DrawUtil.formatTime((long) FiefData.buildTime(type, level))};
			
		for (int i = 0; i < 5; i++) {
			String value;
			int xy1;
			if (i == 4) {
				// the build time row starts with a clock icon
				int iconX = BasePaint.getStringWidth(s[i]) + (x + 5);
				ViewUtil.TextLayout.drawIconCentered(ArmyPage.fontHeight, timeIconH, 2, ArmyPage.fontHeight * i + top - buttonH2 + 5, 1989, iconX, 0);
				value = a[i];
				xy1 = BasePaint.getStringWidth(s[i]) + (x + 10);
				xy1 = BaseRes.getResWidth(1989, 0) + xy1;
			} else {
				value = a[i];
				xy1 = BasePaint.getStringWidth(s[i]) + x;
			}
			BasePaint.drawString(value, xy1, ArmyPage.fontHeight * i + top - buttonH2 + 5, 0);
		}
		
		// Restores the clip saved before the lower box.
		BasePaint.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
	}
}
