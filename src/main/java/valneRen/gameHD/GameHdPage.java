package valneRen.gameHD;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.CountryData;
import valneRen.data.FiefData;
import valneRen.data.ItemFlags;
import valneRen.data.PlayerData3;
import valneRen.data.TextRes;
import valneRen.game.ArenaState;
import valneRen.game.ArmyHandler;
import valneRen.game.ArmyPanel;
import valneRen.game.BattleStats;
import valneRen.game.CardGroupUtil;
import valneRen.game.GameLogic;
import valneRen.game.ChannelInfo;
import valneRen.data.CityList;
import valneRen.game.CityPage;
import valneRen.game.DeviceInfo;
import valneRen.game.DrawUtil;
import valneRen.game.FiefPage;
import valneRen.game.FrontData;
import valneRen.game.GameConfig;
import valneRen.game.GameLayout;
import valneRen.game.CountryMenuPage;
import valneRen.game.MailPage;
import valneRen.game.AppLauncher;
import valneRen.game.NotchAdjustPanel;
import valneRen.game.NoticeList;
import valneRen.game.ProfilePage;
import valneRen.game.ScreenLayout;
import valneRen.game.TextLookup;
import valneRen.game.CountryScreen;
import valneRen.game.stage.GameStagePage;
import valneRen.game.challenge.ChallengeData;
import valneRen.gameHD.panel.TabPanel;
import valneRen.gameHD.ArenaPages.ArenaPageUtil;
import valneRen.game.GameWidgets.ButtonPanel;
import app.ui.view.ViewUtil.TextLayout;

public class GameHdPage
{
   /**
    * Every rect* array holds x, y, width and height in screen pixels. layoutButtons fills them;
    * handleInput hit-tests a rectangle and draw puts the matching sprite at its origin, so the two
    * stay in step as long as both read the same array.
    */
   public static short[] rectTop;
   public static short[] rectTopAlt;
   public static short[] rectSecond;
   public static short[] rectSecondAlt;
   public static short[] rectThird;
   public static short[] rectThirdAlt;
   public static short[] rectFourth;
   public static short[] rectFourthAlt;
   public static short[] rectFifth;
   public static short[] rectFifthAlt;
   public static short[] rectSixth;
   public static short[] rectSixthAlt;
   public static short[] rectSeventh;
   public static short[] rectEighth;
   public static short[] rectNinth;
   public static short[] rectTenth;
   public static short[] rectStatusBar;
   public static short[] rectStatusBarTwo;
   public static short[] rectStatusBarThree;
   public static short[] rectStatusBarFour;
   public static short[] fiefBoxRect;
   /**
    * Gates the fourth status button. layoutButtons builds rectStatusBarFour only while this is
    * true, and drawStatusButtons and handleTopTouch read that rectangle only under the same test.
    */
   public static boolean hasExtraPanel;
   /**
    * Cached result of the challenge-reward test in drawStatusButtons. It is recomputed only when
    * ChallengeData.lastSyncTime moves past challengeSyncTime, so the three reward flags are not
    * re-read every frame.
    */
   public static boolean challengeRewardReady;
   public static long challengeSyncTime;
   /**
    * handleInput clears this to 0 at the start of each call, and it is set to 2 when the pointer
    * rests over certain areas: the top-right strip, the portrait, the notice menu, the side column
    * or the battle button.
    */
   public static int hoverState;
   /**
    * handleIconTouch recreates this row rectangle on each call; draw skips the whole notification
    * column while it is still null.
    */
   public static short[] iconRowRect;
   public static long alertStartTime;
   public static int rowsPerPage;
   /**
    * High-water mark of badgeCounts[0]. It only rises while that count grows and drops back to 0
    * when the count reaches zero.
    */
   public static int maxBadgeCount;
   public static int rowGap;
   /**
    * Five ints: x, y, width and height of the margin-adjust button, then the sprite id that
    * drawCornerIcon draws.
    */
   public static int[] cornerRect;
   public static int rowHeight;
   /**
    * Row inside the current page, not an absolute index; the absolute index is (currentPage - 1) *
    * rowsPerPage + selectedRow.
    */
   public static int selectedRow;
   public static boolean thirdPressed;
   public static boolean secondPressed;
   public static boolean fourthPressed;
   /**
    * Toggled by the rectFourth button. While it is true, draw shows the column under rectFourth
    * and handleInput hit-tests rectEighth, rectFifth, rectSixth and rectSeventh.
    */
   public static boolean detailOpen;
   public static short[] rectBottom;
   public static boolean topPressedTab1;
   public static short[] rectRightTop;
   public static boolean topPressedTab0;
   public static short[] rectRightMiddle;
   public static boolean statusBarPressed;
   public static short[] rectLeftBottom;
   public static boolean ninthPressed;
   public static short[] rectLeftMiddle;
   public static boolean tenthPressed;
   public static short[] rectLeftTop;
   /**
    * Read once when the class loads; layoutButtons and the notch-panel branch of handleInput read
    * it again later so that clip resets cover the current screen.
    */
   public static int screenW = BaseUtil.getScreenW();
   public static int screenH;
   /**
    * pageMode 1 means a modal step owns input and drawing; pageStep says which one (10 to 15).
    * Both return to 0 when handleInput sees a new status value or when reset is called.
    */
   public static int pageMode;
   public static int pageStep;
   /**
    * Becomes 2 when handleInput gets status 1 and 3 when it gets status 0; it is handed to
    * ProfilePage.returnStatus when the profile is opened from the detail column.
    */
   public static int defaultStatus;
   /**
    * Last status passed to handleInput. A different value drops any open modal step.
    */
   public static int lastStatusKey;
   public static int currentPage;
   public static int pageCount;
   /**
    * Key under which ArenaPageUtil keeps the list window's paging controls; initPaging registers
    * them and drawList and handleList draw and hit-test them.
    */
   public static String listKey;
   /**
    * Portrait rectangle. Width and height stay 65 by 70, while x and y are recomputed from the
    * left margin, notch length and top margin.
    */
   public static short[] headRect;
   public static String headSpriteName;
   public static int currentTab;
   public static int panelX;
   public static int panelY;
   public static int buttonSize;
   public static int buttonGap;
   public static int rightPanelX;
   public static int panelRowHeight;
   /**
    * Index into FiefData ids of the fief shown in the fief box; it is synced to
    * FrontData.currentFiefId and set again when a fief is picked in step 14.
    */
   public static int selectedIndex;
   /**
    * Set by clicking the fief box. The selector is opened in a later handleInput call, once the
    * box is no longer pressed, and the flag is then cleared.
    */
   public static boolean fiefSelectRequested;
   public static boolean fiefButtonPressed;
   /**
    * scrollText is the fief name in the fief box; scrollOffset is how far it has scrolled left in
    * pixels, and the two times control the 150 ms scroll steps in draw.
    */
   public static String scrollText;
   public static int scrollOffset;
   public static long scrollStartTime;
   public static long scrollLastTime;
   public static int menuRowHeight;
   public static boolean coordBoxHidden;
   public static int menuX;
   public static int menuY;
   public static boolean menuHidden;
   public static int listX;
   public static int listY;
   public static int listRowHeight;
   public static boolean rectTopAltPressed;
   public static boolean rectSecondAltPressed;
   public static boolean rectSixthAltPressed;
   public static boolean rectFifthAltPressed;
   public static boolean rectFourthAltPressed;
   public static int listHeight;
   public static int listWidth;
   public static boolean subMenuOpen;
   public static boolean lockedInput;
   public static boolean rectRightMiddlePressed;
   public static boolean rectRightTopPressed;
   public static boolean rectLeftMiddlePressed;
   public static boolean rectLeftBottomPressed;
   public static boolean rectLeftTopPressed;
   public static boolean battleButtonPressed;
   /**
    * Offsets of the first status button from the left margin plus notch length, and from the top
    * margin.
    */
   public static int notchOffsetX;
   public static int notchOffsetY;
   public static boolean rectSeventhPressed;
   public static boolean statusThreePressed;
   public static boolean rectFifthPressed;
   public static boolean rectSixthPressed;
   public static boolean rectEighthPressed;
   public static boolean rectThirdAltPressed;
   public static boolean statusTwoPressed;
   public static boolean statusFourPressed;
   public static boolean lightIconCleared;
   public static boolean hasExtraSlot;
   public static short[][] tabRows;
   /**
    * Four counters for the notification column. Index 0 to 2 are stacked top to bottom, and index
    * 3 sits one icon width to the right at half an icon's height.
    */
   public static short[] badgeCounts;
   /**
    * Sprite for each counter. Entries 1 and 2 share 447, so draw's highlighted phase, which
    * compares by sprite value, gives both the same overlay offset.
    */
   public static short[] badgeSprites;
   /**
    * alertKind is -1 for no alert, 0 for an ItemFlags record and 1 for an ItemFlags item. alertKey
    * is that entry's id, and alertState 1 makes draw append the countdown text to the banner.
    */
   public static int alertKind;
   public static long alertKey;
   public static byte alertState;
   /**
    * Blink cycle of the notification column. blinkOn false lasts 200 ms and shows the plain icons;
    * blinkOn true lasts 2000 ms and adds the overlay sprites.
    */
   public static long blinkStartTime;
   public static boolean blinkOn;
   /**
    * One-shot choice for the next rectLeftTop click: 1 opens ArmyPanel on tab 3 and 2 opens it on
    * tab 4. The click resets it to 0.
    */
   public static int pendingAction;
   /**
    * digitSprite is a strip of 14 glyph cells of equal width, and digitWidth is one cell's width
    * in pixels.
    */
   public static int digitSprite;
   public static int digitWidth;
   public static int smallDigitSprite;
   public static int largeDigitSprite;

   static
   {
      // screenH is captured here so that listY below can be placed from the bottom of the screen.
      int height = screenH = BaseUtil.getScreenH();
      pageMode = 0;
      pageStep = 0;
      defaultStatus = 2;
      lastStatusKey = -1;
      currentPage = 1;
      pageCount = 1;
      listKey = "GONGGAOCMD";
      // Only the width and height of this array are fixed; layoutButtons and handleInput overwrite
      // its x and y.
      headRect = new short[] { 0, 0, 65, 70 };
      headSpriteName = "head_spirite";
      currentTab = 1;
      int width = screenW;
      // Right-anchored positions taken from the width at load time. For a 1280-pixel screen,
      // panelX is 1055, rightPanelX 1215, menuX 1165 and listX 1220; layoutButtons later
      // recomputes menuX with the notch and margin included.
      panelX = width - 225;
      panelY = 0;
      buttonSize = 65;
      buttonGap = 5;
      rightPanelX = width - 65;
      panelRowHeight = 70;
      selectedIndex = 0;
      fiefSelectRequested = false;
      fiefButtonPressed = false;
      scrollText = "";
      scrollOffset = 0;
      scrollStartTime = 0L;
      scrollLastTime = 0L;
      menuRowHeight = 70;
      coordBoxHidden = false;
      menuX = width - 115;
      menuY = 140;
      menuHidden = false;
      listX = width - 60;
      listY = TextLayout.offsetFromBottom(height, -88, -160, 3);
      listRowHeight = 53;
      rectTopAltPressed = false;
      rectSecondAltPressed = false;
      rectSixthAltPressed = false;
      rectFifthAltPressed = false;
      rectFourthAltPressed = false;
      listHeight = 53;
      listWidth = 60;
      subMenuOpen = false;
      lockedInput = false;
      rectRightMiddlePressed = false;
      rectRightTopPressed = false;
      rectLeftMiddlePressed = false;
      rectLeftBottomPressed = false;
      rectLeftTopPressed = false;
      battleButtonPressed = false;
      notchOffsetX = 90;
      notchOffsetY = 55;
      rectSeventhPressed = false;
      statusThreePressed = false;
      rectFifthPressed = false;
      rectSixthPressed = false;
      rectEighthPressed = false;
      rectThirdAltPressed = false;
      statusTwoPressed = false;
      statusFourPressed = false;
      lightIconCleared = false;
      hasExtraSlot = false;
      tabRows = null;
      badgeCounts = new short[4];
      // Sprite per notification counter, in the same order as badgeCounts.
      badgeSprites = new short[] { 446, 447, 447, 448 };
      alertKind = -1;
      alertKey = -1L;
      alertState = 0;
      blinkStartTime = 0L;
      blinkOn = false;
      pendingAction = 0;
      digitSprite = 250;
      // The digit strip's width is split into 14 equal cells. For example, a 140-pixel strip gives
      // 10-pixel cells, and drawDigit shows cell n by shifting the strip n * 10 pixels left under
      // a one-cell clip.
      digitWidth = BaseRes.getResWidth(250, 0) / 14;
      smallDigitSprite = 252;
      int smallDigitWidth = BaseRes.getResWidth(252, 0) / 10;
      largeDigitSprite = 284;
      int largeDigitWidth = BaseRes.getResWidth(284, 0) / 19;
      short[] head = headRect;
      short headX = head[0];
      short headHeight = head[3];
   }

   /**
    * Handles one frame of touch input for the given status and returns 1 (or another positive
    * value from a sub-handler) when an area took the touch, or -1 when nothing did. In normal mode
    * the areas are tried in order: margin button, BattleStats, top buttons, portrait, fief or
    * coordinate box, notice menu, side column, notification icons, bottom menu, status buttons. In
    * modal mode the step handler runs instead, and every step branch returns 1.
    */
   public static int handleInput(int status)
   {
      // Rebuilt on every call because the box hangs below rectTop, which moves when margins
      // change; rectTop must already exist, so layoutButtons has to run first.
      layoutFiefBox();
      // Any change of status drops the modal step, so a profile or list opened under one status
      // does not carry over to another.
      if (lastStatusKey != status)
      {
         lastStatusKey = status;
         pageMode = 0;
         pageStep = 0;
      }
      hoverState = 0;
      // Stays 1 if the bottom-menu block leaves through a break or through a press that was found,
      // so those paths report the touch as taken; only the no-press paths set it to -1.
      int menuResult = 1;
      if (status == 1)
      {
         defaultStatus = 2;
      }
      else if (status == 0)
      {
         defaultStatus = 3;
      }
      int result = -1;
      if (pageMode != 1)
      {
         int cornerResult;
         // The margin-adjust button exists only while settings[16] is 0; drawCornerIcon uses the
         // same test.
         if (GameConfig.settings[16] == 0)
         {
            int[] corner = cornerRect;
            // The hit area is wider than the icon by 10 pixels on each side and 10 pixels taller.
            // An icon at x 300 with width 50 answers touches from 290 to 360.
            int cornerX = corner[0] - 10;
            int cornerY = corner[1];
            int cornerW = corner[2] + 20;
            int cornerH = corner[3] + 10;
            if (UiHelper.isClicked(cornerX, cornerY, cornerW, cornerH))
            {
               // Opens the notch margin panel as step 15. The click time, click target and input
               // state are cleared so that this release is not read again as a click inside the
               // panel.
               NotchAdjustPanel.init();
               pageMode = 1;
               pageStep = 15;
               UiHelper.lastClickTime = 0L;
               UiHelper.clickTarget = null;
               BaseInput.clearState();
               cornerResult = 1;
            }
            else if (!UiHelper.isTouching(cornerX, cornerY, cornerW, cornerH))
            {
               cornerResult = -1;
            }
            else
            {
               // A touch that has not become a click still counts as taken, so areas underneath do
               // not react while the finger rests on the button.
               cornerResult = 1;
            }
         }
         else
         {
            cornerResult = -1;
         }
         if (cornerResult > 0)
         {
            return cornerResult;
         }
         int statsResult = BattleStats.handleInput();
         if (statsResult > 0)
         {
            return statsResult;
         }
         // From here on the tab is the status value itself, so only statuses 0 and 1 match the tab
         // branches below.
         currentTab = status;
         WarPage.update();
         int topResult;
         // Three nested labels steer the top-button checks. break notClicked jumps to the press
         // tracking, break handled sets topResult to 1, and falling out of the press tracking
         // reaches break topButtons with -1, which lets the chain go on.
         topButtons:
         {
            handled:
            {
               notClicked:
               {
                  short[] rect = rectTop;
                  // The first top button acts per tab. Tab 0 enters the city for the selected fief
                  // and switches the fief page to tab 1 when enterCity returns 1. Tab 1 opens
                  // CityPage in mode 2 and switches to tab 0. Any other tab goes to press
                  // tracking.
                  if (UiHelper.isClicked(rect[0], rect[1], rect[2], rect[3]))
                  {
                     int tab = currentTab;
                     if (tab == 0)
                     {
                        int cityIndex = CityList.selectedIndex;
                        long firstFief = FiefData.getId(0);
                        // A selection index outside the id list falls back to the first fief's id,
                        // so a stale CityList.selectedIndex cannot read past the array.
                        if (CountryScreen.enterCity(-1,
                              cityIndex >= 0 && cityIndex < FiefData.getIds().length
                                    ? FiefData.getId(cityIndex)
                                    : firstFief) == 1)
                        {
                           FiefPage.setTab(1);
                        }
                     }
                     else
                     {
                        if (tab != 1)
                        {
                           break notClicked;
                        }
                        CityPage.open(2);
                        // The tab is flipped right away and a layout refresh is requested, so the
                        // next draw shows the other tab's sprite.
                        currentTab = 0;
                        ScreenLayout.needsRefresh = true;
                     }
                  }
                  else
                  {
                     short[] second = rectSecond;
                     if (UiHelper.isClicked(second[0], second[1], second[2], second[3]))
                     {
                        // Opens the fief page for the front fief under status 12 and saves the
                        // current status first so it can be restored; the right panel is hidden if
                        // it was shown.
                        long frontId = FrontData.currentFiefId;
                        PageMain.setTempStatus(PageMain.getStatus());
                        FiefPage.setFief(frontId);
                        FiefPage.init();
                        PageMain.setStatus(12);
                        if (GameConfig.rightPanelShown)
                        {
                           GameConfig.setPanels(GameConfig.leftPanelShown, false);
                        }
                        break handled;
                     }
                     short[] third = rectThird;
                     if (UiHelper.isClicked(third[0], third[1], third[2], third[3]))
                     {
                        // In status 9 the card group is opened for the front fief instead of the
                        // current group. An id of -1 falls back to the first fief, which also
                        // becomes the fief page's fief.
                        long groupId = CardGroupUtil.currentGroupId;
                        if (PageMain.getStatus() == 9)
                        {
                           groupId = FrontData.currentFiefId;
                        }
                        if (groupId == -1L)
                        {
                           groupId = FiefData.getId(0);
                           FiefPage.setFief(groupId);
                        }
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(15);
                        CardGroupUtil.open(groupId);
                        if (GameConfig.leftPanelShown)
                        {
                           GameConfig.setPanels(false, GameConfig.rightPanelShown);
                        }
                     }
                     else
                     {
                        short[] fourth = rectFourth;
                        if (UiHelper.isClicked(fourth[0], fourth[1], fourth[2], fourth[3]))
                        {
                           // Toggles the detail column under rectFourth; it is a handled touch, so
                           // detailOpen is not reset at the shared exit below.
                           detailOpen ^= true;
                           break handled;
                        }
                        short[] thirdArea = rectThird;
                        // A 50 by 50 pixel area 60 pixels left of the third button toggles
                        // ScreenLayout.altMode. It then goes on to press tracking instead of
                        // counting as handled.
                        if (UiHelper.isClicked(thirdArea[0] - 60, thirdArea[1], 50, 50))
                        {
                           ScreenLayout.altMode ^= true;
                           break notClicked;
                        }
                        // The buttons checked below exist only while the detail column is open.
                        if (!detailOpen)
                        {
                           break notClicked;
                        }
                        short[] eighth = rectEighth;
                        if (UiHelper.isClicked(eighth[0], eighth[1], eighth[2], eighth[3]))
                        {
                           // With no legion (legionId -1), the country menu opens on tab 3 of the
                           // "country" tab group and shows the text from resource 178; otherwise
                           // status 87 opens TextLookup.
                           if (CountryData.legionId == -1L)
                           {
                              PageMain.setTempStatus(PageMain.getStatus());
                              PageMain.setStatus(8);
                              CountryMenuPage.reset();
                              valneRen.game.GameWidgets.TabStore.select("country", 3);
                              DrawUtil.showTip(TextRes.get(178,
                                    "di_\u63d0\u793a\u6ca1\u6709\u519b\u56e2", null), 1);
                           }
                           else
                           {
                              PageMain.setTempStatus(PageMain.getStatus());
                              PageMain.setStatus(87);
                              TextLookup.open();
                           }
                        }
                        else
                        {
                           short[] fifth = rectFifth;
                           if (UiHelper.isClicked(fifth[0], fifth[1], fifth[2], fifth[3]))
                           {
                              ProfilePage.setup(2, 0);
                              ProfilePage.openSetting();
                              PageMain.setTempStatus(PageMain.getStatus());
                              PageMain.setStatus(60);
                           }
                           else
                           {
                              short[] sixth = rectSixth;
                              if (UiHelper.isClicked(sixth[0], sixth[1], sixth[2], sixth[3]))
                              {
                                 ProfilePage.setup(1, 0);
                                 ProfilePage.returnStatus = defaultStatus;
                                 // Runs once per class lifetime, because lightIconCleared is
                                 // static. It writes a single zero byte as record 2 of a record
                                 // store named from "LightIcon" plus the server, account and user
                                 // ids, so each account has its own store.
                                 if (!lightIconCleared)
                                 {
                                    lightIconCleared = true;
                                    // clear the highlight flag of the head icon
                                    String rmsName = TextLayout.builderOf("LightIcon")
                                          .append(ArenaState.serverId)
                                          .append(ArenaState.accountId)
                                          .append(PlayerData3.userId)
                                          .toString();
                                    byte[] record = { 0 };
                                    BaseIO.openRms(rmsName);
                                    BaseIO.setRecord(rmsName, 2, record);
                                    BaseIO.closeRms(rmsName);
                                 }
                                 detailOpen = false;
                                 ProfilePage.openProfile();
                                 PageMain.setTempStatus(PageMain.getStatus());
                                 PageMain.setStatus(60);
                                 break handled;
                              }
                              short[] seventh = rectSeventh;
                              // A click that hits none of the detail buttons but lands on the
                              // screen closes the column, and the touch then goes on to press
                              // tracking.
                              if (!UiHelper.isClicked(seventh[0], seventh[1], seventh[2], seventh[3]))
                              {
                                 if (UiHelper.isClicked(0, 0, screenW, screenH))
                                 {
                                    detailOpen = false;
                                 }
                                 break notClicked;
                              }
                              DeviceInfo.active = false;
                              PageMain.setTempStatus(PageMain.getStatus());
                              DeviceInfo.open(4);
                           }
                        }
                     }
                  }
                  // Shared exit after the first-button, third-button and detail actions other than
                  // the profile: the column closes and the touch counts as handled.
                  detailOpen = false;
                  break handled;
               }
               // Press tracking. Each pressed button sets its flag so draw lifts it by buttonGap.
               // When no tracked button is pressed the flags are cleared, but with rectTop pressed
               // on a tab other than 0 or 1 nothing is changed.
               short[] rect = rectTop;
               if (UiHelper.isPressing(rect[0], rect[1], rect[2], rect[3]))
               {
                  int tab = currentTab;
                  if (tab == 0)
                  {
                     topPressedTab0 = true;
                     break handled;
                  }
                  if (tab == 1)
                  {
                     topPressedTab1 = true;
                     break handled;
                  }
               }
               else
               {
                  short[] second = rectSecond;
                  if (UiHelper.isPressing(second[0], second[1], second[2], second[3]))
                  {
                     secondPressed = true;
                     break handled;
                  }
                  short[] third = rectThird;
                  if (UiHelper.isPressing(third[0], third[1], third[2], third[3]))
                  {
                     thirdPressed = true;
                     break handled;
                  }
                  short[] fourth = rectFourth;
                  if (UiHelper.isPressing(fourth[0], fourth[1], fourth[2], fourth[3]))
                  {
                     fourthPressed = true;
                     break handled;
                  }
                  if (detailOpen)
                  {
                     short[] eighth = rectEighth;
                     if (UiHelper.isPressing(eighth[0], eighth[1], eighth[2], eighth[3]))
                     {
                        rectEighthPressed = true;
                        break handled;
                     }
                     short[] fifth = rectFifth;
                     if (UiHelper.isPressing(fifth[0], fifth[1], fifth[2], fifth[3]))
                     {
                        rectFifthPressed = true;
                        break handled;
                     }
                     short[] sixth = rectSixth;
                     if (UiHelper.isPressing(sixth[0], sixth[1], sixth[2], sixth[3]))
                     {
                        rectSixthPressed = true;
                        break handled;
                     }
                     short[] seventh = rectSeventh;
                     if (UiHelper.isPressing(seventh[0], seventh[1], seventh[2], seventh[3]))
                     {
                        rectSeventhPressed = true;
                        break handled;
                     }
                     // With the detail column open but none of its buttons pressed, the first four
                     // flags are cleared here and the rest just below.
                     topPressedTab0 = false;
                     topPressedTab1 = false;
                     thirdPressed = false;
                     secondPressed = false;
                  }
                  else
                  {
                     topPressedTab0 = false;
                     secondPressed = false;
                     topPressedTab1 = false;
                     thirdPressed = false;
                  }
                  fourthPressed = false;
                  rectFifthPressed = false;
                  rectSixthPressed = false;
                  rectSeventhPressed = false;
                  // ninthPressed and tenthPressed are cleared here as well as the top-row flags;
                  // the bottom-menu press tracking sets them but does not clear them.
                  ninthPressed = false;
                  tenthPressed = false;
                  rectEighthPressed = false;
               }
               int width = screenW;
               int size = buttonSize;
               // Hover strip three button-sizes wide at the top right. With the default 65-pixel
               // size that is 195 pixels ending at the right edge.
               int hoverWidth = size * 3;
               if (UiHelper.isTouching(width - hoverWidth, panelY, hoverWidth, size))
               {
                  hoverState = 2;
               }
               topResult = -1;
               break topButtons;
            }
            topResult = 1;
         }
         if (topResult >= 0)
         {
            return topResult;
         }
         // When BaseRes.newSprite returns 0 for the head sprite, the screen size is read again and
         // the portrait is placed once more from the left margin, notch length and top margin.
         if (BaseRes.newSprite(headSpriteName, 7017, 0, 0, true) == 0)
         {
            screenW = BaseUtil.getScreenW();
            screenH = BaseUtil.getScreenH();
            short[] head = headRect;
            int notchLength = BaseExt.notchLength();
            head[0] = (short) (GameConfig.marginLeft() + notchLength);
            headRect[1] = (short) GameConfig.marginTop();
         }
         short[] head = headRect;
         // A portrait click opens AchievePage on tab 0 under status 75 and clears input. The press
         // and touch checks below still decide the return value.
         if (UiHelper.isClicked(head[0], head[1], head[2], head[3]))
         {
            AchievePage.tabIndex = 0;
            AchievePage.open();
            PageMain.setTempStatus(PageMain.getStatus());
            PageMain.setStatus(75);
            BaseInput.clearState();
         }
         int headResult;
         if (!UiHelper.isPressing(headRect[0], headRect[1], headRect[2], headRect[3]))
         {
            if (!UiHelper.isTouching(headRect[0], headRect[1], headRect[2], headRect[3]))
            {
               headResult = -1;
            }
            else
            {
               hoverState = 2;
               headResult = 1;
            }
         }
         else
         {
            headResult = 1;
         }
         if (headResult >= 0)
         {
            return headResult;
         }
         if (currentTab == 1)
         {
            // On tab 1 the fief box's hit area reaches left over the arrow sprite 873 that draw
            // puts beside it. For a box at x 500 and a 30-pixel arrow, the area starts at 470 and
            // is 30 pixels wider than the box.
            int boxX = fiefBoxRect[0] - BaseRes.getResWidth(873, 0);
            short[] box = fiefBoxRect;
            short boxY = box[1];
            short boxW = box[2];
            int fiefResult;
            if (UiHelper.isClicked(boxX, boxY, BaseRes.getResWidth(873, 0) + boxW, fiefBoxRect[3]))
            {
               // A click only flips the request. The selector is opened by the not-pressed branch
               // on a later call, so it comes up after the finger has left the box.
               if (fiefSelectRequested)
               {
                  fiefSelectRequested = false;
               }
               else
               {
                  fiefSelectRequested = true;
               }
               fiefResult = 1;
            }
            else
            {
               int pressX = fiefBoxRect[0] - BaseRes.getResWidth(873, 0);
               short[] pressBox = fiefBoxRect;
               short pressY = pressBox[1];
               short pressW = pressBox[2];
               if (!UiHelper.isPressing(pressX, pressY, BaseRes.getResWidth(873, 0) + pressW, fiefBoxRect[3]))
               {
                  fiefButtonPressed = false;
                  // Keeps selectedIndex on the front fief; if no id matches, the previous index is
                  // kept and its name stays in scrollText.
                  long[] ids = FiefData.getIds();
                  long frontId = FrontData.currentFiefId;
                  for (int i = 0; i < ids.length; i++)
                  {
                     if (frontId == ids[i])
                     {
                        selectedIndex = i;
                     }
                  }
                  int index = selectedIndex;
                  scrollText = FiefData.names[index];
                  if (fiefSelectRequested)
                  {
                     // Opens fief selection as modal step 14 in select mode 1, clearing input so
                     // the opening touch does not pick a fief.
                     pageMode = 1;
                     pageStep = 14;
                     FiefPage.init();
                     FiefPage.initSelect(0, 0);
                     FiefPage.selectMode = 1;
                     BaseInput.clearState();
                     fiefSelectRequested = false;
                  }
                  fiefResult = -1;
               }
               else
               {
                  fiefButtonPressed = true;
                  fiefResult = 1;
               }
            }
            if (fiefResult >= 0)
            {
               return fiefResult;
            }
         }
         else
         {
            int coordResult;
            if (!coordBoxHidden)
            {
               // Outside tab 1 the same box shows map coordinates, with sprite 10159 to its left;
               // clicking either opens coordinate input.
               int boxX = fiefBoxRect[0] - BaseRes.getResWidth(10159, 0);
               short[] box = fiefBoxRect;
               short boxY = box[1];
               short boxW = box[2];
               if (UiHelper.isClicked(boxX, boxY, BaseRes.getResWidth(10159, 0) + boxW, fiefBoxRect[3]))
               {
                  CountryScreen.openCoordInput();
                  coordResult = 1;
               }
               else
               {
                  int pressX = fiefBoxRect[0] - BaseRes.getResWidth(10159, 0);
                  short[] pressBox = fiefBoxRect;
                  short pressY = pressBox[1];
                  short pressW = pressBox[2];
                  if (!UiHelper.isPressing(pressX, pressY, BaseRes.getResWidth(10159, 0) + pressW, fiefBoxRect[3]))
                  {
                     fiefButtonPressed = false;
                     coordResult = -1;
                  }
                  else
                  {
                     fiefButtonPressed = true;
                     coordResult = 1;
                  }
               }
            }
            else
            {
               coordResult = -1;
            }
            if (coordResult >= 0)
            {
               return coordResult;
            }
         }
         if (NoticeList.needsRefresh())
         {
            NoticeList.refresh();
            NoticeList.state = 5;
         }
         int noticeResult;
         // The notice menu reacts only while neither it nor the bottom sub-menu is hidden. The
         // click and hover tests use sprite 10155's size, while the press test uses a fixed 93 by
         // 45 pixel area at menuY plus the top margin.
         if (!menuHidden && !subMenuOpen)
         {
            int top = GameConfig.marginTop();
            if (UiHelper.isClicked(menuX, TextLayout.addOffsets(menuY, top, -25, 20),
                  BaseRes.getResWidth(10155, 0), BaseRes.getResHeight(10155, 0)))
            {
               PageMain.setTempStatus(PageMain.getStatus());
               // Opens the event page under status 80, saving the current status first.
               EventPage.init();
               PageMain.setStatus(80);
               noticeResult = 1;
            }
            else if (!UiHelper.isPressing(menuX, menuY + top, 93, 45))
            {
               if (UiHelper.isTouching(menuX, TextLayout.addOffsets(menuY, top, -25, 20),
                     BaseRes.getResWidth(10155, 0), BaseRes.getResHeight(10155, 0)))
               {
                  hoverState = 2;
               }
               noticeResult = -1;
            }
            else
            {
               noticeResult = 1;
            }
         }
         else
         {
            noticeResult = -1;
         }
         if (noticeResult >= 0)
         {
            return noticeResult;
         }
         ItemFlags.takeLoaded(false);
         long[] firstList = GameLayout.getList(34, 0);
         long[] secondList = GameLayout.getList(51, 0);
         GameLayout.getList(19, 0);
         if (firstList.length <= 0)
         {
            int length = secondList.length;
         }
         int sideResult;
         // The right-hand side column (rectFourthAlt, rectFifthAlt, rectSixthAlt) is hidden and
         // ignored while the bottom sub-menu is open.
         if (!subMenuOpen)
         {
            short[] fourthAlt = rectFourthAlt;
            if (UiHelper.isClicked(fourthAlt[0], fourthAlt[1], fourthAlt[2], fourthAlt[3]))
            {
               // The first side button acts per tab. Tab 0 sets WorldMap mode 4 and sub-mode 32
               // and opens the recharge page there. Tab 1 opens FrontData with 30. Other tabs only
               // clear input.
               int tab = currentTab;
               if (tab == 0)
               {
                  CountryScreen.viewMode = 4;
                  CountryScreen.subView = 32;
                  AppLauncher.open();
               }
               else if (tab == 1)
               {
                  FrontData.open(30);
               }
               BaseInput.clearState();
            }
            else
            {
               short[] fifthAlt = rectFifthAlt;
               if (!UiHelper.isClicked(fifthAlt[0], fifthAlt[1], fifthAlt[2], fifthAlt[3]))
               {
                  short[] sixthAlt = rectSixthAlt;
                  // The lowest side button opens BonusPage under status 77.
                  if (UiHelper.isClicked(sixthAlt[0], sixthAlt[1], sixthAlt[2], sixthAlt[3]))
                  {
                     PageMain.setTempStatus(PageMain.getStatus());
                     PageMain.setStatus(77);
                     BonusPage.init();
                  }
               }
               else
               {
                  // The middle side button opens SidePanel in mode 1 and clears input so the
                  // release is not read again.
                  SidePanel.open(1);
                  BaseInput.clearState();
               }
            }
            short[] fourthAlt2 = rectFourthAlt;
            // Press tracking for the side column runs even on the frame a click was handled, so
            // the pressed sprite stays lifted until release.
            if (UiHelper.isPressing(fourthAlt2[0], fourthAlt2[1], fourthAlt2[2], fourthAlt2[3]))
            {
               rectFourthAltPressed = true;
               sideResult = 1;
            }
            else
            {
               short[] fifthAlt = rectFifthAlt;
               if (UiHelper.isPressing(fifthAlt[0], fifthAlt[1], fifthAlt[2], fifthAlt[3]))
               {
                  rectFifthAltPressed = true;
                  sideResult = 1;
               }
               else
               {
                  short[] sixthAlt = rectSixthAlt;
                  if (!UiHelper.isPressing(sixthAlt[0], sixthAlt[1], sixthAlt[2], sixthAlt[3]))
                  {
                     rectFourthAltPressed = false;
                     rectFifthAltPressed = false;
                     rectSixthAltPressed = false;
                     int areaX = listX;
                     int areaY = listY;
                     int areaW = listWidth;
                     int areaH = listHeight;
                     // Hover area is listWidth wide and two list rows plus listHeight tall; with
                     // the defaults that is 60 by 53 * 2 + 53 = 159 pixels.
                     if (UiHelper.isTouching(areaX, areaY, areaW, listRowHeight * 2 + areaH))
                     {
                        hoverState = 2;
                     }
                     sideResult = -1;
                  }
                  else
                  {
                     rectSixthAltPressed = true;
                     sideResult = 1;
                  }
               }
            }
         }
         else
         {
            sideResult = -1;
         }
         if (sideResult >= 0)
         {
            return sideResult;
         }
         // Rebuilds the notification counters and alert on every call. A click on an icon opens
         // the mail page but returns -1, so the checks below still run this call; only a touch
         // that is not a click returns 1.
         int iconResult = handleIconTouch();
         if (iconResult >= 0)
         {
            return iconResult;
         }
         bottomMenu:
         {
            // lockedInput shuts the whole bottom menu; reset and the end of step 10 clear it.
            if (!lockedInput)
            {
               short[] toggle = rectBottom;
               // rectBottom toggles the sub-menu. While it is pressed the block is left through a
               // break, so menuResult stays 1 and the touch counts as taken.
               if (UiHelper.isClicked(toggle[0], toggle[1], toggle[2], toggle[3]))
               {
                  if (subMenuOpen)
                  {
                     subMenuOpen = false;
                  }
                  else
                  {
                     subMenuOpen = true;
                  }
               }
               short[] toggleArea = rectBottom;
               if (UiHelper.isPressing(toggleArea[0], toggleArea[1], toggleArea[2], toggleArea[3]))
               {
                  break bottomMenu;
               }
            }
            // The bottom-row buttons work only while the sub-menu is closed; with it open and
            // input not locked, menuResult becomes -1 in the final else.
            if (!subMenuOpen && !lockedInput)
            {
               short[] rightTop = rectRightTop;
               if (UiHelper.isClicked(rightTop[0], rightTop[1], rightTop[2], rightTop[3]))
               {
                  HdPanel.open();
               }
               else
               {
                  short[] rightMiddle = rectRightMiddle;
                  if (UiHelper.isClicked(rightMiddle[0], rightMiddle[1], rightMiddle[2], rightMiddle[3]))
                  {
                     CommandListControl.open();
                  }
                  else
                  {
                     short[] ninth = rectNinth;
                     if (UiHelper.isClicked(ninth[0], ninth[1], ninth[2], ninth[3]))
                     {
                        // Opens ArenaManagePage with a loading prompt from resource 55 and closes
                        // the detail column; the break keeps menuResult at 1.
                        ArenaManagePage.open();
                        DrawUtil.showLoading(TextRes.get(55, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", null));
                        detailOpen = false;
                        break bottomMenu;
                     }
                     short[] tenth = rectTenth;
                     if (UiHelper.isClicked(tenth[0], tenth[1], tenth[2], tenth[3]))
                     {
                        // Opens AchievePage on tab 5, also selects tab 5 of the
                        // "roleMainlablepanel" tab panel, and uses status 75.
                        AchievePage.tabIndex = 5;
                        AchievePage.open();
                        TabPanel.selectTab("roleMainlablepanel", 5);
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(75);
                        BaseInput.clearState();
                     }
                     else
                     {
                        short[] leftBottom = rectLeftBottom;
                        if (UiHelper.isClicked(leftBottom[0], leftBottom[1], leftBottom[2], leftBottom[3]))
                        {
                           FirstMenuPage.initLayout();
                           PageMain.setTempStatus(PageMain.getStatus());
                           PageMain.setStatus(84);
                        }
                        else
                        {
                           short[] leftMiddle = rectLeftMiddle;
                           if (UiHelper.isClicked(leftMiddle[0], leftMiddle[1], leftMiddle[2], leftMiddle[3]))
                           {
                              PageMain.setTempStatus(PageMain.getStatus());
                              PageMain.setStatus(8);
                              CountryMenuPage.reset();
                           }
                           else
                           {
                              short[] leftTop = rectLeftTop;
                              if (UiHelper.isClicked(leftTop[0], leftTop[1], leftTop[2], leftTop[3]))
                              {
                                 // Opens ArmyPanel under status 20 on tab 0 with both shortcut
                                 // flags cleared, then lets a one-shot pendingAction pick tab 3 or
                                 // 4 and mark where it came from.
                                 PageMain.setTempStatus(PageMain.getStatus());
                                 PageMain.setStatus(20);
                                 ArmyPanel.reset();
                                 ArmyPanel.setTab(0);
                                 ArmyPanel.fromFirstShortcut = false;
                                 ArmyPanel.fromSecondShortcut = false;
                                 int action = pendingAction;
                                 if (action == 1)
                                 {
                                    ArmyPanel.fromFirstShortcut = true;
                                    ArmyPanel.setTab(3);
                                 }
                                 else if (action == 2)
                                 {
                                    ArmyPanel.fromSecondShortcut = true;
                                    ArmyPanel.setTab(4);
                                 }
                                 pendingAction = 0;
                              }
                              else
                              {
                                 short[] topAlt = rectTopAlt;
                                 if (UiHelper.isClicked(topAlt[0], topAlt[1], topAlt[2], topAlt[3]))
                                 {
                                    PageMain.setTempStatus(PageMain.getStatus());
                                    PageMain.setStatus(32);
                                    MailPage.init();
                                 }
                                 else
                                 {
                                    short[] secondAlt = rectSecondAlt;
                                    if (UiHelper.isClicked(secondAlt[0], secondAlt[1], secondAlt[2], secondAlt[3]))
                                    {
                                       PageMain.setTempStatus(PageMain.getStatus());
                                       PageMain.setStatus(24);
                                       // The two alt buttons share status 24 and GameLayout.reset
                                       // but open different tabs: the second alt button picks tab
                                       // 0 with sub-tab 0, the third picks tab 5 and clears typed
                                       // text.
                                       GameLayout.reset();
                                       GameLayout.setTab(0);
                                       GameLayout.setSubTab(0);
                                    }
                                    else
                                    {
                                       short[] thirdAlt = rectThirdAlt;
                                       if (UiHelper.isClicked(thirdAlt[0], thirdAlt[1], thirdAlt[2], thirdAlt[3]))
                                       {
                                          PageMain.setTempStatus(PageMain.getStatus());
                                          PageMain.setStatus(24);
                                          GameLayout.reset();
                                          GameLayout.setTab(5);
                                          BaseInput.clearText();
                                       }
                                       else
                                       {
                                          short[] battle = BattleStats.buttonRect;
                                          if (UiHelper.isClicked(battle[0], battle[1], battle[2], battle[3]))
                                          {
                                             // Opens BattleStats in mode 0 and clears input and
                                             // touch state, so the touch ends here without a
                                             // second hit.
                                             BattleStats.open(0);
                                             BaseInput.clearState();
                                             UiHelper.resetTouch();
                                             hoverState = 2;
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
               // Only the first pressed button in this order gets its flag; when none is pressed
               // the flags are cleared and the chain goes on to the status buttons.
               short[] rightTopArea = rectRightTop;
               if (UiHelper.isPressing(rightTopArea[0], rightTopArea[1], rightTopArea[2], rightTopArea[3]))
               {
                  rectRightTopPressed = true;
               }
               else if (UiHelper.isPressing(rectRightMiddle[0], rectRightMiddle[1], rectRightMiddle[2],
                     rectRightMiddle[3]))
               {
                  rectRightMiddlePressed = true;
               }
               else if (UiHelper.isPressing(rectNinth[0], rectNinth[1], rectNinth[2], rectNinth[3]))
               {
                  ninthPressed = true;
               }
               else if (UiHelper.isPressing(rectTenth[0], rectTenth[1], rectTenth[2], rectTenth[3]))
               {
                  tenthPressed = true;
               }
               else if (UiHelper.isPressing(rectLeftBottom[0], rectLeftBottom[1], rectLeftBottom[2],
                     rectLeftBottom[3]))
               {
                  rectLeftBottomPressed = true;
               }
               else if (UiHelper.isPressing(rectLeftMiddle[0], rectLeftMiddle[1], rectLeftMiddle[2],
                     rectLeftMiddle[3]))
               {
                  rectLeftMiddlePressed = true;
               }
               else if (UiHelper.isPressing(rectLeftTop[0], rectLeftTop[1], rectLeftTop[2], rectLeftTop[3]))
               {
                  rectLeftTopPressed = true;
               }
               else if (UiHelper.isPressing(rectTopAlt[0], rectTopAlt[1], rectTopAlt[2], rectTopAlt[3]))
               {
                  rectTopAltPressed = true;
               }
               else if (UiHelper.isPressing(rectSecondAlt[0], rectSecondAlt[1], rectSecondAlt[2],
                     rectSecondAlt[3]))
               {
                  rectSecondAltPressed = true;
               }
               else if (UiHelper.isPressing(rectThirdAlt[0], rectThirdAlt[1], rectThirdAlt[2],
                     rectThirdAlt[3]))
               {
                  rectThirdAltPressed = true;
               }
               else if (UiHelper.isPressing(BattleStats.buttonRect[0], BattleStats.buttonRect[1],
                     BattleStats.buttonRect[2], BattleStats.buttonRect[3]))
               {
                  battleButtonPressed = true;
               }
               else
               {
                  rectLeftBottomPressed = false;
                  rectRightTopPressed = false;
                  rectRightMiddlePressed = false;
                  rectLeftMiddlePressed = false;
                  rectLeftTopPressed = false;
                  rectTopAltPressed = false;
                  rectSecondAltPressed = false;
                  rectThirdAltPressed = false;
                  battleButtonPressed = false;
                  menuResult = -1;
               }
            }
            else
            {
               menuResult = -1;
            }
         }
         if (menuResult >= 0)
         {
            return menuResult;
         }
         // Status buttons come last, so any area above takes priority where rectangles overlap.
         result = handleTopTouch();
         if (result >= 0)
         {
            return result;
         }
      }
      else
      {
         int step = pageStep;
         if (step == 11)
         {
            // Step 11 runs ProfilePage until its update returns 0, then closes the modal step.
            if (ProfilePage.update() == 0)
            {
               pageMode = 0;
            }
            return 1;
         }
         if (step == 10)
         {
            // ArmyHandler.update returns 0 to close, or 1 to close and reload GameConfig; any
            // other value keeps step 10 running and leaves lockedInput untouched.
            int state = ArmyHandler.update();
            if (state == 0)
            {
               pageMode = 0;
            }
            else
            {
               if (state != 1)
               {
                  return 1;
               }
               pageMode = 0;
               GameConfig.reload();
            }
            lockedInput = false;
            return 1;
         }
         if (step == 12)
         {
            int listResult = handleList();
            if (listResult == 0)
            {
               String[] ids = ArenaState.ids;
               // Converts the clicked row to an absolute index. On page 2 with 6 rows per page,
               // row 1 gives (2 - 1) * 6 + 1 = 7; that id is then looked up through
               // ArmyHandler.indexOf to find its entry in contents.
               int index = ArmyHandler.indexOf(ids, ids[(currentPage - 1) * rowsPerPage + selectedRow]);
               String[] contents = ArenaState.contents;
               // Content not loaded yet: it is requested and the dialog opens with the resource-53
               // waiting text. In both branches the step moves to 13 so the dialog takes input.
               if (contents[index] == null)
               {
                  ArenaState.requestContent(ArenaState.ids[(currentPage - 1) * rowsPerPage + selectedRow]);
                  pageStep = 13;
                  ScreenLayout.showDialog(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null),
                        (short) 8289, null, 0);
               }
               else
               {
                  ScreenLayout.showDialog(contents[index], (short) 8289, null, 0);
                  pageStep = 13;
               }
            }
            else if (listResult == 4)
            {
               // 4 comes from handleList when the window closes or its close control is used.
               pageMode = 0;
            }
            return 1;
         }
         if (step == 13)
         {
            // The dialog keeps step 13 until updateDialog returns 0, then goes back to the list.
            if (ScreenLayout.updateDialog() == 0)
            {
               pageStep = 12;
            }
            return 1;
         }
         if (step == 14)
         {
            // updateSelect returns 0 to cancel, which leaves the modal step, and 1 when a fief was
            // picked; after a pick pageMode stays 1.
            int selectResult = FiefPage.updateSelect();
            if (selectResult == 0)
            {
               result = 2;
            }
            else if (selectResult == 1)
            {
               long[] ids = FiefData.getIds();
               int index = FiefPage.selectedIndex;
               selectedIndex = index;
               long fiefId = FiefData.getId(0);
               // An index past the id list falls back to the first fief.
               if (index < ids.length)
               {
                  fiefId = FiefData.getId(index);
               }
               // Once city 0 is unlocked or settings[11] is set, the fief page opens straight on
               // tab 1 under status 12; otherwise the target fief is stored and CityPage opens in
               // mode 0.
               if (CityPage.isUnlocked(0) || GameConfig.settings[11] != 0)
               {
                  PageMain.setTempStatus(PageMain.getStatus());
                  FiefPage.init();
                  FiefPage.setFief(fiefId);
                  PageMain.setStatus(12);
                  FiefPage.setTab(1);
               }
               else
               {
                  CityPage.targetFiefId = fiefId;
                  CityPage.open(0);
               }
            }
            if (result == 2)
            {
               pageMode = 0;
            }
            return 1;
         }
         if (step == 15)
         {
            // Step 15 is driven by DrawUtil.getTouchState: state 0 checks which panel button is
            // under the pointer, and state 2 applies the selected button's step.
            int state = DrawUtil.getTouchState();
            if (state == 0)
            {
               int[] leftShrink = NotchAdjustPanel.leftShrinkButton;
               int[] leftGrow = NotchAdjustPanel.leftGrowButton;
               int[] rightGrow = NotchAdjustPanel.rightGrowButton;
               int[] rightShrink = NotchAdjustPanel.rightShrinkButton;
               // The eight buttons map to selectedButton 0 to 7: left shrink, left grow, right
               // grow, right shrink, top shrink, top grow, bottom shrink, bottom grow. Each is
               // drawn pressed when hit.
               if (BaseInput.isPointerAction(1, leftShrink[0], leftShrink[1], leftShrink[2], leftShrink[3]))
               {
                  int[] button = NotchAdjustPanel.leftShrinkButton;
                  DrawUtil.pressButton(button[0], button[1], button[2], button[3]);
                  NotchAdjustPanel.selectedButton = 0;
               }
               else if (BaseInput.isPointerAction(1, NotchAdjustPanel.leftGrowButton[0],
                     NotchAdjustPanel.leftGrowButton[1], NotchAdjustPanel.leftGrowButton[2],
                     NotchAdjustPanel.leftGrowButton[3]))
               {
                  int[] button = NotchAdjustPanel.leftGrowButton;
                  DrawUtil.pressButton(button[0], button[1], button[2], button[3]);
                  NotchAdjustPanel.selectedButton = 1;
               }
               else if (BaseInput.isPointerAction(1, NotchAdjustPanel.rightGrowButton[0],
                     NotchAdjustPanel.rightGrowButton[1], NotchAdjustPanel.rightGrowButton[2],
                     NotchAdjustPanel.rightGrowButton[3]))
               {
                  int[] button = NotchAdjustPanel.rightGrowButton;
                  DrawUtil.pressButton(button[0], button[1], button[2], button[3]);
                  NotchAdjustPanel.selectedButton = 2;
               }
               else if (BaseInput.isPointerAction(1, NotchAdjustPanel.rightShrinkButton[0],
                     NotchAdjustPanel.rightShrinkButton[1], NotchAdjustPanel.rightShrinkButton[2],
                     NotchAdjustPanel.rightShrinkButton[3]))
               {
                  int[] button = NotchAdjustPanel.rightShrinkButton;
                  DrawUtil.pressButton(button[0], button[1], button[2], button[3]);
                  NotchAdjustPanel.selectedButton = 3;
               }
               else if (BaseInput.isPointerAction(1, NotchAdjustPanel.topShrinkButton[0],
                     NotchAdjustPanel.topShrinkButton[1], NotchAdjustPanel.topShrinkButton[2],
                     NotchAdjustPanel.topShrinkButton[3]))
               {
                  int[] button = NotchAdjustPanel.topShrinkButton;
                  DrawUtil.pressButton(button[0], button[1], button[2], button[3]);
                  NotchAdjustPanel.selectedButton = 4;
               }
               else if (BaseInput.isPointerAction(1, NotchAdjustPanel.topGrowButton[0],
                     NotchAdjustPanel.topGrowButton[1], NotchAdjustPanel.topGrowButton[2],
                     NotchAdjustPanel.topGrowButton[3]))
               {
                  int[] button = NotchAdjustPanel.topGrowButton;
                  DrawUtil.pressButton(button[0], button[1], button[2], button[3]);
                  NotchAdjustPanel.selectedButton = 5;
               }
               else if (BaseInput.isPointerAction(1, NotchAdjustPanel.bottomShrinkButton[0],
                     NotchAdjustPanel.bottomShrinkButton[1], NotchAdjustPanel.bottomShrinkButton[2],
                     NotchAdjustPanel.bottomShrinkButton[3]))
               {
                  int[] button = NotchAdjustPanel.bottomShrinkButton;
                  DrawUtil.pressButton(button[0], button[1], button[2], button[3]);
                  NotchAdjustPanel.selectedButton = 6;
               }
               else if (BaseInput.isPointerAction(1, NotchAdjustPanel.bottomGrowButton[0],
                     NotchAdjustPanel.bottomGrowButton[1], NotchAdjustPanel.bottomGrowButton[2],
                     NotchAdjustPanel.bottomGrowButton[3]))
               {
                  int[] button = NotchAdjustPanel.bottomGrowButton;
                  DrawUtil.pressButton(button[0], button[1], button[2], button[3]);
                  NotchAdjustPanel.selectedButton = 7;
               }
               else if (BaseInput.isPointerAction(1, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH()))
               {
                  int[] panel = NotchAdjustPanel.panelRect;
                  if (!BaseInput.isPointerAction(1, panel[0], panel[1], panel[2], panel[3]))
                  {
                     // a click outside the panel closes it
                     DrawUtil.pressTime = 0L;
                     BaseInput.clearState();
                     ScreenLayout.refresh(true);
                     ScreenLayout.needsRefresh = true;
                     result = 0;
                  }
                  else
                  {
                     // A touch inside the panel that hits no button clears the selection, so the
                     // next state-2 step changes nothing.
                     NotchAdjustPanel.selectedButton = -1;
                  }
               }
               else
               {
                  NotchAdjustPanel.selectedButton = -1;
               }
            }
            else if (state == 2)
            {
               int left = GameConfig.marginLeft();
               int right = GameConfig.marginRight();
               int top = GameConfig.marginTop();
               int bottom = GameConfig.marginBottom();
               int button = NotchAdjustPanel.selectedButton;
               // Each step moves a margin by 5 pixels and clamps it: left 0 to 80, right 0 to 150,
               // top 5 to 60, bottom 0 to 60. A left margin of 78 grown once becomes 83 and is
               // clamped to 80.
               if (button == 0)
               {
                  left -= 5;
                  if (left < 0)
                  {
                     left = 0;
                  }
               }
               else if (button == 1)
               {
                  left += 5;
                  if (left > 80)
                  {
                     left = 80;
                  }
               }
               else if (button == 2)
               {
                  right += 5;
                  if (right > 150)
                  {
                     right = 150;
                  }
               }
               else if (button == 3)
               {
                  right -= 5;
                  if (right < 0)
                  {
                     right = 0;
                  }
               }
               else if (button == 4)
               {
                  top -= 5;
                  if (top < 5)
                  {
                     top = 5;
                  }
               }
               else if (button == 5)
               {
                  top += 5;
                  if (top > 60)
                  {
                     top = 60;
                  }
               }
               else if (button == 6)
               {
                  bottom -= 5;
                  if (bottom < 0)
                  {
                     bottom = 0;
                  }
               }
               else if (button == 7)
               {
                  bottom += 5;
                  if (bottom > 60)
                  {
                     bottom = 60;
                  }
               }
               GameConfig.leftMargin = left;
               GameConfig.rightMargin = right;
               GameConfig.topMargin = top;
               GameConfig.bottomMargin = bottom;
               // Two records are written to the "king_notchCtrl" store: record 1 holds the left
               // and right margins as ints, record 2 the top and bottom margins. Each is built
               // through a data stream, then stored.
               BaseIO.openDos("king_notchCtrl");
               BaseIO.writeInt("king_notchCtrl", left);
               BaseIO.writeInt("king_notchCtrl", right);
               byte[] sideData = BaseIO.dos2DataArray("king_notchCtrl");
               BaseIO.closeDos("king_notchCtrl");
               BaseIO.openRms("king_notchCtrl");
               BaseIO.setRecord("king_notchCtrl", 1, sideData);
               BaseIO.closeRms("king_notchCtrl");
               int savedTop = GameConfig.topMargin;
               int savedBottom = GameConfig.bottomMargin;
               BaseIO.openDos("king_notchCtrl");
               BaseIO.writeInt("king_notchCtrl", savedTop);
               BaseIO.writeInt("king_notchCtrl", savedBottom);
               byte[] verticalData = BaseIO.dos2DataArray("king_notchCtrl");
               BaseIO.closeDos("king_notchCtrl");
               BaseIO.openRms("king_notchCtrl");
               BaseIO.setRecord("king_notchCtrl", 2, verticalData);
               BaseIO.closeRms("king_notchCtrl");
               DrawUtil.pressTime = 0L;
               BaseInput.clearState();
               result = 1;
            }
            if (result == 0)
            {
               pageMode = 0;
            }
            else if (result == 1)
            {
               // After a change the buttons are laid out again with the new margins and the panel
               // is re-initialised, so step 15 stays open and shows the new layout.
               layoutButtons();
               NotchAdjustPanel.init();
               pageMode = 1;
               pageStep = 15;
            }
            return 1;
         }
      }
      return result;
   }

   /**
    * Draws one frame of the heads-up layer back to front: portrait and bars, currencies, top
    * buttons and detail column, fief or coordinate box, notice menu, side column, notification
    * column and banner, bottom menu, status buttons, clock and margin button. Any modal step comes
    * last so it covers everything else.
    */
   public static void draw()
   {
      short[] head = headRect;
      int x = head[0];
      int y = head[1];
      BaseRes.drawPng(9024, x, y + 1, 0);
      // Parallel arrays: the face sprite at index i belongs to head icon id i. An icon id not in
      // the list keeps face sprite 7842.
      short[] faces = { 9054, 9053, 9052, 9051, 9055, 9058, 9057, 9056 };
      short[] icons = { 128, 129, 130, 131, 132, 717, 718, 719 };
      short face = 7842;
      for (int i = 0; i < 8; i++)
      {
         if (PlayerData3.headIcon == icons[i])
         {
            face = faces[i];
            break;
         }
      }
      BaseRes.drawPng(face, x, y + 5, 0);
      BaseRes.drawPng(9025, x, y - 1, 0);
      BasePaint.setFont(0, ScreenLayout.nameFontSize);
      String roleName = CountryData.roleName;
      BasePaint.setColor(65535);
      BasePaint.getStringWidth(roleName);
      BasePaint.drawString(roleName, x + 5 + 2,
            TextLayout.centerIn(22, BasePaint.getFontHeight(), 2, GameConfig.marginTop()) + 3, 0);
      BasePaint.setFont(0, 12);
      int barX = x + 75;
      int barY = y + 25;
      int barW = BaseRes.getResWidth(9026, 0);
      int barH = BaseRes.getResHeight(9026, 0);
      // Progress within the current level. Example: level start 1000, exp 1500 and next level 2000
      // give gained 500 and range 1000, so percent is 50 and the bar is clipped to half its width.
      long levelStart = PlayerData3.levelStartExp;
      long gained = PlayerData3.exp - levelStart;
      if (gained < 0L)
      {
         gained = 0L;
      }
      long nextExp = PlayerData3.nextLevelExp;
      long levelRange = nextExp - levelStart;
      // When the level range is zero, nextExp is used as the divisor instead, and gained is
      // clamped at 0 so the clip width is never negative.
      int percent = (int) (100L * gained / (levelRange != 0L ? levelRange : nextExp));
      BasePaint.setClip(barX, barY, (int) (barW * gained / (levelRange != 0L ? levelRange : nextExp)), barH);
      BaseRes.drawPng(9026, barX, barY, 0);
      BasePaint.setClip(0, 0, screenW, screenH);
      BasePaint.setFont(0, 8);
      BasePaint.setColor(16777215);
      BasePaint.setFont(0, 12);
      barX += 40;
      // The percentage is drawn 40 pixels into the bar, and glyph 12 of the digit strip is placed
      // right after it using the width drawNumber returns.
      drawDigit(barX + drawNumber(percent, barX, barY, 100L), barY, 12);
      x += 58;
      y += 18;
      BaseRes.drawPng(9023, x, y, 0);
      int levelW = BaseRes.getResWidth(9023, 0);
      int levelH = BaseRes.getResHeight(9023, 0);
      int numberH = BaseRes.getResHeight(DrawUtil.numberSprites[5], 0);
      // The first call only measures the level number's width (last argument false), so the second
      // call can centre it on sprite 9023.
      int levelTextW = DrawUtil.drawNumber(5, PlayerData3.level, -1, 0, 0, false);
      DrawUtil.drawNumber(5, PlayerData3.level, -1, TextLayout.centerIn(levelW, levelTextW, 2, x),
            (levelH - numberH) / 2 + y, true);
      BasePaint.resetDefaultFont();
      BasePaint.setColor(16777215);
      int moneyOffset = BaseExt.notchLength() + 70;
      int moneyX = GameConfig.marginLeft() + moneyOffset;
      int moneyY = GameConfig.marginTop() + 3;
      BaseRes.drawPng(1752, moneyX, moneyY, 0);
      long silver = PlayerData3.silver;
      // Silver and gold are capped at 999990000 and drawn with limit 99999, so larger values show
      // in ten-thousands followed by glyph 10. 123456 shows as 12 and the glyph; the cap gives at
      // most 99999 and the glyph.
      long shownSilver = silver > 999990000L ? 999990000L : silver;
      int moneyIconH = BaseRes.getResHeight(1732, 0);
      int numberY = moneyY + TextLayout.centerResHeight(digitSprite, 0, moneyIconH, 2);
      drawNumber(shownSilver, moneyX + 18, numberY, 99999L);
      moneyX += 80;
      BaseRes.drawPng(1730, moneyX, moneyY, 0);
      long gold = PlayerData3.gold;
      drawNumber(gold > 999990000L ? 999990000L : gold, moneyX + 18, numberY, 99999L);
      moneyX += 80;
      BaseRes.drawPng(1732, moneyX, moneyY, 0);
      long stamina = PlayerData3.stamina;
      long maxStamina = PlayerData3.maxStamina;
      // Stamina and its maximum are capped at six digits and drawn one character at a time from
      // their decimal strings, each step moving right by one digit cell.
      if (stamina > 999999L)
      {
         stamina = 999999L;
      }
      if (maxStamina > 999999L)
      {
         maxStamina = 999999L;
      }
      String staminaText = TextLayout.longToString(stamina, "");
      moneyX += 15;
      for (int i = 0; i < staminaText.length(); i++)
      {
         drawDigit(moneyX, moneyY + 2, BaseUtil.intValue(staminaText.substring(i, i + 1)));
         moneyX += digitWidth;
      }
      moneyY += 2;
      // glyph 11 separates current and maximum stamina
      drawDigit(moneyX, moneyY, 11);
      int maxX = moneyX + digitWidth;
      String maxText = TextLayout.longToString(maxStamina, "");
      for (int i = 0; i < maxText.length(); i++)
      {
         drawDigit(maxX, moneyY, BaseUtil.intValue(maxText.substring(i, i + 1)));
         maxX += digitWidth;
      }
      int tab = currentTab;
      if (tab == 0)
      {
         short[] rect = rectTop;
         short tabX = rect[0];
         // The tab sprite is bottom-aligned to rectTop, and a press lifts it by buttonGap.
         int tabBottom = rect[1] - (topPressedTab0 ? buttonGap : 0) + rectTop[3];
         int tabImage = 10263;
         BaseRes.drawPng(tabImage, tabX, tabBottom - BaseRes.getResHeight(tabImage, 0), 0);
      }
      else if (tab == 1)
      {
         // Lays the buttons out on first use if draw runs before any layout on tab 1.
         if (rectTop == null)
         {
            layoutButtons();
         }
         short[] rect = rectTop;
         short tabX = rect[0];
         int tabBottom = rect[1] - (topPressedTab1 ? buttonGap : 0) + rectTop[3];
         int tabImage = 10264;
         BaseRes.drawPng(tabImage, tabX, tabBottom - BaseRes.getResHeight(tabImage, 0), 0);
      }
      short[] second = rectSecond;
      BaseRes.drawPng(10262, second[0], second[1] - (secondPressed ? buttonGap : 0), 0);
      short[] third = rectThird;
      BaseRes.drawPng(10260, third[0], third[1] - (thirdPressed ? buttonGap : 0), 0);
      short[] fourth = rectFourth;
      BaseRes.drawPng(10261, fourth[0], fourth[1] - (fourthPressed ? buttonGap : 0), 0);
      if (detailOpen)
      {
         short[] detail = rectFourth;
         short detailX = detail[0];
         int backX = TextLayout.centerResX(10265, 0, detail[2], 2, detailX);
         short[] below = rectFourth;
         // Background panel 10265 is centred under rectFourth, 5 pixels below it, and the four
         // detail buttons are drawn on top.
         TextLayout.drawPngBelow(below[1], below[3], 5, 10265, backX, 0);
         short[] eighth = rectEighth;
         BaseRes.drawPng(12158, eighth[0], eighth[1] - (rectEighthPressed ? buttonGap : 0), 0);
         short[] fifth = rectFifth;
         BaseRes.drawPng(10134, fifth[0], fifth[1] - (rectFifthPressed ? buttonGap : 0), 0);
         short[] sixth = rectSixth;
         BaseRes.drawPng(10133, sixth[0], sixth[1] - (rectSixthPressed ? buttonGap : 0), 0);
         short[] seventh = rectSeventh;
         BaseRes.drawPng(10132, seventh[0], seventh[1] - (rectSeventhPressed ? buttonGap : 0), 0);
      }
      if (currentTab == 1)
      {
         BasePaint.setColor(16777215);
         int arrowImage;
         int arrowX;
         short arrowY;
         // The arrow beside the fief box switches to sprite 874 while the box is pressed; either
         // way it sits just left of the box, by its own width.
         if (!fiefButtonPressed)
         {
            short boxX = fiefBoxRect[0];
            arrowImage = 873;
            arrowX = boxX - BaseRes.getResWidth(873, 0);
            arrowY = fiefBoxRect[1];
         }
         else
         {
            short boxX = fiefBoxRect[0];
            arrowImage = 874;
            arrowX = boxX - BaseRes.getResWidth(874, 0);
            arrowY = fiefBoxRect[1];
         }
         BaseRes.drawPng(arrowImage, arrowX, arrowY, 0);
         short[] box = fiefBoxRect;
         BaseRes.drawPng(868, box[0], box[1], 0);
         // Names longer than four characters scroll: each time more than 150 ms have passed, the
         // offset grows by 2 pixels until it reaches the text width, then wraps to 0. An 80-pixel
         // name takes 40 steps, so at least 6 seconds per pass.
         if (scrollText.length() > 4)
         {
            // long fief names scroll inside the box
            if (scrollLastTime == 0L)
            {
               scrollStartTime = scrollLastTime = PageMain.getCurTime();
            }
            scrollStartTime = PageMain.getCurTime();
            short[] clip = fiefBoxRect;
            // The clip is inset 5 pixels on each side so the scrolling text stays inside the box
            // frame; the clip is reset to the full screen after drawing.
            BasePaint.setClip(clip[0] + 5, clip[1], clip[2] - 10, clip[3]);
            int textWidth = BasePaint.getStringWidth(scrollText);
            if (scrollStartTime - scrollLastTime > 150L)
            {
               int offset = scrollOffset;
               if (offset < textWidth)
               {
                  offset += 2;
                  scrollOffset = offset;
               }
               else
               {
                  scrollOffset = 0;
               }
               scrollLastTime = PageMain.getCurTime();
            }
            String text = scrollText;
            short[] textBox = fiefBoxRect;
            int textX = textBox[0] + 5 - scrollOffset;
            short textY = textBox[1];
            TextLayout.drawStringCenteredY(textBox[3], 2, textY, text, textX, 0);
            BasePaint.setClip(0, 0, screenW, screenH);
         }
         else
         {
            String text = scrollText;
            short[] textBox = fiefBoxRect;
            short boxX = textBox[0];
            int textX = TextLayout.centerStringX(text, textBox[2], 2, boxX);
            short[] lineBox = fiefBoxRect;
            short textY = lineBox[1];
            TextLayout.drawStringCenteredY(lineBox[3], 2, textY, text, textX, 0);
         }
      }
      else if (!coordBoxHidden)
      {
         if (!fiefButtonPressed)
         {
            BaseRes.drawPng(10159, fiefBoxRect[0] - BaseRes.getResWidth(10159, 0), fiefBoxRect[1] + 1, 0);
         }
         else
         {
            BaseRes.drawPng(10252, fiefBoxRect[0] - BaseRes.getResWidth(10159, 0), fiefBoxRect[1] + 1, 0);
         }
         short[] box = fiefBoxRect;
         BaseRes.drawPng(868, box[0], box[1], 0);
         long frontId = FrontData.currentFiefId;
         long firstInfo = FiefData.infoValues[0];
         if (frontId >= 0L)
         {
            int index = FiefData.indexOf(frontId);
            if (index >= 0)
            {
               long fiefInfo = FiefData.infoValues[index];
            }
         }
         int digitH = BaseRes.getResHeight(digitSprite, 0);
         // Map cell coordinates come from the view position in 64-pixel cells plus a fixed offset:
         // viewX 640 and viewY 320 give 13 and 7. Each is drawn with limit 999, so up to three
         // plain digits.
         int mapX = CountryScreen.viewX / 64 + 3;
         int mapY = CountryScreen.viewY / 64 + 2;
         short[] textBox = fiefBoxRect;
         int textX = textBox[0] + 5;
         short textY = textBox[1];
         TextLayout.drawStringCenteredY(textBox[3], 2, textY, "", textX, 0);
         int numberX = TextLayout.afterString("", fiefBoxRect[0], 30);
         short[] numberBox = fiefBoxRect;
         short numberTop = numberBox[1];
         int firstWidth = drawNumber(mapX, numberX, (numberBox[3] - digitH) / 2 + numberTop, 999L);
         short boxLeft = fiefBoxRect[0];
         int separatorX = BasePaint.getStringWidth("") + boxLeft + 30 + firstWidth;
         short[] separatorBox = fiefBoxRect;
         short separatorTop = separatorBox[1];
         // Glyph 13 separates the two coordinates; it sits 30 pixels from the box's left edge plus
         // the first number's width, and the second number starts 5 pixels further on.
         drawDigit(separatorX, (separatorBox[3] - digitH) / 2 + separatorTop, 13);
         short secondLeft = fiefBoxRect[0];
         int secondX = BasePaint.getStringWidth("") + secondLeft + 35 + firstWidth;
         short[] secondBox = fiefBoxRect;
         short secondTop = secondBox[1];
         drawNumber(mapY, secondX, (secondBox[3] - digitH) / 2 + secondTop, 999L);
      }
      if (!menuHidden && !subMenuOpen)
      {
         int top = GameConfig.marginTop();
         // Sprite 8067 replaces 10155 when ArenaState.useAltIcon is true or the channel starts
         // with "02000".
         BaseRes.drawPng(!ArenaState.useAltIcon() && !ChannelInfo.getChannel().startsWith("02000") ? 10155 : 8067,
               menuX, menuY + top - 25 + 20, 0);
         // Up to two notice names are listed under the icon, 25 pixels apart, each cut to four
         // characters plus "..". Names counted by count(0, 1) come first, in one colour with
         // marker sprite 1756; names counted by count(0, 0) use a second colour.
         int warnCount = NoticeList.count(0, 1);
         if (warnCount >= 2)
         {
            for (int i = 0; i < 2; i++)
            {
               if (NoticeList.names != null)
               {
                  BasePaint.setColor(16776960);
                  String[] names = NoticeList.names[0];
                  String label = names[i].length() > 4 ? TextLayout.concat(names[i].substring(0, 4), "..")
                        : names[i];
                  int labelX = menuX + 10;
                  int labelY = menuY + 2 + top;
                  int rowOffset = i * 25;
                  TextLayout.drawStringOffset(rowOffset, labelY, 20, label, labelX, 0);
                  BaseRes.drawPng(1756, menuX + 80, menuY + 2 + top + rowOffset + 20, 0);
               }
            }
         }
         else if (warnCount >= 1 && warnCount < 2)
         {
            if (NoticeList.names != null)
            {
               BasePaint.setColor(16776960);
               String[] names = NoticeList.names[0];
               BasePaint.drawString(names[0].length() > 4 ? TextLayout.concat(names[0].substring(0, 4), "..")
                     : names[0], menuX + 10, menuY + 2 + top + 20, 0);
               BaseRes.drawPng(1756, menuX + 80, menuY + 2 + top + 20, 0);
            }
            if (NoticeList.count(0, 0) > 0 && NoticeList.names != null)
            {
               BasePaint.setColor(65280);
               String[] names = NoticeList.names[0];
               String label = names[1].length() > 4 ? TextLayout.concat(names[1].substring(0, 4), "..")
                     : names[1];
               int labelX = menuX + 10;
               int labelY = TextLayout.addOffsets(menuY, 2, top, 25);
               labelY += 20;
               BasePaint.drawString(label, labelX, labelY, 0);
            }
         }
         else
         {
            int readyCount = NoticeList.count(0, 0);
            if (readyCount > 1)
            {
               for (int i = 0; i < 2; i++)
               {
                  if (NoticeList.names != null)
                  {
                     BasePaint.setColor(65280);
                     String[] names = NoticeList.names[0];
                     BasePaint.drawString(names[i].length() > 4
                           ? TextLayout.concat(names[i].substring(0, 4), "..") : names[i], menuX + 10,
                           i * 25 + (menuY + 2 + top) + 20, 0);
                  }
               }
            }
            else if (readyCount == 1 && NoticeList.names != null)
            {
               BasePaint.setColor(65280);
               String[] names = NoticeList.names[0];
               String label = names[0].length() > 4 ? TextLayout.concat(names[0].substring(0, 4), "..")
                     : names[0];
               int labelX = menuX + 10;
               int labelY = top + (menuY + 2);
               labelY += 20;
               BasePaint.drawString(label, labelX, labelY, 0);
            }
         }
      }
      // The three side buttons are drawn only while the sub-menu is closed, matching the input
      // handling.
      if (!subMenuOpen)
      {
         short[] fourthAlt = rectFourthAlt;
         BaseRes.drawPng(10146, fourthAlt[0], fourthAlt[1] - (rectFourthAltPressed ? buttonGap : 0), 0);
         short[] fifthAlt = rectFifthAlt;
         BaseRes.drawPng(10147, fifthAlt[0], fifthAlt[1] - (rectFifthAltPressed ? buttonGap : 0), 0);
         short[] sixthAlt = rectSixthAlt;
         BaseRes.drawPng(10148, sixthAlt[0], sixthAlt[1] - (rectSixthAltPressed ? buttonGap : 0), 0);
      }
      short[] rowRect = iconRowRect;
      if (rowRect != null)
      {
         short iconH = rowRect[3];
         short iconW = rowRect[2];
         short iconX = rowRect[0];
         long curTime = BaseUtil.getCurTime();
         // The first frame starts the blink clock, so the first change happens 200 ms after the
         // column first appears.
         if (blinkStartTime == 0L)
         {
            blinkStartTime = curTime;
         }
         boolean on = blinkOn;
         if (!on)
         {
            if (curTime - blinkStartTime >= 200L)
            {
               blinkOn = true;
               blinkStartTime = curTime;
            }
            int shown = 0;
            for (int i = 0; i < 4; i++)
            {
               short count = badgeCounts[i];
               if (count > 0)
               {
                  short[] rect = iconRowRect;
                  short top = rect[1];
                  short sprite = badgeSprites[i];
                  int drawX = rect[0];
                  int drawY;
                  // Counter 3 is drawn one icon width right of the column at half an icon's
                  // height; the others stack down by how many non-zero counters came before, so
                  // empty counters leave no gap.
                  if (i == 3)
                  {
                     drawY = iconH / 2 + top;
                     drawX += rect[2];
                  }
                  else
                  {
                     drawY = shown * iconH + top;
                  }
                  // The icon under the pointer is lifted 5 pixels, using the same rectangle
                  // handleIconTouch hit-tests.
                  if (UiHelper.isTouching(drawX, drawY, iconW, iconH))
                  {
                     drawY -= 5;
                  }
                  BaseRes.drawPng(sprite, drawX, drawY, 0);
                  // A count above 1 gets a number badge 6 pixels left of and 8 pixels above the
                  // icon's corner.
                  if (count > 1)
                  {
                     drawX -= 6;
                     drawY -= 8;
                     drawBadge(drawX, drawY, count);
                  }
                  shown++;
               }
            }
         }
         else
         {
            if (curTime - blinkStartTime >= 2000L)
            {
               blinkOn = false;
               blinkStartTime = curTime;
            }
            int shown = 0;
            for (int i = 0; i < 4; i++)
            {
               short count = badgeCounts[i];
               if (count > 0)
               {
                  short sprite = badgeSprites[i];
                  short[] rect = iconRowRect;
                  short top = rect[1];
                  int drawX = rect[0];
                  int drawY;
                  if (i == 3)
                  {
                     drawY = iconH / 2 + top;
                     drawX += rect[2];
                  }
                  else
                  {
                     drawY = shown * iconH + top;
                  }
                  if (UiHelper.isTouching(drawX, drawY, iconW, iconH))
                  {
                     drawY -= 5;
                  }
                  short[] sprites = badgeSprites;
                  // In the highlighted phase, the overlay sits at a different offset for the
                  // shared sprite 447 (counters 1 and 2) than for the other sprites; counter 0
                  // always uses overlay 1728.
                  if (sprite != sprites[1] && sprite != sprites[2])
                  {
                     BaseRes.drawPng(sprite, drawX, drawY, 0);
                     if (i != 0)
                     {
                        BaseRes.drawPng(1726, drawX + 1, drawY, 0);
                     }
                     else
                     {
                        BaseRes.drawPng(1728, drawX + 5, drawY + 6, 0);
                     }
                  }
                  else
                  {
                     BaseRes.drawPng(sprite, drawX, drawY, 0);
                     if (i != 0)
                     {
                        BaseRes.drawPng(1726, drawX + 6, drawY + 6, 0);
                     }
                     else
                     {
                        BaseRes.drawPng(1728, drawX + 5, drawY + 6, 0);
                     }
                  }
                  if (count > 1)
                  {
                     drawX -= 6;
                     drawY -= 8;
                     drawBadge(drawX, drawY, count);
                  }
                  shown++;
               }
            }
         }
         int bannerH = BaseRes.getResHeight(8069, 0);
         int kind = alertKind;
         String kindName;
         String title;
         String label;
         // The banner text is built from the current alert: a record alert uses its slot name and
         // record name, an item alert its description and two names, and an unknown key leaves
         // every part empty.
         if (kind == 0)
         {
            int index = ItemFlags.indexOfRecord(alertKey);
            if (index >= 0)
            {
               kindName = ItemFlags.getSlotName(ItemFlags.recordLevels[index]);
               title = ItemFlags.recordNames[index];
            }
            else
            {
               title = "";
               kindName = "";
            }
            label = "";
         }
         else
         {
            int index;
            if (kind == 1 && (index = ItemFlags.indexOfItem(alertKey)) >= 0)
            {
               kindName = ItemFlags.getDescription(index);
               label = ItemFlags.itemNames[index];
               title = ItemFlags.itemAltNames[index];
            }
            else
            {
               title = "";
               kindName = "";
               label = "";
            }
         }
         String message = TextLayout.joinThree(label, kindName, title);
         // While the countdown warning is active, text from resource 2612 is appended with a
         // substitution pair.
         if (alertState == 1)
         {
            message = TextLayout.builderOf(message)
                  .append(TextRes.get(2612, "re_\u5206\u949f\u540e\u5f00\u6218",
                        new String[][] { { "\u5206\u949f", "1" } }))
                  .toString();
         }
         if (!message.equals(""))
         {
            // The banner is centred horizontally 30 pixels from the top and drawn only when the
            // joined message is not empty.
            BaseRes.drawPng(8069, (BaseUtil.getScreenW() - BaseRes.getResWidth(8069, 0)) / 2, 30, 0);
            TextLayout.drawColoredString(bannerH, 2, 30, message,
                  (BaseUtil.getScreenW() - BasePaint.getStringWidth(message)) / 2, 8321219, 0, 0);
         }
      }
      int menuImage;
      short menuImageX;
      int menuImageY;
      if (!subMenuOpen)
      {
         short[] rightTop = rectRightTop;
         BaseRes.drawPng(10149, rightTop[0], rightTop[1] - (rectRightTopPressed ? buttonGap : 0), 0);
         short[] rightMiddle = rectRightMiddle;
         BaseRes.drawPng(10150, rightMiddle[0], rightMiddle[1] - (rectRightMiddlePressed ? buttonGap : 0), 0);
         // The ninth button's sprite follows ArenaState.hasNewIcon, the same test layoutButtons
         // uses to size rectNinth.
         int ninthImage = ArenaState.hasNewIcon() ? 10694 : 10680;
         short[] ninth = rectNinth;
         BaseRes.drawPng(ninthImage, ninth[0], ninth[1] - (ninthPressed ? buttonGap : 0), 0);
         short[] tenth = rectTenth;
         BaseRes.drawPng(12399, tenth[0], tenth[1] - (tenthPressed ? buttonGap : 0), 0);
         short eventCount = ArenaManagePage.eventState;
         // Number badges sit 20 pixels in from the button's right edge and 3 pixels below its top,
         // and they rise with the button when it is pressed.
         if (eventCount > 0)
         {
            short[] badgeRect = rectNinth;
            drawBadge(badgeRect[0] + badgeRect[2] - 20, badgeRect[1] + 3 - (ninthPressed ? buttonGap : 0),
                  eventCount);
         }
         short[] leftBottom = rectLeftBottom;
         BaseRes.drawPng(10143, leftBottom[0], leftBottom[1] - (rectLeftBottomPressed ? buttonGap : 0), 0);
         short[] leftMiddle = rectLeftMiddle;
         BaseRes.drawPng(10144, leftMiddle[0], leftMiddle[1] - (rectLeftMiddlePressed ? buttonGap : 0), 0);
         short[] leftTop = rectLeftTop;
         BaseRes.drawPng(10145, leftTop[0], leftTop[1] - (rectLeftTopPressed ? buttonGap : 0), 0);
         short[] topAlt = rectTopAlt;
         BaseRes.drawPng(10142, topAlt[0], topAlt[1] - (rectTopAltPressed ? buttonGap : 0), 0);
         short[][] pending = ItemFlags.codeTable;
         if (pending != null)
         {
            int length = pending.length;
            if (length > 0)
            {
               short[] badgeRect = rectTopAlt;
               drawBadge(badgeRect[0] + badgeRect[2] - 20,
                     badgeRect[1] + 3 - (rectTopAltPressed ? buttonGap : 0), length);
            }
         }
         short[] secondAlt = rectSecondAlt;
         BaseRes.drawPng(10141, secondAlt[0], secondAlt[1] - (rectSecondAltPressed ? buttonGap : 0), 0);
         int typeCount = GameLayout.countByType(0);
         if (typeCount > 0)
         {
            short[] badgeRect = rectSecondAlt;
            drawBadge(badgeRect[0] + badgeRect[2] - 20,
                  badgeRect[1] + 3 - (rectSecondAltPressed ? buttonGap : 0), typeCount);
         }
         short[] thirdAlt = rectThirdAlt;
         BaseRes.drawPng(10140, thirdAlt[0], thirdAlt[1] - (rectThirdAltPressed ? buttonGap : 0), 0);
         int pendingCount = GameLayout.pendingCount();
         if (pendingCount > 0)
         {
            short[] badgeRect = rectThirdAlt;
            drawBadge(badgeRect[0] + badgeRect[2] - 20,
                  badgeRect[1] + 3 - (rectThirdAltPressed ? buttonGap : 0), pendingCount);
         }
         short[] toggle = rectBottom;
         BaseRes.drawPng(9031, toggle[0], toggle[1], 0);
         menuImage = 10154;
         short[] battle = BattleStats.buttonRect;
         menuImageX = battle[0];
         menuImageY = battle[1] - (battleButtonPressed ? buttonGap : 0);
      }
      else
      {
         // With the sub-menu open, only sprite 9032 is drawn at the toggle's position in place of
         // the bottom row.
         menuImage = 9032;
         short[] toggle = rectBottom;
         menuImageX = toggle[0];
         menuImageY = toggle[1];
      }
      BaseRes.drawPng(menuImage, menuImageX, menuImageY, 0);
      drawStatusButtons();
      long curTime = PageMain.getCurTime();
      // Hours and minutes are drawn with font 5 to the right of clock sprite 10160, below the
      // portrait. A value under 10 gets a leading 0, so 9:05 is drawn as 0, 9, separator symbol
      // 16, 0, 5.
      int hour = BaseUtil.getField(curTime, 11);
      int minute = BaseUtil.getField(curTime, 12);
      short[] clockRect = headRect;
      int clockX = clockRect[0] + 10;
      int clockY = clockRect[1] + clockRect[3] + 15;
      BaseRes.drawPng(10160, clockRect[0] + 10, clockY, 0);
      int timeX = BaseRes.getResWidth(10160, 0) + 2 + clockX;
      int timeY = clockY - 1;
      if (hour < 10)
      {
         timeX += UiHelper.drawFontNumber(5, 0, -1, timeX, timeY, true);
      }
      int colonX = timeX + UiHelper.drawFontNumber(5, hour, -1, timeX, timeY, true);
      int minuteX = UiHelper.drawSymbol(16, 5, colonX, timeY) + colonX;
      UiHelper.drawFontNumber(5, minute, -1,
            minute < 10 ? minuteX + UiHelper.drawFontNumber(5, 0, -1, minuteX, timeY, true) : minuteX, timeY, true);
      drawCornerIcon();
      // The modal step is drawn last so it covers the layer below it.
      if (pageMode == 1)
      {
         int step = pageStep;
         if (step == 11)
         {
            ProfilePage.draw();
         }
         else if (step == 10)
         {
            ArmyHandler.draw();
         }
         else if (step == 12)
         {
            drawList();
         }
         else if (step == 13)
         {
            ScreenLayout.drawDialog();
         }
         else if (step == 14)
         {
            FiefPage.drawSelect();
         }
         else if (step == 15)
         {
            NotchAdjustPanel.draw();
         }
      }
   }

   /**
    * Draws the three status buttons and, while hasExtraPanel is set, the fourth, each lifted by
    * buttonGap when pressed. It also draws the challenge reward marker and the animated warning
    * sprite.
    */
   public static void drawStatusButtons()
   {
      BaseUtil.getField(BaseUtil.getCurTime(), 11);
      short[] statusBar = rectStatusBar;
      BaseRes.drawPng(10138, statusBar[0], statusBar[1] - (statusBarPressed ? buttonGap : 0), 0);
      short[] statusTwo = rectStatusBarTwo;
      BaseRes.drawPng(10137, statusTwo[0], statusTwo[1] - (statusTwoPressed ? buttonGap : 0), 0);
      short[] statusThree = rectStatusBarThree;
      BaseRes.drawPng(10136, statusThree[0], statusThree[1] - (statusThreePressed ? buttonGap : 0), 0);
      if (hasExtraPanel)
      {
         short[] rect = rectStatusBarFour;
         short rectX = rect[0];
         int rectY = rect[1];
         short rectW = rect[2];
         BaseRes.drawPng(12660, rectX, rectY - (statusFourPressed ? buttonGap : 0), 0);
         String stageKey = GameStagePage.pageKey;
         long syncTime;
         // The challenge sync time is read only while GameStagePage.pageKey equals
         // "DongZhuoLuanZheng"; otherwise 0 is used, which never passes the cached time, so the
         // reward flag is kept.
         if (stageKey != null && stageKey.equals("DongZhuoLuanZheng"))
         {
            syncTime = ChallengeData.lastSyncTime;
         }
         else
         {
            syncTime = 0L;
         }
         if (syncTime > challengeSyncTime)
         {
            String currentKey = GameStagePage.pageKey;
            challengeRewardReady = currentKey != null && currentKey.equals("DongZhuoLuanZheng")
                  && (ChallengeData.boolNeedUpdate || ChallengeData.hasServerAward
                        || ChallengeData.hasPersonalAward);
            challengeSyncTime = syncTime;
         }
         if (challengeRewardReady)
         {
            // The reward marker 10691 sits 20 pixels in from the fourth button's right edge and 6
            // pixels higher.
            rectY -= 6;
            BaseRes.drawPng(10691, rectX + rectW - 20, rectY, 0);
         }
      }
      if (WarPage.hasWarning)
      {
         // While WarPage.hasWarning is set, the "warExpetion" sprite is created, started, moved to
         // the first status button's centre (2 pixels left, 3 pixels up, and lifted with a press),
         // then stepped and drawn each frame.
         BaseRes.newSprite("warExpetion", 417, 0, 0);
         BaseRes.playSprite("warExpetion", 0, -1);
         short[] rect = rectStatusBar;
         short rectX = rect[0];
         int spriteX = rect[2] / 2 + rectX - 2;
         short rectY = rect[1];
         BaseRes.moveSprite("warExpetion", spriteX, rect[3] / 2 + rectY - (statusBarPressed ? buttonGap : 0) - 3);
         BaseRes.runSprite("warExpetion");
         BaseRes.drawSprite("warExpetion", 0);
      }
   }

   public static void drawCornerIcon()
   {
      // Same gate as the margin-button hit test in handleInput, so the button is never drawn
      // without being clickable.
      if (GameConfig.settings[16] == 0)
      {
         int[] corner = cornerRect;
         BaseRes.drawPng(corner[4], corner[0], corner[1], 0);
         // The icon is plain (the 更多 column's head draws it too); the button's word is drawn on it.
         String word = TextRes.get(90012, "di_边距", null);
         BasePaint.setColor(0xFFFFFF);
         TextLayout.drawCenteredString(corner[3], 2, corner[1], word, TextLayout.centerStringPos(word, corner[2], 2, corner[0]), 0);
      }
   }

   /**
    * Computes every button rectangle from the current screen size, notch length, margins and
    * sprite sizes. The top row is built right to left from the right edge; the detail column
    * stacks under rectFourth; the status row starts at notchOffsetX and notchOffsetY; the bottom
    * row grows left from the toggle and right from the left margin; two columns stack above the
    * bottom row. It ends with BattleStats rectangles, the fief box and the margin button.
    */
   public static void layoutButtons()
   {
      screenW = BaseUtil.getScreenW();
      screenH = BaseUtil.getScreenH();
      int gap = buttonGap;
      short[] top = new short[4];
      // Example: a 1280-pixel screen, a 120-pixel sprite 10263, buttonGap 5, no notch and a right
      // margin of 20 give x = 1280 - 120 - 5 - 5 - 0 - 20 = 1130.
      top[0] = (short) (ScreenLayout.width - BaseRes.getResWidth(10263, 0) - gap - gap - BaseExt.notchLength()
            - GameConfig.marginRight());
      int topGap = buttonGap;
      top[1] = (short) (GameConfig.marginTop() + topGap);
      top[2] = (short) BaseRes.getResWidth(10263, 0);
      top[3] = (short) BaseRes.getResHeight(10262, 0);
      short[] topRect = rectTop = top;
      short[] second = new short[4];
      // Each later top button sits three gaps left of the one before. The order is rectTop,
      // rectSecond, rectFourth, rectThird, so from the right edge the screen shows top, second,
      // fourth, third.
      int secondRight = topRect[0] - BaseRes.getResWidth(10262, 0);
      int wideGap = gap * 3;
      second[0] = (short) (secondRight - wideGap);
      int secondGap = buttonGap;
      second[1] = (short) (GameConfig.marginTop() + secondGap);
      second[2] = (short) BaseRes.getResWidth(10262, 0);
      second[3] = (short) BaseRes.getResHeight(10262, 0);
      short[] secondRect = rectSecond = second;
      short[] fourth = new short[4];
      fourth[0] = (short) TextLayout.leftOfRes(10261, 0, secondRect[0], wideGap);
      int fourthGap = buttonGap;
      fourth[1] = (short) (GameConfig.marginTop() + fourthGap);
      fourth[2] = (short) BaseRes.getResWidth(10261, 0);
      fourth[3] = (short) BaseRes.getResHeight(10261, 0);
      short[] fourthRect = rectFourth = fourth;
      short[] third = new short[4];
      third[0] = (short) TextLayout.leftOfRes(10260, 0, fourthRect[0], wideGap);
      int thirdGap = buttonGap;
      third[1] = (short) (GameConfig.marginTop() + thirdGap);
      third[2] = (short) BaseRes.getResWidth(10260, 0);
      third[3] = (short) BaseRes.getResHeight(10260, 0);
      rectThird = third;
      short[] seventh = new short[4];
      short[] detail = rectFourth;
      short detailX = detail[0];
      // The detail column is centred on rectFourth's width and stacked downward with 5-pixel gaps:
      // rectSeventh first, then rectSixth, rectFifth and rectEighth, each placed from the bottom
      // of the one above.
      seventh[0] = (short) TextLayout.centerResX(10133, 0, detail[2], 2, detailX);
      short[] detailBelow = rectFourth;
      seventh[1] = (short) TextLayout.belowRes(10265, 0, detailBelow[1] + detailBelow[3], 5);
      seventh[2] = (short) BaseRes.getResWidth(10133, 0);
      seventh[3] = (short) BaseRes.getResHeight(10133, 0);
      rectSeventh = seventh;
      short[] sixth = new short[4];
      short[] sixthBase = rectFourth;
      short sixthX = sixthBase[0];
      sixth[0] = (short) TextLayout.centerResX(10134, 0, sixthBase[2], 2, sixthX);
      short[] above = rectSeventh;
      sixth[1] = (short) (above[1] + above[3] + 5);
      sixth[2] = (short) BaseRes.getResWidth(10134, 0);
      sixth[3] = (short) BaseRes.getResHeight(10134, 0);
      rectSixth = sixth;
      // The fifth rectangle's size follows whichever sprite ArenaState.hasNewIcon selects; its
      // position is the same in both branches.
      if (ArenaState.hasNewIcon())
      {
         short[] fifth = new short[4];
         short[] fifthBase = rectFourth;
         short fifthX = fifthBase[0];
         fifth[0] = (short) TextLayout.centerResX(10694, 0, fifthBase[2], 2, fifthX);
         short[] fifthAbove = rectSixth;
         fifth[1] = (short) (fifthAbove[1] + fifthAbove[3] + 5);
         fifth[2] = (short) BaseRes.getResWidth(10694, 0);
         fifth[3] = (short) BaseRes.getResHeight(10694, 0);
         rectFifth = fifth;
      }
      else
      {
         short[] fifth = new short[4];
         short[] fifthBase = rectFourth;
         short fifthX = fifthBase[0];
         fifth[0] = (short) TextLayout.centerResX(10680, 0, fifthBase[2], 2, fifthX);
         short[] fifthAbove = rectSixth;
         fifth[1] = (short) (fifthAbove[1] + fifthAbove[3] + 5);
         fifth[2] = (short) BaseRes.getResWidth(10680, 0);
         fifth[3] = (short) BaseRes.getResHeight(10680, 0);
         rectFifth = fifth;
      }
      short[] eighth = new short[4];
      short[] eighthBase = rectFourth;
      short eighthX = eighthBase[0];
      eighth[0] = (short) TextLayout.centerResX(12158, 0, eighthBase[2], 2, eighthX);
      short[] eighthAbove = rectFifth;
      eighth[1] = (short) (eighthAbove[1] + eighthAbove[3] + 5);
      eighth[2] = (short) BaseRes.getResWidth(12158, 0);
      eighth[3] = (short) BaseRes.getResHeight(12158, 0);
      rectEighth = eighth;
      short[] head = headRect;
      int notchLength = BaseExt.notchLength();
      // The portrait is placed here as well, so layout and the head-sprite branch of handleInput
      // agree on its position.
      head[0] = (short) (GameConfig.marginLeft() + notchLength);
      headRect[1] = (short) GameConfig.marginTop();
      short headX = headRect[0];
      // menuX is recomputed with the notch and right margin, unlike the load-time value.
      menuX = screenW - 115 - BaseExt.notchLength() - GameConfig.marginRight();
      int statusGap = buttonGap;
      int offsetX = notchOffsetX - statusGap;
      int notchX = BaseExt.notchLength() + offsetX;
      // The first status button starts at marginLeft + notch + notchOffsetX - buttonGap. With no
      // margin or notch that is 0 + 0 + 90 - 5 = 85, and y is the top margin plus 55.
      int statusX = GameConfig.marginLeft() + notchX;
      int offsetY = notchOffsetY;
      int statusY = GameConfig.marginTop() + offsetY;
      int statusW = BaseRes.getResWidth(10138, 0);
      int statusH = BaseRes.getResHeight(10138, 0);
      rectStatusBar = new short[] { (short) statusX, (short) statusY, (short) statusW, (short) statusH };
      // The next status buttons follow left to right, and each is bottom-aligned with the first
      // one's bottom edge, so buttons of different heights share a baseline.
      int twoX = TextLayout.addOffsets(statusW, statusGap, statusGap, statusX);
      int statusBottom = statusY + statusH;
      int twoW = BaseRes.getResWidth(10137, 0);
      int twoH = BaseRes.getResHeight(10137, 0);
      rectStatusBarTwo = new short[] { (short) twoX, (short) (statusBottom - twoH), (short) twoW, (short) twoH };
      int threeX = TextLayout.addOffsets(twoW, statusGap, statusGap, twoX);
      int threeW = BaseRes.getResWidth(10136, 0);
      int threeH = BaseRes.getResHeight(10136, 0);
      rectStatusBarThree = new short[] { (short) threeX, (short) (statusBottom - threeH), (short) threeW,
            (short) threeH };
      int nextX = TextLayout.addOffsets(threeW, statusGap, statusGap, threeX);
      int slotW = BaseRes.getResWidth(10135, 0);
      BaseRes.getResHeight(10135, 0);
      // hasExtraSlot only reserves room the width of sprite 10135 between the third and fourth
      // status buttons; no rectangle is built for it.
      if (hasExtraSlot)
      {
         nextX = TextLayout.addOffsets(slotW, statusGap, statusGap, nextX);
      }
      int fourW = BaseRes.getResWidth(12660, 0);
      int fourH = BaseRes.getResHeight(12660, 0);
      if (hasExtraPanel)
      {
         rectStatusBarFour = new short[] { (short) nextX, (short) (statusBottom - fourH), (short) fourW,
               (short) fourH };
      }
      // The sub-menu toggle sits in the bottom-right corner, buttonGap inside the right and bottom
      // margins and clear of the notch.
      short[] toggle = rectBottom = new short[] {
            (short) (ScreenLayout.width - buttonGap - BaseExt.notchLength() - GameConfig.marginRight()
                  - BaseRes.getResWidth(9031, 0)),
            (short) (ScreenLayout.height - buttonGap - BaseRes.getResHeight(9031, 0)
                  - GameConfig.marginBottom()),
            (short) BaseRes.getResWidth(9031, 0), (short) BaseRes.getResHeight(9031, 0) };
      short[] rightTop = new short[4];
      short toggleX = toggle[0];
      int rightTopGap = buttonGap;
      // The right part of the bottom row grows leftward from the toggle: rectRightTop,
      // rectRightMiddle, rectNinth, rectTenth, each bottom-aligned with the toggle.
      rightTop[0] = (short) (TextLayout.stepLeft(toggleX, rightTopGap, rightTopGap, rightTopGap)
            - BaseRes.getResWidth(10149, 0));
      short[] bottomBase = rectBottom;
      rightTop[1] = (short) (bottomBase[1] + bottomBase[3] - BaseRes.getResHeight(10149, 0));
      rightTop[2] = (short) BaseRes.getResWidth(10149, 0);
      rightTop[3] = (short) BaseRes.getResHeight(10149, 0);
      short[] rightTopRect = rectRightTop = rightTop;
      short[] rightMiddle = new short[4];
      short rightTopX = rightTopRect[0];
      int rightMiddleGap = buttonGap;
      rightMiddle[0] = (short) (TextLayout.stepLeft(rightTopX, rightMiddleGap, rightMiddleGap, rightMiddleGap)
            - BaseRes.getResWidth(10150, 0));
      short[] middleBase = rectBottom;
      rightMiddle[1] = (short) (middleBase[1] + middleBase[3] - BaseRes.getResHeight(10150, 0));
      rightMiddle[2] = (short) BaseRes.getResWidth(10150, 0);
      rightMiddle[3] = (short) BaseRes.getResHeight(10150, 0);
      rectRightMiddle = rightMiddle;
      if (ArenaState.hasNewIcon())
      {
         short[] ninth = new short[4];
         short middleX = rectRightMiddle[0];
         int ninthGap = buttonGap;
         ninth[0] = (short) (TextLayout.stepLeft(middleX, ninthGap, ninthGap, ninthGap)
               - BaseRes.getResWidth(10150, 0));
         short[] ninthBase = rectBottom;
         ninth[1] = (short) (ninthBase[1] + ninthBase[3] - BaseRes.getResHeight(10694, 0));
         ninth[2] = (short) BaseRes.getResWidth(10694, 0);
         ninth[3] = (short) BaseRes.getResHeight(10694, 0);
         rectNinth = ninth;
      }
      else
      {
         short[] ninth = new short[4];
         short middleX = rectRightMiddle[0];
         int ninthGap = buttonGap;
         ninth[0] = (short) (TextLayout.stepLeft(middleX, ninthGap, ninthGap, ninthGap)
               - BaseRes.getResWidth(10150, 0));
         short[] ninthBase = rectBottom;
         ninth[1] = (short) (ninthBase[1] + ninthBase[3] - BaseRes.getResHeight(10680, 0));
         ninth[2] = (short) BaseRes.getResWidth(10680, 0);
         ninth[3] = (short) BaseRes.getResHeight(10680, 0);
         rectNinth = ninth;
      }
      int tenthW = BaseRes.getResWidth(12399, 0);
      int tenthH = BaseRes.getResHeight(12399, 0);
      short[] tenth = new short[4];
      short ninthX = rectNinth[0];
      int tenthGap = buttonGap;
      tenth[0] = (short) (TextLayout.stepLeft(ninthX, tenthGap, tenthGap, tenthGap) - BaseRes.getResWidth(10680, 0));
      short[] tenthBase = rectBottom;
      tenth[1] = (short) (tenthBase[1] + tenthBase[3] - tenthH);
      tenth[2] = (short) tenthW;
      tenth[3] = (short) tenthH;
      rectTenth = tenth;
      short[] leftBottom = new short[4];
      int leftGap = buttonGap;
      int leftNotch = BaseExt.notchLength() + leftGap;
      // The left part of the bottom row starts buttonGap after the left margin and notch and grows
      // rightward: rectLeftBottom, rectLeftMiddle, rectLeftTop.
      leftBottom[0] = (short) (GameConfig.marginLeft() + leftNotch);
      short[] leftBase = rectBottom;
      leftBottom[1] = (short) (leftBase[1] + leftBase[3] - BaseRes.getResHeight(10143, 0));
      leftBottom[2] = (short) BaseRes.getResWidth(10143, 0);
      leftBottom[3] = (short) BaseRes.getResHeight(10143, 0);
      rectLeftBottom = leftBottom;
      short[] leftMiddle = new short[4];
      int leftBottomRight = leftBottom[0] + leftBottom[2];
      int leftMiddleGap = buttonGap;
      leftMiddle[0] = (short) TextLayout.addOffsets(leftBottomRight, leftMiddleGap, leftMiddleGap, leftMiddleGap);
      leftMiddle[1] = (short) (leftBottom[1] + leftBottom[3] - BaseRes.getResHeight(10144, 0));
      leftMiddle[2] = (short) BaseRes.getResWidth(10144, 0);
      leftMiddle[3] = (short) BaseRes.getResHeight(10144, 0);
      rectLeftMiddle = leftMiddle;
      short[] leftTop = new short[4];
      int leftMiddleRight = leftMiddle[0] + leftMiddle[2];
      int leftTopGap = buttonGap;
      leftTop[0] = (short) TextLayout.addOffsets(leftMiddleRight, leftTopGap, leftTopGap, leftTopGap);
      short[] leftTopBase = rectLeftBottom;
      leftTop[1] = (short) (leftTopBase[1] + leftTopBase[3] - BaseRes.getResHeight(10145, 0));
      leftTop[2] = (short) BaseRes.getResWidth(10145, 0);
      leftTop[3] = (short) BaseRes.getResHeight(10145, 0);
      rectLeftTop = leftTop;
      short[] thirdAlt = new short[4];
      short[] altBase = rectLeftBottom;
      thirdAlt[0] = altBase[0];
      // The alt column stacks upward from rectLeftBottom's top, left-aligned with it; each button
      // overlaps the one below by 5 pixels.
      thirdAlt[1] = (short) (altBase[1] + 5 - BaseRes.getResHeight(10140, 0));
      thirdAlt[2] = (short) BaseRes.getResWidth(10140, 0);
      thirdAlt[3] = (short) BaseRes.getResHeight(10140, 0);
      short[] thirdAltRect = rectThirdAlt = thirdAlt;
      short[] secondAltRect = rectSecondAlt = new short[] { rectLeftBottom[0],
            (short) (thirdAltRect[1] - BaseRes.getResHeight(10141, 0)), (short) BaseRes.getResWidth(10141, 0),
            (short) BaseRes.getResHeight(10141, 0) };
      rectTopAlt = new short[] { rectLeftBottom[0], (short) (secondAltRect[1] + 5 - BaseRes.getResHeight(10142, 0)),
            (short) BaseRes.getResWidth(10142, 0), (short) BaseRes.getResHeight(10142, 0) };
      int sixthAltW = BaseRes.getResWidth(10148, 0);
      int sixthAltH = BaseRes.getResHeight(10148, 0);
      // The right-hand side column stacks upward from the bottom row's top, 10 pixels in from the
      // right edge. rectFifthAlt overlaps rectSixthAlt by buttonGap, and rectFourthAlt leaves an
      // 8-pixel gap above rectFifthAlt.
      rectSixthAlt = new short[] {
            (short) (ScreenLayout.width - 10 - BaseExt.notchLength() - GameConfig.marginRight() - sixthAltW),
            (short) (rectLeftBottom[1] - sixthAltH), (short) sixthAltW, (short) sixthAltH };
      int fifthAltW = BaseRes.getResWidth(10147, 0);
      int fifthAltH = BaseRes.getResHeight(10147, 0);
      rectFifthAlt = new short[] {
            (short) (ScreenLayout.width - 10 - BaseExt.notchLength() - GameConfig.marginRight() - fifthAltW),
            (short) (rectSixthAlt[1] + buttonGap - fifthAltH), (short) fifthAltW, (short) fifthAltH };
      int fourthAltW = BaseRes.getResWidth(10146, 0);
      int fourthAltH = BaseRes.getResHeight(10146, 0);
      rectFourthAlt = new short[] {
            (short) (ScreenLayout.width - 10 - BaseExt.notchLength() - GameConfig.marginRight() - fourthAltW),
            (short) (rectFifthAlt[1] - 8 - fourthAltH), (short) fourthAltW, (short) fourthAltH };
      // The battle button starts 30 pixels right of rectLeftTop and sits on the bottom margin. A
      // fifth entry holds an x value 30 pixels plus sprite 10193's width left of rectRightMiddle.
      short[] battle = new short[5];
      short[] leftTopRect = rectLeftTop;
      battle[0] = (short) (leftTopRect[0] + leftTopRect[2] + 30);
      battle[1] = (short) (ScreenLayout.height - buttonGap - BaseRes.getResHeight(10154, 0)
            - GameConfig.marginBottom());
      battle[2] = (short) BaseRes.getResWidth(10154, 0);
      battle[3] = (short) BaseRes.getResHeight(10154, 0);
      battle[4] = (short) (rectRightMiddle[0] - 30 - BaseRes.getResWidth(10193, 0));
      BattleStats.buttonRect = battle;
      // The battle text rectangle starts at the button's horizontal centre and runs to 15 pixels
      // left of rectTenth; its height is one line of the current font.
      short[] text = new short[4];
      short battleX = battle[0];
      text[0] = (short) (battle[2] / 2 + battleX);
      short battleY = battle[1];
      text[1] = (short) TextLayout.halfOffset(battle[3], 2, battleY);
      int textRight = rectTenth[0] - 15;
      short[] battleRect = BattleStats.buttonRect;
      text[2] = (short) (textRight - battleRect[0] - battleRect[2] / 2);
      text[3] = (short) BasePaint.getFontHeight();
      BattleStats.textRect = text;
      // The fief box hangs under rectTop, so it must be laid out after rectTop is set above.
      layoutFiefBox();
      int cornerW = BaseRes.getResWidth(10265, 0);
      int cornerH = BaseRes.getResHeight(10265, 0);
      // The margin button is centred on the screen, one pixel above the top margin plus 5, and
      // carries its sprite id as a fifth entry.
      cornerRect = new int[] { TextLayout.centerScreenX(cornerW, 2), GameConfig.marginTop() + 5 - 1, cornerW,
            cornerH, 10265 };
   }

   /**
    * Handles the status-button row: clicks first, then presses, in a fixed order. Returns 1 on any
    * hit and -1 otherwise, after clearing all four pressed flags.
    */
   public static int handleTopTouch()
   {
      if (tabRows == null)
      {
         tabRows = new short[][] { { 0, 1, 2 }, { 3, 4, 5 } };
      }
      short[] statusBar = rectStatusBar;
      if (UiHelper.isClicked(statusBar[0], statusBar[1], statusBar[2], statusBar[3]))
      {
         long groupId = CardGroupUtil.currentGroupId;
         // Before opening the war page, a missing id (-1) falls back to the first fief. In status
         // 9 the front fief is checked, otherwise the current card group.
         if ((PageMain.getStatus() == 9 ? FrontData.currentFiefId : groupId) == -1L)
         {
            FiefPage.setFief(FiefData.getId(0));
         }
         WarPage.open(true);
         return 1;
      }
      short[] statusTwo = rectStatusBarTwo;
      if (UiHelper.isClicked(statusTwo[0], statusTwo[1], statusTwo[2], statusTwo[3]))
      {
         PageMain.setStatus(81);
         CollectPage.open();
         return 1;
      }
      short[] statusThree = rectStatusBarThree;
      if (UiHelper.isClicked(statusThree[0], statusThree[1], statusThree[2], statusThree[3]))
      {
         // Opens the ArenaState list as modal step 12 and asks for its first page. The list step
         // reads rowsPerPage and pageCount, which initPaging sets.
         pageMode = 1;
         pageStep = 12;
         ArenaState.requestPage(0);
         return 1;
      }
      if (hasExtraPanel)
      {
         short[] statusFour = rectStatusBarFour;
         if (UiHelper.isClicked(statusFour[0], statusFour[1], statusFour[2], statusFour[3]))
         {
            // Switches to status 91, shows a loading prompt from resource 2808 with cancelling
            // disabled, and sends the challenge request built below.
            PageMain.setStatus(91);
            GameStagePage.pageState = 0;
            // The request body is a single byte 0, sent as message 25392. GameLogic.openTime is stamped
            // and GameLogic.pendingTime zeroed before sending.
            DrawUtil.showLoading(TextRes.get(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
            DrawUtil.loadingCancelable = false;
            DrawUtil.loadingShown = false;
            GameLogic.openTime = BaseUtil.getCurTime();
            GameLogic.pendingTime = 0L;
            BaseIO.openDos("ReqChallengeBaseInfo");
            BaseIO.writeByte("ReqChallengeBaseInfo", (byte) 0);
            byte[] request = BaseIO.dos2DataArray("ReqChallengeBaseInfo");
            BaseIO.closeDos("ReqChallengeBaseInfo");
            NetSender.send((short) 25392, request);
            return 1;
         }
      }
      short[] statusBarArea = rectStatusBar;
      if (UiHelper.isPressing(statusBarArea[0], statusBarArea[1], statusBarArea[2], statusBarArea[3]))
      {
         statusBarPressed = true;
         return 1;
      }
      short[] statusTwoArea = rectStatusBarTwo;
      if (UiHelper.isPressing(statusTwoArea[0], statusTwoArea[1], statusTwoArea[2], statusTwoArea[3]))
      {
         statusTwoPressed = true;
         return 1;
      }
      short[] statusThreeArea = rectStatusBarThree;
      if (UiHelper.isPressing(statusThreeArea[0], statusThreeArea[1], statusThreeArea[2], statusThreeArea[3]))
      {
         statusThreePressed = true;
         return 1;
      }
      if (hasExtraPanel)
      {
         short[] statusFourArea = rectStatusBarFour;
         if (UiHelper.isPressing(statusFourArea[0], statusFourArea[1], statusFourArea[2], statusFourArea[3]))
         {
            statusFourPressed = true;
            return 1;
         }
      }
      statusBarPressed = false;
      statusTwoPressed = false;
      statusThreePressed = false;
      statusFourPressed = false;
      return -1;
   }

   /**
    * Rebuilds the notification column: its rectangle, the four counters and the timed alert. Then
    * it hit-tests the non-empty counters in the same layout draw uses. Returns 1 when an icon is
    * touched, and -1 otherwise, including after a click opens the mail page.
    */
   public static int handleIconTouch()
   {
      short[] rowRect = new short[4];
      iconRowRect = rowRect;
      // The column is fixed at x 10 and y 100 and sized by the first badge sprite.
      rowRect[0] = 10;
      rowRect[2] = (short) BaseRes.getResWidth(badgeSprites[0], 0);
      short[] iconRect = iconRowRect;
      iconRect[1] = 100;
      iconRect[3] = (short) BaseRes.getResHeight(badgeSprites[0], 0);
      long curTime = BaseUtil.getCurTime();
      int kind = alertKind;
      if (kind != -1)
      {
         // Record alerts last 10 seconds and item alerts 20. When one expires, the record is
         // marked through ItemFlags.markRecord, or prevItemDurations is set to 1 for the item, and
         // the alert is cleared.
         int duration = kind == 0 ? 10000 : 20000;
         if (curTime - alertStartTime >= duration)
         {
            int currentKind = alertKind;
            long key = alertKey;
            if (currentKind != 0)
            {
               int index = ItemFlags.indexOfItem(key);
               if (index >= 0)
               {
                  ItemFlags.prevItemDurations[index] = 1;
               }
            }
            else
            {
               ItemFlags.markRecord(key);
            }
            alertKind = -1;
            alertState = 0;
         }
         else if (alertKind == 0)
         {
            int index = ItemFlags.indexOfRecord(alertKey);
            // A record alert ends early once its record's level becomes 6.
            if (index >= 0 && ItemFlags.recordLevels[index] == 6)
            {
               ItemFlags.markRecord(alertKey);
               alertKind = -1;
               alertState = 0;
            }
         }
      }
      // Counters start from zero each call, so they always match the current ItemFlags data.
      badgeCounts = new short[4];
      long[] ids = ItemFlags.getRecordIds();
      if (ids != null)
      {
         for (int i = 0; i < ids.length; i++)
         {
            byte type = ItemFlags.recordLevels[i];
            // Records of levels 1, 3, 4, 5, 7, 9 and 10 feed counter 0 when their state is not 1,
            // and they are the only records that can start an alert.
            if (type == 3 || type == 4 || type == 1 || type == 5 || type == 9 || type == 10 || type == 7)
            {
               if (ItemFlags.getState(i) != 1)
               {
                  badgeCounts[0]++;
               }
               // warn once when less than a minute remains
               if (alertState == 0 && ItemFlags.recordEnds[i] - PageMain.getCurTime() > 40000L
                     && ItemFlags.recordEnds[i] - PageMain.getCurTime() < 60000L)
               {
                  alertState = 1;
                  alertKind = 0;
                  alertKey = ids[i];
                  alertStartTime = curTime;
               }
               if (alertKind == -1)
               {
                  int[] flags = ItemFlags.prevRecordDurations;
                  // A new record alert starts only while no alert is showing. An index outside
                  // prevRecordDurations reads as -1, which is never 0, so it cannot start one.
                  if ((flags != null && i >= 0 && i < flags.length ? flags[i] : -1L) == 0L)
                  {
                     alertState = 0;
                     alertKind = 0;
                     alertKey = ids[i];
                     alertStartTime = curTime;
                  }
               }
            }
         }
      }
      short[] counts = badgeCounts;
      if (counts[0] > maxBadgeCount)
      {
         maxBadgeCount = counts[0];
      }
      else if (counts[0] == 0)
      {
         maxBadgeCount = 0;
      }
      String[] otherTitles = ItemFlags.itemNames;
      int otherCount;
      if (otherTitles == null)
      {
         otherCount = 0;
      }
      else
      {
         otherCount = otherTitles.length;
      }
      if (otherCount > 0)
      {
         for (int i = 0; i < otherCount; i++)
         {
            if (ItemFlags.remainingItemTime(i) > 0L)
            {
               // Active items of kind 1 whose value is not a known fief count in counter 2 and
               // nothing else; the others count in counter 1 and may start an item alert or the 40
               // to 60 second warning.
               if (ItemFlags.itemKinds[i] == 1 && FiefData.indexOf(ItemFlags.itemValues[i]) < 0)
               {
                  badgeCounts[2]++;
                  continue;
               }
               badgeCounts[1]++;
               if (alertKind != 1 && ItemFlags.getPrevDuration(i) == 0L)
               {
                  alertKind = 1;
                  alertKey = ItemFlags.getItemId(i);
                  alertStartTime = curTime;
               }
               if (alertState != 0 || ItemFlags.remainingItemTime(i) <= 40000L
                     || ItemFlags.remainingItemTime(i) >= 60000L)
               {
                  continue;
               }
               alertState = 1;
               alertKind = 1;
               alertKey = ItemFlags.getItemId(i);
               alertStartTime = curTime;
            }
         }
      }
      // Counter 3 adds records in state 1, items whose time has run out, and typeThreeIds entries
      // whose state is 1.
      if (ids != null)
      {
         for (int i = 0; i < ids.length; i++)
         {
            if (ItemFlags.getState(i) == 1)
            {
               badgeCounts[3]++;
            }
         }
      }
      if (otherCount > 0)
      {
         for (int i = 0; i < otherCount; i++)
         {
            if (ItemFlags.remainingItemTime(i) <= 0L)
            {
               badgeCounts[3]++;
            }
         }
      }
      long[] thirdIds = ItemFlags.typeThreeIds;
      int thirdCount = thirdIds == null ? 0 : thirdIds.length;
      for (int i = 0; i < thirdCount; i++)
      {
         if (ItemFlags.typeThreeStates[i] == 1)
         {
            badgeCounts[3]++;
         }
      }
      short[][][] groups = ItemFlags.slotCodes;
      int groupTotal;
      // Counter 1 is replaced by the total number of codes across the non-null rows of
      // slotCodes[1], so the item tally from the loop above is not kept.
      if (groups != null && groups[1] != null)
      {
         groupTotal = 0;
         for (int i = 0; i < ItemFlags.slotCodes[1].length; i++)
         {
            if (ItemFlags.slotCodes[1][i] != null)
            {
               groupTotal += ItemFlags.slotCodes[1][i].length;
            }
         }
      }
      else
      {
         groupTotal = 0;
      }
      badgeCounts[1] = (short) groupTotal;
      short[] rect = iconRowRect;
      int x = rect[0];
      short top = rect[1];
      short height = rect[3];
      int shown = 0;
      for (int i = 0; i < badgeCounts.length; i++)
      {
         int y;
         if (i == 3)
         {
            short[] row = iconRowRect;
            short rowTop = row[1];
            y = height / 2 + rowTop;
            x += row[2];
         }
         else
         {
            short[] row = iconRowRect;
            short rowX = row[0];
            y = shown * height + row[1];
            x = rowX;
         }
         if (badgeCounts[i] > 0)
         {
            // The click area is 20 pixels taller than the icon, while the touch test below uses
            // the icon's height.
            if (UiHelper.isClicked(x, y, iconRowRect[2], height + 20))
            {
               BaseInput.clearState();
               PageMain.setTempStatus(PageMain.getStatus());
               PageMain.setStatus(32);
               MailPage.init();
               // Counter 0 opens mail tab 1, counters 1 and 2 open tab 2, and counter 3 opens tab
               // 0. Each clears input and saves the current status first.
               if (i == 0)
               {
                  MailPage.setTab(1);
                  MailPage.showFirstTab();
                  return -1;
               }
               if (i == 1 || i == 2)
               {
                  MailPage.setTab(2);
                  MailPage.showSecondTab();
                  return -1;
               }
               MailPage.setTab(0);
               MailPage.showDefaultTab();
               return -1;
            }
            if (UiHelper.isTouching(x, y, iconRowRect[2], height))
            {
               return 1;
            }
            shown++;
         }
      }
      return -1;
   }

   /**
    * Draws a number with the digit sprite and returns the drawn width. Values above the limit are
    * shown in units of ten thousand followed by glyph 10.
    */
   public static int drawNumber(long value, int x, int y, long limit)
   {
      int ones;
      int tens;
      int hundreds;
      int thousands;
      // Above the limit, values of 10000 or more are divided by 10000 and drawn with glyph 10
      // after them, while smaller ones are drawn plainly. With limit 99999, 1234567 becomes 123
      // and the glyph, 4 cells wide.
      if (value > limit)
      {
         boolean inTenThousands;
         if (value >= 10000L)
         {
            value /= 10000L;
            inTenThousands = true;
         }
         else
         {
            inTenThousands = false;
         }
         // The place digits are taken from the possibly divided value; places above the value's
         // size are set to 0 so the width can be picked from the highest non-zero place.
         ones = (int) (value % 10L);
         int tenThousands;
         if (value >= 10L)
         {
            tens = (int) (value / 10L % 10L);
            if (value >= 100L)
            {
               hundreds = (int) (value / 100L % 10L);
               if (value >= 1000L)
               {
                  thousands = (int) (value / 1000L % 10L);
                  if (value >= 10000L)
                  {
                     tenThousands = (int) (value / 10000L % 10L);
                  }
                  else
                  {
                     tenThousands = 0;
                  }
               }
               else
               {
                  tenThousands = 0;
                  thousands = 0;
               }
            }
            else
            {
               tenThousands = 0;
               thousands = 0;
               hundreds = 0;
            }
         }
         else
         {
            tens = 0;
            tenThousands = 0;
            thousands = 0;
            hundreds = 0;
         }
         if (inTenThousands)
         {
            if (tenThousands > 0)
            {
               drawDigit(x, y, tenThousands);
               drawDigit(digitWidth + x, y, thousands);
               TextLayout.drawDigitAt(digitWidth, 2, x, y, hundreds);
               TextLayout.drawDigitAt(digitWidth, 3, x, y, tens);
               TextLayout.drawDigitAt(digitWidth, 4, x, y, ones);
               TextLayout.drawDigitAt(digitWidth, 5, x, y, 10);
               return digitWidth * 6;
            }
            if (thousands <= 0)
            {
               if (hundreds > 0)
               {
                  drawDigit(x, y, hundreds);
                  drawDigit(digitWidth + x, y, tens);
                  TextLayout.drawDigitAt(digitWidth, 2, x, y, ones);
                  TextLayout.drawDigitAt(digitWidth, 3, x, y, 10);
                  return digitWidth * 4;
               }
               if (tens > 0)
               {
                  drawDigit(x, y, tens);
                  drawDigit(digitWidth + x, y, ones);
                  TextLayout.drawDigitAt(digitWidth, 2, x, y, 10);
                  return digitWidth * 3;
               }
               drawDigit(x, y, ones);
               drawDigit(x + digitWidth, y, 10);
               return digitWidth * 2;
            }
            drawDigit(x, y, thousands);
            drawDigit(digitWidth + x, y, hundreds);
            TextLayout.drawDigitAt(digitWidth, 2, x, y, tens);
            TextLayout.drawDigitAt(digitWidth, 3, x, y, ones);
            TextLayout.drawDigitAt(digitWidth, 4, x, y, 10);
            return digitWidth * 5;
         }
         // A value above the limit but under 10000, with a non-zero thousands place, drops to the
         // shared four-digit tail at the end; for example 5000 with limit 999 draws 5000 and
         // returns four cells.
         if (thousands <= 0)
         {
            if (hundreds > 0)
            {
               drawDigit(x, y, hundreds);
               drawDigit(digitWidth + x, y, tens);
               TextLayout.drawDigitAt(digitWidth, 2, x, y, ones);
               return digitWidth * 3;
            }
            if (tens > 0)
            {
               drawDigit(x, y, tens);
               drawDigit(x + digitWidth, y, ones);
               return digitWidth * 2;
            }
            drawDigit(x, y, ones);
            return digitWidth * 1;
         }
      }
      else
      {
         // At or below the limit the value is drawn plainly in up to six digit cells, and the
         // returned width is the number of cells times digitWidth.
         ones = (int) (value % 10L);
         int tenThousands;
         int hundredThousands;
         if (value >= 10L)
         {
            tens = (int) (value / 10L % 10L);
            if (value >= 100L)
            {
               hundreds = (int) (value / 100L % 10L);
               if (value >= 1000L)
               {
                  thousands = (int) (value / 1000L % 10L);
                  if (value >= 10000L)
                  {
                     tenThousands = (int) (value / 10000L % 10L);
                     if (value >= 100000L)
                     {
                        hundredThousands = (int) (value / 100000L % 10L);
                     }
                     else
                     {
                        hundredThousands = 0;
                     }
                  }
                  else
                  {
                     tenThousands = 0;
                     hundredThousands = 0;
                  }
               }
               else
               {
                  tenThousands = 0;
                  thousands = 0;
                  hundredThousands = 0;
               }
            }
            else
            {
               hundreds = 0;
               tenThousands = 0;
               thousands = 0;
               hundredThousands = 0;
            }
         }
         else
         {
            tens = 0;
            hundreds = 0;
            tenThousands = 0;
            thousands = 0;
            hundredThousands = 0;
         }
         if (hundredThousands > 0)
         {
            drawDigit(x, y, hundredThousands);
            drawDigit(digitWidth + x, y, tenThousands);
            TextLayout.drawDigitAt(digitWidth, 2, x, y, thousands);
            TextLayout.drawDigitAt(digitWidth, 3, x, y, hundreds);
            TextLayout.drawDigitAt(digitWidth, 4, x, y, tens);
            TextLayout.drawDigitAt(digitWidth, 5, x, y, ones);
            return digitWidth * 6;
         }
         if (tenThousands > 0)
         {
            drawDigit(x, y, tenThousands);
            drawDigit(digitWidth + x, y, thousands);
            TextLayout.drawDigitAt(digitWidth, 2, x, y, hundreds);
            TextLayout.drawDigitAt(digitWidth, 3, x, y, tens);
            TextLayout.drawDigitAt(digitWidth, 4, x, y, ones);
            return digitWidth * 5;
         }
         if (thousands <= 0)
         {
            if (hundreds > 0)
            {
               drawDigit(x, y, hundreds);
               drawDigit(digitWidth + x, y, tens);
               TextLayout.drawDigitAt(digitWidth, 2, x, y, ones);
               return digitWidth * 3;
            }
            if (tens > 0)
            {
               drawDigit(x, y, tens);
               drawDigit(x + digitWidth, y, ones);
               return digitWidth * 2;
            }
            drawDigit(x, y, ones);
            return digitWidth * 1;
         }
      }
      drawDigit(x, y, thousands);
      drawDigit(digitWidth + x, y, hundreds);
      TextLayout.drawDigitAt(digitWidth, 2, x, y, tens);
      TextLayout.drawDigitAt(digitWidth, 3, x, y, ones);
      return digitWidth * 4;
   }

   /**
    * Closes any modal step, unlocks input, clears four bottom-row pressed flags and lays the
    * buttons out again.
    */
   public static void reset()
   {
      pageStep = 0;
      pageMode = 0;
      lockedInput = false;
      rectRightMiddlePressed = false;
      rectRightTopPressed = false;
      rectLeftMiddlePressed = false;
      rectLeftTopPressed = false;
      layoutButtons();
   }

   /**
    * Draws glyph number digit from the strip by clipping to one cell 20 pixels tall at x and
    * shifting the strip left by digit cells. With 10-pixel cells, glyph 7 puts the strip at x -
    * 70. The clip is reset to the full screen after.
    */
   public static void drawDigit(int x, int y, int digit)
   {
      BasePaint.setClip(x, y, digitWidth, 20);
      BaseRes.drawPng(digitSprite, x - digit * digitWidth, y, 0);
      BasePaint.setClip(0, 0, screenW, screenH);
   }

   public static void drawBadge(int x, int y, int count)
   {
      BaseRes.drawPng(8198, x, y, 0);
      // The first call is made with its last argument false, and only its returned width is used,
      // to centre the number on badge sprite 8198 in the second call.
      int textWidth = UiHelper.drawFontNumber(13, count, -1, x,
            (BaseRes.getResHeight(8198, 0) - BaseRes.getResHeight(smallDigitSprite, 0)) / 2 + y, false);
      UiHelper.drawFontNumber(13, count, -1, (BaseRes.getResWidth(8198, 0) - textWidth) / 2 + x,
            (BaseRes.getResHeight(8198, 0) - BaseRes.getResHeight(smallDigitSprite, 0)) / 2 + y, true);
   }

   /**
    * Draws the ArenaState list window. While either ids or titles is null it shows a loading panel
    * with text from resource 2740 instead.
    */
   public static void drawList()
   {
      ScreenLayout.drawWindow((short) 8290);
      String[] ids = ArenaState.ids;
      if (ids != null && ids.length >= 0)
      {
         String[] titles = ArenaState.titles;
         if (titles != null && titles.length >= 0)
         {
            // Rows start at the page's first absolute index; rows past the end of ids are skipped,
            // so the last page can be short.
            int start = (currentPage - 1) * rowsPerPage;
            for (int row = 0; row < rowsPerPage; row++)
            {
               int index = start + row;
               if (index < ArenaState.ids.length)
               {
                  short[] rect = ScreenLayout.windowRect;
                  int frameX = rect[0] + 5;
                  short top = rect[4];
                  int gap = rowGap;
                  int height = rowHeight;
                  UiHelper.drawPanel(4, frameX, TextLayout.rowY(gap, height, row, top + gap), rect[2] - 10, height);
                  BasePaint.setColor(6280918);
                  StringBuilder builder = new StringBuilder();
                  // Each title is prefixed with its row number within the page, taken from the row
                  // index and 1, and the separator string.
                  TextLayout.appendIndex(row, 1, builder, "\u3001");
                  String text = builder.append(ArenaState.titles[index]).toString();
                  short[] textRect = ScreenLayout.windowRect;
                  int textX = textRect[0] + 10;
                  short textTop = textRect[4];
                  int textGap = rowGap;
                  int textHeight = rowHeight;
                  DrawUtil.drawText(text, textX,
                        TextLayout.halfOffset(textHeight, 2,
                              TextLayout.rowY(textGap, textHeight, row, textTop + textGap)),
                        ScreenLayout.windowRect[2] - 20, 6280918);
                  // The highlight reaches 3 pixels past the row frame on every side.
                  if (selectedRow == row)
                  {
                     short[] selected = ScreenLayout.windowRect;
                     int selectX = selected[0] + 5 - 3;
                     short selectTop = selected[4];
                     int selectGap = rowGap;
                     int selectHeight = rowHeight;
                     DrawUtil.drawHighlight(3, selectX, (selectGap + selectHeight) * row + (selectTop + selectGap) - 3,
                           selected[2] - 10 + 6, selectHeight + 6);
                  }
               }
            }
            ArenaPageUtil.draw(listKey);
            // The page number "current of total" is drawn at the position stored for the control
            // registered under index 1.
            ScreenLayout.drawPageNumber(TextLayout.offsetBy(2, ArenaPageUtil.getX(listKey, listKey + "1")),
                  ArenaPageUtil.getY(listKey, listKey + "1"), currentPage, pageCount);
            return;
         }
      }
      short[] rect = ScreenLayout.windowRect;
      UiHelper.drawPanel(5, rect[0] + 5, rect[4] + 5, rect[2] - 10, rect[5] - 10);
      BasePaint.setColor(6280918);
      String loading = TextRes.get(2740, "di_\u63d0\u793a\u4fe1\u606f\u52a0\u8f7d\u4e2d", null);
      short[] textRect = ScreenLayout.windowRect;
      BasePaint.drawString(loading, textRect[0] + 10, textRect[4] + 10, 0);
   }

   /**
    * Places the fief box buttonGap inside the right margin and notch, three gaps below rectTop's
    * bottom. With rectTop at y 25 and height 60, the box's top is 85 + 15 = 100.
    */
   public static void layoutFiefBox()
   {
      short[] rect = new short[4];
      rect[0] = (short) (ScreenLayout.width - buttonGap - BaseRes.getResWidth(868, 0) - BaseExt.notchLength()
            - GameConfig.marginRight());
      short[] top = rectTop;
      int topBottom = top[1] + top[3];
      rect[1] = (short) (buttonGap * 3 + topBottom);
      rect[2] = (short) BaseRes.getResWidth(868, 0);
      rect[3] = (short) BaseRes.getResHeight(868, 0);
      fiefBoxRect = rect;
   }

   /**
    * Registers the list window's four paging controls (a button, a page label and two more
    * buttons) and positions them along the window's button row. It then sizes rows to fit the
    * window and computes the page count from ArenaState.ids, starting on page 1, row 0.
    */
   public static void initPaging()
   {
      ArenaPageUtil.create(listKey, true);
      ArenaPageUtil.clear(listKey);
      int buttonW = UiHelper.buttonWidth(17);
      int buttonH = UiHelper.buttonHeight(17);
      ButtonPanel.addButton(TextLayout.buildKey(new StringBuilder(), listKey, 0), 17, 2612, 2612);
      ButtonPanel.addPageLabel(TextLayout.buildKey(new StringBuilder(), listKey, 1), ScreenLayout.pageLabelWidth(),
            ScreenLayout.pageLabelHeight());
      ButtonPanel.addButton(TextLayout.buildKey(new StringBuilder(), listKey, 2), 17, 2617, 2617);
      ButtonPanel.addButton(TextLayout.buildKey(new StringBuilder(), listKey, 3), 17, 2547, 2547);
      // Spacing spreads four button widths across the window's width; the label is centred in the
      // second slot, the third control sits two slots in, and the last is right-aligned.
      int spacing = TextLayout.spacing(buttonW, 4, ScreenLayout.windowRect[2], 3);
      ArenaPageUtil.setPosition(listKey, TextLayout.buildKey(new StringBuilder(), listKey, 0),
            ScreenLayout.windowRect[0], ScreenLayout.windowButtonY);
      String key = listKey;
      String labelKey = TextLayout.buildKey(new StringBuilder(), listKey, 1);
      int labelX = TextLayout.centerAfter(buttonW, 2, ScreenLayout.windowRect[0] + buttonW + spacing);
      int buttonY = ScreenLayout.windowButtonY;
      ArenaPageUtil.setPosition(key, labelKey, labelX, (buttonH - ScreenLayout.pageLabelHeight()) / 2 + buttonY);
      ArenaPageUtil.setPosition(listKey, TextLayout.buildKey(new StringBuilder(), listKey, 2),
            spacing * 2 + (buttonW * 2 + ScreenLayout.windowRect[0]), ScreenLayout.windowButtonY);
      String lastKey = listKey;
      String nextKey = TextLayout.buildKey(new StringBuilder(), listKey, 3);
      short[] rect = ScreenLayout.windowRect;
      ArenaPageUtil.setPosition(lastKey, nextKey, rect[0] + rect[2] - buttonW, ScreenLayout.windowButtonY);
      rowHeight = BasePaint.getFontHeight() + 10;
      rowGap = 5;
      short[] area = ScreenLayout.windowRect;
      short areaHeight = area[5];
      int height = rowHeight;
      // As many rows as fit with a 5-pixel gap, then the leftover height is shared among rows + 1
      // gaps. A 300-pixel area with 30-pixel rows gives 300 / 35 = 8 rows and a gap of (300 - 240)
      // / 9 = 6.
      int rows = areaHeight / (rowGap + height);
      rowsPerPage = rows;
      rowGap = (area[5] - height * rows) / (rows + 1);
      String[] ids = ArenaState.ids;
      int length = ids.length;
      int perPage = rowsPerPage;
      // Page count is rounded up and never below 1: 17 ids at 8 per page give 2 + 1 = 3 pages, and
      // no ids gives 0, which becomes 1.
      if ((pageCount = length / perPage + (ids.length % perPage == 0 ? 0 : 1)) < 1)
      {
         pageCount = 1;
      }
      currentPage = 1;
      selectedRow = 0;
   }

   public static void preloadSprites()
   {
      short[] sprites = { 9024, 9025, 9026, 9023, 1752, 1730, 1732, 250, 252, 149, 151, 150, 152, 9021, 9019, 9017,
            241, 1728, 241, 9028, 9029, 9015, 9016, 9020, 9018, 9019, 9021, 9022, 1733, 1733, 9018, 9020, 443, 445,
            444, 1754, 9014, 446, 447, 447, 448, 1728, 1726, 8069, 420, 154, 419, 421, 423, 422, 424, 153, 9031, 9032,
            427, 439, 426, 425, 440, 438, 442, 441 };
      // The loop covers all 62 entries, repeats included, drawing each sprite once at the origin
      // before the layout, which measures many of these ids.
      for (int i = 0; i < 62; i++)
      {
         BaseRes.drawPng(sprites[i], 0, 0, 0);
      }
      layoutButtons();
   }

   /**
    * Handles the list window. Returns 4 to close (window closed or control 3), 0 when a row is
    * clicked, with selectedRow set, and -1 otherwise. Control 0 pages back, control 2 pages
    * forward, and control 1, the page label, does nothing.
    */
   public static int handleList()
   {
      if (ScreenLayout.updateWindow() == 0)
      {
         return 4;
      }
      String[] ids = ArenaState.ids;
      if (ids != null && ids.length >= 0)
      {
         int action = ArenaPageUtil.handleTouch(listKey);
         if (action >= 0)
         {
            if (action == 0)
            {
               int page = currentPage;
               if (page <= 1)
               {
                  currentPage = 1;
               }
               else
               {
                  currentPage = page - 1;
               }
            }
            else if (action != 1)
            {
               if (action == 2)
               {
                  int page = currentPage;
                  int count = pageCount;
                  if (page >= count)
                  {
                     currentPage = count;
                  }
                  else if ((currentPage = page + 1) * rowsPerPage > ArenaState.loadedCount + 1
                        && ArenaState.loadedPage < ArenaState.totalPages)
                  {
                     ArenaState.requestPage(ArenaState.loadedPage + 1);
                  }
               }
               else if (action == 3)
               {
                  return 4;
               }
            }
         }
         int start = (currentPage - 1) * rowsPerPage;
         for (int row = 0; row < rowsPerPage; row++)
         {
            // Row checks stop at the end of the ids, so rows past the list cannot be selected.
            if (start + row >= ArenaState.ids.length)
            {
               return -1;
            }
            short[] rect = ScreenLayout.windowRect;
            int rowX = rect[0] + 5;
            short top = rect[4];
            int gap = rowGap;
            int height = rowHeight;
            if (UiHelper.isClicked(rowX, TextLayout.rowY(gap, height, row, top + gap), rect[2] - 10, height))
            {
               selectedRow = row;
               return 0;
            }
            short[] pressRect = ScreenLayout.windowRect;
            int pressX = pressRect[0] + 5;
            short pressTop = pressRect[4];
            int pressGap = rowGap;
            int pressHeight = rowHeight;
            if (UiHelper.isPressing(pressX, TextLayout.rowY(pressGap, pressHeight, row, pressTop + pressGap),
                  pressRect[2] - 10, pressHeight))
            {
               // A press moves the highlight before release; only a completed click returns 0.
               selectedRow = row;
            }
         }
      }
      return -1;
   }
}
