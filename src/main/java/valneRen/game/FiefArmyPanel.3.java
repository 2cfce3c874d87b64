package valneRen.game;

import common.ui.text.util.TextLayout;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.BadgeData;
import valneRen.data.CityData;
import valneRen.data.FiefData;
import valneRen.data.ItemText;
import valneRen.data.PlayerData2;
import valneRen.data.PlayerData3;
import valneRen.data.TextRes;

public class FiefArmyPanel {
   public static boolean busy;
   public static int fiefSlot;
   public static short[] ownTechRect;
   public static byte ownTechState;
   public static long[] itemKeys;
   public static byte buySendState;
   public static int pageState2;
   public static int buildKind;
   public static byte refreshMode;
   public static int itemCount;
   public static int cursorIndex;
   public static byte flagState;
   public static short[] itemCodes;
   public static int stepIndex;
   public static String actionKey;
   public static byte[] byteCache;
   public static int woundIndex;
   public static int cmdState;
   public static byte dismissPending;
   public static int cityId;
   public static byte healMode;
   public static int healTargetIndex;
   public static int scrollOffset;
   public static short[] headerRect2;
   public static short[] panelBounds;
   public static short[] extraBounds;
   public static int screenHeight = BaseUtil.getScreenH();
   public static final int fontHeight = BasePaint.getFontHeight();
   /**
    * This depends on screenHeight being initialised above it. For example, a height of 640 gives
    * 640 * 5 / 320 = 10.
    */
   public static int screenMargin = FiefArmyPanel.screenHeight * 5 / 320;
   public static int contentWidth = 0;
   public static int contentHeight = 0;
   public static int buttonHeight = DrawUtil.scale(8);
   public static int panelWidth = FiefArmyPanel.sidePadding * 2 + 60;
   public static long cacheKey = -1L;
   public static final short[][] iconPairs = {{2281, 2280}, {2174, 2173}, {2191, 2190}, {2268, 2267}, {2289, 2288},
         {2245, 2244}, {2178, 2177}};
   public static byte flagMinusTwo = -2;
   public static byte flagMinusThree = -3;
   public static byte flagMinusFive = -5;
   public static int selectedSlot = -1;
   public static int focusIndex = 0;
   public static int armyIndex = -1;
   public static byte subState = 0;

   public static void onWoundAction() {
      switch(stepIndex) {
      case 0:
         ScreenLayout.popupOpen = true;
         cmdState = 6;
         ScreenLayout.showPopup(
            new short[]{2598, 2599, 2596, 2547, 2776}, new String[]{"woundpop_healall", "woundpop_heal", "woundpop_dismiss", "woundpop_return", "woundpop_illu"}, new String[]{"", "", "", "", ""}
         );
         // The selected index reads byteCache directly, so openWoundList must have filled
         // byteCache for the current fief first.
         int selected = woundIndex = GameWidgets.ListStore.getSelectedIndex("woundlist");
         scrollOffset = byteCache[selected];
         break;
      case 1:
         if (actionKey.equals("woundlist_healall")) {
            healMode = 2;
            cmdState = 8;
            healTargetIndex = -1;
            prepareHeal(cacheKey, -1, -1);
            StringBuilder text = new StringBuilder();
            text.append(TextRes.get(836, "di_现有铜钱", null)).append(PlayerData2.copper);
            TextLayout.appendLine(text, "\n", 837, "di_现有黄金", null);
            text.append(PlayerData3.gold).append("\n");
            text.append(TextRes.get(838, "di_治疗请求", null));
            showConfirm(2, text.toString());
         } else if (actionKey.equals("woundlist_dismissall")) {
            dismissPending = 1;
            DrawUtil.showMessage(TextRes.get(839, "di_提示遣散全部", null), 0);
            cmdState = 9;
         } else if (actionKey.equals("woundlist_illu")) {
            cmdState = 4;
            showHelp(1, TextRes.get(840, "di_说明伤兵", null), (short)219);
         }
      }

      // This is set after every step, including a step 1 with an unmatched key.
      pageState2 = 7;
   }

   /**
    * Two passes with identical conditions size the array exactly. If no tech is in state 3, the
    * result is a zero-length array and the list gets no rows. If the passes' conditions ever
    * differ, the second pass overruns or leaves trailing zeros.
    */
   public static void loadOwnTechs() {
      // count the techs in state 3, then collect their ids
      int techCount = 0;

      for(int fief = 0; fief < FiefData.techStatus.length; fief++) {
         if (FiefData.techStatus[fief] != null) {
            for(int tech = 0; tech < FiefData.techStatus[fief].length; tech++) {
               if (FiefData.techStatus[fief][tech] == 3) {
                  techCount++;
               }
            }
         }
      }

      long[] techIds = new long[techCount];
      int next = 0;

      for(int fief = 0; fief < FiefData.techStatus.length; fief++) {
         if (FiefData.techStatus[fief] != null) {
            for(int tech = 0; tech < FiefData.techStatus[fief].length; tech++) {
               if (FiefData.techStatus[fief][tech] == 3) {
                  techIds[next++] = FiefData.techIds[fief][tech];
               }
            }
         }
      }

      itemKeys = techIds;
      // Leaves 15 px plus the button strip below the list. The width leaves 5 px on each side,
      // matching the +5 offset of x.
      contentHeight = DrawUtil.areaHeight - 15 - buttonHeight;
      contentWidth = DrawUtil.areaWidth - 10;
      short[] listRect = new short[]{(short)(DrawUtil.areaX + 5), (short)(DrawUtil.areaY + 5), (short)contentWidth, (short)contentHeight};
      GameWidgets.ListStore.reset("owntech");
      if (GameWidgets.ListStore.create("owntech", listRect) == 0 && itemKeys != null) {
         for(int row = 0; row < itemKeys.length; row++) {
            GameWidgets.ListStore.addItem("owntech", 60);
         }
      }

      // The button rect is right-aligned with a 5 px margin and sits 3 px above the frame bottom.
      int rectX = DrawUtil.areaX + DrawUtil.areaWidth - 5 - panelWidth;
      int rectBottom = DrawUtil.frameY + DrawUtil.frameHeight - 3;
      int rectHeight = buttonHeight;
      ownTechRect = new short[]{(short)rectX, (short)(rectBottom - rectHeight), (short)panelWidth, (short)rectHeight};
      ownTechState = 0;
   }

   /**
    * Fields are read in a fixed order and must match the order the stream was written in. The
    * record is read in full before any check, so it is consumed even when the result is a failure.
    */
   public static void readSaveState(String streamKey) {
      DrawUtil.waiting = false;
      byte result = BaseIO.readByte(streamKey);
      String message = BaseIO.readUTF(streamKey);
      BadgeData.read(streamKey);
      long unitId = BaseIO.readLong(streamKey);
      int amount = BaseIO.readInt(streamKey);
      short firstValue = BaseIO.readShort(streamKey);
      short secondValue = BaseIO.readShort(streamKey);
      if (UnitSlots.slotIds != null) {
         for(int group = 0; group < UnitSlots.slotIds.length; group++) {
            if (UnitSlots.slotIds[group] != null) {
               for(int slot = 0; slot < UnitSlots.slotIds[group].length; slot++) {
                  // Every slot holding this unit id is updated, not only the first one, so
                  // duplicate ids across groups all get the new amount and values.
                  if (UnitSlots.slotIds[group][slot] == unitId) {
                     UnitSlots.slotAmounts[group][slot] = amount;
                     UnitSlots.slotFirstValues[group][slot] = firstValue;
                     UnitSlots.slotSecondValues[group][slot] = secondValue;
                  }
               }
            }
         }
      }

      // The lists are rebuilt before the result is checked, so the updated slot values are shown
      // even when the result is nonzero.
      if (refreshMode == 0) {
         refreshArmy(armyIndex, itemCount);
      } else {
         refreshItemList(itemCodes, itemCount);
      }

      // With buySendState 1 the dialog is shown whatever the result. Otherwise a result of 0 shows
      // nothing, and any other result shows the message through showMessage instead.
      if (result == 0) {
         DrawUtil.waiting = false;
         if (buySendState != 1) {
            return;
         }
      } else {
         if (buySendState != 1) {
            DrawUtil.showMessage(message, 1);
            return;
         }

         DrawUtil.waiting = false;
      }

      DialogBox.show(message, (short)3117, null, null, (short)317, true);
   }

   public static void openWoundList() {
      GameWidgets.ListStore.reset("woundlist");
      // The list is inset 5 px from the panel. It is 30 px narrower, leaving room at the right,
      // and 10 px shorter.
      short[] listRect = new short[]{(short)(panelBounds[0] + 5), (short)(panelBounds[1] + 5), (short)(panelBounds[2] - 30), (short)(panelBounds[3] - 10)};
      int fiefIndex = FiefData.indexOf(cacheKey);
      byteCache = FiefData.woundCounts[fiefIndex];
      // Rows are added only when creation returns 0 and the fief has a wound array.
      if (GameWidgets.ListStore.create("woundlist", listRect) == 0 && byteCache != null) {
         for(int row = 0; row < byteCache.length; row++) {
            GameWidgets.ListStore.addItem("woundlist", 55);
         }
      }

      String[] buttonKeys = new String[]{"woundlist_healall", "woundlist_dismissall", "woundlist_illu"};
      int buttonWidth = DrawUtil.buttonWidth(41);
      GameWidgets.ButtonBar.clear("woundlist", true);
      GameWidgets.ButtonPanel.register(buttonKeys[0], 41, 2598, 2598, "", buttonWidth);
      GameWidgets.ButtonPanel.register(buttonKeys[1], 41, 2597, 2597, "", buttonWidth);
      if (GameWidgets.ButtonBar.create("woundlist") == 0) {
         TextLayout.placeButton(40, headerRect2[1] + headerRect2[3] - 15, "woundlist", buttonKeys[0], headerRect2[0] + 25);
         int secondX = TextLayout.spreadX(headerRect2[2], buttonWidth, 2, headerRect2[0]);
         TextLayout.placeButton(40, headerRect2[1] + headerRect2[3] - 15, "woundlist", buttonKeys[1], secondX);
      }

      // Resetting the step makes the next onWoundAction open the popup.
      stepIndex = 0;
   }

   public static void showHealResult(String streamKey) {
      byte result = BaseIO.readByte(streamKey);
      // A result of -1 reloads the fief and city data wholesale. A result of 0 reads only the one
      // changed fief. For an unknown fief id, the boost and fief block are left unread in the
      // stream.
      if (result == -1) {
         FiefData.reload(streamKey);
         CityData.reload(streamKey);
      } else if (result == 0) {
         BadgeData.read(streamKey);
         int fiefIndex = FiefData.indexOf(BaseIO.readLong(streamKey));
         if (fiefIndex >= 0) {
            short boost = BaseIO.readShort(streamKey);
            FiefData.productionBoost[fiefIndex] = boost;
            FiefData.readFief(fiefIndex, streamKey);
         }
      }

      String text;
      if (result == 0) {
         // Codes 105 or 106 give 50% and level 1. Code 353 gives 100% and level 2. Anything else
         // stays at 25% and level 0. The level chosen also selects which remaining time
         // getBoostRemaining reports.
         int boostLevel = 0;
         String boostLine = TextLayout.formatText(723, "di_提示铜钱增产", null, new StringBuilder(), "25%");
         ItemText.refresh(FiefData.resourceIds[1]);
         short[] codes = itemCodes;
         int focus = focusIndex;
         if (codes[focus] == 105 || codes[focus] == 106) {
            boostLine = TextLayout.formatText(723, "di_提示铜钱增产", null, new StringBuilder(), "50%");
            boostLevel = 1;
         } else if (codes[focus] == 353) {
            boostLine = TextLayout.formatText(723, "di_提示铜钱增产", null, new StringBuilder(), "100%");
            boostLevel = 2;
         }

         StringBuilder builder = TextLayout.concat(boostLine, "\n");
         TextLayout.appendWithSuffix(1805, "di_标题剩余时间", null, builder, ":");
         text = builder.append(DrawUtil.formatTime(FiefData.getBoostRemaining(cityId, boostLevel))).append("\n").toString();
      } else {
         text = TextRes.get(902, "di_提示增产失败", null);
      }

      DrawUtil.showNotice(text);
   }

   public static void refreshIdleSoldiers() {
      // The list is rebuilt only when its row count no longer matches the idle soldier count.
      // Otherwise it is left untouched.
      if (GameWidgets.ListStore.getItemCount("idlesoldier") != FiefData.idleSoldiers[cityId].length) {
         int selected = GameWidgets.ListStore.getSelectedIndex("idlesoldier");
         // State slot 4 is saved before the reset and written back afterwards, because reset would
         // otherwise lose it.
         short savedState = GameWidgets.ListStore.getState("idlesoldier")[4];
         GameWidgets.ListStore.reset("idlesoldier");
         short[] listRect = new short[]{(short)(panelBounds[0] + 5), (short)(panelBounds[1] + 5), (short)(panelBounds[2] - 30), (short)(panelBounds[3] - 10)};
         if (GameWidgets.ListStore.create("idlesoldier", listRect) == 0) {
            for(int row = 0; row < FiefData.idleSoldiers[cityId].length; row++) {
               GameWidgets.ListStore.addItem("idlesoldier", 60);
            }
         }

         // keep the old selection, clamped to the new list size
         if (selected >= 0 && selected >= GameWidgets.ListStore.getItemCount("idlesoldier")) {
            selected = GameWidgets.ListStore.getItemCount("idlesoldier") - 1;
         }

         GameWidgets.ListStore.setSelectedIndex("idlesoldier", selected);
         GameWidgets.ListStore.getState("idlesoldier")[4] = savedState;
      }
   }
}
