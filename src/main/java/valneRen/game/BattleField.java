package valneRen.game;

import lib.text.util.ViewUtil;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.TextRes;
import valneRen.game.panel.ButtonPanel;

public class BattleField {
  public static short[] unitPosY;
  public static byte[] battleSlotParam2;
  public static int battleSlotCount;
  public static byte[] unitFlags;
  public static byte[] moveState;
  public static int moveCount;
  public static short[] entityGroups;
  public static long[] moveId;
  public static long lastMoveTime;
  public static short[][] buffSlots;
  public static byte[] moveParam1;
  public static int[] moveTargets;
  public static String[][] entityLabels;
  public static byte[] labelFlags;
  public static int defaultAttackValue;
  public static long[] focusTimes;
  public static int focusIndex;
  public static byte[] moveMode;
  public static byte focusState;
  public static long[][] attackIds;
  public static int attackCount;
  public static byte attackState;
  public static short[][] attackLevels;
  public static int attackIndex;
  public static boolean[][] attackDone;
  public static int targetIndex;
  public static boolean[] paused;
  public static long[][] attackTargets;
  public static int targetCount;
  public static short[] rowX;
  public static short[][] attackHp;
  public static int rowIndex;
  public static long[][] campUnitIds;
  public static int[][] attackX;
  public static int rowCount;
  public static int[][] cellX;
  public static boolean[][] attackFlagA;
  public static int cellIndex;
  public static int[][] entityY;
  public static boolean[][] attackFlagB;
  public static long[][] slotTimes;
  public static long[][] effectIds;
  public static byte slotState;
  public static short[][] effectFlags;
  public static long[][][] gridTimes;
  public static short[][] effectParams;
  public static long[][][] slotIds;
  public static byte[][] effectStates;
  public static long lastSlotTime;
  public static long[][] lastTimes;
  public static byte[] rowFlags;
  public static byte[] bannerFlags;
  public static short[][] bannerFrames;
  public static int bannerIndex;
  public static short[] bannerX;
  public static short[][] bannerVisible;
  public static int[] bannerWidths;
  public static int[][] bannerValues;
  public static int resultType;
  public static int pendingIndex;
  public static int[][] pendingValues;
  public static int pendingCount;
  public static byte[][] pendingFlags;
  public static boolean autoRefresh;
  public static String[][] pendingTexts;
  public static int battleState;
  public static boolean gridVisible;
  public static boolean dragging;
  public static long lastDragTime;
  public static long lastClickTime;
  public static byte[] floatStates;
  public static short[] floatX;
  public static byte activeMode;
  public static short[] leftButtonRect;
  public static short[] floatY;
  public static int floatCount;
  public static short[] middleButtonRect;
  public static int[] floatValues;
  public static short[] choiceRectA;
  public static byte[] floatKinds;
  public static short[] rowHeights;
  public static short[] choiceRectB;
  public static byte[] spriteStates;
  public static byte[] slotFlags;
  public static short[] panelRect;
  public static int panelIndex;
  public static String[] spriteNames;
  public static long[] slotEndTimes;
  public static int panelCount;
  public static long[] spriteEndTimes;
  public static int[] clipRect;
  public static int menuSelection;
  public static short[] spriteX;
  public static String[] labelsCache;
  public static short[] spriteY;
  public static short[] labelX;
  public static int contentTop;
  public static int[] spriteKinds;
  public static int[] labelColors;
  public static int choiceCount;
  public static int[] offsets;
  public static byte pageState;
  public static int[] labelWidths;
  public static int[] positions;
  public static int pageIndex;
  public static int[] labelValues;
  public static int choiceIndexA;
  public static int pageCount;
  public static long[] slotIdList;
  public static short[] labelY;
  public static int choiceIndexB;
  public static byte[] slotKinds;
  public static byte[] labelKinds;
  public static String[] animNames;
  public static long[] formationIds;
  public static String[] pageTitles;
  public static short[] counts2;
  public static byte[] formationFlags;
  public static String currentMap;
  public static short[] entityMarks;
  public static byte[] formationKinds;
  public static short[] entityDurations;
  public static byte[] moveFlags;
  public static long lastUpdateTime;
  public static short[] effectBase;
  public static byte[] moveKinds;
  public static long lastDrawTime;
  public static short[] entityAnchors;
  public static byte[] battleSlotState;
  public static short[] menuRect;
  public static boolean isOpen;
  public static long[] entityTimes;
  public static long[] battleSlotIds;
  public static short[] unitPosX;
  public static byte[] battleSlotParam1;
  public static boolean menuOpen;

  public static int screenWidth = BaseUtil.getScreenW();
  public static int screenHeight = BaseUtil.getScreenH();

  public static final int fontHeight = BasePaint.getFontHeight();
  public static int baseLineY = 1040 - 384;

  public static int scrollX = 0;
  public static int scrollY = 0;

  public static int panelWidth;
  public static int panelHeight;
  public static int rowHeight;
  public static int cellH;
  public static int cellPad;

  public static int dragAnchorX;
  public static int dragAnchorY;
  public static int selectedSlot;
  public static int selectedItem;
  public static int dragState;

  public static long firstTargetIdValue;

  public static final int iconW;
  public static final int iconH;

  public static final short[] sideTypes;
  public static final int rowLimit;
  public static final int colLimit;

  public static boolean autoDefend;
  public static int idTypeA;
  public static int idTypeB;
  public static int pickedIndex;
  public static String pageKey;
  public static String[] labelTexts;
  public static short[] captionIdA;
  public static short[] captionIdB;

  public static long selectedId;

  public static boolean ended;

  public static long lastTargetId;

  public static long attackAimId;

  public static long cancelId;

  public static long focusUnitId;
  public static long activeKey;
  public static int cachedType;
  public static final short[] bannerIds;
  public static final short[] emptyIds;

  public static int buttonWidth;
  public static int buttonFontHeight;
  public static String[] actionLabels;

  public static String battleText;
  public static String panelTitle;
  public static String[] menuItems;

  public static final short[] buttonIds;

  public static short[] buttonRect;
  public static byte buttonState;

  public static short[] barIds;

  static {
    panelWidth = 400;
    panelHeight = 800;
    if (screenHeight > panelWidth) {
      panelHeight = screenHeight + panelWidth;
      if (panelHeight > 960) {
        panelHeight = 960;
        panelWidth = panelHeight - screenHeight;
      }
    }

    rowHeight = 78;
    int extra = screenHeight - 320;
    if (extra <= 0) {
      extra = 0;
    } else {
      extra = screenHeight * 15 / 1000;
    }
    cellH = extra + 40;
    cellPad = 10;
    if (GameConfig.screenMode == 1) {
      rowHeight = 98;
      extra = screenHeight - 480;
      if (extra < 0) {
        extra = 0;
      } else {
        extra = screenHeight * 30 / 1000;
      }
      extra += 40;
      cellH = extra;
      cellPad = 20;
    }

    dragAnchorX = -1;
    dragAnchorY = -1;
    selectedSlot = -1;

    selectedItem = -1;
    dragState = 0;

    firstTargetIdValue = -1L;

    iconW = BaseRes.getResWidth(664, 0);
    iconH = BaseRes.getResHeight(664, 0);
    sideTypes = new short[]{885, 886};
    rowLimit = BaseRes.getResWidth(885, 0);
    colLimit = BaseRes.getResHeight(886, 0);

    autoDefend = false;
    idTypeA = -1;
    idTypeB = -1;

    pickedIndex = -1;

    pageKey = "";

    labelTexts = new String[]{"", "", "", "", "", "", "", "", "", "", ""};
    captionIdA = new short[]{};
    captionIdB = new short[]{};

    selectedId = -1L;

    ended = false;
    lastTargetId = -1L;

    attackAimId = -1L;

    cancelId = -1L;
    focusUnitId = -1L;
    activeKey = -1L;
    cachedType = -1;

    bannerIds = new short[]{1, 2, 3, 4, 5, 6};

    emptyIds = new short[]{};

    DrawUtil.setStyle(8);
    buttonWidth = screenWidth * 5 / 240;
    buttonFontHeight = BasePaint.getFontHeight();
    actionLabels = new String[]{TextRes.get(966, "", null), TextRes.get(967, "", null)};

    battleText = "";
    panelTitle = "";
    menuItems = new String[]{TextRes.get(968, "", null), TextRes.get(969, "", null), TextRes.get(970, "", null)};

    buttonIds = new short[]{7875, 7876, 7877, 7880};

    buttonRect = null;
    buttonState = -1;

    barIds = null;
  }

  // Takes the first free sprite slot (unless the sequence id is already in use) and starts its animation.
  public static void addSprite(int x, int y, int kind, long seq) {
    if (spriteStates == null) {
      spriteStates = new byte[300];
      spriteNames = new String[300];
      spriteEndTimes = new long[300];
      spriteX = new short[300];
      spriteY = new short[300];
      spriteKinds = new int[300];
    }

    for (int i = 0; i < spriteStates.length; i++) {
      if (spriteStates[i] <= 0) {
        if (BaseMath.isContains(seq, spriteEndTimes) < 0) {
          spriteStates[i] = 1;
          spriteNames[i] = ViewUtil.TextLayout.getSpriteName("", i);
          spriteEndTimes[i] = seq;
          spriteX[i] = (short) (x - scrollX - 25);
          spriteY[i] = (short) (y - scrollY - 105);
          spriteKinds[i] = kind;
          if (kind == 14) {
            BaseRes.clearSprite(spriteNames[i], false);
            BaseRes.newSprite(spriteNames[i], 998, spriteX[i], spriteY[i], true);

            BaseRes.playSprite(spriteNames[i], 0, 0);
          } else if (kind == 13) {
            BaseRes.clearSprite(spriteNames[i], false);
            BaseRes.newSprite(spriteNames[i], 985, spriteX[i], spriteY[i], true);

            BaseRes.playSprite(spriteNames[i], 0, 0);
          } else if (kind == 17) {
            BaseRes.clearSprite(spriteNames[i], false);
            BaseRes.newSprite(spriteNames[i], 969, spriteX[i], spriteY[i], true);

            BaseRes.playSprite(spriteNames[i], 0, 0);
          }

          return;
        }
      }
    }
  }

  public static void clearAll() {
    slotIdList = null;
    slotKinds = null;
    animNames = null;
    counts2 = null;
    entityMarks = null;
    entityDurations = null;
    effectBase = null;
    entityAnchors = null;
    entityTimes = null;

    unitPosX = null;
    unitPosY = null;
    unitFlags = null;
    entityGroups = null;
    buffSlots = null;
    entityLabels = null;

    paused = null;

    rowX = null;
    campUnitIds = null;
    cellX = null;
    entityY = null;
    slotTimes = null;
    gridTimes = null;
    slotIds = null;
    bannerFlags = null;
    bannerX = null;
    bannerWidths = null;
    slotIdList = null;
    slotIdList = null;
    slotIdList = null;
    slotIdList = null;
    slotFlags = null;
    slotEndTimes = null;
    clipRect = null;
    labelsCache = null;
    labelX = null;
    labelColors = null;
    labelWidths = null;
    labelValues = null;
    labelY = null;
    labelKinds = null;
    formationIds = null;
    formationFlags = null;
    formationKinds = null;
    battleSlotState = null;
    battleSlotIds = null;
    battleSlotParam1 = null;
    battleSlotParam2 = null;
    attackIds = null;
    attackLevels = null;
    attackDone = null;
    attackTargets = null;
    attackHp = null;
    attackX = null;
    attackFlagA = null;
    attackFlagB = null;
    focusTimes = null;
    moveMode = null;
    moveState = null;
    moveId = null;
    moveParam1 = null;
    labelFlags = null;
    moveFlags = null;
    moveKinds = null;
    effectIds = null;
    effectFlags = null;
    effectParams = null;
    effectStates = null;
    lastTimes = null;

    bannerFrames = null;
    bannerVisible = null;
    bannerValues = null;
    pendingValues = null;
    pendingFlags = null;
    pendingTexts = null;
    currentMap = null;

    MallPage.clear();
    MallPage.selectedIndex = -1;
    MallPage.needsReload = true;

    pendingIndex = 0;
    pendingCount = 0;
    autoRefresh = false;

    defaultAttackValue = 0;

    cachedType = -1;
    activeMode = -1;

    floatStates = null;
    floatX = null;
    floatY = null;
    floatValues = null;
    floatKinds = null;

    spriteStates = null;
    spriteNames = null;
    spriteEndTimes = null;
    spriteX = null;
    spriteY = null;
    spriteKinds = null;
    reset();
  }

  public static void updateState() {
    try {
      if (battleState != 0) {
        BattleField.drawBattle();
      }

      if (battleState == 0) {
        BattleField.drawBattle();
      } else if (battleState == 1) {
        if (resultType == 0) {
          DrawUtil.flush();

        } else if (resultType == 1) {
          DrawUtil.flush();

        } else if (resultType == 2) {
          DrawUtil.flush();

        } else if (resultType == 3) {
          DrawUtil.flush();

        }
      } else if (battleState == 2) {
        BattleField.drawPageFrame();

      } else if (battleState == 3) {
        BattleField.drawButtons();

      } else if (battleState == 4) {
        CardGroupUtil.update();

      } else if (battleState == 5) {
        BattleStats.draw();
      } else if (battleState == 6) {
        valneRen.game.strategy.StrategyPage.update();
      }

      if (DrawUtil.isDirty()) {
        DrawUtil.flush();
      }

    } catch (Exception e) {
      e.printStackTrace();
      BattleField.clearAll();
      CityPage.open(2);
      DrawUtil.showMessage(TextRes.get(946, "", null));
    }
  }

  public static void drawButtons() {
    ScreenLayout.setFrame((short) 323);

    short[] rc = ButtonPanel.parse(battleText);
    short bx = rc[0];
    short by = rc[1];
    short bw = rc[2];
    short bh = rc[3];

    short colWidth = rc[5];
    int width = bw;
    int height = bh;

    if (!ButtonPanel.hitTest(battleText, bx + bw, by + 5, bh - 10)) {
      width += 20;
    }

    DrawUtil.drawFrame(5, bx, by, width, height);
    DrawUtil.drawText(panelTitle, bx + 5, by + 5 - colWidth, bx + 5, by + 5, width - 10, height - 10, 8321219, 0);

    short[] r;
    r = leftButtonRect;
    DrawUtil.drawButton(r[0], r[1], 40, r[2], 2547, menuSelection == 4);

    r = middleButtonRect;
    DrawUtil.drawButton(r[0], r[1], 40, r[2], 2570, menuSelection == 3);

    r = choiceRectA;
    DrawUtil.drawFrame(5, r[0], r[1], r[2], r[3]);

    r = choiceRectB;
    DrawUtil.drawFrame(5, r[0], r[1], r[2], r[3]);

    StringBuilder sb = new StringBuilder();
    ViewUtil.TextLayout.appendText(971, "", null, sb, "");
    String s = ViewUtil.TextLayout.format(sb, menuItems[choiceIndexA], "");
    r = choiceRectA;
    int x = r[0] + 5;
    int y = (contentTop + r[1] * 2 - buttonFontHeight) / 2;
    BasePaint.setColor(8321219);
    BasePaint.drawString(s, x, y, 0);

    sb = new StringBuilder();
    ViewUtil.TextLayout.appendText(972, "", null, sb, "");
    s = ViewUtil.TextLayout.format(sb, menuItems[choiceIndexB], "");
    r = choiceRectB;
    x = r[0] + 5;
    y = (contentTop + r[1] * 2 - buttonFontHeight) / 2;
    BasePaint.setColor(8321219);
    BasePaint.drawString(s, x, y, 0);

    if (menuSelection == 1) {
      r = choiceRectB;
      DrawUtil.drawFrame(3, r[0] - 2, r[1] - 2, r[2] + 4, r[3] + 4);
    } else if (menuSelection == 0) {
      r = choiceRectA;
      DrawUtil.drawFrame(3, r[0] - 2, r[1] - 2, r[2] + 4, r[3] + 4);
    }
  }

}
