package valneRen.game;

import java.lang.reflect.Array;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;

/**
 * 战斗界面
 */
public class BattleField {
    public static short[] unitSpeeds;
    public static byte[] unitStates;
    public static short[] unitIcons;
    public static short[][] unitBuffIcons;
    public static String[][] unitBuffTexts;
    public static boolean[] sideFlags;
    public static short[] sideScrollSteps;
    public static long[][] sideUnitIds;
    public static int[][] sideCellX;
    public static int[][] sideCellY;
    public static long[][] sideUnitTimes;
    public static long[][][] sideFormations;
    public static long[][][] sideReserves;
    public static long battleStartTime;
    public static byte[] effectTypes;
    public static short[] effectValues;
    public static int[] effectTimes;
    public static int resultType;
    public static boolean battleActive;
    public static int battleState;
    public static boolean autoBattle;
    public static long battleSeed;
    public static byte flagHi;
    public static int battleMode;
    public static short[] fallbackSpriteIds;
    public static int mapWidth;
    public static int mapHeight;
    public static int[] sideOffsets;
    public static byte flagLo;
    public static int[] sideRemains;
    public static int spriteSerial;
    public static int centerX;
    /** 单位 ID，-1 表示空位 */
    public static long[] unitIds;
    public static byte[] unitSides;
    public static String[] unitSpriteNames;
    public static short[] unitKinds;
    public static short[] unitCounts;
    public static short[] unitHp;
    public static short[] unitMaxHp;
    public static short[] unitPowers;
    public static boolean resultPending;
    public static long[] unitTimes;
    public static short[] unitArmors;
    public static boolean dirty;
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int backgroundResId = 656;
    public static int scrollX = 0;
    public static int scrollY = 0;
    public static int cellWidth;
    public static int cellHeight;
    public static int cellGap;
    public static int dragAnchorY;
    public static long focusUnitId;
    public static boolean ended;
    public static long resultUnitId;
    public static long resultFirstId;
    public static long resultSecondId;
    public static final short[] buffIds;
    public static final short[] buffIconIds;

    /**
     * 获取精灵资源 ID
     *
     * @param soldierId  佣兵 ID
     */
    public static int getSpriteId(int soldierId) {
        if (fallbackSpriteIds == null) {
            fallbackSpriteIds = new short[]{};
            for (int i = 0; i < fallbackSpriteIds.length; i++) {
                fallbackSpriteIds[i] = valneRen.data.TileMapper.mapTile(fallbackSpriteIds[i]);
            }
        }
        int idx = valneRen.data.SoldierData.findIndex(soldierId);
        short resId = idx >= 0 ? valneRen.data.SoldierData.resIds[idx] : -1;
        // 模式 6：资源不存在时直接用 249
        if (battleMode == 6) {
            if (!BaseRes.isResExist(resId)) {
                return 249;
            }
            return resId;
        }
        // 资源不存在时回退默认精灵
        if (!BaseRes.isResExist(resId)) {
            resId = 249;
        } else if (ChannelInfo.getType() == 3 || !BaseRes.isResExist(resId)) {
            int idx2 = valneRen.data.SoldierData.findIndex(soldierId);
            resId = fallbackSpriteIds[(idx2 >= 0 ? valneRen.data.SoldierData.levels[idx2] : (byte) -1) - 1];
        }

        // 设置项 7 为 1 或 2 时改用备用精灵
        if (GameConfig.settings[7] == 1) {
            if (soldierId == 9) {
                resId = fallbackSpriteIds[1];
            } else {
                int idx2 = valneRen.data.SoldierData.findIndex(soldierId);
                resId = fallbackSpriteIds[(idx2 >= 0 ? valneRen.data.SoldierData.levels[idx2] : (byte) -1) - 1];
            }
        } else if (GameConfig.settings[7] == 2) {
            resId = fallbackSpriteIds[fallbackSpriteIds.length - 1];
        }
        return resId;
    }

    /**
     * 读取战斗开始数据并初始化战场
     */
    public static void readBattleStart(String stream) {
        Class intType = int.class;
        Class longType = long.class;
        byte result = BaseIO.readByte(stream);
        if (result != 0) {
            battleActive = false;
            if (result != 2 && result != 3 && result == 4) {
                NoticeBox.show(valneRen.data.TextRes.get(965, "", null));
            }
            BaseInput.clearState();
        } else {
            NoticeBox.waiting = false;
            if (battleMode == 6) {
                battleActive = false;
            } else {
                battleActive = true;
            }
            byte[] types = effectTypes;
            int centerOffset = 500;
            if (types == null) {
                effectTypes = new byte[500];
                effectValues = new short[500];
                effectTimes = new int[500];
                for (int i = 0; i < effectTypes.length; i++) {
                    effectTypes[i] = -1;
                }
                sideScrollSteps = new short[2];
                sideFlags = new boolean[2];
                sideUnitIds = (long[][]) Array.newInstance(longType, 2, 500);
                sideCellX = (int[][]) Array.newInstance(intType, 2, 500);
                sideCellY = (int[][]) Array.newInstance(intType, 2, 500);
                sideUnitTimes = (long[][]) Array.newInstance(longType, 2, 500);
                for (int side = 0; side < sideUnitIds.length; side++) {
                    for (int i = 0; i < sideUnitIds[side].length; i++) {
                        sideUnitIds[side][i] = -1L;
                    }
                }
                unitIds = new long[200];
                unitSides = new byte[200];
                unitSpriteNames = new String[200];
                unitKinds = new short[200];
                unitCounts = new short[200];
                unitPowers = new short[200];
                unitTimes = new long[200];
                unitHp = new short[200];
                unitMaxHp = new short[200];
                unitArmors = new short[200];
                unitSpeeds = new short[200];
                unitStates = new byte[200];
                unitIcons = new short[200];
                unitBuffIcons = new short[200][];
                unitBuffTexts = new String[200][];
                for (int i = 0; i < unitIds.length; i++) {
                    unitIds[i] = -1L;
                }
            }
            byte startType = BaseIO.readByte(stream);
            short flags = BaseIO.readShort(stream);
            flagHi = (byte) (flags >>> 8);
            flagLo = (byte) (flags & 0xff);
            autoBattle = BaseIO.readBoolean(stream);
            if (startType == 4) {
                if (battleMode != 6) {
                    battleMode = 5;
                    int preMainStatus = PageMain.preMainStatus;
                    if (PageMain.getStatus() == 85 && valneRen.gameHD.HdMainPage.subStatus != 12) {
                        PageMain.setTempStatus(PageMain.getStatus());
                    }
                    PageMain.setStatus(14);
                    PageMain.preMainStatus = preMainStatus;
                }
                spriteSerial = 10000;
                byte layout = BaseIO.readByte(stream);
                String mapName;
                if (layout == 1) {
                    if (GameConfig.mode == 1) {
                        backgroundResId = 5152;
                        centerOffset = 600;
                    } else {
                        backgroundResId = 887;
                        centerOffset = 100;
                    }
                    mapName = "";
                } else {
                    if (GameConfig.mode == 1) {
                        backgroundResId = 5151;
                    } else {
                        backgroundResId = 656;
                        centerOffset = 0;
                    }
                    mapName = "";
                }
                MapLoader.load(mapName, -1, 0, 2000, -1, 0);
                initLayout();
                mapWidth = BaseRes.getMapW("");
                mapHeight = BaseRes.getMapH("");
                scrollY = cellHeight * 5 + 576 - screenHeight;
                battleSeed = BaseIO.readLong(stream);
                int elapsed = BaseIO.readInt(stream);
                battleStartTime = PageMain.getCurTime() - elapsed;
                focusUnitId = -1L;
                for (int side = 0; side < 2; side++) {
                    sideScrollSteps[side] = BaseIO.readShort(stream);
                }
                sideOffsets = new int[2];
                sideRemains = new int[2];
                if (layout == 0) {
                    int width = mapWidth;
                    int center = width / 2 - centerOffset;
                    centerX = center;
                    int border = cellGap * 2 + cellWidth * 3;
                    int[] limits = {center - border, width - center - border};
                    for (int side = 0; side < 2; side++) {
                        sideOffsets[side] = (short) (sideScrollSteps[side] * 8);
                        if (sideOffsets[side] > limits[side]) {
                            sideOffsets[side] = limits[side];
                        } else {
                            int minOffset = screenWidth / 2 - (cellGap * 2 + cellWidth * 3);
                            if (sideOffsets[side] < minOffset) {
                                sideOffsets[side] = minOffset;
                            }
                        }
                        sideRemains[side] = limits[side] - sideOffsets[side];
                    }
                } else {
                    int border = cellGap * 2 + cellWidth * 3;
                    centerX = mapWidth - border - centerOffset;
                    int limit = centerX - border;
                    int minOffset = screenWidth / 2;
                    if (minOffset <= border + centerOffset) {
                        minOffset = screenWidth - border * 2 - centerOffset;
                    }
                    sideOffsets[0] = (short) (sideScrollSteps[0] * 8);
                    if (sideOffsets[0] > limit) {
                        sideOffsets[0] = limit;
                    } else if (sideOffsets[0] < minOffset) {
                        sideOffsets[0] = minOffset;
                    }
                    sideRemains[0] = limit - sideOffsets[0];
                    sideOffsets[1] = 0;
                    sideRemains[1] = 0;
                }
                scrollX = sideRemains[0];
                sideFormations = new long[2][][];
                for (int side = 0; side < 2; side++) {
                    byte rowCount = BaseIO.readByte(stream);
                    sideFormations[side] = new long[rowCount][];
                    for (int row = 0; row < rowCount; row++) {
                        byte count = BaseIO.readByte(stream);
                        sideFormations[side][row] = new long[count];
                        for (int i = 0; i < count; i++) {
                            sideFormations[side][row][i] = BaseIO.readLong(stream);
                        }
                    }
                }
                sideReserves = new long[2][][];
                for (int side = 0; side < 2; side++) {
                    byte rowCount = BaseIO.readByte(stream);
                    sideReserves[side] = new long[rowCount][];
                    for (int row = 0; row < rowCount; row++) {
                        byte count = BaseIO.readByte(stream);
                        sideReserves[side][row] = new long[count];
                        for (int i = 0; i < count; i++) {
                            sideReserves[side][row][i] = BaseIO.readLong(stream);
                        }
                    }
                }
                if (focusUnitId == -1L) {
                    scrollX = centerX - screenWidth / 2;
                }
            }
            readBattleUnits(stream);
            dirty = false;
        }
    }

    /**
     * 显示战斗结果提示
     */
    public static void showResult(int kind) {
        battleState = 1;
        resultType = kind;
        if (kind == 0) {
            NoticeBox.show(valneRen.data.TextRes.get(65, "", null));
            NoticeBox.waiting = false;
            ended = true;
        } else if (kind == 1) {
            String name = getUnitName(resultUnitId);
            String title = valneRen.data.TextRes.get(959, "", null);
            String message;
            if (resultUnitId == -1L) {
                message = app.util.text.build.TextBuilder.format(2155, "", null,
                        app.util.text.build.TextBuilder.start(title));
            } else {
                message = app.util.text.build.TextBuilder.start(title)
                        .append(valneRen.data.TextRes.get(2156, "",
                        new String[][]{{"", app.util.text.build.TextBuilder.join(name, "")}})).toString();
            }
            NoticeBox.show(message);
            NoticeBox.addLog(message, 0);
            NoticeBox.waiting = false;
        } else if (kind == 2) {
            NoticeBox.show(valneRen.data.TextRes.get(958, "", null));
            NoticeBox.addLog(valneRen.data.TextRes.get(958, "", null), 0);
            NoticeBox.waiting = false;
        } else if (kind == 3) {
            String firstName = getUnitName(resultFirstId);
            long secondId = resultSecondId;
            String message;
            if (secondId == -1L) {
                message = valneRen.data.TextRes.get(960, "",
                        new String[][]{{"", firstName}});
            } else {
                String secondName = getUnitName(secondId);
                message = valneRen.data.TextRes.get(961, "",
                        new String[][]{{"", firstName}, {"", secondName}});
            }
            NoticeBox.show(message);
            NoticeBox.addLog(message, 0);
            NoticeBox.waiting = false;
        }
        resultPending = false;
        BaseInput.clearState();
    }

    /**
     * 查找空闲特效位，没有时扩容 100 个
     */
    public static int findFreeEffectSlot() {
        int index = 0;
        while (true) {
            if (index >= effectTypes.length) {
                index = -1;
                break;
            }
            if (effectTypes[index] == -1) {
                break;
            }
            index++;
        }
        if (index < 0) {
            index = effectTypes.length;
            int newLength = index + 100;
            byte[] newTypes = new byte[newLength];
            short[] newValues = new short[newLength];
            int[] newTimes = new int[newLength];
            for (int i = 0; i < newLength; i++) {
                newTypes[i] = -1;
            }
            for (int i = 0; i < effectTypes.length; i++) {
                newTypes[i] = effectTypes[i];
                newValues[i] = effectValues[i];
                newTimes[i] = effectTimes[i];
            }
            effectTypes = newTypes;
            effectValues = newValues;
            effectTimes = newTimes;
            return index;
        }
        return index;
    }

    /**
     * 格子的横坐标，side 0 向左排列，其余向右
     */
    public static int getCellX(int side, int column) {
        int gap = cellGap;
        int base = centerX + (side == 0 ? -gap : gap);
        int width = cellWidth;
        int offset = column * width + (side != 0 ? 0 : width);
        return base + (side == 0 ? -offset : offset);
    }

    public static int cellInScreen(int side, int row, int column) {
        return BaseUtil.inField(getCellX(side, column) - scrollX + 10, getCellY(side, row) - scrollY + 10,
                cellWidth - 20, cellHeight - 20, 0, 0, screenWidth, screenHeight);
    }

    /**
     * 添加战斗单位，返回其下标；已存在或无空位时返回 -1
     */
    public static int addUnit(int side, long unitId, String spriteName, short kind, int count, int hp, int power,
            int armor, int speed, short icon, short[] buffs) {
        boolean hasFree = false;
        for (int i = 0; i < unitIds.length; i++) {
            if (unitIds[i] == -1L) {
                hasFree = true;
                break;
            }
        }
        if (!hasFree) {
            long[] oldIds = unitIds;
            int newLength = oldIds.length + 100;
            byte[] oldSides = unitSides;
            String[] oldSpriteNames = unitSpriteNames;
            short[] oldKinds = unitKinds;
            short[] oldCounts = unitCounts;
            short[] oldPowers = unitPowers;
            long[] oldTimes = unitTimes;
            short[] oldHp = unitHp;
            short[] oldMaxHp = unitMaxHp;
            short[] oldArmors = unitArmors;
            short[] oldSpeeds = unitSpeeds;
            byte[] oldStates = unitStates;
            short[] oldIcons = unitIcons;
            short[][] oldBuffIcons = unitBuffIcons;
            String[][] oldBuffTexts = unitBuffTexts;
            unitIds = new long[newLength];
            unitSides = new byte[newLength];
            unitSpriteNames = new String[newLength];
            unitKinds = new short[newLength];
            unitCounts = new short[newLength];
            unitPowers = new short[newLength];
            unitTimes = new long[newLength];
            unitHp = new short[newLength];
            unitMaxHp = new short[newLength];
            unitArmors = new short[newLength];
            unitSpeeds = new short[newLength];
            unitStates = new byte[newLength];
            unitIcons = new short[newLength];
            unitBuffIcons = new short[newLength][];
            unitBuffTexts = new String[newLength][];
            for (int i = 0; i < oldIds.length; i++) {
                unitIds[i] = oldIds[i];
                unitSides[i] = oldSides[i];
                unitSpriteNames[i] = oldSpriteNames[i];
                unitKinds[i] = oldKinds[i];
                unitCounts[i] = oldCounts[i];
                unitPowers[i] = oldPowers[i];
                unitTimes[i] = oldTimes[i];
                unitHp[i] = oldHp[i];
                unitMaxHp[i] = oldMaxHp[i];
                unitArmors[i] = oldArmors[i];
                unitSpeeds[i] = oldSpeeds[i];
                unitStates[i] = oldStates[i];
                unitIcons[i] = oldIcons[i];
                unitBuffIcons[i] = oldBuffIcons[i];
                unitBuffTexts[i] = oldBuffTexts[i];
            }
            for (int i = oldIds.length; i < newLength; i++) {
                unitIds[i] = -1L;
            }
        }
        if (BaseMath.isContains(unitId, unitIds) >= 0) {
            return -1;
        }
        for (int index = 0; index < unitIds.length; index++) {
            if (unitIds[index] == -1L) {
                unitIds[index] = unitId;
                unitSides[index] = (byte) side;
                unitSpriteNames[index] = app.util.text.build.TextBuilder.start(spriteName)
                        .append(spriteSerial++).toString();
                unitKinds[index] = kind;
                unitCounts[index] = (short) count;
                short hpValue = unitHp[index] = (short) hp;
                unitMaxHp[index] = hpValue;
                unitPowers[index] = (short) power;
                unitArmors[index] = (short) armor;
                unitSpeeds[index] = (short) speed;
                unitStates[index] = 0;
                unitIcons[index] = icon;
                unitBuffIcons[index] = null;
                if (buffs != null) {
                    short[] icons = new short[5];
                    unitBuffIcons[index] = icons;
                    for (int i = 0; i < buffs.length; i++) {
                        short buff = buffs[i];
                        if (buff >= 0) {
                            short iconId = mapBuffIcon(buff);
                            if (iconId > 0) {
                                // 放入第一个空的图标位
                                for (int j = 0; j < 5; j++) {
                                    if (icons[j] == 0) {
                                        icons[j] = iconId;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                unitBuffTexts[index] = new String[5];
                String name = unitSpriteNames[index];
                int resId = getSpriteResId(unitId);
                BaseRes.newSprite(name, resId, 0, 0);
                BaseRes.setSpriteInfo(name, resId);
                BaseRes.playSprite(name, 3, -1);
                return index;
            }
        }
        BaseUtil.println("");
        return -1;
    }

    /**
     * 效果 ID 对应的图标 ID，找不到时返回 -1
     */
    public static short mapBuffIcon(int buffId) {
        int index = BaseMath.isContains(buffId, buffIds);
        if (index >= 0) {
            return buffIconIds[index];
        }
        return -1;
    }
}
