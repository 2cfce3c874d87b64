/*
 * Holds challenge data in static fields, builds and sends award requests, and parses the server's
 * replies. handleChallengeReply picks a parser by comparing the reply's id with taskIdA, taskIdB
 * and taskIdC: the first fills the zone arrays and progress, the second the server arrays, and the
 * third the personal reward fields. Each parser reads fields in a fixed order from the stream
 * named by string_value, so the order of reads must match the reply layout exactly. AwardLayout
 * and ListLayout read the zone and server arrays afterwards.
 */
package valneRen.game.challenge;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.conn.NetSender;

public class ChallengeData {
    public static long ignore;
    public static String[] serverTaskIds;
    public static String[] serverTaskNames;
    public static String[] serverTaskDescs;
    public static int[][] serverTaskRanges;
    public static short[][] serverRewardItemIds;
    public static int[][] serverRewardItemCounts;
    public static byte[] serverTaskStates;
    public static long lastClaimTime;
    public static long personalReplyTime;
    public static String personalRewardName;
    public static long personalRewardAmount;
    public static int personalRewardCount;
    public static byte personalRewardState;
    public static long requestTime;
    public static long awardWaitTime;
    public static int currentType = -1;
    public static String tipText = "";
    /**
     * Reply ids are compared in the order A, B, C, so if two of these hold the same value only the
     * first branch runs. All three start at -1.
     */
    public static long taskIdA = -1L;
    public static long taskIdB = -1L;
    public static long taskIdC = -1L;
    public static boolean boolNeedUpdate;
    public static boolean hasServerAward;
    public static boolean hasPersonalAward;
    public static long lastSyncTime;
    public static long refreshTime;
    public static long[] timestamps;
    public static String[] tabNames;
    public static String[] tabTitles;
    public static short[] rankBounds;
    public static String title;
    public static String playerName;
    public static long serverName;
    public static long zoneReplyTime;
    public static String[] zoneTaskIds;
    public static String[] zoneTaskNames;
    public static String[] zoneTaskDescs;
    public static int[] zoneTaskScores;
    public static short[][] zoneRewardItemIds;
    public static int[][] zoneRewardItemCounts;
    public static byte[] zoneTaskStates;
    public static int zoneProgress;
    public static int zoneProgressMax;
    public static long lastCheckTime;

    // 请求挑战奖励
    public static void requestChallengeAward(long taskId, String key) {
        // Stamps the request time and clears awardWaitTime before the request goes out.
        requestTime = BaseUtil.getCurTime();

        awardWaitTime = 0L;

        // The named output stream is opened, filled with the long id and UTF key, turned into
        // bytes and then closed, so the bytes are taken before closing. They are sent under
        // message code 25394.
        BaseIO.openDos("ReqChallengeTaskAward");
        BaseIO.writeLong("ReqChallengeTaskAward", taskId);
        BaseIO.writeUTF("ReqChallengeTaskAward", key);
        byte[] data = BaseIO.dos2DataArray("ReqChallengeTaskAward");
        BaseIO.closeDos("ReqChallengeTaskAward");
        NetSender.send((short)25394, data);
    }

    // 处理服务端返回的挑战任务数据
    public static void handleChallengeReply(long taskId, int resultType, String string_productId, String string_value) {
        if (taskId == taskIdA) {
            zoneReplyTime = BaseUtil.getCurTime();
            if (resultType == 0) {
                // A leading UTF and long are read and dropped to reach the task count.
                BaseIO.readUTF(string_value);
                BaseIO.readLong(string_value);
                boolNeedUpdate = false;

                lastSyncTime = BaseUtil.getCurTime();
                // The count and the per-task item counts are signed bytes. Each task is an int id,
                // UTF name, UTF description, int score, item count, that many pairs of short id
                // and int count, and then a state byte.
                byte count = BaseIO.readByte(string_value);

                zoneTaskIds = new String[count];
                zoneTaskNames = new String[count];
                zoneTaskDescs = new String[count];
                zoneTaskScores = new int[count];
                zoneRewardItemIds = new short[count][];
                zoneRewardItemCounts = new int[count][];
                zoneTaskStates = new byte[count];

                for (int index = 0; index < count; ++index) {
                    // Ids are kept as decimal strings by concatenating them with an empty string.
                    zoneTaskIds[index] = "" + BaseIO.readInt(string_value);
                    zoneTaskNames[index] = BaseIO.readUTF(string_value);
                    zoneTaskDescs[index] = BaseIO.readUTF(string_value);
                    zoneTaskScores[index] = BaseIO.readInt(string_value);
                    byte someCount = BaseIO.readByte(string_value);
                    short[] itemIds = new short[someCount];
                    int[] itemCounts = new int[someCount];

                    for (int itemIndex = 0; itemIndex < someCount; ++itemIndex) {
                        itemIds[itemIndex] = BaseIO.readShort(string_value);
                        itemCounts[itemIndex] = BaseIO.readInt(string_value);
                    }

                    zoneRewardItemIds[index] = itemIds;
                    zoneRewardItemCounts[index] = itemCounts;
                    byte inByte = BaseIO.readByte(string_value);
                    zoneTaskStates[index] = inByte;
                    // boolNeedUpdate was cleared above, so it ends true only if some task has
                    // state 1.
                    if (inByte == 1) {
                        boolNeedUpdate = true;
                    }
                }
                // Progress and its maximum follow the last task record.
                zoneProgress = BaseIO.readInt(string_value);
                zoneProgressMax = BaseIO.readInt(string_value);
            }
        } else if (taskId == taskIdB) {
            ignore = BaseUtil.getCurTime();
            if (resultType == 0) {
                BaseIO.readUTF(string_value);
                BaseIO.readLong(string_value);
                hasServerAward = false;
                lastSyncTime = BaseUtil.getCurTime();
                byte inByte = BaseIO.readByte(string_value);
                serverTaskIds = new String[inByte];
                serverTaskNames = new String[inByte];
                serverTaskDescs = new String[inByte];
                serverTaskRanges = new int[inByte][];
                serverRewardItemIds = new short[inByte][];
                serverRewardItemCounts = new int[inByte][];
                serverTaskStates = new byte[inByte];

                for (int index = 0; index < inByte; ++index) {
                    serverTaskIds[index] = "" + BaseIO.readInt(string_value);
                    serverTaskNames[index] = BaseIO.readUTF(string_value);
                    serverTaskDescs[index] = BaseIO.readUTF(string_value);
                    // Array initialisers evaluate left to right, so the first int read becomes
                    // range[0].
                    int[] range = new int[]{BaseIO.readInt(string_value), BaseIO.readInt(string_value)};
                    serverTaskRanges[index] = range;
                    byte byte_someCount = BaseIO.readByte(string_value);
                    short[] short_someArray = new short[byte_someCount];
                    int[] i_someArray = new int[byte_someCount];

                    for (int itemIndex = 0; itemIndex < byte_someCount; ++itemIndex) {
                        short_someArray[itemIndex] = BaseIO.readShort(string_value);
                        i_someArray[itemIndex] = BaseIO.readInt(string_value);
                    }

                    serverRewardItemIds[index] = short_someArray;
                    serverRewardItemCounts[index] = i_someArray;
                    byte state = BaseIO.readByte(string_value);
                    serverTaskStates[index] = state;
                    // As in the zone branch, hasServerAward ends true only if some task has state
                    // 1.
                    if (state == 1) {
                        hasServerAward = true;
                    }
                }

                // Two trailing ints are read and discarded, so the reads cover the whole reply
                // layout.
                BaseIO.readInt(string_value);
                BaseIO.readInt(string_value);
            }
        } else if (taskId == taskIdC) {
            personalReplyTime = BaseUtil.getCurTime();
            if (resultType == 0) {
                BaseIO.readUTF(string_value);
                BaseIO.readLong(string_value);
                hasPersonalAward = false;
                lastSyncTime = BaseUtil.getCurTime();

                personalRewardName = BaseIO.readUTF(string_value);
                personalRewardAmount = BaseIO.readLong(string_value);
                personalRewardCount = BaseIO.readInt(string_value);
                personalRewardState = BaseIO.readByte(string_value);

                // 状态为 0 且数量大于 0 时可领取
                if (personalRewardState == 0 && personalRewardAmount > 0L) {
                    hasPersonalAward = true;
                }
            }
        }

    }
}
