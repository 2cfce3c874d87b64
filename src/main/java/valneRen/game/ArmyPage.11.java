package valneRen.game;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

import valneRen.PageMain;
import valneRen.data.CityData;
import valneRen.data.FiefData;
import valneRen.data.PlayerData3;
import valneRen.data.SoldierData;
import valneRen.data.TextRes;
import valneRen.game.scroll.ButtonPanel;
import valneRen.game.scroll.ListStore;
import common.ui.text.layout.TextLayout;

public class ArmyPage {
   public static int listTop;
   public static int[] itemBounds;
   public static int garrisonCount;
   public static int[] confirmRect2;
   public static byte actionType;
   public static int illuMode;
   public static int[] firstTabRect;
   public static String illuDescription;
   public static int[] cancelRect;
   public static short selectedTroopId;
   public static int[] altRect;
   public static short garrisonDelay;
   public static byte pageIndex;
   public static int listItemHeight;
   public static int currentTroops;
   public static int maxTroops;
   public static int soldierCount;
   public static byte tabIndex;
   public static short[] itemIds;
   public static long[] cachedBlocks;
   public static int[] actionTimers;
   public static String headTitle;
   public static String[] entryNames;
   public static byte[] entryFlags;
   public static short[] entryShorts;
   public static byte[] entryBytes;
   public static int[] entryInts;
   public static String[] entryLabels;
   public static byte[] entryTags;
   public static int selectBoxX;
   public static String[] labels;
   public static short currentSoldiers;
   public static short maxSoldiers;
   public static short[] panelBounds;
   public static int currentIndex;
   public static final int fontHeight = BasePaint.getFontHeight();
   /**
    * Scales with screen size, for example 5 px at width 240 and 10 px at width 480. It is computed
    * once when the class loads.
    */
   public static int marginX = ArmyPage.screenWidth * 5 / 240;
   public static int marginY = ArmyPage.screenHeight * 5 / 320;
   public static int offsetX = 0;
   public static int contentHeight = 0;
   public static int clipHeight = 0;
   public static int panelHeight = 0;
   public static long cacheKey = -1L;
   public static byte idleCode = -1;
   public static byte cancelCode = -3;
   public static byte backCode = -6;
   public static int noSelection = -1;
   public static byte actionFlag = 0;
   public static long requestedId = -1L;

   public static void draw() {
      short[] bounds = panelBounds;
      int x = bounds[0] + 5;
      int y = bounds[1] + 5;
      boolean focused;
      // In view mode 0 focus comes from currentIndex, otherwise from FiefView.focusArea. Buttons
      // and list rows are highlighted only while focused.
      if(GameState.viewMode == 0 ? currentIndex == 1 : FiefView.focusArea == 1) {
         focused = true;
      } else {
         focused = false;
      }

      int rowHeight = DrawUtil.getRowHeight(48);
      int iconHeight = BaseRes.getResHeight(2481, 0);
      BaseRes.drawPng(2481, x, y, 0);
      int infoY = y + iconHeight + 5;
      DrawUtil.drawFrame(5, x, infoY, offsetX, contentHeight);
      if(GameState.viewMode == 1 && PlayerData3.getOfficialRank() == 5) {
         String hint = TextRes.get(829, "di_提示游民查看", null);
         TextLayout.drawCentered(contentHeight, 2, infoY, 6280918, hint, x + 5, 0);
      } else {
         String text;
         int height;
         int textX;
         if(PlayerData3.getOfficialRank() == 5 && GameState.viewMode != 1 && !FiefData.isOwnFief(cacheKey)) {
            text = TextRes.get(829, "di_提示游民查看", null);
            height = contentHeight;
            textX = x + 5;
         } else {
            StringBuilder builder = new StringBuilder();
            TextLayout.appendText(2195, "di_驻防部队", null, builder, "：");
            String troops = builder.append(currentTroops).append("/").append(maxTroops).toString();
            // Vertically centres one text line in the panel. For example, panelHeight 30 and font
            // height 16 give 7 px below infoY.
            int troopsY = (panelHeight - BasePaint.getFontHeight()) / 2 + infoY;
            BasePaint.setColor(6280918);
            BasePaint.drawString(troops, x + 5, troopsY, 0);
            if(PageMain.getStatus() == 12) {
               String mercenaries = TextRes.get(2767, "佣兵数量", null) + currentSoldiers + "/" + maxSoldiers;
               short[] panel = panelBounds;
               short panelX = panel[0];
               int mercenaryX = panel[2] / 2 + panelX - 20;
               TextLayout.drawCentered(panelHeight, 2, infoY, 6280918, mercenaries, mercenaryX, 0);
            }

            text = TextRes.get(830, "di_士兵人数", null) + soldierCount;
            short[] panel = panelBounds;
            // Right-aligns the text 20 px inside the panel's right edge.
            textX = panel[0] + panel[2] - 20 - BasePaint.getStringWidth(text);
            height = panelHeight;
         }

         TextLayout.drawCentered(height, 2, infoY, 6280918, text, textX, 0);
      }

      int[] firstRect = firstTabRect;
      // Each button lights up for its own action type: 0 for this one, 1 for the next, 3 for the
      // status-12 button. Type 2 belongs to the garrison list.
      DrawUtil.drawButton(firstRect[0], firstRect[1], 40, firstRect[2], 2544, actionType == 0 && focused);
      int[] secondRect = altRect;
      DrawUtil.drawButton(secondRect[0], secondRect[1], 48, secondRect[2], 2581, actionType == 1 && focused);
      if(PageMain.getStatus() == 12) {
         int[] thirdRect = cancelRect;
         DrawUtil.drawButton(thirdRect[0], thirdRect[1], 41, thirdRect[2], 10624, actionType == 3 && focused);
      }

      int titleY = infoY + panelHeight + 5;
      // Centres the title icon within the row height.
      BaseRes.drawPng(2482, x, (rowHeight - iconHeight) / 2 + titleY, 0);
      int listY = titleY + rowHeight + 5;
      // city levels are grouped in pairs before being compared with the rank table below
      int cityLevel = CityData.getLevel(FiefView.cityId);
      // Raw city levels collapse in pairs: 2–3 become 2, 4–5 become 3, 6–7 become 4 and 8 becomes
      // 5; any other level is kept as is. For example, level 7 is compared as 4.
      if(cityLevel != 2 && cityLevel != 3) {
         if(cityLevel != 4 && cityLevel != 5) {
            if(cityLevel != 6 && cityLevel != 7) {
               if(cityLevel == 8) {
                  cityLevel = 5;
               }
            } else {
               cityLevel = 4;
            }
         } else {
            cityLevel = 3;
         }
      } else {
         cityLevel = 2;
      }

      PlayerData3.getOfficialRank();
      int[] rankLevels = {5, 4, 3, 2, 1, 0};
      String message;
      if(GameState.viewMode == 1 && PlayerData3.getOfficialRank() == 5
            || PlayerData3.getOfficialRank() == 5 && GameState.viewMode != 1 && !FiefData.isOwnFief(cacheKey)) {
         DrawUtil.drawFrame(5, x, listY, offsetX, clipHeight);
         message = TextRes.get(829, "di_提示游民查看", null);
      } else {
         // Reaching here with rank 5 means the view is not mode 1 and the fief is the player's
         // own. The rank-table test runs before the view-mode test, so the rank index is always
         // evaluated unless the player owns the city.
         if(PlayerData3.playerName.equals(CityData.getOwnerName(FiefView.cityId)) || rankLevels[PlayerData3.getOfficialRank()] >= cityLevel
               || GameState.viewMode != 1 || PlayerData3.getOfficialRank() == 5) {
            short[] listBounds = ListStore.getBounds("garrison");
            short listX = listBounds[0];
            short listWidth = listBounds[2];
            short listHeight = listBounds[3];
            int textY = listY + 5;
            // the list widens when no scroll bar is drawn
            int width = listWidth + (ListStore.drawScrollBar("garrison", listX + listWidth, textY, listHeight - 10) ? 0 : 20);
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, width, listHeight);
            short itemHeight = garrisonDelay;
            // A null array means the data has not arrived yet, so a loading line is shown. A
            // non-null empty array shows the no-garrison text instead.
            long[] ids = ArmyPage.cachedBlocks;
            if(ids == null) {
               DrawUtil.drawFrame(5, listX, listY, width, listHeight);
               String loading = TextRes.get(53, "di_联网数据请求", null);
               BasePaint.setColor(8321219);
               BasePaint.drawString(loading, listX + 5, textY, 0);
            } else {
               int length = ids.length;
               DrawUtil.drawFrame(5, listX, listY, width, listHeight);
               if(length != 0) {
                  // Stops at the smaller of actionTimers.length and the list's item count. Every
                  // per-row array indexed below (entryShorts, entryNames, entryFlags, entryBytes,
                  // entryInts, entryLabels, entryTags, labels, cachedBlocks) must be at least that
                  // long.
                  for(int index = 0; index < (actionTimers.length >= ListStore.getItemCount("garrison")
                        ? ListStore.getItemCount("garrison") : actionTimers.length); index++) {
                     int itemY = ListStore.getItemY("garrison", index);
                     short scroll = listBounds[4];
                     // only rows inside the visible area are drawn
                     if(itemY - listBounds[4] < clipHeight + 3 && itemY - listBounds[4] + itemHeight > 0) {
                        int baseY = itemY + listY;
                        int rowY = baseY - scroll;
                        DrawUtil.drawFrame(5, listX, rowY, width, itemHeight);
                        boolean selected;
                        // A row is highlighted only when it is the current garrison row, the list
                        // (action 2) holds the action focus, and the panel itself is focused.
                        if(index == garrisonCount && actionType == 2 && focused) {
                           selected = true;
                        } else {
                           selected = false;
                        }

                        short head = DrawUtil.getHeadIcon(actionTimers[index], 0);
                        int headWidth = BaseRes.getResWidth(head, 0);
                        int headHeight = BaseRes.getResHeight(head, 0);
                        int headX = listX + 5;
                        int headY = baseY + 5 - scroll;
                        BaseRes.drawPng(head, headX, headY, 0);
                        short halo = entryShorts[index];
                        if(halo > 0) {
                           int sprite = ScreenLayout.getHaloSprite(halo);
                           if(sprite > 0) {
                              int spriteX = headWidth / 2 + headX;
                              int spriteY = headHeight / 2 + headY;
                              // The sprite name includes the row's id from cachedBlocks. Each row
                              // therefore keeps its own halo sprite instead of all rows sharing
                              // one.
                              String spriteName = TextLayout.builderOf("fiefGarrison_guanhuan").append(ArmyPage.cachedBlocks[index]).toString();
                              BaseRes.newSprite(spriteName, sprite, 0, 0);
                              if(1 == BaseRes.isPlaying(spriteName)) {
                                 BaseRes.playSprite(spriteName, 0, -1);
                              }

                              TextLayout.drawSprite(spriteName, spriteX, spriteName, spriteY, spriteName, spriteName, 0);
                           }
                        }

                        String name = entryNames[index];
                        int nameX = marginX + headX + headWidth;
                        int halfHeight = itemHeight / 2;
                        // The name, level and owner are centred using half the row height, and the
                        // troop line below uses three halves. This puts them on two lines within
                        // one row.
                        int nameY = TextLayout.centerY(halfHeight, 2, rowY);
                        StringBuilder builder = TextLayout.drawAndAppend(selected ? 8321219 : ScreenLayout.textColors[2], name, nameX, nameY, 0,
                              "(");
                        String[][] params = new String[1][];
                        String[] param = new String[2];
                        param[0] = "等级";
                        param[1] = TextLayout.appendByte(new StringBuilder(), entryFlags[index], "");
                        params[0] = param;
                        String level = TextLayout.appendClose(builder,
                              TextRes.get(32, "res_将领等级", params), ")");
                        int levelStart = TextLayout.textStartX(marginX, 2, headX, headWidth);
                        // The level text starts right after the drawn pixel width of the name.
                        int levelX = BasePaint.getStringWidth(entryNames[index]) + levelStart;
                        int levelY = TextLayout.centerY(halfHeight, 2, rowY);
                        int highlight = 16383799;
                        String troops = TextLayout.drawAndStart(selected ? 16383799 : ScreenLayout.textColors[2], level, levelX, levelY, 0)
                              .append(TextRes.get(31, "di_带兵", null))
                              .append(SoldierData.getTypeName(entryBytes[index])).append(entryInts[index]).toString();
                        int troopsX = headX + marginX + headWidth;
                        int troopsY = TextLayout.centerY(itemHeight * 3 / 2, 2, rowY);
                        BasePaint.setColor(selected ? 6280918 : ScreenLayout.textColors[2]);
                        BasePaint.drawString(troops, troopsX, troopsY, 0);
                        StringBuilder ownerBuilder;
                        String owner;
                        // Outside status 12 every row shows the monarch label. In status 12, rows
                        // tagged 1 instead show labels[index] followed by the mercenary-troop
                        // suffix.
                        if(PageMain.getStatus() != 12) {
                           ownerBuilder = new StringBuilder();
                           TextLayout.appendText(1969, "di_标题君主", null, ownerBuilder, "：");
                           owner = entryLabels[index];
                        } else if(entryTags[index] == 1) {
                           ownerBuilder = new StringBuilder();
                           ownerBuilder.append(ArmyPage.labels[index]);
                           owner = TextRes.get(2769, "di_的佣兵部队", null);
                        } else {
                           ownerBuilder = new StringBuilder();
                           TextLayout.appendText(1969, "di_标题君主", null, ownerBuilder, "：");
                           owner = entryLabels[index];
                        }

                        String ownerText = ownerBuilder.append(owner).toString();
                        int ownerX = ArmyPage.panelBounds[2] / 2 + listX;
                        int ownerY = TextLayout.centerY(halfHeight, 2, rowY);
                        if(!selected) {
                           highlight = ScreenLayout.textColors[2];
                        }

                        BasePaint.setColor(highlight);
                        BasePaint.drawString(ownerText, ownerX, ownerY, 0);
                        if(selected) {
                           // The selection frame is drawn after the row contents and 3 px outside
                           // the row on every side, so it stays visible over them.
                           DrawUtil.drawFrame(3, listX - 3, baseY - 3 - scroll, width + 6, itemHeight + 6);
                        }
                     }
                  }
               } else {
                  String empty = TextRes.get(831, "di_无驻防将", null);
                  BasePaint.setColor(8321219);
                  BasePaint.drawString(empty, listX + 5, textY, 0);
               }
            }

            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            return;
         }

         DrawUtil.drawFrame(5, x, listY, offsetX, clipHeight);
         message = TextRes.get(828, "di_提示官职太低", null);
      }

      TextLayout.drawRow(listY, 3, 6280918, message, x + 5, 0);
   }

   public static void drawIllustration() {
      short troopId = selectedTroopId;
      // -1 means no troop is selected, so the header is drawn without a troop.
      if(troopId != -1) {
         ScreenLayout.drawHeader(troopId);
      } else {
         ScreenLayout.drawHeaderText(null);
      }

      short[] frame = ScreenLayout.frameBounds;
      DrawUtil.drawFrame(5, frame[0] + 5, frame[4] + 5, frame[2] - 10, frame[5] - 10);
      int[] rect = confirmRect2;
      // This button is always drawn highlighted.
      DrawUtil.drawButton(rect[0], rect[1], 40, rect[2], CityTask.iconIds[13][0], true);
      short[] barFrame = ScreenLayout.frameBounds;
      ButtonPanel.drawScrollBar("illu", barFrame[0] + barFrame[2] - 10, barFrame[4] + 10, barFrame[5] - 20);
      int[] clip = BasePaint.getClip();
      int mode = illuMode;
      if(mode == 0) {
         short[] area = ScreenLayout.frameBounds;
         BasePaint.setClip(area[0] + 10, area[4] + 10, area[2] - 10, area[5] - 10);
         int[] textClip = BasePaint.getClip();
         // Subtracting the panel's scroll offset moves the whole stack up as the user scrolls.
         int drawY = ScreenLayout.frameBounds[4] + 10 - ButtonPanel.getBounds("illu")[5];
         int drawX = ScreenLayout.frameBounds[0] + 10;
         BaseRes.drawPng(2490, drawX, drawY, 0);
         int forceY = BaseRes.getResHeight(2490, 0) + drawY;
         // Each text block starts at the y value returned by the previous drawStringRect call. The
         // icon and text blocks therefore stack without fixed heights.
         int afterForce = BasePaint.drawStringRect(TextRes.get(853, "di_1点武力", null), drawX,
               forceY, textClip[0], textClip[1], textClip[2], textClip[3]);
         BaseRes.drawPng(2491, drawX, afterForce, 0);
         int intellectY = BaseRes.getResHeight(2491, 0) + afterForce;
         int afterIntellect = BasePaint.drawStringRect(TextRes.get(854, "di_1点智力", null),
               drawX, intellectY, textClip[0], textClip[1], textClip[2], textClip[3]);
         BaseRes.drawPng(2489, drawX, afterIntellect, 0);
         int commandY = BaseRes.getResHeight(2489, 0) + afterIntellect;
         int afterCommand = BasePaint.drawStringRect(TextRes.get(855, "di_1点统帅", null),
               drawX, commandY, textClip[0], textClip[1], textClip[2], textClip[3]);
         BaseRes.drawPng(2493, drawX, afterCommand, 0);
         int growthY = BaseRes.getResHeight(2493, 0) + afterCommand;
         BasePaint.drawStringRect(TextRes.get(856, "di_说明成长值", null), drawX, growthY,
               textClip[0], textClip[1], textClip[2], textClip[3]);
         BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
      } else if(mode == 1 || mode == 2) {
         BasePaint.setColor(ScreenLayout.textColors[2]);
         short scroll = ButtonPanel.getBounds("illu")[5];
         String description = illuDescription;
         short[] area = ScreenLayout.frameBounds;
         BasePaint.drawStringRect(description, area[0] + 10, area[4] + 10 - scroll, area[0] + 10, area[4] + 10, area[2] - 20,
               area[5] - 20);
      }
   }
}
