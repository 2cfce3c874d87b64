/*
 * Prepares the fief page and runs the fief picker shown over the main screen. setFief, init and
 * setTab hand off to ArmyPage, MapPage, ScreenLayout and the tab store. initSelect sets the
 * starting row and scroll position before the picker opens. drawSelect paints rows from top, and
 * updateSelect uses the same row height and visible-row count for its tap boxes, so what is drawn
 * and what can be tapped line up. updateSelect moves selectedIndex by key or tap and scrolls top
 * so the selection stays on screen.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import valneRen.data.FiefData;

/*
 * 进封地页（状态 12，由 ArmyPage 画）之前的准备：setFief 选封地，init 重置页面，setTab 选页签（"fTab"）。
 * 另有主界面上的选封地框（GameHdPage 的 pageStep 14）：玩家的封地一行一个，
 * updateSelect 点中一行为 1（selectedIndex 为它），关掉为 0。selectMode 为 1 时是从主界面打开的
 */
public class FiefPage {

	public static int selectMode;
	public static int selectedIndex;

	/**
	 * Index of the first row drawn. updateSelect moves it whenever selectedIndex would leave the
	 * visible window.
	 */
	static int top;

	public static void setFief(long fiefId){
		ArmyPage.setFief(fiefId);
	}

	public static void init(){
		ArmyPage.reset();
		MapPage.mode = 0;
		ScreenLayout.needRefresh = true;
	}

	public static void setTab(int t){
		GameWidgets.TabStore.select("fTab", t);
	}

	/* 选封地框：先选中第 index 行，从第 first 行画起 */
	public static void initSelect(int index, int first){
		selectedIndex = index;
		top = first;
		selectMode = 0;
	}

	static int rowHeight(){
		return BasePaint.getFontHeight() + 12;
	}

	static int visibleRows(){
		// This is the number of rows that fit in the frame height minus 10 px of padding, with a
		// minimum of 1. For example, a 200 px frame with 28 px rows gives (200 − 10) / 28 = 6.
		return Math.max(1, (ScreenLayout.frame[5] - 10) / rowHeight());
	}

	public static void drawSelect(){
		ScreenLayout.drawHeaderText("封地");
		short[] f = ScreenLayout.frame;
		int x = f[0] + 5, y = f[4] + 5, w = f[2] - 10, rh = rowHeight();
		ScreenLayout.drawBox(x, y, w, f[5] - 10);
		String[] names = FiefData.names;
		// Draws at most visibleRows rows, starting at top. The selected row gets a translucent
		// highlight and colors[0]; the other rows use colors[2].
		for(int i = top; i < names.length && i < top + visibleRows(); i++){
			int ry = y + 5 + (i - top) * rh;
			if(i == selectedIndex)
				BasePaint.fillAlphaRect(0xC8A25A, 40, x + 2, ry - 2, w - 4, rh - 2);
			BasePaint.setColor(ScreenLayout.colors[i == selectedIndex ? 0 : 2]);
			BasePaint.drawString(names[i] + "  Lv" + FiefData.levels[i], x + 10, ry + 4, 0);
		}
	}

	/* 点中一行为 1，关掉为 0，其他为 -1 */
	public static int updateSelect(){
		if(ScreenLayout.closeTapped()){
			return 0;
		}
		int n = FiefData.names.length;
		// Fire confirms the current selectedIndex, but only when at least one fief exists. Input
		// state is cleared before returning 1.
		if(BaseInput.isSingleKeyPressed(BaseInput.KEY_FIRE) && n > 0){
			BaseInput.clearState();
			return 1;
		}
		if(BaseInput.isSingleKeyPressed(BaseInput.KEY_UP))
			selectedIndex = Math.max(0, selectedIndex - 1);
		else if(BaseInput.isSingleKeyPressed(BaseInput.KEY_DOWN))
			selectedIndex = Math.min(Math.max(0, n - 1), selectedIndex + 1);
		// Scrolls to keep the selection visible. With 6 visible rows, top 0 and selectedIndex 6,
		// top becomes 6 − 6 + 1 = 1.
		if(selectedIndex < top)
			top = selectedIndex;
		else if(selectedIndex >= top + visibleRows())
			top = selectedIndex - visibleRows() + 1;
		short[] f = ScreenLayout.frame;
		int rh = rowHeight();
		for(int i = top; i < n && i < top + visibleRows(); i++){
			// Tap boxes start at f[4] + 10. This matches drawSelect's rows, which start at y + 5
			// with y = f[4] + 5.
			if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, f[0] + 5, f[4] + 10 + (i - top) * rh, f[2] - 10, rh)){
				BaseInput.clearState();
				selectedIndex = i;
				return 1;
			}
		}
		return -1;
	}
}
