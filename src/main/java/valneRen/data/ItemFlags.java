/*
 * Holds client-side tables for records, items and a third group as parallel static arrays indexed
 * by position, along with per-group slot code lists and names. loadTables fills everything from
 * one serialized source through sequential BaseIO reads. It then reads the flag map, the state
 * map, two RecordTables and a string table, all from the same source, so the order of reads must
 * not change. Durations seen in a previous load are carried over by id into the new arrays. When
 * the item section is reloaded while the item page is open, that page's code list, page count,
 * page and selection are recomputed; the remaining methods look up positions by id and derive
 * times, levels and states from the shared arrays.
 */
package valneRen.data;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;

import app.net.PacketHandler;
import valneRen.PageMain;
import valneRen.game.ArmyPanel;
import valneRen.game.ChannelInfo;
import valneRen.game.ItemPage;
import valneRen.game.GameState;
import valneRen.game.SoundPlayer;

public class ItemFlags 
{
    /**
     * Parallel to itemIds: position i holds an id only after that item was matched to the previous
     * load or read through getPrevDuration; other positions stay 0.
     */
    public static long[] prevItemIds;
public static long[] itemIds;
    public static int[] prevItemDurations;
/**
 * The typeThree arrays are parallel and indexed by position in typeThreeIds; each tag-3 section in
 * loadTables reallocates them all together.
 */
public static long[] typeThreeIds = null;
public static long[][] typeThreeKeys = null;
public static byte[] typeThreeKinds = null;
public static long[] typeThreeValues = null;
public static String[] typeThreeNames = null;
public static short[][] typeThreePos = null;
public static long[] typeThreeTimes = null;
public static byte[] typeThreeStates = null;
/**
 * Set true at the end of every loadTables call; takeLoaded reports it and can clear it.
 */
public static boolean loaded = false;
/**
 * One row per entry: column 0 holds a byte value widened to short, column 1 a short.
 */
public static short[][] codeTable;
/**
 * Indexed as [group - 1][slot], each slot holding its list of codes; slotNames has the same first
 * two dimensions.
 */
public static short[][][] slotCodes = null;
public static String[][] slotNames = null;
public static long[] itemCodes = null;
/**
 * The record arrays below are parallel and indexed by position in recordIds, all reallocated
 * together by a tag-1 section.
 */
public static long[] recordIds = null;
public static long[][] recordSubKeys = null;
public static byte[][] recordValues = null;
public static short[][] recordPos = null;
public static byte[] recordLevels = null;
public static long[] recordKeys = null;
public static byte[] recordFlags = null;
public static String[] recordNames = null;
public static long[] recordEnds = null;
public static long[] recordTags = null;
public static byte[] recordMarks = null;
public static long[] prevRecordIds;
public static int[] prevRecordDurations;
/**
 * Parallel to recordIds and rebuilt by loadFlags; getState reads values 1 and 2 from it.
 */
public static byte[] slotStates = null;
public static String[] itemNames = null;
public static byte[] itemKinds = null;
public static String[] itemAltNames = null;
public static long[] itemValues = null;
public static long[] itemEnds = null;
public static long[] itemExtras = null;
/**
 * Resolved once when the class initializes, with 15 entries; entries 1 and 4 use the same text ids
 * that getDescription returns.
 */
public static final String[] DESCRIPTIONS = { TextRes.get(2214, "", null), TextRes.get(632, "", null), TextRes.get(2196, "", null), TextRes.get(633, "", null), TextRes.get(2088, "", null), TextRes.get(2181, "", null), TextRes.get(167, "", null), TextRes.get(2215, "", null), TextRes.get(2216, "", null), TextRes.get(2217, "", null), TextRes.get(2218, "", null), TextRes.get(2219, "", null), "", "", "" };
public static String[] labels = { TextRes.get(2220, "", null), TextRes.get(2191, "", null), TextRes.get(2221, "", null), TextRes.get(2222, "", null), TextRes.get(2223, "", null) };
    
    /**
     * Never returns null, so callers can iterate the result without a check.
     */
    public static long[] getRecordIds() {
        return (ItemFlags.recordIds == null) ? new long[0] : ItemFlags.recordIds;
    }
    
    public static void clearAll(final boolean b) {
    }
    
    /**
     * Each count is read before its entries, and every read advances the source, so the reads here
     * must stay in the exact order in which the data was written.
     */
    public static void loadTables(final String s) {
        final short value = BaseIO.readShort(s);
        ItemFlags.codeTable = new short[value][2];
        for (short n = 0; n < value; ++n) {
            ItemFlags.codeTable[n][0] = (short)BaseIO.readByte(s);
            ItemFlags.codeTable[n][1] = BaseIO.readShort(s);
        }
        // Local flag, distinct from the field, that becomes true only when a tag-2 item section
        // was read; it gates the page refresh at the end.
        boolean loaded = false;
        // A byte gives the number of sections, and each section starts with a tag byte choosing
        // the group; a tag other than 1, 2 or 3 reads nothing more in that iteration.
        ItemFlags.slotCodes = new short[BaseIO.readByte(s)][][];
        ItemFlags.slotNames = new String[ItemFlags.slotCodes.length][];
        for (int i = 0; i < ItemFlags.slotCodes.length; ++i) {
            switch (BaseIO.readByte(s)) {
                case 1: {
                    final short value2 = BaseIO.readShort(s);
                    ItemFlags.slotCodes[0] = new short[value2][];
                    ItemFlags.slotNames[0] = new String[value2];
                    for (int j = 0; j < value2; ++j) {
                        ItemFlags.slotNames[0][j] = BaseIO.readUTF(s);
                        final short value3 = BaseIO.readShort(s);
                        ItemFlags.slotCodes[0][j] = new short[value3];
                        for (int k = 0; k < value3; ++k) {
                            ItemFlags.slotCodes[0][j][k] = BaseIO.readShort(s);
                        }
                    }
                    final short value4 = BaseIO.readShort(s);
                    ItemFlags.recordIds = new long[value4];
                    ItemFlags.recordSubKeys = new long[value4][];
                    ItemFlags.recordValues = new byte[value4][];
                    ItemFlags.recordPos = new short[value4][2];
                    ItemFlags.recordLevels = new byte[value4];
                    ItemFlags.recordKeys = new long[value4];
                    ItemFlags.recordFlags = new byte[value4];
                    ItemFlags.recordMarks = new byte[value4];
                    ItemFlags.recordNames = new String[value4];
                    ItemFlags.recordEnds = new long[value4];
                    ItemFlags.recordTags = new long[value4];
                    // The old arrays are kept before reallocation so durations can be copied
                    // across by matching record id.
                    final long[] prevRecordIds = ItemFlags.prevRecordIds;
                    final int[] prevRecordDurations = ItemFlags.prevRecordDurations;
                    ItemFlags.prevRecordIds = new long[value4];
                    ItemFlags.prevRecordDurations = new int[value4];
                    for (int l = 0; l < value4; ++l) {
                        ItemFlags.recordIds[l] = BaseIO.readLong(s);
                        final byte value5 = BaseIO.readByte(s);
                        ItemFlags.recordSubKeys[l] = new long[value5];
                        ItemFlags.recordValues[l] = new byte[value5];
                        for (int n2 = 0; n2 < value5; ++n2) {
                            ItemFlags.recordSubKeys[l][n2] = BaseIO.readLong(s);
                            ItemFlags.recordValues[l][n2] = BaseIO.readByte(s);
                        }
                        ItemFlags.recordKeys[l] = BaseIO.readLong(s);
                        ItemFlags.recordFlags[l] = BaseIO.readByte(s);
                        ItemFlags.recordNames[l] = BaseIO.readUTF(s);
                        ItemFlags.recordPos[l][0] = BaseIO.readShort(s);
                        ItemFlags.recordPos[l][1] = BaseIO.readShort(s);
                        // High nibble holds the level, low nibble the mark
                        final byte value6 = BaseIO.readByte(s);
                        // For example, a packed byte of 0x63 gives level 6 and mark 3; the mask
                        // after the shift strips sign bits that an unsigned shift of a negative
                        // byte would carry.
                        ItemFlags.recordLevels[l] = (byte)(value6 >>> 4 & 0xF);
                        ItemFlags.recordMarks[l] = (byte)(value6 & 0xF);
                        // The value read is an offset from now, stored as an absolute end time;
                        // remainingTime subtracts the current time to get the offset back.
                        ItemFlags.recordEnds[l] = PageMain.getCurTime() + BaseIO.readInt(s);
                        ItemFlags.recordTags[l] = BaseIO.readLong(s);
                        // Linear search of the previous ids; a record with no match keeps id 0 and
                        // duration 0 in the new arrays.
                        if (prevRecordIds != null) {
                            for (int n3 = 0; n3 < prevRecordIds.length; ++n3) {
                                if (ItemFlags.recordIds[l] == prevRecordIds[n3]) {
                                    ItemFlags.prevRecordIds[l] = ItemFlags.recordIds[l];
                                    ItemFlags.prevRecordDurations[l] = prevRecordDurations[n3];
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
                case 2: {
                    final short value7 = BaseIO.readShort(s);
                    ItemFlags.slotCodes[1] = new short[value7][];
                    ItemFlags.slotNames[1] = new String[value7];
                    ItemFlags.itemCodes = new long[value7];
                    // Per-slot pair of shorts whose product gives the offset where that slot's
                    // sent codes start.
                    final short[] array2 = new short[value7];
                    final short[] array3 = new short[value7];
                    for (int n4 = 0; n4 < value7; ++n4) {
                        ItemFlags.slotNames[1][n4] = BaseIO.readUTF(s);
                        final short value8 = BaseIO.readShort(s);
                        ItemFlags.slotCodes[1][n4] = new short[value8];
                        for (int n5 = 0; n5 < value8; ++n5) {
                            // Prefilled with -1 so positions the section does not send stay marked
                            // as empty.
                            ItemFlags.slotCodes[1][n4][n5] = -1;
                        }
                        ItemFlags.itemCodes[n4] = BaseIO.readLong(s);
                        array2[n4] = BaseIO.readShort(s);
                        array3[n4] = BaseIO.readShort(s);
                        for (short value9 = BaseIO.readShort(s), n6 = 0; n6 < value9; ++n6) {
                            // For example, with values 2 and 5 the codes are written from index 10
                            // on, so the writer must keep offset plus count within the slot length
                            // value8.
                            ItemFlags.slotCodes[1][n4][array2[n4] * array3[n4] + n6] = BaseIO.readShort(s);
                        }
                    }
                    final short value10 = BaseIO.readShort(s);
                    // A length of -1 means no item list existed before this load; array4 keeps a
                    // copy of the old ids.
                    int length = -1;
                    long[] array4 = null;
                    if (ItemFlags.itemIds != null) {
                        length = ItemFlags.itemIds.length;
                        array4 = new long[length];
                        for (int n7 = 0; n7 < length; ++n7) {
                            array4[n7] = ItemFlags.itemIds[n7];
                        }
                    }
                    ItemFlags.itemIds = new long[value10];
                    ItemFlags.itemNames = new String[value10];
                    ItemFlags.itemKinds = new byte[value10];
                    ItemFlags.itemAltNames = new String[value10];
                    ItemFlags.itemValues = new long[value10];
                    ItemFlags.itemEnds = new long[value10];
                    ItemFlags.itemExtras = new long[value10];
                    final long[] prevItemIds = ItemFlags.prevItemIds;
                    final int[] prevItemDurations = ItemFlags.prevItemDurations;
                    ItemFlags.prevItemIds = new long[value10];
                    ItemFlags.prevItemDurations = new int[value10];
                    for (int n8 = 0; n8 < value10; ++n8) {
                        ItemFlags.itemIds[n8] = BaseIO.readLong(s);
                        ItemFlags.itemNames[n8] = BaseIO.readUTF(s);
                        ItemFlags.itemKinds[n8] = BaseIO.readByte(s);
                        ItemFlags.itemAltNames[n8] = BaseIO.readUTF(s);
                        ItemFlags.itemValues[n8] = BaseIO.readLong(s);
                        ItemFlags.itemEnds[n8] = PageMain.getCurTime() + BaseIO.readInt(s);
                        ItemFlags.itemExtras[n8] = BaseIO.readLong(s);
                        if (prevItemIds != null) {
                            for (int n9 = 0; n9 < prevItemIds.length; ++n9) {
                                if (ItemFlags.itemIds[n8] == prevItemIds[n9]) {
                                    ItemFlags.prevItemIds[n8] = ItemFlags.itemIds[n8];
                                    ItemFlags.prevItemDurations[n8] = prevItemDurations[n9];
                                    break;
                                }
                            }
                        }
                    }
                    // ArmyPanel is refreshed only when a previous list existed, its length differs
                    // from the new one and GameState entry 2 is present.
                    if (GameState.get(2) != null && length != -1 && length != value10) {
                        ArmyPanel.refresh(2);
                    }
                    if (array4 != null) {
                        for (int n10 = 0; n10 < ItemFlags.itemIds.length; ++n10) {
                            boolean b = false;
                            for (int n11 = 0; n11 < array4.length; ++n11) {
                                if (ItemFlags.itemIds[n10] == array4[n11]) {
                                    b = true;
                                    break;
                                }
                            }
                            if (!b) {
                                break;
                            }
                        }
                    }
                    else if (ItemFlags.itemIds != null && ItemFlags.itemIds.length > 0 && ChannelInfo.getName().equals("")) {
                        SoundPlayer.play(1, 1, "", 1);
                    }
                    loaded = true;
                    break;
                }
                case 3: {
                    final short value11 = BaseIO.readShort(s);
                    ItemFlags.slotCodes[2] = new short[value11][];
                    ItemFlags.slotNames[2] = new String[value11];
                    for (int n12 = 0; n12 < value11; ++n12) {
                        ItemFlags.slotNames[2][n12] = BaseIO.readUTF(s);
                        final short value12 = BaseIO.readShort(s);
                        ItemFlags.slotCodes[2][n12] = new short[value12];
                        for (int n13 = 0; n13 < value12; ++n13) {
                            ItemFlags.slotCodes[2][n12][n13] = BaseIO.readShort(s);
                        }
                    }
                    final short value13 = BaseIO.readShort(s);
                    ItemFlags.typeThreeIds = new long[value13];
                    ItemFlags.typeThreeKeys = new long[value13][];
                    ItemFlags.typeThreePos = new short[value13][2];
                    ItemFlags.typeThreeKinds = new byte[value13];
                    ItemFlags.typeThreeValues = new long[value13];
                    ItemFlags.typeThreeNames = new String[value13];
                    ItemFlags.typeThreeTimes = new long[value13];
                    for (int n14 = 0; n14 < value13; ++n14) {
                        ItemFlags.typeThreeIds[n14] = BaseIO.readLong(s);
                        final byte value14 = BaseIO.readByte(s);
                        ItemFlags.typeThreeKeys[n14] = new long[value14];
                        for (int n15 = 0; n15 < value14; ++n15) {
                            ItemFlags.typeThreeKeys[n14][n15] = BaseIO.readLong(s);
                        }
                        ItemFlags.typeThreeValues[n14] = BaseIO.readLong(s);
                        ItemFlags.typeThreeKinds[n14] = BaseIO.readByte(s);
                        ItemFlags.typeThreeNames[n14] = BaseIO.readUTF(s);
                        ItemFlags.typeThreePos[n14][0] = BaseIO.readShort(s);
                        ItemFlags.typeThreePos[n14][1] = BaseIO.readShort(s);
                        // The value read is elapsed time, so subtracting it from now stores a
                        // start time.
                        ItemFlags.typeThreeTimes[n14] = PageMain.getCurTime() - BaseIO.readLong(s);
                    }
                    break;
                }
            }
        }
        // These reads must follow the section loop: loadFlags sizes its array from recordIds and
        // loadStates from typeThreeIds.
        loadFlags(s);
        loadStates(s);
        RecordTables.read(0, s);
        RecordTables.read(1, s);
        PacketHandler.loadStringTable(s);
        ItemFlags.loaded = true;
        // Refresh the open slot list page after the item list was reloaded
        if (loaded && PageMain.getStatus() == 32 && ItemPage.mode == 6) {
            final short[] slotCodes = getSlotCodes(ItemPage.group, ItemPage.slot);
            ItemPage.codes = slotCodes;
            if (slotCodes != null && slotCodes.length > 0) {
                // Ceiling division: 25 codes with a page size of 10 give 2 full pages plus 1, so 3
                // pages.
                ItemPage.pageCount = slotCodes.length / ItemPage.pageSize + ((slotCodes.length % ItemPage.pageSize == 0) ? 0 : 1);
            }
            else {
                ItemPage.pageCount = 1;
            }
            // A pending page action is applied once and then reset to -1: 0 steps back, 1 steps
            // forward, and 100 or more jumps to page pageAction - 100.
            if (ItemPage.pageAction == 0) {
                --ItemPage.page;
                ItemPage.pageAction = -1;
            }
            else if (ItemPage.pageAction == 1) {
                ++ItemPage.page;
                ItemPage.pageAction = -1;
            }
            else if (ItemPage.pageAction >= 100) {
                ItemPage.page = ItemPage.pageAction - 100;
                ItemPage.pageAction = -1;
            }
            // Clamping with 3 pages: page 3 becomes 2, while page 5 or -1 resets to 0.
            if (ItemPage.page == ItemPage.pageCount) {
                ItemPage.page = ItemPage.pageCount - 1;
            }
            else if (ItemPage.page > ItemPage.pageCount || ItemPage.page < 0) {
                ItemPage.page = 0;
            }
            short h = -1;
            // The selection is the first code on the current page, or -1 when the page starts past
            // the end of the codes.
            if (ItemPage.codes != null && ItemPage.page * ItemPage.pageSize < ItemPage.codes.length) {
                h = ItemPage.codes[ItemPage.page * ItemPage.pageSize];
            }
            ItemPage.selectedCode = h;
        }
    }
    
    public static void loadFlags(final String s) {
        // Sized to the current record count; each pair is read fully even when its id is unknown,
        // but only known ids store a value.
        ItemFlags.slotStates = new byte[(ItemFlags.recordIds == null) ? 0 : ItemFlags.recordIds.length];
        for (short value = BaseIO.readShort(s), n = 0; n < value; ++n) {
            final int a = indexOfRecord(BaseIO.readLong(s));
            final byte value2 = BaseIO.readByte(s);
            if (a >= 0) {
                ItemFlags.slotStates[a] = value2;
            }
        }
    }
    
    /**
     * With b true the flag is consumed, so later calls return false until the next loadTables.
     */
    public static boolean takeLoaded(final boolean b) {
        final boolean loaded = ItemFlags.loaded;
        if (b) {
            ItemFlags.loaded = false;
        }
        return loaded;
    }
    
    public static void loadStates(final String s) {
        // When no type-3 data exists, the states array is left unchanged rather than reallocated.
        if (ItemFlags.typeThreeIds != null) {
            ItemFlags.typeThreeStates = new byte[ItemFlags.typeThreeIds.length];
        }
        for (short value = BaseIO.readShort(s), n = 0; n < value; ++n) {
            final long long1 = BaseIO.readLong(s);
            final byte value2 = BaseIO.readByte(s);
            final int indexOfIdType3 = indexOfIdType3(long1);
            if (indexOfIdType3 >= 0) {
                ItemFlags.typeThreeStates[indexOfIdType3] = value2;
            }
        }
    }
    
    /**
     * n is the 1-based group number matching the loadTables tags (1, 2 or 3); returns null, not an
     * empty array, when that group is missing.
     */
    public static short[][] getSlots(final int n) {
        final int n2 = n - 1;
        if (ItemFlags.slotCodes != null && ItemFlags.slotCodes[n2] != null) {
            return ItemFlags.slotCodes[n2];
        }
        return null;
    }
    
    /**
     * Same 1-based group numbering; a missing group or an out-of-range slot yields an empty array
     * rather than null.
     */
    public static short[] getSlotCodes(final int n, final int n2) {
        final int n3 = n - 1;
        if (ItemFlags.slotCodes != null && ItemFlags.slotCodes[n3] != null && n2 >= 0 && n2 < ItemFlags.slotCodes[n3].length) {
            return ItemFlags.slotCodes[n3][n2];
        }
        return new short[0];
    }
    
    public static String getName(final int n, final int n2) {
        final int n3 = n - 1;
        if (ItemFlags.slotNames != null && ItemFlags.slotNames[n3] != null && n2 >= 0 && n2 < ItemFlags.slotNames[n3].length) {
            return ItemFlags.slotNames[n3][n2];
        }
        return "";
    }
    
    /**
     * A zero end time means no running timer; each array clears at most one expired entry per
     * call, so several expiries are cleared over successive calls.
     */
    public static void updateTimers() {
        final long curTime = PageMain.getCurTime();
        if (ItemFlags.recordEnds != null) {
            for (int i = 0; i < ItemFlags.recordEnds.length; ++i) {
                if (ItemFlags.recordEnds[i] != 0L && curTime >= ItemFlags.recordEnds[i]) {
                    ItemFlags.recordEnds[i] = 0L;
                    break;
                }
            }
        }
        if (ItemFlags.itemEnds != null) {
            for (int j = 0; j < ItemFlags.itemEnds.length; ++j) {
                if (ItemFlags.itemEnds[j] != 0L && curTime >= ItemFlags.itemEnds[j]) {
                    ItemFlags.itemEnds[j] = 0L;
                    break;
                }
            }
        }
    }
    
    /**
     * BaseMath.isContains gives the position of the id, and the callers here treat a negative
     * result as not found.
     */
    public static int indexOfRecord(final long n) {
        if (ItemFlags.recordIds != null) {
            return BaseMath.isContains(n, ItemFlags.recordIds);
        }
        return -1;
    }
    
    public static int indexOfItem(final long n) {
        if (ItemFlags.itemIds != null) {
            return BaseMath.isContains(n, ItemFlags.itemIds);
        }
        return -1;
    }
    
    /**
     * Returns -1 both when no item list is loaded and when n is out of range.
     */
    public static long getItemId(final int n) {
        return (ItemFlags.itemIds == null) ? -1L : ((n < 0 || n >= ItemFlags.itemIds.length) ? -1L : ItemFlags.itemIds[n]);
    }
    
    /**
     * Clamped at 0 once expired; requires recordEnds to be loaded and n to be a valid record
     * position.
     */
    public static long remainingTime(final int n) {
        final long n2 = ItemFlags.recordEnds[n] - PageMain.getCurTime();
        return (n2 < 0L) ? 0L : n2;
    }
    
    /**
     * Looks up a sub-key within record n and returns its paired byte value, or -1 when the record
     * lacks it.
     */
    public static int getRecordValue(final int n, final long n2) {
        final int contains = BaseMath.isContains(n2, ItemFlags.recordSubKeys[n]);
        if (contains >= 0) {
            return ItemFlags.recordValues[n][contains];
        }
        return -1;
    }
    
    /**
     * Returns the first record whose sub-key list contains the key; the loop runs over recordPos,
     * which has one row per record.
     */
    public static int findRecordByKey(final long n) {
        if (ItemFlags.recordPos == null) {
            return -1;
        }
        for (int i = 0; i < ItemFlags.recordPos.length; ++i) {
            if (BaseMath.isContains(n, ItemFlags.recordSubKeys[i]) >= 0) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * An empty array is put in place when no records are loaded, so the loop runs zero times and
     * -1 is returned.
     */
    public static int getLevel(final int n, final long n2) {
        if (ItemFlags.recordFlags == null) {
            ItemFlags.recordFlags = new byte[0];
        }
        int n3 = -1;
        for (int i = 0; i < ItemFlags.recordFlags.length; ++i) {
            // The first record matching both the flag and the key wins, and its level is returned.
            if (ItemFlags.recordFlags[i] == n && ItemFlags.recordKeys[i] == n2) {
                n3 = i;
                break;
            }
        }
        if (n3 >= 0) {
            return ItemFlags.recordLevels[n3];
        }
        return -1;
    }
    
    /**
     * Slot state 2 gives 1 and slot state 1 gives 3; otherwise the result depends on time left and
     * level 6. For example, level 6 with 30 left gives 2, level 6 expired gives 4, another level
     * running gives 0 and another level expired gives 1.
     */
    public static int getState(final int n) {
        final long n2 = ItemFlags.recordEnds[n] - PageMain.getCurTime();
        if (ItemFlags.slotStates != null && n < ItemFlags.slotStates.length && ItemFlags.slotStates[n] == 2) {
            return 1;
        }
        if (ItemFlags.slotStates != null && n < ItemFlags.slotStates.length && ItemFlags.slotStates[n] == 1) {
            return 3;
        }
        if (n2 <= 0L) {
            if (ItemFlags.recordLevels[n] == 6) {
                return 4;
            }
            return 1;
        }
        else {
            if (ItemFlags.recordLevels[n] == 6) {
                return 2;
            }
            return 0;
        }
    }
    
    /**
     * Returns -1 when no type-3 data is loaded, otherwise the position from BaseMath.isContains.
     */
    public static int indexOfIdType3(final long n) {
        if (ItemFlags.typeThreeIds == null) {
            return -1;
        }
        return BaseMath.isContains(n, ItemFlags.typeThreeIds);
    }
    
    /**
     * Returns the first type-3 entry whose key list contains n, or -1.
     */
    public static int indexOfSlotKey(final long n) {
        if (ItemFlags.typeThreeKeys == null) {
            return -1;
        }
        for (int i = 0; i < ItemFlags.typeThreeKeys.length; ++i) {
            if (BaseMath.isContains(n, ItemFlags.typeThreeKeys[i]) >= 0) {
                return i;
            }
        }
        return -1;
    }
    
    public static String getSlotName(final int n) {
        return (n >= 0 && n < ItemFlags.DESCRIPTIONS.length) ? ItemFlags.DESCRIPTIONS[n] : "";
    }
    
    /**
     * Returns -1 when no kinds are loaded or n is at or past their length.
     */
    public static byte getKind(final int n) {
        if (ItemFlags.typeThreeKinds != null && ItemFlags.typeThreeKinds.length > n) {
            return ItemFlags.typeThreeKinds[n];
        }
        return -1;
    }
    
    /**
     * Returns -1 for positions out of range; requires typeThreeIds to be loaded.
     */
    public static long getIdType3(final int n) {
        return (n >= 0 && n < ItemFlags.typeThreeIds.length) ? ItemFlags.typeThreeIds[n] : -1L;
    }
    
    /**
     * Records a duration of 1 against a known record id so the next loadTables carries it over;
     * unknown ids are ignored.
     */
    public static void markRecord(final long n) {
        final int a = indexOfRecord(n);
        if (a < 0) {
            return;
        }
        ItemFlags.prevRecordIds[a] = n;
        ItemFlags.prevRecordDurations[a] = 1;
        ItemFlags.prevRecordIds[a] = n;
    }
    
    /**
     * Kind 1 and the default case return text resources, while kinds 15, 17 and 19 return an empty
     * string.
     */
    public static String getDescription(final int n) {
        if (ItemFlags.itemKinds[n] == 1) {
            return TextRes.get(632, "", null);
        }
        if (ItemFlags.itemKinds[n] == 15) {
            return "";
        }
        if (ItemFlags.itemKinds[n] == 17) {
            return "";
        }
        if (ItemFlags.itemKinds[n] == 19) {
            return "";
        }
        return TextRes.get(2088, "", null);
    }
    
    /**
     * Same clamping as remainingTime, applied to item end times.
     */
    public static long remainingItemTime(final int n) {
        final long n2 = ItemFlags.itemEnds[n] - PageMain.getCurTime();
        return (n2 < 0L) ? 0L : n2;
    }
    
    /**
     * Also stamps the current id into prevItemIds[n], so the next loadTables finds this item and
     * keeps its duration; returns -1 when n is out of range.
     */
    public static long getPrevDuration(final int n) {
        final long itemId = getItemId(n);
        if (ItemFlags.prevItemDurations != null && n >= 0 && n < ItemFlags.prevItemDurations.length) {
            ItemFlags.prevItemIds[n] = itemId;
            return ItemFlags.prevItemDurations[n];
        }
        return -1L;
    }
}
