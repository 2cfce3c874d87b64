package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.data.ItemFlags;
import valneRen.data.StrategyConfig;
import valneRen.data.TextRes;
import valneRen.data.UnitRegistry;
import util.support.outline.shared.TextLayout;

/**
 * 战场
 */
public class BattleField {
    public static short[] unitPosY;
    public static int bestRecordA;
    public static byte[] unitFlags;
    public static int bestRecordB;
    public static short[] entityGroups;
    public static long bestRecordTime;
    // 状态槽（所有的）与阵容的统一索引
    public static short[][] buffSlots;
    public static String[][] entityLabels;
    public static boolean[] paused;
    public static short[] rowX;
    public static long[][] queueIds;
    public static int[][] queueX;
    public static int[][] queueY;
    public static long[][] queueTimes;
    // 攻击序列
    public static long[][] effectIds;
    public static short[][] placeholderUnused;
    public static short[][] effectFlags;
    public static long[][][] placelines;
    public static short[][] effectParams;
    //格子内的主体,布阵的地方占用实体
    public static long[][][] role;
    public static byte[][] effectStates; // 0=新建，1=播放中，2=已完成
    public static long battleStartTime;
    public static long[][] lastTimes;
    public static byte[] bannerFlags;
    public static short[][] bannerFrames;
    public static short[] bannerX;
    public static short[][] bannerVisible;
    public static int[] bannerWidths;
    public static int[][] bannerValues;
    public static int[][] pendingValues;
    public static byte[][] pendingFlags;
    public static boolean autoRefresh;
    public static String[][] pendingTexts;
    public static boolean flagB;
    public static long battleSeed;
    public static byte flagHi;
    public static int battleMode;
    // 战场尺寸
    public static int mapW;
    public static int mapH;
    public static int[] counts;
    public static byte flagLo;
    public static int[] fieldMargins;
    public static int baseHp;
    public static int centerX;
    // 所有单位的统一索引，长度均为200
    public static long[] arraySlot;
    public static byte[] entitySides;
    public static String[] animNames;
    public static short[] counts2;
    public static short[] entityMarks;
    public static short[] effectBase;
    public static short[] entityDurations;
    public static short[] entityAnchors;
    public static boolean battleActive;
    public static long[] entityTimes;
    public static short[] unitPosX;
    public static boolean dirty;
    public static int sw = BaseUtil.getScreenW();
    public static int sh = BaseUtil.getScreenH();
    public static final int H = BasePaint.getFontHeight();
    public static int line = 656;
    public static int scrollX = 0;
    public static int scrollY = 0;
    //单元格宽度
    public static int cellW;
    //单元格高度
    public static int cellH;
    //单元格内偏移
    public static int offsetX;
    public static long firstTargetId;

    /**
     *
     * @param sideIndex 阵营
     * @return 该阵营的效果是否全部播放完毕
     */
    public static boolean updateSide(int sideIndex) {
        //负数不更新
        if (sideIndex < 0) {
            return true;
        }
        int timeIndex;
        int len = effectIds[sideIndex].length;
        byte[] typeArr = effectStates[sideIndex];
        for (int i = 0; i < len; i++) {
            if (typeArr[i] == 2) {
                continue;
            }
            long id = effectIds[sideIndex][i];
            int validSlotIndex = indexOfId(id);
            if (validSlotIndex >= 0) {
                int flags = effectFlags[sideIndex][i];
                if ((flags & 1) == 1) {
                    //攻击  开始攻击
                    String spriteId = "zhanfa_a_" + id;
                    short a11;
                    if (typeArr[i] == 0) {
                        a11 = 12705;
                        BaseRes.newSprite(spriteId, a11, unitPosX[validSlotIndex], unitPosY[validSlotIndex], true);
                        BaseRes.setSpriteInfo(spriteId, a11);
                        BaseRes.playSprite(spriteId, 0, 0);
                        typeArr[i] = 1;
                    } else if (typeArr[i] == 1) {
                        if (BaseRes.isPlaying(spriteId) == 1 || BaseRes.getSpriteFrame(spriteId) == BaseRes.getSpriteFrameNum(spriteId) - 2) {
                            typeArr[i] = 2;
                        }
                    }
                } else if ((flags & 4) == 4) {
                    // 添加状态
                    typeArr[i] = 2;
                    int spriteKey = toSpriteId(effectParams[sideIndex][i]);
                    if (spriteKey > 0) {
                        if (buffSlots[validSlotIndex] == null) {
                            buffSlots[validSlotIndex] = new short[5];
                        }
                        int j4 = 0;
                        while (true) {
                            if (j4 >= buffSlots[validSlotIndex].length) {
                                break;
                            } else if (buffSlots[validSlotIndex][j4] == 0) {
                                buffSlots[validSlotIndex][j4] = (short) spriteKey;
                                break;
                            } else {
                                j4++;
                            }
                        }
                    }
                } else if ((flags & 8) == 8) {
                    // 移除状态
                    typeArr[i] = 2;
                    int spriteKey2 = toSpriteId(effectParams[sideIndex][i]);
                    if (spriteKey2 > 0 && buffSlots[validSlotIndex] != null) {
                        int i7 = 0;
                        while (true) {
                            if (i7 >= buffSlots[validSlotIndex].length) {
                                break;
                            } else if (buffSlots[validSlotIndex][i7] == spriteKey2) {
                                buffSlots[validSlotIndex][i7] = 0;
                                break;
                            } else {
                                i7++;
                            }
                        }
                    }
                } else {
                    typeArr[i] = 2;
                }
            } else {
                typeArr[i] = 2;
            }
        }

        short s = -1;
        int hasFinished = 0;
        for (int i8 = 0; i8 < len; i8++) {
            if (effectStates[sideIndex][i8] == 2) {
                if ((effectFlags[sideIndex][i8] & 1) == 1 && (timeIndex = StrategyConfig.indexOf(effectParams[sideIndex][i8])) >= 0) {
                    s = StrategyConfig.spriteIds[timeIndex];
                }
                hasFinished = 1;
            }
        }
        byte[] typeArr2 = pendingFlags[sideIndex];
        long[] targetIds = lastTimes[sideIndex];
        String[] strArr = pendingTexts[sideIndex];
        int len2 = targetIds.length;
        if (hasFinished != 0) {
            for (int i9 = 0; i9 < len2; i9++) {
                if (typeArr2[i9] != 2) {
                    long id2 = targetIds[i9];
                    int validSlotIndex2 = indexOfId(id2);
                    if (validSlotIndex2 < 0) {
                        typeArr2[i9] = 2;
                    } else {
                        String str = strArr[i9];
                        if (str == null) {
                            String[] strArr2 = entityLabels[validSlotIndex2];
                            int i10 = 0;
                            while (true) {
                                if (i10 >= strArr2.length) {
                                    break;
                                } else if (strArr2[i10] == null) {
                                    str = "zhanfa_p_" + id2 + "_" + i10;
                                    strArr2[i10] = str;
                                    strArr[i9] = str;
                                    break;
                                } else {
                                    i10++;
                                }
                            }
                        }
                        if (typeArr2[i9] == 0) {
                            if (str == null) {
                                typeArr2[i9] = 2;
                            } else if (s >= 0) {
                                BaseRes.newSprite(str, s, unitPosX[validSlotIndex2], unitPosY[validSlotIndex2], true);
                                BaseRes.setSpriteInfo(str, s);
                                BaseRes.playSprite(str, 0, 0);
                                typeArr2[i9] = 1;
                            } else {
                                typeArr2[i9] = 2;
                            }
                            if ((bannerFrames[sideIndex][i9] & 2) == 2) {
                                int bannerVal = pendingValues[sideIndex][i9];
                                if (entityDurations[validSlotIndex2] > bannerVal) {
                                    entityDurations[validSlotIndex2] = (short) bannerVal;
                                }
                            }
                        } else if (typeArr2[i9] == 1 && (BaseRes.getSpriteFrame(str) == BaseRes.getSpriteFrameNum(str) - 2 || BaseRes.isPlaying(str) == 1)) {
                            typeArr2[i9] = 2;
                            strArr[i9] = null;
                            int flags2 = bannerFrames[sideIndex][i9];
                            if ((flags2 & 4) == 4) {
                                if (validSlotIndex2 >= 0) {
                                    int spriteKey3 = toSpriteId(bannerVisible[sideIndex][i9]);
                                    if (spriteKey3 > 0) {
                                        if (buffSlots[validSlotIndex2] == null) {
                                            buffSlots[validSlotIndex2] = new short[5];
                                        }
                                        int i13 = 0;
                                        while (true) {
                                            if (i13 >= buffSlots[validSlotIndex2].length) {
                                                break;
                                            } else if (buffSlots[validSlotIndex2][i13] == 0) {
                                                buffSlots[validSlotIndex2][i13] = (short) spriteKey3;
                                                break;
                                            } else {
                                                i13++;
                                            }
                                        }
                                    }
                                }
                            } else if ((flags2 & 8) == 8) {
                                if (validSlotIndex2 >= 0) {
                                    int spriteKey4 = toSpriteId(bannerVisible[sideIndex][i9]);
                                    if (spriteKey4 > 0 && buffSlots[validSlotIndex2] != null) {
                                        int i14 = 0;
                                        while (true) {
                                            if (i14 >= buffSlots[validSlotIndex2].length) {
                                                break;
                                            } else if (buffSlots[validSlotIndex2][i14] == spriteKey4) {
                                                buffSlots[validSlotIndex2][i14] = 0;
                                                break;
                                            } else {
                                                i14++;
                                            }
                                        }
                                    }
                                }
                            } else if ((flags2 & 2) == 2) {
                                // 冒伤
                                int oldValue = bannerValues[sideIndex][i9];
                                int diff = pendingValues[sideIndex][i9] - oldValue;
                                addWounded(unitPosX[validSlotIndex2], unitPosY[validSlotIndex2] - (BaseMath.getRandam(10) * 5), diff, 1);
                            }
                        }
                    }
                }
            }
        }
        boolean finished = true;
        int i20 = 0;
        while (true) {
            if (i20 >= len) {
                break;
            } else if (typeArr[i20] != 2) {
                finished = false;
                break;
            } else {
                i20++;
            }
        }
        for (int i21 = 0; i21 < len2; i21++) {
            if (typeArr2[i21] != 2) {
                finished = false;
                break;
            }
        }
        if (finished) {
            effectIds[sideIndex] = null;
            effectFlags[sideIndex] = null;
            effectParams[sideIndex] = null;
            effectStates[sideIndex] = null;
            lastTimes[sideIndex] = null;
            bannerFrames[sideIndex] = null;
            bannerVisible[sideIndex] = null;
            bannerValues[sideIndex] = null;
            pendingValues[sideIndex] = null;
            pendingFlags[sideIndex] = null;
        }
        return finished;
    }

    /**
     * 保证该阵营的队列至少能容纳 size 个元素
     */
    private static void ensureQueueCapacity(int side, int size) {
        int oldLen = queueIds[side].length;
        if (size <= oldLen) {
            return;
        }
        int newLen = oldLen * 2;
        if (newLen < size) {
            newLen = size;
        }
        long[] ids = new long[newLen];
        int[] xs = new int[newLen];
        int[] ys = new int[newLen];
        long[] times = new long[newLen];
        System.arraycopy(queueIds[side], 0, ids, 0, oldLen);
        System.arraycopy(queueX[side], 0, xs, 0, oldLen);
        System.arraycopy(queueY[side], 0, ys, 0, oldLen);
        System.arraycopy(queueTimes[side], 0, times, 0, oldLen);
        for (int i = oldLen; i < newLen; i++) {
            ids[i] = -1L;
        }
        queueIds[side] = ids;
        queueX[side] = xs;
        queueY[side] = ys;
        queueTimes[side] = times;
    }

    /**
     * 读取战场数据，初始化战场
     */
    public static void loadState(String path) {
        byte battleHeaderVal = BaseIO.readByte(path);
        if (battleHeaderVal != 0) {
            autoRefresh = false;
            String text;
            int tid;
            switch (battleHeaderVal) {
                case 2: {
                    tid = 963;
                    text = "di_提示军队等待";
                    break;
                }
                case 3: {
                    tid = 964;
                    text = "di_提示战未开始";
                    break;
                }
                default: {
                    tid = 61;
                    text = "di_提示战斗结束";
                    break;
                }
            }
            DrawUtil.showTip(TextRes.get(tid, text, null));
            BaseInput.clearState();
            if (BaseIO.readBoolean(path)) {
                ItemFlags.read(path);
            }
        } else {
            autoRefresh = true;
            if (bannerFlags == null) {
                DrawUtil.visible = false;
                bannerFlags = new byte[500];
                bannerX = new short[500];
                bannerWidths = new int[500];
                for (int i = 0; i < bannerFlags.length; i++) {
                    bannerFlags[i] = -1;
                }
                rowX = null;
                rowX = new short[2];
                paused = new boolean[2];
                queueIds = new long[2][];
                queueX = new int[2][];
                queueY = new int[2][];
                queueTimes = new long[2][];
                arraySlot = new long[200];
                entitySides = new byte[200];
                animNames = new String[200];
                counts2 = new short[200];
                entityMarks = new short[200];
                entityAnchors = new short[200];
                entityTimes = new long[200];
                effectBase = new short[200];
                entityDurations = new short[200];
                unitPosX = new short[200];
                unitPosY = new short[200];
                unitFlags = new byte[200];
                entityGroups = new short[200];
                buffSlots = new short[200][];
                entityLabels = new String[200][];
                for (int i = 0; i < arraySlot.length; i++) {
                    arraySlot[i] = -1L;
                }
            }
            byte battleType = BaseIO.readByte(path);
            short flags = BaseIO.readShort(path);
            flagHi = (byte) (flags >>> 8);//高8位
            flagLo = (byte) (flags & 0xFF);//低8位
            flagB = BaseIO.readBoolean(path);
            if (battleType == 0 || battleType == 2 || battleType == 3 || battleType == 6) {
                battleMode = 1;
                baseHp = 10000;

                PageMain.setStatus(14, false);

                String bgFile;
                byte bgType = BaseIO.readByte(path);
                int sw1;

                if (bgType == 1) {
                    if (GameConfig.mode == 1) {
                        line = 5152;
                        sw1 = 600;
                    } else {
                        line = 887;
                        sw1 = 100;
                    }
                    bgFile = "battlefield1.mp3";
                } else {
                    if (GameConfig.mode == 1) {
                        line = 5151;
                        sw1 = 500;
                    } else {
                        line = 656;
                        sw1 = 0;
                    }
                    bgFile = "battlefield2.mp3";
                }
                // 播放背景音乐
                EffectPlayer.playMusic(bgFile, -1, 0, 2000, -1, 0);
                resetBattleMap();
                mapW = BaseRes.getMapW("battleMap");
                mapH = BaseRes.getMapH("battleMap");
                scrollY = cellH * 5 + 576 - sh;

                battleSeed = BaseIO.readLong(path);
                int i22 = BaseIO.readInt(path);
                battleStartTime = PageMain.getCurTime() - i22;
                firstTargetId = -1L;
                for (int i2 = 0; i2 < 2; i2++) {
                    rowX[i2] = BaseIO.readShort(path);
                    short b3 = BaseIO.readShort(path);
                    if (queueIds[i2] == null) {
                        int length = b3 * 5;
                        if (length < 500) {
                            length = 500;
                        }
                        queueIds[i2] = new long[length];
                        queueX[i2] = new int[length];
                        queueY[i2] = new int[length];
                        queueTimes[i2] = new long[length];
                        for (int i3 = 0; i3 < queueIds[i2].length; i3++) {
                            queueIds[i2][i3] = -1L;
                        }
                    }
                    //添加兵种到队列
                    int a1 = 0;
                    for (int i4 = 0; i4 < b3; i4++) {
                        int x = BaseIO.readInt(path);
                        int y = BaseIO.readInt(path);
                        byte unitCount = BaseIO.readByte(path);//当前行  兵的数量
                        int smartY = cellH / 2 + 576;
                        if (unitCount < 5) {
                            // 不满5个时随机下移若干格
                            smartY += BaseMath.abs(BaseMath.getRandam(5 - unitCount)) * cellH;
                        }
                        for (int i5 = 0; i5 < unitCount; i5++) {
                            long saveSlotIndex = BaseIO.readLong(path);
                            String a2 = BaseIO.readUTF(path);
                            short a3 = BaseIO.readShort(path);
                            short a4 = BaseIO.readShort(path);
                            int a5 = BaseIO.readInt(path);
                            short a6 = BaseIO.readShort(path);
                            short a7 = BaseIO.readShort(path);
                            ensureQueueCapacity(i2, a1 + 1);
                            queueIds[i2][a1] = saveSlotIndex;
                            queueX[i2][a1] = x;
                            queueY[i2][a1] = y;
                            queueTimes[i2][a1] = PageMain.getCurTime();

                            addEntity(i2, saveSlotIndex, a2, a3, a4, a5, a6, i2 == 0 ? 0 : mapW, cellH * i5 + smartY, a7, null);
                            a1++;
                            if (firstTargetId == -1L && UnitRegistry.indexOf(0, saveSlotIndex) >= 0) {
                                firstTargetId = saveSlotIndex;
                            }
                        }
                    }
                }
                counts = new int[2];
                fieldMargins = new int[2];
                int mapW1 = mapW;
                if (bgType == 0) {
                    int i3 = mapW1 / 2 - sw1;
                    centerX = i3;
                    int i4 = offsetX * 2 + cellW * 3;
                    int[] i11 = {i3 - i4, mapW1 - i3 - i4};
                    for (int b8 = 0; b8 < 2; b8++) {
                        counts[b8] = (short) (rowX[b8] * 8);
                        if (counts[b8] > i11[b8]) {
                            counts[b8] = i11[b8];
                        } else {
                            int min = sw / 2 - (offsetX * 2 + cellW * 3);
                            if (counts[b8] < min) {
                                counts[b8] = min;
                            }
                        }
                        fieldMargins[b8] = i11[b8] - counts[b8];
                    }
                } else {
                    int margin = offsetX * 2 + cellW * 3;
                    int limit = (centerX = mapW1 - margin - sw1) - margin;
                    int i6 = sw / 2;
                    if (i6 <= margin + sw1) {
                        i6 = sw - margin * 2 - sw1;
                    }
                    counts[0] = (short) (rowX[0] * 8);
                    if (counts[0] > limit) {
                        counts[0] = limit;
                    } else if (counts[0] < i6) {
                        counts[0] = i6;
                    }
                    fieldMargins[0] = limit - counts[0];
                    counts[1] = 0;
                    fieldMargins[1] = 0;
                }
                scrollX = fieldMargins[0];
                placelines = new long[2][][];
                for (int i8 = 0; i8 < 2; i8++) {
                    byte anInt = BaseIO.readByte(path);//行
                    placelines[i8] = new long[anInt][];
                    for (int i9 = 0; i9 < anInt; i9++) {
                        byte anInt2 = BaseIO.readByte(path);//列
                        placelines[i8][i9] = new long[anInt2];
                        for (int i10 = 0; i10 < anInt2; i10++) {
                            long aLong = BaseIO.readLong(path);
                            placelines[i8][i9][i10] = aLong;
                            if (aLong >= 0L) {
                                String utf = BaseIO.readUTF(path);
                                short b11 = BaseIO.readShort(path);
                                short b12 = BaseIO.readShort(path);
                                int anInt3 = BaseIO.readInt(path);
                                short b13 = BaseIO.readShort(path);
                                short b14 = BaseIO.readShort(path);
                                int i12 = rotateDirection(i10);
                                // 以中线为基准，左方阵营向左、右方阵营向右排开
                                int gap = cellW * 3 + offsetX * 2;
                                if (i8 == 0) {
                                    gap = -gap;
                                }
                                int baseX = centerX + gap;
                                int colW = cellW;
                                int colOffset = i9 * colW;
                                if (i8 != 0) {
                                    colW = 0;
                                }
                                int offset = colOffset + colW;
                                if (i8 == 0) {
                                    offset = -offset;
                                }
                                int smartX = cellW / 2 + baseX + offset;
                                int mapH1 = mapH;
                                int cellH1 = cellH;
                                int rowTop = i12 * cellH1 + TextLayout.offset(cellH1, 5, mapH1, -5);
                                addEntity(i8, aLong, utf, b11, b12, anInt3, b13, smartX, cellH1 / 2 + rowTop, b14, null);
                                int indexOfAll = BaseMath.isContains(aLong, arraySlot);
                                String a8 = indexOfAll >= 0 ? animNames[indexOfAll] : "";
                                int spriteId = spriteIdOf(aLong);
                                BaseRes.newSprite(a8, spriteId, 0, 0);
                                BaseRes.setSpriteInfo(a8, spriteId);
                                BaseRes.playSprite(a8, 3, -1);
                            }
                        }
                    }
                }
                role = new long[2][][];
                for (int i14 = 0; i14 < 2; i14++) {
                    byte anInt4 = BaseIO.readByte(path);
                    role[i14] = new long[anInt4][];
                    for (int i15 = 0; i15 < anInt4; i15++) {
                        byte anInt5 = BaseIO.readByte(path);
                        role[i14][i15] = new long[anInt5];
                        for (int i16 = 0; i16 < anInt5; i16++) {
                            long aLong2 = BaseIO.readLong(path);
                            int i17 = rotateDirection(i16);
                            role[i14][i15][i17] = aLong2;
                            if (aLong2 >= 0L) {
                                String utf2 = BaseIO.readUTF(path);
                                short b15 = BaseIO.readShort(path);
                                short b16 = BaseIO.readShort(path);
                                int anInt6 = BaseIO.readInt(path);
                                short b17 = BaseIO.readShort(path);
                                short b18 = BaseIO.readShort(path);
                                int anInt7 = BaseIO.readInt(path);
                                short[] a9;
                                if (anInt7 > 0) {
                                    a9 = new short[anInt7];
                                    for (int i18 = 0; i18 < anInt7; i18++) {
                                        a9[i18] = BaseIO.readShort(path);
                                    }
                                } else {
                                    a9 = null;
                                }
                                int smartX2 = cellW / 2 + columnX(i14, i15);
                                int smartY3 = cellH / 2 + rowY(i14, i17);
                                addEntity(i14, aLong2, utf2, b15, b16, anInt6, b17, smartX2, smartY3, b18, a9);
                                touchTime(aLong2);
                                int indexOfAll2 = BaseMath.isContains(aLong2, arraySlot);
                                String a10 = indexOfAll2 >= 0 ? animNames[indexOfAll2] : "";
                                int spriteId2 = spriteIdOf(aLong2);
                                BaseRes.newSprite(a10, spriteId2, 0, 0);
                                BaseRes.setSpriteInfo(a10, spriteId2);
                                BaseRes.playSprite(a10, 3, -1);
                            }
                        }
                    }
                }
                if (firstTargetId == -1L) {
                    scrollX = centerX - sw / 2;
                }
            }
            readBattleCommands(path);
            if (dirty = BaseIO.readBoolean(path)) {
                bestRecordA = BaseIO.readInt(path);
                bestRecordB = BaseIO.readInt(path);
                bestRecordTime = BaseUtil.getCurTime();
            }
        }
    }

}
