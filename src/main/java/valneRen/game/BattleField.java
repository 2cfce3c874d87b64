/*
 * Runs the battle screen from one set of static tables. loadState and readBattleStart parse server
 * replies into several kinds of table: parallel per-unit arrays that share the index of
 * slotIdList, per-side march lanes (campUnitIds), reserve places (reserveIds) and the fighting
 * grid (slotIds). readBattleCommands turns the timed command list of each reply into queue places
 * in bannerFlags, bannerX and bannerWidths, and each place points into a table kept for its
 * opcode. Every frame updateBattle first handles input for the sub-screen chosen by battleState
 * and then calls updateCommands, which runs each due command, retries unfinished ones on later
 * frames and moves marching units. updateState draws the matching screen. clearAll nulls the
 * tables, and the loaders allocate them again whenever bannerFlags is null, so a new battle has to
 * start from clearAll or from requestFightInfo with a clearing mode.
 */
package valneRen.game;

import java.lang.reflect.Array;

import app.ui.view.ViewUtil;
import app.ui.view.ViewUtil.TextLayout;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.BattleRecord;
import valneRen.data.BuildData;
import valneRen.data.FiefData;
import valneRen.data.ItemFlags;
import valneRen.data.NameData;
import valneRen.data.NameTable;
import valneRen.data.PlayerData;
import valneRen.data.SoldierData;
import valneRen.data.StrategyConfig;
import valneRen.data.TextRes;
import valneRen.data.UnitRegistry;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.game.strategy.StrategyPage;
import valneRen.game.widget.TextScroller;
import valneRen.gameHD.ArenaManagePage;
import valneRen.gameHD.GameHdPage;
import valneRen.gameHD.HDMode;
import valneRen.gameHD.UiHelper;
import valneRen.gameHD.MallPage;

/**
 * 战场
 */
/**
 * 战斗界面
 */
public class BattleField {
  /**
   * Map y of each unit, indexed like slotIdList. Commands 3 and 9 step it by 15 pixels per frame
   * toward the target cell, and updateProgress rewrites it for marching units.
   */
  public static short[] unitPosY;
  /**
   * Second grid index of each enter-grid entry queued by opcode 3. This is the column that is
   * passed to getCellX and used as the middle index of slotIds.
   */
  public static byte[] battleSlotParam2;
  public static int battleSlotCount;
  /** Status flags per unit; bit 0x20 marks a unit that has already retreated. */
  public static byte[] unitFlags;
  /**
   * Side of each move entry queued by opcode 9. -1 marks a free entry, and updateCommands writes
   * -1 back once the unit reaches its cell, so readBattleCommands can reuse the place.
   */
  public static byte[] moveState;
  public static int moveCount;
  public static short[] entityGroups;
  /**
   * Unit id of each opcode 9 move entry, at the same index as moveState.
   */
  public static long[] moveId;
  public static long lastMoveTime;
  // 状态槽（所有的）与阵容的统一索引
  public static short[][] buffSlots;
  /**
   * Row of each opcode 9 move entry after rotateDirection. It is used as the third grid index and
   * is passed to calcPosY.
   */
  public static byte[] moveParam1;
  public static int[] moveTargets;
  public static String[][] entityLabels;
  public static int defaultAttackValue;
  /**
   * Unit ids of the leave entries queued by opcode 5, with -1 for a free entry. updateCommands
   * also searches it so that a dead unit still held by a leave entry is not removed early.
   */
  public static long[] focusTimes;
  public static int focusIndex;
  /**
   * Mode byte of each leave entry. Mode 2 makes the unit walk off its own side of the field; any
   * other mode plays animation 1 in place before the unit is removed.
   */
  public static byte[] moveMode;
  public static byte focusState;
  /**
   * Attacker ids for each opcode 6 entry. -2 stands for the city turret, and a null row marks a
   * free entry that readBattleCommands can fill again.
   */
  public static long[][] attackIds;
  public static int attackCount;
  public static byte attackState;
  /**
   * Flag word for each attacker. Bit 4096 plays the attack animation, and bit 16384 together with
   * all of the bits in 14 adds one kind 14 sprite at the attacker.
   */
  public static short[][] attackLevels;
  public static int attackIndex;
  /**
   * For each attacker, true once its attack animation has reached its end. A true value also lets
   * the hits of the entry start.
   */
  public static boolean[][] attackDone;
  public static int targetIndex;
  public static boolean[] paused;
  /**
   * Target ids for each opcode 6 entry, parallel to attackHp and attackX. -1 means the city wall.
   */
  public static long[][] attackTargets;
  public static int targetCount;
  /**
   * Step count for each side, read from the reply. Multiplied by 8, it becomes the march distance
   * that updateProgress uses as its scale.
   */
  public static short[] rowX;
  /**
   * Flag word for each target. Bit 8192 plays the hit effect and shows the damage. Bit 16384
   * together with all of the bits in 13 or in 17 adds sprites of kind 13 or 17 at the target.
   */
  public static short[][] attackHp;
  public static int rowIndex;
  /**
   * Unit ids in each side's march lane, with -1 for a free place. cellX, entityY and slotTimes
   * hold the lane data at the same index.
   */
  public static long[][] campUnitIds;
  /**
   * Value for each target. updateCommands overwrites it in place with an encoded damage figure,
   * and the range of that figure shows which stage of the hit has already run.
   */
  public static int[][] attackX;
  public static int rowCount;
  /**
   * Total march time in ms for each lane place. updateProgress clamps the progress to it, and the
   * unit has reached the front when both are equal.
   */
  public static int[][] cellX;
  public static boolean[][] attackFlagA;
  public static int cellIndex;
  /**
   * March time already spent in ms for each lane place. updateProgress adds the frame gap to it
   * unless the side is paused.
   */
  public static int[][] entityY;
  /**
   * For each attacker, true once its kind 14 sprite has been requested, so the request is made
   * only once.
   */
  public static boolean[][] attackFlagB;
  /**
   * Time of the last progress update for each lane place. updateProgress adds the gap since this
   * time and then stores the current time.
   */
  public static long[][] slotTimes;
  // 攻击序列
  public static long[][] effectIds;
  /**
   * Row counter for units taken out of march entries. It cycles from 0 to 4, so each new lane unit
   * is placed one row lower than the one before and the sixth starts at the top again.
   */
  public static byte slotState;
  /**
   * Caster flag words. Bit 1 plays the cast sprite, bit 4 adds a buff icon and bit 8 removes one.
   * updateSide checks them in that order and runs only the first that matches.
   */
  public static short[][] effectFlags;
  /**
   * Value for each caster: the buff id for bits 4 and 8, or the key that updateSide looks up in
   * StrategyConfig for bit 1.
   */
  public static short[][] effectParams;
  /** Unit ids per side, row and column; -1 marks an empty slot. */
  public static long[][][] slotIds;
  // 0=新建，1=播放中，2=已完成
  public static byte[][] effectStates;
  public static long lastSlotTime;
  public static byte[] rowFlags;
  /**
   * Opcode of each queued command, with -1 for a free queue place. findFreeEffectSlot returns a
   * free place and adds places when none is left.
   */
  public static byte[] bannerFlags;
  /**
   * Target flag words for each opcode 11 entry. Flag 2 lowers the troop value and shows the
   * damage, flag 4 adds a buff icon and flag 8 removes one.
   */
  public static short[][] bannerFrames;
  public static int bannerIndex;
  /**
   * Index of each queued command into the table of its opcode. A negative value makes
   * updateCommands drop the command without doing anything.
   */
  public static short[] bannerX;
  /**
   * Buff id for each opcode 11 target, turned into an icon with mapBuffIcon.
   */
  public static short[][] bannerVisible;
  /**
   * Due time of each queued command in ms since battleStartTime. It already includes the
   * pendingIndex shift.
   */
  public static int[] bannerWidths;
  /**
   * Old value for each opcode 11 target. The damage shown is the new value minus this one.
   */
  public static int[][] bannerValues;
  /** Type of the confirmation dialog that is pending. */
  public static int resultType;
  /**
   * Largest lateness in ms seen so far by readBattleCommands. It is added to every due time so
   * that late commands keep their spacing instead of all running at once.
   */
  public static int pendingIndex;
  /**
   * New value for each opcode 11 target. With flag 2 it also lowers the effectBase of the unit.
   */
  public static int[][] pendingValues;
  /**
   * readBattleCommands compares the elapsed battle time with this value to decide whether
   * pendingIndex starts again from 0.
   */
  public static int pendingCount;
  /**
   * State of each opcode 11 target: 0 not started, 1 effect playing, 2 done.
   */
  public static byte[][] pendingFlags;
  /**
   * While true, updateBattle asks the server for fresh fight info every 2000 ms. A failed reply or
   * the battle-over command turns it off.
   */
  public static boolean autoRefresh;
  /**
   * For each opcode 11 target, the sprite name taken from the entityLabels of its unit for the
   * effect sprite.
   */
  public static String[][] pendingTexts;
  /**
   * Sub-screen shown: 0 field, 1 confirm dialog, 2 action menu, 3 settings panel, 4 card group, 5
   * battle stats, 6 strategy page. updateBattle and updateState both branch on it.
   */
  public static int battleState;
  public static boolean gridVisible;
  public static boolean dragging;
  public static long lastDragTime;
  public static long lastClickTime;
  public static byte activeMode;
  /**
   * Settings panel button for dialogSelection 4. It closes the panel without confirming; key
   * 262144 selects it too.
   */
  public static short[] leftButtonRect;
  public static int floatCount;
  /**
   * Settings panel button for dialogSelection 3. It confirms the settings and closes; key 131072
   * selects it too.
   */
  public static short[] middleButtonRect;
  /**
   * Settings row for dialogSelection 0. Its text shows the menuItems entry at choiceIndexA, and it
   * changes setting 8.
   */
  public static short[] choiceRectA;
  public static short[] rowHeights;
  /**
   * Settings row for dialogSelection 1. It shows the menuItems entry at choiceIndexB and changes
   * setting 7.
   */
  public static short[] choiceRectB;
  /**
   * State of each extra sprite place; a value above 0 marks a taken place.
   */
  public static byte[] spriteStates;
  public static short[] panelRect;
  public static int panelIndex;
  public static String[] spriteNames;
  public static int panelCount;
  /**
   * Sequence id held by each extra sprite place. addSprite refuses a sequence that is already
   * stored here.
   */
  public static long[] spriteEndTimes;
  /**
   * March time in ms for each opcode 1 entry. It is copied into cellX when the unit enters its
   * lane.
   */
  public static int[] clipRect;
  public static short[] spriteX;
  /**
   * Unit name for each opcode 1 entry, passed to addUnit when the march starts.
   */
  public static String[] labelsCache;
  public static short[] spriteY;
  /**
   * Height of one settings row; layoutPanel sets it to 40.
   */
  public static int contentTop;
  public static int[] spriteKinds;
  public static int choiceCount;
  public static int[] offsets;
  public static byte pageState;
  public static int[] positions;
  public static int pageIndex;
  public static int choiceIndexA;
  public static int pageCount;
  /**
   * Ids of all known units, with -1 for a free place. Its index is shared by every per-unit array,
   * so all of them must be grown and cleared together.
   */
  public static long[] slotIdList;
  public static int choiceIndexB;
  /**
   * Sprite name for each unit: the unit name followed by a serial that starts at 10000, so it has
   * five digits until the serial reaches 100000.
   */
  public static String[] animNames;
  public static long[] formationIds;
  public static String[] pageTitles;
  /**
   * Halo value for each unit. removeGeneral also clears the halo sprite when this is above 0.
   */
  public static short[] counts2;
  public static String currentMap;
  /**
   * Soldier type for each unit. getSpriteId and getRecallValue use it to choose the sprite
   * resource.
   */
  public static short[] entityMarks;
  /**
   * Troop value the unit had when it was added.
   */
  public static short[] entityDurations;
  public static long lastUpdateTime;
  /**
   * Current troop value for each unit. drawHud sums it per side, and a unit that is at 0 and whose
   * animation has ended is removed by updateCommands.
   */
  public static short[] effectBase;
  public static long lastDrawTime;
  /**
   * Timer value for each unit, as passed to addUnit.
   */
  public static short[] entityAnchors;
  /**
   * Side of each enter-grid entry (opcode 3), with -1 for a free entry.
   */
  public static byte[] battleSlotState;
  public static short[] menuRect;
  public static boolean isOpen;
  /**
   * Time each unit was last stamped by touchTime.
   */
  public static long[] entityTimes;
  /**
   * Unit id for each enter-grid entry.
   */
  public static long[] battleSlotIds;
  /**
   * Map x of each unit, indexed like slotIdList.
   */
  public static short[] unitPosX;
  /**
   * Row of each enter-grid entry after rotateDirection. It is used as the third grid index and is
   * passed to calcPosY.
   */
  public static byte[] battleSlotParam1;
  public static boolean menuOpen;

  /**
   * Captured when the class loads and read again by resetBattleMap.
   */
  public static int screenWidth = BaseUtil.getScreenW();
  public static int screenHeight = BaseUtil.getScreenH();

  public static final int fontHeight = BasePaint.getFontHeight();
  /**
   * Passed to BaseRes.newMap as the battle map resource. The loaders choose it per map and mode,
   * and 1040 - 384 gives 656, the value they pick for the first map outside mode 1.
   */
  public static int baseLineY = 1040 - 384;

  /**
   * Camera offset on the battle map in pixels. updateScroll clamps both offsets and hands them to
   * the map layer.
   */
  public static int scrollX = 0;
  public static int scrollY = 0;

  /**
   * Bounds for scrollY set by the static block. panelWidth is the smallest scrollY, and
   * panelHeight minus the screen height is the largest.
   */
  public static int panelWidth;
  public static int panelHeight;
  /**
   * Used as the width of one grid column in getCellX, cellInScreen and the layout code of the
   * loaders.
   */
  public static int rowHeight;
  //单元格高度
  public static int cellH;
  /**
   * Gap in pixels between the centre line and the first grid column of each side.
   */
  public static int cellPad;

  public static final int iconW;
  public static final int iconH;

  public static final short[] sideTypes;
  public static final int tileW;
  public static final int tileH;

  /**
   * Two x positions compared with unit x in drawHud. Units exactly at one of them get at most one
   * minimap marker per row. Both start at -1.
   */
  public static int idTypeA;
  public static int idTypeB;
  /**
   * Key of the ButtonBar that holds the action menu.
   */
  public static String pageKey;
  /**
   * Caption resource ids for each action, indexed like buttonLabels. setMenuOptions fills entries
   * 2 and 3.
   */
  public static short[] captionIdA;
  public static short[] captionIdB;

  /**
   * Grid unit chosen with selectCurrent, or -1 when orders and recalls apply to the whole army.
   */
  public static long selectedId;

  public static boolean ended;

  /**
   * Unit chosen as attack aim, or -1 when none is chosen.
   */
  public static long attackAimId;

  /**
   * Second unit named in the attack-aim request. -1 gives the one-name message in showResult.
   */
  public static long cancelId;

  /**
   * Target of the turret fire while its animation runs, and -1 otherwise.
   */
  public static long focusUnitId;
  /**
   * Key of the first usable unit found by selectNextTarget, refreshed every frame. -1 blocks
   * recalls and whole-army orders.
   */
  public static long activeKey;
  /**
   * Side of the player's units as found by getCurrentType. It is -1 until a unit is found, and
   * clearAll resets it.
   */
  public static int cachedType;

  public static int buttonWidth;
  public static int buttonFontHeight;

  /**
   * Key under which ButtonPanel and TextScroller keep the text of the settings panel.
   */
  public static String battleText;
  public static String panelTitle;
  /**
   * Three option texts. Settings 7 and 8 index into them and cycle through them.
   */
  public static String[] menuItems;

  /**
   * HUD button images. Index i is the hoverButton value and the handleButtonHits case for that
   * button.
   */
  public static final short[] buttonIds;

  /**
   * Position and size of the HUD bar, built on first use by handleButtonHits. drawHud draws the
   * bar only once this exists.
   */
  public static short[] buttonRect;

  public static short[] barIds;

  static {
    // panelWidth and panelHeight bound scrollY. On a 480 high screen panelHeight is 880, so
    // scrollY is held at 400. On a 640 high screen it is capped at 960, panelWidth becomes 320 and
    // scrollY is held at 320. Only screens up to 400 high keep a range, from 400 to 800 minus the
    // screen height.
    panelWidth = 400;
    panelHeight = 800;
    if (screenHeight > panelWidth) {
      panelHeight = screenHeight + panelWidth;
      if (panelHeight > 960) {
        panelHeight = 960;
        panelWidth = panelHeight - screenHeight;
      }
    }

    // Cells grow on tall screens. A 480 high screen adds 480 * 15 / 1000 = 7 and gives cellH 47,
    // while a screen of 320 or less keeps 40.
    rowHeight = 78;
    int extra = screenHeight - 320;
    if (extra <= 0) {
      extra = 0;
    } else {
      extra = screenHeight * 15 / 1000;
    }
    cellH = extra + 40;
    cellPad = 10;
    // Screen mode 1 uses wider columns, a bigger pad and 3 percent growth above 480, so a 720 high
    // screen gets cellH 40 + 21 = 61.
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

    // -1 means no drag or press is under way. updateScroll treats dragLastX == -1 as the first
    // frame of a drag.
    dragLastX = -1;
    dragLastY = -1;
    pressX = -1;

    pressY = -1;
    scrolling = 0;

    // -1 stops the camera from following a unit.
    firstTargetId = -1L;

    iconW = BaseRes.getResWidth(664, 0);
    iconH = BaseRes.getResHeight(664, 0);
    sideTypes = new short[]{885, 886};
    tileW = BaseRes.getResWidth(885, 0);
    tileH = BaseRes.getResHeight(886, 0);

    autoEnabled = false;
    idTypeA = -1;
    idTypeB = -1;

    pressedCell = -1;

    pageKey = "";

    // Labels indexed by action id. Entries 2 and 3 are filled by setMenuOptions, and 9 and 10 name
    // the two settings pages.
    buttonLabels = new String[]{"命令", "全军命令", "", "", "命令一", "命令二", "命令三", "选择目标", "攻击目标", "显示调整", "画质调节"};
    captionIdA = new short[11];
    captionIdB = new short[11];

    selectedId = -1L;

    ended = false;
    recallTargetId = -1L;

    attackAimId = -1L;

    cancelId = -1L;
    focusUnitId = -1L;
    activeKey = -1L;
    cachedType = -1;

    // Buff ids paired by index with buffIconIds for mapBuffIcon.
    buffIds = new short[]{1, 2, 3, 4, 5, 6};

    buffIconIds = new short[6];

    DrawUtil.setStyle(8);
    // For example, a 480 wide screen gives 10.
    buttonWidth = screenWidth * 5 / 240;
    buttonFontHeight = BasePaint.getFontHeight();
    // Panel titles. Entry 0 goes with choice A and setting 8, entry 1 with choice B and setting 7.
    dialogTexts = new String[]{TextRes.get(966, "", null), TextRes.get(967, "", null)};

    battleText = "";
    panelTitle = "";
    menuItems = new String[]{TextRes.get(968, "", null), TextRes.get(969, "", null), TextRes.get(970, "", null)};

    // The four HUD buttons from left to right. Their index is the button number used by drawHud
    // and handleButtonHits.
    buttonIds = new short[]{7875, 7876, 7877, 7880};

    buttonRect = null;
    hoverButton = -1;

    barIds = null;
  }

  // Takes the first free sprite slot (unless the sequence id is already in use) and starts its animation.
  public static void addSprite(int x, int y, int kind, long seq) {
    // Created on first use with 300 places. Inside this class a place is released only when
    // clearAll drops the arrays.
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
        // A seq that already holds a place never gets a second one. This keeps the hit code, which
        // asks for sprites on every frame while an attack entry lives, to one sprite per unit.
        if (BaseMath.isContains(seq, spriteEndTimes) < 0) {
          spriteStates[i] = 1;
          spriteNames[i] = ViewUtil.TextLayout.getSpriteName("", i);
          spriteEndTimes[i] = seq;
          // Stored in screen space: the map position minus the camera, shifted 25 left and 105 up.
          spriteX[i] = (short) (x - scrollX - 25);
          spriteY[i] = (short) (y - scrollY - 105);
          spriteKinds[i] = kind;
          // Only kinds 13, 14 and 17 create a sprite. Other kinds still take a place and record
          // their seq.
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

  /**
   * Drops every battle table. The next loadState or readBattleStart allocates new ones because
   * bannerFlags is null. It also resets the mall page selection and ends with reset, which leaves
   * recall mode.
   */
  public static void clearAll() {
    slotIdList = null;
    unitSides = null;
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
    reserveIds = null;
    slotIds = null;
    bannerFlags = null;
    bannerX = null;
    bannerWidths = null;
    slotIdList = null;
    slotIdList = null;
    slotIdList = null;
    slotIdList = null;
    marchStates = null;
    marchIds = null;
    clipRect = null;
    labelsCache = null;
    marchExtra = null;
    marchParam1 = null;
    marchParam2 = null;
    marchDuration = null;
    marchParam3 = null;
    formationStates = null;
    formationIds = null;
    formationDirs = null;
    formationParams = null;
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
    moveParam2 = null;
    pauseSlots = null;
    continueSlots = null;
    effectIds = null;
    effectFlags = null;
    effectParams = null;
    effectStates = null;
    effectTargetIds = null;

    bannerFrames = null;
    bannerVisible = null;
    bannerValues = null;
    pendingValues = null;
    pendingFlags = null;
    pendingTexts = null;
    currentMap = null;

    MallPage.pageBounds = null; MallPage.goodSpritesA = null; MallPage.goodSpritesB = null;
    MallPage.selectedGood = -1;
    MallPage.pageIndex = 1;

    pendingIndex = 0;
    pendingCount = 0;
    autoRefresh = false;

    // 0 lets the next wall target read by readBattleCommands set the wall base again.
    defaultAttackValue = 0;

    // Makes getCurrentType search again in the next battle.
    cachedType = -1;
    activeMode = -1;

    woundTimers = null;
    woundTypes = null;
    woundQuantities = null;
    woundEventX = null;
    woundFlags = null;

    spriteStates = null;
    spriteNames = null;
    spriteEndTimes = null;
    spriteX = null;
    spriteY = null;
    spriteKinds = null;
    reset();
  }

  /**
   * Draws one frame. The battle scene is drawn once in every state: first, under the overlay, when
   * battleState is not 0, and as the whole frame when it is 0. Any exception clears the battle,
   * returns to city page 2 and shows a message.
   */
  public static void updateState() {
    try {
      if (battleState != 0) {
        BattleScene.drawBattle();
      }

      if (battleState == 0) {
        BattleScene.drawBattle();
      } else if (battleState == 1) {
        // Every resultType only flushes, so the dialog that DrawUtil draws sits over the battle
        // scene.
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
        valneRen.game.strategy.StrategyPage.updateState();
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

  /**
   * Draws the settings panel of battleState 3: frame and title, the two buttons, and the two
   * choice rows with their current option. A frame 2 pixels larger on each side marks the selected
   * row.
   */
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
    DrawUtil.drawButton(r[0], r[1], 40, r[2], 2547, dialogSelection == 4);

    r = middleButtonRect;
    DrawUtil.drawButton(r[0], r[1], 40, r[2], 2570, dialogSelection == 3);

    r = choiceRectA;
    DrawUtil.drawFrame(5, r[0], r[1], r[2], r[3]);

    r = choiceRectB;
    DrawUtil.drawFrame(5, r[0], r[1], r[2], r[3]);

    StringBuilder sb = new StringBuilder();
    ViewUtil.TextLayout.appendText(971, "", null, sb, "");
    String s = ViewUtil.TextLayout.format(sb, menuItems[choiceIndexA], "");
    r = choiceRectA;
    int x = r[0] + 5;
    // Centres the text in a 40 high row. With contentTop 40, a row at y 105 and a font 20 high,
    // the text y is (40 + 210 - 20) / 2 = 115, which is 10 below the row top.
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

    // Selections 3 and 4 are shown on the buttons and 2 on the text, so only 0 and 1 get a frame
    // here.
    if (dialogSelection == 1) {
      r = choiceRectB;
      DrawUtil.drawFrame(3, r[0] - 2, r[1] - 2, r[2] + 4, r[3] + 4);
    } else if (dialogSelection == 0) {
      r = choiceRectA;
      DrawUtil.drawFrame(3, r[0] - 2, r[1] - 2, r[2] + 4, r[3] + 4);
    }
  }

    /** Action ids of the current menu, terminated by -1. */
    public static byte[] actionList;
    /**
     * Map x of the centre line between the two grids, set by the loaders.
     */
    public static int centerX;
    /**
     * Left and right field margins in pixels. They give the lane start for each side and the
     * limits of horizontal scrolling.
     */
    public static int[] fieldMargins;
    /**
     * Set by action 7 and cleared by the attack-aim request. While it is on, updateBattle calls
     * reset once the aimed unit no longer exists.
     */
    public static boolean autoTarget;
    /**
     * March distance for each side after clamping, used as the scale by updateProgress. On the
     * second map side 1 gets 0.
     */
    public static int[] counts;
    /** Side of each unit in slotIdList. */
    public static byte[] unitSides;
    /**
     * The HUD is drawn only while this is true.
     */
    public static boolean battleActive;
    /**
     * Origin of the battle clock. It is back-dated by the elapsed time the server reports, so the
     * timer and the command due times continue from there.
     */
    public static long battleStartTime;
    public static long lastTapTime;
    /**
     * Id sent with every polling request.
     */
    public static long battleSeed;
    /**
     * Mode of the last request. It chooses the request id in requestFightInfo and the sprite rules
     * in getSpriteId.
     */
    public static int battleMode;
    public static long lastRefreshTime;
    public static boolean iconHidden;
    /**
     * Record shown on the HUD record panel. bestRecordTime decides which record is newer.
     */
    public static int bestRecordA;
    public static int bestRecordB;
    public static long bestRecordTime;
    /**
     * True when the last loadState reply carried a record; readBattleStart clears it.
     */
    public static boolean dirty;
    
    /**
     * Area of the record button, built on first use by updateScroll.
     */
    public static int[] closeButtonRect;
    /**
     * Minimap bar rectangle, set while drawHud runs and read by updateScroll for taps on the bar.
     */
    public static int barX;
    public static int barY;
    public static int barWidth;
    public static int barHeight;

    /**
     * Draws the battle HUD while battleActive is true: each side's icon with its summed troop
     * value, the elapsed time, the minimap bar with unit markers and the visible area, then the
     * button bar and, when present, the record panel.
     */
    public static void drawHud() {
	    if (battleActive) {
            int textHeight = DrawUtil.getFontHeight(4);
            int hemX;
            // Narrow screens put the HUD top at 18; other screens use the top inset.
            if (screenWidth <= 240) {
                hemX = 18;
            } else {
                hemX = GameConfig.getTopInset() + 0;
            }
            int notchLength = BaseExt.notchLength();
            BaseRes.drawPng(670, GameConfig.getLeftInset() + notchLength, hemX, 0);
            int aliveCountA = sumCountByType(0);
            int textWidthA = DrawUtil.getNumberWidth(6, aliveCountA);
            // The number is centred in a 48 pixel space that starts 40 pixels into the icon, so a
            // number 20 wide starts at x 54 plus the notch and the inset.
            int playerAIconX = (48 - textWidthA) / 2 + 40;
            int notchedIconX = BaseExt.notchLength() + playerAIconX;
            int numX = GameConfig.getLeftInset() + notchedIconX;
            int contentY = (14 - textHeight) / 2 + (hemX + 36);

            DrawUtil.drawNumber(4, aliveCountA, -1, numX, contentY, true);
            int aliveCountB = sumCountByType(1);
            int playerBIconHash = 671;
            int playerBIconX = screenWidth - BaseRes.getResWidth(playerBIconHash, 0) - BaseExt.notchLength() - GameConfig.getRightInset();
            int textWidthB = DrawUtil.getNumberWidth(6, aliveCountB);
            BaseRes.drawPng(playerBIconHash, playerBIconX, hemX, 0);
            int bTextOffset = (48 - textWidthB) / 2;

            DrawUtil.drawNumber(4, aliveCountB, -1, bTextOffset + (playerBIconX + 40), contentY, true);
            int timeHeight = DrawUtil.getFontHeight(7);
            int timeY = GameConfig.getTopInset() + 1;
            int leftPos = (screenWidth - DrawUtil.getCharWidth(7) * 8) / 2;
            // Elapsed whole seconds since battleStartTime.
            long elapsed = (PageMain.getCurTime() - battleStartTime) / 1000L;
            DrawUtil.drawTime(elapsed, 7, leftPos, timeY);
            int warY = timeY + timeHeight;
            
	        // centerX and unit x are taken relative to the left margin, so TextLayout.scaleToBar
	        // maps the field width onto the bar width.
	        int centerXA = centerX - fieldMargins[0];
	        int fieldWidth = mapWidth - fieldMargins[0] - fieldMargins[1];
	        barWidth = screenWidth / 2 - 20;
	        
	        // 30 pixels on screens up to 240 wide, 45 otherwise.
	        barHeight = 5 * (screenWidth <= 240 ? 6 : 9);
	        int barBgX = barX = (screenWidth - barWidth) / 2;
	        barY = warY;
	
	        TextLayout.drawBox(barHeight, 4, 8, barBgX - 2, warY - 2, barWidth + 4, 0xFF0000);
	        int centerLineX = TextLayout.scaleToBar(centerXA, barWidth, fieldWidth, barX);
	        BasePaint.drawLine(centerLineX, warY, centerLineX, warY + barHeight - 1);
	        int[] clip = BasePaint.getClip();
	        
	        BasePaint.setClip(barX, barY - 3, barWidth, barHeight);
	        // Temp status 85 colours units by the arena player's side instead of by side 0.
	        boolean greenMode = PageMain.getTempStatus() == 85;
	        byte playerCode = -1;
	        if (greenMode) {
	        	playerCode = ArenaManagePage.resolveCurrentResult();
	        }
	        
	        // one marker per row for each of the two side columns
	        int[] usedA = new int[5];
	        int[] usedB = new int[5];
	        // Height of the five grid rows plus 5. This range is mapped onto the bar height.
	        int maxY = (cellH * 5) + 5;
	        
	        for (int i = 0; i < slotIdList.length; i++) {
	        	// Free places and units whose animation has finished get no marker.
	        	if(slotIdList[i] < 0 || BaseRes.isPlaying(animNames[i]) == 1 ){
	        		continue;
	        	}
	            short x = unitPosX[i];
	            short y = unitPosY[i];
	            byte code = unitSides[i];
	            
	            int slotXa =  x - fieldMargins[0];
	            // Rows start at y 576, so this is the offset into the grid rows; divided by cellH
	            // it gives the row.
	            int slotYa = y - 576;
	            
	            if (x == idTypeA) {
	                if (usedA[slotYa / cellH] == 1) continue;
	                usedA[slotYa / cellH] = 1;
	            } else if (x == idTypeB) {
	                if (usedB[slotYa / cellH] == 1) continue;
	                usedB[slotYa / cellH] = 1;
	            }
	            
	            int color ;
	            // In mode 85 a unit is green when its side matches the arena page's player side.
	            // Otherwise side 0 is green and every other side is red.
	            if (greenMode) {
	            	color = code == playerCode ? 65280 : 0xFF0000;
	            } else {
	                color = code == 0 ? 65280 : 0xFF0000;
	            }
        		BasePaint.setColor(color);
	            slotXa = TextLayout.scaleToBar(slotXa, barWidth, fieldWidth, barX);
	            // With cellH 40, maxY is 205. With barHeight 45, a unit 60 below the top of the
	            // rows is drawn 60 * 45 / 205 = 13 pixels into the bar.
	            int indicatorY = (slotYa * barHeight) / maxY;
        		int y2 = indicatorY + barY;
	            BasePaint.fillRect(slotXa, y2, 2, 2);
			}
	        BasePaint.setClip(clip[0],clip[1], clip[2], clip[3]);

            // Outline of the part of the field on screen. For an 800 wide screen, a 2000 wide
            // field and a 300 wide bar, it is 800 * 300 / 2000 = 120 wide.
            int viewWidth = screenWidth * barWidth / fieldWidth;
            int screenLeft = (scrollX - fieldMargins[0]) * barWidth / fieldWidth;
            int barOffsetX = screenLeft + barX;
	        BasePaint.setColor(ScreenLayout.colors[2]);
	        BasePaint.drawRect(barOffsetX, warY + 1, viewWidth, barHeight - 3);
	        
	        // The bar is made of a left cap, a clipped row of tiles up to the right cap, and the
	        // right cap, with the buttons drawn on top.
	        if (buttonRect != null) {
	        	if (barIds == null) {
	        		barIds = new short[]{7798,7799,7800,
	                    7797,7796};
	        	}
	            int segmentX = buttonRect[0] - 50;
	            segmentX -= GameConfig.getRightInset();
	            if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
	                BaseRes.getResHeight(21, 0);
	            }
	            int segmentY = TextLayout.fitRes(barIds[1], 0, ScreenLayout.bottomEdge, 0);
	            segmentY -= GameConfig.getBottomInset();

	        	BaseRes.drawPng(barIds[2], segmentX, segmentY, 0);
	        	segmentX += BaseRes.getResWidth(barIds[2], 0);
	        	clip = BasePaint.getClip();
	        	
	        	BasePaint.setClip(segmentX, segmentY, TextLayout.widthUntil(barIds[0], 0, ScreenLayout.rightEdge, segmentX) - BaseExt.notchLength() - GameConfig.getRightInset(), BaseRes.getResHeight(barIds[1], 0));
	
	        	for(;segmentX < ScreenLayout.rightEdge - BaseRes.getResWidth(barIds[0], 0) - BaseExt.notchLength() - GameConfig.getRightInset(); segmentX += BaseRes.getResWidth(barIds[1], 0)){
	        		BaseRes.drawPng(barIds[1], segmentX, segmentY, 0);
	        	}
	        	BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
	        	
	        	segmentX = ScreenLayout.rightEdge - BaseRes.getResWidth(barIds[0], 0) - BaseExt.notchLength() - GameConfig.getRightInset();
	        	segmentY = TextLayout.fitRes(barIds[0], 0, ScreenLayout.bottomEdge, 0);
	        	segmentY -= GameConfig.getBottomInset();
	        	BaseRes.drawPng(barIds[0], segmentX , segmentY, 0);
	
	            final int buttonWidth = BaseRes.getResWidth(buttonIds[0], 0);

	        	//最上面的按钮条
	            for (int i = 0; i < buttonIds.length; i++) {
	            	short btn = buttonIds[i];
	            	
	            	boolean test =  battleType == 8;
	            	// Button 0 is drawn only when battleType is 8. The remaining buttons keep
	            	// their slot positions.
	            	if (i == 0 && !test) {
	            		continue;
	            	}
	            	// The hovered button is drawn 2 pixels higher.
	            	int offset = hoverButton == i ? 2 : 0;
	            	BaseRes.drawPng(btn, i*buttonWidth + buttonRect[0] - GameConfig.getRightInset(), (buttonRect[1] - offset) - GameConfig.getBottomInset() , 0);
	            }
	        	// On platform form 3 the auto button is hidden while iconHidden is set; other
	        	// forms always draw it.
	        	if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
	            	BaseRes.drawPng(10154, autoButtonRect[0]+GameConfig.getLeftInset(), autoButtonRect[1] - (hoverButton == 4 ? 4 : 0) - GameConfig.getBottomInset(), 0);
	        	}
	        	else {
	        		if (!iconHidden) {
		            	BaseRes.drawPng(10154, autoButtonRect[0]+GameConfig.getLeftInset(), autoButtonRect[1] - (hoverButton == 4 ? 4 : 0) - GameConfig.getBottomInset(), 0);
		        	}
	        	}
				int autoOffsetX = 57 +BaseExt.notchLength() + GameConfig.getRightInset();
				int autoOffsetY = 45 + 0+ GameConfig.getBottomInset();
	            // The image shows whether autoTarget is on.
	            BaseRes.drawPng(autoTarget ? 7881 : 7879, ScreenLayout.rightEdge - autoOffsetX, ScreenLayout.bottomEdge - autoOffsetY, 0);
	        }
	        
	        // The record panel needs a usable key (activeKey) and a record read by loadState
	        // (dirty).
	        if (activeKey != -1) {
	        	
	            if (dirty) {
	                if (closeButtonRect != null) {
	                    int rectLeft = closeButtonRect[0];
	                    int rectTop = closeButtonRect[1];
	                    int rectWidth = closeButtonRect[2];
	                    int rectHeight = closeButtonRect[3];
	                    
	                    DrawUtil.drawPanel(7, rectLeft, rectTop, rectWidth, rectHeight);
	                    BaseRes.drawPng(12654, rectLeft - 3, (rectHeight - BaseRes.getResHeight(12654, 0)) / 2 + rectTop, 0);
	                    int spaceWidth = DrawUtil.getCharWidth(6);
	                    int drawY = DrawUtil.getFontHeight(6);
	                    // Centres A, a symbol and B in the panel. The start x is half of the width
	                    // left after both numbers and one character width.
	                    int startX = (rectWidth - (DrawUtil.getNumberWidth(6, bestRecordA) + spaceWidth + DrawUtil.getNumberWidth(6, bestRecordB))) / 2 + rectLeft;
	                    int textY = TextLayout.centerOffset(rectHeight, drawY, 2, rectTop);
	
	                    DrawUtil.drawNumber(6, bestRecordA, -1, startX, textY, true);
	                    startX += DrawUtil.getNumberWidth(6, bestRecordA);
	                    DrawUtil.drawSymbol(11, 6, startX, textY);
	                    startX += spaceWidth;
	
	                    DrawUtil.drawNumber(6, bestRecordB, -1, startX, textY,true);
	                    TextLayout.drawPngCentered(9018, 0, rectHeight, 2, rectTop, 9018, (rectLeft + rectWidth) - BaseRes.getResWidth(9018, 0), 0);
	                }
	            }
	
	        }
	    }
	}

    /**
     * Draws the action menu frame of battleState 2 around the ButtonBar rectangle. The order menu
     * (first action 4) gets a panel raised by the icon height plus 5, with a centred icon above
     * the buttons that depends on whether a unit is selected. Other menus get a plain panel,
     * padded on wide layouts.
     */
    public static void drawPageFrame() {
    	short[] rect = ButtonBar.getRect(pageKey);
        int iconId;
        int y;
        if (actionList != null && actionList[0] == 4) {
            int normalIconId = 2894;
            int selectedIconId = 2864;
            int i = BaseRes.getResHeight(normalIconId, 0) + 5;
            int w =  BaseRes.getResWidth(normalIconId, 0);
            
            DrawUtil.drawPanel(4, rect[0], rect[1] - i, rect[2], rect[3] + i);
            int x;
            if (selectedId == -1) {
                x =  TextLayout.centerOffset(rect[2], w, 2, rect[0]);
                y =  rect[1];
                iconId = normalIconId;
            } else {
                x = TextLayout.centerOffset(rect[2], w, 2, rect[0]);
                y = rect[1];
                iconId = selectedIconId;
            }
            
            int padding = 5;
            BaseRes.drawPng(iconId, x, y + padding - i, 0);
        } else {
        	int offetW = 0;
        	int offetH = 0;
        	int offetH2 = 0;
        	int offetW2 = 0;
        	// Wide layouts pad 10 at the sides and 15 at the top and bottom, so the panel grows by
        	// 20 in width and by 30 in height.
        	if (ScreenLayout.isWide) {
        		offetW = 10;
            	offetH = 15;
            	offetW2 = 20;
            	offetH2 = 30;
        	}
            DrawUtil.drawPanel(4, rect[0] - offetW, rect[1] - offetH, rect[2] + offetW2, rect[3] + offetH2);
        }

        ButtonBar.draw(pageKey, true, true);
    }

    /**
     * Frees the previous maps, images, sprites and resources and creates an empty battleMap from
     * baseLineY, so callers must set baseLineY first. It also goes back to the field state and
     * shows the auto icon again.
     */
    public static void resetBattleMap() {
    	screenWidth = BaseUtil.getScreenW();
    	screenHeight = BaseUtil.getScreenH();
    	ScreenLayout.reset();
    	BaseRes.clearMap("newfiefmap", false);
    	BaseRes.clearMap(MapNames.currentMap, false);
    	BaseRes.clearAllImg();
    	BaseRes.clearSprites(true);
        BaseRes.clearRes();
        battleState = 0;
        BaseRes.clearMap("battleMap",false);
        BaseRes.newMap("battleMap", baseLineY, 0, 0);

        iconHidden = false;
    }

    /**
     * Per-frame logic. It polls the server while autoRefresh is set, refreshes activeKey, drops
     * the aim once the unit is gone, and then hands input to the sub-screen chosen by battleState.
     * The command queue runs afterwards in updateCommands in every state. Any exception clears the
     * battle and returns to the city page.
     */
    public static void updateBattle() {
    	try {
        BaseRes.clearPngData();
        long curTime = PageMain.getCurTime();
        
        // battleMode is 1 after loadState and 5 after readBattleStart, so requestFightInfo does
        // not clear the battle and sends request 5890 or 5894.
        if (autoRefresh && curTime - lastRefreshTime >= 2000) {
            requestFightInfo(battleSeed, battleMode);
            lastRefreshTime = curTime;
        }
        
        selectNextTarget();
        if (autoTarget) {
            // Once the aimed unit is gone, reset leaves recall mode and clears pendingId and
            // cancelId.
            if (attackAimId == -1 || indexOfId(attackAimId) < 0){
                reset();
            }
        }
        // An open popup takes all input until updatePopup returns 0.
        if (DrawUtil.isPopupOpen()) {
            if (DrawUtil.updatePopup() == 0) {
                DrawUtil.popupShown = false;
            }
            
        } else if (battleState == 0) {
            updateScroll();
            
        } else if (battleState == 1) {
            int result = runPendingStep();
            
            // 2 means runPendingStep has left the battle and cleared its tables. Returning here
            // keeps updateCommands away from the nulled arrays.
            if (result != 0) {        	
                if (result == 2) return;
            } else {
                battleState = 0;
                battleActive = true;
            }
        } else if (battleState == 2) {
        	// runAction returns 0 when the menu closes back to the field.
        	if (runAction() == 0) {
        		battleState = 0;
        		battleActive = true;
        	}
        
        } else if (battleState == 3) {
            // 4 closes the settings panel.
            if (handleDialogChoice() == 4) {
                battleState = 0;
                battleActive = true;
            }
            
        } else if (battleState == 4) {
        	int groupState = CardGroupUtil.getState();
        	// 0 and -100 end the card group screen.
        	if (groupState == 0 || groupState == -100){
        		battleState = 0;
            }
        } else if (battleState == 5) {
            if (BattleStats.getProgress() == 100){
                battleState = 0;
            }
        } else if (battleState == 6) {
            int inputResult = StrategyPage.handleInput(-1);
            long recordTime = PlayerData.recordTime;
            // Keeps the newest record from PlayerData for the HUD record panel.
            if (bestRecordTime < recordTime) {
                bestRecordA = PlayerData.recordA;
                bestRecordB = PlayerData.recordB;
                bestRecordTime = recordTime;
            }
            if (inputResult == 0) {
                battleState = 0;
            }
        }

        updateCommands();
    	} catch (Exception e) {
    		e.printStackTrace();
    		clearAll();
    		CityPage.show(2);
    		DrawUtil.showTip(TextRes.get(946, "di_提示战斗异常", null));
    	}
    }

   /**
    * Last wall value seen. Each wall hit shows the difference from it and then replaces it.
    */
   public static int defaultAttackValue2;
   /**
    * Bit 8 is set while the wall hit sprite plays, so the sprite is created only once.
    */
   public static byte efficacyFlags;
   /**
    * Bit 4 is set while the turret fire sprite plays.
    */
   public static byte itemState;
   /**
    * Battle map size in pixels, read after resetBattleMap.
    */
   public static int mapWidth;
   public static int[] layoutValues;
   /**
    * Animation names queued by opcode 10. Case 10 plays one of them and clears its entry.
    */
   public static String[] commandStrings;
   public static boolean enabled;
   public static int baseOffset = 656;

   // Runs every queued command whose delay has elapsed, then advances the battle sprites.
   public static void updateCommands() {
      // A command stays queued until it sets consumed. Commands that return false run again on the
      // next frame, which is how walks, attacks and effects play over several frames.
      if (bannerFlags != null) {
         long elapsed = PageMain.getCurTime() - battleStartTime;

         for (int i = 0; i < bannerFlags.length; i++) {
            boolean consumed = false;
            // A command is due when the elapsed battle time reaches its stored due time.
            if (bannerFlags[i] >= 0 && elapsed >= bannerWidths[i]) {
               switch (bannerFlags[i]) {
                  case 1 -> {
                     short idx = bannerX[i];
                     if (idx < 0) {
                        consumed = true;
                     } else {
                        // A march entry becomes a unit at -100, -100. updateProgress places it
                        // along the lane from the next frame on.
                        addUnit(
                              marchStates[idx],
                              marchIds[idx],
                              labelsCache[idx],
                              marchExtra[idx],
                              marchParam1[idx],
                              marchParam2[idx],
                              marchDuration[idx],
                              -100,
                              -100,
                              marchParam3[idx],
                              null
                        );
                        // The command counts as done here, so the entry is freed even when addUnit
                        // refused the unit.
                        consumed = true;
                        byte side = marchStates[idx];
                        long id = marchIds[idx];
                        int label = clipRect[idx];
                        int oldIndex = -1;

                        // The lane place takes the march time from clipRect, progress 0 and the
                        // current time.
                        for (int k = 0; k < campUnitIds[side].length; k++) {
                           if (campUnitIds[side][k] == -1L) {
                              oldIndex = k;
                              break;
                           }
                        }

                        // No free slot left: grow the camp arrays by 200 entries
                        if (oldIndex < 0) {
                           int length = campUnitIds[side].length + 200;
                           long[] idData = new long[length];
                           int[] xData = new int[length];
                           int[] yData = new int[length];
                           long[] timeData = new long[length];

                           for (int k = 0; k < length; k++) {
                              idData[k] = -1L;
                           }

                           for (int k = 0; k < campUnitIds[side].length; k++) {
                              idData[k] = campUnitIds[side][k];
                              xData[k] = cellX[side][k];
                              yData[k] = entityY[side][k];
                              timeData[k] = slotTimes[side][k];
                           }

                           campUnitIds[side] = idData;
                           cellX[side] = xData;
                           entityY[side] = yData;
                           slotTimes[side] = timeData;
                        }

                        for (int k = 0; k < campUnitIds[side].length; k++) {
                           if (campUnitIds[side][k] == -1L) {
                              campUnitIds[side][k] = id;
                              cellX[side][k] = label;
                              entityY[side][k] = 0;
                              slotTimes[side][k] = PageMain.getCurTime();
                              int index = indexOfId(id);
                              if (index >= 0) {
                                 // The unit starts at the lane start of its side, one row below
                                 // the previous one. With cellH 40 and slotState 2, its y is 576 +
                                 // 20 + 80 = 676.
                                 unitPosX[index] = (short)(side == 0 ? fieldMargins[0] : mapWidth - fieldMargins[1]);
                                 unitPosY[index] = (short)(576 + cellH / 2 + slotState * cellH);
                                 if (++slotState == 5) {
                                    slotState = 0;
                                 }
                              } else {
                                 BaseUtil.println("\u6218\u573a\uff1a" + id + "\u6dfb\u52a0\u5230\u884c\u519b\u533a\u5931\u8d25!!");
                              }
                              break;
                           }
                        }

                        // Frees the march entry for reuse.
                        marchStates[idx] = -1;
                     }
                  }
                  case 2 -> {
                     short slot = bannerX[i];
                     if (slot >= 0) {
                        // Formation entries have no effect on screen; the entry is freed.
                        formationStates[slot] = -1;
                     }
                     consumed = true;
                  }
                  case 3 -> {
                     short slot = bannerX[i];
                     if (slot < 0) {
                        consumed = true;
                     } else {
                        byte side = battleSlotState[slot];
                        long id = battleSlotIds[slot];
                        int index = indexOfId(id);
                        // Flag 64 means a leave command already has the unit, so it no longer
                        // walks into the grid.
                        if (index >= 0 && (unitFlags[index] & 64) != 64) {
                           String name = animNames[index];
                           // Entering the grid takes the unit out of its lane and its reserve
                           // place and puts it in the cell. Series 3 sprites switch to animation
                           // 2.
                           if (slotIds[side][battleSlotParam2[slot]][battleSlotParam1[slot]] != id) {
                              removeFromTargets(id);
                              removeFromReserve(id);
                              touchTime(id);
                              slotIds[side][battleSlotParam2[slot]][battleSlotParam1[slot]] = id;
                              if (BaseRes.getSpriteSeries(name) == 3) {
                                 BaseRes.playSprite(name, 2, -1);
                              }
                           }

                           // The target is the cell centre. Each frame moves 15 pixels on each
                           // axis and clamps at the target, so a gap of 30 pixels takes two
                           // frames.
                           int targetX = getCellX(side, battleSlotParam2[slot]) + rowHeight / 2;
                           int targetY = calcPosY(side, battleSlotParam1[slot]) + cellH / 2;
                           if (targetX > unitPosX[index]) {
                              unitPosX[index] += 15;
                              if (unitPosX[index] > targetX) {
                                 unitPosX[index] = (short)targetX;
                              }
                           } else if (targetX < unitPosX[index]) {
                              unitPosX[index] -= 15;
                              if (unitPosX[index] < targetX) {
                                 unitPosX[index] = (short)targetX;
                              }
                           }

                           if (targetY > unitPosY[index]) {
                              unitPosY[index] += 15;
                              if (targetY < unitPosY[index]) {
                                 unitPosY[index] = (short)targetY;
                              }
                           } else if (targetY < unitPosY[index]) {
                              unitPosY[index] -= 15;
                              if (targetY > unitPosY[index]) {
                                 unitPosY[index] = (short)targetY;
                              }
                           }

                           // On arrival the entry is freed, and sprite series 2 and 4 go back to
                           // animation 3.
                           if (unitPosX[index] == targetX && unitPosY[index] == targetY) {
                              battleSlotState[slot] = -1;
                              int series = BaseRes.getSpriteSeries(name);
                              if (series == 2 || series == 4) {
                                 BaseRes.playSprite(name, 3, -1);
                              }

                              consumed = true;
                           }
                        } else {
                           // Units that are gone or leaving drop the command.
                           consumed = true;
                        }
                     }
                  }
                  case 4 -> {
                     short slot = bannerX[i];
                     if (slot >= 0) {
                        // Marks the paused entry and frees the record so it cannot fire twice.
                        // Case 8 clears the flag again through continueSlots.
                        paused[pauseSlots[slot]] = true;
                        pauseSlots[slot] = -1;
                     }
                     consumed = true;
                  }
                  case 5 -> {
                     short slot = bannerX[i];
                     if (slot < 0) {
                        consumed = true;
                     } else {
                        long id = focusTimes[slot];
                        int index = indexOfId(id);
                        if (index < 0) {
                           consumed = true;
                        } else {
                           String name = animNames[index];
                           short posX = unitPosX[index];
                           short posY = unitPosY[index];
                           // Flag 64 stops commands 3 and 9 from moving the unit from now on.
                           unitFlags[index] = (byte)(unitFlags[index] | 64);
                           // Leaving in place waits while a hit effect (flag 8) still plays; a
                           // retreat in mode 2 runs at once.
                           if (moveMode[slot] == 2 || (unitFlags[index] & 8) != 8) {
                              boolean cleanup = false;
                              if (moveMode[slot] == 2) {
                                 // Bit 32 makes the start of the retreat happen once: animation 2
                                 // and a lift of 20 pixels.
                                 if ((unitFlags[index] & 32) != 32) {
                                    unitFlags[index] = (byte)(unitFlags[index] | 32);
                                    BaseRes.playSprite(name, 2, -1);
                                    int targetY = posY - 20;
                                    int idx = indexOfId(id);
                                    if (idx >= 0) {
                                       unitPosY[idx] = (short)targetY;
                                    }
                                 }

                                 // Side 0 walks left and side 1 right by 10 pixels a frame, and
                                 // the sprite is drawn at the position before the step. The unit
                                 // is removed once it is more than 100 pixels past its field
                                 // margin.
                                 if (unitSides[index] == 0) {
                                    int targetX = posX - 10;
                                    int idx = indexOfId(id);
                                    if (idx >= 0) {
                                       unitPosX[idx] = (short)targetX;
                                    }

                                    BaseRes.moveSprite(name, posX, posY);
                                    if (posX < fieldMargins[0] - 100) {
                                       cleanup = true;
                                    }
                                 } else {
                                    int targetX = posX + 10;
                                    int idx = indexOfId(id);
                                    if (idx >= 0) {
                                       unitPosX[idx] = (short)targetX;
                                    }

                                    BaseRes.moveSprite(name, posX, posY);
                                    if (posX > mapWidth - fieldMargins[1] + 100) {
                                       cleanup = true;
                                    }
                                 }
                              } else {
                                 // Bit 16 plays animation 1 once. The unit is removed when the
                                 // animation reports 1 or 2 and no hit effect plays.
                                 if ((unitFlags[index] & 16) != 16) {
                                    unitFlags[index] = (byte)(unitFlags[index] | 16);
                                    BaseRes.playSprite(name, 1, 0);
                                 }

                                 int frame = BaseRes.isPlaying(name);
                                 if ((frame == 1 || frame == 2) && (unitFlags[index] & 8) != 8) {
                                    cleanup = true;
                                 }
                              }

                              // Removes the unit from every table and frees the leave entry.
                              if (cleanup) {
                                 removeGeneral(id);
                                 removeFromTargets(id);
                                 removeFromReserve(id);
                                 removeFromSlots(id);
                                 focusTimes[slot] = -1L;
                                 consumed = true;
                              }
                           }
                        }
                     }
                  }
                  case 6 -> {
                     short slot = bannerX[i];
                     if (slot < 0) {
                        consumed = true;
                     } else {
                        // ready: the attackers are far enough in their animation for the hits to start
                        boolean ready = attackIds[slot].length <= 0;
                        // Starts as done. Any attacker or turret that is still animating sets it
                        // back to false.
                        consumed = true;

                        for (int k = 0; k < attackIds[slot].length; k++) {
                           if (attackDone[slot][k]) {
                              ready = true;
                           }

                           long id = attackIds[slot][k];
                           int index = indexOfId(id);
                           if (index >= 0) {
                              String name = animNames[index];
                              short posX = unitPosX[index];
                              short posY = unitPosY[index];
                              int series = getSpriteId(entityMarks[index]);
                              // Bit 4096 means the attacker plays its attack. Unit flag 4 makes
                              // the start of the animation happen once.
                              if ((attackLevels[slot][k] & 4096) == 4096 && !attackDone[slot][k]) {
                                 BaseRes.newSprite(name, series, posX, posY, true);
                                 BaseRes.setSpriteInfo(name, series);
                                 if ((unitFlags[index] & 4) != 4) {
                                    unitFlags[index] = (byte)(unitFlags[index] | 4);
                                    BaseRes.playSprite(name, 0, 0);
                                    touchTime(id);
                                 }

                                 // The attack is over when the animation has finished or, for
                                 // series 0, when it reaches its last frame. The unit then goes
                                 // back to animation 3 at a random frame.
                                 if (BaseRes.isPlaying(name) == 1 || BaseRes.getSpriteSeries(name) == 0 && BaseRes.getSpriteFrame(name) == BaseRes.getSpriteFrameNum(name) - 1) {
                                    BaseRes.playSprite(name, 3, -1);
                                    BaseRes.showFrame(name, 3, BaseMath.getRandam(5), true);
                                    unitFlags[index] = (byte)(unitFlags[index] & -5);
                                    attackDone[slot][k] = true;
                                    ready = true;
                                 } else if (BaseRes.getSpriteSeries(name) == 0) {
                                    int frame = BaseRes.getSpriteFrame(name);
                                    int pos = BaseMath.isContains(id, slotIdList);
                                    short mark = 0;
                                    if (pos >= 0) {
                                       mark = entityMarks[pos];
                                    }

                                    // Attack frame at which the hit lands, per soldier type
                                    byte[] attackRange = null;
                                    if (GameConfig.styleMode == 1) {
                                       attackRange = new byte[]{3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
                                    } else {
                                       attackRange = new byte[]{5, 4, 2, 5, 7, 2, 5, 6, 4, 5, 3, 3, 5, 6, 3, 4};
                                    }

                                    int cardIndex = SoldierData.typeIndex(mark);
                                    // Unknown types use frame 0, so their hits start at once. With
                                    // styleMode 0, type index 2 starts its hits at frame 2.
                                    byte range = cardIndex >= 0 && cardIndex < attackRange.length ? attackRange[cardIndex] : 0;
                                    if (frame >= range) {
                                       ready = true;
                                    }
                                    consumed = false;
                                 }
                              }

                              // Bit 16384 together with all of the bits in 14 adds one kind 14
                              // sprite at the attacker.
                              if ((attackLevels[slot][k] & 16384) == 16384 && !attackFlagB[slot][k]) {
                                 attackFlagB[slot][k] = true;
                                 if ((attackLevels[slot][k] & 14) == 14) {
                                    addSprite(posX, posY, 14, attackIds[slot][k]);
                                 }
                              }
                           } else if (id == -2L) {
                              // City turret attack
                              long targetId = attackTargets[slot][k];
                              int index2 = indexOfId(targetId);
                              int posX = -1;
                              int posY = -1;
                              if (index2 >= 0) {
                                 posX = unitPosX[index2] - scrollX;
                                 posY = unitPosY[index2] - scrollY;
                              }

                              if ((attackLevels[slot][k] & 4096) == 4096 && !attackDone[slot][k]) {
                                 BaseRes.newSprite("SPRITE_NAME_CITY_TURRET_FIRE", 12050, posX, posY, true);
                                 int width = BaseRes.getSpriteW("SPRITE_NAME_CITY_TURRET_FIRE");
                                 BaseRes.getSpriteH("SPRITE_NAME_CITY_TURRET_FIRE");
                                 int baseX = BaseRes.getSpriteBaseX("SPRITE_NAME_CITY_TURRET_FIRE");
                                 BaseRes.getSpriteBaseY("SPRITE_NAME_CITY_TURRET_FIRE");
                                 // The fire sprite is placed at the target's screen position,
                                 // shifted by half its width minus its base x.
                                 BaseRes.moveSprite("SPRITE_NAME_CITY_TURRET_FIRE", posX + width / 2 - baseX, posY);
                                 if ((itemState & 4) != 4) {
                                    itemState = (byte)(itemState | 4);
                                    focusUnitId = targetId;
                                    BaseRes.playSprite("SPRITE_NAME_CITY_TURRET_FIRE", 0, 0);
                                    PageMain.getCurTime();
                                 }

                                 if (BaseRes.isPlaying("SPRITE_NAME_CITY_TURRET_FIRE") == 1 || BaseRes.getSpriteFrame("SPRITE_NAME_CITY_TURRET_FIRE") == BaseRes.getSpriteFrameNum("SPRITE_NAME_CITY_TURRET_FIRE") - 1) {
                                    itemState = (byte)(itemState & -5);
                                    attackDone[slot][k] = true;
                                    focusUnitId = -1L;
                                    BaseRes.clearSprite("SPRITE_NAME_CITY_TURRET_FIRE", true);
                                    ready = true;
                                 } else {
                                    consumed = false;
                                 }
                              }
                           }
                        }

                        // When no attacker is still playing, the hits start now.
                        if (consumed) {
                           ready = true;
                        }

                        if (ready) {
                           for (int k = 0; k < attackTargets[slot].length; k++) {
                              long targetId = attackTargets[slot][k];
                              int targetIndex = indexOfId(targetId);
                              if (targetIndex >= 0) {
                                 String targetName = animNames[targetIndex];
                                 int targetX = unitPosX[targetIndex];
                                 int targetY = unitPosY[targetIndex];
                                 if ((attackHp[slot][k] & 8192) == 8192 && !attackFlagA[slot][k]) {
                                    if (targetId == -1L) {
                                       // Hit on the city wall
                                       targetX = mapWidth - 250;
                                       targetY = mapHeight / 2 + 10;
                                       // The wall hit sprite is created once, and only while the
                                       // value is still raw (0 or more).
                                       if ((efficacyFlags & 8) != 8 && attackX[slot][k] >= 0 && BaseRes.newSprite("efficacywall", GameConfig.styleMode == 0 ? 663 : 5140, targetX, targetY) != 1) {
                                          efficacyFlags = (byte)(efficacyFlags | 8);
                                          BaseRes.playSprite("efficacywall", 0, 0);
                                          BaseRes.showFrame("efficacywall", 0, 4, true);
                                       }

                                       BaseRes.moveSprite("efficacywall", targetX - scrollX, targetY - scrollY - 30);
                                       // Encodes the wall damage. With a last wall value of 5000
                                       // and a new value of 4200 the damage is -800, stored as
                                       // -1000800; the negative value also marks the hit as
                                       // counted.
                                       if (attackX[slot][k] >= 0) {
                                          int damage = attackX[slot][k] - defaultAttackValue2;
                                          defaultAttackValue2 = attackX[slot][k];
                                          attackX[slot][k] = damage - 1000000;
                                       }

                                       if (BaseRes.isPlaying("efficacywall") == 0) {
                                          // Near the end of the animation the number |-1000800 +
                                          // 1000000| = 800 appears once. The value then falls
                                          // below -2000000, so it does not appear again.
                                          if (BaseRes.getSpriteFrame("efficacywall") == BaseRes.getSpriteFrameNum("efficacywall") - 2 && attackX[slot][k] > -2000000) {
                                             addWounded(targetX, targetY - BaseMath.getRandam(10) * 5, BaseMath.abs(attackX[slot][k] + 1000000), 0);
                                             attackX[slot][k] -= 2000000;
                                          }

                                          consumed = false;
                                       } else if (BaseRes.isPlaying("efficacywall") == 1) {
                                          efficacyFlags = (byte)(efficacyFlags & -9);
                                          attackFlagA[slot][k] = true;
                                       }
                                    } else {
                                       // Hit effect on a unit, named after the unit's sprite.
                                       String effectName = TextLayout.concat(targetName, "effect");
                                       if ((unitFlags[targetIndex] & 8) != 8 && attackX[slot][k] >= 0) {
                                          BaseRes.newSprite(effectName, GameConfig.styleMode == 0 ? 663 : 5140, targetX, targetY);
                                          unitFlags[targetIndex] = (byte)(unitFlags[targetIndex] | 8);
                                          BaseRes.playSprite(effectName, 0, 0);
                                          BaseRes.showFrame(effectName, 0, 4, true);
                                       }

                                       BaseRes.moveSprite(effectName, targetX - scrollX, targetY - scrollY - 30);
                                       // effectBase only falls. With 3000 troops and a new value
                                       // of 2500, damage -500 is stored as -10500 and shown as
                                       // 500, and then it is moved below -1000000.
                                       if (attackX[slot][k] >= 0) {
                                          int damage = attackX[slot][k] - effectBase[targetIndex];
                                          if (effectBase[targetIndex] >= attackX[slot][k]) {
                                             effectBase[targetIndex] = (short)attackX[slot][k];
                                          }

                                          attackX[slot][k] = damage - 10000;
                                       }

                                       // A target that is in no grid cell, or whose effect has
                                       // ended, finishes its hit at once and clears flag 8.
                                       if (findSide(targetId) != -1 && BaseRes.isPlaying(effectName) == 0) {
                                          if (BaseRes.getSpriteFrame(effectName) >= BaseRes.getSpriteFrameNum(effectName) - 2 && attackX[slot][k] > -1000000) {
                                             addWounded(targetX, targetY - 30 - BaseMath.getRandam(6) * 5, BaseMath.abs(attackX[slot][k] + 10000), 0);
                                             attackX[slot][k] -= 1000000;
                                          }

                                          consumed = false;
                                       } else {
                                          unitFlags[targetIndex] = (byte)(unitFlags[targetIndex] & -9);
                                          attackFlagA[slot][k] = true;
                                       }
                                    }
                                 }

                                 // This runs on every frame while the entry lives. addSprite's seq
                                 // check keeps it to one sprite per target.
                                 if ((attackHp[slot][k] & 16384) == 16384) {
                                    if ((attackHp[slot][k] & 13) == 13) {
                                       addSprite(targetX, targetY, 13, attackTargets[slot][k]);
                                    }

                                    if ((attackHp[slot][k] & 17) == 17) {
                                       addSprite(targetX, targetY, 17, attackTargets[slot][k]);
                                    }
                                 }
                              }
                           }
                        } else {
                           // The hits wait until the attackers reach their hit frame.
                           consumed = false;
                        }

                        // Nulling the rows frees the attack entry for readBattleCommands.
                        if (consumed) {
                           attackIds[slot] = null;
                           attackLevels[slot] = null;
                           attackDone[slot] = null;
                           attackTargets[slot] = null;
                           attackHp[slot] = null;
                           attackX[slot] = null;
                           attackFlagA[slot] = null;
                        }
                     }
                  }
                  case 7 -> {
                     // Leaves the stats screen before the battle-over dialog opens.
                     if (battleState == 5) {
                        battleState = 0;
                        SceneB.finish();
                     }

                     BaseInput.clearText();
                     BaseUtil.println("\u6218\u573a\uff1a\u6267\u884c\u6307\u4ee4\uff1a\u6218\u6597\u7ed3\u675f");
                     showResult(0);
                     consumed = true;
                  }
                  case 8 -> {
                     short slot = bannerX[i];
                     if (slot >= 0) {
                        paused[continueSlots[slot]] = false;
                        continueSlots[slot] = -1;
                     }
                     consumed = true;
                  }
                  case 9 -> {
                     short slot = bannerX[i];
                     if (slot < 0) {
                        consumed = true;
                     } else {
                        byte side = moveState[slot];
                        long id = moveId[slot];
                        int index = indexOfId(id);
                        if (index >= 0 && (unitFlags[index] & 64) != 64) {
                           String name = animNames[index];
                           // A move first clears the unit's old cell on its side and then fills
                           // the new one.
                           if (slotIds[side][moveParam2[slot]][moveParam1[slot]] != id) {
                              for (int k = 0; k < slotIds[side].length; k++) {
                                 for (int s = 0; s < slotIds[side][k].length; s++) {
                                    if (slotIds[side][k][s] == id) {
                                       slotIds[side][k][s] = -1L;
                                       break;
                                    }
                                 }
                              }

                              slotIds[side][moveParam2[slot]][moveParam1[slot]] = id;
                              if (BaseRes.getSpriteSeries(name) == 3) {
                                 BaseRes.playSprite(name, 2, -1);
                              }
                           }

                           int targetX = getCellX(side, moveParam2[slot]) + rowHeight / 2;
                           int targetY = calcPosY(side, moveParam1[slot]) + cellH / 2;
                           if (targetX > unitPosX[index]) {
                              unitPosX[index] += 15;
                              if (unitPosX[index] > targetX) {
                                 unitPosX[index] = (short)targetX;
                              }
                           } else if (targetX < unitPosX[index]) {
                              unitPosX[index] -= 15;
                              if (unitPosX[index] < targetX) {
                                 unitPosX[index] = (short)targetX;
                              }
                           }

                           if (targetY > unitPosY[index]) {
                              unitPosY[index] += 15;
                              if (targetY < unitPosY[index]) {
                                 unitPosY[index] = (short)targetY;
                              }
                           } else if (targetY < unitPosY[index]) {
                              unitPosY[index] -= 15;
                              if (targetY > unitPosY[index]) {
                                 unitPosY[index] = (short)targetY;
                              }
                           }

                           // Unlike command 3, only sprite series 2 goes back to animation 3 on
                           // arrival.
                           if (unitPosX[index] == targetX && unitPosY[index] == targetY) {
                              moveState[slot] = -1;
                              if (BaseRes.getSpriteSeries(name) == 2) {
                                 BaseRes.playSprite(name, 3, -1);
                              }

                              consumed = true;
                           } else {
                              consumed = false;
                           }
                        } else {
                           consumed = true;
                        }
                     }
                  }
                  case 10 -> {
                     short slot = bannerX[i];
                     // Plays the queued animation on battleMap. When loading fails, the map name
                     // is dropped and the entry is kept.
                     if (slot >= 0 && commandStrings != null && commandStrings[slot] != null) {
                        currentMap = commandStrings[slot];
                        AnimPlayer.load(currentMap);
                        if (AnimPlayer.load(currentMap) >= 0) {
                           AnimPlayer.frame = 0;
                           AnimPlayer.state = -1;
                           AnimPlayer.pageName = "battleMap";
                           AnimPlayer.mode = 0;
                           commandStrings[slot] = null;
                        } else {
                           currentMap = null;
                        }
                     }
                     consumed = true;
                  }
                  case 11 -> {
                     // The tactic stays queued until updateSide reports that every caster and
                     // target is done.
                     consumed = updateSide(bannerX[i]);
                  }
               }

               if (consumed) {
                  bannerFlags[i] = -1;
               }
            }
         }
      }

      // Marching units move on every frame, whether or not a command is due.
      updateProgress();
      BaseRes.runSprite("efficacywall");
      BaseRes.runSprite("SPRITE_NAME_CITY_TURRET_FIRE");
      if (currentMap != null) {
         AnimPlayer.update();
         // When the animation ends, AnimPlayer gets the page name "carton" and mode -1 again.
         if (AnimPlayer.isFinished()) {
            currentMap = null;
            AnimPlayer.pageName = "carton";
            AnimPlayer.mode = -1;
         }
      }

      for (int i = 0; i < animNames.length; i++) {
         String name = animNames[i];
         if (name != null) {
            long id = slotIdList[i];
            // A unit whose value reached 0 and whose animation has finished is removed, unless a
            // leave entry still holds it. This removal also needs the leave table to exist.
            if (effectBase[i] == 0 && BaseRes.isPlaying(name) == 1) {
               if (focusTimes != null && BaseMath.isContains(id, focusTimes) < 0) {
                  removeGeneral(id);
                  removeFromTargets(id);
                  removeFromReserve(id);
                  removeFromSlots(id);
               }
            } else {
               // Every other unit advances its sprite and its hit effect.
               BaseRes.runSprite(name);
               BaseRes.runSprite(name + "effect");
            }
         }
      }
   }

    // 小地图滑条区域
    public static int counter;
    /**
     * Readiness for button 0. Above 0 the tutorial starts; 0 and -1 each show a message.
     */
    public static byte attackStatus;
    // 对话框按钮区域 {x,y,width,height}
    public static int mapHeight;
    public static int[] slotTable;
    /**
     * Focus in the settings panel: 0 and 1 are the choice rows, 2 the text, 3 confirm and 4 close.
     */
    public static int dialogSelection;
    /**
     * Button 0 of the HUD bar is drawn and handled only when this is 8.
     */
    public static byte battleType;
    public static long pressStartTime;
    /**
     * Time a steady key press began. Single key presses set it to -1.
     */
    public static long keyHoldStart;
    /**
     * Auto button rectangle, built on first use by handleButtonHits.
     */
    public static short[] autoButtonRect;
    /**
     * False while the view is being scrolled.
     */
    public static boolean showListNode;
    public static final int FONT_HEIGHT = BasePaint.getFontHeight();
    public static int layoutBase = 656;
    // 拖拽与相机
    public static int dragLastX;
    public static int dragLastY;
    public static int pressX;
    public static int pressY;
    public static int scrolling;
    /**
     * Unit the camera follows, or -1 for none. Any manual scroll sets it back to -1.
     */
    public static long firstTargetId;
    /**
     * Set by the auto button on platform form 3. While it is on and the stats screen is active,
     * updateScroll ignores input.
     */
    public static boolean autoEnabled;
    /**
     * Cursor row of a tap that may still become a selection, or -1.
     */
    public static int pressedCell;
    public static String[] dialogTexts;
    /**
     * Hovered HUD button, 4 for the auto button and -1 for none.
     */
    public static byte hoverButton;

    /**
     * Handles the settings panel. It returns 4 to close, 0 or 1 after cycling setting 8 or 7 and
     * laying the panel out again, and -1 while nothing is chosen.
     */
    public static int handleDialogChoice() {
        if (GameScreen.getState() == 0) {
            return 4;
        }

        // 0 lets input be read here, and 2 counts as a confirm. Other results skip the input.
        int selectionMade = DialogBox.getResult();
        int confirmed;

        if (selectionMade == 0) {
            // 检查触摸点击
            if (BaseInput.isPointerAction(1, leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3])) {
                dialogSelection = 4;
                DialogBox.markPressed(leftButtonRect[0], leftButtonRect[1], leftButtonRect[2], leftButtonRect[3]);
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                dialogSelection = 4;
                DialogBox.markKeyPressed();
            } else if (BaseInput.isPointerAction(1, middleButtonRect[0], middleButtonRect[1], middleButtonRect[2], middleButtonRect[3])) {
                dialogSelection = 3;
                DialogBox.markPressed(middleButtonRect[0], middleButtonRect[1], middleButtonRect[2], middleButtonRect[3]);
            } else if (BaseInput.isSingleKeyPressed(131072)) {
                dialogSelection = 3;
                DialogBox.markKeyPressed();
            } else if (BaseInput.isPointerAction(1, choiceRectA[0], choiceRectA[1], choiceRectA[2], choiceRectA[3])) {
                dialogSelection = 0;
                DialogBox.markPressed(choiceRectA[0], choiceRectA[1], choiceRectA[2], choiceRectA[3]);
            } else if (BaseInput.isPointerAction(1, choiceRectB[0], choiceRectB[1], choiceRectB[2], choiceRectB[3])) {
                dialogSelection = 1;
                DialogBox.markPressed(choiceRectB[0], choiceRectB[1], choiceRectB[2], choiceRectB[3]);
            }

            // The text scrolls in mode 3 while it has focus. Leaving its end moves the focus to
            // confirm, and cmd 1 moves it to choice B.
            int cmd = TextScroller.handleScroll(battleText, ((dialogSelection == 2) ? 3 : 2));

            if (cmd == 2 || (TextScroller.getState(battleText)[3] >= TextScroller.getState(battleText)[7] && dialogSelection == 2)) {
                dialogSelection = 3;
            } else if (cmd == 1 && dialogSelection == 2) {
                dialogSelection = 1;
            }

            if (BaseInput.isSingleKeyPressed(65536)) {
                BaseInput.clearState();
                confirmed = 1;
            } else {
                if (BaseInput.isSingleKeyPressed(2)) {
                    // When pageCount exceeds rectE[2], the keys step through all five places, text
                    // included. Otherwise they skip place 2 and jump from 1 to 3 and back.
                    if (pageCount > rectE[2]) {
                        if (dialogSelection < 4) {
                            ++dialogSelection;
                        }
                    } else if (dialogSelection < 4) {
                        dialogSelection = (dialogSelection != 1) ? (dialogSelection + 1) : 3;
                    }
                } else if (BaseInput.isSingleKeyPressed(1)) {
                    if (pageCount > rectE[2]) {
                        if (dialogSelection > 0) {
                            --dialogSelection;
                        }
                    } else if (dialogSelection > 0) {
                        dialogSelection = (dialogSelection != 3) ? (dialogSelection - 1) : 1;
                    }
                }
                confirmed = 0;
            }
        } else {
            confirmed = 0;
        }

        if (confirmed != 0 || selectionMade == 2) {
            if (dialogSelection == 0) {
                byte current = LanguageManager.settings[8];
                // Cycles through the three options: 0, 1, 2, then back to 0.
                LanguageManager.setSetting(8, (current < (menuItems.length - 1)) ? (current + 1) : 0);
                layoutPanel(dialogTexts[0]);
                return 0;
            }
            if (dialogSelection == 1) {
                byte current = LanguageManager.settings[7];
                LanguageManager.setSetting(7, (current < (menuItems.length - 1)) ? (current + 1) : 0);
                layoutPanel(dialogTexts[1]);
                return 1;
            }
            if (dialogSelection == 3) {
                // 3 confirms the settings and closes; 4 only closes.
                LanguageManager.confirmSettings();
                return 4;
            }
            if (dialogSelection == 4) {
                return 4;
            }
        }
        return -1;
    }

    /**
     * Field input for battleState 0: minimap taps, key scrolling and cursor moves, drag scrolling
     * and tap selection, the record button, following a unit, and finally clamping and applying
     * the camera.
     */
    public static void updateScroll() {
        long curTime = PageMain.getCurTime();
        int[] rects = ButtonBar.layout;

        showListNode = true;
        // 小地图滑条定位
        if (scrolling == 0) {
            // On platform form 3, with auto mode on and the stats screen active, the method
            // returns before any input or clamping.
            if ((BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) && autoEnabled && BattleStats.getState() != 0) {
                return;
            }
            if (BaseInput.isPointerAction(1, barX, barY, barWidth, barHeight)) {
                int pointerOffset = BaseInput.getPointX() - barX;
                // Maps the tap on the bar to the field and centres it. A field 2000 wide, a bar
                // 300 wide, a tap 150 in, a margin of 400 and an 800 wide screen give 1000 + 400 -
                // 400 = 1000.
                scrollX = (mapWidth - fieldMargins[0] - fieldMargins[1]) * pointerOffset / barWidth + fieldMargins[0] - screenWidth / 2;
                if (scrollX < 0) {
                    scrollX = 0;
                }
                if (scrollX + screenWidth > mapWidth) {
                    scrollX = mapWidth - screenWidth;
                }
                BaseInput.clearState();
                // A manual jump stops the camera from following.
                firstTargetId = -1L;
            }
        }

        // 键盘移动地图
        if (BaseInput.isSteadyKeyPressed(4)) {
            // A held key scrolls 20 pixels a frame once it has been held for more than 100 ms.
            if (keyHoldStart == -1L) {
                keyHoldStart = curTime;
            } else if (curTime - keyHoldStart > 100L) {
                scrollX -= 20;
                scrolling = 1;
                firstTargetId = -1L;
            }
        } else if (BaseInput.isSteadyKeyPressed(8)) {
            if (keyHoldStart == -1L) {
                keyHoldStart = curTime;
            } else if (curTime - keyHoldStart > 100L) {
                scrollX += 20;
                scrolling = 1;
                firstTargetId = -1L;
            }
        } else if (BaseInput.isSteadyKeyPressed(1)) {
            if (keyHoldStart == -1L) {
                keyHoldStart = curTime;
            } else if (curTime - keyHoldStart > 100L) {
                scrollY -= 20;
                scrolling = 1;
                firstTargetId = -1L;
            }
        } else if (BaseInput.isSteadyKeyPressed(2)) {
            if (keyHoldStart == -1L) {
                keyHoldStart = curTime;
            } else if (curTime - keyHoldStart > 100L) {
                scrollY += 20;
                scrolling = 1;
                firstTargetId = -1L;
            }
        } else if (BaseInput.isSingleKeyPressed(4)) {
            keyHoldStart = -1L;
            moveCursor(2);
        } else if (BaseInput.isSingleKeyPressed(8)) {
            keyHoldStart = -1L;
            moveCursor(3);
        } else if (BaseInput.isSingleKeyPressed(1)) {
            keyHoldStart = -1L;
            moveCursor(0);
        } else if (BaseInput.isSingleKeyPressed(2)) {
            keyHoldStart = -1L;
            moveCursor(1);
        } else if (BaseInput.isSingleKeyPressed(65536)) {
            // If the cursor cell is on screen, the key selects it. Otherwise the view jumps to the
            // centre line and the bottom of the map.
            if (cellInScreen(cursorSide, cursorRow, cursorCol) != 1) {
                if (recallMode) {
                    confirmSelected();
                } else {
                    selectCurrent();
                }

                BaseInput.clearState();
            } else {
                scrollX = centerX - screenWidth / 2;
                scrollY = mapHeight - screenHeight;
                if (scrollX < 0) {
                    scrollX = 0;
                }
                if (scrollX + screenWidth > mapWidth) {
                    scrollX = mapWidth - screenWidth;
                }

                if (scrollY < 0) {
                    scrollY = 0;
                }

                if (scrollY + screenHeight > mapWidth) {
                    scrollY = mapHeight - screenHeight;
                }
            }
        } else {
            // 结果未使用
            if (scrolling == 0 && !BaseInput.isSingleKeyPressed(131072)) {
                BaseInput.isPointerAction(1, rects[4], rects[1] - BaseRes.getResHeight(21, 0) - 5 - rects[3] * 2, rects[2], rects[3]);
            }
            if (scrolling == 0 && !BaseInput.isSingleKeyPressed(262144)) {
                BaseInput.isPointerAction(1, rects[4], TextLayout.fitRes(21, 0, rects[1], 5), rects[2], rects[3]);
            }
            if (scrolling == 0 && battleType == 8 && !BaseInput.isSingleKeyPressed(32)) {
                BaseInput.isPointerAction(1, rects[5], TextLayout.fitRes(21, 0, rects[1], 5), rects[2], rects[3]);
            }
            scrolling = 0;
            // 0 means no HUD button took the touch, so the touch is read as field input.
            if (handleButtonHits() == 0) {
                int touchX = BaseInput.getPointX();
                int touchY = BaseInput.getPointY();
                boolean dragging = BaseInput.isPointerAction(8, 0, 0, screenWidth, screenHeight);
                int iconSpace = 58;

                if (dragging) {
                    firstTargetId = -1L;
                    scrolling = 1;
                    // The first drag frame records the start. Later frames move the camera by the
                    // pointer movement.
                    if (dragLastX == -1) {
                        pressStartTime = curTime;
                        dragLastX = touchX;
                        dragLastY = touchY;
                        pressX = touchX;
                        pressY = touchY;
                        // A press on a cell starts a tap only left of the button bar (58 more when
                        // button 0 is hidden) or above the bar.
                        if (pickCellAt(touchX, touchY) && (touchX <= buttonRect[0] + (battleType == 8 ? 0 : iconSpace) || touchY <= buttonRect[1])) {
                            pressedCell = cursorRow;
                        }
                    } else {
                        scrollX = dragLastX - touchX + scrollX;
                        scrollY = dragLastY - touchY + scrollY;
                        dragLastX = touchX;
                        dragLastY = touchY;
                    }

                    // 按住过久或移动过远则取消点选
                    if (curTime - pressStartTime >= 200L) {
                        pressedCell = -1;
                    }
                    if (BaseMath.abs(touchX - pressX) > 50 || BaseMath.abs(touchY - pressY) > 50) {
                        pressedCell = -1;
                    }

                } else {
                    dragLastX = -1;
                    dragLastY = -1;
                    // A pointer x of -1 while a tap is pending means the pointer was released, so
                    // the tap selects the cell.
                    if (pressedCell != -1 && touchX == -1) {
                        pressedCell = -1;
                        if (recallMode) {
                            confirmSelected();
                        } else {
                            selectCurrent();
                        }
                    } else if (slotIds != null && BaseInput.isPointerAction(1, 0, 0, screenWidth, screenHeight) && pickCellAt(touchX, touchY)
                            && (touchX <= buttonRect[0] + (battleType == 8 ? 0 : iconSpace) || touchY <= buttonRect[1])) {
                        pressX = touchX;
                        pressY = touchY;
                        pressedCell = cursorRow;
                        firstTargetId = -1L;
                    }
                }
            }

            if (scrolling == 0) {
                int buttonId;
                // The record button exists only while there is a usable key and a record. It is
                // built on first use near the top right.
                if (activeKey != -1L && dirty) {
                    if (closeButtonRect == null) {
                        closeButtonRect = new int[]{BaseUtil.getScreenW() - 120 - 20, 70, 120, 20};
                    }

                    if (UiHelper.isClicked(closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3])) {
                        BaseInput.clearState();
                        buttonId = 1;
                    } else {
                        buttonId = -1;
                    }
                } else {
                    buttonId = -1;
                }

                if (buttonId == 1) {
                    // Stores the newer record in BattleRecord and then opens the strategy page.
                    if (bestRecordTime > BattleRecord.score) {
                        BattleRecord.rank = bestRecordA;
                        BattleRecord.count = bestRecordB;
                        BattleRecord.score = bestRecordTime;
                    }

                    StrategyPage.initLayout();
                    battleState = 6;
                }
            }
        }
        // 跟随选中的单位
        if (firstTargetId != -1L && indexOfId(firstTargetId) >= 0) {
            int targetIndex = indexOfId(firstTargetId);
            scrollX = (targetIndex >= 0 ? unitPosX[targetIndex] : (short) -1) - screenWidth / 2;
        }
        if (scrolling == 1) {
            showListNode = false;
        }

        // Created here so the clamping works before any battle data has arrived.
        if (fieldMargins == null) {
            fieldMargins = new int[2];
        }
        // The horizontal limits keep the view inside the field margins. The vertical limits come
        // from panelWidth and panelHeight.
        if (scrollX < fieldMargins[0]) {
            scrollX = fieldMargins[0];
        }
        if (scrollX + screenWidth > mapWidth - fieldMargins[1]) {
            scrollX = mapWidth - fieldMargins[1] - screenWidth;
        }
        if (scrollY < panelWidth) {
            scrollY = panelWidth;
        }
        if (scrollY + screenHeight > panelHeight) {
            scrollY = panelHeight - screenHeight;
        }
        // 应用偏移到BaseRes的map层
        BaseRes.setMapOffX("battleMap", scrollX);
        BaseRes.setMapOffY("battleMap", scrollY);
    }

    /**
     * Handles the auto button and the HUD bar. It returns 1 when a button was clicked or hovered,
     * so updateScroll does not read the touch as a drag or a tap.
     */
    public static int handleButtonHits() {
        if (autoButtonRect == null) {
            autoButtonRect = new short[4];
            autoButtonRect[0] = (short) (BaseExt.notchLength() + 5);
            autoButtonRect[1] = (short) TextLayout.fitRes(10154, 0, GameScreen.screenHeight, 5);
            autoButtonRect[2] = (short) BaseRes.getResWidth(10154, 0);
            autoButtonRect[3] = (short) BaseRes.getResHeight(10154, 0);
        }
        if (!autoEnabled) {
            if (UiHelper.isClicked(LanguageManager.leftInset() + autoButtonRect[0], autoButtonRect[1] - LanguageManager.topInset(), autoButtonRect[2], autoButtonRect[3])) {
                BattleStats.setState(0);
                // Other platform forms open the stats screen; form 3 turns auto mode on.
                if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
                    battleState = 5;
                } else {
                    autoEnabled = true;
                }
                hoverButton = -1;
                return 1;
            }
        }

        if (UiHelper.isHovered(LanguageManager.leftInset() + autoButtonRect[0], autoButtonRect[1], autoButtonRect[2], autoButtonRect[3])) {
            hoverButton = 4;
            return 1;
        }

        boolean buttonClicked = false;
        boolean buttonHovered = false;
        if (buttonRect == null) {
            // The bar is as wide as all buttons plus 150 and is placed from the right edge.
            int barWidth = BaseRes.getResWidth(buttonIds[0], 0) * buttonIds.length + 150;
            buttonRect = new short[4];
            buttonRect[0] = (short) (GameScreen.screenWidth - barWidth + 50 - BaseExt.notchLength());
            buttonRect[1] = (short) (GameScreen.screenHeight - BaseRes.getResHeight(buttonIds[0], 0) - 5 - 0);
            buttonRect[2] = (short) BaseRes.getResWidth(buttonIds[0], 0);
            buttonRect[3] = (short) BaseRes.getResHeight(buttonIds[0], 0);
        }
        int resWidth = BaseRes.getResWidth(buttonIds[0], 0);
        int resHeight = BaseRes.getResHeight(buttonIds[0], 0);
        hoverButton = -1;
        for (int i3 = 0; i3 < buttonIds.length; i3++) {
            int i4 = i3 * resWidth + buttonRect[0] - LanguageManager.rightInset();
            int j = buttonRect[1] - LanguageManager.topInset();
            if (UiHelper.isClicked(i4, j, resWidth, resHeight)) {
                BaseInput.clearState();
                hoverButton = (byte) i3;
                buttonClicked = true;
                // Button 0 opens the tutorial when battleType is 8, or shows why it cannot.
                if (hoverButton == 0) {
                    if (battleType == 8) {
                        if (attackStatus > 0) {
                            GameState.selectedFief = FiefData.getFief(0);
                            long packedId = CountryScreen.packPosition(CountryScreen.currentCity, 0, 0, CountryScreen.currentZone);
                            StringBuilder builder = new StringBuilder();
                            TextLayout.appendText(947, "", null, builder, "");
                            Tutorial.start(null, 14, packedId, builder.append(NameData.getName(CountryScreen.currentCity)).append("").toString());
                            battleState = 4;
                        } else if (attackStatus == 0) {
                            DialogBox.showMessage(TextRes.getText(948, "", null));
                        } else if (attackStatus == -1) {
                            DialogBox.showMessage(TextRes.getText(949, "", null));
                        }
                    }
                } else if (hoverButton == 1) {
                    // Button 1 asks to recall the whole army when a usable key exists.
                    selectedId = -1L;
                    if (activeKey != -1L) {
                        recallTargetId = -1L;
                        showResult(1);
                    } else {
                        DialogBox.showMessage(TextRes.getText(956, "", null));
                    }
                } else if (hoverButton == 2) {
                    // Button 2 opens the order menu for the whole army.
                    if (activeKey != -1L) {
                        selectedId = -1L;
                        setMenuOptions(1);
                    } else {
                        DialogBox.showMessage(TextRes.getText(956, "", null));
                    }
                } else if (hoverButton == 3) {
                    // Button 3 opens the settings panel on choice B.
                    battleState = 3;
                    dialogSelection = 1;
                    layoutPanel(dialogTexts[1]);
                }
                hoverButton = -1;
                break;
            }
            if (UiHelper.isHovered(i4, j, resWidth, resHeight)) {
                hoverButton = (byte) i3;
                buttonHovered = true;
            }
        }
        // The 100 by 86 area at the bottom right ends recall mode, or asks to leave the battle.
        if (UiHelper.isClicked(GameScreen.screenWidth - 100 - BaseExt.notchLength() - LanguageManager.rightInset(), GameScreen.screenHeight - 86 - LanguageManager.topInset(), 100, 86)) {
            if (recallMode) {
                reset();
            } else {
                showResult(2);
            }
            BaseInput.clearState();
        }
        return (buttonClicked || buttonHovered) ? 1 : 0;
    }

    /**
     * Selected item of the action menu.
     */
    public static int actionIndex;
    /**
     * Text area of the settings panel, set by layoutPanel.
     */
    public static short[] rectE;
    public static int frameCount;
    public static int layoutWidth = 656;
    public static int viewWidth;
    public static int tickCount;
    public static String[] buttonLabels;
    /**
     * Unit named in the recall dialog; -1 means the whole army.
     */
    public static long recallTargetId;

    /**
     * Handles the action menu of battleState 2. It returns 1 while the menu, or a dialog it
     * opened, stays in charge, and 0 to go back to the field.
     */
    public static int runAction() {
        String currentButton = GameWidgets.ButtonBar.getState(pageKey, 3);
        actionIndex = GameWidgets.ButtonBar.getSelectedIndex(pageKey);
        // Nothing happens until the ButtonBar state ends with "2".
        if (!currentButton.endsWith("2")) {
            return 1;
        }
        // Actions come from actionList in button order. The last button, "return", lands on the -1
        // end mark.
        byte action = actionList[actionIndex];
        switch (action) {
            case -1:
                return 0;
            case 0:
            case 1:
                // Action 1 is the whole-army order and needs a usable key.
                if (action == 1) {
                    if (activeKey == -1L) {
                        DrawUtil.showTip(TextRes.get(956, "di_提示不可操作", null));
                        return 0;
                    }
                    selectedId = -1L;
                }
                setMenuOptions(1);
                return 1;
            case 2:
            case 3:
                // Action 3 recalls the whole army; action 2 recalls the selected unit.
                if (action == 3) {
                    selectedId = -1L;
                    if (activeKey == -1L) {
                        DrawUtil.showTip(TextRes.get(956, "di_提示不可操作", null));
                        return 0;
                    }
                }
                recallTargetId = selectedId;
                // indexOfId must find recallTargetId. When it is -1, any free place in slotIdList
                // matches.
                if (indexOfId(recallTargetId) == -1) {
                    return 0;
                }
                // Retreated units (bit 0x20) cannot be recalled again.
                if (recallTargetId >= 0L && (unitFlags[indexOfId(recallTargetId)] & 0x20) == 32) {
                    DrawUtil.showTip(TextRes.get(957, "di_提示将已撤退", null));
                    return 0;
                }
                showResult(1);
                return 1;
            case 4:
            case 5:
            case 6:
                long targetId = selectedId == -1L ? activeKey : selectedId;
                // Scope 0 orders the selected unit and scope 1 the whole army. The order number is
                // action - 4, from 0 to 2.
                CardGroupUtil.sendOrder(selectedId != -1L ? 0 : 1, targetId, action - 4);
                return 0;
            case 7:
                autoTarget = true;
                attackAimId = selectedId;
                // The scan runs over the opposite side. The first slot that isRecallBlocked
                // accepts is stored in cursorSide, cursorCol (first grid index) and cursorRow (second).
                int side = getCurrentType() == 0 ? 1 : 0;
                boolean found = false;
                for (int row = 0; row < slotIds[side].length; row++) {
                    for (int col = 0; col < slotIds[side][row].length; col++) {
                        if (isRecallBlocked(slotIds[side][row][col])) {
                            cursorSide = side;
                            cursorRow = col;
                            cursorCol = row;
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        return 0;
                    }
                }
                return 0;
            case 8:
                attackAimId = selectedId;
                // -1 gives the message with a single name.
                cancelId = -1L;
                showResult(3);
                return 1;
            case 9:
                battleState = 3;
                dialogSelection = 0;
                layoutPanel(dialogTexts[0]);
                return 1;
            case 10:
                battleState = 3;
                dialogSelection = 1;
                layoutPanel(dialogTexts[1]);
                return 1;
            default:
                return 1;
        }
    }

    /**
     * Waits on the dialog opened by showResult. It returns 1 while the dialog is open, 0 to go
     * back to the field, and 2 after it has left the battle and cleared the tables.
     */
    public static int runPendingStep() {
        switch (resultType) {
            case 0:
                // Battle over: once the dialog returns 0, the tables are cleared and the page
                // chosen by the current status opens.
                if (DrawUtil.getDialogResult() != 0) {
                    return 1;
                }
                battleState = 0;
                clearAll();
                ScreenLayout.needRefresh = true;
                // A pending exit clears every map. It then leaves through invokeReturn on form 3
                // and goes to the country screen otherwise.
                if (DeviceInfo.exitPending) {
                    BaseRes.clearMap("newfiefmap", false);
                    BaseRes.clearMap(MapNames.currentMap, false);
                    BaseRes.clearMap("battleMap", false);
                    BaseRes.clearAllImg();
                    BaseRes.clearRes();
                    ScreenLayout.needRefresh = true;
                    DeviceInfo.exitPending = false;
                    if (BaseExt.getCurPatForm() == 3) {
                        PageMain.invokeReturn();
                    } else {
                        CountryScreen.prepare();
                        PageMain.setStatus(6);
                    }
                    DeviceInfo.changeState(4);
                } else if (PageMain.getTempStatus() == 60) {
                    byte profileState = ProfilePage.state;
                    if (profileState == ProfilePage.stateReturn) {
                        ProfilePage.selectTab(1, 0);
                        ProfilePage.subState = 2;
                        ProfilePage.state = profileState;
                        ProfilePage.needRefresh = true;
                        ProfilePage.initPage();
                        PageMain.setTempStatus(PageMain.preMainStatus);
                        PageMain.setStatus(60);
                    } else if (profileState == ProfilePage.stateClose) {
                        PageMain.CloseReturn();
                    }
                } else if (PageMain.getTempStatus() == 85 && ArenaManagePage.state != 12) {
                    int preMainStatus = PageMain.preMainStatus;
                    if (preMainStatus == 9) {
                        CityPage.show(0);
                    } else if (preMainStatus == 6) {
                        CityPage.show(2);
                    }
                    ArenaManagePage.requestInfo();
                    DrawUtil.showWaiting(TextRes.get(55, "di_联网获取信息", null));
                } else if (BaseExt.getCurPatForm() == 3) {
                    CityPage.show(PageMain.getTempStatus() == 6 ? 2 : 0);
                } else {
                    CityPage.show(2);
                }
                EffectPlayer.reset();
                return 2;
            case 1: {
                int result = DrawUtil.getDialogResult();
                // 0 sends the recall: scope 1 with activeKey for the whole army, scope 0 with the
                // unit id. 1 cancels.
                if (result == 0) {
                    if (recallTargetId == -1L) {
                        long key = activeKey;
                        if (key >= 0L) {
                            CardGroupUtil.recall(1, new long[]{key}, false);
                        }
                    } else {
                        CardGroupUtil.recall(0, new long[]{recallTargetId}, false);
                    }
                } else if (result != 1) {
                    return 1;
                }
                return 0;
            }
            case 2: {
                int result = DrawUtil.getDialogResult();
                // 1 cancels back to the field; other non-zero results keep waiting.
                if (result != 0) {
                    return result == 1 ? 0 : 1;
                }
                clearAll();
                ScreenLayout.needRefresh = true;
                if (PageMain.getTempStatus() == 85 && ArenaManagePage.state != 12) {
                    int preMainStatus = PageMain.preMainStatus;
                    if (preMainStatus == 9) {
                        CityPage.show(0);
                    } else if (preMainStatus == 6) {
                        CityPage.show(2);
                    }
                    ArenaManagePage.requestInfo();
                    DrawUtil.showWaiting(TextRes.get(55, "di_联网获取信息", null));
                } else {
                    // Sets temp status 14 before the city page opens.
                    PageMain.setTempStatus(14);
                    CityPage.show(2);
                }
                EffectPlayer.reset();
                GameHdPage.pageMode = 0;
                return 2;
            }
            case 3: {
                int result = DrawUtil.getDialogResult();
                if (result == 0) {
                    long aimId = attackAimId;
                    long oldId = cancelId;
                    // The request body is the aim id followed by the second id, sent as request
                    // 5892.
                    BaseIO.openDos("reqSelectAttAim");
                    BaseIO.writeLong("reqSelectAttAim", aimId);
                    BaseIO.writeLong("reqSelectAttAim", oldId);
                    byte[] data = BaseIO.dos2DataArray("reqSelectAttAim");
                    BaseIO.closeDos("reqSelectAttAim");
                    NetSender.send((short) 5892, data);
                    autoTarget = false;
                    boolean found = false;
                    // Moves the cursor to the aimed cell by picking its centre on screen with the
                    // same geometry that pickCellAt uses.
                    for (int side = 0; side < slotIds.length; side++) {
                        for (int row = 0; row < slotIds[side].length; row++) {
                            for (int col = 0; col < slotIds[side][row].length; col++) {
                                if (attackAimId == slotIds[side][row][col]) {
                                    // center the view on the chosen target
                                    int offsetX = getCellX(side, row) - scrollX;
                                    int centerX = rowHeight / 2 + offsetX;
                                    int offsetY = calcPosY(side, col) - scrollY;
                                    pickCellAt(centerX, cellH / 2 + offsetY);
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                break;
                            }
                        }
                        if (found) {
                            return 0;
                        }
                    }
                    return 0;
                }
                if (result == 1) {
                    reset();
                } else {
                    return 1;
                }
                return 0;
            }
            default:
                return 1;
        }
    }

    /**
     * Lays out the settings panel and stores its title. The choice rows show the options at
     * configBytes 8 and 7.
     */
    public static void layoutPanel(String str) {
        byte[] configBytes = GameConfig.configBytes;
        choiceIndexA = configBytes[8];
        choiceIndexB = configBytes[7];
        contentTop = 40;
        int buttonWidth = DrawUtil.getButtonWidth(40);
        int buttonHeight = DrawUtil.getButtonHeight(40);
        short[] contentRect = ScreenLayout.contentRect;
        // Each row is 40 high with a 5 gap. With contentRect[4] = 100, choiceRectA starts at y 105,
        // choiceRectB at 150 and the text area at 195.
        int rowY = contentRect[4] + 5;
        choiceRectA = new short[]{(short) (contentRect[0] + 5), (short) rowY, (short) (contentRect[2] - 10), (short) contentTop};
        rowY = contentTop + 5 + rowY;
        choiceRectB = new short[]{(short) (contentRect[0] + 5), (short) rowY, (short) (contentRect[2] - 10), (short) contentTop};
        rowY = contentTop + 5 + rowY;
        // Both buttons sit at the top of the panel, one at the right edge and one at the left.
        leftButtonRect = new short[]{(short) (contentRect[0] + contentRect[2] - buttonWidth), (short) ScreenLayout.panelTop, (short) buttonWidth, (short) buttonHeight};
        middleButtonRect = new short[]{ScreenLayout.contentRect[0], (short) ScreenLayout.panelTop, (short) buttonWidth, (short) buttonHeight};
        panelTitle = str;
        GameWidgets.ButtonPanel.init();
        GameWidgets.ButtonPanel.create(battleText);
        short[] layoutRect = ScreenLayout.contentRect;
        int textHeight = ViewUtil.TextLayout.calcRemainingHeight(layoutRect[4], layoutRect[5], rowY, 5);
        rectE = new short[]{(short) (layoutRect[0] + 5), (short) rowY, (short) (layoutRect[2] - 30), (short) textHeight};
        GameWidgets.ButtonPanel.setRect(battleText, rectE);
        // The text height plus 10 gives the size of the scroll content.
        pageCount = DrawUtil.getTextHeight(str, rectE[2]) + 10;
        GameWidgets.ButtonPanel.setContentSize(battleText, rectE[2], pageCount);
    }

    /**
     * Returns true when the unit is on the side other than the player's and no known unit stands
     * in front of it, meaning at a lower second index with the same third index. For example, a
     * side 1 unit at [2][3] is refused while [1][3] or [0][3] holds a unit listed in slotIdList.
     */
    public static boolean isRecallBlocked(long id) {
        if (id == -1L) {
            return false;
        }
        byte side = -1;
        for (int index = 0; index < slotIdList.length; index++) {
            if (slotIdList[index] == id) {
                side = unitSides[index];
                break;
            }
        }
        int currentType = getCurrentType();
        // A unit that is not in the grid skips the blocking check and is judged by its side alone.
        if (side != -1) {
            int foundRow = -1;
            int foundCol = -1;
            for (int row = 0; row < slotIds[side].length; row++) {
                for (int col = 0; col < slotIds[side][row].length; col++) {
                    if (id == slotIds[side][row][col]) {
                        foundRow = row;
                        foundCol = col;
                        break;
                    }
                }
                if (foundRow >= 0) {
                    break;
                }
            }
            // a living unit in front of this one in the same column blocks it
            if (foundRow > 0) {
                for (int row = foundRow - 1; row >= 0; row--) {
                    if (slotIds[side][row][foundCol] >= 0L && indexOfId(slotIds[side][row][foundCol]) >= 0) {
                        return false;
                    }
                }
            }
        }
        // False while the player's side is unknown (-1).
        return side != -1 && currentType != -1 && side != getCurrentType();
    }

    /**
     * Sprite resource for the unit's soldier type. An unknown id uses type 0.
     */
    public static int getRecallValue(long id) {
        int contains = BaseMath.isContains(id, slotIdList);
        return getSpriteId(contains >= 0 ? entityMarks[contains] : 0);
    }

    /**
     * Opens the action menu (battleState 2). Mode 0 is for the player's own selected unit, 1 lists
     * the three orders, 2 covers other cells and 3 is used when selection is off. Other modes keep
     * the previous list. Every list ends with -1.
     */
    public static void setMenuOptions(int mode) {
        battleState = 2;
        if (mode == 0) {
            actionList = new byte[]{0, 1, 7, 8, 2, 3, -1};
        } else if (mode == 1) {
            actionList = new byte[]{4, 5, 6, -1};
        } else if (mode == 2) {
            actionList = new byte[]{1, 3, 9, 10, -1};
        } else if (mode == 3) {
            actionList = new byte[]{9, 10, -1};
        }
        // true unless one of the two sides has no unit left
        boolean hasTroops = true;
        if (slotIds != null) {
            for (int side = 0; side < 2; side++) {
                boolean sideHasTroop = false;
                if (slotIds[side] != null) {
                    for (int row = 0; row < slotIds[side].length; row++) {
                        for (int col = 0; col < slotIds[side][row].length; col++) {
                            if (slotIds[side][row][col] >= 0L) {
                                sideHasTroop = true;
                                break;
                            }
                        }
                        if (sideHasTroop) {
                            break;
                        }
                    }
                }
                if (!sideHasTroop) {
                    hasTroops = false;
                    break;
                }
            }
        }
        // With units on both sides, actions 2 and 3 read as retreats; otherwise they read as
        // recalls, so an empty side 1 grid gives recall labels. A null grid counts as both sides
        // having units.
        if (hasTroops) {
            buttonLabels[2] = TextRes.get(955, "di_提示撤军", null);
            buttonLabels[3] = TextRes.get(954, "di_提示全部撤军", null);
            captionIdA[2] = 2990;
            captionIdA[3] = 2993;
            captionIdB[2] = 2990;
            captionIdB[3] = 2993;
        } else {
            buttonLabels[2] = TextRes.get(64, "di_按钮召回", null);
            buttonLabels[3] = TextRes.get(2151, "di_全部召回", null);
            captionIdA[2] = 2961;
            captionIdA[3] = 2953;
            captionIdB[2] = 2961;
            captionIdB[3] = 2953;
        }
        int buttonWidth = DrawUtil.getButtonWidth(48);
        int length = actionList.length;
        // Each button takes its height plus 8, and 28 is added for the frame. The panel is centred
        // on screen.
        int panelHeight = (DrawUtil.getButtonHeight(48) + 8) * length + 20 + 8;
        GameWidgets.ButtonPanel.clear();
        GameWidgets.ButtonBar.clear();
        GameWidgets.ButtonBar.create(pageKey, (screenWidth - buttonWidth) / 2, (screenHeight - panelHeight) / 2, buttonWidth + 40, panelHeight);
        // The -1 end mark gets no button, and the "return" button added after the loop takes its
        // index.
        for (int index = 0; index < actionList.length - 1; index++) {
            byte action = actionList[index];
            if (action == 9) {
                GameWidgets.ButtonPanel.addButton(buttonLabels[action], 48, 3521, 3521, "显示调整", buttonWidth);
            } else if (action == 10) {
                GameWidgets.ButtonPanel.addButton(buttonLabels[action], 48, 3522, 3522, "画质调节", buttonWidth);
            } else {
                GameWidgets.ButtonPanel.addButton(buttonLabels[action], 48, captionIdA[action], captionIdB[action], buttonLabels[action], buttonWidth);
            }
            GameWidgets.ButtonBar.addItem(pageKey, buttonLabels[action]);
        }
        GameWidgets.ButtonPanel.addButton("return", 48, 2938, 2938, "返回", buttonWidth);
        GameWidgets.ButtonBar.addItem(pageKey, "return");
    }

    public static short[][] placeholderUnused;
    //格子内的主体,布阵的地方占用实体
    public static byte flagHi;
    // 战场尺寸
    public static byte flagLo;
    // 所有单位的统一索引，长度均为200
    public static final int H = BasePaint.getFontHeight();
    //单元格宽度
    //单元格内偏移
    public static int offsetX;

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
        // Runs the opcode 11 entry at sideIndex, which is a table index and not a side. Casters
        // run first, targets start once any caster is done, and the entry is freed when all of
        // them are done.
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
                // Cast sprite: state 0 starts it, and state 1 ends at its second-to-last frame or
                // when it has finished.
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
                    // The buff icon goes into the first free place of five. When all five are
                    // full, it is dropped.
                    int spriteKey = mapBuffIcon(effectParams[sideIndex][i]);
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
                    int spriteKey2 = mapBuffIcon(effectParams[sideIndex][i]);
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
                // Casters that are no longer on the field count as done.
                typeArr[i] = 2;
            }
        }

        short s = -1;
        int hasFinished = 0;
        // s becomes the effect sprite of the last finished bit 1 caster that StrategyConfig knows,
        // or stays -1 when there is none.
        for (int i8 = 0; i8 < len; i8++) {
            if (effectStates[sideIndex][i8] == 2) {
                if ((effectFlags[sideIndex][i8] & 1) == 1 && (timeIndex = StrategyConfig.indexOf(effectParams[sideIndex][i8])) >= 0) {
                    s = StrategyConfig.spriteIds[timeIndex];
                }
                hasFinished = 1;
            }
        }
        byte[] typeArr2 = pendingFlags[sideIndex];
        long[] targetIds = effectTargetIds[sideIndex];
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
                        // Each target takes one of its unit's five labels as the name of its
                        // effect sprite. When none is free, the target is done.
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
                            // Flag 2 lowers the troop value when the effect starts and never
                            // raises it.
                            if ((bannerFrames[sideIndex][i9] & 2) == 2) {
                                int bannerVal = pendingValues[sideIndex][i9];
                                if (effectBase[validSlotIndex2] > bannerVal) {
                                    effectBase[validSlotIndex2] = (short) bannerVal;
                                }
                            }
                        } else if (typeArr2[i9] == 1 && (BaseRes.getSpriteFrame(str) == BaseRes.getSpriteFrameNum(str) - 2 || BaseRes.isPlaying(str) == 1)) {
                            typeArr2[i9] = 2;
                            strArr[i9] = null;
                            int flags2 = bannerFrames[sideIndex][i9];
                            if ((flags2 & 4) == 4) {
                                if (validSlotIndex2 >= 0) {
                                    int spriteKey3 = mapBuffIcon(bannerVisible[sideIndex][i9]);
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
                                    int spriteKey4 = mapBuffIcon(bannerVisible[sideIndex][i9]);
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
                                // The damage shown is the new value minus the old one: old 3000
                                // and new 2600 show -400, with style flag 1.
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
        // Nulling the rows frees the entry for readBattleCommands.
        if (finished) {
            effectIds[sideIndex] = null;
            effectFlags[sideIndex] = null;
            effectParams[sideIndex] = null;
            effectStates[sideIndex] = null;
            effectTargetIds[sideIndex] = null;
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
        // Grows by doubling, or straight to size when doubling is not enough: 500 places and size
        // 501 give 1000. New ids are -1, so they read as free.
        int oldLen = campUnitIds[side].length;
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
        System.arraycopy(campUnitIds[side], 0, ids, 0, oldLen);
        System.arraycopy(cellX[side], 0, xs, 0, oldLen);
        System.arraycopy(entityY[side], 0, ys, 0, oldLen);
        System.arraycopy(slotTimes[side], 0, times, 0, oldLen);
        for (int i = oldLen; i < newLen; i++) {
            ids[i] = -1L;
        }
        campUnitIds[side] = ids;
        cellX[side] = xs;
        entityY[side] = ys;
        slotTimes[side] = times;
    }

    // 0x8702 (reply to 0x1702, requestFightInfo mode 0..3): byte result (0 ok; 2 troops waiting, 3 not started, else over: bool has [ItemFlags.loadTables block]); if 0: byte type, short flags, bool canSelect; type 0/2/3/6 only: byte map (1 = second map), long seed, int elapsed ms, per side {short steps, short rows, rows x {int march ms, int marched ms, byte n, n x unit}}, per side reserve {byte cols, cols x {byte n, n x {long id (-1 empty), unit if id >= 0}}}, per side grid {byte cols, cols x {byte n, n x {long id (-1 empty), if id >= 0: unit, int k, k x short buff}}}; then readBattleCommands; bool hasRecord [int a, int b]; unit = UTF name, short halo, short soldier type, int troops, short timer ms, short status
    /**
     * 读取战场数据，初始化战场
     */
    public static void loadState(String path) {
        // A non-zero result shows its tip, stops polling, and may carry tables for ItemFlags.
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
                ItemFlags.loadTables(path);
            }
        } else {
            // Result 0 keeps polling. The tables are allocated only when bannerFlags is null, so
            // later polling replies add to the running battle.
            autoRefresh = true;
            battleActive = true;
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
                campUnitIds = new long[2][];
                cellX = new int[2][];
                entityY = new int[2][];
                slotTimes = new long[2][];
                slotIdList = new long[200];
                unitSides = new byte[200];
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
                for (int i = 0; i < slotIdList.length; i++) {
                    slotIdList[i] = -1L;
                }
            }
            byte battleType = BaseIO.readByte(path);
            short flags = BaseIO.readShort(path);
            // flags is split into its high and its low byte.
            flagHi = (byte) (flags >>> 8);//高8位
            flagLo = (byte) (flags & 0xFF);//低8位
            canSelect = BaseIO.readBoolean(path);
            // Only these types carry the full field. Other types bring only commands and the
            // record.
            if (battleType == 0 || battleType == 2 || battleType == 3 || battleType == 6) {
                // battleMode 1 makes the polling requests use request 5890 without clearing the
                // battle.
                battleMode = 1;
                spriteSerial = 10000;

                PageMain.setStatus(14, false);

                String bgFile;
                byte bgType = BaseIO.readByte(path);
                int sw1;

                // The map byte chooses baseLineY and sw1, which is how far left of the middle the
                // centre line sits.
                if (bgType == 1) {
                    if (GameConfig.mode == 1) {
                        baseLineY = 5152;
                        sw1 = 600;
                    } else {
                        baseLineY = 887;
                        sw1 = 100;
                    }
                    bgFile = "battlefield1.mp3";
                } else {
                    if (GameConfig.mode == 1) {
                        baseLineY = 5151;
                        sw1 = 500;
                    } else {
                        baseLineY = 656;
                        sw1 = 0;
                    }
                    bgFile = "battlefield2.mp3";
                }
                // 播放背景音乐
                EffectPlayer.playMusic(bgFile, -1, 0, 2000, -1, 0);
                // baseLineY is set above because resetBattleMap builds the map from it.
                resetBattleMap();
                mapWidth = BaseRes.getMapW("battleMap");
                mapHeight = BaseRes.getMapH("battleMap");
                // Starts with the bottom of the five rows at the bottom of the screen;
                // updateScroll clamps it afterwards.
                scrollY = cellH * 5 + 576 - screenHeight;

                battleSeed = BaseIO.readLong(path);
                int i22 = BaseIO.readInt(path);
                // Back-dated so that the elapsed battle time continues from the server's value.
                battleStartTime = PageMain.getCurTime() - i22;
                firstTargetId = -1L;
                for (int i2 = 0; i2 < 2; i2++) {
                    rowX[i2] = BaseIO.readShort(path);
                    short b3 = BaseIO.readShort(path);
                    if (campUnitIds[i2] == null) {
                        // Lanes get five places per row and at least 500.
                        int length = b3 * 5;
                        if (length < 500) {
                            length = 500;
                        }
                        campUnitIds[i2] = new long[length];
                        cellX[i2] = new int[length];
                        entityY[i2] = new int[length];
                        slotTimes[i2] = new long[length];
                        for (int i3 = 0; i3 < campUnitIds[i2].length; i3++) {
                            campUnitIds[i2][i3] = -1L;
                        }
                    }
                    //添加兵种到队列
                    int a1 = 0;
                    for (int i4 = 0; i4 < b3; i4++) {
                        int x = BaseIO.readInt(path);
                        int y = BaseIO.readInt(path);
                        byte unitCount = BaseIO.readByte(path);//当前行  兵的数量
                        int smartY = cellH / 2 + 576;
                        // Rows with fewer than 5 units are shifted down by a random number of
                        // cells.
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
                            campUnitIds[i2][a1] = saveSlotIndex;
                            cellX[i2][a1] = x;
                            entityY[i2][a1] = y;
                            slotTimes[i2][a1] = PageMain.getCurTime();

                            // Lane units start at x 0 or at mapWidth, and updateProgress moves
                            // them from the next frame on.
                            addUnit(i2, saveSlotIndex, a2, a3, a4, a5, a6, i2 == 0 ? 0 : mapWidth, cellH * i5 + smartY, a7, null);
                            a1++;
                            // The camera follows the first lane unit found in UnitRegistry table
                            // 0.
                            if (firstTargetId == -1L && UnitRegistry.indexOf(0, saveSlotIndex) >= 0) {
                                firstTargetId = saveSlotIndex;
                            }
                        }
                    }
                }
                counts = new int[2];
                fieldMargins = new int[2];
                int mapW1 = mapWidth;
                // Example for the first map: map 3000, sw1 0, cellPad 10 and rowHeight 78 give
                // centre 1500, border 254 and a limit of 1246 per side. 100 steps give a march of
                // 800, clamped between half the screen minus 254 and 1246, so the margin is 446.
                if (bgType == 0) {
                    int i3 = mapW1 / 2 - sw1;
                    centerX = i3;
                    int i4 = cellPad * 2 + rowHeight * 3;
                    int[] i11 = {i3 - i4, mapW1 - i3 - i4};
                    for (int b8 = 0; b8 < 2; b8++) {
                        counts[b8] = (short) (rowX[b8] * 8);
                        if (counts[b8] > i11[b8]) {
                            counts[b8] = i11[b8];
                        } else {
                            int min = screenWidth / 2 - (cellPad * 2 + rowHeight * 3);
                            if (counts[b8] < min) {
                                counts[b8] = min;
                            }
                        }
                        fieldMargins[b8] = i11[b8] - counts[b8];
                    }
                } else {
                    // The second map has only one lane. The centre lies near the right edge, and
                    // side 1 gets no march distance and no margin.
                    int margin = cellPad * 2 + rowHeight * 3;
                    int limit = (centerX = mapW1 - margin - sw1) - margin;
                    int i6 = screenWidth / 2;
                    if (i6 <= margin + sw1) {
                        i6 = screenWidth - margin * 2 - sw1;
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
                reserveIds = new long[2][][];
                for (int i8 = 0; i8 < 2; i8++) {
                    byte anInt = BaseIO.readByte(path);//行
                    reserveIds[i8] = new long[anInt][];
                    for (int i9 = 0; i9 < anInt; i9++) {
                        byte anInt2 = BaseIO.readByte(path);//列
                        reserveIds[i8][i9] = new long[anInt2];
                        for (int i10 = 0; i10 < anInt2; i10++) {
                            long aLong = BaseIO.readLong(path);
                            reserveIds[i8][i9][i10] = aLong;
                            if (aLong >= 0L) {
                                String utf = BaseIO.readUTF(path);
                                short b11 = BaseIO.readShort(path);
                                short b12 = BaseIO.readShort(path);
                                int anInt3 = BaseIO.readInt(path);
                                short b13 = BaseIO.readShort(path);
                                short b14 = BaseIO.readShort(path);
                                // rotateDirection turns the entry index into a grid row.
                                int i12 = rotateDirection(i10);
                                // 以中线为基准，左方阵营向左、右方阵营向右排开
                                int gap = rowHeight * 3 + cellPad * 2;
                                if (i8 == 0) {
                                    gap = -gap;
                                }
                                // Reserve columns extend outward from the grid. On the first map,
                                // side 0 column 1 lands at 39 + 1246 - 156 = 1129 and side 1
                                // column 1 at 39 + 1754 + 78 = 1871.
                                int baseX = centerX + gap;
                                int colW = rowHeight;
                                int colOffset = i9 * colW;
                                if (i8 != 0) {
                                    colW = 0;
                                }
                                int offset = colOffset + colW;
                                if (i8 == 0) {
                                    offset = -offset;
                                }
                                int smartX = rowHeight / 2 + baseX + offset;
                                int mapH1 = mapHeight;
                                int cellH1 = cellH;
                                int rowTop = i12 * cellH1 + TextLayout.offset(cellH1, 5, mapH1, -5);
                                addUnit(i8, aLong, utf, b11, b12, anInt3, b13, smartX, cellH1 / 2 + rowTop, b14, null);
                                int indexOfAll = BaseMath.isContains(aLong, slotIdList);
                                String a8 = indexOfAll >= 0 ? animNames[indexOfAll] : "";
                                int spriteId = getRecallValue(aLong);
                                BaseRes.newSprite(a8, spriteId, 0, 0);
                                BaseRes.setSpriteInfo(a8, spriteId);
                                BaseRes.playSprite(a8, 3, -1);
                            }
                        }
                    }
                }
                slotIds = new long[2][][];
                for (int i14 = 0; i14 < 2; i14++) {
                    byte anInt4 = BaseIO.readByte(path);
                    slotIds[i14] = new long[anInt4][];
                    for (int i15 = 0; i15 < anInt4; i15++) {
                        byte anInt5 = BaseIO.readByte(path);
                        slotIds[i14][i15] = new long[anInt5];
                        for (int i16 = 0; i16 < anInt5; i16++) {
                            long aLong2 = BaseIO.readLong(path);
                            int i17 = rotateDirection(i16);
                            // Grid entries are stored at the rotated row. rotateDirection is a
                            // permutation of 0 to 4, so a row of five fills each place once.
                            slotIds[i14][i15][i17] = aLong2;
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
                                // Units start at the centre of their cell.
                                int smartX2 = rowHeight / 2 + getCellX(i14, i15);
                                int smartY3 = cellH / 2 + calcPosY(i14, i17);
                                addUnit(i14, aLong2, utf2, b15, b16, anInt6, b17, smartX2, smartY3, b18, a9);
                                touchTime(aLong2);
                                int indexOfAll2 = BaseMath.isContains(aLong2, slotIdList);
                                String a10 = indexOfAll2 >= 0 ? animNames[indexOfAll2] : "";
                                int spriteId2 = getRecallValue(aLong2);
                                BaseRes.newSprite(a10, spriteId2, 0, 0);
                                BaseRes.setSpriteInfo(a10, spriteId2);
                                BaseRes.playSprite(a10, 3, -1);
                            }
                        }
                    }
                }
                // Without a unit to follow, the view centres on the centre line.
                if (firstTargetId == -1L) {
                    scrollX = centerX - screenWidth / 2;
                }
            }
            readBattleCommands(path);
            // A record, when present, turns on the HUD record panel.
            if (dirty = BaseIO.readBoolean(path)) {
                bestRecordA = BaseIO.readInt(path);
                bestRecordB = BaseIO.readInt(path);
                bestRecordTime = BaseUtil.getCurTime();
            }
        }
    }

    /**
     * First grid index (the column) of each opcode 9 move.
     */
    public static byte[] moveParam2;
    /**
     * Target ids for each opcode 11 entry.
     */
    public static long[][] effectTargetIds;
    /**
     * Side of each opcode 1 march entry, with -1 for a free entry.
     */
    public static byte[] marchStates;
    public static long[] marchIds;
    /**
     * Halo of each march entry.
     */
    public static short[] marchExtra;
    /**
     * Soldier type of each march entry.
     */
    public static int[] marchParam1;
    /**
     * Troop value of each march entry.
     */
    public static int[] marchParam2;
    /**
     * Timer of each march entry.
     */
    public static int[] marchDuration;
    /**
     * Status of each march entry.
     */
    public static short[] marchParam3;
    /**
     * Side of each opcode 2 entry, with -1 for a free entry.
     */
    public static byte[] formationStates;
    /**
     * Rotated row of each opcode 2 entry.
     */
    public static byte[] formationDirs;
    public static byte[] formationParams;
    /**
     * Side to pause for each opcode 4 entry, with -1 for a free entry. Case 4 of updateCommands
     * sets paused for that side.
     */
    public static byte[] pauseSlots;
    /**
     * Side to resume for each opcode 8 entry, with -1 for a free entry.
     */
    public static byte[] continueSlots;

    // commands: short n, n x {byte op, int due ms, body}: 1 march {long id, byte side, UTF name, [short halo unless GameData.battleMode 0], short soldier type, int troops, bool, int march ms, short timer ms, [short status unless HD]}; 2 formation {long id, byte side, byte row, byte col}; 3 enter grid {long id, byte side, byte row, byte col}; 4 pause side {byte side}; 5 leave {long id, byte mode (2 retreat)}; 6 attack {byte n, n x {long attacker (-2 turret), short flags}, byte m, m x {long target (-1 wall), short flags, int wall max, int new value}}; 7 over {byte}; 8 resume side {byte side}; 9 move {long id, byte side, byte row, byte col}; 10 map animation {short name id}; 11 tactic {byte n, n x {long caster, short flags, short buff}, byte m, m x {long target, short flags, short buff, int old value, int new value}}
    public static void readBattleCommands(final String key) {
        // Each command takes a queue slot holding its opcode, its index in the opcode's tables and its due time.
        int slot = findFreeEffectSlot();
        // Lateness is measured against the battle clock at the time the reply is read.
        final long elapsed = PageMain.getCurTime() - BattleField.battleStartTime;
        // pendingIndex starts again from 0 once the elapsed time has passed pendingCount.
        if (elapsed > BattleField.pendingCount) {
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
                // battleMode 0 replies leave out the halo.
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
                // HD mode replies leave out the status.
                final short param3 = HDMode.isEnabled() ? (short) 0 : BaseIO.readShort(key);
                // battleMode 0 shortens long marches. 15000 becomes 8000 with timer 4000. Above
                // 20000 the march loses 17000, and the timer is 5000 for names with one fixed
                // prefix and 7000 for all others.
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
                    // full is set only when every place is taken, and the table then grows by 100.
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
                // Rows arrive unrotated and are turned with rotateDirection, as the grid is in
                // loadState.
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
                        BattleField.pauseSlots[n] = state;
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
                // Negative counts are read as empty lists.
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
                    // The first wall target sets the wall base, so its hit shows the new value
                    // minus that base: base 10000 and value 9400 show 600.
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
                        BattleField.attackFlagA[n] = new boolean[targetCount]; // one hit flag per target
                        BattleField.attackFlagB[n] = new boolean[attackerCount];
                        result = n;
                        break;
                    }
                }
                if (result < 0) {
                    BaseUtil.println("\u6218\u573a\uff1a\u653b\u51fb\u6307\u4ee4\u6ea2\u51fa");
                }
            } else if (opcode == 7) {
                // The battle-over command stops polling.
                BattleField.autoRefresh = false;
                BaseIO.readByte(key);
                BaseUtil.println("\u6218\u573a\uff1a\u6218\u6597\u7ed3\u675f");
                result = 0;
            } else if (opcode == 8) {
                final byte state = BaseIO.readByte(key);
                // continueSlots keeps its 50 places. When all are taken, result stays -1 and the
                // overflow message is printed.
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
                        // Grows by 10 places and stores the name at the old length plus 3, so 5
                        // places become 15 and the name goes to place 8.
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
            // Each command takes the free place found before it. bannerX holds its table index, or
            // -1 when its table refused it.
            BattleField.bannerFlags[slot] = opcode;
            BattleField.bannerX[slot] = (short) result;
            // Late commands push every later due time. At battle time 12000, a command due at
            // 10000 adds 2000, so it runs at 12000 and one due at 11000 runs at 13000.
            final long delay = elapsed - expiry;
            if (delay > BattleField.pendingIndex) {
                BattleField.pendingIndex = (int) delay;
            }
            BattleField.bannerWidths[slot] = expiry + BattleField.pendingIndex;
            slot = findFreeEffectSlot();
        }
        // In battle mode 0 the times of queue entries 3 to 22 are shifted by fixed amounts
        if (GameData.battleMode == 0) {
            // The shifted places are queue indexes, so which commands they hit depends on the
            // order in which the places were taken.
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

    /**
     * Sprite ids per soldier level, built on first use by getSpriteId.
     */
    public static short[] fallbackSpriteIds;
    /**
     * Next serial for sprite names. Both loaders reset it to 10000.
     */
    public static int spriteSerial;
    /** 单位 ID，-1 表示空位 */
    public static boolean resultPending;
    public static final short[] buffIds;
    /**
     * Icon for each buff id, parallel to buffIds.
     */
    public static final short[] buffIconIds;

    /**
     * 获取精灵资源 ID
     *
     * @param soldierId  佣兵 ID
     */
    public static int getSpriteId(int soldierId) {
        // Fallback table: each soldier resource mapped through TileMapper and indexed by level
        // minus one.
        if (fallbackSpriteIds == null) {
            fallbackSpriteIds = valneRen.data.SoldierData.resIds.clone();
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

    // 0x8706 (reply to 0x1706, requestFightInfo mode 4..6): byte result (0 ok, 4 shows text 965); if 0: byte type, short flags, bool canSelect; type 4 only: byte map (1 = second map), long seed, int elapsed ms, 2 x short steps, per side reserve {byte cols, cols x {byte n, n x long id}}, per side grid {byte cols, cols x {byte n, n x long id}} (ids -1, or units the commands bring); then readBattleCommands
    /**
     * 读取战斗开始数据并初始化战场
     */
    public static void readBattleStart(String stream) {
        Class intType = int.class;
        Class longType = long.class;
        // Only result 4 shows a message. Every non-zero result leaves the HUD off.
        byte result = BaseIO.readByte(stream);
        if (result != 0) {
            battleActive = false;
            if (result != 2 && result != 3 && result == 4) {
                NoticeBox.show(valneRen.data.TextRes.get(965, "", null));
            }
            BaseInput.clearState();
        } else {
            NoticeBox.waiting = false;
            // battleMode 6 keeps the HUD off.
            if (battleMode == 6) {
                battleActive = false;
            } else {
                battleActive = true;
            }
            byte[] types = bannerFlags;
            int centerOffset = 500;
            if (types == null) {
                bannerFlags = new byte[500];
                bannerX = new short[500];
                bannerWidths = new int[500];
                for (int i = 0; i < bannerFlags.length; i++) {
                    bannerFlags[i] = -1;
                }
                rowX = new short[2];
                paused = new boolean[2];
                // Lanes start with 2 by 500 places, all set to -1.
                campUnitIds = (long[][]) Array.newInstance(longType, 2, 500);
                cellX = (int[][]) Array.newInstance(intType, 2, 500);
                entityY = (int[][]) Array.newInstance(intType, 2, 500);
                slotTimes = (long[][]) Array.newInstance(longType, 2, 500);
                for (int side = 0; side < campUnitIds.length; side++) {
                    for (int i = 0; i < campUnitIds[side].length; i++) {
                        campUnitIds[side][i] = -1L;
                    }
                }
                slotIdList = new long[200];
                unitSides = new byte[200];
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
                for (int i = 0; i < slotIdList.length; i++) {
                    slotIdList[i] = -1L;
                }
            }
            byte startType = BaseIO.readByte(stream);
            short flags = BaseIO.readShort(stream);
            flagHi = (byte) (flags >>> 8);
            flagLo = (byte) (flags & 0xff);
            canSelect = BaseIO.readBoolean(stream);
            // Type 4 carries the field; other types bring only commands.
            if (startType == 4) {
                if (battleMode != 6) {
                    battleMode = 5;
                    int preMainStatus = PageMain.preMainStatus;
                    // An arena start keeps status 85 as temp status so that runPendingStep returns
                    // to the arena, and preMainStatus survives setStatus(14).
                    if (PageMain.getStatus() == 85 && ArenaManagePage.state != 12) {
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
                        baseLineY = 5152;
                        centerOffset = 600;
                    } else {
                        baseLineY = 887;
                        centerOffset = 100;
                    }
                    mapName = "";
                } else {
                    if (GameConfig.mode == 1) {
                        baseLineY = 5151;
                    } else {
                        baseLineY = 656;
                        centerOffset = 0;
                    }
                    mapName = "";
                }
                MapLoader.load(mapName, -1, 0, 2000, -1, 0);
                resetBattleMap();
                mapWidth = BaseRes.getMapW("battleMap");
                mapHeight = BaseRes.getMapH("battleMap");
                scrollY = cellH * 5 + 576 - screenHeight;
                battleSeed = BaseIO.readLong(stream);
                int elapsed = BaseIO.readInt(stream);
                battleStartTime = PageMain.getCurTime() - elapsed;
                firstTargetId = -1L;
                for (int side = 0; side < 2; side++) {
                    rowX[side] = BaseIO.readShort(stream);
                }
                counts = new int[2];
                fieldMargins = new int[2];
                // The field layout is the same as in loadState.
                if (layout == 0) {
                    int width = mapWidth;
                    int center = width / 2 - centerOffset;
                    centerX = center;
                    int border = cellPad * 2 + rowHeight * 3;
                    int[] limits = {center - border, width - center - border};
                    for (int side = 0; side < 2; side++) {
                        counts[side] = (short) (rowX[side] * 8);
                        if (counts[side] > limits[side]) {
                            counts[side] = limits[side];
                        } else {
                            int minOffset = screenWidth / 2 - (cellPad * 2 + rowHeight * 3);
                            if (counts[side] < minOffset) {
                                counts[side] = minOffset;
                            }
                        }
                        fieldMargins[side] = limits[side] - counts[side];
                    }
                } else {
                    int border = cellPad * 2 + rowHeight * 3;
                    centerX = mapWidth - border - centerOffset;
                    int limit = centerX - border;
                    int minOffset = screenWidth / 2;
                    if (minOffset <= border + centerOffset) {
                        minOffset = screenWidth - border * 2 - centerOffset;
                    }
                    counts[0] = (short) (rowX[0] * 8);
                    if (counts[0] > limit) {
                        counts[0] = limit;
                    } else if (counts[0] < minOffset) {
                        counts[0] = minOffset;
                    }
                    fieldMargins[0] = limit - counts[0];
                    counts[1] = 0;
                    fieldMargins[1] = 0;
                }
                scrollX = fieldMargins[0];
                reserveIds = new long[2][][];
                for (int side = 0; side < 2; side++) {
                    byte rowCount = BaseIO.readByte(stream);
                    reserveIds[side] = new long[rowCount][];
                    for (int row = 0; row < rowCount; row++) {
                        byte count = BaseIO.readByte(stream);
                        reserveIds[side][row] = new long[count];
                        for (int i = 0; i < count; i++) {
                            reserveIds[side][row][i] = BaseIO.readLong(stream);
                        }
                    }
                }
                slotIds = new long[2][][];
                for (int side = 0; side < 2; side++) {
                    byte rowCount = BaseIO.readByte(stream);
                    slotIds[side] = new long[rowCount][];
                    for (int row = 0; row < rowCount; row++) {
                        byte count = BaseIO.readByte(stream);
                        slotIds[side][row] = new long[count];
                        for (int i = 0; i < count; i++) {
                            // Ids are stored here without rotation, unlike in loadState, and the
                            // units themselves arrive through the commands.
                            slotIds[side][row][i] = BaseIO.readLong(stream);
                        }
                    }
                }
                if (firstTargetId == -1L) {
                    scrollX = centerX - screenWidth / 2;
                }
            }
            readBattleCommands(stream);
            // These battles get no record panel.
            dirty = false;
        }
    }

    /**
     * 显示战斗结果提示
     */
    public static void showResult(int kind) {
        // Opens a dialog in battleState 1 for runPendingStep: 0 battle over (this also sets
        // ended), 1 recall, 2 leaving, 3 attack aim.
        battleState = 1;
        resultType = kind;
        if (kind == 0) {
            NoticeBox.show(valneRen.data.TextRes.get(65, "", null));
            NoticeBox.waiting = false;
            ended = true;
        } else if (kind == 1) {
            String name = getNameById(recallTargetId);
            String title = valneRen.data.TextRes.get(959, "", null);
            String message;
            // -1 means the whole army and uses the text without a name.
            if (recallTargetId == -1L) {
                message = TextLayout.appendText(2155, "", null,
                        TextLayout.startText(title), "");
            } else {
                message = TextLayout.startText(title)
                        .append(valneRen.data.TextRes.get(2156, "",
                        new String[][]{{"", TextLayout.joinText(name, "")}})).toString();
            }
            NoticeBox.showConfirm(message, 0);
            NoticeBox.addLog(message, 0);
            NoticeBox.waiting = false;
        } else if (kind == 2) {
            NoticeBox.showConfirm(valneRen.data.TextRes.get(958, "", null), 0);
            NoticeBox.addLog(valneRen.data.TextRes.get(958, "", null), 0);
            NoticeBox.waiting = false;
        } else if (kind == 3) {
            String firstName = getNameById(attackAimId);
            long secondId = cancelId;
            String message;
            // The message has one name when there is no second id, and two names when there is
            // one.
            if (secondId == -1L) {
                message = valneRen.data.TextRes.get(960, "",
                        new String[][]{{"", firstName}});
            } else {
                String secondName = getNameById(secondId);
                message = valneRen.data.TextRes.get(961, "",
                        new String[][]{{"", firstName}, {"", secondName}});
            }
            NoticeBox.showConfirm(message, 0);
            NoticeBox.addLog(message, 0);
            NoticeBox.waiting = false;
        }
        resultPending = false;
        // Input is cleared so the press that opened the dialog is not read again.
        BaseInput.clearState();
    }

    /**
     * 查找空闲特效位，没有时扩容 100 个
     */
    public static int findFreeEffectSlot() {
        // Returns the first free queue place. When all are taken, it grows by 100 and returns the
        // old length, so 500 full places give index 500 and 600 places in all.
        int index = 0;
        while (true) {
            if (index >= bannerFlags.length) {
                index = -1;
                break;
            }
            if (bannerFlags[index] == -1) {
                break;
            }
            index++;
        }
        if (index < 0) {
            index = bannerFlags.length;
            int newLength = index + 100;
            byte[] newTypes = new byte[newLength];
            short[] newValues = new short[newLength];
            int[] newTimes = new int[newLength];
            for (int i = 0; i < newLength; i++) {
                newTypes[i] = -1;
            }
            for (int i = 0; i < bannerFlags.length; i++) {
                newTypes[i] = bannerFlags[i];
                newValues[i] = bannerX[i];
                newTimes[i] = bannerWidths[i];
            }
            bannerFlags = newTypes;
            bannerX = newValues;
            bannerWidths = newTimes;
            return index;
        }
        return index;
    }

    /**
     * 格子的横坐标，side 0 向左排列，其余向右
     */
    public static int getCellX(int side, int column) {
        // Cells are rowHeight wide, with a cellPad gap on each side of centerX. Side 0 extends
        // left, so the result is always the left edge of the cell. With centerX 1500, cellPad 10
        // and width 78, side 0 column 1 starts at 1334 and side 1 column 1 at 1588.
        int gap = cellPad;
        int base = centerX + (side == 0 ? -gap : gap);
        int width = rowHeight;
        int offset = column * width + (side != 0 ? 0 : width);
        return base + (side == 0 ? -offset : offset);
    }

    public static int cellInScreen(int side, int row, int column) {
        // Tests the cell, shrunk by 10 on each side, against the screen. Callers treat 1 as off
        // screen, and pickCellAt treats any other result as a hit.
        return BaseUtil.inField(getCellX(side, column) - scrollX + 10, calcPosY(side, row) - scrollY + 10,
                rowHeight - 20, cellH - 20, 0, 0, screenWidth, screenHeight);
    }

    /**
     * 添加战斗单位，返回其下标；已存在或无空位时返回 -1
     */
    public static int addUnit(int side, long unitId, String spriteName, short halo, int type, int hp, int duration,
            int x, int y, short status, short[] buffs) {
        // When no place is free, all per-unit arrays grow by 100 before the duplicate check.
        boolean hasFree = false;
        for (int i = 0; i < slotIdList.length; i++) {
            if (slotIdList[i] == -1L) {
                hasFree = true;
                break;
            }
        }
        if (!hasFree) {
            long[] oldIds = slotIdList;
            int newLength = oldIds.length + 100;
            byte[] oldSides = unitSides;
            String[] oldSpriteNames = animNames;
            short[] oldKinds = counts2;
            short[] oldCounts = entityMarks;
            short[] oldPowers = entityAnchors;
            long[] oldTimes = entityTimes;
            short[] oldHp = effectBase;
            short[] oldMaxHp = entityDurations;
            short[] oldArmors = unitPosX;
            short[] oldSpeeds = unitPosY;
            byte[] oldStates = unitFlags;
            short[] oldIcons = entityGroups;
            short[][] oldBuffIcons = buffSlots;
            String[][] oldBuffTexts = entityLabels;
            slotIdList = new long[newLength];
            unitSides = new byte[newLength];
            animNames = new String[newLength];
            counts2 = new short[newLength];
            entityMarks = new short[newLength];
            entityAnchors = new short[newLength];
            entityTimes = new long[newLength];
            effectBase = new short[newLength];
            entityDurations = new short[newLength];
            unitPosX = new short[newLength];
            unitPosY = new short[newLength];
            unitFlags = new byte[newLength];
            entityGroups = new short[newLength];
            buffSlots = new short[newLength][];
            entityLabels = new String[newLength][];
            for (int i = 0; i < oldIds.length; i++) {
                slotIdList[i] = oldIds[i];
                unitSides[i] = oldSides[i];
                animNames[i] = oldSpriteNames[i];
                counts2[i] = oldKinds[i];
                entityMarks[i] = oldCounts[i];
                entityAnchors[i] = oldPowers[i];
                entityTimes[i] = oldTimes[i];
                effectBase[i] = oldHp[i];
                entityDurations[i] = oldMaxHp[i];
                unitPosX[i] = oldArmors[i];
                unitPosY[i] = oldSpeeds[i];
                unitFlags[i] = oldStates[i];
                entityGroups[i] = oldIcons[i];
                buffSlots[i] = oldBuffIcons[i];
                entityLabels[i] = oldBuffTexts[i];
            }
            for (int i = oldIds.length; i < newLength; i++) {
                slotIdList[i] = -1L;
            }
        }
        // An id that is already present is not added twice.
        if (BaseMath.isContains(unitId, slotIdList) >= 0) {
            return -1;
        }
        for (int index = 0; index < slotIdList.length; index++) {
            if (slotIdList[index] == -1L) {
                slotIdList[index] = unitId;
                unitSides[index] = (byte) side;
                // The sprite name is the unit name plus a serial, so units with equal names get
                // different sprites.
                animNames[index] = TextLayout.startText(spriteName)
                        .append(spriteSerial++).toString();
                counts2[index] = halo;
                entityMarks[index] = (short) type;
                // The current and the initial value both start at hp.
                short hpValue = effectBase[index] = (short) hp;
                entityDurations[index] = hpValue;
                entityAnchors[index] = (short) duration;
                unitPosX[index] = (short) x;
                unitPosY[index] = (short) y;
                unitFlags[index] = 0;
                entityGroups[index] = status;
                buffSlots[index] = null;
                // Up to five buff icons, placed in the order given; any more are dropped.
                if (buffs != null) {
                    short[] icons = new short[5];
                    buffSlots[index] = icons;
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
                // Five labels for tactic effect sprites, taken by updateSide.
                entityLabels[index] = new String[5];
                String name = animNames[index];
                // entityMarks is set above, so getRecallValue already finds the soldier type.
                int resId = getRecallValue(unitId);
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
        // Callers use only results above 0.
        int index = BaseMath.isContains(buffId, buffIds);
        if (index >= 0) {
            return buffIconIds[index];
        }
        return -1;
    }

    public static int cursorSide;
    public static int cursorRow;
    public static int cursorCol;
    public static long[][][] reserveIds;
    public static boolean recallMode;
    public static boolean canSelect;
    public static byte[] woundTimers;
    public static short[] woundTypes;
    public static short[] woundQuantities;
    public static int[] woundEventX;
    public static byte[] woundFlags;
    public static int viewState;
    public static int leftFrontX;
    public static int rightFrontX;
    public static boolean fightInfoReady;
    public static long pendingId;

    /**
     * Queues a floating number that lasts 40 ticks. Callers pass map x, map y, the value to show
     * and a style flag (0 for attacks, 1 for tactics), so woundTypes gets the x, woundQuantities
     * the y and woundEventX the value.
     */
    public static void addWounded(int type, int quantity, int eventX, int flags) {
        if (woundTimers == null) {
            woundTimers = new byte[50];
            woundTypes = new short[50];
            woundQuantities = new short[50];
            woundEventX = new int[50];
            woundFlags = new byte[50];
        } else {
            int freeIndex = -1;
            // This scan only decides whether the arrays must grow; the fill loop below takes the
            // first free place.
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
                // A place with timer 0 is free.
                woundTimers[i] = 40;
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

    /**
     * Frees the unit's place in slotIdList and clears its name, values and buffs; its position
     * stays. A halo above 0 also clears the halo sprite named after the id.
     */
    public static void removeGeneral(long a) {
        int idx = BaseMath.isContains(a, slotIdList);
        if (idx >= 0) {
            slotIdList[idx] = -1L;
            animNames[idx] = null;
            short num = counts2[idx];
            counts2[idx] = 0;
            effectBase[idx] = 0;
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

    /**
     * Modes 0, 2, 3 and 4 start a new battle and clear the tables first, and mode 0 also stores
     * the id as activeKey. The request holds the mode byte followed by the id.
     */
    public static void requestFightInfo(long id, int type) {
        fightInfoReady = false;
        battleMode = type;
        if (type == 0 || type == 2 || type == 3 || type == 4)
            clearAll();
        if (type == 0)
            activeKey = id;
        BaseIO.openDos("REQ_FIGHTINFO");
        BaseIO.writeByte("REQ_FIGHTINFO", (byte) type);
        BaseIO.writeLong("REQ_FIGHTINFO", id);
        byte[] data = BaseIO.dos2DataArray("REQ_FIGHTINFO");
        BaseIO.closeDos("REQ_FIGHTINFO");
        // modes above 3 use a different request id
        short pid = type <= 3 ? (short) 5890 : (short) 5894;
        NetSender.send(pid, data);
    }

    public static int calcPosY(int side, int row) {
        // The side is ignored. Rows start at y 576, so cellH 40 and row 2 give 656.
        return cellH * row + 576;
    }

    public static void removeFromSlots(long id) {
        // Clears every grid cell that holds the id, on both sides.
        for (int side = 0; side < slotIds.length; side++) {
            long[][] arr = slotIds[side];
            for (int i = 0; i < arr.length; i++) {
                int idx = BaseMath.isContains(id, arr[i]);
                if (idx >= 0) {
                    slotIds[side][i][idx] = -1L;
                }
            }
        }
    }

    /**
     * Sums the current values of the side's units for the HUD. It gives 0 before any battle data
     * exists.
     */
    public static int sumCountByType(int type) {
        int sum = 0;
        if (slotIdList != null) {
            for (int i = 0; i < slotIdList.length; i++) {
                if (unitSides[i] != type)
                    continue;
                if (slotIdList[i] != -1L)
                    sum += effectBase[i];
            }
        }
        return sum;
    }

    public static void removeFromTargets(long id) {
        // Frees the id's lane place and its lane data on each side.
        for (int side = 0; side < campUnitIds.length; side++) {
            int idx = BaseMath.isContains(id, campUnitIds[side]);
            if (idx >= 0) {
                campUnitIds[side][idx] = -1L;
                cellX[side][idx] = 0;
                entityY[side][idx] = 0;
                slotTimes[side][idx] = 0L;
            }
        }
    }

    /**
     * Finds the grid cell under the screen point. On a hit it sets cursorSide, cursorCol (the
     * second index) and cursorRow (the third index) and returns true.
     */
    public static boolean pickCellAt(int x, int y) {
        long[][][] cells = slotIds;
        for (int side = 0; side < 2; side++) {
            if (cells[side] != null) {
                for (int col = 0; col < cells[side].length; col++) {
                    for (int row = 0; row < cells[side][col].length; row++) {
                        int rel = BaseUtil.inField(x, y, 1, 1, getCellX(side, col) - scrollX, calcPosY(side, row) - scrollY, rowHeight, cellH);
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

    /**
     * Maps a unit id to a key from ItemFlags: first from the record table, then from the slot
     * keys. It returns -1 when neither holds the id.
     */
    public static long resolveId(long id) {
        long[] ids = ItemFlags.getRecordIds();
        int idx = ItemFlags.findRecordByKey(id);
        if (idx >= 0)
            return ids[idx];
        idx = ItemFlags.indexOfSlotKey(id);
        if (idx >= 0)
            return ItemFlags.getIdType3(idx);
        return -1L;
    }

    // 0x8704 (reply to 0x1704 reqSelectAttAim): byte result
    public static void readFlag(String s) {
        // Reads the result byte and drops it.
        BaseIO.readByte(s);
    }

    public static String getNameById(long id) {
        for (int i = 0; i < slotIdList.length; i++) {
            if (slotIdList[i] == id && animNames[i] != null) {
                // sprite names carry a five character suffix
                return animNames[i].substring(0, animNames[i].length() - 5);
            }
        }
        return "";
    }

    /**
     * Moves the cursor: 0 and 1 change the row within slotIds[0][0].length, 2 goes left and 3
     * right. Side 0 columns grow leftward, so left raises its column and right lowers it until the
     * cursor crosses to side 1 column 0; side 1 mirrors this. The move is kept only when the new
     * cell is on screen.
     */
    public static void moveCursor(int direction) {
        getCurrentType();
        int side = cursorSide;
        int row = cursorRow;
        int col = cursorCol;
        if (direction == 0) {
            if (row > 0)
                row--;
        } else if (direction == 1) {
            if (row < slotIds[0][0].length - 1)
                row++;
        } else if (direction == 2) {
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
        if (cellInScreen(side, row, col) != 1) {
            cursorSide = side;
            cursorRow = row;
            cursorCol = col;
        }
    }

    public static int getCurrentType() {
        // Side of the first unit whose id is in BuildData table 0. It is cached until clearAll
        // resets it.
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
        // Maps 0 to 2, 2 to 3 and 3 to 0, and keeps 1, 4 and every other value.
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
        // Searches only the grid, so units in a lane or in the reserve give -1.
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
        // Stamps the current time on every place holding the id.
        for (int i = 0; i < slotIdList.length; i++) {
            if (slotIdList[i] == id) {
                entityTimes[i] = PageMain.getCurTime();
            }
        }
    }

    /**
     * Moves each marching unit along its lane. Progress grows by the time since the last call
     * unless the side is paused, and it stops at the total. The x position is that share of the
     * side's march distance, measured from the margin.
     */
    public static int updateProgress() {
        long curTime = PageMain.getCurTime();
        for (int side = 0; side <= 1; side++) {
            long[] ids = campUnitIds[side];
            int count = ids.length;
            long[] prevTs = slotTimes[side];
            int[] progressVals = entityY[side];
            int[] totals = cellX[side];
            int offsetX = fieldMargins[side];
            int scale = counts[side];
            for (int i = 0; i < count; i++) {
                long id = ids[i];
                if (id < 0L) continue;
                int idx = indexOfId(id);
                if (idx < 0) continue;
                if ((unitFlags[idx] & 0x20) == 32) continue;
                String name = animNames[idx];
                int level = getSpriteId(entityMarks[idx]);
                BaseRes.newSprite(name, level, 0, 0, true);
                BaseRes.setSpriteInfo(name, level);
                long elapsed = curTime - prevTs[i];
                prevTs[i] = curTime;
                if (!paused[side]) {
                    progressVals[i] = (int)(progressVals[i] + elapsed);
                }
                progressVals[i] = progressVals[i] > totals[i] ? totals[i] : progressVals[i];
                // Example: total 20000, progress 5000 and distance 800 give 200. With margin 446,
                // side 0 is at 646 and side 1 at mapWidth - 646.
                int dist = (totals[i] > 0) ? (progressVals[i] * scale / totals[i]) : 0;
                int y = unitPosY[idx];
                // on this map the start offset becomes 500 and stays so for the rest of the side
                if (baseLineY == 5152 && unitSides[idx] == 1) {
                    offsetX = 500;
                }
                int drawX = (side == 0)
                 ? (dist + offsetX)
                 : (BaseRes.getMapW("battleMap") - (dist + offsetX));
                // Animation 3 on arrival, 4 for marches longer than 30000 ms, and 2 otherwise.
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
        // The front positions are set again whenever either of them is -1.
        if (leftFrontX == -1 || rightFrontX == -1) {
            leftFrontX = fieldMargins[0] + counts[0];
            rightFrontX = BaseRes.getMapW("battleMap") - (fieldMargins[1] + counts[1]);
        }
        return 0;
    }

    public static void reset() {
        // Leaves recall mode and clears pendingId and cancelId.
        recallMode = false;
        pendingId = -1L;
        cancelId = -1L;
    }

    public static void selectNextTarget() {
        int side;
        // Sets activeKey to the key of the first unit found in the grid, then in the lanes, then
        // in the reserve. Units that are leaving or have retreated (flags 16 and 32) are skipped,
        // and activeKey is -1 when no unit resolves.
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
            }
        }
        activeKey = -1L;
    }

    public static void selectCurrent() {
        // Opens the menu for the cursor cell: mode 3 when selection is off, mode 0 for the
        // player's own unit (also stored in selectedId), and mode 2 otherwise.
        int row = cursorRow;
        int col = cursorCol;
        long id = slotIds[cursorSide][col][row];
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
        // Only ids passing isRecallBlocked are stored in cancelId and lead to showResult(3).
        if (isRecallBlocked(id)) {
            cancelId = id;
            showResult(3);
        }
    }
}
