package valneRen.gameHD;

import app.ui.util.ViewUtil;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.TextRes;
import valneRen.game.DisplayMode;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets;
import valneRen.game.ScreenLayout;

/**
 * This class holds the shared static state and drawing code for the auto affairs, auto cap, auto
 * save and power record panels. autoRunning is indexed by autoIndex, so autoIndex must stay within
 * its length. A value of 0 there draws buttonTextIds[5] on the first button; any other value draws
 * buttonTextIds[10].
 */
public class AutoSettings {
    public static byte[] autoRunning;
    public static short[] panelValues;
    public static int pageIndex;
    public static String[] powerRecords;
    public static int cursor;
    public static int[] intValues;
    public static short[] optionButtonPos;
    public static String[] textLines;
    public static int counter;
    public static int listLength;
    public static byte affairsPriority;
    public static short[] capInputRect;
    public static int capInputValue;
    public static boolean capUseCopper;
    public static long cursorBlinkTime;
    public static byte mode;
    public static int buttonHeight;
    public static int buttonWidth;
    public static int wideButtonWidth;
    public static int itemHeight;
    public static int autoIndex;
    public static short[] buttonTextIds;
    public static String affairsDescription;
    public static String affairsPriorityLabel;
    public static String optionButtonText;
    public static long startTime;
    public static String capTitle;
    public static String capDescription;
    public static String saveTitle;
    public static boolean saveUseCopper;

    public static void drawAutoAffairs() {
        ScreenLayout.beginPanel((short) 1016);
        short[] panelRect = ScreenLayout.panelRect;
        DrawUtil.drawFrame(5, panelRect[0] + 5, panelRect[4] + 5, panelRect[2] - 10, panelRect[5] - 10);
        // the first button's label depends on whether the current task is running
        if (autoRunning[autoIndex] == 0) {
            // The third argument is a pressed state: 2 while a pointer action hits the button's
            // rect, 0 otherwise.
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[0][0], ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[0][1],
                    buttonTextIds[5],
                    BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[0][0],
                    ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        } else {
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[0][0], ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[0][1],
                    buttonTextIds[10],
                    BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[0][0],
                    ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        }
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[1][0], ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[1][1], buttonTextIds[4],
                BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[1][0],
                ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[1][1], buttonWidth, buttonHeight) ? 2 : 0);
        // This panel uses rect entries 0, 1 and 3 of "autoaffairs". The cap and save panels use
        // entries 0, 1 and 2.
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[3][0], ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[3][1], buttonTextIds[7],
                BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[3][0],
                ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[3][1], buttonWidth, buttonHeight) ? 2 : 0);
        short[] optionButtonPos = AutoSettings.optionButtonPos;
        // The wide button is drawn with text id -1, and its label is drawn on top afterwards.
        DrawUtil.drawButton(41, optionButtonPos[0], optionButtonPos[1], -1, BaseInput.isPointAction(1, optionButtonPos[0], optionButtonPos[1], wideButtonWidth, buttonHeight) ? 2 : 0);
        BasePaint.setColor(65535);
        String optionButtonText = AutoSettings.optionButtonText;
        short buttonX = AutoSettings.optionButtonPos[0];
        int textX = ViewUtil.TextLayout.centerX(optionButtonText, wideButtonWidth, 2, buttonX);
        short buttonY = AutoSettings.optionButtonPos[1];
        // The label is centred vertically. For example, a buttonHeight of 40 and a font height of
        // 20 put the text 10 pixels below buttonY.
        BasePaint.drawString(optionButtonText, textX, (buttonHeight - BasePaint.getFontHeight()) / 2 + buttonY, 0);
        // On a narrow screen, the priority label drops to two font heights below its base instead
        // of one. The description is also wrapped into a box 140 pixels narrower than the panel
        // instead of being drawn on one line.
        if (DisplayMode.isNarrowScreen()) {
            String priorityLabel = AutoSettings.affairsPriorityLabel;
            short[] labelRect = ScreenLayout.panelRect;
            int labelX = labelRect[0] + 10;
            int labelY = labelRect[4] + 20;
            BasePaint.drawString(priorityLabel, labelX, BasePaint.getFontHeight() * 2 + labelY, 0);
            String description = AutoSettings.affairsDescription;
            short[] descriptionRect = ScreenLayout.panelRect;
            BasePaint.drawStrRect(description, descriptionRect[0] + 10, descriptionRect[4] + 10, descriptionRect[0] + 10, descriptionRect[4] + 10, descriptionRect[2] - 140,
                    ViewUtil.TextLayout.linesHeight(4, 8), 0);
        } else {
            String priorityLabel = AutoSettings.affairsPriorityLabel;
            short[] labelRect = ScreenLayout.panelRect;
            int labelX = labelRect[0] + 10;
            int labelY = labelRect[4] + 20;
            BasePaint.drawString(priorityLabel, labelX, BasePaint.getFontHeight() + labelY, 0);
            String description = AutoSettings.affairsDescription;
            short[] descriptionRect = ScreenLayout.panelRect;
            BasePaint.drawString(description, descriptionRect[0] + 10, descriptionRect[4] + 10, 0);
        }
        // optionY is the top of the first priority row. optionTextY centres the text against the
        // height of resource 8551.
        int optionY = ViewUtil.TextLayout.linesHeight(2, ScreenLayout.panelRect[4] + 40);
        int optionTextY = ViewUtil.TextLayout.centerY(BaseRes.getResHeight(8551, 0), 2, optionY);
        BaseRes.drawPng(8551, ScreenLayout.panelRect[0] + 30, optionY, 0);
        String lowLevelText = TextRes.getText(2542, "di_\u4f18\u5148\u4f4e\u7b49\u7ea7\u5efa\u7b51", null);
        // The gap after the box is 4 pixels here and 2 pixels on the cap and save panels.
        int lowLevelX = ScreenLayout.panelRect[0] + 30 + 4;
        BasePaint.drawString(lowLevelText, BaseRes.getResWidth(8551, 0) + lowLevelX, optionTextY, 0);
        // The second option's box sits three font heights below the first one. The check mark at
        // the end of this method must use the same offset to land on the right box.
        BaseRes.drawPng(8551, ScreenLayout.panelRect[0] + 30, BasePaint.getFontHeight() * 3 + optionY, 0);
        String highLevelText = TextRes.getText(2543, "di_\u4f18\u5148\u9ad8\u7b49\u7ea7\u5efa\u7b51", null);
        int highLevelX = ScreenLayout.panelRect[0] + 30 + 4;
        BasePaint.drawString(highLevelText, BaseRes.getResWidth(8551, 0) + highLevelX, BasePaint.getFontHeight() * 3 + optionTextY, 0);
        // check mark on the selected priority
        if (affairsPriority == 0) {
            BaseRes.drawPng(8552, ScreenLayout.panelRect[0] + 30, optionY, 0);
        } else {
            BaseRes.drawPng(8552, ScreenLayout.panelRect[0] + 30, BasePaint.getFontHeight() * 3 + optionY, 0);
        }
    }

    public static void drawAutoCap() {
        ScreenLayout.beginPanel((short) 1017);
        short[] panelRect = ScreenLayout.panelRect;
        DrawUtil.drawFrame(5, panelRect[0] + 5, panelRect[4] + 5, panelRect[2] - 10, panelRect[5] - 10);
        // Only this platform value gets the blinking cursor text. Every other value shows the bare
        // number.
        if (BaseExt.getCurPatForm() == 3) {
            // blinking text cursor after the value
            long curTime = BaseUtil.getCurTime();
            // The elapsed time is taken before the reset, so the cursor cycles every 1000 ms. With
            // cursorBlinkTime 0, a frame at 300 ms shows "|" and one at 700 ms shows " ". A frame
            // at 1200 ms resets the timer but still shows " " for that frame.
            long elapsed = curTime - cursorBlinkTime;
            if (elapsed >= 1000L) {
                cursorBlinkTime = curTime;
            }
            StringBuilder builder;
            String suffix;
            // The cursor shows only during the first 500 ms of each cycle, and never while the
            // task at autoIndex is running. The " " suffix keeps the text one character longer
            // than the number in both phases.
            if (elapsed <= 500L && autoRunning[autoIndex] == 0) {
                builder = new StringBuilder();
                builder.append(capInputValue);
                suffix = "|";
            } else {
                builder = new StringBuilder();
                builder.append(capInputValue);
                suffix = " ";
            }
            String text = builder.append(suffix).toString();
            short[] capInputRect = AutoSettings.capInputRect;
            short inputX = capInputRect[0];
            short inputY = capInputRect[1];
            short inputWidth = capInputRect[2];
            short inputHeight = capInputRect[3];
            DrawUtil.drawInputBox(inputX, inputY, inputWidth, text, false);
        } else {
            short[] capInputRect = AutoSettings.capInputRect;
            short inputX = capInputRect[0];
            short inputY = capInputRect[1];
            short inputWidth = capInputRect[2];
            short inputHeight = capInputRect[3];
            // Without the blinking cursor the input box shows only the number, with no suffix.
            DrawUtil.drawInputBox(inputX, inputY, inputWidth, ViewUtil.TextLayout.joinNumber(new StringBuilder(), capInputValue, ""), false);
        }
        BasePaint.setColor(65535);
        String capTitle = AutoSettings.capTitle;
        short[] titleRect = ScreenLayout.panelRect;
        BasePaint.drawString(capTitle, titleRect[0] + 10, titleRect[4] + 10, 0);
        String capDescription = AutoSettings.capDescription;
        short[] descriptionRect = ScreenLayout.panelRect;
        int descriptionX = descriptionRect[0] + 10;
        int descriptionTop = descriptionRect[4] + 10;
        // The description starts one style-11 height below the title, and its clip top uses the
        // same offset, so the first line is not cut off.
        int descriptionY = DrawUtil.getStyleHeight(11) + descriptionTop;
        short[] clipRect = ScreenLayout.panelRect;
        int clipX = clipRect[0] + 10;
        int clipTop = clipRect[4] + 10;
        BasePaint.drawStringRect(capDescription, descriptionX, descriptionY, clipX, DrawUtil.getStyleHeight(11) + clipTop, ScreenLayout.panelRect[2] - 20, 50);
        if (autoRunning[autoIndex] == 0) {
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autocap")[0][0], ArenaPages.ArenaPageUtil.getButtonRects("autocap")[0][1], buttonTextIds[5],
                    BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autocap")[0][0],
                    ArenaPages.ArenaPageUtil.getButtonRects("autocap")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        } else {
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autocap")[0][0], ArenaPages.ArenaPageUtil.getButtonRects("autocap")[0][1], buttonTextIds[10],
                    BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autocap")[0][0],
                    ArenaPages.ArenaPageUtil.getButtonRects("autocap")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        }
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autocap")[1][0], ArenaPages.ArenaPageUtil.getButtonRects("autocap")[1][1], buttonTextIds[4],
                BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autocap")[1][0],
                ArenaPages.ArenaPageUtil.getButtonRects("autocap")[1][1], buttonWidth, buttonHeight) ? 2 : 0);
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autocap")[2][0], ArenaPages.ArenaPageUtil.getButtonRects("autocap")[2][1], buttonTextIds[7],
                BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autocap")[2][0],
                ArenaPages.ArenaPageUtil.getButtonRects("autocap")[2][1], buttonWidth, buttonHeight) ? 2 : 0);
        int optionTop = ScreenLayout.panelRect[4] + 60;
        int optionY = BasePaint.getFontHeight() + optionTop;
        int optionTextY = ViewUtil.TextLayout.centerY(BaseRes.getResHeight(8551, 0), 2, optionY);
        BaseRes.drawPng(8551, ScreenLayout.panelRect[0] + 30, optionY, 0);
        String copperText = TextRes.getText(2536, "di_\u4f7f\u7528\u94dc\u94b1", null);
        int copperX = ScreenLayout.panelRect[0] + 30 + 2;
        BasePaint.drawString(copperText, BaseRes.getResWidth(8551, 0) + copperX, optionTextY, 0);
        BaseRes.drawPng(8551, ScreenLayout.panelRect[0] + 30, BasePaint.getFontHeight() * 3 + optionY, 0);
        String goldText = TextRes.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null);
        int goldX = ScreenLayout.panelRect[0] + 30 + 2;
        BasePaint.drawString(goldText, BaseRes.getResWidth(8551, 0) + goldX, BasePaint.getFontHeight() * 3 + optionTextY, 0);
        // The check mark follows capUseCopper. True marks the first row and false marks the row
        // three font heights lower.
        if (capUseCopper) {
            BaseRes.drawPng(8552, ScreenLayout.panelRect[0] + 30, optionY, 0);
        } else {
            BaseRes.drawPng(8552, ScreenLayout.panelRect[0] + 30, BasePaint.getFontHeight() * 3 + optionY, 0);
        }
    }

    public static void drawAutoSave() {
        ScreenLayout.beginPanel((short) 1003);
        short[] panelRect = ScreenLayout.panelRect;
        DrawUtil.drawFrame(5, panelRect[0] + 5, panelRect[4] + 5, panelRect[2] - 10, panelRect[5] - 10);
        if (autoRunning[autoIndex] == 0) {
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autosave")[0][0], ArenaPages.ArenaPageUtil.getButtonRects("autosave")[0][1], buttonTextIds[5],
                    BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autosave")[0][0],
                    ArenaPages.ArenaPageUtil.getButtonRects("autosave")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        } else {
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autosave")[0][0], ArenaPages.ArenaPageUtil.getButtonRects("autosave")[0][1], buttonTextIds[10],
                    BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autosave")[0][0],
                    ArenaPages.ArenaPageUtil.getButtonRects("autosave")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        }
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autosave")[1][0], ArenaPages.ArenaPageUtil.getButtonRects("autosave")[1][1], buttonTextIds[4],
                BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autosave")[1][0],
                ArenaPages.ArenaPageUtil.getButtonRects("autosave")[1][1], buttonWidth, buttonHeight) ? 2 : 0);
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autosave")[2][0], ArenaPages.ArenaPageUtil.getButtonRects("autosave")[2][1], buttonTextIds[7],
                BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autosave")[2][0],
                ArenaPages.ArenaPageUtil.getButtonRects("autosave")[2][1], buttonWidth, buttonHeight) ? 2 : 0);
        BasePaint.setColor(65535);
        String saveTitle = AutoSettings.saveTitle;
        short[] titleRect = ScreenLayout.panelRect;
        BasePaint.drawString(saveTitle, titleRect[0] + 10, titleRect[4] + 10, 0);
        // The save options start one line offset below the title line.
        int optionY = ViewUtil.TextLayout.addLineOffset(ScreenLayout.panelRect[4] + 10, 20);
        int optionTextY = ViewUtil.TextLayout.centerY(BaseRes.getResHeight(8551, 0), 2, optionY);
        String copperText = TextRes.getText(2536, "di_\u4f7f\u7528\u94dc\u94b1", null);
        BaseRes.drawPng(8551, ScreenLayout.panelRect[0] + 30, optionY, 0);
        int copperX = ScreenLayout.panelRect[0] + 30 + 2;
        BasePaint.drawString(copperText, BaseRes.getResWidth(8551, 0) + copperX, optionTextY, 0);
        String goldText = TextRes.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null);
        BaseRes.drawPng(8551, ScreenLayout.panelRect[0] + 30, BasePaint.getFontHeight() * 3 + optionY, 0);
        int goldX = ScreenLayout.panelRect[0] + 30 + 2;
        BasePaint.drawString(goldText, BaseRes.getResWidth(8551, 0) + goldX, BasePaint.getFontHeight() * 3 + optionTextY, 0);
        // This works the same way as in drawAutoCap. The row offsets here must stay equal to the
        // ones used for the option boxes above.
        if (saveUseCopper) {
            BaseRes.drawPng(8552, ScreenLayout.panelRect[0] + 30, optionY, 0);
        } else {
            BaseRes.drawPng(8552, ScreenLayout.panelRect[0] + 30, BasePaint.getFontHeight() * 3 + optionY, 0);
        }
    }

    public static void drawPowerRecords() {
        ScreenLayout.beginPanel((short) 1006);
        BasePaint.setColor(65535);
        short[] panelRect = ScreenLayout.panelRect;
        int index = 0;
        int left = panelRect[0] + 10;
        int top = panelRect[4] + 10;
        // The scroll view's bar sits 20 pixels in from the panel's right edge.
        ArenaPages.ArenaPageUtil.beginScroll("autoaddpower_record", panelRect[0] + panelRect[2] - 20, panelRect[4] + 10, panelRect[5] - 20);
        // Element 5 of the scroll state is subtracted from the first line's y, so scrolling moves
        // every record up by that amount.
        int lineY = top - ArenaPages.ArenaPageUtil.getScrollState("autoaddpower_record")[5];
        String[] powerRecords;
        while (true) {
            powerRecords = AutoSettings.powerRecords;
            if (index >= powerRecords.length) {
                break;
            }
            String record = powerRecords[index];
            int textX = left + 5;
            short[] clipRect = ScreenLayout.panelRect;
            // drawStringRect returns the y below the text it drew, so each record starts where the
            // previous one ended. The clip width and height here (panel width - 30, panel height -
            // 20) match the view rect set in initPowerRecords.
            lineY = BasePaint.drawStringRect(record, textX, lineY, textX, top, clipRect[2] - 30, clipRect[5] - 20);
            index++;
        }
        // With no records, the loop draws nothing and lineY stays at the scrolled top, so the
        // placeholder text takes the first line.
        if (powerRecords.length == 0) {
            BasePaint.setColor(65535);
            String emptyText = TextRes.getText(2539, "di_\u6682\u65f6\u6ca1\u6709\u8bb0\u5f55", null);
            int textX = left + 5;
            short[] clipRect = ScreenLayout.panelRect;
            BasePaint.drawStringRect(emptyText, textX, lineY, textX, top, clipRect[2] - 30, clipRect[5] - 20);
        }
        ArenaPages.ArenaPageUtil.endScroll("autoaddpower_record");
    }

    public static void initPowerRecords() {
        int index = 0;
        int contentHeight = 0;
        while (true) {
            String[] powerRecords = AutoSettings.powerRecords;
            if (index >= powerRecords.length) {
                break;
            }
            String record = powerRecords[index];
            contentHeight = ViewUtil.TextLayout.addWrappedHeight(ScreenLayout.panelRect[2], -20, record, contentHeight);
            index++;
        }
        // One font height is added to the wrapped record heights. With zero records the content is
        // exactly one line tall, which is enough for the empty placeholder.
        int totalHeight = BasePaint.getFontHeight() + contentHeight;
        // The selected and pressed keys are cleared before the scroll view and its button are
        // rebuilt.
        ArenaPages.ArenaPageUtil.selectedKey = null;
        ArenaPages.ArenaPageUtil.pressedKey = null;
        short[] viewRect = new short[4];
        // The rect is built from ScreenLayout.panelRect as it is when this runs. drawPowerRecords
        // lays out its panel with beginPanel, so the two agree only if the panel geometry has not
        // changed between the calls.
        short[] panelRect = ScreenLayout.panelRect;
        viewRect[0] = (short) (panelRect[0] + 10);
        viewRect[1] = (short) (panelRect[4] + 10);
        viewRect[2] = (short) (panelRect[2] - 30);
        viewRect[3] = (short) (panelRect[5] - 20);
        ArenaPages.ArenaPageUtil.setViewRect("autoaddpower_record", viewRect);
        ArenaPages.ArenaPageUtil.setContentSize("autoaddpower_record", ScreenLayout.panelRect[2], totalHeight);
        ArenaPages.ArenaPageUtil.setScrollable("autoaddpower_record", true);
        // The button is added only when the scroll view has none, so calling this again does not
        // add a second button.
        if (ArenaPages.ArenaPageUtil.getButtonCount("autoaddpower_record") == 0) {
            GameWidgets.ButtonPanel.createButton("autoaddpower_record0", 17, 2547, 2547);
            short[] buttonRect = ScreenLayout.panelRect;
            // The button is right-aligned to the panel edge and placed at the panel title's y.
            ArenaPages.ArenaPageUtil.addButton("autoaddpower_record", "autoaddpower_record0", buttonRect[0] + buttonRect[2] - buttonWidth, ScreenLayout.panelTitleY);
        }
    }
}
