package valneRen.game;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;

import valneRen.PageMain;

public class ArmyPage {
    public static int garrisonCount;
    public static int[] confirmRect2;
    public static byte actionType;
    public static int[] firstTabRect;
    public static String illuDescription;
    public static int[] cancelRect;
    public static int[] altRect;
    public static byte actionType2;
    public static short[] itemCodes;
    public static long[] cachedBlocks;
    public static int amount;
    public static byte actionFlag;
    public static int currentIndex;
    public static byte stateNone = -1;
    public static byte stateOne = 1;
    public static byte altFlag = -5;

    // Returns 1 when the page closes, 2 when stepping back past the first entry, 3 when the garrison list is empty or unchanged.
    public static int updateMenu() {
        int pressed = DrawUtil.getTouchState();
        int confirmed;
        menu: {
            if (pressed == 0) {
                if (BaseInput.isPointerAction(1, firstTabRect[0], firstTabRect[1], firstTabRect[2], firstTabRect[3])) {
                    if (PageMain.getStatus() != 10) {
                        currentIndex = 1;
                    } else {
                        ArmyFlags.pointerFlag = 1;
                    }
                    actionType = 0;
                    DrawUtil.pressRect(firstTabRect[0], firstTabRect[1], firstTabRect[2], firstTabRect[3]);
                } else if (BaseInput.isPointerAction(1, altRect[0], altRect[1], altRect[2], altRect[3])) {
                    if (PageMain.getStatus() != 10) {
                        currentIndex = 1;
                    } else {
                        ArmyFlags.pointerFlag = 1;
                    }
                    actionType = 1;
                    DrawUtil.pressRect(altRect[0], altRect[1], altRect[2], altRect[3]);
                } else if (BaseInput.isPointerAction(1, cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])) {
                    if (PageMain.getStatus() == 12) {
                        if (PageMain.getStatus() != 10) {
                            currentIndex = 1;
                        } else {
                            ArmyFlags.pointerFlag = 1;
                        }
                        actionType = 3;
                        DrawUtil.pressRect(cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3]);
                    }
                } else if (actionType != 2) {
                    if (BaseInput.isSingleKeyPressed(2)) {
                        BaseInput.clearState();
                        ++actionType;
                        // Stepping onto entry 2 with no garrisons undoes the step and reports the
                        // list as empty.
                        if (actionType == 2 && valneRen.game.ui.ListPanel.getCount("garrison") == 0) {
                            --actionType;
                            return 3;
                        }
                    } else if (BaseInput.isSingleKeyPressed(1)) {
                        BaseInput.clearState();
                        // A negative actionType is left unchanged and nothing is returned.
                        if (actionType > 0) {
                            --actionType;
                        } else if (actionType == 0) {
                            return 2;
                        }
                    } else if (BaseInput.isSingleKeyPressed(65536)) {
                        BaseInput.clearState();
                        confirmed = 1;
                        break menu;
                    }
                }
            }
            // Every path except the 65536 key reaches this line; only the labeled break keeps
            // confirmed at 1.
            confirmed = 0;
        }
        if (valneRen.game.ui.ListPanel.getCount("garrison") > 0) {
            garrisonCount = valneRen.game.ui.ListPanel.update("garrison", 3);
            // A result of -1 moves the focus back to entry 1.
            if (garrisonCount == -1) {
                actionType = 1;
            } else {
                if (garrisonCount == valneRen.game.ui.ListPanel.getCount("garrison")) {
                    return 3;
                }
                // Values offset by 10000 or below -100 encode a chosen entry.
                if (garrisonCount >= 10000) {
                    // For example, 10003 becomes index 3 and runs the operation without returning.
                    garrisonCount -= 10000;
                    actionType = 2;
                    handleOperation();
                } else if (garrisonCount <= -100) {
                    // For example, -105 becomes index 5 and -100 becomes index 0; this path
                    // returns 1 at once.
                    garrisonCount = -garrisonCount - 100;
                    actionType = 2;
                    return 1;
                }
            }
        }
        // Checked after the list update, so a release still lets a chosen entry be applied first.
        if (pressed == 2) {
            return 1;
        }
        if (confirmed != 0) {
            // The pending flag is set before handleOperation runs.
            ScreenLayout.confirmPending = true;
            handleOperation();
        }
        return 0;
    }

    /**
     * Returns 0 when the layout state is 0 or the panel is closed, and -1 while it stays open.
     */
    public static int updateConfirm() {
        if (ScreenLayout.getState() == 0) {
            return 0;
        }
        int pressed = DrawUtil.getTouchState();
        if (pressed == 0) {
            if (BaseInput.isPointerAction(1, confirmRect2[0], confirmRect2[1], confirmRect2[2], confirmRect2[3])) {
                DrawUtil.pressRect(confirmRect2[0], confirmRect2[1], confirmRect2[2], confirmRect2[3]);
            }
            valneRen.game.ui.TextPanel.update("illu", 3);
            if (BaseInput.isSingleKeyPressed(262144)) {
                DrawUtil.handleMenuKey();
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(65536)) {
                pressed = 2;
            }
        }
        // Pressing the 65536 key sets pressed to 2 here, so it closes the panel just like a touch
        // release.
        if (pressed == 2) {
            // The description is cleared only on close, so it stays in place for every frame that
            // returns -1.
            illuDescription = "";
            return 0;
        }
        return -1;
    }

    public static void loadEntry(String key) {
        // Only a zero flag byte followed by a non-negative hash loads anything; the record is
        // loaded before it is applied.
        if (BaseIO.readByte(key) == 0) {
            long hash = BaseIO.readLong(key);
            if (hash >= 0L) {
                valneRen.data.DataCache.loadRecord(hash, key);
                valneRen.data.DataCache.applyRecord(hash, key);
            }
        }
    }

    /**
     * A zero flag byte reads the garrison list, and any other value clears the cached record.
     */
    public static void restoreEntry(String key) {
        BaseIO.readLong(key);
        if (BaseIO.readByte(key) == 0) {
            readGarrisonList(key);
        } else {
            valneRen.data.DataCache.clearRecord(key);
        }
    }
}
