package valneRen.gameHD;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import valneRen.data.CountryData;
import valneRen.data.PlayerData3;
import valneRen.data.TextRes;
import valneRen.data.TileMapper;
import valneRen.game.ButtonPanel;
import valneRen.game.DrawUtil;
import valneRen.game.GameConfig;
import valneRen.game.GamePages;
import valneRen.game.ScreenLayout;
import valneRen.game.siege.SiegeUi;
import valneRen.game.strategy.StrategyPage;
import view.layout.util.ViewUtil;

/**
 * Static state and layout for the role pages: a tab strip across the top and one content page
 * chosen by pageType. All layout methods read panelBounds, which layoutMainPanel sets first.
 */
public class AchievePage {
   public static int callButtonHeight;
   public static int tabIndex;
   public static String[] achieveGroupNames;
   public static int mode;
   public static long[] roleIds;
   public static byte achieveMode;
   public static short[] roleStatusCodes;
   public static byte[] byteCache;
   public static String[] entryNames;
   public static long[] longCache;
   public static byte callMode;
   public static byte pageCount;
   public static int itemCount;
   public static long[][] achieveDataGrid;
   public static String[][] achieveNames;
   public static int listOffset;
   public static byte state;
   public static short[] panelBounds;
   public static int pageType;
   public static int lineHeight;
   public static int sideMargin;
   public static int panelHeight = 400;
   public static int panelWidth = 480;
   public static boolean layoutDone;
   public static long[][] achieveLongGrid;
   public static int cellIndex;
   public static int listIndex;
   public static String[][] nameTable;
   public static byte infoMode;
   public static String[][] altEntryIcons;
   public static int gap;
   public static String[][] labelTable;
   public static int loadedCount;
   public static int bottomBound;
   public static short[] buttonBounds;
   public static short[] cellSizes;
   public static boolean achieveChanged;
   public static int row;
   public static int flagBits;
   public static long[] itemIds;
   public static String[] itemNames;
   public static boolean listVisible;
   public static int boxX;
   public static int boxY;
   public static int cmdScroll;
   public static int scrollOffset;
   public static short[] buttonRect;
   public static boolean[] cmdVisible = {true, true};
   public static boolean callRuleShown = false;
   public static boolean keepTab = false;
   public static String callComListKey = "callcomlist";
   public static String callComGroup = "callcomgroup";
   public static byte currentPage = 1;
   public static short baseIndex;
   public static String currentLabel;

   /**
    * The cached lists are cleared here because the page layouts only send a new list request when
    * their list is null, so the rebuild fetches fresh data.
    */
   public static void reset() {
      PageWidgets.commands.clear();
      ButtonPanel.instance.clearButtons();
      GamePages.release();
      itemIds = null;
      itemNames = null;
      achieveDataGrid = null;
      achieveNames = null;
      roleIds = null;
      roleStatusCodes = null;
      byteCache = null;
      entryNames = null;
      longCache = null;
      state = 1;
      layoutMainPanel();
      HDLayout.needsRefresh = false;
      GameConfig.redrawNeeded = true;
   }

   public static void layoutAchievePage() {
      achieveMode = 1;
      if(GameConfig.achieveTip && cmdVisible[0]) {
         cmdVisible[0] = false;
      }

      achieveGroupNames = new String[]{"achievecomgroup", "achievefamily", "achievecountry", "achievegroupbody"};
      int arrowHeight = BaseRes.getResHeight(10250, 0);
      int arrowWidth = BaseRes.getResWidth(10250, 0);
      // Buttons are only created while the command group state is not 2, so a repeat layout keeps
      // the existing buttons and positions.
      if(PageWidgets.commands.getState("roleachievecommand") != 2) {
         PageWidgets.commands.getState("roleachievepage");
         String[] names = new String[]{"repairBody", "mathHome", "manageCountry", "battleworld", "achieveleftbutton", "achieveinput", "ahieverightbutton", "showAchieve"};
         short[] pressedImages = new short[]{10242, 10243, 10244, 10245, -1, -1, -1, (short)8104};
         short[] normalImages = new short[]{10242, 10243, 10244, 10245, -1, -1, -1, (short)8104};
         int x = panelBounds[0] + cmdScroll;
         int top = panelBounds[1];

         // Buttons 0-3 are tab images parked off screen at (-100,-100) in roleachievecommand.
         // Buttons 4-7 form the bottom row: left arrow, page index, right arrow, then showAchieve.
         for(int k = 0; k < 8; ++k) {
            if(k < 4) {
               ButtonPanel.instance.createImageButton(names[k], 4, normalImages[k], pressedImages[k]);
               PageWidgets.commands.setPosition("roleachievecommand", names[k], -100, -100);
            } else {
               // The bottom row sits one button height above the panel's bottom edge, with a 5 px
               // margin above and below.
               int y = panelBounds[1] + panelBounds[3] - 5 - HDLayout.buttonHeight - 5;
               if(k == 4) {
                  // Centres the arrow-index-arrow group around the screen centre. For example,
                  // width 800, index 60 and arrow 30 give x = 400-30-10-30 = 330.
                  x = ScreenLayout.width / 2 - ScreenLayout.getIndexWidth() / 2 - 10 - arrowWidth;
               }

               if(k == 7) {
                  ButtonPanel.instance.createImageButton(names[k], 22, -1, -1);
                  --y;
                  // Here x is the right-edge position set after button 6, so showAchieve ends up
                  // 80 px left of it and 1 px higher.
                  x -= 80;
               } else if(k != 4 && k != 6) {
                  ButtonPanel.instance.createButton(names[k], ScreenLayout.getIndexWidth(), ScreenLayout.getIndexHeight());
               } else {
                  ButtonPanel.instance.createButton(names[k], arrowWidth, arrowHeight);
               }

               PageWidgets.commands.setPosition("roleachievepage", names[k], x, y);
               if(k == 4) {
                  x += arrowWidth + 10;
               } else if(k == 5) {
                  x += ScreenLayout.getIndexWidth() + 10;
               } else if(k == 6) {
                  // the last button sits at the right edge of the panel
                  x = panelBounds[0] + panelBounds[2] - cmdScroll - HDLayout.buttonWidth;
               }
            }
         }
      }

      // keepTab lets a rebuild stay on the current tab; otherwise the first tab is shown.
      if(!keepTab) {
         tabIndex = 0;
      }

      // achieveDataGrid is indexed by the 0-based tab, while the request sends the tab 1-based.
      // With no cached rows for the tab, the list is requested and paging restarts at page 1 of 1.
      if(achieveDataGrid != null && achieveDataGrid[tabIndex] != null) {
         layoutPanel("achievecomgroup", panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3], (short)8087, achieveDataGrid[tabIndex].length);
      } else {
         sendAchieveList((byte)(tabIndex + 1), -100L, null);
         pageCount = 1;
         currentPage = 1;
      }

      BaseRes.clearSprite("chenhaozhuanhuan", true);
      BaseRes.clearSprite("achieveshow", true);
      if(GameConfig.spriteChanged) {
         GameConfig.spriteChanged = false;
      }

      layoutBaseCommands();
   }

   public static void layoutCallPage() {
      callMode = 0;
      // The rule is shown at most once, because clearing cmdVisible[1] stops this branch until it
      // is set back to true.
      if(GameConfig.callTip && cmdVisible[1]) {
         callRuleShown = true;
         cmdVisible[1] = false;
      }

      int arrowWidth = BaseRes.getResWidth(10250, 0);
      int arrowHeight = BaseRes.getResHeight(10250, 0);
      int y = panelBounds[1] + panelBounds[3] - 3 - HDLayout.buttonHeight;
      int x = ScreenLayout.width / 2 - ScreenLayout.getIndexWidth() / 2 - 10 - arrowWidth;
      String[] names = new String[]{"callpageUp", "callpageidx", "callpagedown", "callRule"};
      short[] normalImages = new short[]{-1, -1, -1, (short)3671};
      short[] pressedImages = new short[]{-1, -1, -1, (short)3671};
      PageWidgets.commands.setActive(callComListKey, true);
      if(PageWidgets.commands.getState(callComListKey) != 2) {
         // Buttons 0 and 2 are arrows on the bottom row y. Button 1 is the page index and button 3
         // the rule, each centred vertically against the arrow height. x only advances after
         // buttons 0 and 1, giving arrow, index, arrow from left to right.
         for(int k = 0; k < 4; ++k) {
            if(k != 0 && k != 2) {
               if(k == 1) {
                  ButtonPanel.instance.createButton(names[k], scrollOffset, callButtonHeight);
                  PageWidgets.commands.setPosition(callComListKey, names[k], x, y + (arrowHeight - callButtonHeight) / 2);
               } else if(k == 3) {
                  ButtonPanel.instance.createImageButton(names[k], 3, normalImages[k], pressedImages[k]);
                  int ruleHeight = ButtonPanel.instance.getHeight(names[k]);
                  // The rule button is anchored 15 px in from the panel's left edge, not in the
                  // arrow row.
                  PageWidgets.commands.setPosition(callComListKey, names[k], panelBounds[0] + 15, y + (arrowHeight - ruleHeight) / 2);
               }
            } else {
               ButtonPanel.instance.createButton(names[k], arrowWidth, arrowHeight);
               PageWidgets.commands.setPosition(callComListKey, names[k], x, y);
            }

            if(k == 0) {
               x += arrowWidth + 10;
            } else if(k == 1) {
               x += ScreenLayout.getIndexWidth() + 10;
            }
         }
      }

      itemCount = 0;
      // With no cached nickname list, the list is requested and paging restarts at 1 of 1;
      // otherwise the cached ids are laid out directly.
      if(itemIds == null) {
         mode = 0;
         sendNicknameList(-100L, null);
         pageCount = 1;
         currentPage = 1;
      } else {
         layoutPanel(callComGroup, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3], (short)8087, itemIds.length);
      }

      BaseRes.clearSprite("chenhaozhuanhuan", true);
      if(GameConfig.spriteChanged) {
         GameConfig.spriteChanged = false;
      }

      layoutBaseCommands();
   }

   public static void layoutMainPanel() {
      HDLayout.buttonHeight = HDLayout.getButtonHeight(2);
      HDLayout.buttonWidth = HDLayout.getButtonWidth(2);
      if(ScreenLayout.height < 400) {
         panelHeight = 320;
      }

      short[] screen = ScreenLayout.getContentRect();
      int left = screen[0];
      short top = screen[1];
      int width = screen[2];
      short height = screen[3];
      panelWidth = width;
      panelHeight = height;
      scrollOffset = BaseRes.getResWidth(7997, 0);
      callButtonHeight = BaseRes.getResHeight(7997, 0);
      cmdScroll = 10;
      sideMargin = 10;
      cellIndex = HDLayout.getButtonHeight(0);
      lineHeight = BaseRes.getResHeight(7970, 0);
      // There is one label per tab, and the extra tab adds a seventh.
      short[][] labelImages = new short[][]{{8115, 8115}, {8008, 8008}, {8467, 8467}, {8103, 8103}, {8102, 8102}, {12302, 12302}};
      if(PlayerData3.hasExtraTab) {
         labelImages = new short[][]{{8115, 8115}, {8008, 8008}, {8467, 8467}, {8103, 8103}, {8102, 8102}, {12302, 12302}, {12673, 12673}};
      }

      // The panel is inset 25 px on each side and starts below the title bar. It leaves a bottom
      // strip of the style-17 button height plus 23 px. For example, content height 480, title 40
      // and button 40 give a panel height of 480-40-63 = 377.
      short[] bounds = new short[]{(short)(left + 25), (short)(top + ScreenLayout.titleHeight), (short)(width - 50), (short)(height - ScreenLayout.titleHeight - (HDLayout.getButtonHeight(17) + 15 + 10 - 2))};
      panelBounds = bounds;
      PageWidgets.labels.create("roleMainlablepanel");
      PageWidgets.labels.setBounds("roleMainlablepanel", panelBounds);
      PageWidgets.labels.setSpacing("roleMainlablepanel", 2, 10);

      for(int k = 0; k < labelImages.length; ++k) {
         PageWidgets.labels.addLabel("roleMainlablepanel", labelImages[k], null);
      }

      // Clearing first keeps commands from the previously shown page from staying active.
      PageWidgets.commands.clear();
      // lay out the page that belongs to the selected tab
      if(pageType == 0) {
         layoutInfoPanel();
      } else if(pageType == 3) {
         layoutAchievePage();
      } else if(pageType == 4) {
         layoutCallPage();
      } else if(pageType != 2) {
         if(pageType == 1) {
            layoutTrendsList();
         } else if(pageType == 5) {
            initLayout();
         } else if(pageType == 6) {
            requestShuaifuInfo();
         }
      }

      layoutBaseCommands();
      HDLayout.refresh();
      layoutDone = true;
   }

   public static void layoutInfoPanel() {
      infoMode = 1;
      // A panel exactly 320 px high gets a 1 px gap; any other height gets 5 px.
      if(panelHeight == 320) {
         gap = 1;
      } else {
         gap = 5;
      }

      loadedCount = 10;
      int innerHeight = panelBounds[3] - gap * 6;
      int rowHeight = BaseRes.getResHeight(9213, 0) + 2;
      // The bottom strip fits two rows: (rowHeight + gap + 5) * 2 + 6. For example, resource
      // height 30 and gap 5 give rowHeight 32 and a strip of 90.
      int bottomHeight = (rowHeight + gap + 5) * 2 + 6;
      bottomBound = bottomHeight;
      buttonBounds = new short[]{(short)(panelBounds[0] + 5), (short)(panelBounds[1] + gap), (short)(panelBounds[2] - 10), (short)(innerHeight - bottomHeight * 2)};
      // The lineHeight terms in y cancel out. The cells therefore start at the panel bottom minus
      // six gaps, the bottom strip, two rows and 6 px.
      cellSizes = new short[]{(short)(panelBounds[0] + 5), (short)(panelBounds[1] + lineHeight + gap + panelBounds[3] - lineHeight - gap * 7 - bottomHeight - (BaseRes.getResHeight(9213, 0) + 2) * 2 - 6), (short)ViewUtil.textLayout.cellWidth(loadedCount, 4, panelBounds[2], 3), (short)ViewUtil.textLayout.cellHeight(9213, 0, 4, 4)};
      String[] commandNames = new String[]{"infocall", "infooffice", "selfcity", "inforesource", "receiveSalary"};
      PageWidgets.commands.setActive("roleInfoPanelCommandList", true);
      if(PageWidgets.commands.getState("roleInfoPanelCommandList") != 2) {
         String[] labels = new String[]{"称号", "官职", "自有城池", "资源点", "领取俸禄"};
         short[] normalImages = new short[]{-1, -1, -1, -1, (short)8107};
         short[] pressedImages = new short[]{-1, -1, -1, -1, (short)8107};
         int left = panelBounds[0] + 5;
         int top = panelBounds[1] + lineHeight + gap;
         int innerWidth = panelBounds[2] - 10;
         int areaHeight = panelBounds[3] - lineHeight - gap * 7 - bottomBound - cellSizes[3] * 2;
         short portrait = TileMapper.getIcon(PlayerData3.portraitId);
         short[] altPortraits = new short[]{7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
         short[] altIds = new short[]{128, 129, 130, 131, 132, 717, 718, 719};

         // some portrait ids use a dedicated image
         for(int k = 0; k < 8; ++k) {
            // The first match wins; ids not in altIds keep the mapped icon.
            if(PlayerData3.portraitId == altIds[k]) {
               portrait = altPortraits[k];
               break;
            }
         }

         int portraitHeight = BaseRes.getResHeight(portrait, 0);
         int portraitWidth = BaseRes.getResWidth(portrait, 0);
         // Leftover height is spread over six gaps after the name bar and four text rows. For
         // example, area 250, name bar 30 and font 16 give (250-30-96)/6 = 20.
         int rowGap = (areaHeight - BaseRes.getResHeight(8094, 0) - (ScreenLayout.fontHeight + 8) * 4) / 6;
         if(rowGap < 8) {
            rowGap = 8;
         }

         // This runs after the minimum clamp, so screens under 400 px high always get a gap of 1.
         if(ScreenLayout.height < 400) {
            rowGap = 1;
         }

         left += 5;
         int portraitTop = (areaHeight - (portraitHeight + 4)) / 2;
         int frameWidth = portraitWidth + 10;
         portraitHeight += 10;
         HDLayout.setFrame(0, left, top + portraitTop, frameWidth, portraitHeight);
         int portraitX = left + 5;
         ViewUtil.textLayout.drawIcon(top, 5, portraitTop, portrait, portraitX, 0);
         short[] iconIds = new short[]{9210, 9209, 9214, 9212, 9211, 9216, 9215};
         byte level = PlayerData3.level;
         TextRes.get(1586, "di_级", null);
         // currentLabel must not be null here, since equals on null throws.
         if(currentLabel.equals("")) {
            TextRes.get(2274, "di_无", null);
         }

         int rank = PlayerData3.rank;
         TextRes.get(1584, "di_名", null);
         long gold = PlayerData3.gold;
         CountryData.getName(PlayerData3.countryId);
         long food = PlayerData3.food;
         long honor = PlayerData3.honor;
         int infoX = portraitX + frameWidth + 10;
         int nameY = BaseMath.abs((areaHeight - BaseRes.getResHeight(8094, 0) - (BaseRes.getResHeight(9213, 0) + 2 + rowGap) * 4) / 2) + top;
         BaseRes.drawPng(8094, infoX + 10, nameY, 0);
         String playerName = PlayerData3.name;
         int nameBgWidth = BaseRes.getResWidth(8094, 0);
         BasePaint.drawString(playerName, ViewUtil.textLayout.centerTextX(PlayerData3.name, nameBgWidth, 2, infoX), (BaseRes.getResHeight(8094, 0) - ScreenLayout.fontHeight) / 2 + nameY, 0);
         int rowY = BaseRes.getResHeight(8094, 0) + nameY + 5;
         int iconWidth = BaseRes.getResWidth(iconIds[0], 0);
         int iconHeight = BaseRes.getResHeight(iconIds[0], 0);
         int rowX = infoX;

         // Seven info cells are laid out two per row: even k steps right by a third of the inner
         // width, and odd k wraps to the next row. infocall sits at k 1 (first row, second column)
         // and infooffice at k 4 (third row, first column).
         for(int k = 0; k < 7; ++k) {
            if(k == 1) {
               ButtonPanel.instance.createButton(commandNames[0], iconWidth * 3 + (BasePaint.getStringWidth(labels[0]) + 5), cellSizes[3] - 4);
               PageWidgets.commands.setPosition("roleInfoPanelCommandList", commandNames[0], rowX, rowY - 4);
            } else if(k == 4) {
               ButtonPanel.instance.createButton(commandNames[1], iconWidth * 3 + (BasePaint.getStringWidth(labels[1]) + 5), cellSizes[3] - 4);
               PageWidgets.commands.setPosition("roleInfoPanelCommandList", commandNames[1], rowX, rowY + rowGap);
            }

            if(k % 2 == 1) {
               rowY = iconHeight + rowGap + rowY;
               rowX = infoX;
            } else {
               rowX += innerWidth / 3;
            }
         }

         int cellX = ViewUtil.textLayout.columnX(cellSizes[2], loadedCount, 2, cellSizes[0]);
         // cellY is one cell plus a gap below cellSizes[1], so selfcity lands at cellSizes[1] and
         // inforesource one row below it.
         int cellY = cellSizes[3] + gap + cellSizes[1];
         ButtonPanel.instance.createButton(commandNames[2], cellSizes[2], cellSizes[3]);
         PageWidgets.commands.setPosition("roleInfoPanelCommandList", commandNames[2], cellX, cellY - (cellSizes[3] + gap));
         ButtonPanel.instance.createButton(commandNames[3], cellSizes[2], cellSizes[3]);
         PageWidgets.commands.setPosition("roleInfoPanelCommandList", commandNames[3], cellX, cellY);
         ButtonPanel.instance.createImageButton(commandNames[4], 22, normalImages[4], pressedImages[4]);
         String salaryName = commandNames[4];
         // The salary button's left edge is 1.5 button widths in from the right edge of
         // buttonBounds. Its y centres it in the bottom strip, then lifts it 10 px.
         int salaryX = buttonBounds[0] + buttonBounds[2] - HDLayout.getButtonWidth(22) * 3 / 2;
         int panelBottom = panelBounds[1] + panelBounds[3] - gap;
         PageWidgets.commands.setPosition("roleInfoPanelCommandList", salaryName, salaryX, (bottomBound - HDLayout.buttonHeight) / 2 + (panelBottom - bottomBound) - 10);
      }

      // achieveChanged latches, so the subsidy request goes out once while a salary is pending
      // rather than on every layout.
      if(ScreenLayout.salaryPending && !achieveChanged) {
         achieveChanged = true;
         requestSubsidy(0);
      }

      // Unlike the call page, the info page requests the nickname list on every layout, cached or
      // not.
      mode = 0;
      sendNicknameList(-100L, null);
      layoutBaseCommands();
      BaseRes.clearSprite("chenhaozhuanhuan", true);
      if(GameConfig.spriteChanged) {
         GameConfig.spriteChanged = false;
      }

      // Level 99 and above shows the max-level title; below that the title is cleared.
      if(PlayerData3.level >= 99) {
         SiegeUi.setTitle(SiegeUi.maxLevelTitle);
      } else {
         SiegeUi.setTitle("");
      }

   }

   public static void requestShuaifuInfo() {
      // The strategy area is inset 10 px left and right, 45 px from the top and 10 px from the
      // bottom.
      int left = panelBounds[0] + 10;
      int top = panelBounds[1] + 45;
      int width = panelBounds[2] - 20;
      int height = panelBounds[3] - 45 - 10;
      short[] screen = ScreenLayout.getContentRect();
      int iconWidth = DrawUtil.getImageWidth(41);
      int iconHeight = DrawUtil.getImageHeight(41);
      short screenLeft = screen[0];
      // buttonRect holds x, y, width, height and the image id 41.
      buttonRect = new short[]{(short)ViewUtil.textLayout.centerX(screen[2], iconWidth, 2, screenLeft), (short)ViewUtil.textLayout.alignBottom(screen[1], screen[3], -15, iconHeight), (short)iconWidth, (short)iconHeight, (short)41};
      StrategyPage.areaX = left;
      StrategyPage.areaY = top;
      StrategyPage.areaWidth = width;
      StrategyPage.areaHeight = height;
      ViewUtil.textLayout.sendRequest("REQ_SHUAIFU_INFO", "REQ_SHUAIFU_INFO", "REQ_SHUAIFU_INFO", (short)25600);
      StrategyPage.loading = true;
      DrawUtil.showLoading(TextRes.get(2808, "di_联网数据载入中", null));
      // The loading dialog can be neither cancelled nor closed.
      DrawUtil.cancelable = false;
      DrawUtil.closable = false;
      StrategyPage.state = 1;
   }
}
