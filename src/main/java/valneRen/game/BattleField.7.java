package valneRen.game;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.data.NameTable;
import valneRen.gameHD.HDMode;

public class BattleField {
    public static byte[] battleSlotParam2;
    public static byte[] moveState;
    public static long[] moveId;
    public static byte[] moveParam1;
    public static byte[] moveParam2;
    public static int defaultAttackValue;
    public static long[] focusTimes;
    public static int defaultAttackValue2;
    public static byte[] moveMode;
    public static long[][] attackIds;
    public static short[][] attackLevels;
    public static boolean[][] attackDone;
    public static long[][] attackTargets;
    public static short[][] attackHp;
    public static int[][] attackX;
    public static boolean[][] attackFlagA;
    public static boolean[][] attackFlagB;
    public static long[][] effectIds;
    public static short[][] effectFlags;
    public static short[][] effectParams;
    public static byte[][] effectStates;
    public static long battleStartTime;
    public static long[][] effectTargetIds;
    public static byte[] bannerFlags;
    public static short[][] bannerFrames;
    public static short[] bannerX;
    public static short[][] bannerVisible;
    public static int[] bannerWidths;
    public static int[][] bannerValues;
    public static int pendingIndex;
    public static int[][] pendingValues;
    public static int maxDelayTime;
    public static byte[][] pendingFlags;
    public static boolean autoRefresh;
    public static String[][] pendingTexts;
    public static byte[] marchStates;
    public static long[] marchIds;
    public static int[] clipRect;
    public static String[] labelsCache;
    public static short[] marchExtra;
    public static int[] marchParam1;
    public static int[] marchParam2;
    public static int[] marchDuration;
    public static short[] marchParam3;
    public static byte[] formationStates;
    public static long[] formationIds;
    public static String[] commandStrings;
    public static byte[] formationDirs;
    public static byte[] formationParams;
    public static byte[] pauseSlots;
    public static byte[] continueSlots;
    public static byte[] battleSlotState;
    public static boolean battleActive;
    public static long[] battleSlotIds;
    public static byte[] battleSlotParam1;
    public static final int fontHeight = BasePaint.getFontHeight();
    public static String battleText;

    public static void readBattleCommands(final String key) {
        // Each command takes a queue slot holding its opcode, its index in the opcode's tables and its due time.
        int slot = allocSlot();
        final long elapsed = PageMain.getCurTime() - BattleField.battleStartTime;
        if (elapsed > BattleField.maxDelayTime) {
            BattleField.pendingIndex = 0;
        }
        final short count = BaseIO.readShort(key);
        for (int i = 0; i < count; ++i) {
            final byte opcode = BaseIO.readByte(key);
            final int expiry = BaseIO.readInt(key);
            int result;
            if (opcode == 1) {
                final long id = BaseIO.readLong(key);
                final byte state = BaseIO.readByte(key);
                final String name = BaseIO.readUTF(key);
                short extra;
                if (GameData.battleMode == 0) {
                    extra = 0;
                } else {
                    extra = BaseIO.readShort(key);
                }
                final short param1 = BaseIO.readShort(key);
                final int param2 = BaseIO.readInt(key);
                BaseIO.readBoolean(key);
                int time = BaseIO.readInt(key);
                short duration = BaseIO.readShort(key);
                final short param3 = HDMode.isEnabled() ? (short) 0 : BaseIO.readShort(key);
                if (GameData.battleMode == 0) {
                    if (time > 10000 && time < 20000) {
                        time -= 7000;
                        duration = 4000;
                    } else if (time > 20000) {
                        time -= 17000;
                        if (name.startsWith("\u5b5f\u4fca\u624d")) {
                            duration = 5000;
                        } else {
                            duration = 7000;
                        }
                    }
                }
                if (BattleField.marchStates == null) {
                    final int size = 100;
                    BattleField.marchStates = new byte[size];
                    BattleField.marchIds = new long[size];
                    BattleField.clipRect = new int[size];
                    BattleField.labelsCache = new String[size];
                    BattleField.marchExtra = new short[size];
                    BattleField.marchParam1 = new int[size];
                    BattleField.marchParam2 = new int[size];
                    BattleField.marchDuration = new int[size];
                    BattleField.marchParam3 = new short[size];
                    for (int n = 0; n < BattleField.marchStates.length; ++n) {
                        BattleField.marchStates[n] = -1;
                    }
                } else {
                    boolean full = false;
                    int n = 0;
                    while (n < BattleField.marchStates.length && BattleField.marchStates[n] != -1) {
                        if (n == BattleField.marchStates.length - 1) {
                            full = true;
                        }
                        ++n;
                    }
                    if (full) {
                        final int newLength = BattleField.marchStates.length + 100;
                        final byte[] newStates = new byte[newLength];
                        final long[] newIds = new long[newLength];
                        final int[] newTimes = new int[newLength];
                        final String[] newNames = new String[newLength];
                        final short[] newExtra = new short[newLength];
                        final int[] newParam1 = new int[newLength];
                        final int[] newParam2 = new int[newLength];
                        final int[] newDuration = new int[newLength];
                        final short[] newParam3 = new short[newLength];
                        for (int k = 0; k < newLength; ++k) {
                            if (k < BattleField.marchStates.length) {
                                newStates[k] = BattleField.marchStates[k];
                                newIds[k] = BattleField.marchIds[k];
                                newTimes[k] = BattleField.clipRect[k];
                                newNames[k] = BattleField.labelsCache[k];
                                newExtra[k] = BattleField.marchExtra[k];
                                newParam1[k] = BattleField.marchParam1[k];
                                newParam2[k] = BattleField.marchParam2[k];
                                newDuration[k] = BattleField.marchDuration[k];
                                newParam3[k] = BattleField.marchParam3[k];
                            } else {
                                newStates[k] = -1;
                            }
                        }
                        BattleField.marchStates = newStates;
                        BattleField.marchIds = newIds;
                        BattleField.clipRect = newTimes;
                        BattleField.labelsCache = newNames;
                        BattleField.marchExtra = newExtra;
                        BattleField.marchParam1 = newParam1;
                        BattleField.marchParam2 = newParam2;
                        BattleField.marchDuration = newDuration;
                        BattleField.marchParam3 = newParam3;
                    }
                }
                result = -1;
                for (int n = 0; n < BattleField.marchStates.length; ++n) {
                    if (BattleField.marchStates[n] == -1) {
                        BattleField.marchStates[n] = state;
                        BattleField.marchIds[n] = id;
                        BattleField.clipRect[n] = time;
                        BattleField.labelsCache[n] = name;
                        BattleField.marchExtra[n] = extra;
                        BattleField.marchParam1[n] = param1;
                        BattleField.marchParam2[n] = param2;
                        BattleField.marchDuration[n] = duration;
                        BattleField.marchParam3[n] = param3;
                        result = n;
                        break;
                    }
                }
                if (result < 0) {
                    BaseUtil.println("\u6218\u573a\uff1a\u8fdb\u5165\u5230\u884c\u519b\u533a\u6307\u4ee4\u6ea2\u51fa");
                }
            } else if (opcode == 2) {
                final long id = BaseIO.readLong(key);
                final byte state = BaseIO.readByte(key);
                final byte rawDirection = BaseIO.readByte(key);
                final byte param = BaseIO.readByte(key);
                final byte direction = (byte) rotateDirection(rawDirection);
                if (BattleField.formationStates == null) {
                    final int size = 100;
                    BattleField.formationStates = new byte[size];
                    BattleField.formationIds = new long[size];
                    BattleField.formationDirs = new byte[size];
                    BattleField.formationParams = new byte[size];
                    for (int n = 0; n < BattleField.formationStates.length; ++n) {
                        BattleField.formationStates[n] = -1;
                    }
                } else {
                    int free = -1;
                    for (int n = 0; n < BattleField.formationStates.length; ++n) {
                        if (BattleField.formationStates[n] == -1) {
                            free = n;
                            break;
                        }
                    }
                    if (free < 0) {
                        final int newLength = BattleField.formationStates.length + 100;
                        final byte[] newStates = new byte[newLength];
                        final long[] newIds = new long[newLength];
                        final byte[] newDirs = new byte[newLength];
                        final byte[] newParams = new byte[newLength];
                        for (int k = 0; k < newLength; ++k) {
                            newStates[k] = -1;
                        }
                        for (int k = 0; k < BattleField.formationStates.length; ++k) {
                            newStates[k] = BattleField.formationStates[k];
                            newIds[k] = BattleField.formationIds[k];
                            newDirs[k] = BattleField.formationDirs[k];
                            newParams[k] = BattleField.formationParams[k];
                        }
                        BattleField.formationStates = newStates;
                        BattleField.formationIds = newIds;
                        BattleField.formationDirs = newDirs;
                        BattleField.formationParams = newParams;
                    }
                }
                result = -1;
                for (int n = 0; n < BattleField.formationStates.length; ++n) {
                    if (BattleField.formationStates[n] == -1) {
                        BattleField.formationStates[n] = state;
                        BattleField.formationIds[n] = id;
                        BattleField.formationDirs[n] = direction;
                        BattleField.formationParams[n] = param;
                        result = n;
                        break;
                    }
                }
                if (result < 0) {
                    BaseUtil.println("\u6218\u573a\uff1a\u52a0\u5165\u5230\u5e03\u9635\u533a\u6307\u4ee4\u6ea2\u51fa");
                }
            } else if (opcode == 3) {
                final long id = BaseIO.readLong(key);
                final byte state = BaseIO.readByte(key);
                final byte rawDirection = BaseIO.readByte(key);
                final byte param = BaseIO.readByte(key);
                final byte direction = (byte) rotateDirection(rawDirection);
                if (BattleField.battleSlotState == null) {
                    final int size = 200;
                    BattleField.battleSlotState = new byte[size];
                    BattleField.battleSlotIds = new long[size];
                    BattleField.battleSlotParam1 = new byte[size];
                    BattleField.battleSlotParam2 = new byte[size];
                    for (int n = 0; n < BattleField.battleSlotState.length; ++n) {
                        BattleField.battleSlotState[n] = -1;
                    }
                } else {
                    int free = -1;
                    for (int n = 0; n < BattleField.battleSlotState.length; ++n) {
                        if (BattleField.battleSlotState[n] == -1) {
                            free = n;
                            break;
                        }
                    }
                    if (free < 0) {
                        final int newLength = BattleField.battleSlotState.length + 200;
                        final byte[] newStates = new byte[newLength];
                        final long[] newIds = new long[newLength];
                        final byte[] newParam1 = new byte[newLength];
                        final byte[] newParam2 = new byte[newLength];
                        for (int k = 0; k < newLength; ++k) {
                            newStates[k] = -1;
                        }
                        for (int k = 0; k < BattleField.battleSlotState.length; ++k) {
                            newStates[k] = BattleField.battleSlotState[k];
                            newIds[k] = BattleField.battleSlotIds[k];
                            newParam1[k] = BattleField.battleSlotParam1[k];
                            newParam2[k] = BattleField.battleSlotParam2[k];
                        }
                        BattleField.battleSlotState = newStates;
                        BattleField.battleSlotIds = newIds;
                        BattleField.battleSlotParam1 = newParam1;
                        BattleField.battleSlotParam2 = newParam2;
                    }
                }
                result = -1;
                for (int n = 0; n < BattleField.battleSlotState.length; ++n) {
                    if (BattleField.battleSlotState[n] == -1) {
                        BattleField.battleSlotState[n] = state;
                        BattleField.battleSlotIds[n] = id;
                        BattleField.battleSlotParam1[n] = direction;
                        BattleField.battleSlotParam2[n] = param;
                        result = n;
                        break;
                    }
                }
                if (result < 0) {
                    BaseUtil.println("\u6218\u573a\uff1a\u52a0\u5165\u5230\u6218\u6597\u533a\u6307\u4ee4\u6ea2\u51fa");
                }
            } else if (opcode == 4) {
                final byte state = BaseIO.readByte(key);
                if (BattleField.pauseSlots == null) {
                    final int size = 50;
                    BattleField.pauseSlots = new byte[size];
                    for (int n = 0; n < BattleField.pauseSlots.length; ++n) {
                        BattleField.pauseSlots[n] = -1;
                    }
                } else {
                    int free = -1;
                    for (int n = 0; n < BattleField.pauseSlots.length; ++n) {
                        if (BattleField.pauseSlots[n] == -1) {
                            free = n;
                            break;
                        }
                    }
                    if (free < 0) {
                        final int newLength = BattleField.pauseSlots.length + 50;
                        final byte[] newSlots = new byte[newLength];
                        for (int k = 0; k < newLength; ++k) {
                            newSlots[k] = -1;
                        }
                        for (int k = 0; k < BattleField.pauseSlots.length; ++k) {
                            newSlots[k] = BattleField.pauseSlots[k];
                        }
                        BattleField.pauseSlots = newSlots;
                    }
                }
                result = -1;
                for (int n = 0; n < BattleField.pauseSlots.length; ++n) {
                    if (BattleField.pauseSlots[n] == -1) {
                        BattleField.formationStates[n] = state;
                        result = n;
                        break;
                    }
                }
                if (result < 0) {
                    BaseUtil.println("\u6218\u573a\uff1a\u6682\u505c\u884c\u519b\u533a\u5185\u7684\u884c\u519b\u6307\u4ee4\u6ea2\u51fa");
                }
            } else if (opcode == 5) {
                final long id = BaseIO.readLong(key);
                final byte state = BaseIO.readByte(key);
                if (BattleField.focusTimes == null) {
                    final int size = 200;
                    BattleField.focusTimes = new long[size];
                    BattleField.moveMode = new byte[size];
                    for (int n = 0; n < BattleField.focusTimes.length; ++n) {
                        BattleField.focusTimes[n] = -1L;
                    }
                } else {
                    boolean full = false;
                    int n = 0;
                    while (n < BattleField.focusTimes.length && BattleField.focusTimes[n] != -1L) {
                        if (n == BattleField.focusTimes.length - 1) {
                            full = true;
                        }
                        ++n;
                    }
                    if (full) {
                        final int newLength = BattleField.focusTimes.length + 100;
                        final long[] newIds = new long[newLength];
                        final byte[] newModes = new byte[newLength];
                        for (int k = 0; k < newLength; ++k) {
                            if (k < BattleField.focusTimes.length) {
                                newIds[k] = BattleField.focusTimes[k];
                                newModes[k] = BattleField.moveMode[k];
                            } else {
                                newIds[k] = -1L;
                            }
                        }
                        BattleField.focusTimes = newIds;
                        BattleField.moveMode = newModes;
                    }
                }
                result = -1;
                for (int n = 0; n < BattleField.focusTimes.length; ++n) {
                    if (BattleField.focusTimes[n] == -1L) {
                        BattleField.focusTimes[n] = id;
                        BattleField.moveMode[n] = state;
                        result = n;
                        break;
                    }
                }
                if (result < 0) {
                    BaseUtil.println("\u6218\u573a\uff1a\u79bb\u5f00\u6218\u6597\u6307\u4ee4\u6ea2\u51fa");
                }
            } else if (opcode == 6) {
                final byte rawAttackerCount = BaseIO.readByte(key);
                final byte attackerCount = rawAttackerCount < 0 ? 0 : rawAttackerCount;
                final long[] attackers = new long[attackerCount];
                final short[] attackerLevels = new short[attackerCount];
                for (int n = 0; n < attackerCount; ++n) {
                    attackers[n] = BaseIO.readLong(key);
                    attackerLevels[n] = BaseIO.readShort(key);
                }
                final byte rawTargetCount = BaseIO.readByte(key);
                final byte targetCount = rawTargetCount < 0 ? 0 : rawTargetCount;
                final long[] targets = new long[targetCount];
                final short[] targetHp = new short[targetCount];
                final int[] targetValues = new int[targetCount];
                for (int n = 0; n < targetCount; ++n) {
                    targets[n] = BaseIO.readLong(key);
                    targetHp[n] = BaseIO.readShort(key);
                    final int attackValue = BaseIO.readInt(key);
                    if (BattleField.defaultAttackValue == 0 && targets[n] == -1L) {
                        BattleField.defaultAttackValue = attackValue;
                        BattleField.defaultAttackValue2 = attackValue;
                    }
                    targetValues[n] = BaseIO.readInt(key);
                }
                if (BattleField.attackIds != null) {
                    boolean full = false;
                    int n = 0;
                    while (n < BattleField.attackIds.length && BattleField.attackIds[n] != null) {
                        if (n == BattleField.attackIds.length - 1) {
                            full = true;
                        }
                        ++n;
                    }
                    if (full) {
                        final int newLength = BattleField.attackIds.length + 100;
                        final long[][] newIds = new long[newLength][];
                        final short[][] newLevels = new short[newLength][];
                        final boolean[][] newDone = new boolean[newLength][];
                        final long[][] newTargets = new long[newLength][];
                        final short[][] newHp = new short[newLength][];
                        final int[][] newX = new int[newLength][];
                        final boolean[][] newFlagA = new boolean[newLength][];
                        final boolean[][] newFlagB = new boolean[newLength][];
                        for (int k = 0; k < newLength; ++k) {
                            if (k < BattleField.attackIds.length) {
                                newIds[k] = BattleField.attackIds[k];
                                newLevels[k] = BattleField.attackLevels[k];
                                newDone[k] = BattleField.attackDone[k];
                                newTargets[k] = BattleField.attackTargets[k];
                                newHp[k] = BattleField.attackHp[k];
                                newX[k] = BattleField.attackX[k];
                                newFlagA[k] = BattleField.attackFlagA[k];
                                newFlagB[k] = BattleField.attackFlagB[k];
                            } else {
                                newIds[k] = null;
                            }
                        }
                        BattleField.attackIds = newIds;
                        BattleField.attackLevels = newLevels;
                        BattleField.attackDone = newDone;
                        BattleField.attackTargets = newTargets;
                        BattleField.attackHp = newHp;
                        BattleField.attackX = newX;
                        BattleField.attackFlagA = newFlagA;
                        BattleField.attackFlagB = newFlagB;
                    }
                } else {
                    BattleField.attackIds = new long[500][];
                    BattleField.attackLevels = new short[500][];
                    BattleField.attackDone = new boolean[500][];
                    BattleField.attackTargets = new long[500][];
                    BattleField.attackHp = new short[500][];
                    BattleField.attackX = new int[500][];
                    BattleField.attackFlagA = new boolean[500][];
                    BattleField.attackFlagB = new boolean[500][];
                }
                result = -1;
                for (int n = 0; n < BattleField.attackIds.length; ++n) {
                    if (BattleField.attackIds[n] == null) {
                        BattleField.attackIds[n] = attackers;
                        BattleField.attackLevels[n] = attackerLevels;
                        BattleField.attackDone[n] = new boolean[attackerCount];
                        BattleField.attackTargets[n] = targets;
                        BattleField.attackHp[n] = targetHp;
                        BattleField.attackX[n] = targetValues;
                        BattleField.attackFlagA[n] = new boolean[attackerCount];
                        BattleField.attackFlagB[n] = new boolean[attackerCount];
                        result = n;
                        break;
                    }
                }
                if (result < 0) {
                    BaseUtil.println("\u6218\u573a\uff1a\u653b\u51fb\u6307\u4ee4\u6ea2\u51fa");
                }
            } else if (opcode == 7) {
                BattleField.autoRefresh = false;
                BaseIO.readByte(key);
                BaseUtil.println("\u6218\u573a\uff1a\u6218\u6597\u7ed3\u675f");
                result = 0;
            } else if (opcode == 8) {
                final byte state = BaseIO.readByte(key);
                if (BattleField.continueSlots == null) {
                    final int size = 50;
                    BattleField.continueSlots = new byte[size];
                    for (int n = 0; n < BattleField.continueSlots.length; ++n) {
                        BattleField.continueSlots[n] = -1;
                    }
                }
                result = -1;
                for (int n = 0; n < BattleField.continueSlots.length; ++n) {
                    if (BattleField.continueSlots[n] == -1) {
                        BattleField.continueSlots[n] = state;
                        result = n;
                        break;
                    }
                }
                if (result < 0) {
                    BaseUtil.println("\u6218\u573a\uff1a\u4f7f\u884c\u519b\u533a\u5185\u7684\u90e8\u961f\u7ee7\u7eed\u884c\u8d70\u6307\u4ee4\u6ea2\u51fa");
                }
            } else if (opcode == 9) {
                final long id = BaseIO.readLong(key);
                final byte state = BaseIO.readByte(key);
                final byte rawDirection = BaseIO.readByte(key);
                final byte param = BaseIO.readByte(key);
                final byte direction = (byte) rotateDirection(rawDirection);
                if (BattleField.moveState == null) {
                    final int size = 200;
                    BattleField.moveState = new byte[size];
                    BattleField.moveId = new long[size];
                    BattleField.moveParam1 = new byte[size];
                    BattleField.moveParam2 = new byte[size];
                    for (int n = 0; n < BattleField.moveState.length; ++n) {
                        BattleField.moveState[n] = -1;
                    }
                } else {
                    int free = -1;
                    for (int n = 0; n < BattleField.moveState.length; ++n) {
                        if (BattleField.moveState[n] == -1) {
                            free = n;
                            break;
                        }
                    }
                    if (free < 0) {
                        final int newLength = BattleField.moveState.length + 100;
                        final byte[] newStates = new byte[newLength];
                        final long[] newIds = new long[newLength];
                        final byte[] newParam1 = new byte[newLength];
                        final byte[] newParam2 = new byte[newLength];
                        for (int k = 0; k < newLength; ++k) {
                            newStates[k] = -1;
                        }
                        for (int k = 0; k < BattleField.moveState.length; ++k) {
                            newStates[k] = BattleField.moveState[k];
                            newIds[k] = BattleField.moveId[k];
                            newParam1[k] = BattleField.moveParam1[k];
                            newParam2[k] = BattleField.moveParam2[k];
                        }
                        BattleField.moveState = newStates;
                        BattleField.moveId = newIds;
                        BattleField.moveParam1 = newParam1;
                        BattleField.moveParam2 = newParam2;
                    }
                }
                result = -1;
                for (int n = 0; n < BattleField.moveState.length; ++n) {
                    if (BattleField.moveState[n] == -1) {
                        BattleField.moveState[n] = state;
                        BattleField.moveId[n] = id;
                        BattleField.moveParam1[n] = direction;
                        BattleField.moveParam2[n] = param;
                        result = n;
                        break;
                    }
                }
                if (result < 0) {
                    BaseUtil.println("\u6218\u573a\uff1a\u79fb\u52a8\u5230\u6218\u6597\u533a\u6307\u5b9a\u4f4d\u7f6e\u6307\u4ee4\u6ea2\u51fa");
                }
                // Update the direction of join (3) commands for this unit queued less than 500 before
                if (BattleField.battleSlotState != null) {
                    for (int n = 0; n < BattleField.battleSlotState.length; ++n) {
                        if (BattleField.battleSlotIds[n] == id) {
                            for (int k = 0; k < BattleField.bannerX.length; ++k) {
                                if (BattleField.bannerX[k] == n && BattleField.bannerFlags[k] == 3
                                        && expiry - BattleField.bannerWidths[k] < 500) {
                                    BattleField.battleSlotParam1[n] = direction;
                                    BattleField.battleSlotParam2[n] = param;
                                }
                            }
                        }
                    }
                }
                // Same for earlier move (9) commands of this unit
                if (BattleField.moveState != null) {
                    for (int n = 0; n < BattleField.moveState.length; ++n) {
                        if (BattleField.moveId[n] == id) {
                            for (int k = 0; k < BattleField.bannerX.length; ++k) {
                                if (BattleField.bannerX[k] == n && BattleField.bannerFlags[k] == 9) {
                                    final int[] times = BattleField.bannerWidths;
                                    if (expiry - times[k] < 500
                                            && expiry - times[k] >= 0) {
                                        BattleField.moveParam1[n] = direction;
                                        BattleField.moveParam2[n] = param;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (opcode == 10) {
                final String name = NameTable.getName(BaseIO.readShort(key));
                if (name != null && !name.equals("")) {
                    if (BattleField.commandStrings != null) {
                        result = -1;
                        for (int n = 0; n < BattleField.commandStrings.length; ++n) {
                            if (BattleField.commandStrings[n] == null || BattleField.commandStrings[n].equals("")) {
                                result = n;
                                break;
                            }
                        }
                        if (result < 0) {
                            final int newLength = BattleField.commandStrings.length + 10;
                            result = BattleField.commandStrings.length + 3;
                            final String[] newStrings = new String[newLength];
                            for (int k = 0; k < BattleField.commandStrings.length; ++k) {
                                newStrings[k] = BattleField.commandStrings[k];
                            }
                            BattleField.commandStrings = newStrings;
                        }
                    } else {
                        BattleField.commandStrings = new String[5];
                        result = 0;
                    }
                    if (result >= 0) {
                        BattleField.commandStrings[result] = name;
                    }
                } else {
                    result = 0;
                }
            } else if (opcode == 11) {
                final byte rawCasterCount = BaseIO.readByte(key);
                final byte casterCount = rawCasterCount < 0 ? 0 : rawCasterCount;
                final long[] casters = new long[casterCount];
                final short[] casterFlags = new short[casterCount];
                final short[] casterParams = new short[casterCount];
                for (int n = 0; n < casterCount; ++n) {
                    final long casterId = BaseIO.readLong(key);
                    final short flag = BaseIO.readShort(key);
                    final short param = BaseIO.readShort(key);
                    casters[n] = casterId;
                    casterFlags[n] = flag;
                    casterParams[n] = param;
                }
                final byte rawTargetCount = BaseIO.readByte(key);
                final byte targetCount = rawTargetCount < 0 ? 0 : rawTargetCount;
                final long[] targets = new long[targetCount];
                final short[] targetFrames = new short[targetCount];
                final short[] targetVisible = new short[targetCount];
                final int[] targetValues = new int[targetCount];
                final int[] targetPending = new int[targetCount];
                for (int n = 0; n < targetCount; ++n) {
                    final long targetId = BaseIO.readLong(key);
                    final short frame = BaseIO.readShort(key);
                    final short visible = BaseIO.readShort(key);
                    final int value = BaseIO.readInt(key);
                    final int pending = BaseIO.readInt(key);
                    targets[n] = targetId;
                    targetFrames[n] = frame;
                    targetVisible[n] = visible;
                    targetValues[n] = value;
                    targetPending[n] = pending;
                }
                if (BattleField.effectIds != null) {
                    boolean full = false;
                    int n = 0;
                    while (n < BattleField.effectIds.length && BattleField.effectIds[n] != null) {
                        if (n == BattleField.effectIds.length - 1) {
                            full = true;
                        }
                        ++n;
                    }
                    if (full) {
                        final int newLength = BattleField.effectIds.length + 100;
                        final long[][] newIds = new long[newLength][];
                        final short[][] newFlags = new short[newLength][];
                        final short[][] newParams = new short[newLength][];
                        final byte[][] newStates = new byte[newLength][];
                        final long[][] newTargetIds = new long[newLength][];
                        final short[][] newFrames = new short[newLength][];
                        final short[][] newVisible = new short[newLength][];
                        final int[][] newValues = new int[newLength][];
                        final int[][] newPendingValues = new int[newLength][];
                        final byte[][] newPendingFlags = new byte[newLength][];
                        final String[][] newPendingTexts = new String[newLength][];
                        for (int k = 0; k < newLength; ++k) {
                            if (k < BattleField.effectIds.length) {
                                newIds[k] = BattleField.effectIds[k];
                                newFlags[k] = BattleField.effectFlags[k];
                                newParams[k] = BattleField.effectParams[k];
                                newStates[k] = BattleField.effectStates[k];
                                newTargetIds[k] = BattleField.effectTargetIds[k];
                                newFrames[k] = BattleField.bannerFrames[k];
                                newVisible[k] = BattleField.bannerVisible[k];
                                newValues[k] = BattleField.bannerValues[k];
                                newPendingValues[k] = BattleField.pendingValues[k];
                                newPendingFlags[k] = BattleField.pendingFlags[k];
                                newPendingTexts[k] = BattleField.pendingTexts[k];
                            } else {
                                newIds[k] = null;
                            }
                        }
                        BattleField.effectIds = newIds;
                        BattleField.effectFlags = newFlags;
                        BattleField.effectParams = newParams;
                        BattleField.effectStates = newStates;
                        BattleField.effectTargetIds = newTargetIds;
                        BattleField.bannerFrames = newFrames;
                        BattleField.bannerVisible = newVisible;
                        BattleField.bannerValues = newValues;
                        BattleField.pendingValues = newPendingValues;
                        BattleField.pendingFlags = newPendingFlags;
                        BattleField.pendingTexts = newPendingTexts;
                    }
                } else {
                    BattleField.effectIds = new long[500][];
                    BattleField.effectFlags = new short[500][];
                    BattleField.effectParams = new short[500][];
                    BattleField.effectStates = new byte[500][];
                    BattleField.effectTargetIds = new long[500][];
                    BattleField.bannerFrames = new short[500][];
                    BattleField.bannerVisible = new short[500][];
                    BattleField.bannerValues = new int[500][];
                    BattleField.pendingValues = new int[500][];
                    BattleField.pendingFlags = new byte[500][];
                    BattleField.pendingTexts = new String[500][];
                }
                result = -1;
                for (int n = 0; n < BattleField.effectIds.length; ++n) {
                    if (BattleField.effectIds[n] == null) {
                        BattleField.effectIds[n] = casters;
                        BattleField.effectFlags[n] = casterFlags;
                        BattleField.effectParams[n] = casterParams;
                        BattleField.effectStates[n] = new byte[casterCount];
                        BattleField.effectTargetIds[n] = targets;
                        BattleField.bannerFrames[n] = targetFrames;
                        BattleField.bannerVisible[n] = targetVisible;
                        BattleField.bannerValues[n] = targetValues;
                        BattleField.pendingValues[n] = targetPending;
                        BattleField.pendingFlags[n] = new byte[targetCount];
                        BattleField.pendingTexts[n] = new String[targetCount];
                        result = n;
                        break;
                    }
                }
                if (result < 0) {
                    BaseUtil.println("\u6218\u573a\uff1a\u6218\u6cd5\u6307\u4ee4\u6ea2\u51fa");
                }
            } else {
                result = 0;
            }
            BattleField.bannerFlags[slot] = opcode;
            BattleField.bannerX[slot] = (short) result;
            final long delay = elapsed - expiry;
            if (delay > BattleField.pendingIndex) {
                BattleField.pendingIndex = (int) delay;
            }
            BattleField.bannerWidths[slot] = expiry + BattleField.pendingIndex;
            slot = allocSlot();
        }
        // In battle mode 0 the times of queue entries 3 to 22 are shifted by fixed amounts
        if (GameData.battleMode == 0) {
            final int[] times = BattleField.bannerWidths;
            times[3] -= 7000;
            times[4] -= 7000;
            times[5] -= 17000;
            times[6] -= 17000;
            times[7] -= 17000;
            times[8] -= 17000;
            times[9] -= 16000;
            times[10] -= 19000;
            times[11] -= 20000;
            times[12] -= 20000;
            times[13] -= 22000;
            times[14] -= 22000;
            times[15] -= 23000;
            times[16] -= 25000;
            times[17] -= 26000;
            times[18] -= 28000;
            times[19] -= 29000;
            times[20] -= 31000;
            times[21] -= 31000;
            times[22] -= 31000;
        }
    }
}
