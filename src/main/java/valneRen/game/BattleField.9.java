package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.BuildData;
import valneRen.data.ItemFlags;

/**
 * Every per-unit array runs parallel to slotIdList, so an index found there addresses the same
 * unit in each of them. A slotIdList entry of -1 marks a free slot.
 */
public class BattleField {
    public static short[] unitPosY;
    public static byte[] unitFlags;
    public static short[] entityMarks;
    public static short[][] buffSlots;
    public static String[][] entityLabels;
    public static boolean[] paused;
    public static int cursorSide;
    public static long[][] campUnitIds;
    public static int cursorRow;
    public static int[][] moveTotals;
    public static int cursorCol;
    public static int[][] moveProgress;
    public static long[][] slotTimes;
    public static long[][][] reserveIds;
    public static long[][][] slotIds;
    public static boolean recallMode;
    public static boolean canSelect;
    public static byte[] woundTimers;
    public static short[] woundTypes;
    public static short[] woundQuantities;
    public static int battleMode;
    public static int[] woundEventX;
    public static byte[] woundFlags;
    public static int[] trackLengths;
    public static int[] fieldMargins;
    public static long[] slotIdList;
    public static byte[] unitSides;
    public static String[] animNames;
    public static short[] haloLevels;
    public static short[] spriteTypes;
    public static short[] troopCounts;
    public static boolean ended;
    public static long[] entityTimes;
    public static short[] unitPosX;
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int baseLineY = 656;
    public static int scrollX = 0;
    public static int scrollY = 0;
    public static int cellWidth;
    public static int cellHeight;
    public static int viewState;
    public static int leftFrontX;
    public static int rightFrontX;
    public static long selectedId;
    public static boolean fightInfoReady;
    public static long pendingId;
    public static long cancelId;
    public static long activeKey;
    public static int cachedType;

    public static void addWounded(int type, int quantity, int eventX, int flags) {
        // The first call allocates 50 slots and stores straight away, without scanning.
        if (woundTimers == null) {
            woundTimers = new byte[50];
            woundTypes = new short[50];
            woundQuantities = new short[50];
            woundEventX = new int[50];
            woundFlags = new byte[50];
        } else {
            int freeIndex = -1;
            // This scan only decides whether any slot is free. The store loop below takes the
            // first free one.
            for (int i = 0; i < woundTimers.length; i++) {
                if (woundTimers[i] == 0) {
                    freeIndex = i;
                }
            }
            // no free slot left: grow all wound arrays by 50
            if (freeIndex < 0) {
                int newCap = woundTimers.length + 50;
                byte[] newTimers = new byte[newCap];
                short[] newTypes = new short[newCap];
                short[] newQuantities = new short[newCap];
                int[] newEventX = new int[newCap];
                byte[] newFlags = new byte[newCap];
                for (int i = 0; i < woundTimers.length; i++) {
                    newTimers[i] = woundTimers[i];
                    newTypes[i] = woundTypes[i];
                    newQuantities[i] = woundQuantities[i];
                    newEventX[i] = woundEventX[i];
                    newFlags[i] = woundFlags[i];
                }
                woundTimers = newTimers;
                woundTypes = newTypes;
                woundQuantities = newQuantities;
                woundEventX = newEventX;
                woundFlags = newFlags;
            }
        }
        for (int i = 0; i < woundTimers.length; i++) {
            if (woundTimers[i] == 0) {
                // A nonzero timer marks the slot as in use; a timer of 0 means the slot is free.
                woundTimers[i] = 40;
                // Type and quantity are narrowed to short and flags to byte, so larger values
                // wrap.
                woundTypes[i] = (short) type;
                woundQuantities[i] = (short) quantity;
                woundEventX[i] = eventX;
                woundFlags[i] = (byte) flags;
                return;
            }
            if (i >= woundTimers.length - 1) {
                BaseUtil.println("添加损兵数目溢出！");
                return;
            }
        }
    }

    public static void removeGeneral(long a) {
        int idx = BaseMath.isContains(a, slotIdList);
        if (idx >= 0) {
            // The entry is marked -1 instead of being removed, so indices in the parallel arrays
            // stay aligned.
            slotIdList[idx] = -1L;
            animNames[idx] = null;
            // The halo level is read before it is zeroed, because it decides whether the halo
            // sprite must be freed.
            short num = haloLevels[idx];
            haloLevels[idx] = 0;
            troopCounts[idx] = 0;
            unitSides[idx] = -1;
            unitFlags[idx] = 0;
            entityMarks[idx] = 0;
            buffSlots[idx] = null;
            entityLabels[idx] = null;
            if (num > 0) {
                BaseRes.clearSprite("fightGeneralGuanhuan_" + a, false);
            }
        }
    }

    public static void requestFightInfo(long id, int type) {
        fightInfoReady = false;
        battleMode = type;
        // Modes 0, 2, 3 and 4 drop all battle state before the request; mode 1 keeps it.
        if (type == 0 || type == 2 || type == 3 || type == 4)
            clearAll();
        if (type == 0)
            activeKey = id;
        BaseIO.openDos("REQ_FIGHTINFO");
        // The payload is the mode as one byte, followed by the id as a long.
        BaseIO.writeByte("REQ_FIGHTINFO", (byte) type);
        BaseIO.writeLong("REQ_FIGHTINFO", id);
        byte[] data = BaseIO.dos2DataArray("REQ_FIGHTINFO");
        BaseIO.closeDos("REQ_FIGHTINFO");
        // modes above 3 use a different request id
        short pid = type <= 3 ? (short) 5890 : (short) 5894;
        NetSender.send(pid, data);
    }

    public static int calcPosY(int side, int row) {
        // The side is ignored. Rows start at y 576, so cellHeight 40 and row 2 give 656.
        return cellHeight * row + 576;
    }

    public static void removeFromSlots(long id) {
        for (int side = 0; side < slotIds.length; side++) {
            long[][] arr = slotIds[side];
            for (int i = 0; i < arr.length; i++) {
                int idx = BaseMath.isContains(id, arr[i]);
                if (idx >= 0) {
                    // Only one index per row is cleared, and it becomes -1 so the grid keeps its
                    // shape.
                    slotIds[side][i][idx] = -1L;
                }
            }
        }
    }

    public static int sumCountByType(int type) {
        int sum = 0;
        if (slotIdList != null) {
            for (int i = 0; i < slotIdList.length; i++) {
                if (unitSides[i] != type)
                    continue;
                // Freed entries (-1) are skipped, and a null list gives 0.
                if (slotIdList[i] != -1L)
                    sum += troopCounts[i];
            }
        }
        return sum;
    }

    public static void removeFromTargets(long id) {
        for (int side = 0; side < campUnitIds.length; side++) {
            int idx = BaseMath.isContains(id, campUnitIds[side]);
            if (idx >= 0) {
                campUnitIds[side][idx] = -1L;
                // Progress and timing are zeroed along with the id, so a reused slot starts its
                // march from zero.
                moveTotals[side][idx] = 0;
                moveProgress[side][idx] = 0;
                slotTimes[side][idx] = 0L;
            }
        }
    }

    public static boolean pickCellAt(int x, int y) {
        long[][][] cells = slotIds;
        for (int side = 0; side < 2; side++) {
            if (cells[side] != null) {
                for (int col = 0; col < cells[side].length; col++) {
                    for (int row = 0; row < cells[side][col].length; row++) {
                        // Cell positions are map coordinates, and subtracting the scroll turns
                        // them into screen coordinates.
                        int rel = BaseUtil.inField(x, y, 1, 1, cellToScreenX(side, col) - scrollX, calcPosY(side, row) - scrollY, cellWidth, cellHeight);
                        // Any result other than 1 from inField counts as a hit on this cell.
                        if (rel != 1) {
                            long id = slotIds[side][col][row];
                            // while picking a recall target only recallable generals may be chosen
                            if (recallMode && (id == -1L || !isRecallBlocked(id))) {
                                return false;
                            }
                            cursorSide = side;
                            cursorRow = row;
                            cursorCol = col;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static void removeFromReserve(long id) {
        for (int side = 0; side < reserveIds.length; side++) {
            long[][] arr = reserveIds[side];
            for (int i = 0; i < arr.length; i++) {
                int idx = BaseMath.isContains(id, arr[i]);
                if (idx >= 0) {
                    reserveIds[side][i][idx] = -1L;
                }
            }
        }
    }

    public static long resolveId(long id) {
        long[] ids = ItemFlags.getIds();
        int idx = ItemFlags.indexOf(id);
        if (idx >= 0)
            return ids[idx];
        idx = ItemFlags.indexOfAlt(id);
        if (idx >= 0)
            return ItemFlags.getAltId(idx);
        return -1L;
    }

    public static void readFlag(String s) {
        // Reads one byte from the stream and discards it.
        BaseIO.readByte(s);
    }

    public static String getNameById(long id) {
        for (int i = 0; i < slotIdList.length; i++) {
            if (slotIdList[i] == id && animNames[i] != null) {
                // sprite names carry a five character suffix
                return animNames[i].substring(0, animNames[i].length() - 5);
            }
        }
        // Returns an empty string when the id is absent or its name has been cleared.
        return "";
    }

    public static void moveCursor(int direction) {
        // Called for its side effect of filling cachedType before the cursor moves.
        getCurrentType();
        int side = cursorSide;
        int row = cursorRow;
        int col = cursorCol;
        if (direction == 0) {
            if (row > 0)
                row--;
        } else if (direction == 1) {
            // The row bound comes from the first column of side 0, so both sides must share the
            // same row count.
            if (row < slotIds[0][0].length - 1)
                row++;
        } else if (direction == 2) {
            // Column 0 of each side meets the boundary. This direction goes deeper into side 0, or
            // from side 1 back toward side 0, crossing over at column 0.
            if (side == 0) {
                if (col < slotIds[0].length - 1)
                    col++;
            } else {
                col--;
                if (col < 0) {
                    side = 0;
                    col = 0;
                }
            }
        } else if (direction == 3) {
            if (side != 0) {
                if (col < slotIds[1].length - 1)
                    col++;
            } else {
                col--;
                if (col < 0) {
                    side = 1;
                    col = 0;
                }
            }
        }
        // The new position is kept only when checkCell does not return 1; otherwise the cursor
        // stays where it was.
        if (checkCell(side, row, col) != 1) {
            cursorSide = side;
            cursorRow = row;
            cursorCol = col;
        }
    }

    public static int getCurrentType() {
        // A value of -1 means not yet found. If no id in slotIdList appears in BuildData table 0,
        // it stays -1 and the scan repeats on the next call.
        if (cachedType == -1) {
            for (int i = 0; i < slotIdList.length; i++) {
                long id = slotIdList[i];
                if (id != -1L && BuildData.indexOf(0, id) >= 0) {
                    cachedType = unitSides[i];
                    break;
                }
            }
        }
        return cachedType;
    }

    public static int rotateDirection(int i) {
        // Fixed mapping of 0 to 2, 2 to 3 and 3 to 0. The values 1 and 4, and any other value,
        // come back unchanged.
        if (i == 0)
            i = 2;
        else if (i == 1)
            i = 1;
        else if (i == 2)
            i = 3;
        else if (i == 3)
            i = 0;
        else if (i == 4)
            i = 4;
        return i;
    }

    public static int indexOfId(long id) {
        return BaseMath.isContains(id, slotIdList);
    }

    public static int findSide(long id) {
        if (slotIds != null) {
            for (int side = 0; side < 2; side++) {
                long[][] arr = slotIds[side];
                for (long[] row : arr) {
                    if (BaseMath.isContains(id, row) == -1)
                        continue;
                    return side;
                }
            }
        }
        return -1;
    }

    public static void touchTime(long id) {
        for (int i = 0; i < slotIdList.length; i++) {
            if (slotIdList[i] == id) {
                entityTimes[i] = PageMain.getCurTime();
            }
        }
    }

    public static int updateProgress() {
        long curTime = PageMain.getCurTime();
        for (int side = 0; side <= 1; side++) {
            long[] ids = campUnitIds[side];
            int count = ids.length;
            long[] prevTs = slotTimes[side];
            int[] progressVals = moveProgress[side];
            int[] totals = moveTotals[side];
            int offsetX = fieldMargins[side];
            int scale = trackLengths[side];
            for (int i = 0; i < count; i++) {
                long id = ids[i];
                if (id < 0L) continue;
                int idx = indexOfId(id);
                if (idx < 0) continue;
                // Units with flag 0x20 are neither drawn nor advanced here.
                if ((unitFlags[idx] & 0x20) == 32) continue;
                String name = animNames[idx];
                int level = getSpriteId(spriteTypes[idx]);
                BaseRes.newSprite(name, level, 0, 0, true);
                BaseRes.setSpriteInfo(name, level);
                // The timestamp advances even while this side is paused, so paused time is dropped
                // rather than added on later.
                long elapsed = curTime - prevTs[i];
                prevTs[i] = curTime;
                if (!paused[side]) {
                    progressVals[i] = (int)(progressVals[i] + elapsed);
                }
                progressVals[i] = progressVals[i] > totals[i] ? totals[i] : progressVals[i];
                // Progress is scaled to the track length: 1500 of 3000 ms on a 400 px track gives
                // 200. A zero total draws the unit at the track start.
                int dist = (totals[i] > 0) ? (progressVals[i] * scale / totals[i]) : 0;
                int y = unitPosY[idx];
                // on this map the start offset becomes 500 and stays so for the rest of the side
                if (baseLineY == 5152 && unitSides[idx] == 1) {
                    offsetX = 500;
                }
                // Side 1 is mirrored from the right map edge, so both sides advance toward the
                // middle.
                int drawX = (side == 0)
                 ? (dist + offsetX)
                 : (BaseRes.getMapW("battleMap") - (dist + offsetX));
                // Mode 3 is used once the unit has arrived. While it is still moving, marches
                // longer than 30000 use mode 4 and shorter ones use mode 2.
                int playMode = 3;
                if (progressVals[i] < totals[i]) {
                    playMode = (totals[i] > 30000) ? 4 : 2;
                }
                BaseRes.playSprite(name, playMode, -1);
                BaseRes.moveSprite(name, drawX, y);
                unitPosX[idx] = (short) drawX;
                unitPosY[idx] = (short) y;
            }
        }
        // The front lines are computed only once, from the far ends of both tracks. A value of -1
        // marks them as unset.
        if (leftFrontX == -1 || rightFrontX == -1) {
            leftFrontX = fieldMargins[0] + trackLengths[0];
            rightFrontX = BaseRes.getMapW("battleMap") - (fieldMargins[1] + trackLengths[1]);
        }
        // Always returns 0.
        return 0;
    }

    public static void reset() {
        // A value of -1 means there is no pending or cancel id.
        recallMode = false;
        pendingId = -1L;
        cancelId = -1L;
    }

    public static void selectNextTarget() {
        // The search order is grid slots, then camp units, then reserve; the first id that
        // resolves becomes the key.
        int side;
        if (slotIds != null) {
            for (side = 0; side < slotIds.length; side++) {
                long[][] arr = slotIds[side];
                if (arr != null) {
                    for (int rowIndex = 0; rowIndex < arr.length; rowIndex++) {
                        long[] row = arr[rowIndex];
                        for (int c = 0; c < row.length; c++) {
                            long id = row[c];
                            if (id < 0L)
                                continue;
                            int idx = indexOfId(id);
                            if (idx < 0)
                                continue;
                            // Units flagged 16 or 32 are passed over.
                            if ((unitFlags[idx] & 16) == 16 || (unitFlags[idx] & 32) == 32)
                                continue;
                            long keyId = resolveId(id);
                            if (keyId >= 0L) {
                                activeKey = keyId;
                                return;
                            }
                        }
                    }
                }
            }
        }
        if (campUnitIds != null) {
            for (side = 0; side < campUnitIds.length; side++) {
                long[] row = campUnitIds[side];
                for (int rowIndex = 0; rowIndex < row.length; rowIndex++) {
                    long id = row[rowIndex];
                    if (id < 0L)
                        continue;
                    int idx = indexOfId(id);
                    if (idx < 0)
                        continue;
                    if ((unitFlags[idx] & 16) == 16 || (unitFlags[idx] & 32) == 32)
                        continue;
                    long keyId = resolveId(id);
                    if (keyId >= 0L) {
                        activeKey = keyId;
                        return;
                    }
                }
            }
        }
        if (reserveIds != null) {
            for (side = 0; side < reserveIds.length; side++) {
                long[][] arr = reserveIds[side];
                if (arr != null) {
                    for (int rowIndex = 0; rowIndex < arr.length; rowIndex++) {
                        long[] row = arr[rowIndex];
                        for (int c = 0; c < row.length; c++) {
                            long id = row[c];
                            if (id < 0L)
                                continue;
                            int idx = indexOfId(id);
                            if ((unitFlags[idx] & 16) == 16 || (unitFlags[idx] & 32) == 32)
                                continue;
                            long keyId = resolveId(id);
                            if (keyId >= 0L) {
                                activeKey = keyId;
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Set to -1 when no unit resolves to a key.
        activeKey = -1L;
    }

    public static void selectCurrent() {
        int row = cursorRow;
        int col = cursorCol;
        // The grid is indexed by side, then column, then row.
        long id = slotIds[cursorSide][col][row];
        // With selection disabled, menu 3 opens. An id found in BuildData table 0 is stored and
        // opens menu 0, and anything else opens menu 2.
        if (!canSelect) {
            setMenuOptions(3);
        } else if (id != -1L && BuildData.indexOf(0, id) >= 0) {
            selectedId = id;
            setMenuOptions(0);
        } else {
            setMenuOptions(2);
        }
        ended = false;
    }

    public static void confirmSelected() {
        long id = slotIds[cursorSide][cursorCol][cursorRow];
        // Only ids passing isRecallBlocked are stored in cancelId and lead to showEnd(3).
        if (isRecallBlocked(id)) {
            cancelId = id;
            showEnd(3);
        }
    }
}
