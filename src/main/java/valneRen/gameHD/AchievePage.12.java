package valneRen.gameHD;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.extAPI.ExtAPI;

import valneRen.PageMain;
import valneRen.data.BadgeData;
import valneRen.data.PlayerData3;
import valneRen.data.TextRes;
import valneRen.game.AchieveTaskPage;
import valneRen.game.DrawUtil;
import app.support.text.util.TextLayout;

/**
 * 成就页面
 */
public class AchievePage {

    public static String[] entryNames;
    public static long[] itemIds;
    public static long[] expireTimes;

    public static boolean[] claimed;

    public static byte[] entryFlags;
    public static long currentExpireTime;
    public static long totalDuration;
    public static byte[] entryTypes;

    public static short[] iconIds;

    public static String currentLabel;

    public static short[] panelBounds;
    public static String callComGroup = "callcomgroup";
    public static short baseIndex;

    public static String[] infos;
    public static String[] cmdHeadings;
    public static String[] cmdDetails;
    public static boolean[] commandEnabled;

    public static byte currentPage = 1;

    public static long[][] achieveDataGrid;
    public static byte[][] achieveDone;
    public static String[][] achieveDescs;
    public static long[][] curValues;
    public static long[][] entryCounts;
    public static String[][] bodyTexts;
    public static String[][] achieveExtras;
    public static String[][] altTexts;
    public static int tabIndex;
    public static String[][] nameTable;
    public static long[] durations;
    public static int pageSize;
    public static int col;
    public static int cmdRowIndex;
    public static int mode;
    public static int selectedEntry;
    public static int cmdStep;
    public static byte achieveMode;
    public static int cellIndex;
    public static int selectedIndex;
    public static int enabledCount;
    public static int loadedCount;

    public static void parseList(String in) {
        PanelDraw.waiting = false;

        enabledCount = 0;
        boolean apply = BaseIO.readBoolean(in);
        short index = BaseIO.readShort(in);
        long selfId = BaseIO.readLong(in);
        String info = BaseIO.readUTF(in);
        short size = BaseIO.readShort(in);
        long[] uids = new long[size];
        String[] names = new String[size];
        byte[] versions = new byte[size];
        String[] titles = new String[size];
        String[] descs = new String[size];
        String[] shortDescs = new String[size];
        boolean[] enabled = new boolean[size];
        long[] times = new long[size];
        short[] icons = new short[size];
        boolean[] locked = new boolean[size];
        byte[] achieveCounts = new byte[size];
        for (int i = 0; i < size; ++i) {
            uids[i] = BaseIO.readLong(in);
            versions[i] = BaseIO.readByte(in);
            names[i] = BaseIO.readUTF(in);
            titles[i] = BaseIO.readUTF(in);
            descs[i] = BaseIO.readUTF(in);
            shortDescs[i] = BaseIO.readUTF(in);
            enabled[i] = BaseIO.readBoolean(in);
            icons[i] = BaseIO.readShort(in);
            times[i] = BaseIO.readLong(in);
            if (selfId == uids[i]) {
                currentExpireTime = times[i];
            }
            achieveCounts[i] = BaseIO.readByte(in);
            if (achieveCounts[i] == 1) {
                locked[i] = false;
            } else {
                locked[i] = true;
            }

            if (enabled[i]) {
                ++enabledCount;
            }
        }

        if (apply) {
            baseIndex = index;
            currentLabel = info;
            itemIds = uids;
            entryNames = names;
            entryTypes = versions;
            infos = titles;
            cmdHeadings = descs;
            cmdDetails = shortDescs;
            commandEnabled = enabled;
            iconIds = icons;
            expireTimes = times;
            claimed = locked;
            entryFlags = achieveCounts;
        }

        if (mode == 1) {
            selectedEntry = DrawUtil.indexOf(altTexts[tabIndex][cmdRowIndex], entryNames);

            cmdStep = 2;
            drawAchieveInfo(cmdHeadings[selectedEntry] + "\n \n "
                    + cmdDetails[selectedEntry], 0);

            achieveMode = 2;
        } else {
            layoutPanel(callComGroup, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3], (short) 8087, itemIds.length);
        }
    }

    //领取奖励
    public static void parseReward(String in) {
        byte result = BaseIO.readByte(in);
        AchieveTaskPage.readData(in);
        if (result == 0) {
            PlayerData3.setStamina(BaseIO.readByte(in));
            PlayerData3.silver = BaseIO.readLong(in);
            PlayerData3.gold = BaseIO.readLong(in);
            PlayerData3.rebateTickets = BaseIO.readLong(in);
            BadgeData.readData(in);
        }

        //描述
        String des = BaseIO.readUTF(in);

        if (result == 0) {
            achieveDone[tabIndex]
                    [(currentPage - 1) * pageSize + col] = 3;
            des = TextRes.get(1930, "", null) + "!\n"
                    + des;
        }
        PanelDraw.showMessage(des, 1);
        achieveMode = 1;
    }

    //更新成就任务数据
    public static void parseAchieveUpdate(String in) {
        PanelDraw.waiting = false;

        byte result = BaseIO.readByte(in);
        long achieveId = BaseIO.readLong(in);
        byte group = (byte) (BaseIO.readByte(in) - 1);
        if (result == 0) {
            //状态 achieveDone
            byte state = BaseIO.readByte(in);
            //当前的值 curValues
            long curValue = BaseIO.readLong(in);
            //目标的值 entryCounts
            long targetValue = BaseIO.readLong(in);
            //显示描述 achieveDescs
            String desc = BaseIO.readUTF(in);
            //显示描述 achieveExtras
            String extra = BaseIO.readUTF(in);
            BaseIO.readLong(in);
            //altTexts
            String menuText = BaseIO.readUTF(in);
            //bodyTexts
            String body = BaseIO.readUTF(in);
            //修改显示的数据
            String[] strs;
            int i = 0;
            for (i = 0; i < achieveDataGrid[group].length; ++i) {
                if (achieveDataGrid[group][i] >= 0
                        && achieveDataGrid[group][i] == achieveId) {
                    achieveDone[group][i] = state;
                    curValues[group][i] = curValue;
                    entryCounts[group][i] = targetValue;
                    achieveDescs[group][i] = desc;
                    achieveExtras[group][i] = extra;

                    strs = ExtAPI.split(body, "");
                    if (strs.length > 1) {
                        body = "";

                        for (int j = 0; j < strs.length; j++) {
                            body = TextLayout.newBuilder(body).append(strs[j]).toString();
                            if (j < strs.length - 1) {
                                body = TextLayout.concat(body, "");
                            }
                        }
                    }
                    bodyTexts[group][i] = body;
                    altTexts[group][i] = menuText;
                }
            }

            if (BaseExt.getCurPatForm() == 3
                    || BaseExt.getCurPatForm() == 3) {
            } else {
                selectCommand(col);
            }
        }
    }

    public static void parseTitleSwitch(String in) {
        totalDuration = 0;

        PanelDraw.waiting = false;

        byte result = BaseIO.readByte(in);
        String message = BaseIO.readUTF(in);
        if (result == -2) {
            long time = PageMain.getCurTime();
            byte count = BaseIO.readByte(in);
            long[] achieveids = new long[count];
            long[] start = new long[count];
            long[] starttime = new long[count];
            String[] taskas = new String[count];
            durations = new long[count];
            long[] endtime = new long[count];
            for (int j = 0; j < count; j++) {
                achieveids[j] = BaseIO.readLong(in);
                taskas[j] = BaseIO.readUTF(in);
                start[j] = BaseIO.readLong(in);
                start[j] = (start[j] + time);
                durations[j] = BaseIO
                        .readLong(in);
                totalDuration += durations[j];
            }

        } else if (result == 0) {
            if (BaseExt.getCurPatForm() == 3
                    || BaseExt.getCurPatForm() == 3) {
                currentLabel =
                        entryNames[(currentPage - 1)
                                * pageSize + col];
                currentExpireTime =
                        expireTimes[TextLayout.gridIndex(currentPage, 1, pageSize, col)];
            } else {
                currentLabel = entryNames[selectedEntry];
                currentExpireTime = expireTimes[selectedEntry];
            }
            DrawUtil.showTip(TextRes.get(2433, "", null),
                    1);
        } else {
            DrawUtil.showTip(message, 1);
        }
        BaseRes.clearSprite("chenhaozhuanhuan", true);
    }

}
