/*
 * Decodes server replies into the static game model and sends a few requests. Each read method
 * takes a stream name, stamps a time field with BaseUtil.getCurTime, and reads a result code byte
 * and usually a UTF message. On success it consumes the rest of the payload strictly in wire
 * order, passing nested blocks to the readers on ItemData, BattleState, BattleSkillPage,
 * BadgeData, ViewState and SpecialItemState. readGameTables fills GameConst's type ids and the
 * definition tables, and the item, patch and status readers compare incoming type bytes against
 * those ids. Each request method zeroes the time field that one of the read methods later stamps,
 * then sends its request through TextLayout.sendRequest.
 */
package valneRen.game.protocol;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.data.BadgeData;
import valneRen.data.ItemText;
import valneRen.game.internal.model.EventTable;
import valneRen.game.internal.model.GameConst;
import valneRen.game.internal.model.ItemData;
import valneRen.game.internal.model.LibTable;
import valneRen.game.internal.model.OfficerTable;
import valneRen.game.internal.model.PlayerStats;
import valneRen.game.internal.model.RecordTable;
import valneRen.game.internal.model.ViewState;
import valneRen.game.GameContext.BattleSkillPage;
import valneRen.game.GameContext.BattleState;
import app.ui.view.ViewUtil.TextLayout;

public class GameNetHandler {
  /**
   * Most reply readers keep a group of these: the time their last reply was read, the result code
   * byte that leads the reply and the UTF text after it. The request methods set some of these
   * times to 0 before sending, so for those groups a non-zero time means a reply has been read
   * since the request.
   */
  public static long openViewTime;
  public static int openViewCode;
  public static String openViewText;
  public static long closeViewTime;
  public static int closeViewCode;
  public static String closeViewText;
  public static long taskProgressTime;
  public static int taskProgressCode;
  public static String taskProgressText;
  public static long buildingTime;
  public static int buildingCode;
  public static String buildingText;
  public static long statusTime;
  public static int statusCode;
  public static String statusText;
  /**
   * Branch selector read by readPlayerStatus: 1 means a view page follows, and any other value
   * means a type byte and that type's fields follow.
   */
  public static int statusMode;
  public static long nameTime;
  public static int nameCode;
  public static String nameText;
  /**
   * readConfigTables sets this to 0 on every reply, while configTime gets the arrival time.
   */
  public static long configResetTime;
  public static long configTime;
  /**
   * Starts at -1, so the success code 0 appears here only after readConfigTables has read a
   * successful reply; configName holds that reply's text.
   */
  public static int configType = -1;
  public static String configName = "";
  /**
   * Stamped by readGameTables, which reads only a code byte and no message, so this group has no
   * code or text fields.
   */
  public static long tablesTime;
  public static long stateSyncTime;
  public static int stateSyncCode;
  public static String stateSyncText;
  public static long patchTime;
  public static int patchType;
  public static String patchName;
  public static long recordSyncTime;
  public static int recordSyncCode;
  public static String recordSyncText;
  public static long itemTime;
  public static int itemCode;
  public static String itemText;
  public static long eventTime;
  public static int eventCode;
  public static String eventText;
  /**
   * Subtype of the last readEventUpdate reply, which selects how the rest of that reply is read.
   * It is read only when eventCode is non-negative, so otherwise it keeps the previous reply's
   * value.
   */
  public static int eventType;
  public static long localTime;
  public static int localCode;
  public static String localText;

  // 读取道具数据
  public static void readConfigTables(String stream) {
    // 标记请求超时状态
    configResetTime = 0;
    // Rebuilds the item arrays from a full list. The time is stamped before the code is checked,
    // so a failed reply still counts as arrived. On success all seven parallel arrays get the same
    // length, so index i in each of them describes the same item type. On a non-zero code they are
    // left as they were.
    configTime = BaseUtil.getCurTime();
    // 消息码
    configType = BaseIO.readByte(stream);
    configName = BaseIO.readUTF(stream);
    // 返回码为 0 表示成功
    if (configType == 0) {
      // 道具类型数量
      byte count = BaseIO.readByte(stream);
      // The count is a signed byte, so the list holds at most 127 types.
      ItemData.typeIds = new short[count];
      ItemData.levels = new short[count];
      ItemData.uids = new long[count];
      ItemData.counts = new int[count];
      ItemData.kinds = new short[count];
      ItemData.flags = new byte[count];
      ItemData.endTimes = new int[count];

      for (int i = 0; i < count; i++) {

        // Each entry on the wire is a type byte, a name text, kind and level bytes, a uid long, a
        // flag byte, a remaining-seconds int and an amount int. Every field must be read in this
        // order, including the name that is dropped.
        ItemData.typeIds[i] = (short) BaseIO.readByte(stream);
        // 名称未使用
        BaseIO.readUTF(stream);

        ItemData.kinds[i] = (short) BaseIO.readByte(stream);
        ItemData.levels[i] = (short) BaseIO.readByte(stream);

        ItemData.uids[i] = BaseIO.readLong(stream);
        ItemData.flags[i] = BaseIO.readByte(stream);

        int remainSeconds = BaseIO.readInt(stream);
        int amount = BaseIO.readInt(stream);

        // A positive remaining time becomes an absolute end value: PageMain.getCurTime() divided
        // by 1000, plus the seconds. Example: a current time of 5,000,000 and 120 remaining gives
        // 5000 + 120 = 5120. Zero or less stores 0.
        if (remainSeconds > 0) {
          ItemData.endTimes[i] = (int) (PageMain.getCurTime() / 1000L
              + remainSeconds);
        } else {
          ItemData.endTimes[i] = 0;
        }

        // Negative amounts are stored as 0, so counts never go below zero.
        if (amount > 0) {
          ItemData.counts[i] = amount;
        } else {
          ItemData.counts[i] = 0;
        }

      }
      // The shared exp value trails the list and is read once, after every entry.
      ItemData.exp = BaseIO.readShort(stream);

    }

  }

  // 读取道具补丁
  public static void readConfigPatch(String stream) {
    // Applies a change to one item type in place, without reallocating the arrays that
    // readConfigTables built. On success the wire carries the type, level and remaining seconds,
    // then an exp short for the main type only. A special-state block or a view-mode byte follows
    // for those two types, and badge data always comes last.
    long cur_time = BaseUtil.getCurTime();
    // 最后更新时间
    patchTime = cur_time;
    // 消息码
    patchType = BaseIO.readByte(stream);
    patchName = BaseIO.readUTF(stream);
    // 返回码为 0 表示成功
    if (patchType == 0) {
      // 道具类型ID
      short typeId = (short) BaseIO.readByte(stream);
      // The type ids compared in this method are the ones readGameTables stored in GameConst, so
      // that table load has to come first for these comparisons to match.
      int itemIndex = ItemData.indexOfType(typeId);
      // The level, time and type-specific fields are always read, so BadgeData.readData starts at
      // the right place. They are applied to ItemData only if the type is there.
      int newLevel = (short) BaseIO.readByte(stream);
      int remainSeconds = BaseIO.readInt(stream);
      if (itemIndex >= 0) {
        ItemData.levels[itemIndex] = (short) newLevel;

        // Same end-time rule as in readConfigTables: a positive remaining time becomes the current
        // seconds plus the remainder, and anything else stores 0.
        if (remainSeconds > 0) {
          ItemData.endTimes[itemIndex] = (int) (PageMain.getCurTime() / 1000L
              + remainSeconds);
        } else {
          ItemData.endTimes[itemIndex] = 0;
        }
        // Only the main type carries an exp short, and only a main-type change can unlock other
        // types.
        if (typeId == GameConst.mainType) {
          ItemData.exp = BaseIO.readShort(stream);
          short level = ItemData.levels[itemIndex];
          // 达到等级后解锁其他类型
          short[] unlockTypes = new short[] { GameConst.skillType, GameConst.specialType,
              GameConst.statsType, GameConst.viewType };
          // A listed type is unlocked when none of it is owned and the new main level has reached
          // that type's minimum level. Unlocking sets its level to 1, and the skill type also gets
          // flag 1. Example: the main level rises to 5, the skill type's minLevel is 5 and its
          // ownedCount is 0, so it gets level 1 and flag 1. At main level 4 it would be skipped.
          for (int i = 0; i < unlockTypes.length; i++) {
            short otherType = unlockTypes[i];
            short min_lev = ItemData.minLevel(otherType);
            if (ItemData.ownedCount(otherType) > 0 || level < min_lev) {
              continue;
            }
            int newIndex = ItemData.indexOfType(otherType);
            // A type with no entry in ItemData is skipped even when its unlock condition holds.
            if (newIndex >= 0) {
              ItemData.levels[newIndex] = 1;
              if (otherType == GameConst.skillType) {
                ItemData.flags[newIndex] = 1;
              }
            }
          }
        }
      } else if (typeId == GameConst.mainType) {
        BaseIO.readShort(stream);
      }
      if (typeId == GameConst.specialType) {
        SpecialItemState.readState(stream);
      } else if (typeId == GameConst.viewType) {
        ViewState.mode = BaseIO.readByte(stream);
      }
      BadgeData.readData(stream);
    }
  }

  // 读取游戏基础配置数据表
  public static void readGameTables(String stream_payload) {
    // Loads the static definition tables in one fixed sequence: entries, then reward, cost and
    // limit lists, extra ids, officer types with their row tables, level and rank pairs, events,
    // items, library tables, record levels, and finally the scalar constants. Nothing marks where
    // a section ends, so adding or moving a read shifts everything after it. Only a code byte
    // precedes the data, with no message text.
    long cur_time = BaseUtil.getCurTime();
    // 最后更新时间
    tablesTime = cur_time;
    // 获取消息码
    if (BaseIO.readByte(stream_payload) == 0) {
      // The entry count is a short, while most later section counts are single bytes.
      int array_length = BaseIO.readShort(stream_payload);
      GameConst.entryIds = new short[array_length];
      GameConst.entryNames = new String[array_length];
      GameConst.entryLevels = new short[array_length];
      GameConst.entryDescs = new String[array_length];
      GameConst.entryKinds = new short[array_length];
      GameConst.entryGroups = new short[array_length];
      GameConst.entryValues = new short[array_length];

      short[][] unusedRows = new short[array_length][];
      short[][][] unusedGrid = new short[array_length][][];

      for (int i_index = 0; i_index < array_length; i_index++) {
        short entryId = BaseIO.readShort(stream_payload);
        String entryName = BaseIO.readUTF(stream_payload);
        short entryLevel = (short) BaseIO.readByte(stream_payload);
        String entryDesc = BaseIO.readUTF(stream_payload);
        short entryGroup = (short) BaseIO.readByte(stream_payload);
        short entryKind = (short) BaseIO.readByte(stream_payload);
        short entryValue = BaseIO.readShort(stream_payload);
        GameConst.entryIds[i_index] = entryId;
        GameConst.entryNames[i_index] = entryName;
        GameConst.entryLevels[i_index] = entryLevel;

        GameConst.entryGroups[i_index] = entryGroup;
        GameConst.entryDescs[i_index] = entryDesc;
        GameConst.entryKinds[i_index] = entryKind;
        GameConst.entryValues[i_index] = entryValue;
      }

      // Reward, cost and limit lists share one shape: a short key, a byte count, then that many
      // ints, which gives a ragged array per key. Example: key 7 with count 2 and values 100 and
      // 200 gives rewardKeys[i] = 7 and rewardValues[i] = {100, 200}.
      int rewardCount = BaseIO.readByte(stream_payload);
      GameConst.rewardKeys = new short[rewardCount];
      GameConst.rewardValues = new int[rewardCount][];
      for (int i_index = 0; i_index < rewardCount; i_index++) {
        GameConst.rewardKeys[i_index] = BaseIO.readShort(stream_payload);
        int valueCount = BaseIO.readByte(stream_payload);
        GameConst.rewardValues[i_index] = new int[valueCount];
        for (int i_index2 = 0; i_index2 < valueCount; i_index2++) {
          int value = BaseIO.readInt(stream_payload);
          GameConst.rewardValues[i_index][i_index2] = value;
        }
      }
      int costCount = BaseIO.readByte(stream_payload);
      GameConst.costKeys = new short[costCount];
      GameConst.costValues = new int[costCount][];
      for (int i_index2 = 0; i_index2 < costCount; i_index2++) {
        GameConst.costKeys[i_index2] = BaseIO.readShort(stream_payload);
        int valueCount = BaseIO.readByte(stream_payload);
        GameConst.costValues[i_index2] = new int[valueCount];
        for (int i_index3 = 0; i_index3 < valueCount; i_index3++) {
          int value = BaseIO.readInt(stream_payload);
          GameConst.costValues[i_index2][i_index3] = value;
        }
      }
      int limitCount = BaseIO.readByte(stream_payload);
      GameConst.limitKeys = new short[limitCount];
      GameConst.limitValues = new int[limitCount][];
      for (int i_index3 = 0; i_index3 < limitCount; i_index3++) {
        GameConst.limitKeys[i_index3] = BaseIO.readShort(stream_payload);
        int valueCount = BaseIO.readByte(stream_payload);
        GameConst.limitValues[i_index3] = new int[valueCount];
        for (int i_index4 = 0; i_index4 < valueCount; i_index4++) {
          int value = BaseIO.readInt(stream_payload);
          GameConst.limitValues[i_index3][i_index4] = value;
        }
      }
      int extraCount = BaseIO.readByte(stream_payload);
      GameConst.extraIds = new short[extraCount];
      for (int i_index4 = 0; i_index4 < extraCount; i_index4++) {
        GameConst.extraIds[i_index4] = BaseIO.readShort(stream_payload);
      }
      // Each officer type has a short id, a name, a description and a flag byte. Only the first
      // six types carry a row table, so a seventh or later type has just these four fields on the
      // wire.
      int typeCount = BaseIO.readByte(stream_payload);
      OfficerTable.typeIds = new short[typeCount];
      OfficerTable.typeNames = new String[typeCount];

      OfficerTable.typeDescs = new String[typeCount];
      OfficerTable.typeFlags = new short[typeCount];

      // These per-type row tables are indexed by type position, but only one slot in each is
      // filled: main rows at 0, battle rows at 1 and skill rows at 2. The special, stats and view
      // rows are stored as single flat arrays instead.
      OfficerTable.mainTypes = new short[typeCount][];
      OfficerTable.mainKinds = new short[typeCount][];
      OfficerTable.mainRefs = new short[typeCount][];
      OfficerTable.mainValues = new short[typeCount][];
      OfficerTable.mainCosts = new short[typeCount][];
      OfficerTable.mainLimits = new short[typeCount][];

      OfficerTable.mainTexts = new String[typeCount][];
      OfficerTable.battleTypes = new short[typeCount][];
      OfficerTable.battleKinds = new short[typeCount][];
      OfficerTable.battleRefs = new short[typeCount][];
      OfficerTable.battleValues = new short[typeCount][];
      OfficerTable.battleCosts = new short[typeCount][];
      OfficerTable.battleLimits = new short[typeCount][];
      OfficerTable.battleTexts = new String[typeCount][];

      OfficerTable.skillTypes = new short[typeCount][];
      OfficerTable.skillSlots = new short[typeCount][];
      OfficerTable.skillKinds = new short[typeCount][];
      OfficerTable.skillRefs = new short[typeCount][];
      OfficerTable.skillValues = new short[typeCount][];
      OfficerTable.skillCosts = new short[typeCount][];
      OfficerTable.skillLimits = new short[typeCount][];

      OfficerTable.skillTexts = new String[typeCount][];

      for (int i_index5 = 0; i_index5 < typeCount; i_index5++) {

        OfficerTable.typeIds[i_index5] = BaseIO.readShort(stream_payload);

        // 前六个类型ID依次记为各类常量
        if (i_index5 == 0) {
          GameConst.mainType = OfficerTable.typeIds[i_index5];
        } else if (i_index5 == 1) {
          GameConst.battleType = OfficerTable.typeIds[i_index5];
        } else if (i_index5 == 2) {
          GameConst.skillType = OfficerTable.typeIds[i_index5];
        } else if (i_index5 == 3) {
          GameConst.specialType = OfficerTable.typeIds[i_index5];
        } else if (i_index5 == 4) {
          GameConst.statsType = OfficerTable.typeIds[i_index5];
        } else if (i_index5 == 5) {
          GameConst.viewType = OfficerTable.typeIds[i_index5];
        }

        OfficerTable.typeNames[i_index5] = BaseIO.readUTF(stream_payload);
        OfficerTable.typeDescs[i_index5] = BaseIO.readUTF(stream_payload);

        OfficerTable.typeFlags[i_index5] = (short) BaseIO.readByte(stream_payload);
        // Every row table is read the same way: a byte count, then rows of three bytes (type,
        // kind, ref), three shorts (value, cost, limit) and one text.
        if (i_index5 == 0) {

          int rowCount = BaseIO.readByte(stream_payload);
          OfficerTable.mainTypes[i_index5] = new short[rowCount];

          OfficerTable.mainKinds[i_index5] = new short[rowCount];
          OfficerTable.mainRefs[i_index5] = new short[rowCount];
          OfficerTable.mainValues[i_index5] = new short[rowCount];
          OfficerTable.mainCosts[i_index5] = new short[rowCount];
          OfficerTable.mainLimits[i_index5] = new short[rowCount];

          OfficerTable.mainTexts[i_index5] = new String[rowCount];

          for (int i_index6 = 0; i_index6 < rowCount; i_index6++) {

            OfficerTable.mainTypes[i_index5][i_index6] = (short) BaseIO
                .readByte(stream_payload);

            OfficerTable.mainKinds[i_index5][i_index6] = (short) BaseIO
                .readByte(stream_payload);
            OfficerTable.mainRefs[i_index5][i_index6] = (short) BaseIO
                .readByte(stream_payload);
            OfficerTable.mainValues[i_index5][i_index6] = BaseIO.readShort(stream_payload);
            OfficerTable.mainCosts[i_index5][i_index6] = BaseIO.readShort(stream_payload);
            OfficerTable.mainLimits[i_index5][i_index6] = BaseIO.readShort(stream_payload);
            OfficerTable.mainTexts[i_index5][i_index6] = BaseIO.readUTF(stream_payload);
          }
        } else if (i_index5 == 1) {

          int rowCount = BaseIO.readByte(stream_payload);

          OfficerTable.battleTypes[i_index5] = new short[rowCount];
          OfficerTable.battleKinds[i_index5] = new short[rowCount];
          OfficerTable.battleRefs[i_index5] = new short[rowCount];
          OfficerTable.battleValues[i_index5] = new short[rowCount];
          OfficerTable.battleCosts[i_index5] = new short[rowCount];
          OfficerTable.battleLimits[i_index5] = new short[rowCount];
          OfficerTable.battleTexts[i_index5] = new String[rowCount];
          for (int i_index7 = 0; i_index7 < rowCount; i_index7++) {
            OfficerTable.battleTypes[i_index5][i_index7] = (short) BaseIO
                .readByte(stream_payload);
            OfficerTable.battleKinds[i_index5][i_index7] = (short) BaseIO
                .readByte(stream_payload);
            OfficerTable.battleRefs[i_index5][i_index7] = (short) BaseIO
                .readByte(stream_payload);
            OfficerTable.battleValues[i_index5][i_index7] = BaseIO.readShort(stream_payload);
            OfficerTable.battleCosts[i_index5][i_index7] = BaseIO.readShort(stream_payload);
            OfficerTable.battleLimits[i_index5][i_index7] = BaseIO.readShort(stream_payload);
            OfficerTable.battleTexts[i_index5][i_index7] = BaseIO.readUTF(stream_payload);
          }
        } else if (i_index5 == 2) {

          int rowCount = BaseIO.readByte(stream_payload);

          OfficerTable.skillTypes[i_index5] = new short[rowCount];

          OfficerTable.skillSlots[i_index5] = new short[rowCount];
          OfficerTable.skillKinds[i_index5] = new short[rowCount];
          OfficerTable.skillRefs[i_index5] = new short[rowCount];
          OfficerTable.skillValues[i_index5] = new short[rowCount];
          OfficerTable.skillCosts[i_index5] = new short[rowCount];
          OfficerTable.skillLimits[i_index5] = new short[rowCount];

          OfficerTable.skillTexts[i_index5] = new String[rowCount];
          for (int i_index8 = 0; i_index8 < rowCount; i_index8++) {
            OfficerTable.skillTypes[i_index5][i_index8] = (short) BaseIO
                .readByte(stream_payload);

            OfficerTable.skillKinds[i_index5][i_index8] = (short) BaseIO
                .readByte(stream_payload);
            OfficerTable.skillRefs[i_index5][i_index8] = (short) BaseIO
                .readByte(stream_payload);
            OfficerTable.skillValues[i_index5][i_index8] = BaseIO.readShort(stream_payload);
            OfficerTable.skillCosts[i_index5][i_index8] = BaseIO.readShort(stream_payload);
            OfficerTable.skillLimits[i_index5][i_index8] = BaseIO.readShort(stream_payload);
            OfficerTable.skillTexts[i_index5][i_index8] = BaseIO.readUTF(stream_payload);
          }
        } else if (i_index5 == 3) {

          int rowCount = BaseIO.readByte(stream_payload);

          OfficerTable.specialTypes = new short[rowCount];

          OfficerTable.specialKinds = new short[rowCount];
          OfficerTable.specialRefs = new short[rowCount];
          OfficerTable.specialValues = new short[rowCount];
          OfficerTable.specialCosts = new short[rowCount];
          OfficerTable.specialLimits = new short[rowCount];

          OfficerTable.specialTexts = new String[rowCount];
          for (int i_index9 = 0; i_index9 < rowCount; i_index9++) {
            OfficerTable.specialTypes[i_index9] = (short) BaseIO.readByte(stream_payload);

            OfficerTable.specialKinds[i_index9] = (short) BaseIO
                .readByte(stream_payload);
            OfficerTable.specialRefs[i_index9] = (short) BaseIO
                .readByte(stream_payload);
            OfficerTable.specialValues[i_index9] = BaseIO.readShort(stream_payload);
            OfficerTable.specialCosts[i_index9] = BaseIO.readShort(stream_payload);
            OfficerTable.specialLimits[i_index9] = BaseIO.readShort(stream_payload);
            OfficerTable.specialTexts[i_index9] = BaseIO.readUTF(stream_payload);
          }
        } else if (i_index5 == 4) {

          int rowCount = BaseIO.readByte(stream_payload);

          OfficerTable.statsTypes = new short[rowCount];

          OfficerTable.statsKinds = new short[rowCount];
          OfficerTable.statsRefs = new short[rowCount];
          OfficerTable.statsValues = new short[rowCount];
          OfficerTable.statsCosts = new short[rowCount];
          OfficerTable.statsLimits = new short[rowCount];

          OfficerTable.statsTexts = new String[rowCount];
          for (int i_index9 = 0; i_index9 < rowCount; i_index9++) {
            OfficerTable.statsTypes[i_index9] = (short) BaseIO.readByte(stream_payload);
            OfficerTable.statsKinds[i_index9] = (short) BaseIO
                .readByte(stream_payload);
            OfficerTable.statsRefs[i_index9] = (short) BaseIO
                .readByte(stream_payload);
            OfficerTable.statsValues[i_index9] = BaseIO.readShort(stream_payload);
            OfficerTable.statsCosts[i_index9] = BaseIO.readShort(stream_payload);
            OfficerTable.statsLimits[i_index9] = BaseIO.readShort(stream_payload);
            OfficerTable.statsTexts[i_index9] = BaseIO.readUTF(stream_payload);
          }
        } else if (i_index5 == 5) {

          int rowCount = BaseIO.readByte(stream_payload);

          OfficerTable.viewTypes = new short[rowCount];
          OfficerTable.viewKinds = new short[rowCount];
          OfficerTable.viewRefs = new short[rowCount];
          OfficerTable.viewValues = new short[rowCount];
          OfficerTable.viewCosts = new short[rowCount];
          OfficerTable.viewLimits = new short[rowCount];
          OfficerTable.viewTexts = new String[rowCount];
          for (int i_index9 = 0; i_index9 < rowCount; i_index9++) {
            OfficerTable.viewTypes[i_index9] = (short) BaseIO.readByte(stream_payload);
            OfficerTable.viewKinds[i_index9] = (short) BaseIO
                .readByte(stream_payload);
            OfficerTable.viewRefs[i_index9] = (short) BaseIO
                .readByte(stream_payload);
            OfficerTable.viewValues[i_index9] = BaseIO.readShort(stream_payload);
            OfficerTable.viewCosts[i_index9] = BaseIO.readShort(stream_payload);
            OfficerTable.viewLimits[i_index9] = BaseIO.readShort(stream_payload);
            OfficerTable.viewTexts[i_index9] = BaseIO.readUTF(stream_payload);
          }
        }
      }

      // Two lists of byte keys with short values. They reuse one count variable, and each list
      // reads its own byte count into it.
      int officer_level = BaseIO.readByte(stream_payload);
      EventTable.levelKeys = new short[officer_level];
      EventTable.levelValues = new short[officer_level];
      for (int i_index10 = 0; i_index10 < officer_level; i_index10++) {
        EventTable.levelKeys[i_index10] = (short) BaseIO.readByte(stream_payload);
        EventTable.levelValues[i_index10] = BaseIO.readShort(stream_payload);
      }
      officer_level = BaseIO.readByte(stream_payload);
      EventTable.rankKeys = new short[officer_level];
      EventTable.rankValues = new short[officer_level];
      for (int i_index11 = 0; i_index11 < officer_level; i_index11++) {
        EventTable.rankKeys[i_index11] = (short) BaseIO.readByte(stream_payload);
        EventTable.rankValues[i_index11] = BaseIO.readShort(stream_payload);
      }
      short all_table_len = BaseIO.readShort(stream_payload);
      EventTable.eventIds = new short[all_table_len];
      EventTable.eventNames = new String[all_table_len];

      EventTable.eventCosts = new int[all_table_len];
      EventTable.eventRewards = new int[all_table_len];
      EventTable.eventDurations = new int[all_table_len];
      EventTable.eventIcons = new short[all_table_len];
      EventTable.eventLevels = new short[all_table_len];
      EventTable.eventIconIds = new short[all_table_len];
      EventTable.eventFlags = new byte[all_table_len];
      // The event level lookup below reads GameConst.battleType and OfficerTable.battleRefs, so it
      // depends on the type section having been parsed earlier in this same call. battle_target
      // stays null when indexOfType finds no battle type.
      short[] battleLevels = GameConst.getBattleLevels();
      int battle_index = OfficerTable.indexOfType(GameConst.battleType);
      short[] battle_target = null;
      if (battle_index >= 0) {
        battle_target = OfficerTable.battleRefs[battle_index];
      }

      for (int i_index12 = 0; i_index12 < all_table_len; i_index12++) {
        // Each event is a short id, a name, three ints for cost, reward and duration, a short
        // icon, and then a flag byte. The level stored between them is computed here and is not on
        // the wire.
        short skill_id = BaseIO.readShort(stream_payload);
        EventTable.eventIds[i_index12] = skill_id;
        EventTable.eventNames[i_index12] = BaseIO.readUTF(stream_payload);
        EventTable.eventCosts[i_index12] = BaseIO.readInt(stream_payload);
        EventTable.eventRewards[i_index12] = BaseIO.readInt(stream_payload);
        EventTable.eventDurations[i_index12] = BaseIO.readInt(stream_payload);
        EventTable.eventIcons[i_index12] = BaseIO.readShort(stream_payload);
        // The display icon id is derived from the raw icon through ItemText.convertId and kept
        // alongside it; items below do the same.
        EventTable.eventIconIds[i_index12] = ItemText.convertId(EventTable.eventIcons[i_index12]);

        // 不在目标列表中时等级默认为 1
        int targetIndex = BaseMath.isContains(skill_id, battle_target);
        short level = 1;
        // Example: if the event id sits at position 2 of the battle refs, its level is
        // battleLevels[2].
        if (targetIndex >= 0) {
          level = battleLevels[targetIndex];
        }
        EventTable.eventLevels[i_index12] = level;
        EventTable.eventFlags[i_index12] = BaseIO.readByte(stream_payload);
      }
      // Items have a short count and ten columns read from the wire. itemIconIds is derived, not
      // read.
      int itemCount = BaseIO.readShort(stream_payload);
      EventTable.itemIds = new short[itemCount];
      EventTable.itemNames = new String[itemCount];
      EventTable.itemKinds = new byte[itemCount];
      EventTable.itemCounts = new short[itemCount];
      EventTable.itemPrices = new int[itemCount];
      EventTable.itemGrades = new byte[itemCount];
      EventTable.itemFlags = new byte[itemCount];
      EventTable.itemMins = new short[itemCount];
      EventTable.itemMaxes = new short[itemCount];
      EventTable.itemIcons = new short[itemCount];
      EventTable.itemIconIds = new short[itemCount];
      for (int item_index = 0; item_index < itemCount; item_index++) {
        EventTable.itemIds[item_index] = BaseIO.readShort(stream_payload);
        EventTable.itemNames[item_index] = BaseIO.readUTF(stream_payload);
        EventTable.itemKinds[item_index] = BaseIO.readByte(stream_payload);
        EventTable.itemCounts[item_index] = BaseIO.readShort(stream_payload);
        EventTable.itemPrices[item_index] = BaseIO.readInt(stream_payload);
        EventTable.itemGrades[item_index] = BaseIO.readByte(stream_payload);
        EventTable.itemFlags[item_index] = BaseIO.readByte(stream_payload);
        EventTable.itemMins[item_index] = BaseIO.readShort(stream_payload);
        EventTable.itemMaxes[item_index] = BaseIO.readShort(stream_payload);
        EventTable.itemIcons[item_index] = BaseIO.readShort(stream_payload);
        EventTable.itemIconIds[item_index] = ItemText.convertId(EventTable.itemIcons[item_index]);
      }

      // Only an id, a name and a level byte are read for each library entry.
      int libCount = BaseIO.readShort(stream_payload);
      LibTable.libIds = new short[libCount];
      LibTable.libNames = new String[libCount];
      LibTable.libLevels = new short[libCount];

      short[][] unusedLibRows = new short[libCount][];
      short[] unusedLibLevels = new short[libCount];
      for (int lib_index = 0; lib_index < libCount; lib_index++) {
        LibTable.libIds[lib_index] = BaseIO.readShort(stream_payload);
        LibTable.libNames[lib_index] = BaseIO.readUTF(stream_payload);
        LibTable.libLevels[lib_index] = (short) BaseIO.readByte(stream_payload);
      }
      // Titles use short ids. The rank, grade and state lists that follow use byte ids, and each
      // list is preceded by its own byte count.
      int titleCount = BaseIO.readByte(stream_payload);
      LibTable.titleIds = new short[titleCount];
      LibTable.titleNames = new String[titleCount];
      for (int title_index = 0; title_index < titleCount; title_index++) {
        LibTable.titleIds[title_index] = BaseIO.readShort(stream_payload);
        LibTable.titleNames[title_index] = BaseIO.readUTF(stream_payload);
      }
      int rankCount = BaseIO.readByte(stream_payload);
      LibTable.rankIds = new short[rankCount];
      LibTable.rankNames = new String[rankCount];
      for (int rank_index = 0; rank_index < rankCount; rank_index++) {
        LibTable.rankIds[rank_index] = (short) BaseIO.readByte(stream_payload);
        LibTable.rankNames[rank_index] = BaseIO.readUTF(stream_payload);
      }
      int gradeCount = BaseIO.readByte(stream_payload);
      LibTable.gradeIds = new short[gradeCount];
      LibTable.gradeNames = new String[gradeCount];
      for (int grade_index = 0; grade_index < gradeCount; grade_index++) {
        LibTable.gradeIds[grade_index] = (short) BaseIO.readByte(stream_payload);
        LibTable.gradeNames[grade_index] = BaseIO.readUTF(stream_payload);
      }
      int stateCount = BaseIO.readByte(stream_payload);
      LibTable.stateIds = new short[stateCount];
      LibTable.stateNames = new String[stateCount];
      for (int state_index = 0; state_index < stateCount; state_index++) {
        LibTable.stateIds[state_index] = (short) BaseIO.readByte(stream_payload);
        LibTable.stateNames[state_index] = BaseIO.readUTF(stream_payload);
      }
      int levelCount = BaseIO.readByte(stream_payload);
      LibTable.levelKeys = new short[levelCount];
      LibTable.levelValues = new short[levelCount];
      // Each level pair is two bytes: the first is stored as the key and the second as the value.
      for (int y = 0; y < levelCount; y++) {
        short baby1 = (short) BaseIO.readByte(stream_payload);
        short baby2 = (short) BaseIO.readByte(stream_payload);
        LibTable.levelKeys[y] = baby1;
        LibTable.levelValues[y] = baby2;
      }
      // Six single-byte limits and a rule text close the library section.
      LibTable.dailyLimit = BaseIO.readByte(stream_payload);
      LibTable.refreshLimit = BaseIO.readByte(stream_payload);
      LibTable.minLevel = BaseIO.readByte(stream_payload);
      LibTable.maxLevel = BaseIO.readByte(stream_payload);
      LibTable.slotCount = BaseIO.readByte(stream_payload);
      LibTable.taskCount = BaseIO.readByte(stream_payload);
      LibTable.ruleText = BaseIO.readUTF(stream_payload);

      // Each record is a level byte, four shorts widened into int arrays, and a title.
      int recordCount = BaseIO.readByte(stream_payload);
      RecordTable.levels = new byte[recordCount];
      RecordTable.costs = new int[recordCount];
      RecordTable.gains = new int[recordCount];

      RecordTable.bonuses = new int[recordCount];
      RecordTable.limits = new int[recordCount];

      RecordTable.titles = new String[recordCount];

      for (int record_index = 0; record_index < recordCount; record_index++) {
        RecordTable.levels[record_index] = BaseIO.readByte(stream_payload);

        RecordTable.costs[record_index] = BaseIO.readShort(stream_payload);
        RecordTable.gains[record_index] = BaseIO.readShort(stream_payload);
        RecordTable.bonuses[record_index] = BaseIO.readShort(stream_payload);
        RecordTable.limits[record_index] = BaseIO.readShort(stream_payload);

        RecordTable.titles[record_index] = BaseIO.readUTF(stream_payload);
        // 记录最高等级
        if (RecordTable.maxLevel < RecordTable.levels[record_index]) {
          // Keeps the largest level seen. With levels 1, 3 and 2, maxLevel ends at 3, or stays
          // higher if it already held a higher value.
          RecordTable.maxLevel = RecordTable.levels[record_index];
        }
      }
      // Trailing constants are read in the order listed, with ints and shorts mixed, ending with
      // one mode byte.
      GameConst.baseCost = BaseIO.readInt(stream_payload);
      GameConst.baseCount = BaseIO.readShort(stream_payload);
      GameConst.stepCost = BaseIO.readInt(stream_payload);
      GameConst.stepCount = BaseIO.readShort(stream_payload);
      GameConst.maxCost = BaseIO.readInt(stream_payload);
      GameConst.refreshCost = BaseIO.readInt(stream_payload);
      GameConst.refreshTime = BaseIO.readInt(stream_payload);
      GameConst.cooldown = BaseIO.readInt(stream_payload);
      GameConst.modeFlag = BaseIO.readByte(stream_payload);
    }
  }

  // 道具更新
  public static void readItemUpdate(String stream_payload) {
    // Applies one item change. The wire order is a type byte, an operation byte, a uid, an item
    // body read by ItemData.readItem, an amount int, and then extra fields that depend on the
    // type. For the main type those extra fields also depend on the operation. Operation 1 puts
    // the uid and amount on the type's slot and operation 2 clears them. Both also update the
    // assigned type of the officer with that uid.
    long cur_time = BaseUtil.getCurTime();
    itemTime = cur_time;
    itemCode = BaseIO.readByte(stream_payload);
    itemText = BaseIO.readUTF(stream_payload);

    if (itemCode == 0) {
      short var_type = (short) BaseIO.readByte(stream_payload);
      int varoperate = BaseIO.readByte(stream_payload);

      long uuid_temp = BaseIO.readLong(stream_payload);

      // readItem consumes a body keyed by the uid, and it has to finish before the amount int can
      // be read.
      ItemData.readItem(uuid_temp, stream_payload);

      int varnum = BaseIO.readInt(stream_payload);

      // Defaults to the current exp, so the later assignment leaves exp unchanged when no exp
      // short was sent.
      int varexp = ItemData.exp;
      // These reads come before the type is looked up in ItemData, because the fields are on the
      // wire whatever that lookup finds.
      if (var_type == GameConst.mainType) {
        if (varoperate == 1 || varoperate == 2) {
          varexp = BaseIO.readShort(stream_payload);
        }
      } else if (var_type == GameConst.specialType) {
        SpecialItemState.level = BaseIO.readByte(stream_payload);
        SpecialItemState.value = BaseIO.readInt(stream_payload);
      } else if (var_type == GameConst.statsType) {
        PlayerStats.current = BaseIO.readInt(stream_payload);
        PlayerStats.maximum = BaseIO.readInt(stream_payload);
      } else if (var_type == GameConst.skillType) {
        BattleSkillPage.points = BaseIO.readInt(stream_payload);
      }

      int varindex = ItemData.indexOfType(var_type);

      if (varindex >= 0) {
        // Example: for the skill type, operation 1 with amount 3 stores the sent uid and 3, while
        // operation 2 zeroes both. Other operation values change neither.
        if (varoperate == 1) {
          ItemData.uids[varindex] = uuid_temp;
          ItemData.counts[varindex] = varnum;

          if (var_type == GameConst.mainType) {
            ItemData.exp = varexp;
          }
        } else if (varoperate == 2) {
          ItemData.uids[varindex] = 0;
          ItemData.counts[varindex] = 0;

          if (var_type == GameConst.mainType) {
            ItemData.exp = varexp;
          }
        }
      }
      // Officer found by uid: operation 1 records the type and operation 2 resets it to 0.
      // refreshOfficer runs for any operation once the officer is found.
      int var_index = ItemData.indexOfOfficer(uuid_temp);
      if (var_index >= 0) {
        if (varoperate == 1) {
          ItemData.assignedTypes[var_index] = var_type;
        } else if (varoperate == 2) {
          ItemData.assignedTypes[var_index] = 0;
        }
        ItemData.refreshOfficer(var_index);
      }
    }
  }

  // 状态同步
  public static void readStateSync(String stream_payload) {
    // Replaces the full state: items with mode 0, officers, battle state, then a byte-counted
    // queue of uids.
    long cur_time = BaseUtil.getCurTime();
    stateSyncTime = cur_time;
    stateSyncCode = BaseIO.readByte(stream_payload);
    stateSyncText = BaseIO.readUTF(stream_payload);

    if (stateSyncCode == 0) {
      ItemData.readItems(0, stream_payload);
      ItemData.readOfficers(stream_payload);
      BattleState.readState(stream_payload);
      // 队列
      int varcount = BaseIO.readByte(stream_payload);
      // The queue is replaced by a fresh array sized by the byte count, so a count of 0 leaves an
      // empty array rather than null.
      ItemData.queueUids = new long[varcount];
      for (int var_index = 0; var_index < varcount; var_index++) {
        long vartype = BaseIO.readLong(stream_payload);
        ItemData.queueUids[var_index] = vartype;
      }

      // Clears the main type's flag after each full sync, so a flag set earlier, for example by an
      // unlock in readConfigPatch, is not carried over.
      int ntemp = ItemData.indexOfType(GameConst.mainType);
      if (ntemp >= 0) {
        ItemData.flags[ntemp] = 0;
      }
    }
  }

  // 事件更新
  public static void readEventUpdate(String stream_payload) {
    // Applies one officer event. Any non-negative code counts as success here, unlike the readers
    // that require 0. A subtype byte and an id follow. Subtype 0 marks the battle slot that holds
    // that id; subtypes 0 and 1 re-read the whole officer list; subtype 2 updates the balance and
    // one officer; and subtype 3 updates the balance and a list of officers.
    long cur_time = BaseUtil.getCurTime();
    eventTime = cur_time;
    eventCode = BaseIO.readByte(stream_payload);
    eventText = BaseIO.readUTF(stream_payload);

    if (eventCode >= 0) {
      eventType = (short) BaseIO.readByte(stream_payload);

      long varid = BaseIO.readLong(stream_payload);

      if (eventType == 0) {
        // A null slot list counts as empty, so no slot matches. Only the first slot whose id
        // equals the event id is set to state 1.
        int j = BattleState.slotIds == null ? 0 : BattleState.slotIds.length;
        int n = -1;
        for (int slot = 0; slot < j; slot++) {
          if (BattleState.slotIds[slot] != varid) {
            continue;
          }
          n = slot;
          break;
        }
        if (n >= 0) {
          BattleState.slotStates[n] = 1;
        }
      }

      if (eventType == 0 || eventType == 1) {
        ItemData.readOfficers(stream_payload);
      } else if (eventType == 2) {
        // For subtype 2 the balance is replaced, and the state and stage bytes go to the officer
        // that indexOfOfficer finds for the event id.
        ItemData.balance = BaseIO.readInt(stream_payload);
        int m = ItemData.indexOfOfficer(varid);
        if (m >= 0) {
          ItemData.officerStates[m] = (short) BaseIO.readByte(stream_payload);
          ItemData.officerStages[m] = (short) BaseIO.readByte(stream_payload);
        }
      } else if (eventType == 3) {
        ItemData.balance = BaseIO.readInt(stream_payload);
        int entryCount = BaseIO.readByte(stream_payload);

        // Type 3 lists several officers. Each one's two state bytes are always consumed and
        // applied only for a known uid.
        for (int t1 = 0; t1 < entryCount; t1++) {
          long varbadge = BaseIO.readLong(stream_payload);
          short entryState = (short) BaseIO.readByte(stream_payload);
          short entryStage = (short) BaseIO.readByte(stream_payload);
          int varindex2 = ItemData.indexOfOfficer(varbadge);
          if (varindex2 >= 0) {
            ItemData.officerStates[varindex2] = entryState;
            ItemData.officerStages[varindex2] = entryStage;

          }
        }
      }
    }
  }

  // 名字更新
  public static void readNameUpdate(String stream_payload) {
    // Renames one officer by uid. The name is stored only when the uid maps to an index within
    // officerUids' length.
    long cur_time = BaseUtil.getCurTime();
    nameTime = cur_time;
    nameCode = BaseIO.readByte(stream_payload);
    nameText = BaseIO.readUTF(stream_payload);

    if (nameCode == 0) {
      long varuuid = BaseIO.readLong(stream_payload);
      String varname = BaseIO.readUTF(stream_payload);

      int t = ItemData.indexOfOfficer(varuuid);

      if (t >= 0) {
        // A null officerUids is treated as length 0.
        int j = ItemData.officerUids == null ? 0 : ItemData.officerUids.length;
        if (t >= 0 && t < j) {
          ItemData.officerNames[t] = varname;
        }
      }
    }
  }

  // 状态更新
  public static void readPlayerStatus(String stream_payload) {
    // Reads a status reply without checking its code. Badge data comes first, then two longs, of
    // which only the second is used as an officer id. A view page or one type's values follows, as
    // chosen by statusMode.
    long cur_time = BaseUtil.getCurTime();
    statusTime = cur_time;
    statusCode = BaseIO.readByte(stream_payload);
    statusText = BaseIO.readUTF(stream_payload);
    BadgeData.readData(stream_payload);
    // 第一个 ID 未使用
    BaseIO.readLong(stream_payload);
    long varminid = BaseIO.readLong(stream_payload);
    // The state byte is read only when the id is positive, and it is stored only if that officer
    // is known.
    if (varminid > 0) {
      short varstate = (short) BaseIO.readByte(stream_payload);
      int vardecri = ItemData.indexOfOfficer(varminid);
      if (vardecri >= 0) {
        ItemData.officerStates[vardecri] = (short) varstate;
      }
    }
    statusMode = BaseIO.readByte(stream_payload);
    if (statusMode == 1) {
      ViewState.page = BaseIO.readByte(stream_payload);
      ViewState.readView(stream_payload);
    } else {
      // Same per-type values as in readItemUpdate, except that the special type sends only its
      // value int and no level.
      short vartype = (short) BaseIO.readByte(stream_payload);
      if (vartype == GameConst.specialType) {
        SpecialItemState.value = BaseIO.readInt(stream_payload);
      } else if (vartype == GameConst.statsType) {
        PlayerStats.current = BaseIO.readInt(stream_payload);
        PlayerStats.maximum = BaseIO.readInt(stream_payload);
      } else if (vartype == GameConst.skillType) {
        BattleSkillPage.points = BaseIO.readInt(stream_payload);
      }
    }
  }

  // 建筑更新
  public static void readBuildingUpdate(String stream_payload) {
    // Handles a finished-task reply, where any non-negative code counts as success. The order is
    // the finished task id, a progress block, a byte count of item bodies each keyed by a uid,
    // badge data, and the new balance.
    long cur_time = BaseUtil.getCurTime();
    buildingTime = cur_time;
    buildingCode = BaseIO.readByte(stream_payload);
    buildingText = BaseIO.readUTF(stream_payload);

    if (buildingCode >= 0) {
      int varfinish = BaseIO.readInt(stream_payload);
      BattleSkillPage.readProgress(stream_payload, 1);
      int varunitcount = BaseIO.readByte(stream_payload);
      for (int var_index = 0; var_index < varunitcount; var_index++) {
        long varuuid = BaseIO.readLong(stream_payload);
        ItemData.readItem(varuuid, stream_payload);
      }
      // 清除已完成任务的分配
      int j = ItemData.officerTaskIds == null ? 0 : ItemData.officerTaskIds.length;
      // Every officer whose task id equals the finished id is set back to 0 and refreshed.
      // Example: finished id 42 clears the officers holding 42 and leaves the others alone. If the
      // finished id is 0, officers already at 0 match and are refreshed again.
      for (int n = 0; n < j; n++) {
        if (ItemData.officerTaskIds[n] == varfinish) {
          ItemData.officerTaskIds[n] = 0;
          ItemData.refreshOfficer(n);
        }
      }
      BadgeData.readData(stream_payload);
      ItemData.balance = BaseIO.readInt(stream_payload);
    }
  }

  // 任务更新
  public static void readTaskProgress(String stream_payload) {
    // Updates one task and the officers listed with it.
    long cur_time = BaseUtil.getCurTime();
    // The task body is always read; readTask keeps it only for a task that indexOfTask finds.
    taskProgressTime = cur_time;
    taskProgressCode = BaseIO.readByte(stream_payload);
    taskProgressText = BaseIO.readUTF(stream_payload);
    if (taskProgressCode == 0) {
      int vartaskid = BaseIO.readInt(stream_payload);
      int vartindex = BattleSkillPage.indexOfTask(vartaskid);

      BattleSkillPage.readTask(vartaskid, vartindex, stream_payload);
      // The int after the task body is written into each listed officer's task id slot. Each list
      // entry is a uid and a state byte.
      int varstate = BaseIO.readInt(stream_payload);
      int varcount = BaseIO.readByte(stream_payload);
      for (int var_index = 0; var_index < varcount; var_index++) {
        long baby1 = BaseIO.readLong(stream_payload);
        short baby2 = (short) BaseIO.readByte(stream_payload);
        int varn = ItemData.indexOfOfficer(baby1);
        if (varn >= 0) {
          // The state byte is read before the lookup, so entries for unknown officers are still
          // consumed and the stream stays aligned.
          ItemData.officerTaskIds[varn] = varstate;
          ItemData.officerStates[varn] = baby2;
          ItemData.refreshOfficer(varn);
        }
      }
    }
  }

  /**
   * Sends a request with no body. localTime is zeroed, so it stays 0 until readLocalSync stamps
   * the next reply.
   */
  public static void requestOfficerList() {
    BaseUtil.getCurTime();
    localTime = 0;
    TextLayout.sendRequest("ReqOfficerList", "ReqOfficerList", "ReqOfficerList", (short) 25350);
  }

  /**
   * The page is cast to a byte for sendRequest, so only values in byte range pass unchanged.
   * recordSyncTime stays 0 until readRecordSync reads the reply.
   */
  public static void requestOfficeRefresh(short page) {
    BaseUtil.getCurTime();
    recordSyncTime = 0;
    BaseIO.openDos("ReqOfficeListRefresh");
    TextLayout.sendRequest("ReqOfficeListRefresh", (byte) page, "ReqOfficeListRefresh",
        "ReqOfficeListRefresh", (short) 25347);
  }

  /**
   * Writes the control byte and the officer id. Only control 3 appends a byte count and that many
   * ids, and a null array is sent as count 0. Example: control 3 with ids {5, 9} writes 3, the
   * officer id, 2, 5 and 9. eventTime stays 0 until readEventUpdate runs.
   */
  public static void requestOfficerControl(short control, long officerId,
      long[] additionalOfficer, byte ignore) {
    BaseUtil.getCurTime();
    eventTime = 0;
    BaseIO.openDos("ReqOfficerControl");
    BaseIO.writeByte("ReqOfficerControl", (byte) control);
    BaseIO.writeLong("ReqOfficerControl", officerId);
    if (control == 3) {
      int len = additionalOfficer == null ? 0 : additionalOfficer.length;
      BaseIO.writeByte("ReqOfficerControl", (byte) len);
      for (int i = 0; i < len; i++) {
        BaseIO.writeLong("ReqOfficerControl", additionalOfficer[i]);
      }
    }
    TextLayout.sendRequest("ReqOfficerControl", (byte) ignore, "ReqOfficerControl",
        "ReqOfficerControl", (short) 25349);
  }

  /**
   * The body is two shorts and then two longs, in parameter order, and the mode goes to
   * sendRequest as a byte. statusTime stays 0 until readPlayerStatus reads the reply.
   */
  public static void requestInternalUseItem(short var_type, short var_index,
      long pos, long amount, int mode) {
    BaseUtil.getCurTime();
    statusTime = 0;
    BaseIO.openDos("Req_InternalUseItem");
    BaseIO.writeShort("Req_InternalUseItem", var_type);
    BaseIO.writeShort("Req_InternalUseItem", var_index);
    BaseIO.writeLong("Req_InternalUseItem", pos);
    BaseIO.writeLong("Req_InternalUseItem", amount);
    TextLayout.sendRequest("Req_InternalUseItem", (byte) mode, "Req_InternalUseItem",
        "Req_InternalUseItem", (short) 25351);
  }

  /**
   * No body is sent. openViewTime stays 0 until readOpenView reads the reply.
   */
  public static void requestLibTaskList() {
    BaseUtil.getCurTime();
    openViewTime = 0;
    TextLayout.sendRequest("Req_libutaskList", "Req_libutaskList", "Req_libutaskList",
        (short) 25409);
  }

  /**
   * Starts like readStateSync, but reads items with mode 1 and has no officer list or queue.
   * Battle state and badge data follow the items.
   */
  public static void readRecordSync(String stream_payload) {
    long cur_time = BaseUtil.getCurTime();
    recordSyncTime = cur_time;
    recordSyncCode = BaseIO.readByte(stream_payload);
    recordSyncText = BaseIO.readUTF(stream_payload);

    if (recordSyncCode == 0) {
      ItemData.readItems(1, stream_payload);
      BattleState.readState(stream_payload);
      BadgeData.readData(stream_payload);
    }
  }

  /**
   * On success only the officer list follows the code and text.
   */
  public static void readLocalSync(String stream_payload) {
    long cur_time = BaseUtil.getCurTime();
    localTime = cur_time;
    localCode = BaseIO.readByte(stream_payload);
    localText = BaseIO.readUTF(stream_payload);
    if (localCode == 0) {
      ItemData.readOfficers(stream_payload);
    }
  }

  /**
   * On success the page body is read through BattleSkillPage.readPage with 1, while readCloseView
   * reads its body with 0.
   */
  public static void readOpenView(String stream_payload) {
    long cur_time = BaseUtil.getCurTime();
    openViewTime = cur_time;
    openViewCode = BaseIO.readByte(stream_payload);
    openViewText = BaseIO.readUTF(stream_payload);
    if (openViewCode == 0) {
      BattleSkillPage.readPage(stream_payload, 1);
    }
  }

  /**
   * Mirrors readOpenView but passes 0 to readPage, with its own time, code and text fields.
   */
  public static void readCloseView(String stream_payload) {
    long cur_time = BaseUtil.getCurTime();
    closeViewTime = cur_time;
    closeViewCode = BaseIO.readByte(stream_payload);
    closeViewText = BaseIO.readUTF(stream_payload);
    if (closeViewCode == 0) {
      BattleSkillPage.readPage(stream_payload, 0);
    }
  }
}
