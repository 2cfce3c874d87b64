/*
 * Decodes incoming server packets and keeps several static lookup tables that those packets and
 * other load calls fill. handlePacket is the entry point. A few negative type codes are handled
 * directly with exit or message calls. Every other type opens a named BaseIO input stream over the
 * payload, routes it by type value to a handler that reads from that stream, and then closes it.
 * The load methods read records from a named stream in a fixed field order and fill parallel
 * static arrays, which the lookup, put and remove methods then search linearly. buildPacket writes
 * an outgoing payload, and the JSON header and query helpers are standalone utilities for streams
 * and strings.
 */
package app.net;

import a.c.n0.d;
import a.c.n0.g;
import a.c.t;

import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.FlashNormalAPI;

import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.BadgeData;
import valneRen.data.BuildData;
import valneRen.data.CityData;
import valneRen.data.CountryData;
import valneRen.data.FiefData;
import valneRen.data.ItemFlags;
import valneRen.data.ItemText;
import valneRen.data.LoginData;
import valneRen.data.PlayerData;
import valneRen.data.PlayerData2;
import valneRen.data.PlayerData3;
import valneRen.data.TextRes;
import valneRen.game.AchieveTaskPage;
import valneRen.game.CommonView;
import valneRen.game.ArenaPage;
import valneRen.game.ArenaState;
import valneRen.game.ArmyFlags;
import valneRen.game.ArmyHandler;
import valneRen.game.ArmyHelper;
import valneRen.game.ArmyPage;
import valneRen.game.BattleField;
import valneRen.game.BattleStats;
import valneRen.game.BoardPage;
import valneRen.game.CampPage;
import valneRen.game.CardGroupUtil;
import valneRen.game.ChannelInfo;
import valneRen.game.CityTask;
import valneRen.game.CountryScreen;
import valneRen.game.DetailPage;
import valneRen.game.DeviceInfo;
import valneRen.game.DialogBox;
import valneRen.game.DrawUtil;
import valneRen.gameHD.EventPage;
import valneRen.game.FeaturePage;
import valneRen.game.FriendPage;
import valneRen.game.GameConfig;
import valneRen.game.GameExtras;
import valneRen.game.GameLayout;
import valneRen.game.GeneralExtend;
import valneRen.game.GrowthPage;
import valneRen.game.GuidePage;
import valneRen.game.MailSet;
import valneRen.game.PanelDraw;
import valneRen.game.ProfilePage;
import valneRen.game.PlayerInfoPage;
import valneRen.game.PopupPage;
import valneRen.game.ReqPage;
import valneRen.game.ScreenLayout;
import valneRen.game.ShopPage;
import valneRen.game.TaskPage;
import valneRen.game.TextLookup;
import valneRen.game.UnitSlots;
import valneRen.game.WorldEvents;
import valneRen.game.addon.AddonHandler;
import valneRen.game.extra.ChannelSpecificHandler;
import valneRen.game.extra.DefaultChannelHandler;
import valneRen.game.extra.ExtraHandler;
import valneRen.game.extra.ExtraNotice;
import valneRen.game.extra.ExtraRecords;
import valneRen.game.module.handlers.ModuleDetail;
import valneRen.game.module.handlers.ModuleList;
import valneRen.game.module.handlers.ModuleRecord;
import valneRen.game.module.handlers.ModuleState;
import valneRen.game.plugin.PluginHandler;
import valneRen.gameHD.ArenaManagePage;
import valneRen.gameHD.GameHdPage;
import valneRen.gameHD.GeneralCultivate;
import valneRen.gameHD.HdCatalog;
import valneRen.gameHD.HdNotices;
import valneRen.gameHD.HdRecords;
import valneRen.gameHD.HdStore;
import valneRen.gameHD.panels.PanelEntries;
import valneRen.gameHD.panels.PanelRecords;
import valneRen.gameHD.views.ViewRecords;

public final class PacketHandler {

    /**
     * Parallel arrays filled by loadShortTable. Entry i of each array describes the same record,
     * and indexOfCode searches codeTable to find that i.
     */
    public static short[] codeTable;
    public static byte[] tagTable;
    public static int[] valueTable;
    public static byte[] flagTable;
    /**
     * Key-value slot table with a fixed capacity of 30, created by loadEntries. Slot i spans
     * slotKeys[i], slotIds[i], slotBytes[i] and slotInts[i]. A slotKeys value below zero marks a
     * free slot for putValue and putByte. Some lookups search slotKeys and others search slotIds,
     * so each caller must pass the kind of key its method expects.
     */
    public static long[] slotKeys;
    public static long[] slotIds;
    public static byte[] slotBytes;
    public static int[] slotInts;
    /**
     * Code-to-weight pairs filled by loadWeightTable and read back by lookupWeight, matched by
     * index.
     */
    public static short[] weightCodes;
    public static int[] weights;
    /**
     * Parallel arrays filled by loadStringTable, one element per record. indexOfShortCode finds a
     * record's index by its code, and that index is then used in names and types.
     */
    public static short[] codes;
    public static short[] extras;
    public static String[] names;
    public static String[] descriptions;
    public static String[] details;
    public static byte[] types;
    /**
     * Per-page item arrays cached by loadSlots. The outer index is the page slot shared with
     * pageIds, and the inner index is the item within that page. Each inner array is replaced as a
     * whole whenever its page is stored again.
     */
    public static byte[] itemTypes[];
    public static short[] itemCounts[];
    public static int[] itemXs[];
    public static int[] itemYs[];
    public static int[] itemLevels[];
    public static byte[] itemFlags[];
    /**
     * Duration as read from the stream. itemEndTimes is derived from it together with itemLevels.
     */
    public static int[] itemDurations[];
    /**
     * Holds a single PageMain.getCurTime value per stored page, taken once before the item loop,
     * so every item of one page carries the same start time.
     */
    public static long[] itemStartTimes[];
    public static long[] itemEndTimes[];
    /**
     * Page id held by each cache slot, where -1 marks a free slot. The array gets 512 entries on
     * the first loadSlots call, so indexOfSlot returns -1 before then.
     */
    public static long[] pageIds;
    public static long[] itemIds[];

    /**
     * Builds an outgoing payload by writing three UTF strings to the BaseIO output stream named
     * "data": keySeed, then value, then the client info from ChannelInfo. It converts the stream
     * to a byte array and closes the stream before returning. The receiving side must read the
     * three strings in this same order.
     */
    public static byte[] buildPacket(String keySeed, String value) {
        BaseIO.openDos("data");
        BaseIO.writeUTF("data", keySeed);
        BaseIO.writeUTF("data", value);
        BaseIO.writeUTF("data", ChannelInfo.getClientInfo());
        byte[] array = BaseIO.dos2DataArray("data");
        BaseIO.closeDos("data");
        return array;
    }

    /**
     * Finds the key in slotKeys through indexOfKey and returns the matching slotInts entry widened
     * to long, or -1 when the key is absent. loadEntries must have run first, because indexOfKey
     * uses slotKeys without a null check.
     */
    public static long getIntByKey(long l) {
        int i = PacketHandler.indexOfKey(l);
        if (i >= 0) {
            return PacketHandler.slotInts[i];
        }
        return -1L;
    }

    /**
     * Reads a record table from the named stream given as the argument. A short count comes first
     * and sizes all six arrays, replacing their earlier contents. A negative count makes the
     * allocation throw. Each record is then read field by field in the fixed order below.
     */
    public static void loadStringTable(String nickname) {
        final short b = BaseIO.readShort(nickname);
        PacketHandler.codes = new short[b];
        PacketHandler.extras = new short[b];
        PacketHandler.names = new String[b];
        PacketHandler.descriptions = new String[b];
        PacketHandler.details = new String[b];
        PacketHandler.types = new byte[b];
        for (int i = 0; i < b; ++i) {
            PacketHandler.codes[i] = BaseIO.readShort(nickname);
            PacketHandler.extras[i] = BaseIO.readShort(nickname);
            PacketHandler.names[i] = BaseIO.readUTF(nickname);
            PacketHandler.descriptions[i] = BaseIO.readUTF(nickname);
            // The type byte sits between the description and details strings in the record layout.
            // Swapping these two reads would misread both fields of every record.
            PacketHandler.types[i] = BaseIO.readByte(nickname);
            PacketHandler.details[i] = BaseIO.readUTF(nickname);
            // These seven reads (four bytes, a short, a byte and an int) consume the rest of each
            // record without storing it. Removing any of them would shift the fields of every
            // later record.
            BaseIO.readByte(nickname);
            BaseIO.readByte(nickname);
            BaseIO.readByte(nickname);
            BaseIO.readByte(nickname);
            BaseIO.readShort(nickname);
            BaseIO.readByte(nickname);
            BaseIO.readInt(nickname);
        }
    }

    /**
     * Returns the name of the first record whose code equals n. It returns an empty string when no
     * record matches or loadStringTable has not run yet.
     */
    public static String getNameByCode(final short n) {
        final int indexOfShortCode = indexOfShortCode(n);
        if (indexOfShortCode >= 0) {
            return PacketHandler.names[indexOfShortCode];
        }
        return "";
    }

    /**
     * Searches slotIds, not slotKeys, and returns the slotBytes entry of the first match, or -1.
     * loadEntries presets only slotKeys to -1, so the slotIds of slots it never filled stay 0 and
     * a query for 0 can match an empty slot.
     */
    public static int getCountByKey(final long n) {
        for (int i = 0; i < PacketHandler.slotIds.length; ++i) {
            if (PacketHandler.slotIds[i] == n) {
                return PacketHandler.slotBytes[i];
            }
        }
        return -1;
    }

    /**
     * Maps an id back to its key: the first slot whose slotIds entry equals n supplies its
     * slotKeys entry. Returns -1 when no id matches.
     */
    public static long getValueByKey(final long n) {
        for (int i = 0; i < PacketHandler.slotIds.length; ++i) {
            if (PacketHandler.slotIds[i] == n) {
                return PacketHandler.slotKeys[i];
            }
        }
        return -1L;
    }

    /**
     * Returns the same byte column as getCountByKey, but finds the slot through slotKeys via
     * indexOfKey rather than through slotIds.
     */
    public static int getByteByKey(final long n) {
        final int indexOfKey = indexOfKey(n);
        if (indexOfKey >= 0) {
            return PacketHandler.slotBytes[indexOfKey];
        }
        return -1;
    }

    /**
     * Reads an int count, then that many entries of short code, byte tag, int value and byte flag.
     * These go into four new parallel arrays that replace the old ones, so a second call discards
     * the first table entirely.
     */
    public static void loadShortTable(String s) {
        final int int1 = BaseIO.readInt(s);
        PacketHandler.codeTable = new short[int1];
        PacketHandler.tagTable = new byte[int1];
        PacketHandler.valueTable = new int[int1];
        PacketHandler.flagTable = new byte[int1];
        for (int i = 0; i < int1; ++i) {
            PacketHandler.codeTable[i] = BaseIO.readShort(s);
            PacketHandler.tagTable[i] = BaseIO.readByte(s);
            PacketHandler.valueTable[i] = BaseIO.readInt(s);
            PacketHandler.flagTable[i] = BaseIO.readByte(s);
        }
    }

    /**
     * Applies one page update from the named stream to the 512-slot page cache. The stream carries
     * an operation byte and a page id. Operation 0 frees the slot holding that id, operation 1
     * stores the page's item list, and any other value reads nothing further. When
     * FiefData.discardSlots is set, item data is read from the stream but not stored.
     */
    public static void loadSlots(String s) {
        int i = 0;
        // Creates the outer arrays only once. The inner item arrays are created per page when that
        // page is stored.
        if (PacketHandler.pageIds == null) {
            PacketHandler.pageIds = new long[512];
            PacketHandler.itemIds = new long[512][];
            PacketHandler.itemTypes = new byte[512][];
            PacketHandler.itemCounts = new short[512][];
            PacketHandler.itemXs = new int[512][];
            PacketHandler.itemYs = new int[512][];
            PacketHandler.itemLevels = new int[512][];
            PacketHandler.itemFlags = new byte[512][];
            PacketHandler.itemDurations = new int[512][];
            PacketHandler.itemStartTimes = new long[512][];
            PacketHandler.itemEndTimes = new long[512][];
            // Sets every slot to -1 so the searches below treat it as free. A new long array would
            // otherwise hold 0, which could match a real page id of 0.
            for (int m = 0; m < PacketHandler.pageIds.length; ++m) {
                PacketHandler.pageIds[m] = -1L;
            }
        }
        // The operation byte and page id are read before the discard flag is checked, so both are
        // consumed in either mode.
        final byte byte1 = BaseIO.readByte(s);
        final long long1 = BaseIO.readLong(s);
        if (FiefData.discardSlots) {
            // slot data is consumed from the stream without being stored
            if (byte1 == 1) {
                // Runs the same slot search as the storing branch. A slot already holding this id
                // wins and ends the loop; otherwise the first free slot seen is kept. With a free
                // slot at index 3 and the id at index 10, k ends at 10.
                int k = -1;
                for (int l = 0; l < PacketHandler.pageIds.length; ++l) {
                    if (PacketHandler.pageIds[l] == long1) {
                        k = l;
                        break;
                    }
                    if (k < 0 && PacketHandler.pageIds[l] < 0L) {
                        k = l;
                    }
                }
                // Items are consumed only when a slot would have been found, as in the storing
                // branch. The stream therefore ends at the same position it would reach after a
                // stored update.
                if (k >= 0) {
                    final byte byte2 = BaseIO.readByte(s);
                    for (int n = 0; n < byte2; ++n) {
                        BaseIO.readLong(s);
                        BaseIO.readByte(s);
                        BaseIO.readShort(s);
                        BaseIO.readInt(s);
                        BaseIO.readInt(s);
                        BaseIO.readInt(s);
                        BaseIO.readByte(s);
                        BaseIO.readInt(s);
                    }
                }
                // Returns without storing anything. In discard mode, an operation other than 1
                // falls past this block and reads nothing beyond the header.
                return;
            }
        } else if (byte1 == 0) {
            // Frees only the first slot whose id matches and returns. If the id is not cached,
            // nothing changes.
            while (i < PacketHandler.pageIds.length) {
                if (PacketHandler.pageIds[i] == long1) {
                    clearSlot(i);
                    return;
                }
                ++i;
            }
        } else if (byte1 == 1) {
            // Uses the existing slot for this id if there is one, else the first free slot. n2
            // stays -1 when all 512 slots hold other ids, and in that case the item list is not
            // read.
            int n2 = -1;
            for (int n3 = 0; n3 < PacketHandler.pageIds.length; ++n3) {
                if (PacketHandler.pageIds[n3] == long1) {
                    n2 = n3;
                    break;
                }
                if (n2 < 0 && PacketHandler.pageIds[n3] < 0L) {
                    n2 = n3;
                }
            }
            if (n2 >= 0) {
                // The time is taken once, so every item of this page shares the same start
                // timestamp.
                final long curTime = PageMain.getCurTime();
                PacketHandler.pageIds[n2] = long1;
                // The item count is a signed byte, so a page holds at most 127 items, and a
                // negative count would make the allocations throw. The page's previous item arrays
                // are dropped and replaced with new ones of this length.
                final byte byte5 = BaseIO.readByte(s);
                PacketHandler.itemIds[n2] = new long[byte5];
                PacketHandler.itemTypes[n2] = new byte[byte5];
                PacketHandler.itemCounts[n2] = new short[byte5];
                PacketHandler.itemXs[n2] = new int[byte5];
                PacketHandler.itemYs[n2] = new int[byte5];
                PacketHandler.itemLevels[n2] = new int[byte5];
                PacketHandler.itemFlags[n2] = new byte[byte5];
                PacketHandler.itemDurations[n2] = new int[byte5];
                PacketHandler.itemStartTimes[n2] = new long[byte5];
                PacketHandler.itemEndTimes[n2] = new long[byte5];
                for (int n4 = 0; n4 < byte5; ++n4) {
                    // Each item's fields are read in this order: long id, byte type, short count,
                    // int x, int y, int level, byte flag, int duration.
                    PacketHandler.itemIds[n2][n4] = BaseIO.readLong(s);
                    PacketHandler.itemTypes[n2][n4] = BaseIO.readByte(s);
                    PacketHandler.itemCounts[n2][n4] = BaseIO.readShort(s);
                    PacketHandler.itemXs[n2][n4] = BaseIO.readInt(s);
                    PacketHandler.itemYs[n2][n4] = BaseIO.readInt(s);
                    PacketHandler.itemLevels[n2][n4] = BaseIO.readInt(s);
                    PacketHandler.itemFlags[n2][n4] = BaseIO.readByte(s);
                    PacketHandler.itemDurations[n2][n4] = BaseIO.readInt(s);
                    PacketHandler.itemStartTimes[n2][n4] = curTime;
                    // Stores how far level is from the next multiple of duration: duration minus
                    // (level mod duration). It stores 0 when duration is 0 or level is already a
                    // multiple. For level 25 and duration 10, 25 % 10 = 5, so the value is 10 - 5
                    // = 5; for level 30 it is 0. The zero-duration test comes first, so the modulo
                    // never divides by zero.
                    PacketHandler.itemEndTimes[n2][n4] = (PacketHandler.itemDurations[n2][n4] == 0 || PacketHandler.itemLevels[n2][n4] % PacketHandler.itemDurations[n2][n4] == 0L) ? 0L : (PacketHandler.itemDurations[n2][n4] - PacketHandler.itemLevels[n2][n4] % PacketHandler.itemDurations[n2][n4]);
                }
            }
        }
    }

    /**
     * Marks slot n free and drops its id, type, count, x, y, level and flag arrays. The duration
     * and time arrays keep their contents until the slot is next stored. n must lie in 0..511, and
     * the cache must already exist.
     */
    public static void clearSlot(final int n) {
        PacketHandler.pageIds[n] = -1L;
        PacketHandler.itemIds[n] = null;
        PacketHandler.itemTypes[n] = null;
        PacketHandler.itemCounts[n] = null;
        PacketHandler.itemXs[n] = null;
        PacketHandler.itemYs[n] = null;
        PacketHandler.itemLevels[n] = null;
        PacketHandler.itemFlags[n] = null;
    }

    /**
     * Works like getIntByKey but searches slotIds. It returns 0 rather than -1 when the id is
     * absent, so a caller cannot tell a missing id from a stored 0.
     */
    public static int getIntValue(final long n) {
        for (int i = 0; i < PacketHandler.slotIds.length; ++i) {
            if (PacketHandler.slotIds[i] == n) {
                return PacketHandler.slotInts[i];
            }
        }
        return 0;
    }

    /**
     * Handles one received packet. i is the packet type, array is the payload, and s is the name
     * under which the payload stream is opened. Types -1 through -7 are handled here without
     * opening a stream and return true. Every other type is routed by its value and returns false
     * after the stream is closed.
     */
    public static boolean handlePacket(final short i, final byte[] array, final String s) {
        // For -1, -3 and -4, the result depends on GameConfig mode and PageMain status. In mode 1
        // at status 71, the arena exit state is set and applied. In mode 1 at any other status,
        // the status becomes 71, the arena prepares its exit, and the game exits. In any other
        // mode, initExit receives the code and the method returns before any message is shown.
        if (i == -1) {
            if (GameConfig.getMode() == 1 && PageMain.getStatus() == 71) {
                ArenaState.exitState = 5;
                ArenaState.setExitMode((byte)3);
                ArenaState.applyExit();
            } else if (GameConfig.getMode() == 1) {
                PageMain.setStatus(71);
                ArenaState.prepareExit();
                PageMain.exitGame();
            } else {
                PageMain.initExit(-1);
                return true;
            }
            // This line is reached only in mode 1, after one of the two exit paths has started, so
            // the message follows the exit calls.
            DrawUtil.showMessage(TextRes.getText(2022, "di_\u63d0\u793a\u8d26\u53f7\u5f02\u5e38", null));
            return true;
        }
        if (i == -3) {
            if (GameConfig.getMode() == 1 && PageMain.getStatus() == 71) {
                ArenaState.exitState = 5;
                ArenaState.setExitMode((byte)3);
                ArenaState.applyExit();
            } else if (GameConfig.getMode() == 1) {
                PageMain.setStatus(71);
                ArenaState.prepareExit();
                PageMain.exitGame();
            } else {
                PageMain.initExit(-3);
                return true;
            }
            DrawUtil.showMessage(TextRes.getText(2022, "di_\u63d0\u793a\u8d26\u53f7\u5f02\u5e38", null));
            return true;
        }
        if (i == -4) {
            if (GameConfig.getMode() == 1 && PageMain.getStatus() == 71) {
                // A -4 that arrives while the arena exit state is already 1 changes nothing and
                // shows no message.
                if (ArenaState.exitState == 1) {
                    return true;
                }
                ArenaState.exitState = 5;
                ArenaState.setExitMode((byte)3);
                ArenaState.applyExit();
            } else if (GameConfig.getMode() == 1) {
                // On platform form 3, unless the channel is exactly "gamebox", the page is closed
                // through a JavaScript call instead of the in-game exit, and no in-game message is
                // drawn.
                if (BaseExt.getCurPatForm() == 3 && !ChannelInfo.getChannel().equals("gamebox")) {
                    FlashNormalAPI.callJSMethod("closeCurPage", "\u8d26\u53f7\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55!");
                    return true;
                }
                PageMain.setStatus(71);
                ArenaState.prepareExit();
                PageMain.exitGame();
            } else {
                PageMain.initExit(-4);
                return true;
            }
            DrawUtil.showMessage(TextRes.getText(2022, "di_\u63d0\u793a\u8d26\u53f7\u5f02\u5e38", null));
            return true;
        }
        if (i == -2) {
            String s2 = "\u670d\u52a1\u5668\u5df2\u4eba\u6ee1\u4e3a\u60a3\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u5c1d\u8bd5\u5176\u4ed6\u670d\u52a1\u5668\uff01";
            // The ArmyHandler callback runs only outside mode 1, while the message is shown in
            // every mode.
            if (GameConfig.getMode() != 1) {
                ArmyHandler.onServerFull();
            }
            DrawUtil.showMessage(s2);
            return true;
        }
        if (i == -5) {
            // The game exits before the message is shown. The order matches the -1 and -3 paths,
            // where the exit also comes first.
            PageMain.exitGame();
            final String s3 = "\u540c\u4e00\u4e2aIP\u767b\u5f55\u5e10\u53f7\u8fc7\u591a\u6216\u8005\u5e10\u53f7\u5207\u6362IP\u592a\u9891\u7e41\u3002\u8bf7\u6362\u4e2a\u6bd4\u8f83\u7a33\u5b9a\u7684\u7f51\u7edc";
            DrawUtil.showMessage(s3);
            return true;
        }
        if (i == -6) {
            DrawUtil.showMessage("\u64cd\u4f5c\u5931\u8d25");
            return true;
        }
        if (i == -7) {
            DrawUtil.showMessage("\u64cd\u4f5c\u5931\u8d25");
            return true;
        }
        // Opens the payload as an input stream named s, which most handlers below read from; a few
        // receive the raw array instead. The stream is closed at the end whichever branch runs,
        // including the branches for unknown types.
        BaseIO.openDis(array, s);
        // Read as unsigned 16-bit values, these ranges are 0x8000–0x9FFF and 0xE000–0xEFFF. Many
        // handler names carry the unsigned hex form, for example -32763 + 65536 = 32773 = 0x8005
        // for onPacket8005, and -7553 + 65536 = 57983 = 0xE27F for onPacketE27F.
        if ((i >= -32768 && i <= -24577) || (i >= -8192 && i <= -4097)) {
            // 0x8000 goes to the arena state in mode 1 and to ArmyHandler otherwise. The handlers
            // for 0x8000, 0x8002, 0x8004, 0x8006, 0x8008 and 0x800D receive the payload bytes
            // rather than the open stream name.
            if (i == -32768) {
                if (GameConfig.getMode() == 1) {
                    ArenaState.onPacket8000(array);
                } else {
                    ArmyHandler.onPacket8000(array);
                }
            } else if (i == -32763) {
                ArmyHandler.onPacket8005(s);
            } else if (i == -32765) {
                ArenaState.onPacket8003(s);
            } else if (i == -32767) {
                // For 0x8001, the first byte is skipped and the next long is passed to NetSender
                // before LoginData reads the rest. All three read the same stream, so this order
                // must stay.
                BaseIO.readByte(s);
                NetSender.onPacket8001(BaseIO.readLong(s));
                LoginData.onPacket8001(s);
            } else if (i == -32766) {
                ArmyHandler.onPacket8002(array);
            } else if (i == -32764) {
                ArmyHandler.onPacket8004(array);
            } else if (i == -32762) {
                if (GameConfig.getMode() == 1) {
                    ArenaState.onPacket8006(array);
                } else {
                    ArmyHandler.onPacket8006(array);
                }
            } else if (i == -32760) {
                ArmyHelper.onPacket8008(array);
            } else if (i == -32758) {
                // 0x800A reads two bytes: the first chooses the target and the second is passed
                // along. A first byte of 0 goes to CountryData unless the second byte is 1, in
                // which case nothing more is read. Any other first byte goes to the arena at
                // status 71 in mode 1, and to PanelDraw otherwise.
                final byte byte5 = BaseIO.readByte(s);
                final byte byte6 = BaseIO.readByte(s);
                if (byte5 == 0) {
                    if (byte6 != 1) {
                        CountryData.onPacket800A(s);
                    }
                } else if (GameConfig.getMode() == 1 && PageMain.getStatus() == 71) {
                    ArenaState.onPacket800A(s, byte6);
                } else {
                    PanelDraw.onPacket800A(s, (int) byte6);
                }
            } else if (i == -32757) {
                // 0x800B goes to PanelDraw at any status other than 4 and 71. At those two
                // statuses it goes to the arena in mode 1 and to ArmyHandler otherwise.
                if (PageMain.getStatus() != 4 && PageMain.getStatus() != 71) {
                    PanelDraw.onPacket800B(s);
                } else if (GameConfig.getMode() == 1) {
                    ArenaState.onPacket800B(s);
                } else {
                    ArmyHandler.onPacket800B(s);
                }
            } else if (i == -32755) {
                ArmyHelper.onPacket800D(array);
            } else if (i == -32752) {
                ArmyHelper.onPacket8010(s);
            } else if (i == -32750) {
                ArmyHelper.onPacket8012(s);
            } else if (i == -32748) {
                ArmyHandler.onPacket8014(s);
            } else if (i == -32746) {
                ArmyHandler.onPacket8016(s);
            } else if (i == -32736) {
                PlayerData3.onPacket8020(s);
            } else if (i == -32508) {
                // The army view is refreshed after the badge data is applied, and only when that
                // view is shown.
                BadgeData.onPacket8104(s);
                if (ArmyHandler.isShown()) {
                    ArmyHandler.refresh();
                }
            } else if (i == -32512) {
                ArmyPage.getStationId(s);
            } else if (i == -32510) {
                ArmyPage.onPacket8102(s);
            } else if (i == -32509) {
                CityTask.onPacket8103(s);
            } else if (i == -32496) {
                // 0x8110 always resets the live counter and flushes the live time, even when the
                // body below is skipped because of the status or the flag.
                PageMain.resetLiveCount();
                PageMain.flushLiveTime();
                // state sync, applied only past status 4 and when the flag byte is 1
                if (PageMain.getStatus() > 4) {
                    // Each reader consumes its own part of the body in turn. Adding, removing or
                    // reordering any call here shifts every later field, so this sequence must
                    // match the sender's layout exactly.
                    final byte byte10 = BaseIO.readByte(s);
                    if (byte10 == 1) {
                        PlayerData3.readSync(s);
                        CountryData.readSync(s);
                        BattleStats.readSync(s);
                        GameLayout.readSync(s, 0, false);
                        AchieveTaskPage.getter(s);
                        FiefData.readSync(s);
                        FiefData.readSyncExtra(s);
                        final String utf = BaseIO.readUTF(s);
                        ArmyHelper.setSyncText(utf);
                        // This boolean selects which ItemFlags readers consume the next block:
                        // loadTables alone when true, or loadFlags followed by loadStates when
                        // false.
                        if (BaseIO.readBoolean(s)) {
                            ItemFlags.loadTables(s);
                        } else {
                            ItemFlags.loadFlags(s);
                            ItemFlags.loadStates(s);
                        }
                        CityData.setSyncFlag(BaseIO.readBoolean(s));
                        PageMain.setCurTime(BaseIO.readLong(s));
                        AchieveTaskPage.setActive(BaseIO.readBoolean(s));
                        PlayerData2.setSyncFlag(BaseIO.readBoolean(s));
                        PlayerData2.setSyncByte(BaseIO.readByte(s));
                        PlayerData2.setSyncText(BaseIO.readUTF(s));
                        DeviceInfo.setSyncByte(BaseIO.readByte(s));
                        DeviceInfo.setSyncFirstShort(BaseIO.readShort(s));
                        DeviceInfo.setSyncSecondShort(BaseIO.readShort(s));
                        GameLayout.readSyncTail(s);
                        GeneralCultivate.setSyncByte(BaseIO.readByte(s));
                        // The byte is widened to a short for setSyncShort, so a negative byte
                        // stays negative; for example, 0xFF arrives as -1.
                        ArenaManagePage.setSyncShort((short) BaseIO.readByte(s));
                        GameExtras.readSync(s);

                        // Only the exact value 1 sets the flag, and any other byte clears it.
                        GameHdPage.hasExtraPanel = BaseIO.readByte(s) == 1;

                        PlayerData.readSync(s);
                        // This timestamp uses local time and is taken only after the whole body
                        // has been read.
                        GameHdPage.challengeSyncTime = BaseUtil.getCurTime();
                    }
                }
            } else if (i == -32494) {
                BattleStats.onPacket8112(s);
            } else if (i == -32493) {
                BattleStats.onPacket8113();
            } else if (i == -32442) {
                ItemText.onPacket8146(s);
            } else if (i == -32368) {
                ArmyHelper.onPacket8190(s);
            } else if (i == -32366) {
                ArmyHelper.onPacket8192(s);
            } else if (i == -32448) {
                CityTask.onPacket8140(s);
            } else if (i == -32446) {
                CityTask.onPacket8142(s);
            } else if (i == -32444) {
                CityTask.onPacket8144(s);
            } else if (i == -32437) {
                PanelDraw.onPacket814B(s);
            } else if (i == -32435) {
                PanelDraw.onPacket814D(s);
            } else if (i == -32440) {
                CityTask.onPacket8148(s);
            } else if (i == -32400) {
                BoardPage.onPacket8170(s);
            } else if (i == -32398) {
                BoardPage.onPacket8172(s);
            } else if (i == -32396) {
                BoardPage.onPacket8174(s);
            } else if (i == -32394) {
                BoardPage.onPacket8176(s);
            } else if (i == -32393) {
                BoardPage.onPacket8177(s);
            } else if (i == -32241) {
                ArmyPage.loadBuildState(s);
            } else if (i == -32254) {
                // 0x8202 and 0x8204 share onUseResult. Further down, 0x8208, 0x820B and 0x8240
                // share handleUseResult, so a change to either handler affects every type routed
                // to it.
                ArmyPage.onUseResult(s);
            } else if (i == -32252) {
                ArmyPage.onUseResult(s);
            } else if (i == -32250) {
                ArmyPage.onAddBuildQueue(s);
            } else if (i == -32240) {
                ArmyPage.loadItemList(s);
            } else if (i == -32256) {
                ArmyPage.onPacket8200(s);
            } else if (i == -32255) {
                ArmyPage.readFiefUpdates(s);
            } else if (i == -32248) {
                ArmyPage.handleUseResult(s);
            } else if (i == -32245) {
                ArmyPage.handleUseResult(s);
            } else if (i == -32243) {
                ArmyPage.onDemolishResult(s);
            } else if (i == -32195) {
                // readResultMessage also serves 0x8248 and 0x8242. onPacket823F also serves 0x8244
                // (-32188 + 65536 = 33348 = 0x8244).
                ArmyPage.readResultMessage(s);
            } else if (i == -32184) {
                ArmyPage.readResultMessage(s);
            } else if (i == -32193) {
                ArmyPage.onPacket823F(s);
            } else if (i == -32192) {
                ArmyPage.handleUseResult(s);
            } else if (i == -32190) {
                ArmyPage.readResultMessage(s);
            } else if (i == -32188) {
                ArmyPage.onPacket823F(s);
            } else if (i == -32213) {
                // readTroopReply serves both 0x822B here and 0x8236 further down.
                ArmyPage.readTroopReply(s);
            } else if (i == -32212) {
                ArmyPage.readGarrison(s);
            } else if (i == -32238) {
                ArmyPage.readFiefMove(s);
            } else if (i == -32237) {
                ArmyPage.onPacket8213(s);
            } else if (i == -32211) {
                ArmyPage.loadEntry(s);
            } else if (i == -32209) {
                ArmyPage.handleActionResult(s);
            } else if (i == -32208) {
                ArmyPage.onDispatchResult(s);
            } else if (i == -32207) {
                ArmyPage.onPacket8231(s);
            } else if (i == -32206) {
                ArmyPage.onReturnResult(s);
            } else if (i == -32186) {
                ArmyPage.restoreEntry(s);
            } else if (i == -32182) {
                FiefData.onPacket824A(s);
            } else if (i == -32181) {
                FiefData.onPacket824B(s);
            } else if (i == -32229) {
                GeneralExtend.onPacket821B(s);
            } else if (i == -32216) {
                GeneralExtend.onPacket8228(s);
            } else if (i == -32236) {
                GeneralExtend.onPacket8214(s);
            } else if (i == -32235) {
                // For 0x8215, a second byte is read only when the first byte is 0. Only the values
                // 0 and 1 of that second byte reach BuildData; any other value leaves the rest of
                // the payload unread.
                byte b = BaseIO.readByte(s);
                if (b == 0) {
                    b = BaseIO.readByte(s);
                    if (b == 0 || b == 1) {
                        BuildData.onPacket8215(b, s);
                    }
                }
            } else if (i == -32416) {
                CityTask.onPacket8160(s);
            } else if (i == -32222) {
                GeneralExtend.onPacket8222(s);
            } else if (i == -32220) {
                GeneralExtend.onPacket8224(s);
            } else if (i == -32180) {
                GeneralExtend.onPacket824C(s);
            } else if (i == -32227) {
                GeneralExtend.onPacket821D(s);
            } else if (i == -32225) {
                GeneralExtend.onPacket821F(s);
            } else if (i == -32224) {
                GeneralExtend.onPacket8220(s);
            } else if (i == -32234) {
                GeneralExtend.onPacket8216(s);
            } else if (i == -32232) {
                GeneralExtend.onPacket8218(s);
            } else if (i == -32218) {
                GeneralExtend.onPacket8226(s);
            } else if (i == -32221) {
                GeneralExtend.onPacket8223(s);
            } else if (i == -32219) {
                GeneralExtend.onPacket8225(s);
            } else if (i == -32174) {
                GeneralExtend.onPacket8252(s);
            } else if (i == -32176) {
                GeneralExtend.onPacket8250(s);
            } else if (i == -32172) {
                GeneralExtend.onPacket8254(s);
            } else if (i == -7553) {
                TextLookup.onPacketE27F(s);
            } else if (i == -7552) {
                TextLookup.onPacketE280(s);
            } else if (i == -7551) {
                TextLookup.onPacketE281(s);
            } else if (i == -32160) {
                GeneralExtend.onPacket8260(s);
            } else if (i == -32158) {
                GeneralExtend.onPacket8262(s);
            } else if (i == -32142) {
                GeneralExtend.onPacket8272(s);
            } else if (i == -32140) {
                GeneralExtend.onPacket8274(s);
            } else if (i == -32136) {
                GeneralExtend.onPacket8278(s);
            } else if (i == -32139) {
                GeneralCultivate.onPacket8275(s);
            } else if (i == -32128) {
                BuildData.onPacket8280(s);
            } else if (i == -32138) {
                GeneralExtend.onPacket8276(s);
            } else if (i == -32144) {
                GeneralExtend.onPacket8270(s);
            } else if (i == -32214) {
                GeneralExtend.onPacket822A(s);
            } else if (i == -32204) {
                ArmyPage.onHealResult(s);
            } else if (i == -32197) {
                ArmyPage.onAbandonResult(s);
            } else if (i == -32202) {
                ArmyPage.readTroopReply(s);
            } else if (i == -32200) {
                ArmyPage.onReleaseResult(s);
            } else if (i == -32205) {
                ArmyPage.onPersuadeResult(s);
            } else if (i == -32203) {
                ArmyPage.autoGet(s);
            } else if (i == -32215) {
                CardGroupUtil.onPacket8229(s);
            } else if (i == -31989) {
                ArmyFlags.onPacket830B(s);
            } else if (i == -31987) {
                ArmyFlags.onPacket830D(s);
            } else if (i == -31973) {
                ArmyFlags.onPacket831B(s);
            } else if (i == -32480) {
                // For 0x8120, a first byte of 0 goes to PlayerData3 and any other value goes to
                // ArenaPage.
                byte b = BaseIO.readByte(s);
                if (b == 0) {
                    PlayerData3.onPacket8120(s);
                } else {
                    ArenaPage.onPacket8120(s);
                }
            } else if (i == -31985) {
                ArenaPage.onPacket830F(s);
            } else if (i == -32000) {
                // For 0x8300, 0 goes to ArmyFlags and 1 goes to CardGroupUtil. Any other value
                // reads nothing further.
                byte b = BaseIO.readByte(s);
                if (b == 0) {
                    ArmyFlags.onPacket8300(s);
                } else if (b == 1) {
                    CardGroupUtil.onPacket8300(s);
                }
            } else if (i == -31996) {
                ArmyFlags.onPacket8304(s);
            } else if (i == -31994) {
                ArmyFlags.onPacket8306(s);
            } else if (i == -31995) {
                ArmyFlags.onPacket8305(s);
            } else if (i == -31992) {
                ArmyFlags.onPacket8308(s);
            } else if (i == -31984) {
                // 0x8310 uses the same split as 0x8300, except that 0 goes to ArenaPage.
                byte b = BaseIO.readByte(s);
                if (b == 0) {
                    ArenaPage.onPacket8310(s);
                } else if (b == 1) {
                    CardGroupUtil.onPacket8310(s);
                }
            } else if (i == -31998) {
                ArmyFlags.onPacket8302(s);
            } else if (i == -32476) {
                ArenaPage.onPacket8124(s);
            } else if (i == -32474) {
                ArenaPage.onPacket8126(s);
            } else if (i == -32478) {
                ArenaPage.onPacket8122(s);
            } else if (i == -31744) {
                ArenaPage.onPacket8400(s);
            } else if (i == -31978) {
                ArmyFlags.onPacket8316(s);
            } else if (i == -31976) {
                ArmyFlags.onPacket8318(s);
            } else if (i == -31982) {
                ArmyFlags.onPacket8312(s);
            } else if (i == -31980) {
                ArmyFlags.onPacket8314(s);
            } else if (i == -31968) {
                ArmyFlags.onPacket8320(s);
            } else if (i == -31966) {
                ArmyFlags.onPacket8322(s);
            } else if (i == -31964) {
                ArmyFlags.onPacket8324(s);
            } else if (i == -31962) {
                ArmyFlags.onPacket8326(s);
            } else if (i == -31957) {
                ArmyFlags.onPacket832B(s);
            } else if (i == -31955) {
                ArmyFlags.onPacket832D(s);
            } else if (i == -31952) {
                ArmyFlags.onPacket8330(s);
            } else if (i == -31950) {
                ArmyFlags.onPacket8332(s);
            } else if (i == -31948) {
                ArmyFlags.onPacket8334(s);
            } else if (i == -31936) {
                ArmyFlags.onPacket8340(s);
            } else if (i == -31930) {
                ArmyFlags.onPacket8346(s);
            } else if (i == -31934) {
                ArmyFlags.onPacket8342(s);
            } else if (i == -31932) {
                ArmyFlags.onPacket8344(s);
            } else if (i == -31424) {
                CardGroupUtil.onPacket8540(s);
            } else if (i == -28669) {
                CardGroupUtil.onPacket9003(s);
            } else if (i == -31422) {
                CardGroupUtil.onPacket8542(s);
            } else if (i == -31456) {
                CardGroupUtil.onPacket8520(s);
            } else if (i == -31454) {
                CardGroupUtil.onPacket8522(s);
            } else if (i == -31450) {
                CardGroupUtil.onPacket8526(s);
            } else if (i == -31448) {
                CardGroupUtil.onPacket8528(s);
            } else if (i == -31452) {
                CardGroupUtil.onPacket8524(s);
            } else if (i == -31408) {
                CardGroupUtil.onPacket8550(s);
            } else if (i == -31406) {
                CardGroupUtil.onPacket8552(s);
            } else if (i == -32000) {
                CardGroupUtil.onPacket8300(s);
            } else if (i == -31392) {
                CardGroupUtil.onPacket8560(s);
            } else if (i == -31984) {
                CardGroupUtil.onPacket8310(s);
            } else if (i == -31470) {
                CardGroupUtil.onPacket8512(s);
            } else if (i == -31390) {
                CardGroupUtil.onPacket8562(s);
            } else if (i == -31472) {
                CardGroupUtil.onPacket8510(s);
            } else if (i == -31443) {
                CardGroupUtil.onPacket852D(s);
            } else if (i == -31445) {
                CardGroupUtil.onPacket852B(s);
            } else if (i == -31488) {
                CardGroupUtil.onPacket8500(s);
            } else if (i == -31486) {
                CardGroupUtil.onPacket8502(s);
            } else if (i == -31376) {
                CardGroupUtil.onPacket8570(s);
            } else if (i == -31374) {
                CardGroupUtil.onPacket8572(s);
            } else if (i == -31372) {
                CardGroupUtil.onPacket8574(s);
            } else if (i == -31370) {
                CardGroupUtil.onPacket8576(s);
            } else if (i == -31972) {
                CardGroupUtil.onPacket831C(s);
            } else if (i == -31946) {
                ArmyFlags.onPacket8336(s);
            } else if (i == -31947) {
                ArmyFlags.onPacket8335(s);
            } else if (i == -31232) {
                EventPage.onPacket8600(s);
            } else if (i == -32492) {
                GameLayout.onPacket8114(s);
            } else if (i == -32490) {
                GameLayout.onPacket8116(s);
            } else if (i == -32488) {
                GameLayout.onPacket8118(s);
            } else if (i == -32486) {
                GameLayout.onPacket811A(s);
            } else if (i == -32483) {
                // 0x811D here and 0x8916 further down reach the same GameLayout handler.
                GameLayout.onSharedPacket(s);
            } else if (i == -30710) {
                GameLayout.onPacket880A(s);
            } else if (i == -32481) {
                GameLayout.onPacket811F(s);
            } else if (i == -32464) {
                AchieveTaskPage.onEnter(s);
            } else if (i == -32462) {
                AchieveTaskPage.onResponse(s);
            } else if (i == -32460) {
                AchieveTaskPage.onGainAward(s);
            } else if (i == -32458) {
                AchieveTaskPage.onListResponse(s);
            } else if (i == -30976) {
                WorldEvents.onPacket8700(s);
            } else if (i == -30974) {
                BattleField.loadState(s);
            } else if (i == -30970) {
                BattleField.readBattleStart(s);
            } else if (i == -30972) {
                BattleField.readFlag(s);
            } else if (i == -31696) {
                PanelDraw.onPacket8430(s);
            } else if (i == -31694) {
                PanelDraw.onPacket8432(s);
            } else if (i == -31700) {
                PanelDraw.onPacket842C(s);
            } else if (i == -31708) {
                PanelDraw.onPacket8424(s);
            } else if (i == -31730) {
                PanelDraw.onPacket840E(s);
            } else if (i == -31742) {
                CommonView.onPacket8402(s);
            } else if (i == -31740) {
                PanelDraw.onPacket8404(s);
            } else if (i == -31732) {
                PanelDraw.onPacket840C(s);
            } else if (i == -31734) {
                PanelDraw.onPacket840A(s);
            } else if (i == -31736) {
                PanelDraw.onPacket8408(s);
            } else if (i == -31738) {
                // 0x8406 is routed by the current TaskPage.mode rather than by anything in the
                // payload. Modes other than 1 and 2 leave the payload unread.
                byte qt = TaskPage.mode;
                if (qt == 1) {
                    PanelDraw.onPacket8406(s);
                } else if (qt == 2) {
                    TaskPage.onPacket8406(s);
                }
            } else if (i == -31728) {
                PanelDraw.onPacket8410(s);
            } else if (i == -31722) {
                PanelDraw.onPacket8416(s);
            } else if (i == -31718) {
                PanelDraw.onPacket841A(s);
            } else if (i == -31726) {
                PanelDraw.onPacket8412(s);
            } else if (i == -31724) {
                PanelDraw.onPacket8414(s);
            } else if (i == -31716) {
                PanelDraw.onPacket841C(s);
            } else if (i == -31720) {
                PanelDraw.onPacket8418(s);
            } else if (i == -28670) {
                PanelDraw.onPacket9002(s);
            } else if (i == -28671) {
                PanelDraw.onPacket9001(s);
            } else if (i == -31712) {
                // For 0x8420, a leading byte of 0 selects the type-zero reader, and any other
                // value selects the general one.
                final byte byte10 = BaseIO.readByte(s);
                if (byte10 == 0) {
                    PanelDraw.onPacket8420TypeZero(s);
                } else {
                    PanelDraw.onPacket8420TypeOther(s);
                }
            } else if (i == -31710) {
                PanelDraw.onPacket8422(s);
            } else if (i == -31706) {
                // 0x8426 goes to the arena only in mode 1 at status 71, and to PanelDraw
                // otherwise.
                if (GameConfig.getMode() == 1 && PageMain.getStatus() == 71) {
                    ArenaState.onPacket8426(s);
                } else {
                    PanelDraw.onPacket8426(s);
                }
            } else if (i == -31702) {
                PanelDraw.onPacket842A(s);
            } else if (i == -31704) {
                PanelDraw.onPacket8428(s);
            } else if (i == -31686) {
                PanelDraw.onPacket843A(s);
            } else if (i == -31690) {
                PanelDraw.onPacket8436(s);
            } else if (i == -31688) {
                PanelDraw.onPacket8438(s);
            } else if (i == -31692) {
                PanelDraw.onPacket8434(s);
            } else if (i == -31684) {
                PanelDraw.onPacket843C(s);
            } else if (i == -31682) {
                PanelDraw.onPacket843E(s);
            } else if (i == -31681) {
                PanelDraw.onPacket843F(s);
            } else if (i == -31662) {
                PanelDraw.onPacket8452(s);
            } else if (i == -31660) {
                PanelDraw.onPacket8454(s);
            } else if (i == -31659) {
                PanelDraw.onPacket8455(s);
            } else if (i == -31658) {
                PanelDraw.onPacket8456(s);
            } else if (i == -31698) {
                PanelDraw.onPacket842E(s);
            } else if (i == -31680) {
                PanelDraw.onPacket8440(s);
            } else if (i == -31678) {
                PanelDraw.onPacket8442(s);
            } else if (i == -31674) {
                PanelDraw.onPacket8446(s);
            } else if (i == -31672) {
                PanelDraw.onPacket8448(s);
            } else if (i == -31669) {
                PanelDraw.onPacket844B(s);
            } else if (i == -31667) {
                PanelDraw.onPacket844D(s);
            } else if (i == -31665) {
                PanelDraw.onPacket844F(s);
            } else if (i == -31664) {
                PanelDraw.onPacket8450(s);
            } else if (i == -31697) {
                PanelDraw.onPacket842F(s);
            } else if (i == -31699) {
                PanelDraw.onPacket842D(s);
            } else if (i == -32432) {
                CountryScreen.onPacket8150(s);
            } else if (i == -32430) {
                CountryScreen.onPacket8152(s);
            } else if (i == -30720) {
                ArenaPage.onPacket8800(s);
            } else if (i == -30718) {
                ArenaPage.onPacket8802(s);
            } else if (i == -30716) {
                ArenaPage.onPacket8804(s);
            } else if (i == -30714) {
                ArenaPage.onPacket8806(s);
            } else if (i == -30712) {
                ArenaPage.onPacket8808(s);
            } else if (i == -30707) {
                ArenaPage.onPacket880D(s);
            } else if (i == -32511) {
                UnitSlots.onPacket8101(s);
            } else if (i == -30464) {
                ProfilePage.onPacket8900(s);
            } else if (i == -30460) {
                ProfilePage.onPacket8904(s);
            } else if (i == -30456) {
                ProfilePage.onPacket8908(s);
            } else if (i == -30458) {
                ProfilePage.onPacket8906(s);
            } else if (i == -30462) {
                ProfilePage.onPacket8902(s);
            } else if (i == -30454) {
                ProfilePage.onPacket890A(s);
            } else if (i == -30452) {
                ProfilePage.onPacket890C(s);
            } else if (i == -30442) {
                // -30442 + 65536 = 35094 = 0x8916, which shares its handler with 0x811D.
                GameLayout.onSharedPacket(s);
            } else if (i == -30440) {
                ProfilePage.onPacket8918(s);
            } else if (i == -30450) {
                ProfilePage.onPacket890E(s);
            } else if (i == -30448) {
                ProfilePage.onPacket8910(s);
            } else if (i == -30444) {
                ProfilePage.onPacket8914(s);
            } else if (i == -30446) {
                ProfilePage.onPacket8912(s);
            } else if (i == -32384) {
                GrowthPage.onPacket8180(s);
            } else if (i == -32382) {
                GrowthPage.onPacket8182(s);
            } else if (i == -32380) {
                GrowthPage.onPacket8184(s);
            } else if (i == -32378) {
                GrowthPage.onPacket8186(s);
            } else if (i == -32376) {
                GrowthPage.onPacket8188(s);
            } else if (i == -32374) {
                GrowthPage.onPacket818A(s);
            } else if (i == -32373) {
                GrowthPage.onPacket818B(s);
            } else if (i == -32744) {
                ScreenLayout.onPacket8018(s);
            } else if (i == -30432) {
                DialogBox.onPacket8920(s);
            } else if (i == -30430) {
                DialogBox.onPacket8922(s);
            } else if (i == -30428) {
                DialogBox.onPacket8924(s);
            } else if (i == -30426) {
                DialogBox.onPacket8926(s);
            } else if (i == -30424) {
                DialogBox.onPacket8928(s);
            } else if (i == -30416) {
                DeviceInfo.onPacket8930(s);
            } else if (i == -30414) {
                DeviceInfo.onPacket8932(s);
            } else if (i == -30412) {
                DeviceInfo.onPacket8934(s);
            } else if (i == -30410) {
                DeviceInfo.onPacket8936(s);
            } else if (i == -30408) {
                DeviceInfo.onPacket8938(s);
            } else if (i == -30406) {
                DeviceInfo.onPacket893A(s);
            } else if (i == -30405) {
                DeviceInfo.onPacket893B(s);
            } else if (i == -30404) {
                DeviceInfo.onPacket893C(s);
            } else if (i == -30403) {
                DeviceInfo.onPacket893D(s);
            } else if (i == -30402) {
                DeviceInfo.onPacket893E(s);
            } else if (i == -30400) {
                PopupPage.onPacket8940(s);
            } else if (i == -30384) {
                ReqPage.onPacket8950(s);
            } else if (i == -30382) {
                PlayerInfoPage.onPacket8952(s);
            } else if (i == -32734) {
                GuidePage.onPacket8022(s);
            } else if (i == -32761) {
                ArenaState.onPacket8007(s);
            } else if (i == -8192) {
                // no handler for this packet type
            } else if (i == -8191) {
                ExtraHandler.onPacketE001(s);
            } else if (i == -8190) {
                ExtraHandler.onPacketE002(s);
            } else if (i == -8189) {
                ExtraHandler.onPacketE003(s);
            } else if (i == -8188) {
                ExtraHandler.onPacketE004(s);
            } else if (i == -8187) {
                ExtraHandler.onPacketE005(s);
            } else if (i == -8185) {
                ExtraHandler.onPacketE007(s);
            } else if (i == -8184) {
                ExtraHandler.onPacketE008(s);
            } else if (i == -8183) {
                ExtraHandler.onPacketE009(s);
            } else if (i == -8182) {
                ExtraHandler.onPacketE00A(s);
            } else if (i == -8181) {
                ExtraHandler.onPacketE00B(s);
            } else if (i == -8180) {
                ExtraHandler.onPacketE00C(s);
            } else if (i == -8176) {
                ExtraRecords.onPacketE010(s);
            } else if (i == -8174) {
                ExtraRecords.onPacketE012(s);
            } else if (i == -8172) {
                ExtraRecords.onPacketE014(s);
            } else if (i == -8170) {
                ExtraRecords.onPacketE016(s);
            } else if (i == -8168) {
                ExtraRecords.onPacketE018(s);
            } else if (i == -32732) {
                ArmyHandler.onPacket8024(s);
            } else if (i == -7672) {
                // 0xE208 goes to the channel-specific handler for two prefix pairs: channel
                // "appstore" with sub-channel "gamebox", or channel "gamebox" with sub-channel
                // "inhouse". Every other combination goes to the default handler. The && operator
                // binds tighter than ||, so each pair is tested as a unit.
                if (ChannelInfo.getChannel().startsWith("appstore") && ChannelInfo.getSubChannel().startsWith("gamebox")
                        || ChannelInfo.getChannel().startsWith("gamebox") && ChannelInfo.getSubChannel().startsWith("inhouse")) {
                    ChannelSpecificHandler.onPacketE208(s);
                } else {
                    DefaultChannelHandler.onPacketE208(s);
                }
            } else if (i == -32731) {
                ArenaState.onPacket8025(s);
            } else if (i == -7680) {
                HdRecords.onPacketE200(s);
            } else if (i == -7676) {
                HdRecords.onPacketE204(s);
            } else if (i == -7678) {
                HdRecords.onPacketE202(s);
            } else if (i == -7674) {
                HdRecords.onPacketE206(s);
            } else if (i == -7648) {
                HdStore.onPacketE220(s);
            } else if (i == -7647) {
                HdStore.onPacketE221(s);
            } else if (i == -7646) {
                HdStore.onPacketE222(s);
            } else if (i == -7645) {
                HdStore.onPacketE223(s);
            } else if (i == -7644) {
                HdStore.onPacketE224(s);
            } else if (i == -7632) {
                GameLayout.onPacketE230(s);
            } else if (i == -7630) {
                GameLayout.onPacketE232(s);
            } else if (i == -7626) {
                GameLayout.onPacketE236(s);
            } else if (i == -7600) {
                ArmyPage.onEmployList(s);
            } else if (i == -7584) {
                ArenaManagePage.onPacketE260(s);
            } else if (i == -7580) {
                ArenaManagePage.onPacketE264(s);
            } else if (i == -7576) {
                ArenaManagePage.onPacketE268(s);
            } else if (i == -7582) {
                ArenaManagePage.onPacketE262(s);
            } else if (i == -7578) {
                ArenaManagePage.onPacketE266(s);
            } else if (i == -7574) {
                ArenaManagePage.onPacketE26A(s);
            } else if (i == -7572) {
                ArenaManagePage.onPacketE26C(s);
            } else if (i == -7570) {
                ArenaManagePage.onPacketE26E(s);
            } else if (i == -7568) {
                ArenaManagePage.onPacketE270(s);
            } else if (i == -7566) {
                ExtraNotice.onPacketE272(s);
            } else if (i == -7565) {
                ShopPage.onPacketE273(s);
            } else if (i == -7564) {
                ShopPage.onPacketE274(s);
            } else if (i == -7563) {
                ShopPage.onPacketE275(s);
            } else if (i == -7562) {
                ShopPage.onPacketE276(s);
            } else if (i == -7561) {
                ShopPage.onPacketE277(s);
            } else if (i == -7559) {
                FriendPage.onPacketE279(s);
            } else if (i == -7560) {
                FriendPage.onPacketE278(s);
            } else if (i == -7558) {
                DetailPage.onPacketE27A(s);
            } else if (i == -7557) {
                DetailPage.onPacketE27B(s);
            } else if (i == -7556) {
                DetailPage.onPacketE27C(s);
            } else if (i == -7555) {
                DetailPage.onPacketE27D(s);
            } else if (i == -7554) {
                DetailPage.onPacketE27E(s);
            } else if (i == -7406) {
                DetailPage.onPacketE312(s);
            } else if (i == -7404) {
                BattleStats.onPacketE314(s);
            } else if (i == -7405) {
                BattleStats.onPacketE313(s);
            } else if (i == -7550) {
                PanelDraw.onPacketE282(s);
            } else if (i == -7548) {
                GameExtras.onPacketE284(s);
            } else if (i == -7547) {
                HdStore.onPacketE285(s);
            } else if (i == -7546) {
                HdStore.onPacketE286(s);
            } else if (i == -7545) {
                BattleStats.onPacketE287(s);
            } else if (i == -7544) {
                FeaturePage.onPacketE288(s);
            } else if (i == -7543) {
                MailSet.readMailSet(s);
            } else if (i == -7424) {
                ModuleState.onPacketE300(s);
            } else if (i == -7423) {
                ModuleState.onPacketE301(s);
            } else if (i == -7422) {
                ModuleState.onPacketE302(s);
            } else if (i == -7421) {
                ModuleState.onPacketE303(s);
            } else if (i == -7420) {
                ModuleState.onPacketE304(s);
            } else if (i == -7419) {
                ModuleState.onPacketE305(s);
            } else if (i == -7418) {
                ModuleState.onPacketE306(s);
            } else if (i == -7392) {
                ModuleList.onPacketE320(s);
            } else if (i == -7391) {
                ModuleList.onPacketE321(s);
            } else if (i == -7390) {
                ModuleList.onPacketE322(s);
            } else if (i == -7389) {
                ModuleList.onPacketE323(s);
            } else if (i == -7388) {
                ModuleList.onPacketE324(s);
            } else if (i == -7387) {
                ModuleList.onPacketE325(s);
            } else if (i == -7386) {
                ModuleList.onPacketE326(s);
            } else if (i == -7360) {
                ModuleState.onPacketE340(s);
            } else if (i == -7359) {
                ModuleState.onPacketE341(s);
            } else if (i == -7358) {
                ModuleState.onPacketE342(s);
            } else if (i == -7357) {
                ModuleState.onPacketE343(s);
            } else if (i == -7328) {
                ModuleRecord.onPacketE360(s);
            } else if (i == -7327) {
                ModuleRecord.onPacketE361(s);
            } else if (i == -7326) {
                ModuleRecord.onPacketE362(s);
            } else if (i == -7325) {
                // no handler for this packet type
            } else if (i == -7344) {
                CampPage.onPacketE350(s);
            } else if (i == -7343) {
                CampPage.onPacketE351(s);
            } else if (i == -7322) {
                ModuleDetail.onPacketE366(s);
            } else if (i == -7320) {
                ModuleDetail.onPacketE368(s);
            } else if (i == -7321) {
                ModuleDetail.onPacketE367(s);
            } else if (i == -7407) {
                ModuleState.onPacketE311(s);
            } else if (i == -7417) {
                ModuleState.onPacketE307(s);
            } else if (i == -7416) {
                ModuleState.onPacketE308(s);
            } else if (i == -7542) {
                HdStore.onPacketE28A(s);
            } else if (i == -7541) {
                // no handler for this packet type
            } else if (i == -7168) {
                PluginHandler.onPacketE400(s);
            } else if (i == -7167) {
                AddonHandler.onPacketE401(s);
            } else if (i == -7166) {
                AddonHandler.onPacketE402(s);
            } else if (i == -7165) {
                AddonHandler.onPacketE403(s);
            } else if (i == -7164) {
                AddonHandler.onPacketE404(s);
            } else if (i == -7163) {
                PluginHandler.onPacketE405(s);
            } else if (i == -7162) {
                PluginHandler.onPacketE406(s);
            } else if (i == -7161) {
                PluginHandler.onPacketE407(s);
            } else if (i == -7160) {
                PluginHandler.onPacketE408(s);
            } else if (i == -7159) {
                AddonHandler.onPacketE409(s);
            } else if (i == -7376) {
                CampPage.onPacketE330(s);
            } else if (i == -7375) {
                CampPage.onPacketE331(s);
            } else if (i == -7374) {
                CampPage.onPacketE332(s);
            } else {
                // Types in these ranges that match no branch are logged with their code, and the
                // payload is otherwise ignored.
                BaseUtil.println("\u672a\u77e5\u54cd\u5e94\u6570\u636e\u5305\uff1apType=" + i);
            }
        } else if ((i >= -24576 && i <= -20481)) {
            // This range is 0xA000–0xAFFF as unsigned values. For example, -24304 + 65536 = 41232
            // = 0xA110, which matches onPacketA110.
            if (i == -24304) {
                PanelRecords.onPacketA110(s);
            } else if (i == -24279) {
                PanelRecords.onPacketA129(s);
            } else if (i == -24272) {
                PanelEntries.onPacketA130(s);
            } else if (i == -24271) {
                PanelEntries.onPacketA131(s);
            } else if (i == -24252) {
                PanelEntries.onPacketA144(s);
            } else if (i == -24245) {
                HdNotices.onPacketA14B(s);
            } else if (i == -24270) {
                HdNotices.onPacketA132(s);
            } else if (i == -24224) {
                HdCatalog.onPacketA160(s);
            } else if (i == -24222) {
                HdCatalog.onPacketA162(s);
            } else if (i == -24192) {
                HdNotices.onPacketA180(s);
            } else if (i == -24190) {
                HdNotices.onPacketA182(s);
            } else if (i == -24189) {
                HdNotices.onPacketA183(s);
            } else if (i == -24186) {
                HdNotices.onPacketA186(s);
            } else if (i == -24188) {
                HdNotices.onPacketA184(s);
            } else if (i == -24185) {
                HdNotices.onPacketA187(s);
            } else if (i == -24191) {
                GrowthPage.onPacketA181(s);
            } else if (i == -23982) {
                PanelRecords.onPacketA252(s);
            } else if (i == -23951) {
                PanelRecords.onPacketA271(s);
            } else if (i == -23949) {
                PanelRecords.onPacketA273(s);
            } else if (i == -22208) {
                ViewRecords.onPacketA940(s);
            } else if (i == -22207) {
                ViewRecords.onPacketA941(s);
            } else {
                BaseUtil.println("\u672a\u77e5\u54cd\u5e94\u6570\u636e\u5305\uff1apType=" + i);
            }
        } else {
            // Types outside all three ranges are only logged, but the stream opened above is still
            // closed below.
            BaseUtil.println("\u672a\u77e5\u54cd\u5e94\u6570\u636e\u5305\uff1apType=" + i);
        }
        // This close pairs with the openDis above. The status codes that returned early never
        // opened a stream.
        BaseIO.closeDis(s);
        // Every type that reaches the dispatch returns false, whether it was known or unknown. The
        // true return is reserved for the status codes handled at the top.
        return false;
    }

    /**
     * Searches slotKeys linearly and returns the first matching index, or -1. Passing -1 returns
     * the first free slot, because free keys hold -1. slotKeys must already exist.
     */
    public static int indexOfKey(final long n) {
        for (int i = 0; i < PacketHandler.slotKeys.length; ++i) {
            if (PacketHandler.slotKeys[i] == n) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Updates the int of an existing key, or claims the first free slot (a key below zero) for a
     * new key. When all 30 slots are in use, the value is dropped without notice. The new slot's
     * id and byte keep whatever values they held before.
     */
    public static void putValue(final long n, final int n2) {
        int indexOfKey;
        if ((indexOfKey = indexOfKey(n)) < 0) {
            for (int i = 0; i < PacketHandler.slotKeys.length; ++i) {
                if (PacketHandler.slotKeys[i] < 0L) {
                    PacketHandler.slotKeys[i] = n;
                    PacketHandler.slotInts[i] = n2;
                    break;
                }
            }
        } else {
            PacketHandler.slotInts[indexOfKey] = n2;
        }
    }

    /**
     * Follows the same insertion rule as putValue but writes slotBytes, truncating n2 to a byte.
     * For example, 300 is stored as 44, because 300 - 256 = 44.
     */
    public static void putByte(final long n, final int n2) {
        int indexOfKey;
        if ((indexOfKey = indexOfKey(n)) < 0) {
            for (int i = 0; i < PacketHandler.slotKeys.length; ++i) {
                if (PacketHandler.slotKeys[i] < 0L) {
                    PacketHandler.slotKeys[i] = n;
                    PacketHandler.slotBytes[i] = (byte) n2;
                    break;
                }
            }
        } else {
            PacketHandler.slotBytes[indexOfKey] = (byte) n2;
        }
    }

    /**
     * Returns the type byte of the record with code n, or -1. A stored type of -1 therefore looks
     * the same as a missing code.
     */
    public static byte getByteByCode(final short n) {
        final int indexOfShortCode = indexOfShortCode(n);
        if (indexOfShortCode >= 0) {
            return PacketHandler.types[indexOfShortCode];
        }
        return -1;
    }

    /**
     * Matches by id, not by key. The first slot whose id equals n has its key, id, byte and int
     * all reset to -1, which makes it free for putValue and putByte. Does nothing when loadEntries
     * has not run.
     */
    public static void removeKey(final long n) {
        if (PacketHandler.slotIds != null) {
            for (int i = 0; i < PacketHandler.slotIds.length; ++i) {
                if (PacketHandler.slotIds[i] == n) {
                    final long[] slotKeys = PacketHandler.slotKeys;
                    final int n2 = i;
                    // The local variables only alias the arrays and the index. The net effect is
                    // four writes of -1 to slot i.
                    PacketHandler.slotIds[i] = -1L;
                    slotKeys[n2] = -1L;
                    final byte[] slotBytes = PacketHandler.slotBytes;
                    final int n3 = i;
                    final int[] slotInts = PacketHandler.slotInts;
                    final int n4 = i;
                    final byte[] array = slotBytes;
                    final int n5 = n3;
                    final byte n6 = -1;
                    slotInts[n4] = -1;
                    array[n5] = n6;
                    break;
                }
            }
        }
    }

    /**
     * Returns the first index in codes that matches n. Returns -1 when there is no match or before
     * loadStringTable has run.
     */
    public static int indexOfShortCode(final short n) {
        if (PacketHandler.codes != null) {
            for (int i = 0; i < PacketHandler.codes.length; ++i) {
                if (PacketHandler.codes[i] == n) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Recreates the 30-slot table and marks every key free. It then reads a byte count of entries,
     * each made of a long key, a long id, a byte and an int.
     */
    public static void loadEntries(String nickname) {
        PacketHandler.slotKeys = new long[30];
        PacketHandler.slotIds = new long[30];
        PacketHandler.slotBytes = new byte[30];
        PacketHandler.slotInts = new int[30];
        for (int i = 0; i < PacketHandler.slotKeys.length; ++i) {
            PacketHandler.slotKeys[i] = -1L;
        }
        final byte byte1 = BaseIO.readByte(nickname);
        for (int j = 0; j < byte1; ++j) {
            final long key = BaseIO.readLong(nickname);
            final long id = BaseIO.readLong(nickname);
            final byte value = BaseIO.readByte(nickname);
            final int count = BaseIO.readInt(nickname);
            // Entries past the 30th are still read, so the stream stays aligned, but they are
            // dropped. A count byte above 127 reads as negative, and then no entries are read at
            // all.
            if (j < PacketHandler.slotKeys.length) {
                PacketHandler.slotKeys[j] = key;
                PacketHandler.slotIds[j] = id;
                PacketHandler.slotBytes[j] = value;
                PacketHandler.slotInts[j] = count;
            }
        }
    }

    /**
     * Returns the cache slot holding page id n, or -1. It can be called safely before the first
     * loadSlots call. Asking for -1 returns the first free slot.
     */
    public static int indexOfSlot(final long n) {
        if (PacketHandler.pageIds != null) {
            for (int i = 0; i < PacketHandler.pageIds.length; ++i) {
                if (PacketHandler.pageIds[i] == n) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A missing table is treated as empty, so -1 is returned before loadShortTable has run.
     */
    public static int indexOfCode(final short n) {
        final int n2 = (PacketHandler.codeTable == null) ? 0 : PacketHandler.codeTable.length;
        for (int i = 0; i < n2; ++i) {
            if (n == PacketHandler.codeTable[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Throws a NullPointerException that names the argument s when o is null.
     */
    public static void checkNotNull(final Object o, final String s) {
        if (o == null) {
            throw new NullPointerException("Argument '" + s + "' cannot be null");
        }
    }

    /**
     * Throws an IllegalArgumentException that names s2 whenever a.c.n0.n.a returns true for s.
     */
    public static void checkNotBlank(final String s, final String s2) {
        if (a.c.n0.n.a(s)) {
            throw new IllegalArgumentException("Argument '" + s2 + "' cannot be null or empty");
        }
    }

    /**
     * Checks three things in order: a null collection, then any null element, then emptiness. An
     * empty collection passes the element loop and fails on the emptiness check. A list holding x
     * and null fails on the element check.
     */
    public static <T> void checkNotEmpty(final Collection<T> collection, final String s) {
        checkNotNull(collection, s);
        for (final T item : collection) {
            if (item == null) {
                throw new NullPointerException("Container '" + s + "' cannot contain null values");
            }
        }
        if (collection.isEmpty()) {
            throw new IllegalArgumentException("Container '" + s + "' cannot be empty");
        }
    }

    /**
     * Reads an int count, then that many pairs of short code and int weight, replacing both
     * arrays.
     */
    public static void loadWeightTable(final String nickname) {
        final int int1 = BaseIO.readInt(nickname);
        PacketHandler.weightCodes = new short[int1];
        PacketHandler.weights = new int[int1];
        for (int i = 0; i < int1; ++i) {
            PacketHandler.weightCodes[i] = BaseIO.readShort(nickname);
            PacketHandler.weights[i] = BaseIO.readInt(nickname);
        }
    }

    /**
     * Returns the weight of the first matching code. Returns 0 when the code is absent or before
     * loadWeightTable has run, so a stored weight of 0 looks the same as a miss.
     */
    public static int lookupWeight(final short n) {
        final int n2 = (PacketHandler.weightCodes == null) ? 0 : PacketHandler.weightCodes.length;
        for (int i = 0; i < n2; ++i) {
            if (PacketHandler.weightCodes[i] == n) {
                return PacketHandler.weights[i];
            }
        }
        return 0;
    }

    /**
     * Splits s on '&' into pairs, then splits each pair on '='. A pair with two parts becomes a
     * URL-decoded key and value, and a pair with one part becomes a key with an empty value. A
     * pair with more parts, such as a=b=c, is skipped. A null s gives an empty Bundle, and a
     * repeated key keeps the last value because putString replaces.
     */
    @Deprecated
    public static Bundle parseQuery(final String s) {
        final Bundle bundle = new Bundle();
        if (s != null) {
            final String[] split = s.split("&");
            for (int length = split.length, i = 0; i < length; ++i) {
                final String[] split2 = split[i].split("=");
                try {
                    if (split2.length == 2) {
                        bundle.putString(URLDecoder.decode(split2[0], "UTF-8"), URLDecoder.decode(split2[1], "UTF-8"));
                    }
                    else {
                        if (split2.length != 1) {
                            continue;
                        }
                        bundle.putString(URLDecoder.decode(split2[0], "UTF-8"), "");
                    }
                }
                catch (UnsupportedEncodingException ex) {}
            }
        }
        return bundle;
    }

    public static JSONObject readJsonHeader(final InputStream inputStream) throws IOException {
        // The header must start with a 0 marker byte. Any other byte, or -1 at end of stream,
        // returns null after consuming only that one byte.
        if (inputStream.read() != 0) {
            return null;
        }
        int n = 0;
        // Exactly three length bytes follow the marker. If the stream ends during these reads, the
        // header is abandoned.
        for (int i = 0; i < 3; ++i) {
            final int read2 = inputStream.read();
            if (read2 == -1) {
                g.a(t.CACHE, d.g_3, "readHeader: stream.read returned -1 while reading header size");
                return null;
            }
            // Builds the length big-endian. For example, the bytes 0x00, 0x01, 0x02 give
            // (0<<16)+(1<<8)+2 = 258.
            n = (n << 8) + (read2 & 0xFF);
        }
        final byte[] array = new byte[n];
        int n2;
        // A read may return fewer bytes than requested, so the loop continues from offset j until
        // all n bytes have arrived. A return value below 1 is treated as a truncated header.
        for (int j = 0; j < n; j += n2) {
            n2 = inputStream.read(array, j, n - j);
            if (n2 < 1) {
                g.a(t.CACHE, d.g_3, "readHeader: stream.read stopped at " + j + " when expected " + n);
                return null;
            }
        }
        // The bytes are decoded with the platform default charset, which is the same charset
        // getBytes uses in writeJsonHeader.
        final String s = new String(array);
        final JSONTokener jsonTokener = new JSONTokener(s);
        try {
            final Object nextValue = jsonTokener.nextValue();
            // Only a JSONObject is returned. A top-level array, string or number gives null.
            if (!(nextValue instanceof JSONObject)) {
                g.a(t.CACHE, d.g_3, "readHeader: expected JSONObject, got " + nextValue.getClass().getCanonicalName());
                return null;
            }
            return (JSONObject)nextValue;
        }
        catch (JSONException ex) {
            // A JSON syntax error is rethrown as an IOException carrying the same message, so
            // callers handle a single exception type.
            throw new IOException(ex.getMessage());
        }
    }

    /**
     * Writes the header that readJsonHeader expects: the 0 marker, the body length as three bytes
     * with the most significant first, and then the body. A 258-byte body gets the length bytes
     * 0x00 0x01 0x02. Only the low 24 bits of the length are written, so the largest length the
     * pair can represent is 16,777,215 bytes.
     */
    public static void writeJsonHeader(final OutputStream outputStream, final JSONObject jsonObject) throws IOException {
        final byte[] bytes = jsonObject.toString().getBytes();
        outputStream.write(0);
        outputStream.write(bytes.length >> 16 & 0xFF);
        outputStream.write(bytes.length >> 8 & 0xFF);
        outputStream.write(bytes.length >> 0 & 0xFF);
        outputStream.write(bytes);
    }
}
