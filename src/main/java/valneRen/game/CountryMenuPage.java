/*
 * Draws the country page as a five-tab strip above a text box; each tab's rows are built fresh
 * from CountryData and PlayerData3 on every draw. layout must run before the strip is drawn or
 * updated, since it sets the strip rectangle from the current frame. update leaves the page
 * through the return path when close is tapped.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import valneRen.PageMain;
import valneRen.data.CountryData;
import valneRen.data.PlayerData3;

/*
 * 国家页，状态 8：页签条 "country"（0 本国，1 各国，2 官职，3 军团，4 角色），调用者在 reset 之后
 * 用 TabStore.select("country", n) 选页签。内容取 CountryData 与 PlayerData3；关闭回到进入前的状态
 */
public class CountryMenuPage {

	static final String KEY = "country";
	static final String[] TABS = {"本国", "各国", "官职", "军团", "角色"};

	/* 重建页签条，选中第一个 */
	public static void reset(){
		ScreenLayout.needRefresh = true;
		GameWidgets.TabStore.clear(KEY);
		for(int i = 0; i < TABS.length; i++)
			GameWidgets.TabStore.addTab(KEY, new short[]{-1}, TABS[i]);
		// The strip's mode is set to 1 right after its tabs are rebuilt.
		GameWidgets.TabStore.tabModes[GameWidgets.TabStore.indexOf(KEY)] = 1;
	}

	static void layout(){
		short[] f = ScreenLayout.frame;
		GameWidgets.TabStore.setRect(KEY, new short[]{f[0], f[4], f[2], (short) (BasePaint.getFontHeight() + 12)});
	}

	/* 当前页签的各行 */
	static String[] lines(int tab){
		String country = CountryData.getName(PlayerData3.countryId);
		switch(tab){
		case 0:
			return new String[]{country, PlayerData3.playerName + "  Lv" + PlayerData3.level, CountryPage.rankName(PlayerData3.officialRank)};
		case 1:
			return CountryData.countryNames;
		case 2:
			String[] ranks = new String[6];
			// Builds all six ranks and marks the player's own rank with a trailing star.
			for(int r = 0; r < 6; r++)
				ranks[r] = CountryPage.rankName(r) + (r == PlayerData3.officialRank ? "  *" : "");
			return ranks;
		case 3:
			// A legion id of -1 means no legion, which gives a single placeholder row.
			return CountryData.legionId == -1L ? new String[]{"没有军团"} : new String[]{CountryData.legionName};
		default:
			return new String[]{CountryData.roleName, country};
		}
	}

	public static void draw(){
		// The modulo keeps the header index inside TABS even if the selection is out of range.
		ScreenLayout.drawHeaderText(TABS[GameWidgets.TabStore.getSelected(KEY) % TABS.length]);
		layout();
		GameWidgets.TabStore.draw(KEY);
		short[] f = ScreenLayout.frame;
		int th = BasePaint.getFontHeight() + 12;
		int x = f[0] + 5, y = f[4] + th + 5;
		ScreenLayout.drawBox(x, y, f[2] - 10, f[5] - th - 10);
		String[] rows = lines(GameWidgets.TabStore.getSelected(KEY));
		for(int i = 0; i < rows.length; i++){
			BasePaint.setColor(ScreenLayout.colors[i == 0 ? 0 : 2]);
			// Null rows from CountryData are drawn as empty strings.
			BasePaint.drawString(rows[i] == null ? "" : rows[i], x + 10, y + 10 + i * th, 0);
		}
	}

	public static void update(){
		layout();
		// Close is checked first, so a close tap never reaches the tab strip.
		if(ScreenLayout.closeTapped()){
			PageMain.invokeReturn();
			return;
		}
		GameWidgets.TabStore.update(KEY, 3);
	}
}
