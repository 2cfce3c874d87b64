package valneRen.game;

import java.util.HashMap;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.gameHD.UiHelper;

/*
 * 面板绘制：DrawUtil 的另一组名字（同一个对话框位、同一个按下反馈），加上
 * 高清页面的触摸查询和文字框（UiHelper）、按名字存放的弹出文字菜单、数量输入框、国家页的打开，
 * 以及国家页一族（0x84xx 等）回应的读取。
 */
public class PanelDraw extends DrawUtil {

	/* 底部按钮栏的高 */
	public static int barHeight = ScreenLayout.bottomBarHeight, buttonAreaHeight = barHeight;
	/* 数字字体的图片，同 DrawUtil.numberSprites */
	public static short[] numberImages = numberSprites;

	// ---------------- 尺寸与图片 ----------------

	public static int fontHeight(int s){ return btnH(s); }
	public static int getTitleHeight(int s){ return btnH(s); }
	public static int getMarkWidth(int s){ return btnW(s); }
	public static int getMarkHeight(int s){ return btnH(s); }
	/* 面板上的图标钮是按钮样式（DrawUtil 的小于 10 的是数字字体的一格），同 getButtonWidth / getButtonHeight */
	public static int getIconWidth(int s){ return btnW(s); }
	public static int getIconHeight(int s){ return btnH(s); }
	public static short getImage(int id, int trans){ return res(id); }

	/* 名字，空时为 "--" */
	public static String formatName(String s){
		return s == null || s.length() == 0 ? "--" : s;
	}

	// ---------------- 触摸与窗口 ----------------

	/* 按着的手指在矩形上 */
	public static boolean isHit(int x, int y, int w, int h){ return UiHelper.isTouching(x, y, w, h); }
	public static boolean isPointerIn(int x, int y, int w, int h){ return UiHelper.isTouching(x, y, w, h); }
	public static boolean isPointIn(int x, int y, int w, int h){ return UiHelper.isTouching(x, y, w, h); }
	public static boolean isInside(int x, int y, int w, int h){ return UiHelper.isTouching(x, y, w, h); }
	/* 在矩形内按下且还按在矩形内 */
	public static boolean isPressedIn(int x, int y, int w, int h){ return UiHelper.isPressing(x, y, w, h); }

	/* 本帧按了返回键时为 0，否则为 -1 */
	public static int checkBack(){ return UiHelper.checkBack(); }

	/* 标准窗口：关闭钮按了为 0，开着为 1；只看不取走这一下（角色页先问它，再由页里开着的窗口 getState 收下） */
	public static int getFrameState(){
		int[] c = ScreenLayout.closeRect();
		if(BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, c[0], c[1], c[2], c[3]))
			ScreenLayout.closePressed = true;
		return ScreenLayout.closePressed && BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, c[0], c[1], c[2], c[3]) ? 0 : 1;
	}

	/* 画对话框位上开着的框 */
	public static void drawPanel(){ paint(); }

	/* 记下说明文字（DrawUtil.drawMessage 画出） */
	public static void prepareText(String s){ setMessage(s); }

	/* 文字框：(x, y) 起、文字宽 w（h 为 -1 时随文字高），挪进区域 (ax, ay, aw, ah) 之内 */
	public static void drawTip(String s, int gap, int x, int y, int w, int h, int ax, int ay, int aw, int ah, int style, int color){
		UiHelper.drawTipText(s, gap, x, y, w, h, ax, ay, aw, ah, style, color);
	}

	/* 屏幕中间的提示框：图片 img 在上，文字 s（可为 null）在下 */
	public static void drawTip(String s, short img){
		int iw = BaseRes.getResWidth(img, 0), ih = BaseRes.getResHeight(img, 0);
		int w = Math.max(iw, s == null ? 0 : Math.min(BasePaint.getStringWidth(s), BaseUtil.getScreenW() - 60)) + 20;
		int th = s == null ? 0 : wrapped(s, w - 20);
		int x = (BaseUtil.getScreenW() - w) / 2, y = (BaseUtil.getScreenH() - ih - th - 20) / 2;
		frame(boxStyle, x, y, w, ih + th + 20);
		BaseRes.drawPng(img, x + (w - iw) / 2, y + 10, 0);
		if(s != null)
			rect(s, x + 10, y + 10 + ih, x + 10, y + 10 + ih, w - 20, th, 0xFFFFFF, 0);
	}

	// ---------------- 国家页 ----------------

	/* 国家页（状态 8，调用方设好状态）：同主菜单打开它时 */
	public static void open(){
		CountryMenuPage.reset();
	}

	// ---------------- 弹出文字菜单：各项一行，从 (x, y) 往下 ----------------

	static class Menu {
		int style, x, y, gap, pressed = -1;
		String[] items;
	}

	static final HashMap<String, Menu> menus = new HashMap<String, Menu>();

	/* 样式 style 的框，行上下各空 gap */
	public static void showMenu(String key, int style, int x, int y, int gap, String[] items){
		Menu m = new Menu();
		m.style = style;
		m.x = x;
		m.y = y;
		m.gap = gap;
		m.items = items;
		menus.put(key, m);
	}

	public static void removeMenu(String key){
		menus.remove(key);
	}

	/* 第 i 行 {x, y, w, h} */
	static int[] menuRow(Menu m, int i){
		int w = 0;
		for(String s : m.items)
			w = Math.max(w, BasePaint.getStringWidth(s));
		int h = BasePaint.getFontHeight() + m.gap * 2;
		return new int[]{m.x, m.y + i * h, w + 20, h};
	}

	/*
	 * 菜单的输入：点中一行（按下后在同一行抬起）为该行下标，菜单关闭；在菜单外按下或按返回键关闭菜单，
	 * 为项数 + 1（一项的菜单为 2）；其他时候为 -2
	 */
	public static int updatePopMenu(String key){
		Menu m = menus.get(key);
		if(m == null)
			return -2;
		boolean inside = false;
		for(int i = 0; i < m.items.length; i++){
			int[] r = menuRow(m, i);
			if(BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, r[0], r[1], r[2], r[3])){
				m.pressed = i;
				inside = true;
			}
			if(m.pressed == i && BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, r[0], r[1], r[2], r[3])){
				menus.remove(key);
				BaseInput.clearState();
				return i;
			}
		}
		if(!inside && BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())
				|| BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT)){
			menus.remove(key);
			BaseInput.clearState();
			return m.items.length + 1;
		}
		return -2;
	}

	/* 文字颜色 color，按着的一行加亮 */
	public static void drawPopMenu(String key, int color){
		Menu m = menus.get(key);
		if(m == null)
			return;
		for(int i = 0; i < m.items.length; i++){
			int[] r = menuRow(m, i);
			frame(i == m.pressed ? 16 : m.style, r[0], r[1], r[2], r[3]);
			text(m.items[i], r[0] + 10, r[1] + m.gap, color, 0);
		}
	}

	// ---------------- 数量输入框：对话框位上的自定按钮框 [-] [数量] [+] [确定] [取消] ----------------

	static final String INPUT_KEY = "panelNumber";
	static final String[] INPUT_IDS = {"number_minus", "number_value", "number_plus", "number_ok", "number_cancel"};
	static boolean inputOpen;
	static long inputMin, inputValue;
	static int inputMax;
	static String inputPrompt, inputLabel;

	/* 在 min..max 之间输入一个数；prompt 为说明，label 为数量的名字 */
	public static void openNumberInput(long min, int max, String prompt, String label){
		inputMin = min;
		inputMax = max;
		inputPrompt = prompt;
		inputLabel = label;
		show(min);
	}

	/* 以 value 为当前数打开输入框 */
	public static void show(long value){
		inputValue = Math.max(inputMin, Math.min(value, Math.max(inputMin, inputMax)));
		inputOpen = true;
		BaseInput.clearText(INPUT_KEY);
		showDialog(inputPrompt + "\n" + inputLabel + " (" + inputMin + "-" + Math.max(inputMin, inputMax) + ")", INPUT_IDS,
				new short[]{-1, -1, -1, OK_ICON, CANCEL_ICON}, new String[]{"-", String.valueOf(inputValue), "+", "", ""}, 1);
	}

	static long endInput(long r){
		inputOpen = false;
		return r;
	}

	/*
	 * 输入框的一帧：确定后为输入的数，取消（或框被别的框替下、没有输入框）为 -100，还开着为 -1。
	 * 点数量可用键盘输入
	 */
	public static long pollResult(){
		if(!inputOpen || ids != INPUT_IDS)
			return endInput(-100L);
		String typed = BaseInput.getText(INPUT_KEY);
		if(typed.length() > 0 && BaseUtil.isDigital(typed))
			show(BaseUtil.longValue(typed));
		int r = poll();
		if(r < 0)
			return kind == NONE ? endInput(-100L) : -1L;
		if(r == 3)
			return endInput(inputValue);
		if(r > 3)
			return endInput(-100L);
		show(r == 0 ? inputValue - 1 : r == 2 ? inputValue + 1 : inputValue);
		if(r == 1)
			BaseInput.showText(INPUT_KEY, inputLabel, String.valueOf(inputValue), 0, 1, 10, 1, false);
		return -1L;
	}

	public static long pollNumberInput(){ return pollResult(); }

	// ---------------- 回应 ----------------

	/* 国家页的任务列表（0x8406，TaskPage.mode 为 1 时） */
	public static long[] taskIds = new long[0];
	public static String[] taskNames = new String[0], taskTexts = new String[0];
	public static byte[] taskStates = new byte[0];

	/* 操作的结果：关掉等待框；有提示时显示（成功为提示，失败为消息框） */
	static void reply(String s){
		byte result = BaseIO.readByte(s);
		String text = BaseIO.readUTF(s);
		waiting = false;
		if(text.length() > 0){
			if(result == 0)
				showTip(text);
			else
				showMessage(text);
		}
	}

	/* 0x800A（第一个 byte 不为 0，第二个 byte 类型 type 已读）：UTF 提示 */
	public static void onPacket800A(String s, int type){
		waiting = false;
		showMessage(BaseIO.readUTF(s));
	}

	/* 0x800B（不在状态 4、71 时）排队：int 前面的人数，int 预计等待秒数 */
	public static void onPacket800B(String s){
		int ahead = BaseIO.readInt(s);
		int seconds = BaseIO.readInt(s);
		showToast("排队中，前面还有 " + ahead + " 人，约 " + formatTime(seconds), 1);
	}

	/* 0x8406（TaskPage.mode 1）：short 条数, 每条 long 任务, UTF 名, UTF 说明, byte 状态（0 进行中, 1 已完成待领, 2 已领） */
	public static void onPacket8406(String s){
		int n = BaseIO.readShort(s);
		taskIds = new long[n];
		taskNames = new String[n];
		taskTexts = new String[n];
		taskStates = new byte[n];
		for(int i = 0; i < n; i++){
			taskIds[i] = BaseIO.readLong(s);
			taskNames[i] = BaseIO.readUTF(s);
			taskTexts[i] = BaseIO.readUTF(s);
			taskStates[i] = BaseIO.readByte(s);
		}
		waiting = false;
	}

	/* 0x8420（类型 byte 0 已读）：UTF 提示 */
	public static void onPacket8420TypeZero(String s){
		waiting = false;
		String text = BaseIO.readUTF(s);
		if(text.length() > 0)
			showTip(text);
	}

	/* 0x8420（类型 byte 不为 0，已读）：UTF 提示 */
	public static void onPacket8420TypeOther(String s){
		waiting = false;
		showMessage(BaseIO.readUTF(s));
	}


	/* 0x814B：byte 结果（0 成功），UTF 提示 */
	public static void onPacket814B(String s){ reply(s); }

	/* 0x814D：byte 结果（0 成功），UTF 提示 */
	public static void onPacket814D(String s){ reply(s); }

	/* 0x8404：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8404(String s){ reply(s); }

	/* 0x8408：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8408(String s){ reply(s); }

	/* 0x840A：byte 结果（0 成功），UTF 提示 */
	public static void onPacket840A(String s){ reply(s); }

	/* 0x840C：byte 结果（0 成功），UTF 提示 */
	public static void onPacket840C(String s){ reply(s); }

	/* 0x840E：byte 结果（0 成功），UTF 提示 */
	public static void onPacket840E(String s){ reply(s); }

	/* 0x8410：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8410(String s){ reply(s); }

	/* 0x8412：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8412(String s){ reply(s); }

	/* 0x8414：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8414(String s){ reply(s); }

	/* 0x8416：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8416(String s){ reply(s); }

	/* 0x8418：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8418(String s){ reply(s); }

	/* 0x841A：byte 结果（0 成功），UTF 提示 */
	public static void onPacket841A(String s){ reply(s); }

	/* 0x841C：byte 结果（0 成功），UTF 提示 */
	public static void onPacket841C(String s){ reply(s); }

	/* 0x8422：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8422(String s){ reply(s); }

	/* 0x8424：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8424(String s){ reply(s); }

	/* 0x8426：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8426(String s){ reply(s); }

	/* 0x8428：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8428(String s){ reply(s); }

	/* 0x842A：byte 结果（0 成功），UTF 提示 */
	public static void onPacket842A(String s){ reply(s); }

	/* 0x842C：byte 结果（0 成功），UTF 提示 */
	public static void onPacket842C(String s){ reply(s); }

	/* 0x842D：byte 结果（0 成功），UTF 提示 */
	public static void onPacket842D(String s){ reply(s); }

	/* 0x842E：byte 结果（0 成功），UTF 提示 */
	public static void onPacket842E(String s){ reply(s); }

	/* 0x842F：byte 结果（0 成功），UTF 提示 */
	public static void onPacket842F(String s){ reply(s); }

	/* 0x8430：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8430(String s){ reply(s); }

	/* 0x8432：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8432(String s){ reply(s); }

	/* 0x8434：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8434(String s){ reply(s); }

	/* 0x8436：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8436(String s){ reply(s); }

	/* 0x8438：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8438(String s){ reply(s); }

	/* 0x843A：byte 结果（0 成功），UTF 提示 */
	public static void onPacket843A(String s){ reply(s); }

	/* 0x843C：byte 结果（0 成功），UTF 提示 */
	public static void onPacket843C(String s){ reply(s); }

	/* 0x843E：byte 结果（0 成功），UTF 提示 */
	public static void onPacket843E(String s){ reply(s); }

	/* 0x843F：byte 结果（0 成功），UTF 提示 */
	public static void onPacket843F(String s){ reply(s); }

	/* 0x8440：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8440(String s){ reply(s); }

	/* 0x8442：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8442(String s){ reply(s); }

	/* 0x8446：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8446(String s){ reply(s); }

	/* 0x8448：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8448(String s){ reply(s); }

	/* 0x844B：byte 结果（0 成功），UTF 提示 */
	public static void onPacket844B(String s){ reply(s); }

	/* 0x844D：byte 结果（0 成功），UTF 提示 */
	public static void onPacket844D(String s){ reply(s); }

	/* 0x844F：byte 结果（0 成功），UTF 提示 */
	public static void onPacket844F(String s){ reply(s); }

	/* 0x8450：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8450(String s){ reply(s); }

	/* 0x8452：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8452(String s){ reply(s); }

	/* 0x8454：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8454(String s){ reply(s); }

	/* 0x8455：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8455(String s){ reply(s); }

	/* 0x8456：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8456(String s){ reply(s); }

	/* 0x9001：byte 结果（0 成功），UTF 提示 */
	public static void onPacket9001(String s){ reply(s); }

	/* 0x9002：byte 结果（0 成功），UTF 提示 */
	public static void onPacket9002(String s){ reply(s); }

	/* 0xE282：byte 结果（0 成功），UTF 提示 */
	public static void onPacketE282(String s){ reply(s); }
}
