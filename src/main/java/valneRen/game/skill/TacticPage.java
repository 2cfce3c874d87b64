/*
 * Drives one screen for a single tactic through a state machine kept in static fields. State 0
 * shows the unlock requirement or study progress, 1 confirms and sends an unlock, 2 lets the
 * player pick books that add study progress, 4 waits for the study reply, and 3 shows the level
 * panel with its own subState steps. loadTactic fills the shared fields from StrategyConfig,
 * PacketHandler, PlayerData and BuildData. openUpgradePanel or initRects then builds the
 * rectangles that renderCurrentState and handleInput both read. The caller drives the screen with
 * handleInput, which returns 0 to leave, 100 after a pick in the StrategyPage list and -1
 * otherwise, and with renderCurrentState.
 */
package valneRen.game.skill;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

import app.net.PacketHandler;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.BuildData;
import valneRen.data.ItemFlags;
import valneRen.data.PlayerData;
import valneRen.data.StrategyConfig;
import valneRen.data.TextRes;
import valneRen.game.DrawUtil;
import valneRen.game.ScreenLayout;
import valneRen.game.strategy.StrategyPage;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ButtonPanel;
import app.ui.view.ViewUtil.TextLayout;

/**
 * All state is static, so only one tactic screen exists at a time. The rect arrays must be filled
 * by initRects, openUpgradePanel or the book-list branch of handleInput before the matching draw
 * method runs, because the draw methods read them without null checks.
 */
public class TacticPage {
   /**
    * One-entry arrays describing the experience needed for the next level. loadTactic rebuilds
    * them only when studyState is 2, and drawUpgradePanel reads only index 0.
    */
   public static short[] slotIds;
   public static String[] slotNames;
   public static short[] slotIcons;
   public static int[] slotExp;
   public static int[] slotExpMax;
   /**
    * Study progress the chosen books would add. It moves by a book's levelStep, doubled for a book
    * whose id equals tacticId, as row counts change, and is reset to 0 whenever the book list is
    * built.
    */
   public static int pendingStudy;
   /**
    * Book-list layout, each array holding x, y, width and height. The button rects add a fifth
    * value that is passed to DrawUtil.drawButton.
    */
   public static short[] studyBarRect;
   public static short[] studyListRect;
   public static short[] studyTitleRect;
   public static short[] studyLeftButtonRect;
   public static short[] studyRightButtonRect;
   /**
    * Which study button the last pointer-0 step landed on: 1 for studyLeftButtonRect, 2 for
    * studyRightButtonRect, 0 for neither, and -1 right after the list is built.
    */
   public static int studyPressed;
   /**
    * Set to 1 only when the current press hit a row button in the command bar, so a later release
    * cannot change row counts without such a hit.
    */
   public static int commandState;
   public static int pageCount;
   /**
    * Rows per page, fixed at 1 when the list is built, which makes pageCount equal to the number
    * of books.
    */
   public static int perPage;
   /**
    * Height of one book row in pixels. Rows are spaced rowHeight plus 5 apart, which matches the
    * 70 pixels per page used for the scroll content height.
    */
   public static int rowHeight;
   /**
    * Row and side of the last row button hit. Side 0 takes a book away, 1 adds one, and -1 means
    * the press hit no row button.
    */
   public static int selectedRow;
   public static int selectedSide;
   /**
    * Parallel arrays indexed by list row after sorting. maxLevels holds how many of that book the
    * player owns, levels how many are chosen, and levelStep the progress one book gives.
    */
   public static short[] skillIds;
   public static int[] maxLevels;
   public static int[] levels;
   public static int[] levelStep;
   public static String[] skillNames;
   public static short[] skillIcons;
   public static short[] skillIconCounts;
   /**
    * Step inside state 3: 0 is panel input, 1 the reset confirmation, 2 the StrategyPage skill
    * list, and 3 to 5 waiting on a reply.
    */
   public static int subState;
   /**
    * 0 when the tactic is absent from PacketHandler's tables, otherwise its tier plus 1.
    * drawStudyInfo uses it as an index into actionIcons, and openUpgradePanel shows the level
    * panel for any value other than 0 or 1.
    */
   public static int studyState;
   /**
    * Level-panel layout built by openUpgradePanel. infoPanelRect is a 70-pixel strip below
    * levelPanelRect, and configButtonRect stays null unless requiredExp is positive.
    */
   public static short[] infoPanelRect;
   /**
    * State 0 layout built by initRects; studyInfoRect is a 70-pixel strip 5 pixels below
    * levelInfoRect.
    */
   public static short[] studyInfoRect;
   public static short[] levelPanelRect;
   public static short[] levelInfoRect;
   public static short[] upgradeButtonRect;
   public static short[] firstButtonRect;
   public static short[] resetButtonRect;
   public static short[] secondButtonRect;
   public static short[] disassembleButtonRect;
   /**
    * Button hit on the state 0 screen: 1 for firstButtonRect, 2 for secondButtonRect, 0 for none
    * and -1 after initRects. drawStudyInfo draws the matching button as pressed.
    */
   public static int pressedButton;
   public static short[] configButtonRect;
   /**
    * Top-level state read by both renderCurrentState and handleInput. Values 0 to 4 are handled;
    * any other value draws nothing and makes handleInput return -1.
    */
   public static int state;
   /**
    * Button hit on the level panel: 1 upgradeButtonRect, 2 resetButtonRect, 3
    * disassembleButtonRect, 4 configButtonRect, 0 none, and -1 after openUpgradePanel.
    */
   public static int upgradeChoice;
   public static short tacticId;
   /**
    * 0 while the unlock confirmation is open, 1 once the request has been sent and the loading
    * dialog is shown.
    */
   public static int studyStep;
   public static String tacticName;
   public static short iconId;
   public static int iconCount;
   public static int level;
   public static int tier;
   public static int effectValue;
   public static String effectText;
   public static short costItemId;
   public static short costIconId;
   public static String costName;
   /**
    * Current progress from PacketHandler.valueTable and its target. The target is the unlock
    * requirement until studyState is 2, and after that the experience table value for the current
    * level.
    */
   public static int studyProgress;
   public static int studyMax;
   /**
    * True when the next level has no cost and no effect text. It replaces the next-level section
    * with a message and makes handleInput ignore presses on resetButtonRect.
    */
   public static boolean maxReached;
   public static int nextEffectValue;
   public static String nextEffectText;
   /**
    * Holds the value from PlayerData.assignedUnit. It is the key used for the BuildData lookup of
    * configuredText and statusCode, enables configButtonRect when positive, and is passed to
    * StrategyPage.loadSkills.
    */
   public static long requiredExp;
   public static String configuredText;
   /**
    * The BuildData state of the assigned entry, replaced by 6 when ItemFlags reports state 1 for
    * it. A value of 6 blocks the upgrade and reset actions and draws mark 12652 over the icon.
    */
   public static int statusCode;

   /**
    * Draws the screen for the current state. States with a dialog draw the underlying screen first
    * so the dialog sits over it, except subStates 3 to 5, which draw the dialog alone.
    */
   public static void renderCurrentState() {
      switch (state) {
         case 0:
            drawStudyInfo();
            break;
         case 1:
            drawStudyInfo();
            // studyStep covers both the confirmation and the loading dialog, so the dialog layer
            // is drawn in either step.
            if (studyStep == 0 || studyStep == 1) {
               DrawUtil.drawDialog();
            }
            break;
         case 2:
            drawSkillStudyList();
            break;
         case 3:
            if (subState == 0) {
               drawUpgradePanel();
            } else {
               if (subState == 1) {
                  drawUpgradePanel();
               } else {
                  if (subState == 2) {
                     // The skill list fills the whole screen while subState is 2, so no dialog is
                     // drawn over it.
                     StrategyPage.drawSkillList();
                     return;
                  }

                  // Only subStates 3 to 5 fall through to the dialog; any other value draws
                  // nothing.
                  if (subState != 3 && subState != 4 && subState != 5 && subState != 5) {
                     return;
                  }
               }

               DrawUtil.drawDialog();
            }
            break;
         case 4:
            // While the study request is pending, the book list stays visible under the loading
            // dialog.
            drawSkillStudyList();
            DrawUtil.drawDialog();
      }
   }

   /**
    * Fills every display field for the tactic id from the config tables and the player's
    * owned-tactic tables. An id not found in StrategyConfig changes only tacticId and leaves all
    * other fields as they were.
    */
   public static void loadTactic(short id) {
      tacticId = id;
      int tacticIndex = StrategyConfig.indexOfTactic(id);
      if (tacticIndex >= 0) {
         tacticName = StrategyConfig.names[tacticIndex];
         iconId = StrategyConfig.icons[tacticIndex];
         iconCount = StrategyConfig.stars[tacticIndex];
         // A non-positive icon id falls back to resource 12634, the same fallback used for cost
         // and book icons.
         if (iconId <= 0) {
            iconId = 12634;
         }

         // The tactic counts as owned when PacketHandler has an entry for its code. Its value,
         // flag and tag tables then give progress, level and tier.
         int ownedIndex = PacketHandler.indexOfCode(tacticId);
         level = 0;
         if (ownedIndex >= 0) {
            studyProgress = PacketHandler.valueTable[ownedIndex];
            level = PacketHandler.flagTable[ownedIndex];
            tier = PacketHandler.tagTable[ownedIndex];
            studyState = tier + 1;
         } else {
            studyState = 0;
         }

         // An unowned tactic, or one stored at level 0, is shown as level 1, so the later table
         // lookups use level 1 or above.
         if (level == 0) {
            level = 1;
         }

         // Example: with studyState 2 and level 3 the target is levelExp(index, 3). For any other
         // studyState it is the unlock requirement, cast from the unlockExp table.
         studyMax = studyState == 2 ? StrategyConfig.levelExp(tacticIndex, level) : (int)StrategyConfig.unlockExp[tacticIndex];
         effectValue = StrategyConfig.levelCost(tacticIndex, level);
         effectText = level == 0 ? "战法无效果" : StrategyConfig.levelEffect(tacticIndex, level);
         // If the unlock item is missing from the item table, costIconId and costName keep
         // whatever the previous tactic set.
         costItemId = StrategyConfig.unlockItems[tacticIndex];
         int itemIndex = StrategyConfig.indexOfItem(costItemId);
         if (itemIndex >= 0) {
            costIconId = StrategyConfig.itemIcons[itemIndex];
            costName = StrategyConfig.itemNames[itemIndex];
            if (costIconId <= 0) {
               costIconId = 12634;
            }
         }

         // Only a learned tactic (studyState 2) gets next-level data, the experience slot and the
         // assignment status. For other states these fields keep their previous values.
         if (studyState == 2) {
            int nextLevel = level + 1;
            nextEffectValue = StrategyConfig.levelCost(tacticIndex, nextLevel);
            nextEffectText = StrategyConfig.levelEffect(tacticIndex, nextLevel);
            slotIds = new short[1];
            slotNames = new String[1];
            slotIcons = new short[1];
            slotExp = new int[1];
            slotExpMax = new int[1];
            String expLabel = TextRes.get(1236, "di_经验", null);

            for (int slot = 0; slot < 1; slot++) {
               int previousLevel = nextLevel - 1;
               if (previousLevel < 1) {
                  previousLevel = 1;
               }

               int previousExp = StrategyConfig.levelExp(tacticIndex, previousLevel);
               // The slot needs only the experience between the two levels. For level 3,
               // slotExpMax is levelExp(4) minus levelExp(3); previousLevel is nextLevel minus 1,
               // clamped to at least 1.
               slotExpMax[slot] = StrategyConfig.levelExp(tacticIndex, nextLevel) - previousExp;
               if (ownedIndex >= 0) {
                  // The slot shows the player's total experience. drawUpgradePanel compares it
                  // with slotExpMax to pick the text color.
                  slotExp[slot] = (int)PlayerData.experience;
               }

               slotIds[slot] = (short)slot;
               slotNames[slot] = TextLayout.concat(expLabel, slot);
               slotIcons[slot] = 12655;
            }

            // The assigned value is both stored and used as the key into BuildData list 0. A value
            // of 0 or below leaves configuredText empty and statusCode 0.
            long assignedId = PlayerData.assignedUnit(tacticId);
            configuredText = "";
            statusCode = 0;
            requiredExp = assignedId;
            if (assignedId > 0L) {
               int buildIndex = BuildData.indexOf(0, assignedId);
               if (buildIndex >= 0) {
                  configuredText = BuildData.nameAt(0, buildIndex);
                  statusCode = BuildData.stateAt(0, buildIndex);
                  if (statusCode > 0) {
                     // ItemFlags is checked only for an entry whose build state is positive; a
                     // flag state of 1 turns statusCode into 6.
                     int flagIndex = ItemFlags.findRecordByKey(assignedId);
                     if (flagIndex >= 0 && ItemFlags.getState(flagIndex) == 1) {
                        statusCode = 6;
                     }
                  }
               }
            }

            // The top level is detected by the next level having a non-positive cost together with
            // a null or empty effect text.
            maxReached = level > 0 && nextEffectValue <= 0 && (nextEffectText == null || nextEffectText.equals(""));
         }
      }
   }

   /**
    * Draws the level panel laid out by openUpgradePanel. It shows the tactic icon with stars, the
    * level number and the status mark, then a scrolling text area with the current and next
    * effects, the experience requirement strip, and the buttons along the panel's top row.
    */
   public static void drawUpgradePanel() {
      int lineHeight = ScreenLayout.lineHeight;
      ScreenLayout.drawBackground((short)12679);
      DrawUtil.drawButton(upgradeButtonRect[0], upgradeButtonRect[1], upgradeButtonRect[4], upgradeButtonRect[2], 2547, upgradeChoice == 1);
      if (level < 5) {
         DrawUtil.drawButton(resetButtonRect[0], resetButtonRect[1], resetButtonRect[4], resetButtonRect[2], 2573, upgradeChoice == 2);
      }

      DrawUtil.drawFrame(7, infoPanelRect[0], infoPanelRect[1], infoPanelRect[2], infoPanelRect[3]);
      int iconWidth = BaseRes.getResWidth(iconId, 0);
      int iconHeight = BaseRes.getResHeight(iconId, 0);
      int frameWidth = iconWidth + 6;
      int frameHeight = iconHeight + 6;
      short panelX = levelPanelRect[0];
      // The icon frame is centered across levelPanelRect and sits 20 pixels below its top; the
      // stars are drawn in a row just above the frame.
      int frameX = TextLayout.centered(levelPanelRect[2], iconWidth, 2, panelX);
      int frameY = levelPanelRect[1] + 20;
      DrawUtil.drawFrame(31, frameX, frameY, frameWidth, frameHeight);
      int iconX = frameX + 3;
      int iconY = frameY + 3;
      BaseRes.drawPng(iconId, iconX, iconY, 0);
      int starCount = iconCount;
      int starWidth = BaseRes.getResWidth(3718, 0);
      int starHeight = BaseRes.getResHeight(3718, 0);
      int starX = TextLayout.centerRow(starCount, starWidth, frameWidth, 2, frameX);
      int starY = frameY - starHeight;

      for (int star = 0; star < starCount; star++) {
         BaseRes.drawPng(3718, starX, starY, 0);
         starX += starWidth;
      }

      int digitWidth = DrawUtil.numberWidth(6);
      int digitHeight = DrawUtil.numberHeight(6);
      // The level number is drawn at the icon's bottom-right corner, pulled in by one digit's
      // width and height.
      DrawUtil.drawNumber(6, level, -1, iconWidth + iconX - digitWidth, iconHeight + iconY - digitHeight, true);
      if (statusCode == 6) {
         int markHeight = BaseRes.getResHeight(12652, 0);
         BaseRes.drawPng(12652, TextLayout.resCenterX(12652, 0, 2, iconX), iconY - markHeight / 2, 0);
      }

      int nameX = TextLayout.centerText(tacticName, frameWidth, 2, frameX);
      BasePaint.setColor(13879753);
      BasePaint.drawString(tacticName, nameX, frameY + frameHeight, 0);
      // Saves the clip so it can be restored later. The effect text is clipped to a 138-pixel band
      // starting 110 pixels down the panel, and shifted up by the scroll offset stored at index 5
      // of the levelUpInfoPanel state.
      int[] clip = BasePaint.getClip();
      short clipX = levelPanelRect[0];
      int clipY = levelPanelRect[1] + 110;
      BasePaint.setClip(clipX, clipY, levelPanelRect[2], 138);
      short scrollOffset = ButtonPanel.getState("levelUpInfoPanel")[5];
      BasePaint.setColor(16773120);
      String effectTitle = TextRes.get(3158, "di_战法效果", null);
      int textX = levelPanelRect[0] + 15;
      int textY = levelPanelRect[1] + 110 - scrollOffset;
      int titleWidth = BasePaint.getStringWidth(effectTitle);
      BasePaint.drawString(effectTitle, textX, textY, 0);
      BasePaint.setColor(13879753);
      StringBuilder costBuilder = TextLayout.builder("（");
      TextLayout.appendText(3167, "di_每次释放消耗谋略值", null, costBuilder, ":");
      BasePaint.drawString(TextLayout.appendAndBuild(costBuilder, effectValue, "）"), titleWidth + textX + 10, textY, 0);
      int effectX = textX + 15;
      int effectWidth = levelPanelRect[2] - 30;
      BasePaint.setColor(13879753);
      // drawStringRect returns the y below the wrapped effect text. The next-level section starts
      // there, so both sections scroll together.
      int nextY = BasePaint.drawStringRect(effectText, effectX, textY + lineHeight + 5, effectX, clipY, effectWidth, (lineHeight + 2) * 5);
      // At the top level the clip is restored early and a centered message fills the info strip.
      // Otherwise the next-level effect and the experience requirement are drawn.
      if (maxReached) {
         BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
         String maxText = TextRes.get(3165, "di_该战法已达最高等级", null);
         short infoWidth = infoPanelRect[2];
         short infoHeight = infoPanelRect[3];
         int maxX = TextLayout.centerText(maxText, infoWidth, 2, infoPanelRect[0]);
         TextLayout.drawStringCenteredY(infoHeight, lineHeight, 2, infoPanelRect[1], maxText, maxX, 0);
      } else {
         DrawUtil.drawButton(resetButtonRect[0], resetButtonRect[1], resetButtonRect[4], resetButtonRect[2], 2573, upgradeChoice == 2);
         BasePaint.setColor(16773120);
         String upgradeTitle = TextRes.get(3166, "di_升级效果", null);
         int upgradeX = levelPanelRect[0] + 15;
         int upgradeTitleWidth = BasePaint.getStringWidth(upgradeTitle);
         BasePaint.drawString(upgradeTitle, upgradeX, nextY, 0);
         BasePaint.setColor(13879753);
         StringBuilder nextCostBuilder = TextLayout.builder("（");
         TextLayout.appendText(3167, "di_每次释放消耗谋略值", null, nextCostBuilder, ":");
         BasePaint.drawString(TextLayout.appendAndBuild(nextCostBuilder, nextEffectValue, "）"), upgradeTitleWidth + upgradeX + 10, nextY, 0);
         int nextEffectX = upgradeX + 15;
         int nextEffectWidth = levelPanelRect[2] - 30;
         BasePaint.setColor(13879753);
         BasePaint.drawStringRect(nextEffectText, nextEffectX, nextY + lineHeight + 5, nextEffectX, clipY, nextEffectWidth, 138);
         // The clip is restored before the info strip is drawn because that strip lies below
         // levelPanelRect, outside the scrolled band.
         BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
         BasePaint.setColor(16773120);
         String needTitle = TextRes.get(3168, "di_升级需求", null);
         int needX = infoPanelRect[0] + 15;
         short infoY = infoPanelRect[1];
         // Vertically centers one text line in the 70-pixel info strip, placing it (70 -
         // lineHeight) / 2 below the strip's top.
         int needY = (infoPanelRect[3] - lineHeight) / 2 + infoY;
         BasePaint.getStringWidth(needTitle);
         BasePaint.drawString(needTitle, needX, needY, 0);
         BasePaint.setColor(13879753);
         // The requirement is drawn only when loadTactic has built the slot arrays, which happens
         // for studyState 2.
         if ((slotIds == null ? 0 : slotIds.length) > 0) {
            int slotIconHeight = BaseRes.getResHeight(slotIcons[0], 0);
            int slotIconWidth = BaseRes.getResWidth(slotIcons[0], 0);
            String expText = slotExp[0] + "/" + slotExpMax[0];
            // The experience icon starts 130 pixels to the right of the title's x.
            needX += 130;
            short slotPanelY = infoPanelRect[1];
            int slotIconY = TextLayout.centered(infoPanelRect[3], slotIconHeight, 2, slotPanelY);
            BaseRes.drawPng(slotIcons[0], needX, slotIconY, 0);
            // The text color changes when the required experience is greater than the player's
            // total.
            if (slotExpMax[0] > PlayerData.experience) {
               BasePaint.setColor(16711680);
            }

            int expX = needX + slotIconWidth + 10;
            int expY = (slotIconHeight - lineHeight) / 2 + slotIconY;
            BasePaint.getStringWidth(expText);
            BasePaint.drawString(expText, expX, expY, 0);
         }
      }

      DrawUtil.drawButton(disassembleButtonRect[0], disassembleButtonRect[1], 5, disassembleButtonRect[2], 12726, upgradeChoice == 3);
      // The config row appears only when a positive assigned value created configButtonRect and
      // BuildData gave it a name. Its text ends at the button's right edge: x = configX + width -
      // textWidth.
      if (configButtonRect != null && configuredText != null && !configuredText.equals("")) {
         short configX = configButtonRect[0];
         short configY = configButtonRect[1];
         DrawUtil.drawButton(configX, configY, 5, configButtonRect[2], 2923, upgradeChoice == 4);
         StringBuilder configBuilder = TextLayout.colorBuilder(13879753);
         TextLayout.appendText(3169, "di_已配置", null, configBuilder, "：");
         String configText = configBuilder.append(configuredText).toString();
         int configWidth = BasePaint.getStringWidth(configText);
         int configTextX = configX + configButtonRect[2] - configWidth;
         TextLayout.drawStringInBox(configY, configButtonRect[3], 10, configText, configTextX, 0);
      }
   }

   /**
    * Handles one step of input for the current state and advances the state machine. It returns 0
    * when the button at firstButtonRect or upgradeButtonRect is activated, 100 when
    * StrategyPage.handleSkillInput reports 1, and -1 otherwise. Each network action writes a
    * request, sets the matching TacticResult field to -1 and shows a loading dialog that cannot be
    * cancelled or closed. It then moves to a waiting state that later calls poll.
    */
   public static int handleInput() {
      switch (state) {
         case 0: {
            // The back state calls PageMain.invokeReturn, but the rest of this call still runs.
            if (ScreenLayout.backState() == 0) {
               PageMain.invokeReturn();
            }

            int action = -1;
            // Pointer state 0 records which button the pointer is on and marks it pressed. Pointer
            // state 2 then acts on the recorded button.
            switch (DrawUtil.pointerState()) {
               case 0:
                  pressedButton = 0;
                  if (BaseInput.isPointerAction(1, firstButtonRect[0], firstButtonRect[1], firstButtonRect[2], firstButtonRect[3])) {
                     DrawUtil.markPressed(firstButtonRect[0], firstButtonRect[1], firstButtonRect[2], firstButtonRect[3]);
                     pressedButton = 1;
                  } else if (BaseInput.isPointerAction(1, secondButtonRect[0], secondButtonRect[1], secondButtonRect[2], secondButtonRect[3])) {
                     DrawUtil.markPressed(secondButtonRect[0], secondButtonRect[1], secondButtonRect[2], secondButtonRect[3]);
                     pressedButton = 2;
                  }
                  break;
               case 2:
                  if (pressedButton == 1) {
                     action = 0;
                  } else if (pressedButton == 2) {
                     // The second button starts an unlock for a tactic not yet owned (studyState
                     // 0) and opens the book list for one being studied (studyState 1). Any other
                     // studyState does nothing.
                     if (studyState == 0) {
                        action = 2;
                     } else if (studyState == 1) {
                        action = 1;
                     }
                  }
            }

            switch (action) {
               case 0:
                  return 0;
               // Builds the book list from PacketHandler.weightCodes, sorts it, copies config data
               // for each book, then lays out the list and its per-row buttons.
               case 1: {
                  state = 2;
                  short currentId = tacticId;
                  short[] codes = PacketHandler.weightCodes;
                  int count = codes == null ? 0 : codes.length;
                  short[] ids = new short[count];
                  int[] current = new int[count];
                  int[] owned = new int[count];
                  int[] ranks = new int[count];

                  for (int index = 0; index < count; index++) {
                     // A book missing from the item table keeps rank 0, so it sorts after ranked
                     // books within its group.
                     int itemIndex = StrategyConfig.indexOfItem(PacketHandler.weightCodes[index]);
                     if (itemIndex >= 0) {
                        ranks[index] = StrategyConfig.itemRank[itemIndex];
                     }

                     ids[index] = PacketHandler.weightCodes[index];
                     // owned is a 0/1 flag for any positive count, and current marks the entry
                     // whose code equals the tactic id.
                     owned[index] = PacketHandler.weights[index] > 0 ? 1 : 0;
                     current[index] = currentId == PacketHandler.weightCodes[index] ? 1 : 0;
                  }

                  // bubble sort: the current tactic first, then owned items, then by rank descending
                  for (int pass = 0; pass < count - 1; pass++) {
                     // Each swap moves the id, the rank and both flags together so the four arrays
                     // stay aligned. Example: current flags [0, 1] swap at once; with equal
                     // current and owned flags, ranks [2, 5] become [5, 2].
                     for (int index = 0; index < count - 1 - pass; index++) {
                        int next = index + 1;
                        if (current[index] < current[next]) {
                           int ownedTemp = owned[index];
                           owned[index] = owned[next];
                           owned[next] = ownedTemp;
                           int currentTemp = current[index];
                           current[index] = current[next];
                           current[next] = currentTemp;
                           int rankTemp = ranks[index];
                           ranks[index] = ranks[next];
                           ranks[next] = rankTemp;
                           short idTemp = ids[index];
                           ids[index] = ids[next];
                           ids[next] = idTemp;
                        } else if (current[index] == current[next]) {
                           if (owned[index] < owned[next]) {
                              int ownedTemp = owned[index];
                              owned[index] = owned[next];
                              owned[next] = ownedTemp;
                              int currentTemp = current[index];
                              current[index] = current[next];
                              current[next] = currentTemp;
                              int rankTemp = ranks[index];
                              ranks[index] = ranks[next];
                              ranks[next] = rankTemp;
                              short idTemp = ids[index];
                              ids[index] = ids[next];
                              ids[next] = idTemp;
                           } else if (owned[index] == owned[next] && ranks[index] < ranks[next]) {
                              int rankTemp = ranks[index];
                              ranks[index] = ranks[next];
                              ranks[next] = rankTemp;
                              short idTemp = ids[index];
                              ids[index] = ids[next];
                              ids[next] = idTemp;
                           }
                        }
                     }
                  }

                  skillIds = new short[count];
                  maxLevels = new int[count];
                  levelStep = new int[count];
                  levels = new int[count];
                  skillNames = new String[count];
                  skillIcons = new short[count];
                  skillIconCounts = new short[count];

                  for (int index = 0; index < count; index++) {
                     short skillId = ids[index];
                     // maxLevels gets the owned count, which is the upper limit on how many copies
                     // can be chosen; levels starts at 0 for every row.
                     int ownedCount = PacketHandler.lookupWeight(skillId);
                     skillIds[index] = skillId;
                     int itemIndex = StrategyConfig.indexOfItem(skillId);
                     // A book missing from the item table keeps a null name and zero values.
                     if (itemIndex >= 0) {
                        skillNames[index] = StrategyConfig.itemNames[itemIndex];
                        maxLevels[index] = ownedCount;
                        levels[index] = 0;
                        levelStep[index] = StrategyConfig.itemExp[itemIndex];
                        skillIcons[index] = StrategyConfig.itemIcons[itemIndex];
                        skillIconCounts[index] = (short)StrategyConfig.itemStars[itemIndex];
                        // Here only a negative icon id falls back to 12634, whereas loadTactic
                        // also replaces 0.
                        if (skillIcons[index] < 0) {
                           skillIcons[index] = 12634;
                        }
                     }
                  }

                  pendingStudy = 0;
                  int buttonWidth = DrawUtil.buttonWidth(40);
                  int buttonHeight = DrawUtil.buttonHeight(40);
                  // The study list reuses the bottom button layout of initRects: one button at the
                  // right end of the content area and one 10 pixels in from its left.
                  studyLeftButtonRect = new short[]{
                     (short)(ScreenLayout.contentRect[0] + ScreenLayout.contentRect[2] - DrawUtil.buttonWidth(17)),
                     (short)ScreenLayout.buttonY,
                     (short)buttonWidth,
                     (short)buttonHeight,
                     40
                  };
                  studyRightButtonRect = new short[]{(short)(ScreenLayout.contentRect[0] + 10), (short)ScreenLayout.buttonY, (short)buttonWidth, (short)buttonHeight, 40};
                  studyPressed = -1;
                  studyTitleRect = new short[]{
                     (short)(ScreenLayout.contentRect[0] + 3),
                     (short)(ScreenLayout.contentRect[4] + 5),
                     (short)(ScreenLayout.contentRect[2] - 6),
                     40
                  };
                  // The list sits below the 40-pixel title strip. studyBarRect takes 70 pixels
                  // after a 5-pixel gap below it, so the bar ends at contentRect[4] plus
                  // contentRect[5].
                  studyListRect = new short[]{
                     (short)(ScreenLayout.contentRect[0] + 3 + 5),
                     (short)(ScreenLayout.contentRect[4] + 5 + 40),
                     (short)(ScreenLayout.contentRect[2] - 6 - 10),
                     (short)(ScreenLayout.contentRect[5] - 80 - 40)
                  };
                  studyBarRect = new short[]{
                     studyListRect[0], (short)(studyListRect[1] + studyListRect[3] + 5), studyListRect[2], 70
                  };
                  int skillCount = skillIds == null ? 0 : skillIds.length;
                  ButtonBar.create("SKILLSTUDY_COMMMAND", true);
                  ButtonPanel.create("SKILLSTUDY_INFOPANEL");
                  int arrowWidth = BaseRes.getResWidth(10250, 0);
                  int arrowHeight = BaseRes.getResHeight(10250, 0);
                  perPage = 1;
                  // Rounds up. With perPage 1 the result equals skillCount; for example, 7 books
                  // give 7 pages.
                  pageCount = skillCount / perPage + (skillCount % perPage == 0 ? 0 : 1);

                  for (int index = 0; index < skillCount; index++) {
                     // Registers a left and a right arrow item for each row, named with the row
                     // index and sized to image 10250.
                     ButtonPanel.addItem("skillstudy_command_left" + index, arrowWidth, arrowHeight);
                     ButtonPanel.addItem("skillstudy_command_right" + index, arrowWidth, arrowHeight);
                  }

                  rowHeight = 65;
                  // Each page gets 70 pixels (a 65-pixel row plus its 5-pixel gap) plus 10 pixels
                  // of padding; for example, 7 books give 500.
                  int contentHeight = 70 * pageCount + 10;
                  ButtonPanel.setRect("SKILLSTUDY_INFOPANEL", studyListRect);
                  ButtonPanel.setContentSize("SKILLSTUDY_INFOPANEL", studyListRect[2], contentHeight);
                  // The initial placements are made only when the bar reports no buttons.
                  // drawSkillStudyList places every row's buttons again on each draw anyway.
                  if (ButtonBar.size("SKILLSTUDY_COMMMAND") == 0) {
                     short listY = studyListRect[1];
                     int leftX = studyListRect[2] / 2;
                     int rightX = studyListRect[0] + studyListRect[2] - 45;

                     for (int index = 0; index < skillCount; index++) {
                        ButtonBar.place("SKILLSTUDY_COMMMAND", TextLayout.concat("skillstudy_command_left", index), leftX, rowHeight * index + listY);
                        ButtonBar.place("SKILLSTUDY_COMMMAND", "skillstudy_command_right" + index, rightX, rowHeight * index + listY);
                     }
                  }

                  return -1;
               }
               // A tactic that is not owned first asks for confirmation; the request itself is
               // sent from state 1.
               case 2:
                  state = 1;
                  studyStep = 0;
                  DrawUtil.showConfirm(TextRes.get(3170, "di_确定解锁战法", null), 0);
            }
            break;
         }
         case 1: {
            int result;
            // studyStep 0 waits on the confirmation. Answer 0 sends the tactic id as a short under
            // command 25601, answer 1 returns to state 0, and any other answer keeps waiting.
            if (studyStep == 0) {
               int answer = DrawUtil.dialogResult();
               if (answer == 0) {
                  studyStep = 1;
                  short id = tacticId;
                  BaseIO.openDos("REQ_SHUAIFU_ACTIVATE_ZHANFA");
                  BaseIO.writeShort("REQ_SHUAIFU_ACTIVATE_ZHANFA", id);
                  byte[] data = BaseIO.dos2DataArray("REQ_SHUAIFU_ACTIVATE_ZHANFA");
                  BaseIO.closeDos("REQ_SHUAIFU_ACTIVATE_ZHANFA");
                  NetSender.send((short)25601, data);
                  TacticResult.activateResult = -1;
                  DrawUtil.showLoading(TextRes.get(2808, "di_联网数据载入中", null));
                  DrawUtil.loadingCancelable = false;
                  DrawUtil.loadingClosable = false;
                  result = -1;
               } else if (answer != 1) {
                  result = -1;
               } else {
                  result = 0;
               }
            } else if (studyStep != 1) {
               result = -1;
            } else if (DrawUtil.dialogResult() != 0) {
               if (TacticResult.activateResult > 0) {
                  TacticResult.activateResult = -1;
                  if (TacticResult.activateCode == 0) {
                     DrawUtil.showMessage(TextRes.get(3186, "di_战法解锁成功", null), 1);
                     result = 1;
                  } else {
                     result = -1;
                  }
               } else {
                  result = -1;
               }
            } else {
               // A dialog result of 0 returns to state 0 without reloading the tactic.
               result = 0;
            }

            if (result != 0) {
               // After a successful unlock the tactic is reloaded and the state 0 rectangles are
               // rebuilt, because its studyState has changed.
               if (result == 1) {
                  state = 0;
                  loadTactic(tacticId);
                  initRects();
               }

               return -1;
            }

            state = 0;
            break;
         }
         case 2: {
            if (ScreenLayout.backState() == 0) {
               PageMain.invokeReturn();
            }

            // The list scroll is handled on every input call, before the pointer handling.
            ButtonPanel.handleScroll("SKILLSTUDY_INFOPANEL", 3);
            int pointer = DrawUtil.pointerState();
            int action;
            if (pointer == 0) {
               studyPressed = 0;
               commandState = 0;
               selectedSide = -1;
               // Each pointer-0 step first resets commandState and selectedSide, so a later
               // release changes counts only if this same press hit a row button.
               if (BaseInput.isPointerAction(1, studyLeftButtonRect[0], studyLeftButtonRect[1], studyLeftButtonRect[2], studyLeftButtonRect[3])) {
                  DrawUtil.markPressed(studyLeftButtonRect[0], studyLeftButtonRect[1], studyLeftButtonRect[2], studyLeftButtonRect[3]);
                  studyPressed = 1;
               } else if (BaseInput.isPointerAction(1, studyRightButtonRect[0], studyRightButtonRect[1], studyRightButtonRect[2], studyRightButtonRect[3])) {
                  DrawUtil.markPressed(studyRightButtonRect[0], studyRightButtonRect[1], studyRightButtonRect[2], studyRightButtonRect[3]);
                  studyPressed = 2;
               } else {
                  // commandState was just reset to 0, so the hit test always runs in mode 3 here.
                  // A result ending in "2" clears the input state, and one ending in "1" marks a
                  // row button as hit.
                  String hit = ButtonBar.hitTest("SKILLSTUDY_COMMMAND", commandState == 0 ? 3 : 2);
                  if (hit.endsWith("2")) {
                     BaseInput.clearState();
                  } else if (hit.endsWith("1")) {
                     commandState = 1;
                     byte selected = ButtonBar.selectedIndex("SKILLSTUDY_COMMMAND");
                     // two buttons per row: even index is minus, odd index is plus
                     selectedRow = selected / 2;
                     selectedSide = selected % 2;
                  }
               }

               action = -1;
            } else if (pointer == 2) {
               if (studyPressed == 1) {
                  action = 0;
               } else if (studyPressed == 2) {
                  action = 1;
               } else {
                  if (commandState == 1) {
                     int row = selectedRow;
                     if (row >= 0) {
                        // Removing a book lowers pendingStudy by its gain only if the count was
                        // above 0. At 0 the count is clamped and pendingStudy does not change.
                        if (selectedSide == 0) {
                           levels[row]--;
                           if (levels[row] < 0) {
                              levels[row] = 0;
                           } else {
                              int step = levelStep[row];
                              int gain = tacticId == skillIds[row] ? step * 2 : step;
                              pendingStudy = pendingStudy - gain;
                           }
                        } else if (selectedSide == 1 && studyProgress + pendingStudy < studyMax) {
                           levels[row]++;
                           if (levels[row] > maxLevels[row]) {
                              levels[row] = maxLevels[row];
                           } else {
                              int step = levelStep[row];
                              int gain = tacticId == skillIds[row] ? step * 2 : step;
                              pendingStudy = pendingStudy + gain;
                           }
                        }
                     }
                  }

                  action = -1;
               }
            } else {
               action = -1;
            }

            // Only action 0 reaches the code after this block, which returns to state 0. Action 1
            // sends the study request, and action -1 keeps the list open.
            if (action != 0) {
               if (action == 1) {
                  state = 4;
                  int count = skillIds == null ? 0 : skillIds.length;
                  short[] usedBooks = new short[0];

                  // Expands the chosen counts into a list holding one id per book used. Example:
                  // ids [a, b, c] with levels [2, 0, 1] give [a, a, c].
                  for (int index = 0; index < count; index++) {
                     short skillId = skillIds[index];
                     int times = levels[index];

                     for (int time = 0; time < times; time++) {
                        usedBooks = DrawUtil.append(usedBooks, new short[]{skillId});
                     }
                  }

                  // The request holds the tactic id as a short, the book count as an int, then
                  // each book id as a short, and is sent under command 25602.
                  short id = tacticId;
                  BaseIO.openDos("REQ_SHUAIFU_STUDY_ZHANFA");
                  BaseIO.writeShort("REQ_SHUAIFU_STUDY_ZHANFA", id);
                  int usedCount = usedBooks == null ? 0 : usedBooks.length;
                  BaseIO.writeInt("REQ_SHUAIFU_STUDY_ZHANFA", usedCount);

                  for (int index = 0; index < usedCount; index++) {
                     BaseIO.writeShort("REQ_SHUAIFU_STUDY_ZHANFA", usedBooks[index]);
                  }

                  TextLayout.sendDos("REQ_SHUAIFU_STUDY_ZHANFA", "REQ_SHUAIFU_STUDY_ZHANFA", (short)25602);
                  TacticResult.studyResult = -1;
                  DrawUtil.showLoading(TextRes.get(2808, "di_联网数据载入中", null));
                  DrawUtil.loadingCancelable = false;
                  DrawUtil.loadingClosable = false;
               }

               return -1;
            }

            state = 0;
            break;
         }
         case 4:
            // A dialog result of 0 returns to state 0. A successful study reply reloads through
            // openUpgradePanel, which sets state to 0 or 3 depending on the new studyState, so
            // state 4 is left either way.
            if (DrawUtil.dialogResult() == 0) {
               state = 0;
            }

            if (TacticResult.studyResult > 0 && TacticResult.studyCode == 0) {
               DrawUtil.showMessage(TextRes.get(3185, "di_战法学习成功", null), 1);
               openUpgradePanel(tacticId);
            }

            return -1;
         case 3: {
            int result;
            switch (subState) {
               case 0: {
                  if (ScreenLayout.backState() == 0) {
                     PageMain.invokeReturn();
                  }

                  int action = -1;
                  switch (DrawUtil.pointerState()) {
                     case 0:
                        // Scrolling of the effect text is handled only in pointer state 0.
                        ButtonPanel.handleScroll("levelUpInfoPanel", 3);
                        upgradeChoice = 0;
                        if (BaseInput.isPointerAction(1, upgradeButtonRect[0], upgradeButtonRect[1], upgradeButtonRect[2], upgradeButtonRect[3])) {
                           DrawUtil.markPressed(upgradeButtonRect[0], upgradeButtonRect[1], upgradeButtonRect[2], upgradeButtonRect[3]);
                           upgradeChoice = 1;
                        } else if (BaseInput.isPointerAction(1, resetButtonRect[0], resetButtonRect[1], resetButtonRect[2], resetButtonRect[3])) {
                           // At the top level a press on resetButtonRect is ignored and
                           // upgradeChoice stays 0.
                           if (!maxReached) {
                              DrawUtil.markPressed(resetButtonRect[0], resetButtonRect[1], resetButtonRect[2], resetButtonRect[3]);
                              upgradeChoice = 2;
                           }
                        } else if (BaseInput.isPointerAction(
                           1, disassembleButtonRect[0], disassembleButtonRect[1], disassembleButtonRect[2], disassembleButtonRect[3]
                        )) {
                           DrawUtil.markPressed(
                              disassembleButtonRect[0], disassembleButtonRect[1], disassembleButtonRect[2], disassembleButtonRect[3]
                           );
                           upgradeChoice = 3;
                        } else if (configButtonRect != null
                           && BaseInput.isPointerAction(
                              1, configButtonRect[0], configButtonRect[1], configButtonRect[2], configButtonRect[3]
                           )) {
                           DrawUtil.markPressed(configButtonRect[0], configButtonRect[1], configButtonRect[2], configButtonRect[3]);
                           upgradeChoice = 4;
                        }
                        break;
                     case 2:
                        // The release maps the recorded button to an action: 1 to action 0, 2 to
                        // 1, 3 to 2 and 4 to 3. Action 3 has no case below, so it ends with result
                        // -1.
                        switch (upgradeChoice) {
                           case 1:
                              action = 0;
                              break;
                           case 2:
                              action = 1;
                              break;
                           case 3:
                              action = 2;
                              break;
                           case 4:
                              action = 3;
                        }
                  }

                  if (action == 0) {
                     result = 0;
                  } else {
                     switch (action) {
                        case 1:
                           // statusCode 6 blocks sending: a message is shown instead and subState
                           // stays 0. Otherwise the tactic id is sent under command 25603 and
                           // subState 3 waits for the reply.
                           if (statusCode != 6) {
                              short id = tacticId;
                              BaseIO.openDos("REQ_SHUAIFU_UPGRADE_ZHANFA");
                              BaseIO.writeShort("REQ_SHUAIFU_UPGRADE_ZHANFA", id);
                              byte[] data = BaseIO.dos2DataArray("REQ_SHUAIFU_UPGRADE_ZHANFA");
                              BaseIO.closeDos("REQ_SHUAIFU_UPGRADE_ZHANFA");
                              NetSender.send((short)25603, data);
                              TacticResult.upgradeResult = -1;
                              DrawUtil.showLoading(TextRes.get(2808, "di_联网数据载入中", null));
                              DrawUtil.loadingCancelable = false;
                              DrawUtil.loadingClosable = false;
                              subState = 3;
                           } else {
                              DrawUtil.showMessage(TextRes.get(3175, "di_战斗状态无法配置", null), 1);
                           }
                           break;
                        case 2:
                           // The reset confirmation text has its placeholder filled with the first
                           // entry of StrategyConfig.resetCosts; the request itself is sent from
                           // subState 1.
                           if (statusCode != 6) {
                              subState = 1;
                              DrawUtil.showConfirm(
                                 TextRes.get(3164, "re_重置战法提示", new String[][]{{"黄金数", TextLayout.toText(StrategyConfig.resetCosts[0], "")}}), 0
                              );
                           } else {
                              DrawUtil.showMessage(TextRes.get(3175, "di_战斗状态无法配置", null), 1);
                           }
                           break;
                        case 3:
                           // Opens the StrategyPage skill list for the assigned value;
                           // renderCurrentState then draws only that list.
                           subState = 2;
                           StrategyPage.loadSkills(requiredExp);
                     }

                     result = -1;
                  }
                  break;
               }
               case 1: {
                  int answer = DrawUtil.dialogResult();
                  // Confirming sends the tactic id under command 25604 and waits in subState 4.
                  // Declining returns to subState 0, and any other answer keeps the dialog open.
                  if (answer == 0) {
                     subState = 4;
                     short id = tacticId;
                     BaseIO.openDos("REQ_SHUAIFU_DISASSEMBLE_ZHANFA");
                     BaseIO.writeShort("REQ_SHUAIFU_DISASSEMBLE_ZHANFA", id);
                     byte[] data = BaseIO.dos2DataArray("REQ_SHUAIFU_DISASSEMBLE_ZHANFA");
                     BaseIO.closeDos("REQ_SHUAIFU_DISASSEMBLE_ZHANFA");
                     NetSender.send((short)25604, data);
                     TacticResult.disassembleResult = -1;
                     DrawUtil.showLoading(TextRes.get(2808, "di_联网数据载入中", null));
                     DrawUtil.loadingCancelable = false;
                     DrawUtil.loadingClosable = false;
                  } else if (answer == 1) {
                     subState = 0;
                  }

                  result = -1;
                  break;
               }
               case 2: {
                  // The skill list reports 0 to return to the panel and 1 to make this method
                  // return 100 to its caller.
                  int pick = StrategyPage.handleSkillInput(DrawUtil.pointerState());
                  if (pick == 0) {
                     subState = 0;
                     result = -1;
                  } else if (pick == 1) {
                     result = 100;
                  } else {
                     result = -1;
                  }
                  break;
               }
               case 3:
                  // Each waiting subState goes back to 0 when the dialog result is 0. It reloads
                  // the panel through openUpgradePanel once its reply arrives with code 0;
                  // subState 5 checks StrategyPage.sendState and loadStatus instead.
                  if (DrawUtil.dialogResult() == 0) {
                     subState = 0;
                  }

                  if (TacticResult.upgradeResult > 0 && TacticResult.upgradeCode == 0) {
                     openUpgradePanel(tacticId);
                  }

                  result = -1;
                  break;
               case 4:
                  if (DrawUtil.dialogResult() == 0) {
                     subState = 0;
                  }

                  if (TacticResult.disassembleResult > 0 && TacticResult.disassembleCode == 0) {
                     openUpgradePanel(tacticId);
                  }

                  result = -1;
                  break;
               case 5:
                  if (DrawUtil.dialogResult() == 0) {
                     subState = 0;
                  }

                  if (StrategyPage.sendState > 0 && StrategyPage.loadStatus == 0) {
                     openUpgradePanel(tacticId);
                  }

                  result = -1;
                  break;
               default:
                  result = -1;
            }

            // 0 tells the caller to leave this screen, and 100 passes the skill list pick on to
            // it.
            if (result == 0) {
               return 0;
            }

            if (result == 100) {
               return result;
            }

            return -1;
         }
      }

      return -1;
   }

   /**
    * Reloads the tactic and picks its screen. studyState 0 or 1 goes to state 0 with the initRects
    * layout; any other value goes to the level panel in state 3 with newly built rectangles and
    * scroll panel.
    */
   public static void openUpgradePanel(short id) {
      loadTactic(id);
      if (studyState == 0 || studyState == 1) {
         state = 0;
         initRects();
      } else {
         state = 3;
         subState = 0;
         int buttonWidth = DrawUtil.buttonWidth(40);
         int buttonHeight = DrawUtil.buttonHeight(40);
         // Same bottom button layout as initRects: upgradeButtonRect at the right end and
         // resetButtonRect 10 pixels in from the left.
         upgradeButtonRect = new short[]{
            (short)(ScreenLayout.contentRect[0] + ScreenLayout.contentRect[2] - DrawUtil.buttonWidth(17)),
            (short)ScreenLayout.buttonY,
            (short)buttonWidth,
            (short)buttonHeight,
            40
         };
         resetButtonRect = new short[]{(short)(ScreenLayout.contentRect[0] + 10), (short)ScreenLayout.buttonY, (short)buttonWidth, (short)buttonHeight, 40};
         upgradeChoice = -1;
         int panelX = ScreenLayout.contentRect[0] + 3;
         int panelY = ScreenLayout.contentRect[4] + 5;
         int panelWidth = ScreenLayout.contentRect[2] - 6;
         // The level panel leaves 80 pixels at the bottom, and infoPanelRect takes 70 of them
         // after a 5-pixel gap.
         int panelHeight = ScreenLayout.contentRect[5] - 80;
         levelPanelRect = new short[]{(short)(panelX + 5), (short)panelY, (short)(panelWidth - 10), (short)panelHeight};
         int disassembleWidth = BaseRes.getResWidth(12656, 0);
         int disassembleHeight = BaseRes.getResHeight(12656, 0);
         short disassembleY = (short)(panelY + 5);
         disassembleButtonRect = new short[]{(short)(panelX + 10), disassembleY, (short)disassembleWidth, (short)disassembleHeight, 40};
         int configWidth = DrawUtil.buttonWidth(5);
         int configHeight = DrawUtil.buttonHeight(5);
         // The config button is right-aligned within the panel width with a 10-pixel offset, and
         // shares the top row with disassembleButtonRect.
         int configX = TextLayout.rightAlign(panelX, panelWidth, configWidth, -10);
         configButtonRect = null;
         if (requiredExp > 0L) {
            configButtonRect = new short[]{(short)configX, disassembleY, (short)configWidth, (short)configHeight, 8};
         }

         infoPanelRect = new short[]{levelPanelRect[0], (short)(panelY + panelHeight + 5), levelPanelRect[2], 70};
         ButtonPanel.create("levelUpInfoPanel");
         int textWidth = levelPanelRect[2] - 15;
         // The scroll content height is the wrapped height of both effect texts plus two title
         // lines of font height plus 5 each, so the scroll range covers the current and next
         // effects.
         int textHeight = DrawUtil.textHeight(effectText + "\n" + nextEffectText + "\n", textWidth);
         int contentHeight = (BasePaint.getFontHeight() + 5) * 2 + textHeight;
         ButtonPanel.setRect(
            "levelUpInfoPanel",
            new short[]{levelPanelRect[0], (short)(levelPanelRect[1] + 140), (short)(levelPanelRect[2] - 20), 140}
         );
         ButtonPanel.setContentSize("levelUpInfoPanel", levelPanelRect[2], contentHeight);
      }
   }

   /**
    * Draws the state 0 screen using the initRects layout. Up to studyState 1 it shows the tactic
    * icon, stars, name and current effect. studyState 0 adds the unlock item with its owned count,
    * and studyState 1 adds a progress line and bar.
    */
   public static void drawStudyInfo() {
      int lineHeight = ScreenLayout.lineHeight;
      // Icon for the second button, indexed by studyState, so studyState has to stay within 0 to 3
      // here.
      short[] actionIcons = new short[]{2950, 12671, 12671, 2573};
      ScreenLayout.drawBackground((short)12679);
      DrawUtil.drawButton(firstButtonRect[0], firstButtonRect[1], firstButtonRect[4], firstButtonRect[2], 2547, pressedButton == 1);
      DrawUtil.drawButton(
         secondButtonRect[0], secondButtonRect[1], secondButtonRect[4], secondButtonRect[2], actionIcons[studyState], pressedButton == 2
      );
      DrawUtil.drawFrame(7, studyInfoRect[0], studyInfoRect[1], studyInfoRect[2], studyInfoRect[3]);
      int normalColor = 13879753;
      if (studyState <= 1) {
         int iconWidth = BaseRes.getResWidth(iconId, 0);
         int iconHeight = BaseRes.getResHeight(iconId, 0);
         int frameWidth = iconWidth + 6;
         int frameHeight = iconHeight + 6;
         short infoX = levelInfoRect[0];
         int frameX = TextLayout.centered(levelInfoRect[2], iconWidth, 2, infoX);
         int frameY = levelInfoRect[1] + 20;
         DrawUtil.drawFrame(31, frameX, frameY, frameWidth, frameHeight);
         BaseRes.drawPng(iconId, frameX + 3, frameY + 3, 0);
         int starCount = iconCount;
         int starWidth = BaseRes.getResWidth(3718, 0);
         int starHeight = BaseRes.getResHeight(3718, 0);
         int starX = TextLayout.centerRow(starCount, starWidth, frameWidth, 2, frameX);
         int starY = frameY - starHeight;

         for (int star = 0; star < starCount; star++) {
            BaseRes.drawPng(3718, starX, starY, 0);
            starX += starWidth;
         }

         int nameX = TextLayout.centerText(tacticName, frameWidth, 2, frameX);
         BasePaint.setColor(13879753);
         BasePaint.drawString(tacticName, nameX, frameY + frameHeight, 0);
         BasePaint.setColor(16773120);
         String effectTitle = TextRes.get(3158, "di_战法效果", null);
         int textX = levelInfoRect[0] + 15;
         int textY = levelInfoRect[1] + 110;
         int titleWidth = BasePaint.getStringWidth(effectTitle);
         BasePaint.drawString(effectTitle, textX, textY, 0);
         BasePaint.setColor(13879753);
         StringBuilder costBuilder = TextLayout.builder("（");
         TextLayout.appendText(3159, "di_每次释放谋略值", null, costBuilder, ":");
         BasePaint.drawString(TextLayout.appendAndBuild(costBuilder, effectValue, "）"), titleWidth + textX + 10, textY, 0);
         int effectX = textX + 15;
         int effectY = textY + lineHeight + 5;
         int effectWidth = levelInfoRect[2] - 30;
         BasePaint.setColor(13879753);
         BasePaint.drawStringRect(effectText, effectX, effectY, effectX, effectY, effectWidth, (lineHeight + 2) * 5);
      }

      if (studyState == 0) {
         int iconWidth = BaseRes.getResWidth(iconId, 0);
         int iconHeight = BaseRes.getResHeight(iconId, 0);
         BasePaint.setColor(16773120);
         String needTitle = TextRes.get(3160, "di_解锁需求", null);
         int needX = studyInfoRect[0] + 15;
         short infoY = studyInfoRect[1];
         int needY = TextLayout.centered(studyInfoRect[3], lineHeight, 2, infoY);
         int needWidth = BasePaint.getStringWidth(needTitle);
         BasePaint.drawString(needTitle, needX, needY, 0);
         BasePaint.setColor(13879753);
         int costX = needWidth + needX + 20;
         short costPanelY = studyInfoRect[1];
         int costY = TextLayout.centered(studyInfoRect[3], iconHeight, 2, costPanelY);
         BaseRes.drawPng(costIconId, costX, costY, 0);
         int costNameX = costX + iconWidth + 10;
         int costNameY = TextLayout.centered(iconHeight, lineHeight, 2, costY);
         int costNameWidth = BasePaint.getStringWidth(costName);
         BasePaint.drawString(costName, costNameX, costNameY, 0);
         // The owned count of the unlock item is shown against 1, in a different color when none
         // is owned.
         int ownedCount = PacketHandler.lookupWeight(costItemId);
         BasePaint.setColor(ownedCount < 1 ? 16711680 : normalColor);
         BasePaint.drawString(TextLayout.joinNumbers(ownedCount, "/", 1), costNameX + costNameWidth + 10, costNameY, 0);
      } else if (studyState == 1) {
         String progressText = TextLayout.colorBuilder(16773120).append(TextRes.get(3161, "di_战法学习进度", null))
            .append(studyProgress).append("/").append(studyMax).toString();
         short infoX = studyInfoRect[0];
         BasePaint.drawString(progressText, TextLayout.centerText(progressText, studyInfoRect[2], 2, infoX), studyInfoRect[1] + 15, 0);
         short barPanelX = studyInfoRect[0];
         int barX = TextLayout.centered(studyInfoRect[2], 235, 2, barPanelX);
         short barPanelY = studyInfoRect[1];
         int barY = TextLayout.halfOffset(studyInfoRect[3], 2, barPanelY, 5);
         // The percent is progress * 100 / studyMax; for example, 45 of 150 gives 30. A studyMax
         // of 0 draws 90 instead.
         DrawUtil.drawProgressBar(barX, barY, 235, studyMax == 0 ? 90 : studyProgress * 100 / studyMax);
      }
   }

   /**
    * Draws the book list of state 2. Each scrolling row has minus and plus arrows, a used/owned
    * count box, and the book icon and name. Below the rows, the bar shows the tactic and its
    * progress including pendingStudy.
    */
   public static void drawSkillStudyList() {
      int fontHeight = BasePaint.getFontHeight();
      ScreenLayout.drawBackground((short)12679);
      DrawUtil.drawButton(
         studyLeftButtonRect[0], studyLeftButtonRect[1], studyLeftButtonRect[4], studyLeftButtonRect[2], 2547, studyPressed == 1
      );
      DrawUtil.drawButton(
         studyRightButtonRect[0], studyRightButtonRect[1], studyRightButtonRect[4], studyRightButtonRect[2], 12671, studyPressed == 2
      );
      DrawUtil.drawFrame(7, studyBarRect[0], studyBarRect[1], studyBarRect[2], studyBarRect[3]);
      String hint = TextRes.get(3162, "di_选择兵书提升战法学习进度", null);
      int hintWidth = BasePaint.getStringWidth(hint);
      short titleX = studyTitleRect[0];
      int hintX = TextLayout.centered(studyTitleRect[2], hintWidth, 2, titleX);
      short titleY = studyTitleRect[1];
      int hintY = (studyTitleRect[3] - fontHeight) / 2 + titleY;
      BasePaint.setColor(13879753);
      BasePaint.drawString(hint, hintX, hintY, 0);
      int[] clip = BasePaint.getClip();
      // The scroll bar and command bar are drawn inside a clip one pixel inside the list. The rows
      // then use the full list rect, and the saved clip is restored after the loop.
      BasePaint.setClip(studyListRect[0] + 1, studyListRect[1] + 1, studyListRect[2] - 2, studyListRect[3] - 2);
      short scrollOffset = ButtonPanel.getState("SKILLSTUDY_INFOPANEL")[5];
      ButtonPanel.drawScrollBar("SKILLSTUDY_INFOPANEL", studyListRect[0] + studyListRect[2] - 20, studyListRect[1], studyListRect[3]);
      ButtonBar.draw("SKILLSTUDY_COMMMAND");
      BasePaint.setClip(studyListRect[0], studyListRect[1], studyListRect[2], studyListRect[3]);
      int count = skillIds == null ? 0 : skillIds.length;
      int page = 0;
      int iconWidth;
      int iconHeight;
      int iconX;
      int iconY;
      String skillName;

      // the skill name is drawn by the loop's update step, which also advances the row
      for (int row = 0; row < count; row = TextLayout.drawNameAndNext(iconHeight, fontHeight, 2, iconY, skillName, iconX + iconWidth + 20, 0, row, 1)) {
         // Row y moves down by rowHeight plus 5 per row and up by the scroll offset. For example,
         // row 2 with rowHeight 65 starts 140 pixels below listTop before scrolling.
         int rowX = studyListRect[0] + 5;
         int listTop = studyListRect[1] + 5;
         int rowY = (rowHeight + 5) * row + listTop - scrollOffset;
         DrawUtil.drawFrame(5, rowX, rowY, studyListRect[2] - 30, rowHeight);
         if (row > 0) {
            // With perPage 1, page simply follows row.
            if (row % perPage == 0) {
               page = row / perPage;
            }
         }

         short listX = studyListRect[0];
         int leftX = TextLayout.halfOffset(studyListRect[2], 2, listX, -35);
         int rightX = studyListRect[0] + studyListRect[2] - 75;
         String leftName = "skillstudy_command_left" + row;
         ButtonBar.activateButton("SKILLSTUDY_COMMMAND", leftName);
         int buttonTop = studyListRect[1] + 10;
         int rowTop = TextLayout.gridOffset(rowHeight, 5, page, buttonTop);
         // The 40-pixel button is centered in the row: (65 - 40) / 2 = 12 pixels below the row
         // top, minus the scroll offset.
         int buttonY = (rowHeight - 40) / 2 + rowTop - scrollOffset;
         ButtonBar.refreshButton("SKILLSTUDY_COMMMAND", leftName);
         // The buttons are placed again on every draw so their hit areas follow the scrolled row
         // positions.
         ButtonBar.place("SKILLSTUDY_COMMMAND", leftName, leftX, buttonY);
         String rightName = "skillstudy_command_right" + row;
         ButtonBar.refreshButton("SKILLSTUDY_COMMMAND", rightName);
         ButtonBar.place("SKILLSTUDY_COMMMAND", rightName, rightX, buttonY);
         int rightIcon;
         int leftIcon;
         // While the pointer x is positive, the selected row shows image 10251 on the side picked
         // last; all other arrows use 10250.
         if (BaseInput.getPointX() > 0 && selectedRow == row) {
            if (selectedSide == 0) {
               rightIcon = 10250;
               leftIcon = 10251;
            } else {
               if (selectedSide == 1) {
                  rightIcon = 10251;
               } else {
                  rightIcon = 10250;
               }

               leftIcon = 10250;
            }
         } else {
            rightIcon = 10250;
            leftIcon = 10250;
         }

         BaseRes.drawPng(leftIcon, leftX, buttonY, 2);
         BaseRes.drawPng(rightIcon, rightX, buttonY, 0);
         leftX += 53;
         DrawUtil.drawFrame(5, leftX, buttonY, 100, 30);
         int used = levels[row];
         int owned = maxLevels[row];
         // Centers the used/owned text in the 100-pixel box. It is drawn in three pieces so the
         // used count can take its own color when above 0.
         int countX = (100 - BasePaint.getStringWidth(used + "/" + owned)) / 2 + leftX;
         int countY = TextLayout.centered(30, fontHeight, 2, buttonY);
         int usedWidth = BasePaint.getStringWidth("" + used);
         int slashWidth = BasePaint.getStringWidth("/");
         if (used > 0) {
            BasePaint.setColor(65280);
         } else {
            BasePaint.setColor(13879753);
         }

         BasePaint.drawString("" + used, countX, countY, 0);
         BasePaint.setColor(13879753);
         int slashX = countX + usedWidth;
         BasePaint.drawString("/", slashX, countY, 0);
         BasePaint.drawString(TextLayout.toText(owned, ""), slashX + slashWidth, countY, 0);
         rowX += 10;
         DrawUtil.drawFrame(31, rowX, (rowHeight - 56) / 2 + rowY, 56, 56);
         short icon = skillIcons[row];
         iconWidth = BaseRes.getResWidth(icon, 0);
         iconHeight = BaseRes.getResHeight(icon, 0);
         iconX = TextLayout.centered(56, iconWidth, 2, rowX);
         // drawPngCenteredY draws the icon vertically centered in the row and returns its y, which
         // the loop update step uses to place the name.
         iconY = TextLayout.drawPngCenteredY(rowHeight, iconHeight, 2, rowY, icon, iconX, 0);
         short stars = skillIconCounts[row];
         int starOffset = (iconWidth - BaseRes.getResWidth(3718, 0) * stars) / 2;

         // no star icons are drawn for the rows
         for (int star = 0; star < stars; star++) {
         }

         // The name is read here for the loop update step, which draws it 20 pixels right of the
         // icon.
         skillName = skillNames[row];
         BasePaint.getStringWidth(skillName);
      }

      BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
      int tacticIconWidth = BaseRes.getResWidth(iconId, 0);
      int tacticIconHeight = BaseRes.getResHeight(iconId, 0);
      int boxX = studyBarRect[0] + 30;
      short barY = studyBarRect[1];
      // The tactic box is 64 pixels square, vertically centered in studyBarRect and 30 pixels in
      // from its left.
      int boxY = TextLayout.centered(studyBarRect[3], 64, 2, barY);
      int tacticIconX = TextLayout.centered(64, tacticIconWidth, 2, boxX);
      int tacticIconY = (64 - tacticIconHeight) / 2 + boxY;
      DrawUtil.drawFrame(12, boxX, boxY, 64, 64);
      BaseRes.drawPng(iconId, tacticIconX, tacticIconY, 0);
      int starCount = iconCount;
      int starOffset = (64 - BaseRes.getResWidth(3718, 0) * starCount) / 2;

      // no star icons are drawn for the tactic either
      for (int star = 0; star < starCount; star++) {
      }

      int textX = boxX + 64 + 10;
      int textY = studyBarRect[3] / 2 + boxY - fontHeight;
      BasePaint.setColor(13879753);
      BasePaint.drawString(tacticName, textX, textY, 0);
      int progressY = TextLayout.halfOffset(studyBarRect[3], 2, boxY, 5);
      int percent;
      // The bar shows progress plus pending, capped at 100. Example: progress 80 plus pending 30
      // over 100 gives 110, drawn as 100. A studyMax of 0 or less draws 0.
      if (studyMax > 0) {
         percent = (studyProgress + pendingStudy) * 100 / studyMax;
         if (percent > 100) {
            percent = 100;
         }
      } else {
         percent = 0;
      }

      DrawUtil.drawProgressBar(textX, progressY, 235, percent);
      BasePaint.setColor(16776960);
      // The label shows only the current progress. A positive pendingStudy is appended as "+ n",
      // then "/max" follows, each piece starting where the previous width ends.
      String progressText = TextRes.get(3163, "di_学习进度", null) + studyProgress;
      textX += 117;
      int progressWidth = BasePaint.getStringWidth(progressText);
      BasePaint.drawString(progressText, textX, textY, 0);
      if (pendingStudy > 0) {
         BasePaint.drawString(TextLayout.colorPrefixBuilder(65280, "+ ").append(pendingStudy).toString(), textX + progressWidth, textY, 0);
         progressWidth += BasePaint.getStringWidth("+ " + pendingStudy);
      }

      BasePaint.drawString(TextLayout.colorPrefixBuilder(16776960, "/").append(studyMax).toString(), textX + progressWidth, textY, 0);
   }

   /**
    * Builds the state 0 layout: two bottom buttons, levelInfoRect for the tactic details with 80
    * pixels left at the bottom, and studyInfoRect, a 70-pixel strip 5 pixels below it.
    * pressedButton is reset so no button is drawn pressed.
    */
   public static void initRects() {
      int buttonWidth = DrawUtil.buttonWidth(40);
      int buttonHeight = DrawUtil.buttonHeight(40);
      firstButtonRect = new short[]{
         (short)(ScreenLayout.contentRect[0] + ScreenLayout.contentRect[2] - DrawUtil.buttonWidth(17)),
         (short)ScreenLayout.buttonY,
         (short)buttonWidth,
         (short)buttonHeight,
         40
      };
      secondButtonRect = new short[]{(short)(ScreenLayout.contentRect[0] + 10), (short)ScreenLayout.buttonY, (short)buttonWidth, (short)buttonHeight, 40};
      pressedButton = -1;
      levelInfoRect = new short[]{
         (short)(ScreenLayout.contentRect[0] + 3 + 5),
         (short)(ScreenLayout.contentRect[4] + 5),
         (short)(ScreenLayout.contentRect[2] - 6 - 10),
         (short)(ScreenLayout.contentRect[5] - 80)
      };
      studyInfoRect = new short[]{
         levelInfoRect[0], (short)(levelInfoRect[1] + levelInfoRect[3] + 5), levelInfoRect[2], 70
      };
   }
}
