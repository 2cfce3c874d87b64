/*
 * Its state is the public arrays below, filled by the reply reader, plus detail. layout turns the
 * array length into list rows. A non-null detail switches both update and draw to the detail view,
 * and "" marks a detail that is still awaited. Close first leaves the detail view and only a
 * second close ends the page.
 */
package valneRen.gameHD;

import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import valneRen.data.TextRes;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets.ListStore;
import valneRen.game.PopupPage;
import valneRen.game.ScreenLayout;

/*
 * 名将页（状态 STATUS，由 GeneralLoader.load 切入）：按页列出名将（GeneralPages.GeneralRequest 要，
 * DetailPage 读回应），选一名看详情或招募。update 返回 0 时本页关掉。
 */
public class GeneralPage {

	public static final int STATUS = 61;

	/* 一页名将：id、名、头像、等级、状态（0 可招募，1 已在麾下） */
	public static int type;
	/**
	 * Pages count from 1, and reset returns both values to 1.
	 */
	public static int page = 1, pageCount = 1;
	public static long[] ids = new long[0];
	public static String[] names = new String[0];
	public static short[] icons = new short[0];
	public static short[] levels = new short[0];
	public static byte[] states = new byte[0];
	/* 详情文字，没要到为 null */
	public static String detail;

	static final String LIST = "famousGeneralList";
	static final String[] STATE_TEXTS = {"", "(已招募)"};

	/* 清掉上次的名将表，回到第一页 */
	public static void reset(){
		type = 0;
		page = pageCount = 1;
		ids = new long[0];
		names = new String[0];
		icons = new short[0];
		levels = new short[0];
		states = new byte[0];
		detail = null;
		layout();
	}

	/* 名将表到了以后重排各行 */
	public static void layout(){
		// Rows are at least 44 px high so that the 40 px icons drawn in draw fit inside a row.
		PopupPage.layoutList(LIST, 0, ids.length, Math.max(PopupPage.rowHeight(), 44));
	}

	static long selectedId(){
		int i = ListStore.getSelected(LIST);
		// Returns -1 when nothing is selected or the selection is past the current rows.
		return i >= 0 && i < ids.length ? ids[i] : -1L;
	}

	/* 关掉后为 0，开着为 -1 */
	public static int update(){
		if(PopupPage.closePressed()){
			// Close works in two steps: out of the detail view first, then out of the page.
			if(detail == null)
				return 0;
			detail = null;
			return -1;
		}
		if(detail != null){
			// The single button is 返回.
			if(PopupPage.pressedButton(1) == 0)
				detail = null;
			return -1;
		}
		int r = ListStore.update(LIST, 3);
		// A tap on a row counts as the details button (2). Otherwise buttons 0 to 3 are previous
		// page, next page, details and recruit.
		int b = r >= 10000 ? 2 : PopupPage.pressedButton(4);
		long id = selectedId();
		// Paging only within 1..pageCount, so presses at either end do nothing.
		if(b == 0 && page > 1){
			GeneralPages.GeneralRequest.request(page - 1, type);
		}else if(b == 1 && page < pageCount){
			GeneralPages.GeneralRequest.request(page + 1, type);
		}else if(b == 2 && id != -1L){
			// "" opens the detail view at once, showing an empty box until the reply fills the
			// text.
			detail = "";
			GeneralPages.GeneralRequest.requestDetail(id);
		}else if(b == 3 && id != -1L){
			GeneralPages.GeneralRequest.recruit(id);
			DrawUtil.showWaiting(TextRes.getText(55, "di_联网获取信息", null));
		}
		return -1;
	}

	public static void draw(){
		ScreenLayout.showText(page + "/" + pageCount);
		short[] f = ScreenLayout.frame;
		if(detail != null){
			ScreenLayout.drawBox(f[0] + 5, f[4] + 5, f[2] - 10, f[5] - 10);
			BasePaint.setColor(ScreenLayout.textColors[2]);
			BasePaint.drawStrRect(detail, f[0] + 15, f[4] + 15, f[0] + 15, f[4] + 15, f[2] - 30, f[5] - 30, ScreenLayout.lineSpacing);
			PopupPage.drawButtons(new String[]{"返回"});
			return;
		}
		String[] lines = new String[ids.length];
		for(int i = 0; i < lines.length; i++)
			lines[i] = names[i] + "  Lv" + levels[i] + STATE_TEXTS[states[i] == 1 ? 1 : 0];
		PopupPage.drawList(LIST, lines);
		short[] st = ListStore.getState(LIST);
		for(int i = 0; i < ids.length; i++){
			int y = st[1] + ListStore.getItemY(LIST, i) - st[4];
			// An icon is drawn only when its 40 px span lies wholly inside the visible list, since
			// this drawing is not clipped. An icon of 0 means none.
			if(y >= st[1] && y + 40 <= st[1] + st[3] && icons[i] > 0)
				BaseRes.drawPng(icons[i], st[0] + st[2] - 50, y + 2, 0);
		}
		PopupPage.drawButtons(new String[]{"上页", "下页", "详情", "招募"});
	}
}
