/*
 * Gathers the screen code's small helpers as static methods of TextLayout: string building over
 * StringBuilder, integer layout arithmetic for centering, aligning, grids and pages, drawing text,
 * images and panels at those computed positions, placing and focusing buttons, switching page
 * status, and sending short requests. Most public methods are thin entry points. They pass their
 * arguments, in the order the formula uses them, to a few package-private helpers such as cat,
 * mid, end, step, png, str, put and box. Some state lives outside the arguments: the current paint
 * color, which many methods set and do not reset; the widgets, lists and request streams named by
 * strings; and the three viewPlayer fields that showPlayer fills. The request helpers depend on
 * call order: the named stream must be opened and written before its bytes are taken out, then it
 * is closed, and only then is the command sent.
 */
package app.ui.view;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.TextRes;
import valneRen.game.GameWidgets;
import valneRen.gameHD.UiHelper;

/*
 * 界面公用的小工具
 */
public class ViewUtil {

	/*
	 * 文字与排版：拼字符串、对齐居中的算术、对齐后绘制、短请求的发送。
	 * 参数按计算时用到的先后排列，例如 centerX(总宽, 内宽, 2, 起点) = (总宽 - 内宽) / 2 + 起点；
	 * 资源的宽高按 (图片号, 翻转) 取；文字按 (编号, 键, 参数) 从 TextRes 取。
	 */
	public static class TextLayout {

		/* 以实例调用的入口 */
		public static final TextLayout instance = new TextLayout();

		/* showPlayer 记下要查看的玩家和提示文字 */
		public static long viewPlayerId;
		/**
		 * Name passed to showPlayer, stored exactly as given, including null.
		 */
		public static String viewPlayerName;
		/**
		 * Holds the tip already looked up from TextRes when showPlayer ran, so it is a finished
		 * string and not a key.
		 */
		public static String viewPlayerTip;

		// ---------------- 共用 ----------------

		static int fh() { return BasePaint.getFontHeight(); }

		/**
		 * Width in pixels of s in the current font; the text-centering methods below measure
		 * through this, so their results follow whatever font is active when they run.
		 */
		static int sw(String s) { return BasePaint.getStringWidth(s); }

		/**
		 * Width of image id for flip mode trans; measuring with the same trans as the later draw
		 * keeps the measured and drawn sizes in step.
		 */
		static int rw(int id, int trans) { return BaseRes.getResWidth(id, trans); }

		/**
		 * Height counterpart of rw, used by the vertical image-centering methods.
		 */
		static int rh(int id, int trans) { return BaseRes.getResHeight(id, trans); }

		/**
		 * Looks up display text by number, key and argument table; drawTitleBar passes null for
		 * args.
		 */
		static String text(int id, String key, String[][] args) { return TextRes.getText(id, key, args); }

		/* a、b、c 依次接起来；a 是 StringBuilder 时接在它后面 */
		static String cat(Object a, Object b, Object c){
			// Reuses a only when it is already a StringBuilder, so the caller's builder grows and
			// keeps b and c after the call; any other a, including null, starts a fresh builder
			// through append(Object), which writes null as the text null.
			StringBuilder sb = a instanceof StringBuilder ? (StringBuilder) a : new StringBuilder().append(a);
			// b and c go through append(Object), so numbers become decimal text and null becomes
			// the text null; the returned String is a snapshot, while a passed-in builder keeps
			// whatever later calls add.
			return sb.append(b).append(c).toString();
		}

		/* 区间 [a, a + b) 的末端减去物件尺寸和内缩；内缩两种写法（正或负）都有，按大小减 */
		static int end(int a, int b, int c, int d) { return a + b - Math.abs(c) - Math.abs(d); }

		/* (总长 - 内长) / 份数 + 起点 */
		static int mid(int a, int b, int c, int d) { return (a - b) / c + d; }

		/* 第 a 页（从 1 起）每页 c 项的第 d 项：(a - 1) * c + d；b 以 1 或 -1 给出 */
		static int step(int a, int b, int c, int d) { return (a - Math.abs(b)) * c + d; }

		/* 在 h 高的行内垂直居中画图，返回图的 y */
		static int png(int h, int ih, int div, int y, int id, int x, int trans){
			// Integer division truncates, so an odd gap loses a pixel: h 30, ih 21, div 2, y 100
			// gives 9 / 2 = 4 and py 104; an image taller than the row gives a negative offset and
			// draws above y.
			int py = (h - ih) / div + y;
			// The image is drawn at the computed y before that y is returned, so callers can reuse
			// the value to line up text beside the image.
			BaseRes.drawPng(id, x, py, trans);
			return py;
		}

		/* 在 h 高的行内垂直居中画字（字高 th），返回字的 y */
		static int str(int h, int th, int div, int y, String s, int x, int anchor){
			// Same arithmetic as png with a text height: h 40, th 18, div 2, y 200 gives 11 + 200
			// = 211 as the y handed to drawString with the anchor.
			int ty = (h - th) / div + y;
			// str never sets a color, so the text uses whatever color is current and callers set
			// it first.
			BasePaint.drawString(s, x, ty, anchor);
			return ty;
		}

		/* 用颜色 color 在 (x, y) 画字 */
		static void put(int color, String s, int x, int y, int anchor){
			// The color is set before drawing and nothing here resets it, so later draws that set
			// no color of their own reuse it.
			BasePaint.setColor(color);
			BasePaint.drawString(s, x, y, anchor);
		}

		/* 样式 style 的面板，画完还原当前颜色 */
		static void box(int style, int x, int y, int w, int h){
			// Reads the current paint color before the panel is drawn so it can be put back
			// afterwards.
			int color = BasePaint.paint.getColor();
			// Whatever color drawPanel leaves behind is overwritten on the next line, so text
			// drawn after a panel keeps the caller's color.
			UiHelper.drawPanel(style, x, y, w, h);
			BasePaint.paint.setColor(color);
		}

		/* 换成 color 色，返回 r */
		static String tint(String r, int color){
			// The color change is a side effect; r comes back untouched, so a call that builds a
			// string can also pick the color it will be drawn in.
			BasePaint.setColor(color);
			return r;
		}

		/* 宽 w 内折行后的行数乘字高 */
		static int wrapHeight(String s, int w){
			// A null string has no lines and measures 0 high.
			if(s == null)
				return 0;
			int lines = 0;
			// The limit -1 keeps trailing empty pieces, so a string ending in a newline counts one
			// more line, and an empty string counts as one line, not zero.
			for(String para : s.split("\n", -1)){
				int start = 0;
				// The do-while runs at least once per paragraph, so an empty paragraph still adds
				// one line.
				do{
					// breakText gives how many characters from start fit within w; Math.max(1,
					// ...) forces progress by at least one character when w is narrower than a
					// single character, so the loop cannot stall. Example: 25 characters with 10
					// fitting per line gives steps of 10, 10 and 5, three lines.
					int n = para.length() == 0 ? 0 : Math.max(1, BasePaint.paint.breakText(para, start, para.length(), true, w, null));
					start += n;
					lines++;
				}while(start < para.length());
			}
			// Total lines times the current font height: three lines at font height 20 give 60.
			return lines * fh();
		}

		/* 把按钮 name 定义成 style 样式的图片按钮，返回按钮条 bar 里已有的按钮数 */
		static int addButton(int widthType, String name, int style, int img, int img2, String label, String bar){
			// The definition goes to ButtonPanel with the width that UiHelper gives for widthType;
			// the count is then read from the ButtonBar named bar, a separate widget.
			GameWidgets.ButtonPanel.addButton(name, style, img, img2, label, UiHelper.buttonWidth(widthType));
			return GameWidgets.ButtonBar.size(bar);
		}

		/* 焦点移到按钮条 bar 的末尾（返回按钮）：倒数第 back 个 */
		static void focusLast(String bar, int back, String bar2) { GameWidgets.ButtonBar.select(bar, GameWidgets.ButtonBar.size(bar2) - back); }

		/* 列表 list 第一行的高 */
		static int rowHeight(String list) { return GameWidgets.ListStore.getItemY(list, 1) - GameWidgets.ListStore.getItemY(list, 0); }

		/* 取出名为 data 的请求流的内容，关掉流 close，以 cmd 发出 */
		static void post(String data, String close, short cmd){
			// The byte array is taken from stream data before close is closed; the array captured
			// before closing is what gets sent with cmd.
			byte[] body = BaseIO.dos2DataArray(data);
			BaseIO.closeDos(close);
			NetSender.send(cmd, body);
		}

		// ---------------- 拼字符串 ----------------
		// (builder, 值, 后缀)：值接在 builder 后再接后缀，返回整串

		public static String append(Object sb, Object v, Object s) { return cat(sb, v, s); }
		/**
		 * Like append, the members of this run forward to cat and differ only in name; the
		 * two-argument forms pass an empty suffix. The exceptions are the color form of concat and
		 * joinLong.
		 */
		public static String appendAndBuild(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String appendByte(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String appendClose(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String appendInt(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String appendLine(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String appendLong(Object sb, Object v, Object s) { return cat(sb, v, s); }
		/**
		 * Two-argument form: the empty suffix adds nothing, so the result is a followed by b, and
		 * a StringBuilder passed as a still grows.
		 */
		public static String appendNumber(Object a, Object b) { return cat(a, b, ""); }
		public static String appendNumber(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String appendText(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String appendToString(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String appendValue(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String buildKey(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String buildLabelNumber(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String buildNumberString(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String buildNumberText(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String buildString(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String commandName(Object a, Object b, Object c) { return cat(a, b, c); }
		/**
		 * concat shares its name with the builder-returning concat(Object) and the color form
		 * concat(int, String); Java picks by argument count and types, so concat(5, "x") resolves
		 * to the color form, which returns "x" and sets color 5.
		 */
		public static String concat(Object a, Object b) { return cat(a, b, ""); }
		/* 换成 color 色，返回 s（StrategyPage 给将领名上色） */
		public static String concat(int color, String s) { return tint(s, color); }
		public static String concat(Object a, Object b, Object c) { return cat(a, b, c); }
		public static String concat3(Object a, Object b, Object c) { return cat(a, b, c); }
		public static String concatInt(Object a, Object b) { return cat(a, b, ""); }
		public static String concatInt(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String concatLong(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String combine(Object a, Object b) { return cat(a, b, ""); }
		public static String concatIndex(Object a, Object b) { return cat(a, b, ""); }
		public static String finish(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String finishWith(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String format(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String formatInto(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String formatNumber(Object a, Object b) { return cat(a, b, ""); }

		/* 数值接单位 */
		public static String formatValue(Object a, Object b) { return cat(a, b, ""); }
		public static String getIndexedName(Object a, Object b, Object c) { return cat(a, b, c); }
		public static String getSpriteName(Object a, Object b) { return cat(a, b, ""); }
		public static String getString(Object a, Object b, Object c) { return cat(a, b, c); }
		public static String getText(Object a, Object b, Object c) { return cat(a, b, c); }
		public static String indexedKey(Object a, Object b) { return cat(a, b, ""); }
		public static String indexedName(Object a, Object b) { return cat(a, b, ""); }
		public static String intText(Object a, Object b) { return cat(a, b, ""); }
		public static String intToString(Object a, Object b) { return cat(a, b, ""); }
		public static String join(Object a, Object b, Object c) { return cat(a, b, c); }
		public static String joinIndex(Object a, Object b) { return cat(a, b, ""); }
		public static String joinInt(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String joinKey(Object a, Object b) { return cat(a, b, ""); }
		/**
		 * Unlike the cat-based forms, this one takes the value first and the builder second,
		 * appends only v, and needs a non-null builder.
		 */
		public static String joinLong(long v, StringBuilder sb) { return sb.append(v).toString(); }
		public static String joinName(Object a, Object b) { return cat(a, b, ""); }
		public static String joinNumber(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String joinNumbers(Object a, Object b, Object c) { return cat(a, b, c); }
		public static String joinStrings(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String joinText(Object a, Object b) { return cat(a, b, ""); }
		public static String joinText(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String joinThree(Object a, Object b, Object c) { return cat(a, b, c); }
		public static String keyName(Object a, Object b, Object c) { return cat(a, b, c); }
		public static String labelName(Object a, Object b) { return cat(a, b, ""); }
		public static String longToString(Object a, Object b) { return cat(a, b, ""); }
		public static String makeKey(Object a, Object b) { return cat(a, b, ""); }
		public static String nameWithIndex(Object a, Object b) { return cat(a, b, ""); }
		public static String numberText(Object a, Object b) { return cat(a, b, ""); }
		public static String numberToString(Object sb, Object v, Object s) { return cat(sb, v, s); }
		public static String ratioText(Object a, Object b, Object c) { return cat(a, b, c); }
		public static String toNumString(Object a, Object b) { return cat(a, b, ""); }
		public static String toText(Object a, Object b) { return cat(a, b, ""); }
		public static String valueText(Object a, Object b) { return cat(a, b, ""); }

		// 比较：拼好的串是否等于 text
		public static boolean appendEquals(Object sb, Object v, Object s, String text) { return cat(sb, v, s).equals(text); }
		public static boolean concatEquals(Object sb, Object v, Object s, String text) { return cat(sb, v, s).equals(text); }
		public static boolean textEquals(Object sb, Object v, Object s, String text) { return cat(sb, v, s).equals(text); }

		// 拼好后换成 color 色
		public static String appendIntWithColor(Object sb, Object v, Object s, int color) { return tint(cat(sb, v, s), color); }
		public static String appendValueWithColor(Object sb, Object v, Object s, int color) { return tint(cat(sb, v, s), color); }
		public static String closeLine(Object sb, Object v, Object s, int color) { return tint(cat(sb, v, s), color); }
		public static String formatCount(StringBuilder sb, Object v, Object s, int color) { return tint(cat(sb, v, s), color); }

		// 数量乘单价接在 builder 后
		public static String formatCount(long count, long price, StringBuilder sb, String s) { return cat(sb, count * price, s); }
		public static String formatScaled(long a, long b, StringBuilder sb, String s) { return cat(sb, a * b, s); }
		public static String multiplyToString(long a, long b, StringBuilder sb, String s) { return cat(sb, a * b, s); }

		// 序号从 1 起：index + first
		public static String appendIndex(int index, int first, StringBuilder sb, String s) { return cat(sb, index + first, s); }
		public static String indexText(int index, int first, StringBuilder sb, String s) { return cat(sb, index + first, s); }
		/**
		 * d is joined by plain string concatenation after cat returns, so a StringBuilder passed
		 * as a receives b and c but not d.
		 */
		public static String indexedCommandName(Object a, Object b, Object c, Object d) { return cat(a, b, c) + d; }
		public static String indexedKeyName(Object a, Object b, Object c, Object d) { return cat(a, b, c) + d; }

		// (文字号, 键, 参数, builder, 后缀)：取出的文字和后缀接在 builder 后
		public static String appendHeader(int id, String key, String[][] args, StringBuilder sb, String s) { return cat(sb, text(id, key, args), s); }
		public static String appendRes(int id, String key, String[][] args, StringBuilder sb, String s) { return cat(sb, text(id, key, args), s); }
		public static String appendText(int id, String key, String[][] args, StringBuilder sb, String s) { return cat(sb, text(id, key, args), s); }
		public static String appendWithSuffix(int id, String key, String[][] args, StringBuilder sb, String s) { return cat(sb, text(id, key, args), s); }
		public static String buildText(int id, String key, String[][] args, StringBuilder sb, String s) { return cat(sb, text(id, key, args), s); }
		public static String formatText(int id, String key, String[][] args, StringBuilder sb, String s) { return cat(sb, text(id, key, args), s); }
		public static String textLine(int id, String key, String[][] args, StringBuilder sb, String s) { return cat(sb, text(id, key, args), s); }
		public static String textWithSuffix(int id, String key, String[][] args, StringBuilder sb, String s) { return cat(sb, text(id, key, args), s); }
		public static String wrapRes(int id, String key, String[][] args, StringBuilder sb, String s) { return cat(sb, text(id, key, args), s); }

		// (builder, 分隔, 文字号, 键, 参数)：分隔和取出的文字接在 builder 后
		public static String appendLabel(StringBuilder sb, String sep, int id, String key, String[][] args) { return cat(sb, sep, text(id, key, args)); }
		public static String appendLine(StringBuilder sb, String sep, int id, String key, String[][] args) { return cat(sb, sep, text(id, key, args)); }
		public static String appendLineText(StringBuilder sb, String sep, int id, String key, String[][] args) { return cat(sb, sep, text(id, key, args)); }
		public static String appendText(StringBuilder sb, String sep, int id, String key, String[][] args) { return cat(sb, sep, text(id, key, args)); }
		public static String appendTextTo(StringBuilder sb, String sep, int id, String key, String[][] args) { return cat(sb, sep, text(id, key, args)); }

		/**
		 * Appends straight to sb, so sb must not be null, and it keeps all four parts after the
		 * call.
		 */
		public static String appendParts(StringBuilder sb, Object a, Object b, Object c, Object d){
			return sb.append(a).append(b).append(c).append(d).toString();
		}

		/**
		 * sep is appended to sb first; sb then goes to cat as a StringBuilder, so the text and s
		 * land in the same builder.
		 */
		public static String appendRes(StringBuilder sb, String sep, int id, String key, String[][] args, String s){
			return cat(sb.append(sep), text(id, key, args), s);
		}

		/**
		 * Same shape with v in place of sep; v goes through append(Object), so numbers are written
		 * in decimal.
		 */
		public static String joinText(StringBuilder sb, Object v, int id, String key, String[][] args, String s){
			return cat(sb.append(v), text(id, key, args), s);
		}

		/* 取 text 的 [start, end) 接在 builder 后 */
		public static String truncate(String text, int start, int end, StringBuilder sb, String s) { return cat(sb, text.substring(start, end), s); }

		/* 秒数按 时:分:秒 接在 builder 后 */
		public static String formatTime(long seconds, StringBuilder sb){
			// All three parts come from the same total: 3725 gives h 1, m 2, s 5. Hours are not
			// wrapped at 24, and negative input gives negative parts.
			long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
			// Minutes and seconds below 10 get their leading zero from the separator choice, so
			// 3725 appends 1:02:05; hours get no padding, and 90061 appends 25:01:01.
			return sb.append(h).append(m < 10 ? ":0" : ":").append(m).append(s < 10 ? ":0" : ":").append(s).toString();
		}

		/* 去掉末尾 n 个字符（按钮串末尾的状态位） */
		public static String cutEnd(String s, int n, int start) { return s.substring(start, s.length() - n); }
		/**
		 * getField and the three forms after it repeat cutEnd: the substring from start to length
		 * minus n. With s abc12, n 2 and start 0 the result is abc; an n larger than the length
		 * minus start throws StringIndexOutOfBoundsException.
		 */
		public static String getField(String s, int n, int start) { return s.substring(start, s.length() - n); }
		public static String getSpriteText(String s, int n, int start) { return s.substring(start, s.length() - n); }
		public static String splitField(String s, int n, int start) { return s.substring(start, s.length() - n); }
		public static String stripSuffix(String s, int n, int start) { return s.substring(start, s.length() - n); }

		// 新的 StringBuilder，以 s 开头（s 可为数字）
		public static StringBuilder builder(Object s) { return new StringBuilder().append(s); }
		/**
		 * Starting the builder through append(Object) turns a number argument into its decimal
		 * text and null into the text null, rather than a capacity or an error.
		 */
		public static StringBuilder builderOf(Object s) { return new StringBuilder().append(s); }
		/**
		 * The two parts are appended in order, so builderOf("Lv", 3) starts with Lv3.
		 */
		public static StringBuilder builderOf(Object s, Object s2) { return new StringBuilder().append(s).append(s2); }
		public static StringBuilder colorTag(Object s) { return new StringBuilder().append(s); }
		public static StringBuilder concat(Object s) { return new StringBuilder().append(s); }
		public static StringBuilder joinBuilder(Object s, Object s2) { return new StringBuilder().append(s).append(s2); }
		public static StringBuilder newBuilder(Object s) { return new StringBuilder().append(s); }
		public static StringBuilder startText(Object s) { return new StringBuilder().append(s); }
		public static StringBuilder toBuilder(Object s) { return new StringBuilder().append(s); }
		public static StringBuilder toPrefixedBuilder(Object s, Object s2) { return new StringBuilder().append(s).append(s2); }

		// 先换成 color 色，再开一个以 s 开头的 StringBuilder
		public static StringBuilder colorBuilder(int color){
			// Only the color changes here; the builder starts empty.
			BasePaint.setColor(color);
			return new StringBuilder();
		}

		public static StringBuilder colorPrefixBuilder(int color, String s){
			// new StringBuilder(String) needs a non-null s, unlike builder(Object), which accepts
			// null.
			BasePaint.setColor(color);
			return new StringBuilder(s);
		}

		/**
		 * Same as colorPrefixBuilder; the one-argument colorTag sets no color and only starts a
		 * builder.
		 */
		public static StringBuilder colorTag(int color, String s){
			BasePaint.setColor(color);
			return new StringBuilder(s);
		}

		public static StringBuilder colored(int color, String s){
			BasePaint.setColor(color);
			return new StringBuilder(s);
		}

		// ---------------- 对齐与居中 ----------------
		// 居中：(总长 - 内长) / 份数 + 起点

		public static int align(int total, int inner, int div, int start) { return mid(total, inner, div, start); }
		/**
		 * Every name from here to subDivAdd forwards to mid: centerX(200, 50, 2, 10) = 150 / 2 +
		 * 10 = 85. An inner size larger than total gives a point before start.
		 */
		public static int alignIn(int total, int inner, int div, int start) { return mid(total, inner, div, start); }
		public static int alignPos(int total, int inner, int div, int start) { return mid(total, inner, div, start); }
		public static int center(int total, int inner, int div, int start) { return mid(total, inner, div, start); }
		public static int centerIn(int total, int inner, int div, int start) { return mid(total, inner, div, start); }
		public static int centerOffset(int total, int inner, int div, int start) { return mid(total, inner, div, start); }
		public static int centerPos(int total, int inner, int div, int start) { return mid(total, inner, div, start); }
		public static int centerX(int total, int inner, int div, int start) { return mid(total, inner, div, start); }
		public static int centerY(int total, int inner, int div, int start) { return mid(total, inner, div, start); }
		public static int centered(int total, int inner, int div, int start) { return mid(total, inner, div, start); }
		public static int centeredTextY(int total, int inner, int div, int start) { return mid(total, inner, div, start); }
		public static int layoutY(int total, int inner, int div, int start) { return mid(total, inner, div, start); }
		public static int midOffset(int total, int inner, int div, int start) { return mid(total, inner, div, start); }
		public static int spreadX(int total, int inner, int div, int start) { return mid(total, inner, div, start); }
		public static int subDivAdd(int total, int inner, int div, int start) { return mid(total, inner, div, start); }
		/**
		 * The five-argument form adds a fixed shift after centering: centerOffset(200, 50, 2, 10,
		 * 3) gives 88.
		 */
		public static int centerOffset(int total, int inner, int div, int start, int extra) { return mid(total, inner, div, start) + extra; }
		public static int centerPosPlus(int total, int inner, int div, int start, int extra) { return mid(total, inner, div, start) + extra; }

		/* 居中后再跨过内长和间隔：中间那格右边的一格 */
		public static int afterCenter(int total, int inner, int div, int gap) { return (total - inner) / div + inner + gap; }

		/* 冒号 " : " 居中后，值从冒号后面开始 */
		public static int centerRight(int total, int inner, int div, int start) { return mid(total, inner, div, start) + sw(" : "); }

		/* 按钮 type 的宽在 total 内居中 */
		public static int centerButtonX(int type, int total, int div, int start) { return (total - UiHelper.buttonWidth(type)) / div + start; }

		/* 屏宽内居中 */
		public static int centerScreenX(int w, int div) { return (scriptAPI.baseAPI.BaseUtil.getScreenW() - w) / div; }

		// 文字 s 在 total 内居中
		public static int alignText(String s, int total, int div, int start) { return (total - sw(s)) / div + start; }
		/**
		 * Centers the measured width of s: s 60 wide in total 200 with div 2 and start 0 gives 70.
		 * The result is the left x, and sw measures in the font active at call time.
		 */
		public static int alignTextX(String s, int total, int div, int start) { return (total - sw(s)) / div + start; }
		public static int alignX(String s, int total, int div, int start) { return (total - sw(s)) / div + start; }
		public static int centerString(String s, int total, int div, int start) { return (total - sw(s)) / div + start; }
		public static int centerStringPos(String s, int total, int div, int start) { return (total - sw(s)) / div + start; }
		public static int centerStringX(String s, int total, int div, int start) { return (total - sw(s)) / div + start; }
		public static int centerText(String s, int total, int div, int start) { return (total - sw(s)) / div + start; }
		public static int centerTextX(String s, int total, int div, int start) { return (total - sw(s)) / div + start; }
		public static int centerX(String s, int total, int div, int start) { return (total - sw(s)) / div + start; }
		public static int measureWidth(String s, int total, int div, int start) { return (total - sw(s)) / div + start; }
		public static int textX(String s, int total, int div, int start) { return (total - sw(s)) / div + start; }

		/**
		 * Sets the color and returns the centered x; nothing is drawn here, so the color takes
		 * effect on the caller's next draw.
		 */
		public static int colorCenterTextX(int color, String s, int total, int div, int start){
			BasePaint.setColor(color);
			return (total - sw(s)) / div + start;
		}

		public static int colorCenterX(int color, String s, int total, int div, int start){
			BasePaint.setColor(color);
			return (total - sw(s)) / div + start;
		}

		/* 文字以 center 为中心 */
		public static int centerAround(String s, int div, int center) { return center - sw(s) / div; }
		/**
		 * Same as centerAround: width 80, div 2, center 160 gives 120.
		 */
		public static int textLeft(String s, int div, int center) { return center - sw(s) / div; }

		// 字高 h 内居中：(h - 字高) / 份数 + 起点
		public static int alignY(int h, int div, int start) { return (h - fh()) / div + start; }
		/**
		 * Uses the current font height: h 40, div 2, start 100 and font height 16 give 112.
		 */
		public static int centerLine(int h, int div, int start) { return (h - fh()) / div + start; }
		public static int centerY(int h, int div, int start) { return (h - fh()) / div + start; }

		// 图片 (id, trans) 在 total 内居中
		public static int alignX(int id, int trans, int total, int div, int start) { return (total - rw(id, trans)) / div + start; }
		/**
		 * Vertical twin of alignX(id, ...), using the image height instead of its width.
		 */
		public static int alignY(int id, int trans, int total, int div, int start) { return (total - rh(id, trans)) / div + start; }
		public static int cellPosition(int id, int trans, int total, int div, int start) { return (total - rw(id, trans)) / div + start; }
		public static int centerPngX(int id, int trans, int total, int div, int start) { return (total - rw(id, trans)) / div + start; }
		public static int centerResX(int id, int trans, int total, int div, int start) { return (total - rw(id, trans)) / div + start; }
		/**
		 * Despite its name, this centerTextX overload measures the width of image id and no text.
		 */
		public static int centerTextX(int id, int trans, int total, int div, int start) { return (total - rw(id, trans)) / div + start; }
		public static int textRowY(int id, int trans, int total, int div, int start) { return (total - rh(id, trans)) / div + start; }
		/**
		 * There is no start term, so the result is an offset inside total and not an absolute
		 * position.
		 */
		public static int centerResHeight(int id, int trans, int total, int div) { return (total - rh(id, trans)) / div; }
		public static int measureGap(int id, int trans, int total, int div) { return (total - rw(id, trans)) / div; }
		public static int measureOffset(int id, int trans, int total, int div) { return (total - rh(id, trans)) / div; }

		/* 图片以 x 为中心：x - 宽 / 份数 */
		public static int resCenterX(int id, int trans, int div, int x) { return x - rw(id, trans) / div; }

		/* 从 x 往右半个图宽 */
		public static int offsetByWidth(int id, int trans, int div, int x) { return rw(id, trans) / div + x; }

		/* 帧数为 frames 的横排精灵，中心在 x 右边半帧 */
		public static int centerSprite(int id, int trans, int frames, int x) { return rw(id, trans) / frames / 2 + x; }

		// n 个宽 w 的物件排成一行，在 total 内居中的起点
		public static int centerRow(int n, int w, int total, int div, int start) { return (total - n * w) / div + start; }
		/**
		 * A row of n items centered: 3 items 40 wide in 200 with div 2 and start 0 gives 40; n * w
		 * is not checked against total, so an overfull row starts before start.
		 */
		public static int centerRowStart(int n, int w, int total, int div, int start) { return (total - n * w) / div + start; }
		public static int stackStart(int n, int w, int total, int div, int start) { return (total - n * w) / div + start; }
		/**
		 * Same formula with pad * n as the block size; the first two parameters are only
		 * multiplied, so their order does not matter.
		 */
		public static int centerY(int pad, int n, int total, int div, int start) { return (total - pad * n) / div + start; }
		public static int centeredY(int pad, int n, int total, int div, int start) { return (total - pad * n) / div + start; }
		public static int distribute(int w, int n, int total, int div, int start) { return (total - w * n) / div + start; }

		// n 个宽 w 的物件分 gaps 个空隙排满 total：每个空隙 (total - w * n) / gaps
		public static int buttonGap(int w, int n, int total, int gaps) { return (total - w * n) / gaps; }
		/**
		 * Example: total 300 with three 60-wide buttons and 4 gaps gives 120 / 4 = 30; gaps 0
		 * throws ArithmeticException, and integer division drops any leftover pixels.
		 */
		public static int calcGap(int w, int n, int total, int gaps) { return (total - w * n) / gaps; }
		public static int cellWidth(int w, int n, int total, int gaps) { return (total - w * n) / gaps; }
		public static int gridSpacing(int w, int n, int total, int gaps) { return (total - w * n) / gaps; }
		public static int lineGap(int w, int n, int total, int gaps) { return (total - w * n) / gaps; }
		public static int spacing(int w, int n, int total, int gaps) { return (total - w * n) / gaps; }

		// 一半：a / div + 起点（再加偏移）
		public static int alignX(int a, int div, int start) { return a / div + start; }
		/**
		 * a / div + start, for example a 320, div 2, start 0 gives 160; no inner size is
		 * subtracted, so the result is a midpoint and not a left edge.
		 */
		public static int calcCenterX(int a, int div, int start) { return a / div + start; }
		public static int calcCenterY(int a, int div, int start) { return a / div + start; }
		public static int centerAfter(int a, int div, int start) { return a / div + start; }
		public static int centerOffset(int a, int div, int start) { return a / div + start; }
		public static int halfOffset(int a, int div, int start) { return a / div + start; }
		/**
		 * Adds a further off after the midpoint.
		 */
		public static int alignY(int a, int div, int start, int off) { return a / div + start + off; }
		public static int halfOffset(int a, int div, int start, int off) { return a / div + start + off; }
		public static int halfPlus(int a, int div, int start, int off) { return a / div + start + off; }

		// 区间末端对齐：a + b 减去物件尺寸和内缩
		public static int alignBottom(int a, int b, int c, int d) { return end(a, b, c, d); }
		/**
		 * end takes c and d as absolute values, so alignEnd(0, 480, 30, -10) and alignEnd(0, 480,
		 * 30, 10) both give 440.
		 */
		public static int alignEnd(int a, int b, int c, int d) { return end(a, b, c, d); }
		/* 宽 w 的图标、间隔 gap 和其后的文字 s 合起来的宽 */
		public static int fitWidth(String s, int w, int gap) { return w + gap + sw(s); }
		/**
		 * Same as alignEnd; the names from here to remainingSpan forward to end.
		 */
		public static int bottomAlign(int a, int b, int c, int d) { return end(a, b, c, d); }
		public static int bottomOffset(int a, int b, int c, int d) { return end(a, b, c, d); }
		public static int bottomTextY(int a, int b, int c, int d) { return end(a, b, c, d); }
		public static int bottomY(int a, int b, int c, int d) { return end(a, b, c, d); }
		public static int calcHeight(int a, int b, int c, int d) { return end(a, b, c, d); }
		public static int calcRemainingHeight(int a, int b, int c, int d) { return end(a, b, c, d); }
		public static int calcRightX(int a, int b, int c, int d) { return end(a, b, c, d); }
		public static int fit(int a, int b, int c, int d) { return end(a, b, c, d); }
		public static int gap(int a, int b, int c, int d) { return end(a, b, c, d); }
		public static int layoutText(int a, int b, int c, int d) { return end(a, b, c, d); }
		public static int measureBottom(int a, int b, int c, int d) { return end(a, b, c, d); }
		public static int placeInRange(int a, int b, int c, int d) { return end(a, b, c, d); }
		public static int remainingHeight(int a, int b, int c, int d) { return end(a, b, c, d); }
		public static int remainingSpan(int a, int b, int c, int d) { return end(a, b, c, d); }

		// 右对齐：a + b - c + d（d 为负时往里缩）
		public static int alignRight(int a, int b, int c, int d) { return a + b - c + d; }
		/**
		 * Here d is added with its sign, unlike end: anchorX(10, 300, 80, -5) gives 225.
		 */
		public static int anchorX(int a, int b, int c, int d) { return a + b - c + d; }
		public static int calcWidth(int a, int b, int c, int d) { return a + b - c + d; }
		public static int rightAlign(int a, int b, int c, int d) { return a + b - c + d; }
		public static int rightX(int a, int b, int c, int d) { return a + b - c + d; }
		public static int sumWidth(int a, int b, int c, int d) { return a + b - c + d; }
		/**
		 * This run does not share one formula, whatever its heading says: fillWidth is a - b + c +
		 * d, and the lines after it subtract b and c, or b, c and d, as each one is written.
		 */
		public static int fillWidth(int a, int b, int c, int d) { return a - b + c + d; }
		public static int offsetWidth(int a, int b, int c, int d) { return a - b - c + d; }
		public static int inputRowTop(int a, int b, int c, int d) { return a - b - c + d; }
		public static int stepLeft(int a, int b, int c, int d) { return a - b - c + d; }
		public static int leftOf(int a, int b, int c, int d) { return a - b - c - d; }
		public static int panelHeight(int a, int b, int c, int d) { return a - b - c - d; }
		public static int focusY(int a, int b, int c, int d) { return a + b - c - d; }
		public static int sumMinus(int a, int b, int c, int d) { return a + b + c - d; }

		// 求和
		public static int add(int a, int b, int c, int d) { return a + b + c + d; }
		/**
		 * Plain sums; the names say where the result is used, not a different calculation.
		 */
		public static int addMargin(int a, int b) { return a + b; }
		public static int addOffsets(int a, int b, int c, int d) { return a + b + c + d; }
		public static int adjustX(int a, int x) { return a + x; }
		public static int afterGap(int a, int b, int c, int d) { return a + b + c + d; }
		public static int alignRow(int a, int b, int c, int d) { return a + b + c + d; }
		public static int alignX(int a, int b, int c, int d) { return a + b + c + d; }
		public static int belowOffset(int a, int b, int c, int d) { return a + b + c + d; }
		public static int firstRowY(int a, int b, int c, int d) { return a + b + c + d; }
		public static int fitValue(int a, int b, int c, int d) { return a + b + c + d; }
		public static int offset(int a, int b, int c, int d) { return a + b + c + d; }
		public static int offsetBelow(int a, int b, int c, int d, int e) { return a + b + c + d + e; }
		public static int offsetBy(int a, int x) { return a + x; }
		public static int offsetFromBottom(int a, int b, int c, int d) { return a + b + c + d; }
		public static int offsetY(int a, int b, int c, int d) { return a + b + c + d; }
		/**
		 * rowTop differs from its neighbours: b is subtracted, giving a - b + c + d.
		 */
		public static int rowTop(int a, int b, int c, int d) { return a - b + c + d; }
		public static int stackBelow(int a, int b, int c, int d) { return a + b + c + d; }
		public static int stackOffset(int a, int b, int c, int d) { return a + b + c + d; }
		public static int stackY(int a, int b, int c, int d) { return a + b + c + d; }
		public static int sum(int a, int b, int c, int d) { return a + b + c + d; }
		public static int sumOf(int a, int b, int c, int d) { return a + b + c + d; }
		public static int sumOffsets(int a, int b, int c, int d) { return a + b + c + d; }

		// 乘积再加：a * b + c + d
		public static int cellOffset(int a, int b, int c, int d) { return a * b + c + d; }
		/**
		 * lineBelow does not multiply first: only c and d are multiplied, giving a + b + c * d.
		 */
		public static int lineBelow(int a, int b, int c, int d) { return a + b + c * d; }
		public static int lineOffset(int a, int b, int c, int d) { return a * b + c + d; }
		public static int listTop(int a, int b, int c, int d) { return a * b + c + d; }
		public static int measureX(int a, int b, int c, int d) { return a * b + c + d; }
		public static int mulAdd(int a, int b, int c, int d) { return a * b + c + d; }
		public static int productSum(int a, int b, int c, int d) { return a * b + c + d; }
		public static int scaledSum(int a, int b, int c, int d) { return a * b + c + d; }
		public static int textStartX(int a, int b, int c, int d) { return a * b + c + d; }
		/**
		 * Three-argument offsetY multiplies the first two and adds c, unlike the two-argument
		 * offsetY (font height times n plus y) and the four-argument offsetY (a plain sum).
		 */
		public static int offsetY(int a, int b, int c) { return a * b + c; }

		// 格子：(宽 + 间隔) * 序号 + 起点
		public static int calcLeftX(int a, int b, int n, int start) { return (a + b) * n + start; }
		/**
		 * Example: cells 50 wide with gap 10, index 2 and start 20 give 60 * 2 + 20 = 140; index 0
		 * lands on start.
		 */
		public static int cellLeft(int a, int b, int n, int start) { return (a + b) * n + start; }
		public static int cellPosition(int a, int b, int n, int start) { return (a + b) * n + start; }
		public static int columnX(int a, int b, int n, int start) { return (a + b) * n + start; }
		public static int gridOffset(int a, int b, int n, int start) { return (a + b) * n + start; }
		public static int gridPos(int a, int b, int n, int start) { return (a + b) * n + start; }
		public static int offsetBy(int a, int b, int n, int start) { return (a + b) * n + start; }
		public static int rowY(int a, int b, int n, int start) { return (a + b) * n + start; }
		/**
		 * Adds a further off inside the cell after the grid position.
		 */
		public static int cellX(int a, int b, int n, int start, int off) { return (a + b) * n + start + off; }
		public static int gridX(int a, int b, int n, int start, int off) { return (a + b) * n + start + off; }

		/* 列表 list 第 row 行的 y，减去滚动 */
		public static int rowY(String list, int row, int top, int scroll) { return GameWidgets.ListStore.getItemY(list, row) + top - scroll; }

		// 分页：第 page 页（从 1 起）每页 size 项的第 i 项，见 step
		public static int gridIndex(int page, int one, int size, int i) { return step(page, one, size, i); }
		/**
		 * Example: page 2, one 1, size 10 and i 3 give (2 - 1) * 10 + 3 = 13; step takes the
		 * absolute value of one, so passing -1 gives the same 13.
		 */
		public static int offsetIndex(int page, int one, int size, int i) { return step(page, one, size, i); }
		public static int pageIndex(int page, int one, int size, int i) { return step(page, one, size, i); }
		public static int pageItemIndex(int page, int one, int size, int i) { return step(page, one, size, i); }
		public static int pageSlot(int page, int one, int size, int i) { return step(page, one, size, i); }
		/**
		 * rowSpan and spanLength use the step formula with n, gap and w: n 4, one 1, gap 12 and w
		 * 20 give 56.
		 */
		public static int rowSpan(int n, int one, int gap, int w) { return step(n, one, gap, w); }
		public static int slotId(int page, int one, int size, int i) { return step(page, one, size, i); }
		public static int spanLength(int n, int one, int gap, int w) { return step(n, one, gap, w); }

		/* 页内序号，或按 (数字宽 - 重叠) * 位数 排的数字的末端 */
		public static int stepPos(int a, int b, int c, int d) { return step(a, b, c, d); }
		/**
		 * Unlike step, b is subtracted with its sign here, and a further e is added.
		 */
		public static int stepPosFrom(int a, int b, int c, int d, int e) { return (a - b) * c + d + e; }

		// 比例：a * b / c + d
		public static int progressY(int a, int b, int c, int d) { return a * b / c + d; }
		/**
		 * Multiplies before dividing so the ratio keeps its precision: a 30, b 200, c 100, d 5
		 * give 65; a * b can overflow int for large values, and c 0 throws ArithmeticException.
		 */
		public static int scaleOffset(int a, int b, int c, int d) { return a * b / c + d; }
		public static int scaleToBar(int a, int b, int c, int d) { return a * b / c + d; }

		// 减去倍数：c - a * n + d
		public static int alignButton(int a, int n, int c, int d) { return c - a * n + d; }
		/**
		 * c - a * n + d: total 300 minus two 20-wide insets with d 0 gives 260.
		 */
		public static int innerWidth(int a, int n, int c, int d) { return c - a * n + d; }
		public static int insetWidth(int a, int n, int c, int d) { return c - a * n + d; }
		public static int subtractProduct(int a, int n, int c, int d) { return c - a * n + d; }
		public static int spanFrom(int a, int n, int c, int d) { return c - a * n + d; }
		public static int slotGap(int w, int n, int total, int gaps) { return (total - w * n) / gaps; }
		public static int secondSlotX(int a, int b, int c, int d) { return a * b + c + d; }
		public static int listHeight(int a, int b, int c, int d) { return a - b - c + d; }
		/**
		 * Width of the looked-up text plus x: the x where that text ends when drawn from x.
		 */
		public static int textEndX(int id, String key, String[][] args, int x) { return sw(text(id, key, args)) + x; }
		/**
		 * x - a / div + off: a 40, div 2, x 100 and off 0 give 80.
		 */
		public static int titleIconX(int a, int div, int x, int off) { return x - a / div + off; }

		// 去掉两段：h - a - b
		public static int clampHeight(int a, int b, int h) { return h - a - b; }
		/**
		 * h - a - b, for example h 400 minus 40 and 60 gives 300; the result is not clamped and
		 * can go negative.
		 */
		public static int fitHeight(int a, int b, int h) { return h - a - b; }
		public static int limit(int a, int b, int h) { return h - a - b; }
		public static int offsetBottom(int a, int b, int h) { return h - a - b; }
		public static int shrink(int a, int h) { return h - a; }

		// 字高的倍数：字高 * n + 加数
		public static int addLines(int n, int y) { return fh() * n + y; }
		/**
		 * Font height times n plus pad: n 3, font height 16 and pad 8 give 56.
		 */
		public static int boxSize(int n, int pad) { return fh() * n + pad; }
		public static int emptyTextY(int n, int y, int gap) { return fh() * n + y + gap; }
		public static int getRowHeight(int n, int pad) { return fh() * n + pad; }
		public static int lineHeight(int n, int pad) { return fh() * n + pad; }
		public static int linesBelow(int n, int h, int y) { return fh() * n + h + y; }
		public static int linesHeight(int n, int y) { return fh() * n + y; }
		public static int offsetY(int n, int y) { return fh() * n + y; }

		/* 下一行：y + 一行字高 + 间隔 */
		public static int addLineOffset(int y, int gap) { return y + fh() + gap; }

		// 文字宽再加
		public static int afterLabel(String s, int x, int gap) { return sw(s) + x + gap; }
		/**
		 * Text width plus x plus gap: the x where the next item starts after s is drawn from x.
		 */
		public static int afterString(String s, int x, int gap) { return sw(s) + x + gap; }
		public static int measureWidth(String s, int w, int gap) { return sw(s) + w + gap; }
		public static int offsetByText(String s, int x, int gap) { return sw(s) + x + gap; }
		/**
		 * right - width + gap: a 70-wide string with right 300 and gap -4 gives 226.
		 */
		public static int rightAlignPos(String s, int right, int gap) { return right - sw(s) + gap; }
		public static int textEnd(int id, String key, String[][] args, int x) { return sw(text(id, key, args)) + x; }
		public static int textWidthPlus(int id, String key, String[][] args, int w) { return sw(text(id, key, args)) + w; }

		public static int offsetByTextWidth(int id, String key, String[][] args, StringBuilder sb, String s, int x){
			// cat appends the looked-up text and s to sb before measuring, so the width covers
			// sb's earlier content too, and sb keeps the added parts.
			return sw(cat(sb, text(id, key, args), s)) + x;
		}

		public static int textEndX(int id, String key, String[][] args, StringBuilder sb, String s, int x) { return sw(cat(sb, text(id, key, args), s)) + x; }

		// 折行文字的高：宽 w + pad 内折行
		public static int addTextHeight(int w, int pad, String s, int y) { return y + wrapHeight(s, w + pad); }
		/**
		 * The wrap width is w + pad, so a negative pad narrows it; y plus the wrapped height gives
		 * the y below the block.
		 */
		public static int addWrappedHeight(int w, int pad, String s, int y) { return y + wrapHeight(s, w + pad); }
		public static int layoutText(int w, int pad, String s, int y) { return y + wrapHeight(s, w + pad); }
		public static int measureTextBottom(int w, int pad, String s, int y) { return y + wrapHeight(s, w + pad); }
		/**
		 * Returns only the height plus extra, with no starting y.
		 */
		public static int measureTextHeight(int w, int pad, String s, int extra) { return wrapHeight(s, w + pad) + extra; }
		public static int textBottom(int w, int pad, String s, int y) { return y + wrapHeight(s, w + pad); }
		public static int textHeight(int w, int pad, String s, int extra) { return wrapHeight(s, w + pad) + extra; }

		// 图片宽高参与的位置
		public static int addResHeight(int id, int trans, int gap, int y) { return rh(id, trans) + gap + y; }
		/**
		 * Image height plus gap plus y gives the y just below the image: height 32, gap 4 and y
		 * 100 give 136.
		 */
		public static int below(int id, int trans, int gap, int y) { return rh(id, trans) + gap + y; }
		public static int belowPng(int id, int trans, int gap, int y) { return rh(id, trans) + gap + y; }
		public static int belowRes(int id, int trans, int y, int gap) { return y + rh(id, trans) + gap; }
		public static int belowResource(int id, int trans, int y, int gap) { return y + rh(id, trans) + gap; }
		public static int cellHeight(int id, int trans, int a, int b) { return rh(id, trans) + a + b; }
		public static int afterIcon(int id, int trans, int gap, int x) { return rw(id, trans) + gap + x; }
		public static int afterRes(int id, int trans, int x, int gap) { return x + rw(id, trans) + gap; }
		public static int iconEndX(int id, int trans, int x, int gap) { return x + rw(id, trans) + gap; }
		public static int rightOfPng(int id, int trans, int x, int gap) { return x + rw(id, trans) + gap; }
		/**
		 * Moves left by the image width and the gap: the x at which an image of that width starts
		 * so that it ends gap pixels before x.
		 */
		public static int alignResX(int id, int trans, int x, int gap) { return x - rw(id, trans) - gap; }
		public static int leftOfRes(int id, int trans, int x, int gap) { return x - rw(id, trans) - gap; }
		public static int widthUntil(int id, int trans, int right, int x) { return right - rw(id, trans) - x; }
		/**
		 * The sign differs from remainWidth below: here off is added, while remainWidth subtracts
		 * its gap.
		 */
		public static int anchor(int id, int trans, int w, int off) { return w - rw(id, trans) + off; }
		public static int widthBesidePng(int id, int trans, int w, int off) { return w - rw(id, trans) + off; }
		public static int remainWidth(int id, int trans, int w, int gap) { return w - rw(id, trans) - gap; }
		/**
		 * h minus image height minus gap: the top y of an image that sits gap pixels above the
		 * bottom of an h-tall area starting at 0.
		 */
		public static int fitRes(int id, int trans, int h, int gap) { return h - rh(id, trans) - gap; }
		public static int footerTop(int id, int trans, int h, int gap) { return h - rh(id, trans) - gap; }
		public static int textBaselineOffset(int id, int trans, int h, int gap) { return h - rh(id, trans) - gap; }
		public static int textOffset(int id, int trans, int h, int gap) { return h - rh(id, trans) - gap; }

		// ---------------- 对齐后绘制 ----------------

		/* 字 s 先以 outline 色描边，再以 color 色画在 (x, y) */
		static void outlined(String s, int x, int y, int color, int outline, int anchor){
			// The outline color is drawn first, four times, shifted one pixel left, right, up and
			// down, so the outline lies under the main text.
			BasePaint.setColor(outline);
			BasePaint.drawString(s, x - 1, y, anchor);
			BasePaint.drawString(s, x + 1, y, anchor);
			BasePaint.drawString(s, x, y - 1, anchor);
			BasePaint.drawString(s, x, y + 1, anchor);
			// The main color is drawn last at the exact position, over the centre of the outline;
			// afterwards color is the current color.
			BasePaint.setColor(color);
			BasePaint.drawString(s, x, y, anchor);
		}

		// 图片在 h 高的行内垂直居中：(h, 图高, 2, y, 图, x, 翻转)，返回图的 y
		public static int alignIcon(int h, int ih, int div, int y, int id, int x, int trans) { return png(h, ih, div, y, id, x, trans); }
		/**
		 * All names from alignIcon to drawResCentered forward to png, with the row height, image
		 * height, divisor and row top given first.
		 */
		public static int drawCenteredPng(int h, int ih, int div, int y, int id, int x, int trans) { return png(h, ih, div, y, id, x, trans); }
		public static int drawIcon(int h, int ih, int div, int y, int id, int x, int trans) { return png(h, ih, div, y, id, x, trans); }
		public static int drawIconAt(int h, int ih, int div, int y, int id, int x, int trans) { return png(h, ih, div, y, id, x, trans); }
		public static int drawIconCentered(int h, int ih, int div, int y, int id, int x, int trans) { return png(h, ih, div, y, id, x, trans); }
		public static int drawIconRow(int h, int ih, int div, int y, int id, int x, int trans) { return png(h, ih, div, y, id, x, trans); }
		public static int drawPngAligned(int h, int ih, int div, int y, int id, int x, int trans) { return png(h, ih, div, y, id, x, trans); }
		public static int drawPngCentered(int h, int ih, int div, int y, int id, int x, int trans) { return png(h, ih, div, y, id, x, trans); }
		public static int drawPngCenteredY(int h, int ih, int div, int y, int id, int x, int trans) { return png(h, ih, div, y, id, x, trans); }
		public static int drawResCentered(int h, int ih, int div, int y, int id, int x, int trans) { return png(h, ih, div, y, id, x, trans); }

		// 图高由 (图, 翻转) 取
		public static int drawIcon(int id, int t, int h, int div, int y, int id2, int x, int trans) { return png(h, rh(id, t), div, y, id2, x, trans); }
		/**
		 * The height used for centering comes from image id with flip t, while image id2 is drawn
		 * with flip trans; the two need not be the same image.
		 */
		public static int drawPngCentered(int id, int t, int h, int div, int y, int id2, int x, int trans) { return png(h, rh(id, t), div, y, id2, x, trans); }
		public static int drawResAligned(int id, int t, int h, int div, int y, int id2, int x, int trans) { return png(h, rh(id, t), div, y, id2, x, trans); }
		public static int drawTextRes(int id, int t, int h, int div, int y, int id2, int x, int trans) { return png(h, rh(id, t), div, y, id2, x, trans); }

		/* 图的中线落在 y 上 */
		public static int drawResAligned(int id, int t, int div, int y, int id2, int x, int trans){
			// The image is centered on y itself: height 32, div 2 and y 100 give 84.
			int py = y - rh(id, t) / div;
			BaseRes.drawPng(id2, x, py, trans);
			return py;
		}

		// 画图后开一个新的 StringBuilder
		public static StringBuilder drawIconAndStart(int h, int ih, int div, int y, int id, int x, int trans){
			// The y that png returns is dropped; the caller gets the drawing and a fresh empty
			// builder.
			png(h, ih, div, y, id, x, trans);
			return new StringBuilder();
		}

		public static StringBuilder drawIconWithBuilder(int h, int ih, int div, int y, int id, int x, int trans){
			png(h, ih, div, y, id, x, trans);
			return new StringBuilder();
		}

		public static StringBuilder drawPngNewBuilder(int h, int ih, int div, int y, int id, int x, int trans){
			png(h, ih, div, y, id, x, trans);
			return new StringBuilder();
		}

		public static StringBuilder drawIconAndBuilder(int y, int dy, int id, int x, int trans){
			// No centering here: the image is drawn at exactly y + dy.
			BaseRes.drawPng(id, x, y + dy, trans);
			return new StringBuilder();
		}

		public static StringBuilder drawIconBuilder(int y, int dy, int id, int x, int trans){
			BaseRes.drawPng(id, x, y + dy, trans);
			return new StringBuilder();
		}

		public static StringBuilder drawIconStart(int y, int dy, int id, int x, int trans){
			BaseRes.drawPng(id, x, y + dy, trans);
			return new StringBuilder();
		}

		// 图画在 (x, a + b + c)
		public static void drawIcon(int a, int b, int c, int id, int x, int trans) { BaseRes.drawPng(id, x, a + b + c, trans); }
		public static void drawPngAt(int a, int b, int c, int id, int x, int trans) { BaseRes.drawPng(id, x, a + b + c, trans); }
		public static void drawPngBelow(int a, int b, int c, int id, int x, int trans) { BaseRes.drawPng(id, x, a + b + c, trans); }
		public static void placeIcon(int a, int b, int c, int id, int x, int trans) { BaseRes.drawPng(id, x, a + b + c, trans); }
		public static void drawResRow(int a, int b, int c, int id, int x, int trans) { BaseRes.drawPng(id, x, a + b + c, trans); }

		// 字在 h 高的行内垂直居中：(h, 字高, 2, y, 字, x, 锚点)，返回字的 y
		public static int drawAligned(int h, int th, int div, int y, String s, int x, int anchor) { return str(h, th, div, y, s, x, anchor); }
		/**
		 * These forward to str with an explicit text height th; the returned y is the one that was
		 * drawn at.
		 */
		public static int drawCenteredLine(int h, int th, int div, int y, String s, int x, int anchor) { return str(h, th, div, y, s, x, anchor); }
		public static int drawStringCentered(int h, int th, int div, int y, String s, int x, int anchor) { return str(h, th, div, y, s, x, anchor); }
		public static int drawStringCenteredY(int h, int th, int div, int y, String s, int x, int anchor) { return str(h, th, div, y, s, x, anchor); }
		public static int drawStringInRow(int h, int th, int div, int y, String s, int x, int anchor) { return str(h, th, div, y, s, x, anchor); }
		public static int drawStringMid(int h, int th, int div, int y, String s, int x, int anchor) { return str(h, th, div, y, s, x, anchor); }
		public static int drawText(int h, int th, int div, int y, String s, int x, int anchor) { return str(h, th, div, y, s, x, anchor); }
		public static int drawTextAligned(int h, int th, int div, int y, String s, int x, int anchor) { return str(h, th, div, y, s, x, anchor); }
		public static int drawTextCentered(int h, int th, int div, int y, String s, int x, int anchor) { return str(h, th, div, y, s, x, anchor); }

		// 同上，字高为当前字体的高
		public static int drawAligned(int h, int div, int y, String s, int x, int anchor) { return str(h, fh(), div, y, s, x, anchor); }
		/**
		 * The text height is the height of the font in effect when the call runs.
		 */
		public static int drawCenteredString(int h, int div, int y, String s, int x, int anchor) { return str(h, fh(), div, y, s, x, anchor); }
		public static int drawCenteredText(int h, int div, int y, String s, int x, int anchor) { return str(h, fh(), div, y, s, x, anchor); }
		public static int drawStringCentered(int h, int div, int y, String s, int x, int anchor) { return str(h, fh(), div, y, s, x, anchor); }
		public static int drawStringCenteredY(int h, int div, int y, String s, int x, int anchor) { return str(h, fh(), div, y, s, x, anchor); }
		public static int drawTextCentered(int h, int div, int y, String s, int x, int anchor) { return str(h, fh(), div, y, s, x, anchor); }
		public static int drawTextMiddle(int h, int div, int y, String s, int x, int anchor) { return str(h, fh(), div, y, s, x, anchor); }
		public static int drawVerticalCentered(int h, int div, int y, String s, int x, int anchor) { return str(h, fh(), div, y, s, x, anchor); }

		// 先换成 color 色：(h, 2, y, 颜色, 字, x, 锚点)
		public static int drawCentered(int h, int div, int y, int color, String s, int x, int anchor){
			// The color is set first so this draw uses it, and nothing here resets it for later
			// draws.
			BasePaint.setColor(color);
			return str(h, fh(), div, y, s, x, anchor);
		}

		public static int drawCenteredText(int h, int div, int y, int color, String s, int x, int anchor){
			BasePaint.setColor(color);
			return str(h, fh(), div, y, s, x, anchor);
		}

		public static int drawLabel(int h, int div, int y, int color, String s, int x, int anchor){
			BasePaint.setColor(color);
			return str(h, fh(), div, y, s, x, anchor);
		}

		public static int drawPlain(int h, int div, int y, int color, String s, int x, int anchor){
			BasePaint.setColor(color);
			return str(h, fh(), div, y, s, x, anchor);
		}

		public static int drawTextInRow(int h, int div, int y, int color, String s, int x, int anchor){
			BasePaint.setColor(color);
			return str(h, fh(), div, y, s, x, anchor);
		}

		public static int drawColoredText(int h, int th, int div, int y, int color, String s, int x, int anchor){
			// Same as drawCentered but with an explicit text height.
			BasePaint.setColor(color);
			return str(h, th, div, y, s, x, anchor);
		}

		/* 第 row 行：y = 行高 * row + top */
		public static int drawTextAt(int lh, int row, int top, int color, String s, int x, int anchor){
			// Row 3 with line height 24 and top 40 gives 112.
			int ty = lh * row + top;
			put(color, s, x, ty, anchor);
			return ty;
		}

		// 以 color 色画在 (x, y + dy)，返回字的 y
		public static int drawColorText(int dy, int y, int color, String s, int x, int anchor){
			// drawColorText takes dy before y, while drawColored below takes y before dy; the sum
			// is the same either way.
			put(color, s, x, y + dy, anchor);
			return y + dy;
		}

		public static int drawColored(int y, int dy, int color, String s, int x, int anchor){
			put(color, s, x, y + dy, anchor);
			return y + dy;
		}

		public static int drawColoredText(int y, int dy, int color, String s, int x, int anchor){
			put(color, s, x, y + dy, anchor);
			return y + dy;
		}

		public static int drawLabel(int y, int dy, int color, String s, int x, int anchor){
			put(color, s, x, y + dy, anchor);
			return y + dy;
		}

		public static int drawLabelBelow(int y, int dy, int color, String s, int x, int anchor){
			put(color, s, x, y + dy, anchor);
			return y + dy;
		}

		public static int drawRow(int y, int dy, int color, String s, int x, int anchor){
			put(color, s, x, y + dy, anchor);
			return y + dy;
		}

		public static int drawTextOffset(int y, int dy, int color, String s, int x, int anchor){
			put(color, s, x, y + dy, anchor);
			return y + dy;
		}

		public static int drawTextRow(int y, int dy, int color, String s, int x, int anchor){
			put(color, s, x, y + dy, anchor);
			return y + dy;
		}

		public static int measureLine(int y, int dy, int color, String s, int x, int anchor){
			put(color, s, x, y + dy, anchor);
			return y + dy;
		}

		public static StringBuilder drawLine2(int y, int dy, int color, String s, int x, int anchor){
			// Draws like drawRow but returns a new empty builder instead of the y.
			put(color, s, x, y + dy, anchor);
			return new StringBuilder();
		}

		/* 画在 (x, a + b + c) */
		public static int drawNextRow(int a, int b, int c, String s, int x, int anchor){
			// Uses whatever color is current; a + b + c is both the y drawn at and the value
			// returned.
			BasePaint.drawString(s, x, a + b + c, anchor);
			return a + b + c;
		}

		public static int drawStringOffset(int a, int b, int c, String s, int x, int anchor){
			BasePaint.drawString(s, x, a + b + c, anchor);
			return a + b + c;
		}

		public static int drawText(int a, int b, int c, String s, int x, int anchor){
			BasePaint.drawString(s, x, a + b + c, anchor);
			return a + b + c;
		}

		/* 画在 y + h + dy，返回字的 y */
		public static int drawTextBelow(int y, int h, int dy, String s, int x, int anchor){
			BasePaint.drawString(s, x, y + h + dy, anchor);
			return y + h + dy;
		}

		/* 底边内缩 gap 的一行字：y + h - gap - 字高 */
		public static int drawStringInBox(int y, int h, int gap, String s, int x, int anchor){
			// One font height above the inset bottom: y 100, h 200, gap 10 and font height 20 give
			// 270.
			int ty = y + h - gap - fh();
			BasePaint.drawString(s, x, ty, anchor);
			return ty;
		}

		public static void drawOutlinedTitle(int y, int h, int gap, String s, int x, int color, int outline, int anchor){
			// Same y as drawStringInBox, drawn through outlined, so color is the current color
			// afterwards.
			outlined(s, x, y + h - gap - fh(), color, outline, anchor);
		}

		/**
		 * Draws one font height above y and returns nothing.
		 */
		public static void drawStringAbove(int y, String s, int x, int anchor) { BasePaint.drawString(s, x, y - fh(), anchor); }

		// 描边字
		public static int drawOutlinedText(int h, int th, int div, int y, String s, int x, int color, int outline, int anchor){
			int ty = (h - th) / div + y;
			outlined(s, x, ty, color, outline, anchor);
			return ty;
		}

		public static int drawColoredString(int h, int div, int y, String s, int x, int color, int outline, int anchor){
			int ty = (h - fh()) / div + y;
			outlined(s, x, ty, color, outline, anchor);
			return ty;
		}

		/* 字在 h 高、从 top 起的一条内居中 */
		public static int drawColorText(int h, int y, int top, String s, int x, int color, int outline, int anchor){
			// The divisor is fixed at 2 and the band starts at top: h 30, font height 16 and top
			// 50 give 57.
			int ty = (h - fh()) / 2 + top;
			outlined(s, x, ty, color, outline, anchor);
			return ty;
		}

		// 字 s 在 total 内水平居中，画 s2
		public static int drawPlaceholder(String s, int total, int div, int x, String s2, int y, int anchor){
			// Centering uses the width of s, but the string drawn is s2, so s2 starts where s
			// would start if centered; with s and s2 equal this is plain centering.
			int tx = (total - sw(s)) / div + x;
			BasePaint.drawString(s2, tx, y, anchor);
			return tx;
		}

		public static int drawStringInWidth(String s, int total, int div, int x, String s2, int y, int anchor){
			int tx = (total - sw(s)) / div + x;
			BasePaint.drawString(s2, tx, y, anchor);
			return tx;
		}

		public static int drawText(String s, int total, int div, int x, String s2, int y, int anchor){
			int tx = (total - sw(s)) / div + x;
			BasePaint.drawString(s2, tx, y, anchor);
			return tx;
		}

		// 画在图标右边：x = w + x + gap，返回字的 x
		public static int drawAfterIcon(int w, int x, int gap, int color, String s, int y, int anchor){
			// The text starts gap pixels after an icon w wide at x: w 32, x 10 and gap 4 give 46.
			put(color, s, w + x + gap, y, anchor);
			return w + x + gap;
		}

		public static int drawNameBesideIcon(int w, int x, int gap, int color, String s, int y, int anchor){
			put(color, s, w + x + gap, y, anchor);
			return w + x + gap;
		}

		public static int drawStatText(int x, int w, int color, String s, int y, int anchor){
			put(color, s, x + w, y, anchor);
			return x + w;
		}

		public static int drawTextBeside(int x, int w, int color, String s, int y, int anchor){
			put(color, s, x + w, y, anchor);
			return x + w;
		}

		/* 接在 s 后面画 s2 */
		public static int drawTextAfter(String s, int x, int color, String s2, int y, int anchor){
			// s2 starts where s would end if drawn from x; s itself is not drawn.
			put(color, s2, sw(s) + x, y, anchor);
			return sw(s) + x;
		}

		/* 画 s，返回 s2 宽之后的 x */
		public static int drawSeparator(int color, String s, int x, int y, int anchor, String s2, int x2){
			// The drawn string and the returned position are independent: s is drawn at (x, y),
			// while the result is x2 plus the width of s2.
			put(color, s, x, y, anchor);
			return sw(s2) + x2;
		}

		// 画字后开一个 StringBuilder
		public static StringBuilder drawAndAppend(int color, String s, int x, int y, int anchor, String s2){
			// s2 seeds the new builder, so it must not be null, because new StringBuilder(String)
			// rejects null.
			put(color, s, x, y, anchor);
			return new StringBuilder(s2);
		}

		public static StringBuilder drawAndBuild(int color, String s, int x, int y, int anchor){
			put(color, s, x, y, anchor);
			return new StringBuilder();
		}

		public static StringBuilder drawAndStart(int color, String s, int x, int y, int anchor){
			put(color, s, x, y, anchor);
			return new StringBuilder();
		}

		public static StringBuilder drawAndStart(int color, String s, int x, int y, int anchor, String s2){
			put(color, s, x, y, anchor);
			return new StringBuilder(s2);
		}

		public static StringBuilder beginLine(int color, String s, int x, int y, int anchor){
			put(color, s, x, y, anchor);
			return new StringBuilder();
		}

		public static StringBuilder formatItem(int color, String s, int x, int y, int anchor){
			put(color, s, x, y, anchor);
			return new StringBuilder();
		}

		public static StringBuilder drawName(int color, String s, int x, int y, int anchor, String s2){
			put(color, s, x, y, anchor);
			return new StringBuilder(s2);
		}

		// 文字号取出的字以 color 色画在 (x, y)
		public static void drawResText(int id, String key, String[][] args, int color, int x, int y, int anchor){
			put(color, text(id, key, args), x, y, anchor);
		}

		public static void drawText(int id, String key, String[][] args, int color, int x, int y, int anchor) { put(color, text(id, key, args), x, y, anchor); }

		public static void drawTitle(int id, String key, String[][] args, int color, int x, int y, int anchor){
			put(color, text(id, key, args), x, y, anchor);
		}

		// 画完一行返回下一个序号 i + step（给 for 的更新式用）
		public static int drawCenteredAndStep(int h, int th, int div, int y, String s, int x, int anchor, int i, int step){
			// The drawn y is dropped; returning i + step lets the call sit in a for loop's update
			// part and draw once per pass.
			str(h, th, div, y, s, x, anchor);
			return i + step;
		}

		public static int drawNameAndNext(int h, int th, int div, int y, String s, int x, int anchor, int i, int step){
			str(h, th, div, y, s, x, anchor);
			return i + step;
		}

		public static int drawIconRow(int h, int ih, int div, int y, int id, int x, int trans, int i, int step){
			png(h, ih, div, y, id, x, trans);
			return i + step;
		}

		public static int drawTile(int h, int ih, int div, int y, int id, int x, int trans, int i, int step){
			png(h, ih, div, y, id, x, trans);
			return i + step;
		}

		public static int stepLoop(int lh, int row, int top, int color, String s, int x, int anchor, int i, int step){
			// Draws at row * lh + top in color, then returns i + step for the loop.
			put(color, s, x, lh * row + top, anchor);
			return i + step;
		}

		public static int drawCenteredAndAdvance(String s, int total, int div, int x, String s2, int y, int anchor, int i, int step){
			BasePaint.drawString(s2, (total - sw(s)) / div + x, y, anchor);
			return i + step;
		}

		public static int drawCenteredNext(String s, int total, int div, int x, String s2, int y, int anchor, int i, int step){
			BasePaint.drawString(s2, (total - sw(s)) / div + x, y, anchor);
			return i + step;
		}

		/* 数字图：字形 0..13 横排，每个宽 w（即 GameHdPage.digitSprite） */
		static final int DIGITS = 250;

		/* 大数按位画：字形 digit 画在 x + 位宽 * n */
		public static void drawDigitAt(int w, int n, int x, int y, int digit){
			// The arguments digit * w, 0, w and the image height pick the digit-th w-wide cell of
			// the strip described above, and position n shifts x by w * n; digit 3 with w 12 takes
			// the cell from 36 to 48.
			BaseRes.drawPng(DIGITS, w * n + x, y, digit * w, 0, w, rh(DIGITS, 0), 0, true);
		}

		/* 下一行的 y，并换成 color 色 */
		public static int nextLineY(int a, int b, int gap, int color){
			// Sets the color as a side effect and returns a + b + gap.
			BasePaint.setColor(color);
			return a + b + gap;
		}

		/* 精灵移到 (x, y)，播一帧再画 */
		public static void drawSprite(String name, int x, String name2, int y, String name3, String name4, int trans){
			// Moves sprite name, runs sprite name3, then draws sprite name4 with trans, in that
			// order; the names are passed separately and are not required to match.
			BaseRes.moveSprite(name, x, y);
			BaseRes.runSprite(name3);
			BaseRes.drawSprite(name4, trans);
		}

		public static void drawSpriteAt(String name, int x, String name2, int y, String name3, String name4, int trans){
			BaseRes.moveSprite(name, x, y);
			BaseRes.runSprite(name3);
			BaseRes.drawSprite(name4, trans);
		}

		// ---------------- 面板 ----------------
		// (h, dh, 样式, x, y, w)：样式 style 的面板 (x, y, w, h + dh)

		public static void drawBox(int h, int dh, int style, int x, int y, int w, int color){
			// box puts back the color that was current before the panel; the next line then
			// switches to color for the text that follows.
			box(style, x, y, w, h + dh);
			BasePaint.setColor(color);
		}

		public static void drawPanelBox(int h, int dh, int style, int x, int y, int w, int color){
			box(style, x, y, w, h + dh);
			BasePaint.setColor(color);
		}

		public static void drawTextFrame(int h, int dh, int style, int x, int y, int w, int color){
			box(style, x, y, w, h + dh);
			BasePaint.setColor(color);
		}

		public static void drawTextPanel(int h, int dh, int style, int x, int y, int w, int color){
			box(style, x, y, w, h + dh);
			BasePaint.setColor(color);
		}

		public static StringBuilder frameBuilder(int h, int dh, int style, int x, int y, int w){
			// The panel is drawn first, then an empty builder is returned for the row text.
			box(style, x, y, w, h + dh);
			return new StringBuilder();
		}

		public static StringBuilder layoutBox(int h, int dh, int style, int x, int y, int w){
			box(style, x, y, w, h + dh);
			return new StringBuilder();
		}

		public static StringBuilder rowBuilder(int h, int dh, int style, int x, int y, int w){
			box(style, x, y, w, h + dh);
			return new StringBuilder();
		}

		public static void drawMenuBox(int h, int dh, int style, int x, int y, int w, String bar, boolean focus, boolean show){
			// The bar is drawn after the panel, so its buttons are painted over it; focus and show
			// pass straight to ButtonBar.draw.
			box(style, x, y, w, h + dh);
			GameWidgets.ButtonBar.draw(bar, focus, show);
		}

		// 空列表：画面板，返回提示文字
		public static String buildEmptyText(int h, int dh, int style, int x, int y, int w, int id, String key, String[][] args){
			// Draws the panel and returns the looked-up text without drawing it.
			box(style, x, y, w, h + dh);
			return text(id, key, args);
		}

		public static String buildLabel(int h, int dh, int style, int x, int y, int w, int id, String key, String[][] args){
			box(style, x, y, w, h + dh);
			return text(id, key, args);
		}

		public static String drawEmptyBox(int h, int dh, int style, int x, int y, int w, int id, String key, String[][] args){
			box(style, x, y, w, h + dh);
			return text(id, key, args);
		}

		public static String emptyListText(int h, int dh, int style, int x, int y, int w, int id, String key, String[][] args){
			box(style, x, y, w, h + dh);
			return text(id, key, args);
		}

		public static String fitText(int h, int dh, int style, int x, int y, int w, int id, String key, String[][] args){
			box(style, x, y, w, h + dh);
			return text(id, key, args);
		}

		public static String prepareText(int h, int dh, int style, int x, int y, int w, int id, String key, String[][] args){
			box(style, x, y, w, h + dh);
			return text(id, key, args);
		}

		// 去掉头部的面板：(总高, 头高, dh, 样式, x, y, w)
		public static void drawFrame(int h, int head, int dh, int style, int x, int y, int w) { box(style, x, y, w, h - head + dh); }
		/**
		 * The panel height is h - head + dh: total 400, head 40 and dh -8 give 352.
		 */
		public static void drawFrameBox(int h, int head, int dh, int style, int x, int y, int w) { box(style, x, y, w, h - head + dh); }

		/* 条高 h 的面板（component 为条所在的部件号） */
		public static void drawBar(int component, int h, int style, int x, int y, int w) { box(style, x, y, w, h); }

		/* 标题栏：宽 w + dw 的标题框，title 为真时写上标题文字 */
		public static void drawTitleBar(int w, int dw, int x, int y, int textId, int img, boolean title, String key){
			// The title box takes its height from image img with no flip, the same height used to
			// center the text below.
			UiHelper.drawTitleBox(x, y, w + dw, rh(img, 0), img);
			// With title false only the box is drawn.
			if(title){
				String s = text(textId, key, null);
				// The text is centered horizontally in w + dw and vertically in the image height,
				// drawn with anchor 0 and the current color.
				BasePaint.drawString(s, (w + dw - sw(s)) / 2 + x, (rh(img, 0) - fh()) / 2 + y, 0);
			}
		}

		/* 列表行：面板画在滚动后的 y，返回行字的顶 */
		public static int layoutRow(int rowY, int scroll, int style, int x, int w, int h, int top, int scroll2, int offset){
			// The panel moves up by scroll; the returned text top is built from top, offset and
			// scroll2, not from rowY.
			box(style, x, rowY - scroll, w, h);
			return top + offset - scroll2;
		}

		/* 列表行的 y（y + 行偏移 - 滚动），并画这一行的面板 */
		public static int rowTextY(int y, int itemY, int scroll, int style, int x, int w, int h){
			// Example: y 80, item y 120 and scroll 30 give 170, where the panel is drawn and which
			// is returned.
			int ry = y + itemY - scroll;
			box(style, x, ry, w, h);
			return ry;
		}

		/* 底部一条：y + h - 条高 - gap，画面板，返回条的 y */
		public static int footerTextY(int y, int h, int lh, int gap, int x, int w, int lh2){
			// end takes lh and gap as absolute values: y 0, h 480, lh 30 and gap 10 give 440.
			int fy = end(y, h, lh, gap);
			// Style 5 is fixed here, and the panel height is lh2, which can differ from the lh
			// used to position it.
			box(5, x, fy, w, lh2);
			return fy;
		}

		// ---------------- 按钮条和列表 ----------------

		// 确认键：焦点移到按钮条最后一个按钮（返回）
		public static void activateBar(String bar, int back, String bar2) { focusLast(bar, back, bar2); }
		/**
		 * All names from activateBar to setItem forward to focusLast: with 5 buttons in bar2 and
		 * back 1, index 4 of bar is selected.
		 */
		public static void activateMenu(String bar, int back, String bar2) { focusLast(bar, back, bar2); }
		public static void handleRightKey(String bar, int back, String bar2) { focusLast(bar, back, bar2); }
		public static void openListMenu(String bar, int back, String bar2) { focusLast(bar, back, bar2); }
		public static void openMenu(String bar, int back, String bar2) { focusLast(bar, back, bar2); }
		public static void pressButton(String bar, int back, String bar2) { focusLast(bar, back, bar2); }
		public static void select(String bar, int back, String bar2) { focusLast(bar, back, bar2); }
		public static void setItem(String bar, int back, String bar2) { focusLast(bar, back, bar2); }

		// 定义图片按钮，返回按钮条里已有的按钮数（0 时调用方才摆放按钮）
		public static int addBarButton(int widthType, String name, int style, int img, int img2, String label, String bar){
			// Forwards to addButton; the result is the size of bar read after the definition.
			return addButton(widthType, name, style, img, img2, label, bar);
		}

		public static int addCommand(int widthType, String name, int style, int img, int img2, String label, String bar){
			return addButton(widthType, name, style, img, img2, label, bar);
		}

		public static int checkTouch(int widthType, String name, int style, int img, int img2, String label, String bar){
			return addButton(widthType, name, style, img, img2, label, bar);
		}

		public static int defineButton(int widthType, String name, int style, int img, int img2, String label, String bar){
			return addButton(widthType, name, style, img, img2, label, bar);
		}

		/* 竖排按钮：y = top + gap + h */
		public static void addRow(int top, int gap, int h, String bar, String name, int x) { GameWidgets.ButtonBar.setPos(bar, name, x, top + gap + h); }

		/* 竖排第 k 个按钮：y = step * k + top */
		public static void addCell(int step, int k, int top, String bar, String name, int x) { GameWidgets.ButtonBar.setPos(bar, name, x, step * k + top); }

		// 底部按钮：底边 bottom 减去 type 类按钮的高
		public static void placeButton(int type, int bottom, String bar, String name, int x){
			// y is the bottom edge minus the height of type buttons, so the button's bottom sits
			// on bottom.
			GameWidgets.ButtonBar.place(bar, name, x, bottom - UiHelper.buttonHeight(type));
		}

		/**
		 * Despite its name, this drawLabel overload places a button and draws no text.
		 */
		public static void drawLabel(int type, int bottom, String bar, String name, int x) { placeButton(type, bottom, bar, name, x); }

		// 底部按钮：y 为区间 (top, h) 末端减去内缩和按钮高
		public static void placeButton(int top, int h, int inset, int bh, String bar, String name, int x){
			// end takes inset and bh as absolute values: top 0, h 480, inset 10 and bh 40 give
			// 430.
			GameWidgets.ButtonBar.place(bar, name, x, end(top, h, inset, bh));
		}

		public static void placeBottomButton(int top, int h, int inset, int bh, String bar, String name, int x){
			GameWidgets.ButtonBar.place(bar, name, x, end(top, h, inset, bh));
		}

		public static void placeInRow(int top, int h, int inset, int bh, String bar, String name, int x){
			GameWidgets.ButtonBar.place(bar, name, x, end(top, h, inset, bh));
		}

		public static void layoutButton(int top, int h, int inset, int bh, String bar, String name, int x){
			GameWidgets.ButtonBar.place(bar, name, x, end(top, h, inset, bh));
		}

		public static void drawLabel(int top, int h, int inset, int bh, String bar, String name, int x){
			GameWidgets.ButtonBar.place(bar, name, x, end(top, h, inset, bh));
		}

		// 右对齐的按钮：x = x + w - 按钮宽
		public static void placeRight(int x, int w, int bw, String bar, String name, int y) { GameWidgets.ButtonBar.place(bar, name, x + w - bw, y); }
		/**
		 * The button's right edge meets x + w: x 20, w 300 and a button 80 wide give 240.
		 */
		public static void placeRightButton(int x, int w, int bw, String bar, String name, int y) { GameWidgets.ButtonBar.place(bar, name, x + w - bw, y); }

		// 列表 list 的行高（各行等高，取第一行；空列表为 0）。内容总高 content 和 field 不需要
		public static int getRowHeight(String list, int content, int field) { return rowHeight(list); }
		/**
		 * The row height comes from the first two items of list; content and field do not affect
		 * it.
		 */
		public static int getStateHeight(String list, int content, int field) { return rowHeight(list); }
		public static int itemHeight(String list, int content, int field) { return rowHeight(list); }
		public static int listLineHeight(String list, int content, int field) { return rowHeight(list); }

		/* 列表 list 一行放 lines 行字的高 */
		public static int getRowHeight(String list, int lines) { return fh() * lines; }

		/* 记下当前状态后切到 status */
		public static void switchStatus(int status){
			// The current status is saved before the new one is set; swapping the two lines would
			// save status itself.
			PageMain.setTempStatus(PageMain.getStatus());
			PageMain.setStatus(status);
		}

		public static void switchPage(int status){
			// Same as switchStatus.
			PageMain.setTempStatus(PageMain.getStatus());
			PageMain.setStatus(status);
		}

		/* 记下要查看的玩家和等待时的提示文字 */
		public static void showPlayer(long id, String name, int tipId, String key, String[][] args){
			// All three fields are overwritten on each call; earlier values are not kept.
			viewPlayerId = id;
			viewPlayerName = name;
			viewPlayerTip = text(tipId, key, args);
		}

		// ---------------- 短请求 ----------------
		// 请求流已由调用方打开并写好；这里补上最后一项，取出内容、关流，以 cmd 发出

		public static void send(String data, String close, short cmd) { post(data, close, cmd); }
		/**
		 * All four forward to post, so the stream named data must already hold the request body.
		 */
		public static void sendDos(String data, String close, short cmd) { post(data, close, cmd); }
		public static void sendRequest(String data, String close, short cmd) { post(data, close, cmd); }
		public static void sendStream(String data, String close, short cmd) { post(data, close, cmd); }

		// 无内容的请求：打开流即发
		public static void requestData(String name, String data, String close, short cmd){
			// Opens stream name and sends straight away, with nothing written in between.
			BaseIO.openDos(name);
			post(data, close, cmd);
		}

		public static void sendRequest(String name, String data, String close, short cmd){
			BaseIO.openDos(name);
			post(data, close, cmd);
		}

		// 最后写一个字节
		public static void sendByte(String name, byte v, String data, String close, short cmd){
			// Writes v as one byte to stream name, then post takes the bytes from data, closes
			// close and sends.
			BaseIO.writeByte(name, v);
			post(data, close, cmd);
		}

		public static void sendBytePacket(String name, byte v, String data, String close, short cmd){
			BaseIO.writeByte(name, v);
			post(data, close, cmd);
		}

		public static void sendRequest(String name, byte v, String data, String close, short cmd){
			BaseIO.writeByte(name, v);
			post(data, close, cmd);
		}

		public static void sendWithFlag(String name, byte v, String data, String close, short cmd){
			BaseIO.writeByte(name, v);
			post(data, close, cmd);
		}

		public static void writeByteAndSend(String name, byte v, String data, String close, short cmd){
			BaseIO.writeByte(name, v);
			post(data, close, cmd);
		}

		// 最后写一个 short
		public static void sendPacket(String name, short v, String data, String close, short cmd){
			// Writes v as a short to stream name before the same post sequence.
			BaseIO.writeShort(name, v);
			post(data, close, cmd);
		}

		public static void sendShort(String name, short v, String data, String close, short cmd){
			BaseIO.writeShort(name, v);
			post(data, close, cmd);
		}

		public static void sendShortRequest(String name, short v, String data, String close, short cmd){
			BaseIO.writeShort(name, v);
			post(data, close, cmd);
		}

		public static void sendWithItem(String name, short v, String data, String close, short cmd){
			BaseIO.writeShort(name, v);
			post(data, close, cmd);
		}

		public static void writeShortAndSend(String name, short v, String data, String close, short cmd){
			BaseIO.writeShort(name, v);
			post(data, close, cmd);
		}

		// 打开流，写一个 long 后发出
		public static void sendLongRequest(String name, String stream, long v, String data, String close, short cmd){
			// Opens name, writes the long v to stream, then hands data and close to post, in that
			// order.
			BaseIO.openDos(name);
			BaseIO.writeLong(stream, v);
			post(data, close, cmd);
		}

		public static void sendRequest(String name, String stream, long v, String data, String close, short cmd){
			BaseIO.openDos(name);
			BaseIO.writeLong(stream, v);
			post(data, close, cmd);
		}
	}
}
