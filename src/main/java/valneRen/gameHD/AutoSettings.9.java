package valneRen.gameHD;

import app.util.common.helper.Outline;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.TextRes;
import valneRen.game.AutoPanel;
import valneRen.game.PanelLayout;
import valneRen.game.UIUtil;

public class AutoSettings {
    public static byte[] autoStates;
    public static int currentIndex;
    public static int[] itemIds;
    public static boolean autoAddHonestUseCopper;
    public static byte[] itemFlags;
    public static short[] capInputRect;
    public static short[] confirmRect;
    public static int autoCapLimit;
    public static short[] cancelRect;
    public static boolean autoCapUseCopper;
    public static long lastTime;
    public static byte pageState;
    public static short[] widths;
    public static short[] xPositions;
    public static short[] yPositions;
    public static short[] autoTypeIds;
    public static int extraOffset;
    public static int panelHeight;
    public static final short[][] rectTable;
    public static int curAutoIndex;
    public static int pressedItem;
    public static long startTime;
    public static boolean autoSaveUseCopper;

    /**
     * Returns 0 when the layout state is 0 or cancel is released, 1 when confirm is released, and
     * -1 to stay open. Pointer state 0 records the pressed target, and state 2 acts on it.
     */
    public static int updateUnupgradeInfoPanel() {
        if (PanelLayout.getState() == 0) {
            return 0;
        }
        // While busy, only the busy indicator advances and input is ignored.
        if (UIUtil.isBusy()) {
            UIUtil.updateBusy();
            return -1;
        }
        FormManager.instance.updateForm("UNUPGRADE_SET_INFOPANEL");
        int pointerState = UIUtil.getPointerState();
        if (pointerState == 0) {
            // This is cleared first so a press outside every target does nothing on release.
            AutoSettings.pressedItem = -1;
            short[] confirm = AutoSettings.confirmRect;
            if (BaseInput.isPointerAction(1, confirm[0], confirm[1], confirm[2], confirm[3])) {
                short[] confirmPressed = AutoSettings.confirmRect;
                UIUtil.pressRect(confirmPressed[0], confirmPressed[1], confirmPressed[2], confirmPressed[3]);
                AutoSettings.pressedItem = 1;
            } else {
                short[] cancel = AutoSettings.cancelRect;
                if (BaseInput.isPointerAction(1, cancel[0], cancel[1], cancel[2], cancel[3])) {
                    short[] cancelPressed = AutoSettings.cancelRect;
                    UIUtil.pressRect(cancelPressed[0], cancelPressed[1], cancelPressed[2], cancelPressed[3]);
                    AutoSettings.pressedItem = 2;
                } else {
                    short[] params = FormManager.instance.getFormParams("UNUPGRADE_SET_INFOPANEL");
                    short panelX = params[0];
                    short panelY = params[1];
                    int panelW = params[2];
                    short panelH = params[3];
                    short scrollY = params[5];
                    int itemCount = AutoSettings.itemIds.length;
                    // four items per row
                    int rows = itemCount / 4 + (itemCount % 4 == 0 ? 0 : 1);
                    // The four 80-wide items take 320 of the width, and the rest is split into
                    // five equal gaps: left, three between, and right. For example, a width of 420
                    // leaves 100, so each gap is 20.
                    panelW -= 320;
                    int gap = panelW / 5;
                    for (int row = 0; row < rows; row++) {
                        for (int col = 0; col < 4; col++) {
                            int index = row * 4 + col;
                            if (index >= itemCount) {
                                break;
                            }
                            int itemX = Outline.gridX(gap, 80, col, panelX, gap);
                            // The row pitch is 88, an 80-high item plus 8 of spacing. The 8 is a
                            // top margin, and scrollY shifts every row up as the panel scrolls.
                            int itemY = row * 88 + panelY + 8 - scrollY;
                            // only visible items react to the pointer
                            if (itemY + 80 > panelY && itemY < panelY + panelH && BaseInput.isPointerAction(1, itemX, itemY, 80, 80)) {
                                UIUtil.pressRect(itemX, itemY, 80, 80);
                                // Item indices are shifted by 10 so they cannot collide with
                                // confirm (1) and cancel (2). For example, item 0 is stored as 10
                                // and item 5 as 15.
                                index += 10;
                                AutoSettings.pressedItem = index;
                                break;
                            }
                        }
                    }
                }
            }
        } else if (pointerState == 2) {
            int pressed = AutoSettings.pressedItem;
            if (pressed == 1) {
                return 1;
            }
            if (pressed == 2) {
                return 0;
            }
            // items are stored with an offset of 10; toggle the flag of the released item
            if (pressed >= 10) {
                int index = pressed - 10;
                if (index >= 0) {
                    byte[] flags = AutoSettings.itemFlags;
                    // This toggles between 0 and 1, so each flag must hold 0 or 1 beforehand.
                    flags[index] = (byte) (1 - flags[index]);
                }
            }
        }
        return -1;
    }

    /**
     * Event 0 toggles the task and returns 0, and event 2 returns 0. Event 1 sends the request,
     * then falls through to the copper and gold hit tests, and the method returns -1.
     */
    public static int updateAutoAddHonest() {
        int event = FormManager.instance.getFormEvent("autoaddhonest");
        // The index is used unchecked in autoStates, so type 12 must be present in autoTypeIds.
        short index = findAutoIndex((short) 12, autoTypeIds);
        curAutoIndex = index;
        if (event == 0) {
            byte[] states = autoStates;
            // A state other than 0 or 1 is left unchanged.
            if (states[index] == 1) {
                setAutoState((short) 12, 0);
            } else if (states[index] == 0) {
                setAutoState((short) 12, 1);
            }
            return 0;
        }
        if (event == 1) {
            sendAutoRequest((short) 12);
            UIUtil.showLoading(TextRes.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else if (event == 2) {
            return 0;
        }
        short[] panelRect = PanelLayout.panelRect;
        int copperX = panelRect[0] + 30;
        int lineY = panelRect[4] + 50;
        int copperY = BasePaint.getFontHeight() + lineY;
        int iconW = BaseRes.getResWidth(8551, 0) + 2;
        if (BaseInput.isPointAction(1, copperX, copperY, BasePaint.getStringWidth("\u4f7f\u7528\u94dc\u94b1") + iconW,
                BaseRes.getResHeight(8551, 0))) {
            // settings cannot change while the auto task is running
            if (autoStates[curAutoIndex] == 1) {
                UIUtil.showTip(TextRes.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            AutoSettings.autoAddHonestUseCopper = true;
        }
        short[] panelRect2 = PanelLayout.panelRect;
        int goldX = panelRect2[0] + 30;
        int goldY = Outline.offsetY(4, panelRect2[4] + 50);
        int iconW2 = BaseRes.getResWidth(8551, 0) + 2;
        if (!BaseInput.isPointAction(1, goldX, goldY, BasePaint.getStringWidth("\u4f7f\u7528\u9ec4\u91d1") + iconW2,
                BaseRes.getResHeight(8551, 0))) {
            return -1;
        }
        // The gold choice clears the copper flag only while the task is stopped; otherwise a tip
        // is shown.
        if (autoStates[curAutoIndex] != 1) {
            AutoSettings.autoAddHonestUseCopper = false;
            return -1;
        }
        UIUtil.showTip(TextRes.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
        return -1;
    }

    /**
     * This follows the same event handling as updateAutoAddHonest, with a limit input added for
     * type 13.
     */
    public static int updateAutoCap() {
        int event = FormManager.instance.getFormEvent("autocap");
        short index = findAutoIndex((short) 13, autoTypeIds);
        curAutoIndex = index;
        if (event == 0) {
            byte[] states = autoStates;
            if (states[index] == 1) {
                setAutoState((short) 13, 0);
            } else if (states[index] == 0) {
                // On form 3, a limit typed into the inline field is not clamped while editing, so
                // it is clamped here at start.
                if (BaseExt.getCurPatForm() == 3) {
                    // keep the limit within 40..120
                    int limit = AutoSettings.autoCapLimit;
                    if (limit < 40) {
                        AutoSettings.autoCapLimit = 40;
                    } else if (limit > 120) {
                        AutoSettings.autoCapLimit = 120;
                    }
                }
                setAutoState((short) 13, 1);
            }
            return 0;
        }
        if (event == 1) {
            sendAutoRequest((short) 13);
            UIUtil.showLoading(TextRes.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else if (event == 2) {
            return 0;
        }
        // On form 3, the inline field is read and redrawn every frame, but only while the task is
        // stopped, so a running task keeps its limit. Other forms read the result of the separate
        // input opened by a tap below.
        if (BaseExt.getCurPatForm() == 3) {
            if (autoStates[curAutoIndex] == 0) {
                AutoSettings.autoCapLimit = BaseUtil.intValue(BaseInput.getText("autocap_inputtext",
                        Outline.builder("").append(AutoSettings.autoCapLimit).toString()));
                BaseInput.showText(1, "autocap_inputtext", "", Outline.builder("").append(AutoSettings.autoCapLimit).toString(), 0, 0, 3, 1,
                        false);
            }
        } else {
            String text = BaseInput.getText("autocap_inputtext");
            // Empty or non-digit text is ignored and the old limit kept.
            if (!text.equals("") && BaseUtil.isDigital(text)) {
                int intValue = BaseUtil.intValue(text);
                // A new value is clamped to 40..120, so 150 becomes 120 and 25 becomes 40. The
                // text is then cleared so it is not applied again next frame, and -1 skips the
                // rest of this frame.
                if (AutoSettings.autoCapLimit != intValue) {
                    if (intValue < 40) {
                        AutoSettings.autoCapLimit = 40;
                    } else if (intValue > 120) {
                        AutoSettings.autoCapLimit = 120;
                    } else {
                        AutoSettings.autoCapLimit = intValue;
                    }
                    BaseInput.clearText("autocap_inputtext");
                    BaseInput.clearState();
                    return -1;
                }
            }
        }
        short[] panelRect = PanelLayout.panelRect;
        int copperX = panelRect[0] + 30;
        int lineY = panelRect[4] + 60;
        int copperY = BasePaint.getFontHeight() + lineY;
        int iconW = BaseRes.getResWidth(8551, 0) + 2;
        if (BaseInput.isPointAction(1, copperX, copperY, BasePaint.getStringWidth("\u4f7f\u7528\u94dc\u94b1") + iconW,
                BaseRes.getResHeight(8551, 0))) {
            if (autoStates[curAutoIndex] == 1) {
                UIUtil.showTip(TextRes.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            autoCapUseCopper = true;
        }
        short[] panelRect2 = PanelLayout.panelRect;
        int goldX = panelRect2[0] + 30;
        int goldY = Outline.offsetY(4, panelRect2[4] + 60);
        int iconW2 = BaseRes.getResWidth(8551, 0) + 2;
        if (BaseInput.isPointAction(1, goldX, goldY, BasePaint.getStringWidth("\u4f7f\u7528\u9ec4\u91d1") + iconW2,
                BaseRes.getResHeight(8551, 0))) {
            if (autoStates[curAutoIndex] == 1) {
                UIUtil.showTip(TextRes.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            autoCapUseCopper = false;
        }
        short[] inputRect = AutoSettings.capInputRect;
        if (BaseInput.isPointAction(1, inputRect[0], inputRect[1], inputRect[2], inputRect[3])) {
            if (autoStates[curAutoIndex] == 1) {
                UIUtil.showTip(TextRes.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            // On form 3 the field is already on screen, so a tap opens the separate input only on
            // other forms.
            if (BaseExt.getCurPatForm() != 3) {
                BaseInput.showText("autocap_inputtext", TextRes.getText(2531, "di_\u81ea\u52a8\u529d\u964d", null),
                        Outline.appendInt(new StringBuilder(), AutoSettings.autoCapLimit, ""), 0, 1, 3, 1, false);
                BaseInput.clearState();
            }
        }
        return -1;
    }

    public static int updateCommonAuto() {
        // curAutoIndex is set to type 10 before delegating, so it is current during
        // AutoPanel.update().
        curAutoIndex = findAutoIndex((short) 10, autoTypeIds);
        return AutoPanel.update();
    }

    /**
     * This is the same flow as updateAutoAddHonest for type 14, with the choices placed 30 below
     * the panel line.
     */
    public static int updateAutoSave() {
        int event = FormManager.instance.getFormEvent("autosave");
        short index = findAutoIndex((short) 14, autoTypeIds);
        curAutoIndex = index;
        if (event == 0) {
            byte[] states = autoStates;
            if (states[index] == 1) {
                setAutoState((short) 14, 0);
            } else if (states[index] == 0) {
                setAutoState((short) 14, 1);
            }
            return 0;
        }
        if (event == 1) {
            sendAutoRequest((short) 14);
            UIUtil.showLoading(TextRes.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else if (event == 2) {
            return 0;
        }
        short[] panelRect = PanelLayout.panelRect;
        int copperX = panelRect[0] + 30;
        int lineY = panelRect[4] + 30;
        int copperY = BasePaint.getFontHeight() + lineY;
        int iconW = BaseRes.getResWidth(8551, 0) + 2;
        if (BaseInput.isPointAction(1, copperX, copperY, BasePaint.getStringWidth("\u4f7f\u7528\u94dc\u94b1") + iconW,
                BaseRes.getResHeight(8551, 0))) {
            if (autoStates[curAutoIndex] == 1) {
                UIUtil.showTip(TextRes.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            autoSaveUseCopper = true;
        }
        short[] panelRect2 = PanelLayout.panelRect;
        int goldX = panelRect2[0] + 30;
        int goldY = Outline.offsetY(4, panelRect2[4] + 30);
        int iconW2 = BaseRes.getResWidth(8551, 0) + 2;
        if (!BaseInput.isPointAction(1, goldX, goldY, BasePaint.getStringWidth("\u4f7f\u7528\u9ec4\u91d1") + iconW2,
                BaseRes.getResHeight(8551, 0))) {
            return -1;
        }
        // The copper flag is cleared only when the task is not running; otherwise a tip is shown.
        if (autoStates[curAutoIndex] != 1) {
            autoSaveUseCopper = false;
            return -1;
        }
        UIUtil.showTip(TextRes.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
        return -1;
    }

    /**
     * Returns 0 once the form reports event 0, otherwise -1.
     */
    public static int updateAutoAddPowerRecord() {
        FormManager.instance.updateForm("autoaddpower_record");
        if (FormManager.instance.getFormEvent("autoaddpower_record") == 0) {
            return 0;
        }
        return -1;
    }
}
