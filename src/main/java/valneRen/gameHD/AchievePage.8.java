package valneRen.gameHD;

import helper.ui.layout.text.TextLayout;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.conn.NetSender;
import valneRen.data.TextRes;
import valneRen.game.ArmyPage;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets;
import valneRen.game.ScreenLayout;
import valneRen.game.session.BattleRenderer;
import valneRen.game.session.ItemContext;
import valneRen.game.session.ServiceContext;

public class AchievePage {
   public static int tabIndex;
   public static int mode;
   public static long[] roleIds;
   public static byte achieveMode;
   public static byte[] byteCache;
   public static int effectX;
   public static int effectY;
   public static String[] activeTitles;
   public static int pageSize;
   public static long[][] achieveDataGrid;
   public static byte[][] achieveDone;
   public static String[][] achieveDescs;
   public static int col;
   public static String[][] achieveExtras;
   public static String[][] bodyTexts;
   public static byte state;
   public static String[][] altTexts;
   public static short[] panelBounds;
   public static int menuCommand;
   public static int drawOffset;
   public static byte buttonMode;
   public static long[][] rewardTable;
   public static int selectedListIndex;
   public static int selectedIndex;
   public static int scrollOffset;
   public static String[][] achieveHints;
   public static String[][] nameTable;
   public static int cmdStep;
   public static int listCount;
   public static String[][] textTable;
   public static int cmdRowIndex;
   public static int rowCount;
   public static int titleIndex;
   public static short[] pointerRectA;
   public static long[] itemIds;
   public static short[] cmdOffsets;
   public static int pageCount;
   public static short[] cmdSizes;
   public static String[] titleNames;
   public static short[] panelBottom;
   public static String[] infos;
   public static int listWidth;
   public static short[] panelRight;
   public static String[] cmdDetails;
   public static int listX;
   public static short[] panelSmall;
   public static String[] cmdHeadings;
   public static int listY;
   public static short[][] panelRects;
   public static int listHeight;
   public static short[] buttonRect;
   public static byte currentPage = 1;
   public static String roleStateCommandKey = "";
   public static String achieveReceiveReturnKey = "achirecivereturn";
   public static String achieveReceiveCommand = "AchireceiveCom";
   public static String achieveInfoPanelName = "achieveInfoPanel";
   public static int panelMode;
   public static String[] tabNames;
   public static boolean infoRequested;

   public static void init() {
      String secondTab = TextRes.getString(2985, "", null);
      tabNames = new String[]{TextRes.getString(2986, "", null), secondTab, TextRes.getString(2987, "", null),
            TextRes.getString(2988, "", null), TextRes.getString(2989, "", null),
            TextRes.getString(2990, "", null)};
      int resWidth = BaseRes.getResWidth(12337, 0);
      int resHeight = BaseRes.getResHeight(12337, 0);
      // two rows of three cells, centred inside the panel
      int left = (panelBounds[2] - resWidth * 3 - 60) / 2 + panelBounds[0];
      int top = (panelBounds[3] - resHeight * 2 - 40) / 2 + panelBounds[1];
      cmdOffsets = new short[]{(short) left, (short) top, (short) resWidth, (short) resHeight};
      pointerRectA = new short[]{(short) (left + resWidth + 30), (short) top, (short) resWidth, (short) resHeight};
      cmdSizes = new short[]{(short) TextLayout.offsetBy(resWidth, 30, 2, left), (short) top, (short) resWidth, (short) resHeight};
      short bottom = (short) (top + resHeight + 40);
      panelBottom = new short[]{(short) left, bottom, (short) resWidth, (short) resHeight};
      panelRight = new short[]{pointerRectA[0], bottom, (short) resWidth, (short) resHeight};
      panelSmall = new short[]{cmdSizes[0], bottom, (short) resWidth, (short) resHeight};
      panelRects = new short[][]{cmdOffsets, pointerRectA, cmdSizes, panelBottom, panelRight, panelSmall};
      short[] area = ScreenLayout.getButtonArea();
      int iconWidth = DrawUtil.getIconWidth(41);
      int iconHeight = DrawUtil.getIconHeight(41);
      buttonRect = new short[]{(short) TextLayout.centerIn(area[2], iconWidth, 2, area[0]), (short) TextLayout.alignBottom(area[1], area[3], -15, iconHeight), (short) iconWidth, (short) iconHeight, (short) 41};
      panelMode = -1;
      // request the internal info once if it has not been loaded yet
      if (ItemContext.ItemData.infoList == null) {
         infoRequested = true;
         ServiceContext.GameNetHandler.configResetTime = BaseUtil.getCurTime();
         ServiceContext.GameNetHandler.configTime = 0L;
         ServiceContext.GameNetHandler.configName = TextRes.getString(1129, "", null);
         BaseIO.openDos("ReqInternalInfo");
         BaseIO.writeShort("ReqInternalInfo", (short) 0);
         byte[] data = BaseIO.dos2DataArray("ReqInternalInfo");
         BaseIO.closeDos("ReqInternalInfo");
         NetSender.send((short) 25344, data);
      }
   }

   public static void refreshStatus() {
      RoleStatePages.RoleStatus.requestType = 1;
      RoleStatePages.RoleStatus.refresh();
   }

   public static int update() {
      if (PanelDraw.popupShown) {
         if (PanelDraw.updateDialog() >= 0) {
            PanelDraw.popupShown = false;
         }
      } else if (DrawUtil.hasMessage()) {
         if (DrawUtil.updateMessage() == 0) {
            PanelDraw.popupShown = false;
         }
      } else {
         byte current = state;
         if (current == 1) {
            int result = updatePage();
            if (result == 0) {
               return 0;
            }
            if (result == 10) {
               state = 7;
            }
         } else {
            if (current == 2) {
               int choice = PanelDraw.updatePopMenu("comlistpopmenu");
               if (choice != -2) {
                  if (choice == 0) {
                     state = 1;
                     int command = menuCommand;
                     if (command == 4) {
                        BaseRes.clearSprite("chenhaozhuanhuan", true);
                        int spriteX = TextLayout.centerSprite(8791, 0, 5, effectX);
                        int baseY = effectY;
                        BaseRes.newSprite("chenhaozhuanhuan", 8791, spriteX,
                              BaseRes.getResHeight(8791, 0) * 5 / 6 + baseY);
                        BaseRes.playSprite("chenhaozhuanhuan", 0, 1);
                        return -1;
                     }
                     if (command == 3) {
                        sendGainAward(achieveDataGrid[tabIndex][(currentPage - 1) * pageSize + col], null);
                        PanelDraw.showTip(TextRes.getString(2416, "", null));
                        return -1;
                     }
                     if (command == 2) {
                        buttonMode = 0;
                        ArmyPage.openInput(byteCache[selectedListIndex - activeTitles.length], 4418);
                        state = 3;
                     }
                     return -1;
                  }
                  if (choice == 1) {
                     if (menuCommand != 2) {
                        return -1;
                     }
                  } else if (choice != 2) {
                     return -1;
                  }
               }
            } else {
               if (current == 3) {
                  int result = ArmyPage.updateInput();
                  if (result == 0) {
                     state = 1;
                     roleIds = null;
                     ArenaPages.ArenaTopListWidget.clear("roleStatusList");
                     ArenaPages.ArenaPageUtil.setVisible(roleStateCommandKey, true);
                     refreshStatus();
                     return -1;
                  }
                  return result;
               }
               if (current == 4) {
                  int result = PanelDraw.updateDialog();
                  if (result == 0) {
                     buttonMode = 1;
                     PanelDraw.showTip(TextRes.getString(1806, "", null));
                     RoleStatePages.RoleStatus.sendChange((int) roleIds[ArenaPages.ArenaTopListWidget.getSelectedIndex("roleStatusList") - activeTitles.length],
                           byteCache[ArenaPages.ArenaTopListWidget.getSelectedIndex("roleStatusList") - activeTitles.length], buttonMode, 0);
                     refreshStatus();
                  } else if (result != 1) {
                     return result;
                  }
               } else if (current == 5) {
                  int result = ScreenLayout.updateItemSelect();
                  if (result != 0) {
                     return result;
                  }
               } else if (current == 7 ? updateTitleCongrats() != 0 : current != 8 || BattleRenderer.update() != 0) {
                  return -1;
               }
            }
            state = 1;
         }
      }
      return -1;
   }

   public static int updateInfo() {
      if (ScreenLayout.updatePanel() == 0) {
         return 1;
      }
      if (cmdStep == 2) {
         int buttonState = GameWidgets.ButtonPanel.getButtonState(achieveInfoPanelName, 3);
         if ((buttonState == 2 || GameWidgets.ButtonPanel.getScrollInfo(achieveInfoPanelName)[3] >= GameWidgets.ButtonPanel.getScrollInfo(achieveInfoPanelName)[7]) && buttonState == 2) {
            BaseInput.clearState();
         }
      }
      int textWidth = ScreenLayout.infoRect[2] - 10;
      int returnChoice = ArenaPages.ArenaPageUtil.checkPressed(achieveReceiveReturnKey);
      if (returnChoice >= 0) {
         if (cmdStep == 2) {
            return returnChoice;
         }
         return 1;
      }
      int receiveChoice = ArenaPages.ArenaPageUtil.checkPressed(achieveReceiveCommand);
      receive:
      if (receiveChoice >= 0) {
         String tip;
         if (!altTexts[tabIndex][cmdRowIndex].equals("") && !bodyTexts[tabIndex][cmdRowIndex].equals("")
               && achieveDone[tabIndex][cmdRowIndex] == 2) {
            if (receiveChoice == 0) {
               if (titleNames != null && cmdDetails != null) {
                  titleIndex = DrawUtil.indexOf(altTexts[tabIndex][cmdRowIndex], titleNames);
                  cmdStep = 2;
                  drawAchieveInfo(cmdHeadings[titleIndex] + "\n \n " + cmdDetails[titleIndex], 0);
                  achieveMode = 2;
                  break receive;
               }
               mode = 1;
               sendNicknameList(-100L, null);
               tip = TextRes.getString(2431, "", null);
            } else if (receiveChoice == 1) {
               sendGainAward(achieveDataGrid[tabIndex][(currentPage - 1) * pageSize + col], null);
               tip = TextRes.getString(2416, "", null);
            } else {
               break receive;
            }
         } else if (!bodyTexts[tabIndex][cmdRowIndex].equals("") && achieveDone[tabIndex][cmdRowIndex] == 2) {
            sendGainAward(achieveDataGrid[tabIndex][(currentPage - 1) * pageSize + col], null);
            tip = TextRes.getString(2416, "", null);
         } else if (altTexts[tabIndex][cmdRowIndex].equals("")) {
            break receive;
         } else if (cmdDetails != null && titleNames != null) {
            titleIndex = DrawUtil.indexOf(altTexts[tabIndex][cmdRowIndex], titleNames);
            cmdStep = 2;
            drawAchieveInfo(cmdHeadings[titleIndex] + "\n \n " + cmdDetails[titleIndex], 0);
            achieveMode = 2;
            break receive;
         } else {
            // title lists are not loaded yet: request them first
            mode = 1;
            sendNicknameList(-100L, null);
            tip = TextRes.getString(2431, "", null);
         }
         PanelDraw.showTip(tip);
      }
      String text;
      if (cmdStep == 0) {
         text = achieveDescs[tabIndex][cmdRowIndex];
      } else {
         if (cmdStep == 1) {
            int lineWidth = textWidth - 15;
            DrawUtil.drawText(achieveDescs[tabIndex][cmdRowIndex], lineWidth);
            if (textWidth - BasePaint.getStringWidth("\n(" + achieveExtras[tabIndex][cmdRowIndex] + ")") > 0) {
               return -1;
            }
            DrawUtil.drawText(TextLayout.newBuilder("").append(achieveExtras[tabIndex][cmdRowIndex]).append(")").toString(), lineWidth);
            int textOffset = ScreenLayout.textOffsetY;
            return -1;
         }
         if (cmdStep != 2) {
            return -1;
         }
         text = cmdHeadings[titleIndex];
      }
      textWidth -= 15;
      DrawUtil.drawText(text, textWidth);
      return -1;
   }
}
