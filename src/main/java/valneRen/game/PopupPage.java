/*
 * Wraps ScreenLayout's help dialog and button menu, and provides helpers other pages share for the
 * bottom button row and scrolling row lists. Help texts are requested by index with requestText
 * and cached in helpTexts by onPacket8940, which also clears DrawUtil.waiting. buttonRect,
 * drawButtons and pressedButton must be given the same button count so the hit areas match what is
 * drawn. layoutList sets up a ListStore entry that drawList then paints.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import valneRen.conn.NetSender;
import valneRen.game.GameWidgets.ListStore;

/*
 * 弹出页：说明文字的对话框与按钮菜单（画和输入用 ScreenLayout 的对话框与弹出菜单）；
 * 说明文字按编号向服务器要（请求 0x1940，回应 0x8940），要到后留着。
 * 另有各页共用的窗口底行按钮与行列表。
 */
public class PopupPage {

	/* 说明文字，按编号；还没要到的为 null */
	public static String[] helpTexts = new String[32];
	/* 对话框开着 */
	public static boolean isShowPannel;
	/* 城池页上的封地菜单关掉时回到城池页 */
	public static boolean returnFlag;

	static final String DOS = "popupPage";

	/* 标题图片 titleId 的说明对话框，lines 为正文下另起的各行（可为 null） */
	public static void showText(String text, short titleId, String[] lines, int anchor){
		ScreenLayout.showDialog(text, titleId, lines, anchor);
		isShowPannel = true;
	}

	/* 向服务器要编号 index 的说明文字：byte 编号 */
	public static void requestText(byte index){
		BaseIO.openDos(DOS);
		BaseIO.writeByte(DOS, index);
		byte[] body = BaseIO.dos2DataArray(DOS);
		BaseIO.closeDos(DOS);
		NetSender.send((short) 0x1940, body);
	}

	/* 0x8940 说明文字：byte 编号, UTF 文字 */
	public static void onPacket8940(String s){
		// Masking keeps the index in 0 to 255. The array grows to index + 1 when needed: index 40
		// gives 41 slots, with the earlier texts copied over.
		int index = BaseIO.readByte(s) & 0xff;
		String text = BaseIO.readUTF(s);
		if(index >= helpTexts.length){
			String[] all = new String[index + 1];
			System.arraycopy(helpTexts, 0, all, 0, helpTexts.length);
			helpTexts = all;
		}
		helpTexts[index] = text;
		DrawUtil.waiting = false;
	}

	/* 对话框关掉后为 0，开着为 -1 */
	public static int run(){
		int r = ScreenLayout.updateDialog();
		// Only the closed result clears the flag; -1 leaves it set.
		if(r == 0)
			isShowPannel = false;
		return r;
	}

	/* 对话框与其上的弹出菜单 */
	public static void paint(){
		ScreenLayout.paintMessage();
	}

	/* 弹出菜单上按下的按钮：名字加 "1"（按住）或 "2"（松开，菜单随之关闭），无为 "" */
	public static String getCommand(){
		return ScreenLayout.getPressedButton();
	}

	// ---------------- 各页共用：窗口底行按钮、行列表 ----------------

	/* 窗口底行 n 个按钮中的第 i 个 {x, y, 宽, 高}，均分在窗口宽里 */
	public static int[] buttonRect(int i, int n){
		short[] f = ScreenLayout.frame;
		int w = DrawUtil.getButtonWidth(12), h = DrawUtil.getButtonHeight(12);
		// Buttons are spread with n + 1 equal gaps. For example, a frame 1230 wide with four
		// 100-wide buttons gives a gap of 166, so button 0 starts at frame x + 166 and button 1 at
		// + 432.
		int gap = (f[2] - n * w) / (n + 1);
		return new int[]{f[0] + gap + i * (w + gap), ScreenLayout.buttonY, w, h};
	}

	public static void drawButtons(String[] labels){
		for(int i = 0; i < labels.length; i++){
			int[] r = buttonRect(i, labels.length);
			DrawUtil.drawTextButton(r[0], r[1], 12, r[2], labels[i], false);
		}
	}

	/* 在底行按钮上松开的那个，无为 -1 */
	public static int pressedButton(int n){
		for(int i = 0; i < n; i++){
			int[] r = buttonRect(i, n);
			if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, r[0], r[1], r[2], r[3])){
				// Clearing the input state stops the same release from also hitting anything
				// checked later in the frame.
				BaseInput.clearState();
				return i;
			}
		}
		return -1;
	}

	/* 关闭钮或返回键 */
	public static boolean closePressed(){
		if(ScreenLayout.closeTapped()){
			return true;
		}
		return false;
	}

	public static int rowHeight(){
		return BasePaint.getFontHeight() + 12;
	}

	/* 列表 key 占内容区（上面让出 top），n 行各 rowH 高；原来选中的行留着 */
	public static void layoutList(String key, int top, int n, int rowH){
		short[] f = ScreenLayout.frame;
		int sel = ListStore.getSelected(key);
		// The list sits 5 px inside the content area and is 25 px narrower, which leaves room for
		// the scroll bar drawn at its right edge.
		ListStore.create(key, new short[]{(short) (f[0] + 5), (short) (f[4] + 5 + top), (short) (f[2] - 25), (short) (f[5] - 10 - top)});
		for(int i = 0; i < n; i++)
			ListStore.add(key, rowH);
		// Only a previous selection above 0 is restored after the list is rebuilt.
		if(sel > 0)
			ListStore.select(key, sel);
	}

	/* 画列表 key 的各行，选中的行加亮 */
	public static void drawList(String key, String[] lines){
		short[] st = ListStore.getState(key);
		ScreenLayout.drawBox(st[0], st[1], st[2], st[3]);
		// The clip is saved and restored so rows scrolled outside the box are not drawn over the
		// rest of the window.
		int[] clip = BasePaint.getClip();
		BasePaint.setClip(st[0], st[1], st[2], st[3]);
		int sel = ListStore.getSelected(key);
		for(int i = 0; i < lines.length && i < ListStore.size(key); i++){
			// The fifth state value is subtracted from each item offset, shifting rows up inside
			// the box. Each row's height is the gap to the next item's offset.
			int y = st[1] + ListStore.getItemY(key, i) - st[4];
			if(i == sel)
				BasePaint.fillAlphaRect(0x4FFEDB, 30, st[0] + 2, y + 1, st[2] - 4, ListStore.getItemY(key, i + 1) - ListStore.getItemY(key, i) - 2);
			BasePaint.setColor(ScreenLayout.textColors[i == sel ? 1 : 2]);
			if(lines[i] != null)
				BasePaint.drawString(lines[i], st[0] + 8, y + 6, 0);
		}
		BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
		ListStore.drawScrollBar(key, st[0] + st[2], st[1], st[3]);
	}
}
