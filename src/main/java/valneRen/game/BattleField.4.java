package valneRen.game;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.data.BattleRecord;
import valneRen.data.FiefData;
import valneRen.data.NameData;
import valneRen.data.TextRes;
import valneRen.game.strategy.StrategyPage;
import valneRen.game.widget.TextScroller;
import valneRen.gameHD.UiHelper;
import app.ui.text.layout.TextLayout;

public class BattleField {
    public static int recordRank;
    public static int recordCount;
    public static long recordScore;
    public static int[] recordButtonRect;
    // 小地图滑条区域
    public static int sliderX;
    public static int sliderY;
    public static int sliderWidth;
    public static int sliderHeight;
    public static int cursorMode;
    public static int cursorCell;
    public static int cursorLayer;
    public static long[][][] unitGrid;
    public static int counter;
    public static int battleState;
    public static boolean selectionLocked;
    public static byte attackStatus;
    // 对话框按钮区域 {x,y,width,height}
    public static short[] closeButtonRect;
    public static short[] confirmButtonRect;
    public static short[] firstOptionRect;
    public static short[] secondOptionRect;
    public static short[] textRect;
    public static int mapWidth;
    public static int mapHeight;
    public static int[] slotTable;
    public static int dialogSelection;
    public static int contentWidth;
    public static byte battleType;
    public static int[] mapMargins;
    public static int homeX;
    public static long pressStartTime;
    public static long keyHoldStart;
    public static short[] autoButtonRect;
    public static boolean showListNode;
    public static short[] unitPosX;
    public static boolean recordButtonVisible;
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static final int FONT_HEIGHT = BasePaint.getFontHeight();
    public static int layoutBase = 656;
    public static int mapOffsetX = 0;
    public static int mapOffsetY = 0;
    public static int minOffsetY;
    public static int maxOffsetY;
    // 拖拽与相机
    public static int dragLastX;
    public static int dragLastY;
    public static int pressX;
    public static int pressY;
    public static int scrolling;
    public static long firstTargetId;
    public static boolean autoEnabled;
    public static int pressedCell;
    public static long requestTime;
    public static long refreshTime;
    public static long mapDrawFiefID;
    public static String[] dialogTexts;
    public static String scrollTextKey;
    public static String[] optionNames;
    public static final short[] buttonIds;
    public static short[] buttonRect;
    public static byte hoverButton;

    public static int handleDialogChoice() {
        if (GameScreen.getState() == 0) {
            return 4;
        }

        int selectionMade = DialogBox.getResult();
        int confirmed;

        if (selectionMade == 0) {
            // 检查触摸点击
            if (BaseInput.isPointerAction(1, closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3])) {
                dialogSelection = 4;
                DialogBox.markPressed(closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3]);
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                dialogSelection = 4;
                DialogBox.markKeyPressed();
            } else if (BaseInput.isPointerAction(1, confirmButtonRect[0], confirmButtonRect[1], confirmButtonRect[2], confirmButtonRect[3])) {
                dialogSelection = 3;
                DialogBox.markPressed(confirmButtonRect[0], confirmButtonRect[1], confirmButtonRect[2], confirmButtonRect[3]);
            } else if (BaseInput.isSingleKeyPressed(131072)) {
                dialogSelection = 3;
                DialogBox.markKeyPressed();
            } else if (BaseInput.isPointerAction(1, firstOptionRect[0], firstOptionRect[1], firstOptionRect[2], firstOptionRect[3])) {
                dialogSelection = 0;
                DialogBox.markPressed(firstOptionRect[0], firstOptionRect[1], firstOptionRect[2], firstOptionRect[3]);
            } else if (BaseInput.isPointerAction(1, secondOptionRect[0], secondOptionRect[1], secondOptionRect[2], secondOptionRect[3])) {
                dialogSelection = 1;
                DialogBox.markPressed(secondOptionRect[0], secondOptionRect[1], secondOptionRect[2], secondOptionRect[3]);
            }

            int cmd = TextScroller.handleScroll(scrollTextKey, ((dialogSelection == 2) ? 3 : 2));

            if (cmd == 2 || (TextScroller.getState(scrollTextKey)[3] >= TextScroller.getState(scrollTextKey)[7] && dialogSelection == 2)) {
                dialogSelection = 3;
            } else if (cmd == 1 && dialogSelection == 2) {
                dialogSelection = 1;
            }

            if (BaseInput.isSingleKeyPressed(65536)) {
                BaseInput.clearState();
                confirmed = 1;
            } else {
                if (BaseInput.isSingleKeyPressed(2)) {
                    if (contentWidth > textRect[2]) {
                        if (dialogSelection < 4) {
                            ++dialogSelection;
                        }
                    } else if (dialogSelection < 4) {
                        dialogSelection = (dialogSelection != 1) ? (dialogSelection + 1) : 3;
                    }
                } else if (BaseInput.isSingleKeyPressed(1)) {
                    if (contentWidth > textRect[2]) {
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
                LanguageManager.setSetting(8, (current < (optionNames.length - 1)) ? (current + 1) : 0);
                layoutPanel(dialogTexts[0]);
                return 0;
            }
            if (dialogSelection == 1) {
                byte current = LanguageManager.settings[7];
                LanguageManager.setSetting(7, (current < (optionNames.length - 1)) ? (current + 1) : 0);
                layoutPanel(dialogTexts[1]);
                return 1;
            }
            if (dialogSelection == 3) {
                LanguageManager.confirmSettings();
                return 4;
            }
            if (dialogSelection == 4) {
                return 4;
            }
        }
        return -1;
    }

    public static void updateScroll() {
        long curTime = PageMain.getCurTime();
        int[] rects = ButtonBar.layout;

        showListNode = true;
        // 小地图滑条定位
        if (scrolling == 0) {
            if ((BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) && autoEnabled && BattleStats.getState() != 0) {
                return;
            }
            if (BaseInput.isPointerAction(1, sliderX, sliderY, sliderWidth, sliderHeight)) {
                int pointerOffset = BaseInput.getPointX() - sliderX;
                mapOffsetX = (mapWidth - mapMargins[0] - mapMargins[1]) * pointerOffset / sliderWidth + mapMargins[0] - screenWidth / 2;
                if (mapOffsetX < 0) {
                    mapOffsetX = 0;
                }
                if (mapOffsetX + screenWidth > mapWidth) {
                    mapOffsetX = mapWidth - screenWidth;
                }
                BaseInput.clearState();
                firstTargetId = -1L;
            }
        }

        // 键盘移动地图
        if (BaseInput.isSteadyKeyPressed(4)) {
            if (keyHoldStart == -1L) {
                keyHoldStart = curTime;
            } else if (curTime - keyHoldStart > 100L) {
                mapOffsetX -= 20;
                scrolling = 1;
                firstTargetId = -1L;
            }
        } else if (BaseInput.isSteadyKeyPressed(8)) {
            if (keyHoldStart == -1L) {
                keyHoldStart = curTime;
            } else if (curTime - keyHoldStart > 100L) {
                mapOffsetX += 20;
                scrolling = 1;
                firstTargetId = -1L;
            }
        } else if (BaseInput.isSteadyKeyPressed(1)) {
            if (keyHoldStart == -1L) {
                keyHoldStart = curTime;
            } else if (curTime - keyHoldStart > 100L) {
                mapOffsetY -= 20;
                scrolling = 1;
                firstTargetId = -1L;
            }
        } else if (BaseInput.isSteadyKeyPressed(2)) {
            if (keyHoldStart == -1L) {
                keyHoldStart = curTime;
            } else if (curTime - keyHoldStart > 100L) {
                mapOffsetY += 20;
                scrolling = 1;
                firstTargetId = -1L;
            }
        } else if (BaseInput.isSingleKeyPressed(4)) {
            keyHoldStart = -1L;
            moveSelection(2);
        } else if (BaseInput.isSingleKeyPressed(8)) {
            keyHoldStart = -1L;
            moveSelection(3);
        } else if (BaseInput.isSingleKeyPressed(1)) {
            keyHoldStart = -1L;
            moveSelection(0);
        } else if (BaseInput.isSingleKeyPressed(2)) {
            keyHoldStart = -1L;
            moveSelection(1);
        } else if (BaseInput.isSingleKeyPressed(65536)) {
            if (cellState(cursorMode, cursorCell, cursorLayer) != 1) {
                if (selectionLocked) {
                    confirmSelected();
                } else {
                    selectCurrent();
                }

                BaseInput.clearState();
            } else {
                mapOffsetX = homeX - screenWidth / 2;
                mapOffsetY = mapHeight - screenHeight;
                if (mapOffsetX < 0) {
                    mapOffsetX = 0;
                }
                if (mapOffsetX + screenWidth > mapWidth) {
                    mapOffsetX = mapWidth - screenWidth;
                }

                if (mapOffsetY < 0) {
                    mapOffsetY = 0;
                }

                if (mapOffsetY + screenHeight > mapWidth) {
                    mapOffsetY = mapHeight - screenHeight;
                }
            }
        } else {
            // 结果未使用
            if (scrolling == 0 && !BaseInput.isSingleKeyPressed(131072)) {
                BaseInput.isPointerAction(1, rects[4], rects[1] - BaseRes.getResHeight(21, 0) - 5 - rects[3] * 2, rects[2], rects[3]);
            }
            if (scrolling == 0 && !BaseInput.isSingleKeyPressed(262144)) {
                BaseInput.isPointerAction(1, rects[4], TextLayout.alignBottom(21, 0, rects[1], 5), rects[2], rects[3]);
            }
            if (scrolling == 0 && battleType == 8 && !BaseInput.isSingleKeyPressed(32)) {
                BaseInput.isPointerAction(1, rects[5], TextLayout.alignBottom(21, 0, rects[1], 5), rects[2], rects[3]);
            }
            scrolling = 0;
            if (handleButtonHits() == 0) {
                int touchX = BaseInput.getPointX();
                int touchY = BaseInput.getPointY();
                boolean dragging = BaseInput.isPointerAction(8, 0, 0, screenWidth, screenHeight);
                int iconSpace = 58;

                if (dragging) {
                    firstTargetId = -1L;
                    scrolling = 1;
                    if (dragLastX == -1) {
                        pressStartTime = curTime;
                        dragLastX = touchX;
                        dragLastY = touchY;
                        pressX = touchX;
                        pressY = touchY;
                        if (isOnGrid(touchX, touchY) && (touchX <= buttonRect[0] + (battleType == 8 ? 0 : iconSpace) || touchY <= buttonRect[1])) {
                            pressedCell = cursorCell;
                        }
                    } else {
                        mapOffsetX = dragLastX - touchX + mapOffsetX;
                        mapOffsetY = dragLastY - touchY + mapOffsetY;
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
                    if (pressedCell != -1 && touchX == -1) {
                        pressedCell = -1;
                        if (selectionLocked) {
                            confirmSelected();
                        } else {
                            selectCurrent();
                        }
                    } else if (unitGrid != null && BaseInput.isPointerAction(1, 0, 0, screenWidth, screenHeight) && isOnGrid(touchX, touchY)
                            && (touchX <= buttonRect[0] + (battleType == 8 ? 0 : iconSpace) || touchY <= buttonRect[1])) {
                        pressX = touchX;
                        pressY = touchY;
                        pressedCell = cursorCell;
                        firstTargetId = -1L;
                    }
                }
            }

            if (scrolling == 0) {
                int buttonId;
                if (mapDrawFiefID != -1L && recordButtonVisible) {
                    if (recordButtonRect == null) {
                        recordButtonRect = new int[]{BaseUtil.getScreenW() - 120 - 20, 70, 120, 20};
                    }

                    if (UiHelper.isClicked(recordButtonRect[0], recordButtonRect[1], recordButtonRect[2], recordButtonRect[3])) {
                        BaseInput.clearState();
                        buttonId = 1;
                    } else {
                        buttonId = -1;
                    }
                } else {
                    buttonId = -1;
                }

                if (buttonId == 1) {
                    if (recordScore > BattleRecord.score) {
                        BattleRecord.rank = recordRank;
                        BattleRecord.count = recordCount;
                        BattleRecord.score = recordScore;
                    }

                    StrategyPage.initLayout();
                    battleState = 6;
                }
            }
        }
        // 跟随选中的单位
        if (firstTargetId != -1L && indexOfUnit(firstTargetId) >= 0) {
            int targetIndex = indexOfUnit(firstTargetId);
            mapOffsetX = (targetIndex >= 0 ? unitPosX[targetIndex] : (short) -1) - screenWidth / 2;
        }
        if (scrolling == 1) {
            showListNode = false;
        }

        if (mapMargins == null) {
            mapMargins = new int[2];
        }
        if (mapOffsetX < mapMargins[0]) {
            mapOffsetX = mapMargins[0];
        }
        if (mapOffsetX + screenWidth > mapWidth - mapMargins[1]) {
            mapOffsetX = mapWidth - mapMargins[1] - screenWidth;
        }
        if (mapOffsetY < minOffsetY) {
            mapOffsetY = minOffsetY;
        }
        if (mapOffsetY + screenHeight > maxOffsetY) {
            mapOffsetY = maxOffsetY - screenHeight;
        }
        // 应用偏移到BaseRes的map层
        BaseRes.setMapOffX("battleMap", mapOffsetX);
        BaseRes.setMapOffY("battleMap", mapOffsetY);
    }

    public static int handleButtonHits() {
        if (autoButtonRect == null) {
            autoButtonRect = new short[4];
            autoButtonRect[0] = (short) (BaseExt.notchLength() + 5);
            autoButtonRect[1] = (short) TextLayout.alignBottom(10154, 0, GameScreen.screenHeight, 5);
            autoButtonRect[2] = (short) BaseRes.getResWidth(10154, 0);
            autoButtonRect[3] = (short) BaseRes.getResHeight(10154, 0);
        }
        if (!autoEnabled) {
            if (UiHelper.isClicked(LanguageManager.leftInset() + autoButtonRect[0], autoButtonRect[1] - LanguageManager.topInset(), autoButtonRect[2], autoButtonRect[3])) {
                BattleStats.setState(0);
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
                if (hoverButton == 0) {
                    if (battleType == 8) {
                        if (attackStatus > 0) {
                            GameState.selectedFief = FiefData.getFief(0);
                            long packedId = WorldMap.packPosition(WorldMap.currentCity, 0, 0, WorldMap.currentZone);
                            StringBuilder builder = new StringBuilder();
                            TextLayout.appendText(947, "", null, builder, "");
                            Tutorial.start(null, 14, packedId, builder.append(NameData.getName(WorldMap.currentCity)).append("").toString());
                            battleState = 4;
                        } else if (attackStatus == 0) {
                            DialogBox.showMessage(TextRes.getText(948, "", null));
                        } else if (attackStatus == -1) {
                            DialogBox.showMessage(TextRes.getText(949, "", null));
                        }
                    }
                } else if (hoverButton == 1) {
                    requestTime = -1L;
                    if (mapDrawFiefID != -1L) {
                        refreshTime = -1L;
                        showResultWindow(1);
                    } else {
                        DialogBox.showMessage(TextRes.getText(956, "", null));
                    }
                } else if (hoverButton == 2) {
                    if (mapDrawFiefID != -1L) {
                        requestTime = -1L;
                        showDetailWindow(1);
                    } else {
                        DialogBox.showMessage(TextRes.getText(956, "", null));
                    }
                } else if (hoverButton == 3) {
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
        if (UiHelper.isClicked(GameScreen.screenWidth - 100 - BaseExt.notchLength() - LanguageManager.rightInset(), GameScreen.screenHeight - 86 - LanguageManager.topInset(), 100, 86)) {
            if (selectionLocked) {
                reset();
            } else {
                showResultWindow(2);
            }
            BaseInput.clearState();
        }
        return (buttonClicked || buttonHovered) ? 1 : 0;
    }
}
