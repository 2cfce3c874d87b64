/*
 * Holds a one-button text dialog, a title list page, two item requests and the handlers for their
 * replies, all as static state shared between calls. The dialog is open while text is non-null.
 * show fills it, drawDialog paints it inside the ScreenLayout frame, and pollResult tracks a press
 * then release on its button and sets text back to null when it closes. The title page must be
 * reset by init, which asks for the list. draw and run show nothing until onPacket8924 fills the
 * three parallel arrays, and a tapped row sends a change request whose reply, onPacket8926, moves
 * the in-use mark. The reply handlers for the state and pack requests store a result byte and
 * clear DrawUtil.waiting, which closes any wait box on DrawUtil's next sync.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import valneRen.conn.NetSender;

/*
 * 对话框：
 * show / hide / pollResult：正文加一个按钮的对话框，hide 在绘制时把它画在遮暗的页面上；
 * getResult / markPressed / markKeyPressed：对话框按钮的按下-松开跟踪；
 * init / draw / run：称号列表页，点一行即请求换上该称号；
 * 开启状态、打开材料包的请求与回应（0x8920 - 0x8928）。
 */
public class DialogBox {

	/* 材料包请求已发出、回应未到时为 1 */
	public static byte packPending;
	/* 服务器告知的驱逐方式（0x8928） */
	public static byte expelType;
	/* 列表里选中的行，无为 -1 */
	public static int selectedIndex = -1;
	/* 最近一次开启状态 / 材料包 / 换称号的结果，0 为成功 */
	public static byte stateResult, packResult, titleResult;

	/**
	 * Name of the BaseIO output buffer used for every request body; each sender opens it, writes,
	 * copies the bytes out, then closes it before sending.
	 */
	static final String DOS = "dialogBox";

	// ---------------- 对话框 ----------------

	static String text;
	static short title, buttonRes;
	static String[] labels, values;
	static boolean closable;
	/**
	 * Set by a press on the button and cleared by a release anywhere; while it is set, the button
	 * image is drawn 2 px lower.
	 */
	static boolean buttonDown;

	/* 正文 message，标题图片 titleId，正文下的 "标签 值" 各行（可为 null），按钮图片 buttonRes；closable 时关闭钮和返回键可关掉 */
	public static void show(String message, short titleId, String[] rowLabels, String[] rowValues, short button, boolean canClose){
		// A null message becomes empty text, because null text is what marks the dialog as closed.
		text = message == null ? "" : message;
		title = titleId;
		labels = rowLabels;
		values = rowValues;
		buttonRes = button;
		closable = canClose;
		buttonDown = false;
	}

	/**
	 * Centres the button image horizontally in the frame at ScreenLayout.buttonY, sized by the
	 * image's frame 0; for a frame at x 100 and width 400 with a 120-wide image, x is 100 + 140 =
	 * 240.
	 */
	static int[] buttonRect(){
		int w = BaseRes.getResWidth(buttonRes, 0), h = BaseRes.getResHeight(buttonRes, 0);
		short[] f = ScreenLayout.frame;
		return new int[]{f[0] + (f[2] - w) / 2, ScreenLayout.buttonY, w, h};
	}

	/* 画出对话框 */
	public static void drawDialog(){
		if(text == null)
			return;
		ScreenLayout.open(title, null);
		short[] f = ScreenLayout.frame;
		int x = f[0] + 10, y = f[4] + 10;
		ScreenLayout.drawBox(f[0] + 5, f[4] + 5, f[2] - 10, f[5] - 10);
		BasePaint.setColor(ScreenLayout.textColors[2]);
		// y moves down by the value drawStrRect returns, so the label rows follow the wrapped
		// text.
		y += BasePaint.drawStrRect(text, x, y, x, y, f[2] - 20, f[5] - 20, ScreenLayout.lineSpacing);
		// Each label row draws its value 5 px after the label; a row with no matching value shows
		// only the label.
		for(int i = 0; labels != null && i < labels.length; i++){
			BasePaint.setColor(ScreenLayout.textColors[1]);
			BasePaint.drawString(labels[i], x, y, 0);
			if(values != null && i < values.length){
				BasePaint.setColor(ScreenLayout.textColors[2]);
				BasePaint.drawString(values[i], x + BasePaint.getStringWidth(labels[i]) + 5, y, 0);
			}
			y += ScreenLayout.textLineHeight;
		}
		int[] b = buttonRect();
		BaseRes.drawPng(buttonRes, b[0], b[1] + (buttonDown ? 2 : 0), 0);
	}

	/* 按了按钮为 0；可关闭时用关闭钮或返回键关掉为 1；开着为 -1 */
	public static int pollResult(){
		// With no dialog open the answer is 0, the same as a button click.
		if(text == null)
			return 0;
		int[] b = buttonRect();
		if(BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, b[0], b[1], b[2], b[3]))
			buttonDown = true;
		// A click needs both the press and the release inside the button; clearState keeps the
		// release from reaching the page below.
		if(buttonDown && BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, b[0], b[1], b[2], b[3])){
			text = null;
			BaseInput.clearState();
			return 0;
		}
		// Checked after the click test so a release on the button counts as a click first; a
		// release elsewhere cancels the press.
		if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, 0, 0, ScreenLayout.width, ScreenLayout.height))
			buttonDown = false;
		// Without closable, neither a closed window state nor the right soft key can close the
		// dialog.
		if(closable && (ScreenLayout.getState() == 0 || BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT))){
			text = null;
			BaseInput.clearState();
			return 1;
		}
		return -1;
	}

	/* 提示文字 */
	public static void showMessage(String message){
		// DrawUtil.showMessage opens a one-button box in DrawUtil's dialog slot, which is separate
		// from this class's own dialog.
		DrawUtil.showMessage(message);
	}

	// ---------------- 按钮的按下-松开：0 无，1 按住，2 点击 ----------------

	public static int getResult(){
		return UIUtil.getPointerState();
	}

	public static void markPressed(int x, int y, int w, int h){
		UIUtil.pressRect(x, y, w, h);
	}

	public static void markKeyPressed(){
		UIUtil.pressKey();
	}

	// ---------------- 称号列表页 ----------------

	static int[] titleIds;
	static String[] titleNames;
	static byte[] titleStates;
	/**
	 * Row under a press that has not yet been released, -1 if none.
	 */
	static int pressedRow = -1;

	/* 清空列表并请求称号列表（回应 0x8924） */
	public static void init(){
		// Clearing the arrays makes draw show an empty box and run answer -1 until the 0x8924
		// reply arrives.
		titleIds = null;
		titleNames = null;
		titleStates = null;
		selectedIndex = -1;
		pressedRow = -1;
		NetSender.send((short) 0x1924, new byte[0]);
	}

	static int rowHeight(){
		return ScreenLayout.fontHeight + 10;
	}

	/**
	 * Rows are rowHeight apart plus 5 px; with a font height of 20 each row is 30 high and row 2
	 * starts at frame[4] + 10 + 70.
	 */
	static int rowY(int row){
		return ScreenLayout.frame[4] + 10 + row * (rowHeight() + 5);
	}

	public static void draw(){
		ScreenLayout.open(-1, null);
		short[] f = ScreenLayout.frame;
		ScreenLayout.drawBox(f[0] + 5, f[4] + 5, f[2] - 10, f[5] - 10);
		if(titleNames == null)
			return;
		int h = rowHeight();
		// Only rows whose bottom fits above the content area's bottom edge less 5 px are drawn;
		// later rows are skipped.
		for(int i = 0; i < titleNames.length && rowY(i) + h <= f[4] + f[5] - 5; i++){
			int y = rowY(i);
			if(i == selectedIndex || i == pressedRow)
				BasePaint.fillAlphaRect(0x4FFEDB, 30, f[0] + 10, y, f[2] - 20, h);
			// A row with state 1 is drawn in ScreenLayout.colors[0], the others in the normal text
			// colour.
			BasePaint.setColor(titleStates[i] == 1 ? ScreenLayout.colors[0] : ScreenLayout.textColors[2]);
			BasePaint.drawString(titleNames[i], f[0] + 15, y + (h - BasePaint.getFontHeight()) / 2, 0);
		}
	}

	/* 窗口关闭后为 0；点一行选中它并请求换上该称号（回应 0x8926），开着为 -1 */
	public static int run(){
		// The closed check comes first, so closing works even before the list arrives.
		if(ScreenLayout.getState() == 0)
			return 0;
		if(titleNames == null)
			return -1;
		short[] f = ScreenLayout.frame;
		int h = rowHeight();
		for(int i = 0; i < titleNames.length; i++){
			int y = rowY(i);
			if(BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, f[0] + 10, y, f[2] - 20, h))
				pressedRow = i;
			// Only a release on the same row that was pressed selects it; the request body is just
			// the title id as an int.
			if(pressedRow == i && BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, f[0] + 10, y, f[2] - 20, h)){
				pressedRow = -1;
				selectedIndex = i;
				BaseIO.openDos(DOS);
				BaseIO.writeInt(DOS, titleIds[i]);
				byte[] body = BaseIO.dos2DataArray(DOS);
				BaseIO.closeDos(DOS);
				NetSender.send((short) 0x1926, body);
				// Clears input so the page does not handle the same release again.
				BaseInput.clearState();
				return -1;
			}
		}
		if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, 0, 0, ScreenLayout.width, ScreenLayout.height))
			pressedRow = -1;
		return -1;
	}

	// ---------------- 请求 ----------------

	/* 给角色 roleId 用道具 itemCode 开启状态，mode 为开启方式，count 为用的个数（回应 0x8920） */
	public static void sendOpenState(int roleId, int itemCode, int mode, int count){
		// Body order is int role, short item, byte mode, short count.
		BaseIO.openDos(DOS);
		BaseIO.writeInt(DOS, roleId);
		BaseIO.writeShort(DOS, itemCode);
		BaseIO.writeByte(DOS, mode);
		BaseIO.writeShort(DOS, count);
		byte[] body = BaseIO.dos2DataArray(DOS);
		BaseIO.closeDos(DOS);
		NetSender.send((short) 0x1920, body);
	}

	/* 打开 count 个材料包 itemCode（回应 0x8922） */
	public static void sendOpenPack(int itemCode, int count){
		BaseIO.openDos(DOS);
		BaseIO.writeShort(DOS, itemCode);
		BaseIO.writeShort(DOS, count);
		byte[] body = BaseIO.dos2DataArray(DOS);
		BaseIO.closeDos(DOS);
		NetSender.send((short) 0x1922, body);
	}

	// ---------------- 回应 ----------------

	/* 开启状态：byte 结果 */
	public static void onPacket8920(String s){
		stateResult = BaseIO.readByte(s);
		// Clearing waiting makes DrawUtil.sync close an open wait box.
		DrawUtil.waiting = false;
	}

	/* 打开材料包：byte 结果 */
	public static void onPacket8922(String s){
		packResult = BaseIO.readByte(s);
		packPending = 0;
		DrawUtil.waiting = false;
	}

	/* 称号列表：short 条数，每条 int id、UTF 名称、byte 状态（1 为正在使用） */
	public static void onPacket8924(String s){
		// The list is read into locals and the three fields are replaced only after the whole
		// reply is read, so they stay the same length.
		int n = BaseIO.readShort(s);
		int[] ids = new int[n];
		String[] names = new String[n];
		byte[] states = new byte[n];
		for(int i = 0; i < n; i++){
			ids[i] = BaseIO.readInt(s);
			names[i] = BaseIO.readUTF(s);
			states[i] = BaseIO.readByte(s);
		}
		titleIds = ids;
		titleNames = names;
		titleStates = states;
		// A selection past the new list's end is dropped; one in range keeps its index even if the
		// rows changed.
		if(selectedIndex >= n)
			selectedIndex = -1;
	}

	/* 换称号：byte 结果、int 换上的称号 id；成功时只有它标为正在使用 */
	public static void onPacket8926(String s){
		titleResult = BaseIO.readByte(s);
		int id = BaseIO.readInt(s);
		// Runs only for result 0 with a list loaded: every row is set to 0 except the one whose id
		// matches, so an id not in the list leaves no row marked.
		for(int i = 0; titleResult == 0 && titleIds != null && i < titleIds.length; i++)
			titleStates[i] = (byte) (titleIds[i] == id ? 1 : 0);
	}

	/* 驱逐方式：byte */
	public static void onPacket8928(String s){
		expelType = BaseIO.readByte(s);
	}
}
