package valneRen.gameHD;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.data.BadgeData;
import valneRen.data.TextRes;
import valneRen.game.ScreenLayout;
import valneRen.game.DrawUtil;
import valneRen.game.GameContext;
import valneRen.game.GameWidgets;
import lib.ui.text.ViewUtil;

public class AchievePage {
   public static int lastStage;
   public static int currentStage;
   public static byte state;
   public static String[] extraNames;
   public static int loadedCount;
   public static int[] intValues;
   public static long[][] achieveLongGrid;
   public static int panelWidth = 480;
   public static byte buttonMode;
   public static long[][] altEntryIds;
   public static int activeStatusCount;
   public static String[][] achieveHints;
   public static String[][] altEntryIcons;
   public static String[][] altEntryExtras;
   public static int lineHeight;
   public static String[][] entryLabels;
   public static short[][] altEntryFlags;
   public static String[][] entryTexts;
   public static short[] cellSizes;
   public static boolean achieveChanged;
   public static int rowIndex;
   public static long[] itemIds;
   public static String[] infos;
   public static int posX;
   public static int posY;
   public static boolean[] commandEnabled;
   public static String roleStateCommandKey = "rolestatecomm";
   public static String currentLabel;
   public static long timeMark;

   public static int update() {
      switch(lastStage) {
      case 0:
         int mode = GameContext.BattleState.mode;
         int result;
         office: {
            if (mode == 1) {
               if (UiHelper.checkBack() == 0) {
                  PageMain.invokeReturn();
               }

               int i;
               touch: {
                  if (DrawUtil.isDialogShown()) {
                     DrawUtil.updateDialog();
                     i = -1;
                  } else {
                     int touchType = DrawUtil.getTouchPhase();
                     if (touchType == 0) {
                        GameContext.BattleState.pressedButton = 0;
                        if (BaseInput.isPointerAction(1, GameContext.BattleState.salaryRect[0], GameContext.BattleState.salaryRect[1], GameContext.BattleState.salaryRect[2], GameContext.BattleState.salaryRect[3])) {
                           DrawUtil.pressRect(GameContext.BattleState.salaryRect[0], GameContext.BattleState.salaryRect[1], GameContext.BattleState.salaryRect[2], GameContext.BattleState.salaryRect[3]);
                           GameContext.BattleState.pressedButton = 1;
                           i = -1;
                           break touch;
                        }

                        if (BaseInput.isPointerAction(1, GameContext.BattleState.backRect[0], GameContext.BattleState.backRect[1], GameContext.BattleState.backRect[2], GameContext.BattleState.backRect[3])) {
                           DrawUtil.pressRect(GameContext.BattleState.backRect[0], GameContext.BattleState.backRect[1], GameContext.BattleState.backRect[2], GameContext.BattleState.backRect[3]);
                           GameContext.BattleState.pressedButton = 2;
                           i = -1;
                           break touch;
                        }

                        if (BaseInput.isPointerAction(1, GameContext.BattleState.infoRect[0], GameContext.BattleState.infoRect[1], GameContext.BattleState.infoRect[2], GameContext.BattleState.infoRect[3])) {
                           DrawUtil.pressRect(GameContext.BattleState.infoRect[0], GameContext.BattleState.infoRect[1], GameContext.BattleState.infoRect[2], GameContext.BattleState.infoRect[3]);
                           GameContext.BattleState.pressedButton = 3;
                           i = -1;
                           break touch;
                        }

                        if (BaseInput.isPointerAction(1, GameContext.BattleState.manageRect[0], GameContext.BattleState.manageRect[1], GameContext.BattleState.manageRect[2], GameContext.BattleState.manageRect[3])) {
                           DrawUtil.pressRect(GameContext.BattleState.manageRect[0], GameContext.BattleState.manageRect[1], GameContext.BattleState.manageRect[2], GameContext.BattleState.manageRect[3]);
                           GameContext.BattleState.pressedButton = 4;
                        }
                     } else if (touchType == 2) {
                        int pressed = GameContext.BattleState.pressedButton;
                        if (pressed == 2) {
                           GameContext.BattleState.pressedButton = -1;
                           BaseInput.clearState();
                           i = 0;
                           break touch;
                        }

                        if (pressed == 1) {
                           GameContext.BattleState.pressedButton = -1;
                           BaseInput.clearState();
                           i = 5;
                           break touch;
                        }

                        if (pressed == 3) {
                           i = 2;
                           break touch;
                        }

                        if (pressed == 4) {
                           i = 3;
                           break touch;
                        }
                     }

                     int index;
                     if (touchType == 0) {
                        GameContext.BattleState.commandPressed = 0;
                        String key = GameWidgets.ButtonBar.pollState("officeBase_CommandName", 2);
                        if (key.endsWith("1")) {
                           GameContext.BattleState.commandPressed = 1;
                           index = -1;
                        } else {
                           if (key.endsWith("2")) {
                              BaseInput.clearState();
                           }

                           if (GameContext.BattleState.expireTime > 0 && PageMain.getCurTime() / 1000L - GameContext.BattleState.expireTime > 0L) {
                              GameContext.BattleData.ItemData.select(GameContext.BattleData.GameConst.currentOfficerId);
                              index = 4;
                           } else {
                              index = -1;
                           }
                        }
                     } else if (touchType == 2 && GameContext.BattleState.commandPressed == 1) {
                        byte focus = GameWidgets.ButtonBar.getFocus("officeBase_CommandName");
                        if (focus == 0) {
                           index = 1;
                        } else if (focus == 1) {
                           index = 2;
                        } else if (focus == 2) {
                           index = 3;
                        } else {
                           index = -1;
                        }
                     } else {
                        index = -1;
                     }

                     if (index > 0) {
                        i = index + 10;
                     } else {
                        officerList: {
                           if (touchType == 0) {
                              GameContext.BattleState.officerListPressed = -1;
                              String s = GameWidgets.ButtonBar.pollState("OFFICER_COMMANDLIST", 2);
                              if (s.endsWith("2")) {
                                 BaseInput.clearState();
                              } else if (s.endsWith("1")) {
                                 GameContext.BattleState.officerListPressed = 1;
                                 i = -1;
                                 break officerList;
                              }

                              if (GameWidgets.ListStore.getCount("OFFICER_ITEMLIST") > 0) {
                                 GameWidgets.ListStore.update("OFFICER_ITEMLIST", 2);
                              }
                           }

                           if (touchType == 2 && GameContext.BattleState.officerListPressed == 1) {
                              i = GameWidgets.ButtonBar.getFocus("OFFICER_COMMANDLIST") + 100;
                           } else {
                              i = -1;
                           }
                        }

                        if (i <= 0) {
                           i = -1;
                        }
                     }
                  }
               }

               if (i == 0) {
                  result = 0;
               } else {
                  if (i == 2) {
                     GameContext.BattleRenderer.open(22);
                     GameContext.BattleState.mode = 11;
                  } else if (i == 3) {
                     GameContext.BattleState.mode = 5;
                     GameContext.BattleState.loadManagePanel();
                  } else if (i == 5) {
                     GameContext.BattleState.mode = 8;
                     GameContext.BattleState.salaryStep = 1;
                     GameContext.BattleState.refreshSalaryList();
                  } else if (i == 11) {
                     GameContext.BattleState.mode = 3;
                     GameContext.BattleRenderer.editOfficer(GameContext.BattleData.GameConst.currentOfficerId);
                  } else if (i == 12) {
                     GameContext.BattleState.mode = 4;
                     GameContext.BattleRenderer.showOfficer(GameContext.BattleData.GameConst.currentOfficerId);
                  } else if (i == 14) {
                     GameContext.BattleState.handleExpired();
                  } else if (i >= 100) {
                     long[] officerIds = GameContext.BattleData.ItemData.officerIds;
                     int nActiveStatusCount = officerIds == null ? 0 : officerIds.length;
                     int index = i - 100;
                     if (index < nActiveStatusCount) {
                        GameContext.BattleRenderer.showOfficer(officerIds[index]);
                        GameContext.BattleState.mode = 7;
                     }
                  }

                  result = -1;
               }
            } else if (mode == 2) {
               int button = DrawUtil.updateDialog();
               int dialogStep = GameContext.BattleState.dialogStep;
               int i;
               dialog: {
                  if (dialogStep == 2) {
                     if (button == 0 || button == 1) {
                        if (button == 0) {
                           GameContext.BattleState.choiceIndex = 0;
                        } else {
                           GameContext.BattleState.choiceIndex = 1;
                        }

                        DrawUtil.showWaiting(TextRes.get(2808, "", null));
                        DrawUtil.cancelable = false;
                        DrawUtil.autoClose = false;
                        GameContext.ServiceContext.GameNetHandler.sendChoice(GameContext.BattleState.choiceIndex);
                        GameContext.BattleState.dialogStep = 1;
                     } else if (button == 2) {
                        i = 0;
                        break dialog;
                     }
                  } else if (dialogStep == 1) {
                     if (button == 0) {
                        i = 0;
                        break dialog;
                     }

                     if (GameContext.ServiceContext.GameNetHandler.choiceTime > 0L) {
                        if (GameContext.ServiceContext.GameNetHandler.choiceCode == 0) {
                           DrawUtil.showToast(GameContext.ServiceContext.GameNetHandler.choiceText, 1);
                           i = 1;
                           break dialog;
                        }

                        DrawUtil.showToast(GameContext.ServiceContext.GameNetHandler.choiceText, 1);
                        i = 0;
                        break dialog;
                     }
                  }

                  if (GameContext.BattleState.dialogStep == 0) {
                     if (button == 0) {
                        DrawUtil.showWaiting(TextRes.get(2808, "", null));
                        DrawUtil.cancelable = false;
                        DrawUtil.autoClose = false;
                        GameContext.ServiceContext.GameNetHandler.sendChoice(GameContext.BattleState.choiceIndex);
                        GameContext.BattleState.dialogStep = 1;
                        i = -1;
                     } else if (button == 1) {
                        i = 0;
                     } else {
                        i = -1;
                     }
                  } else {
                     i = -1;
                  }
               }

               if (i >= 0) {
                  GameContext.BattleState.mode = 5;
                  if (i == 1) {
                     GameContext.BattleState.loadManagePanel();
                  }
               }

               result = -1;
            } else {
               if (mode == 3) {
                  int index = GameContext.BattleRenderer.updateEdit();
                  if (index == 0) {
                     GameContext.BattleState.mode = 1;
                  } else if (index == 1) {
                     GameContext.BattleState.mode = 1;
                     GameContext.BattleState.refreshMain();
                  }
               } else if (mode == 4) {
                  if (GameContext.BattleRenderer.updateView() == 0) {
                     GameContext.BattleState.mode = 1;
                     GameContext.BattleState.refreshMain();
                  }
               } else if (mode == 5) {
                  int i;
                  if (ScreenLayout.touchState() != 0) {
                     int touchType = DrawUtil.getTouchPhase();
                     if (touchType == 0) {
                        GameContext.BattleState.panelPressed = 0;
                        if (BaseInput.isPointerAction(1, GameContext.BattleState.panelCloseRect[0], GameContext.BattleState.panelCloseRect[1], GameContext.BattleState.panelCloseRect[2], GameContext.BattleState.panelCloseRect[3])) {
                           DrawUtil.pressRect(GameContext.BattleState.panelCloseRect[0], GameContext.BattleState.panelCloseRect[1], GameContext.BattleState.panelCloseRect[2], GameContext.BattleState.panelCloseRect[3]);
                           GameContext.BattleState.panelPressed = 5;
                        } else if (BaseInput.isPointerAction(1, GameContext.BattleState.panelActionRect[0], GameContext.BattleState.panelActionRect[1], GameContext.BattleState.panelActionRect[2], GameContext.BattleState.panelActionRect[3])) {
                           DrawUtil.pressRect(GameContext.BattleState.panelActionRect[0], GameContext.BattleState.panelActionRect[1], GameContext.BattleState.panelActionRect[2], GameContext.BattleState.panelActionRect[3]);
                           GameContext.BattleState.panelPressed = 6;
                        } else if (BaseInput.isPointerAction(1, GameContext.BattleState.slotRect1[0], GameContext.BattleState.slotRect1[1], GameContext.BattleState.slotRect1[2], GameContext.BattleState.slotRect1[3])) {
                           DrawUtil.playClick();
                           GameContext.BattleState.panelPressed = 1;
                        } else if (BaseInput.isPointerAction(1, GameContext.BattleState.slotRect2[0], GameContext.BattleState.slotRect2[1], GameContext.BattleState.slotRect2[2], GameContext.BattleState.slotRect2[3])) {
                           DrawUtil.playClick();
                           GameContext.BattleState.panelPressed = 2;
                        } else if (BaseInput.isPointerAction(1, GameContext.BattleState.slotRect3[0], GameContext.BattleState.slotRect3[1], GameContext.BattleState.slotRect3[2], GameContext.BattleState.slotRect3[3])) {
                           DrawUtil.playClick();
                           GameContext.BattleState.panelPressed = 3;
                        }

                        i = -1;
                     } else if (touchType == 2) {
                        int pressed = GameContext.BattleState.panelPressed;
                        if (pressed == 1) {
                           i = 101;
                        } else if (pressed == 2) {
                           i = 102;
                        } else if (pressed == 3) {
                           i = 103;
                        } else if (pressed == 5) {
                           i = 0;
                        } else if (pressed == 6) {
                           i = 1;
                        } else {
                           i = -1;
                        }
                     } else {
                        i = -1;
                     }
                  } else {
                     i = 0;
                  }

                  if (i == 0) {
                     GameContext.BattleState.mode = 1;
                  } else if (i == 1) {
                     GameContext.BattleState.mode = 2;
                     int dx = (BaseUtil.getScreenW() - 350) / 2;
                     int dy = (BaseUtil.getScreenH() - 160) / 2;
                     String tx1 = TextRes.get(2938, "", null);
                     short required = GameContext.BattleData.ItemData.requiredCount;
                     if (required > 0) {
                        String[] s1 = {"", "", ""};
                        DrawUtil.setStyle(40);
                        DrawUtil.setStyle(8);
                        BadgeData.load((long) 399);
                        short owned = GameContext.BattleData.ItemData.ownedCount;
                        short cost = GameContext.BattleData.ItemData.costValue;
                        DrawUtil.showChoiceDialog(TextRes.get(2940, "", new String[][]{{"", ViewUtil.TextLayout.formatNumber(required, "")}, {"", ViewUtil.TextLayout.formatNumber(owned, "")}, {"", ViewUtil.TextLayout.formatNumber(cost, "")}}), s1, new short[]{12400, 12401, 2547}, new String[]{"", "", ""}, 4);
                        GameContext.BattleState.dialogStep = 2;
                     } else {
                        String[] btnTitles = {"", ""};
                        int maxTextWidth = BaseRes.getResWidth(1729, 0) + 40;
                        GameWidgets.ButtonPanel.addButton(btnTitles[0], 0, 1729, 1729, null, maxTextWidth);
                        GameWidgets.ButtonPanel.addButton(btnTitles[1], 0, 1723, 1724, null, maxTextWidth);
                        DrawUtil.showTip(tx1, 0);
                        GameContext.BattleState.dialogStep = 0;
                     }
                  } else if (i >= 100 && (i == 101 || i == 102 || i == 103)) {
                     int index = i - 101;
                     long[] slotIds = GameContext.BattleState.slotIds;
                     int nActiveStatusCount = slotIds == null ? 0 : slotIds.length;
                     if (index >= 0 && index < nActiveStatusCount && GameContext.BattleState.slotStates[index] == 0) {
                        GameContext.BattleState.mode = 6;
                        GameContext.BattleState.openSlot(index);
                     }
                  }
               } else if (mode == 6) {
                  int detailStep = GameContext.BattleState.detailStep;
                  int i;
                  if (detailStep == 1) {
                     if (GameContext.BattleState.popup != null && BaseInput.getPointX() >= 0) {
                        GameContext.BattleState.popup = null;
                     }

                     detailTouch: {
                        if (ScreenLayout.touchState() == 0) {
                           i = 0;
                        } else {
                           int touchType = DrawUtil.getTouchPhase();
                           if (touchType == 0) {
                              GameContext.BattleState.detailPressed = 0;
                              if (BaseInput.isPointerAction(1, GameContext.BattleState.detailBackRect[0], GameContext.BattleState.detailBackRect[1], GameContext.BattleState.detailBackRect[2], GameContext.BattleState.detailBackRect[3])) {
                                 DrawUtil.pressRect(GameContext.BattleState.detailBackRect[0], GameContext.BattleState.detailBackRect[1], GameContext.BattleState.detailBackRect[2], GameContext.BattleState.detailBackRect[3]);
                                 GameContext.BattleState.detailPressed = 1;
                                 i = -1;
                              } else if (BaseInput.isPointerAction(1, GameContext.BattleState.detailConfirmRect[0], GameContext.BattleState.detailConfirmRect[1], GameContext.BattleState.detailConfirmRect[2], GameContext.BattleState.detailConfirmRect[3])) {
                                 DrawUtil.pressRect(GameContext.BattleState.detailConfirmRect[0], GameContext.BattleState.detailConfirmRect[1], GameContext.BattleState.detailConfirmRect[2], GameContext.BattleState.detailConfirmRect[3]);
                                 GameContext.BattleState.detailPressed = 2;
                                 i = -1;
                              } else {
                                 // 点击图标时显示说明
                                 iconTouch: {
                                    if (GameContext.BattleState.iconRects != null) {
                                       int length = GameContext.BattleState.iconRects.length;
                                       for (int k = 0; k < length; k++) {
                                          if (BaseInput.isPointerAction(1, GameContext.BattleState.iconRects[k][0], GameContext.BattleState.iconRects[k][1], GameContext.BattleState.iconRects[k][2], GameContext.BattleState.iconRects[k][3])) {
                                             DrawUtil.playClick();
                                             if (k < (GameContext.BattleState.iconIds == null ? 0 : GameContext.BattleState.iconIds.length)) {
                                                short iconId = GameContext.BattleState.iconIds[k];
                                                String title = GameContext.BattleData.GameConst.getTitle(iconId);
                                                String desc = GameContext.BattleData.GameConst.getDescription(iconId);
                                                int color = GameContext.BattleData.GameConst.getColor(iconId);
                                                GameContext.BattleState.showTooltip(color, title, desc, GameContext.BattleState.iconRects[k][2] / 2 + GameContext.BattleState.iconRects[k][0], GameContext.BattleState.iconRects[k][3] / 2 + GameContext.BattleState.iconRects[k][1]);
                                             }

                                             break iconTouch;
                                          }
                                       }
                                    }

                                    if (GameContext.BattleState.extraIconRects != null) {
                                       int length = GameContext.BattleState.extraIconRects.length;
                                       for (int k = 0; k < length; k++) {
                                          if (BaseInput.isPointerAction(1, GameContext.BattleState.extraIconRects[k][0], GameContext.BattleState.extraIconRects[k][1], GameContext.BattleState.extraIconRects[k][2], GameContext.BattleState.extraIconRects[k][3])) {
                                             DrawUtil.playClick();
                                             short iconId = GameContext.BattleState.extraIconIds[k];
                                             String title = GameContext.BattleData.GameConst.getTitle(iconId);
                                             String desc = GameContext.BattleData.GameConst.getDescription(iconId);
                                             String tx = ViewUtil.TextLayout.combine(TextRes.get(2947, "", null), desc);
                                             int color = ScreenLayout.textColors[2];
                                             GameContext.BattleState.showTooltip(color, title, tx, GameContext.BattleState.extraIconRects[k][2] / 2 + GameContext.BattleState.extraIconRects[k][0], GameContext.BattleState.extraIconRects[k][3] / 2 + GameContext.BattleState.extraIconRects[k][1]);
                                             break iconTouch;
                                          }
                                       }
                                    }

                                    if (GameContext.BattleState.mainIconRect == null || !BaseInput.isPointerAction(1, GameContext.BattleState.mainIconRect[0], GameContext.BattleState.mainIconRect[1], GameContext.BattleState.mainIconRect[2], GameContext.BattleState.mainIconRect[3])) {
                                       i = -1;
                                       break detailTouch;
                                    }

                                    DrawUtil.playClick();
                                    short iconId = GameContext.BattleState.mainIconId;
                                    String title = GameContext.BattleData.GameConst.getTitle(iconId);
                                    String desc = GameContext.BattleData.GameConst.getDescription(iconId);
                                    String s3 = ViewUtil.TextLayout.combine(TextRes.get(2948, "", null), desc);
                                    int color = ScreenLayout.textColors[2];
                                    GameContext.BattleState.showTooltip(color, title, s3, GameContext.BattleState.mainIconRect[2] / 2 + GameContext.BattleState.mainIconRect[0], GameContext.BattleState.mainIconRect[3] / 2 + GameContext.BattleState.mainIconRect[1]);
                                 }

                                 BaseInput.clearState();
                                 i = -1;
                              }
                           } else if (touchType == 2) {
                              int pressed = GameContext.BattleState.detailPressed;
                              if (pressed == 1) {
                                 i = 1;
                              } else if (pressed == 2) {
                                 i = 2;
                              } else {
                                 i = -1;
                              }
                           } else {
                              i = -1;
                           }
                        }
                     }

                     if (i == 2) {
                        GameContext.BattleState.detailStep = 2;
                        DrawUtil.showWaiting(TextRes.get(2808, "", null));
                        DrawUtil.cancelable = false;
                        DrawUtil.autoClose = false;
                        GameContext.ServiceContext.GameNetHandler.sendRequest((short) 0, GameContext.BattleState.detailTargetId, null, (byte) 0);
                        i = -1;
                     }
                  } else if (detailStep == 2) {
                     if (DrawUtil.updateDialog() != 0) {
                        if (GameContext.ServiceContext.GameNetHandler.eventTime <= 0L) {
                           i = -1;
                        } else if (GameContext.ServiceContext.GameNetHandler.eventCode >= 0) {
                           DrawUtil.showToast(GameContext.ServiceContext.GameNetHandler.eventText, 1);
                           i = 2;
                        } else {
                           DrawUtil.showToast(GameContext.ServiceContext.GameNetHandler.eventText, 1);
                           GameContext.BattleState.detailStep = 1;
                           i = -1;
                        }
                     } else {
                        GameContext.BattleState.detailStep = 1;
                        i = -1;
                     }
                  } else {
                     i = -1;
                  }

                  if (i == 1) {
                     GameContext.BattleState.mode = 5;
                  } else if (i == 2) {
                     GameContext.BattleState.mode = 1;
                     GameContext.BattleState.reloadData();
                  }
               } else if (mode == 7) {
                  int index = GameContext.BattleRenderer.updateListView();
                  if (index >= 0) {
                     GameContext.BattleState.mode = 1;
                     if (index == 1) {
                        GameContext.BattleState.reloadData();
                     }
                  }
               } else if (mode == 10) {
                  if (DrawUtil.updateDialog() < 0) {
                     if (GameContext.ServiceContext.GameNetHandler.stateSyncTime <= 0L) {
                        result = -1;
                     } else if (GameContext.ServiceContext.GameNetHandler.stateSyncCode == 0) {
                        result = 1;
                     } else {
                        DrawUtil.showToast(GameContext.ServiceContext.GameNetHandler.stateSyncText, 1);
                        result = 0;
                     }
                  } else {
                     result = 0;
                  }

                  if (result != 1) {
                     break office;
                  }

                  GameContext.BattleState.mode = 1;
                  GameContext.BattleState.refreshMain();
               } else if (mode == 11) {
                  if (GameContext.BattleRenderer.updatePanel() != 0) {
                     result = -1;
                     break office;
                  }

                  GameContext.BattleState.mode = 1;
               } else if (mode == 8) {
                  // 俸禄发放界面
                  int step = GameContext.BattleState.salaryStep;
                  int stepResult;
                  if (step == 1) {
                     int i;
                     salaryTouch: {
                        if (ScreenLayout.touchState() != 0) {
                           int touchType = DrawUtil.getTouchPhase();
                           int listConfirmed = 0;
                           if (touchType == 0) {
                              GameContext.BattleState.salaryPressed = 0;
                              if (BaseInput.isPointerAction(1, GameContext.BattleState.salaryBackRect[0], GameContext.BattleState.salaryBackRect[1], GameContext.BattleState.salaryBackRect[2], GameContext.BattleState.salaryBackRect[3])) {
                                 DrawUtil.pressRect(GameContext.BattleState.salaryBackRect[0], GameContext.BattleState.salaryBackRect[1], GameContext.BattleState.salaryBackRect[2], GameContext.BattleState.salaryBackRect[3]);
                                 GameContext.BattleState.salaryPressed = 1;
                                 i = -1;
                                 break salaryTouch;
                              }

                              if (BaseInput.isPointerAction(1, GameContext.BattleState.salaryConfirmRect[0], GameContext.BattleState.salaryConfirmRect[1], GameContext.BattleState.salaryConfirmRect[2], GameContext.BattleState.salaryConfirmRect[3])) {
                                 DrawUtil.pressRect(GameContext.BattleState.salaryConfirmRect[0], GameContext.BattleState.salaryConfirmRect[1], GameContext.BattleState.salaryConfirmRect[2], GameContext.BattleState.salaryConfirmRect[3]);
                                 GameContext.BattleState.salaryPressed = 2;
                                 i = -1;
                                 break salaryTouch;
                              }

                              if (BaseInput.isPointerAction(1, GameContext.BattleState.salarySelectAllRect[0], GameContext.BattleState.salarySelectAllRect[1], GameContext.BattleState.salarySelectAllRect[2], GameContext.BattleState.salarySelectAllRect[3])) {
                                 DrawUtil.pressRect(GameContext.BattleState.salarySelectAllRect[0], GameContext.BattleState.salarySelectAllRect[1], GameContext.BattleState.salarySelectAllRect[2], GameContext.BattleState.salarySelectAllRect[3]);
                                 GameContext.BattleState.salarySelectAll = !GameContext.BattleState.salarySelectAll;
                                 GameContext.BattleState.salaryPressed = 5;
                                 i = -1;
                                 break salaryTouch;
                              }

                              GameContext.BattleState.salaryListFocus = GameWidgets.ListStore.update("salaryProvie_ITEMLIST", GameContext.BattleState.salaryPressed == 3 ? 3 : 2);
                              if (GameWidgets.ListStore.getCount("salaryProvie_ITEMLIST") > 0) {
                                 int focus = GameContext.BattleState.salaryListFocus;
                                 if (focus >= 10000) {
                                    GameContext.BattleState.salaryListFocus = focus - 10000;
                                    GameContext.BattleState.salaryPressed = 4;
                                    listConfirmed = 1;
                                 } else {
                                    if (focus <= -100) {
                                       GameContext.BattleState.salaryPressed = 4;
                                    }

                                    listConfirmed = 0;
                                 }
                              } else {
                                 listConfirmed = 0;
                              }

                              GameContext.BattleState.salaryCommandPressed = 0;
                              String key = GameWidgets.ButtonBar.pollState("salaryProvie_COMMANDLIST", 2);
                              if (key.endsWith("1")) {
                                 GameContext.BattleState.salaryCommandPressed = 1;
                                 i = -1;
                                 break salaryTouch;
                              }

                              if (key.endsWith("2")) {
                                 BaseInput.clearState();
                              }
                           }

                           if (touchType == 2 || listConfirmed != 0) {
                              int pressed = GameContext.BattleState.salaryPressed;
                              if (pressed == 1) {
                                 i = 0;
                              } else if (pressed == 2) {
                                 i = 1;
                              } else if (pressed == 3) {
                                 i = 2;
                              } else if (pressed == 5) {
                                 i = 3;
                              } else {
                                 if (GameContext.BattleState.salaryPressed != 4 && GameContext.BattleState.salaryCommandPressed == 1) {
                                    byte cmdFocus = GameWidgets.ButtonBar.getFocus("salaryProvie_COMMANDLIST");
                                    short[] checked = GameContext.BattleState.salaryChecked;
                                    int count;
                                    if (checked == null) {
                                       count = 0;
                                    } else {
                                       count = checked.length;
                                    }

                                    for (int k = 0; k < count; k++) {
                                       short flag = GameContext.BattleState.salaryChecked[k];
                                    }

                                    if (cmdFocus < count) {
                                       long[] officerIds = GameContext.BattleState.salaryOfficerIds;
                                       if (cmdFocus < (officerIds == null ? 0 : officerIds.length) && GameContext.BattleData.ItemData.getState(GameContext.BattleState.salaryOfficerIds[cmdFocus]) == 0) {
                                          short[] flags = GameContext.BattleState.salaryChecked;
                                          if (flags[cmdFocus] == 1) {
                                             flags[cmdFocus] = 0;
                                          } else {
                                             int maxLoyalty = GameContext.BattleData.GameConst.maxLoyalty;
                                             if (GameContext.BattleData.ItemData.getLoyalty(GameContext.BattleState.salaryOfficerIds[cmdFocus]) >= maxLoyalty) {
                                                DrawUtil.showToast(TextRes.get(3050, "", new String[][]{{"needNum", ViewUtil.TextLayout.formatNumber(maxLoyalty, "")}}), 1);
                                             } else {
                                                GameContext.BattleState.salaryChecked[cmdFocus] = 1;
                                             }
                                          }
                                       }
                                    }

                                    int selected = 0;
                                    for (int k = 0; k < count; k++) {
                                       if (GameContext.BattleState.salaryChecked[k] == 1) {
                                          selected++;
                                       }
                                    }

                                    long[] commandList = new long[selected];
                                    long[] allIds = GameContext.BattleState.salaryOfficerIds;
                                    int idCount = allIds == null ? 0 : allIds.length;
                                    int n = 0;
                                    for (int k = 0; k < count; k++) {
                                       if (GameContext.BattleState.salaryChecked[k] == 1 && k < idCount) {
                                          commandList[n] = GameContext.BattleState.salaryOfficerIds[k];
                                          n++;
                                       }
                                    }
                                 }

                                 i = -1;
                              }
                           } else {
                              i = -1;
                           }
                        } else {
                           i = 0;
                        }
                     }

                     if (i == 0) {
                        stepResult = 0;
                     } else {
                        if (i == 1) {
                           short[] checked = GameContext.BattleState.salaryChecked;
                           int count = checked == null ? 0 : checked.length;
                           long[] officerIds = GameContext.BattleState.salaryOfficerIds;
                           int idCount = officerIds == null ? 0 : officerIds.length;
                           int selected = 0;
                           int salaryAll = 0;
                           int addLoyal = 0;
                           int goldAll = 0;
                           String name = "";
                           for (int k = 0; k < count; k++) {
                              if (GameContext.BattleState.salaryChecked[k] == 1) {
                                 if (k < idCount) {
                                    selected++;
                                 }

                                 long itId = GameContext.BattleState.salaryOfficerIds[k];
                                 name = GameContext.BattleData.ItemData.getName(itId);
                                 int salary = GameContext.BattleData.ItemData.getSalary(itId);
                                 short loyalty = GameContext.BattleData.ItemData.getLoyalty(itId);
                                 int maxLoyalty = GameContext.BattleData.GameConst.maxLoyalty;
                                 addLoyal = GameContext.BattleData.GameConst.loyaltyGain;
                                 if (loyalty + addLoyal > maxLoyalty) {
                                    int inc = maxLoyalty - loyalty;
                                    if (inc > 0) {
                                       salary = salary * inc / addLoyal;
                                    }

                                    addLoyal = inc;
                                 }

                                 salaryAll += salary;
                                 goldAll = salary / GameContext.BattleData.GameConst.goldRate + goldAll;
                              }
                           }

                           if (selected > 0) {
                              GameContext.BattleState.salaryStep = 3;
                              DrawUtil.showChoiceDialog(selected > 1
                                    ? TextRes.get(3039, "", new String[][]{{"officerSalary", ViewUtil.TextLayout.formatNumber(salaryAll, "")}, {"gold", ViewUtil.TextLayout.formatNumber(goldAll, "")}})
                                    : TextRes.get(3040, "", new String[][]{{"officerSalary", ViewUtil.TextLayout.formatNumber(salaryAll, "")}, {"gold", "" + salaryAll / GameContext.BattleData.GameConst.goldRate}, {"officerName", ViewUtil.TextLayout.combine(name, "")}, {"addLoyal", ViewUtil.TextLayout.formatNumber(addLoyal, "")}}),
                                    new String[]{"12426", "12401", "2547"}, new short[]{12426, 12401, 2547}, new String[]{"", "", ""}, 4);
                           } else {
                              DrawUtil.showNotice(TextRes.get(3041, "", null));
                           }
                        } else if (i == 3) {
                           // 全选或取消全选，已处理或已满的官员不可选
                           short[] checked = GameContext.BattleState.salaryChecked;
                           int count = checked == null ? 0 : checked.length;
                           for (int k = 0; k < count; k++) {
                              GameContext.BattleState.salaryChecked[k] = (short) (GameContext.BattleState.salarySelectAll ? 1 : 0);
                              if (GameContext.BattleData.ItemData.getState(GameContext.BattleState.salaryOfficerIds[k]) == 1) {
                                 GameContext.BattleState.salaryChecked[k] = 0;
                              }

                              int maxLoyalty = GameContext.BattleData.GameConst.maxLoyalty;
                              if (GameContext.BattleData.ItemData.getLoyalty(GameContext.BattleState.salaryOfficerIds[k]) >= maxLoyalty) {
                                 GameContext.BattleState.salaryChecked[k] = 0;
                              }
                           }
                        }

                        stepResult = -1;
                     }
                  } else {
                     if (step == 2) {
                        if (DrawUtil.updateDialog() != 0) {
                           if (GameContext.ServiceContext.GameNetHandler.eventTime > 0L) {
                              if (GameContext.ServiceContext.GameNetHandler.eventCode >= 0) {
                                 DrawUtil.showToast(GameContext.ServiceContext.GameNetHandler.eventText, 1);
                                 GameContext.BattleState.refreshSalaryList();
                              } else {
                                 DrawUtil.showToast(GameContext.ServiceContext.GameNetHandler.eventText, 1);
                              }

                              GameContext.BattleState.salaryStep = 1;
                           }
                        } else {
                           GameContext.BattleState.salaryStep = 1;
                        }
                     } else if (step == 3) {
                        int choice = DrawUtil.updateDialog();
                        if (choice == 0 || choice == 1) {
                           GameContext.BattleState.salaryStep = 2;
                           DrawUtil.showWaiting(TextRes.get(2808, "", null));
                           DrawUtil.cancelable = false;
                           DrawUtil.autoClose = false;
                           short[] checked = GameContext.BattleState.salaryChecked;
                           int count;
                           if (checked == null) {
                              count = 0;
                           } else {
                              count = checked.length;
                           }

                           long[] officerIds = GameContext.BattleState.salaryOfficerIds;
                           int idCount;
                           if (officerIds == null) {
                              idCount = 0;
                           } else {
                              idCount = officerIds.length;
                           }

                           int num = 0;
                           for (int k = 0; k < count; k++) {
                              if (GameContext.BattleState.salaryChecked[k] == 1 && k < idCount) {
                                 num++;
                              }
                           }

                           long[] ids = new long[num];
                           int n = 0;
                           for (int k = 0; k < count; k++) {
                              if (GameContext.BattleState.salaryChecked[k] == 1) {
                                 if (k < idCount) {
                                    ids[n] = GameContext.BattleState.salaryOfficerIds[k];
                                 }

                                 n++;
                              }
                           }

                           GameContext.ServiceContext.GameNetHandler.sendRequest((short) 3, -1L, ids, (byte) choice);
                        } else if (choice == 2) {
                           GameContext.BattleState.salaryStep = 1;
                        }
                     }

                     stepResult = -1;
                  }

                  if (stepResult != 0) {
                     result = -1;
                     break office;
                  }

                  GameContext.BattleState.mode = 1;
               } else {
                  result = -1;
                  break office;
               }

               result = -1;
            }
         }

         if (result == 0) {
            return 0;
         }
         break;
      case 1:
         if (GameContext.BattleActionPage.update() == 0) {
            return 0;
         }
         break;
      case 2:
         if (GameContext.BattleSkillPage.update() == 0) {
            return 0;
         }
         break;
      case 3:
         if (GameContext.BattleItemPage.update() == 0) {
            return 0;
         }
         break;
      case 4:
         if (GameContext.BattleStatusPage.update() == 0) {
            return 0;
         }
         break;
      case 5:
         if (GameContext.BattleResultPage.update() == 0) {
            return 0;
         }
         break;
      case 6:
         if (DrawUtil.updateDialog() == 0) {
            return 0;
         }

         if (GameContext.ServiceContext.GameNetHandler.tablesTime > 0L) {
            requestStageData(currentStage);
         }
         break;
      case 7:
         if (GameContext.BattleRenderer.updatePanel() == 0) {
            return 0;
         }
         break;
      }

      GameContext.BattleData.ItemData.updateCommon();
      return -1;
   }
}
