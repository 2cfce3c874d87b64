package valneRen.game;

import app.common.helper.ViewUtil.TextLayout;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.conn.NetSender;
import valneRen.data.FiefData;
import valneRen.data.TextRes;

public class ArmyPage {

    public static final int fontHeight = BasePaint.getFontHeight();
    public static final int fontHeight2 = BasePaint.getFontHeight();
    public static int offsetX = 0;
    public static long cacheKey = -1L;
    public static int hoverIndex = -1;
    public static String message = "";
    public static int count = 0;
    public static final int iconHeight = BaseRes.getResHeight(1876, 0);
    public static final short[][] buttonIds = {

    };
    public static int defaultCount = 1;
    public static byte stateNone = -1;
    public static byte cancelCode = -3;
    public static byte maxOffsetNeg = -8;
    public static int noSelection = -1;
    public static int selectedItem = 0;
    public static boolean closeRequested = false;
    public static int actionCount = 0;
    public static int itemCount;
    public static int focusIndex = 0;
    public static byte stateNone2 = 0;
    public static String cityNameKey = "inputcityname";
    public static String cityNameInput = "";
    public static byte selectedType;
    public static short[] barRect;
    public static int sliderWidth; // current page of the item list
    public static int sliderHeight; // number of pages of the item list
    public static short[] itemCodes;
    public static int itemAmount;
    public static int offsetY;
    public static int scrollOffset;
    public static int rowHeight2;
    public static int pageState2;
    public static int fiefCount;
    public static int scrollPos;
    public static boolean dirty;
    public static int employStep;
    public static int pageState;
    public static short[] itemResIds;
    public static byte actionFlag;
    public static byte flagState;
    public static byte[] byteCache;
    public static byte[] stateBytes;
    public static long fiefTimeStamp;
    public static String[] labels;
    public static int cityId;
    public static int[] headerRect;
    public static int[] infoBounds;
    public static int[] cancelBounds;
    public static int[] bottomButtonRect;
    public static long[] fiefValues;
    public static String[] cityNames;
    public static long[] cachedBlocks;
    public static short[][][] buildTable;
    public static short[][][] mapTiles;
    public static boolean hasDetails;
    public static short[] buttonRect;

    public static int updateFiefPage() {

        int result;

        if (pageState == 0) {
            // rename dialog

            if (ScreenLayout.frameReady() != 0) {

                if (fiefCount > 0 || count != 1) {
                } else {
                    BaseInput.isSingleKeyPressed(1);
                }

                if (BaseInput.isSingleKeyPressed(131072)) {
                    DrawUtil.playClick();
                    count = 1;
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(262144)) {
                    DrawUtil.playClick();
                    count = 2;
                    BaseInput.clearState();
                }

                count = DrawUtil.updateDialogButtons(count, buildTable, mapTiles, 0, 0, 3);

                message = BaseInput.getText("changename");

                if (BaseExt.getCurPatForm() == 3) {

                    message = BaseInput.getText("changename", message);

                    BaseInput.showText(1, "changename", TextRes.get(1797, "", null), message, 0, 3, 10, 0, false);
                }
                if (count < 100) {
                    if (count <= -100) {
                        count = -count;
                        count += -100;
                    }
                } else {
                    count += -100;
                    if (count == 0 && fiefCount > 0) {
                        if (BaseExt.getCurPatForm() == 3)
                            BaseInput.showText(1, "changename", TextRes.get(1797, "", null), message, 0, 3, 10, 0, false);
                        else BaseInput.showText(0, "changename", TextRes.get(1797, "", null), message, 0, 3, 10, 0, false);
                    } else if (count == 1) {
                        if (fiefCount > 0) {

                            if (message != null && !message.equals("")) {

                                if (message.length() < 3) {
                                    DrawUtil.drawWaitMsg(TextRes.get(716, "", null), 1);
                                } else if (message.length() <= 10) {
                                    long fiefId = cacheKey;
                                    String manorName = message;
                                    BaseIO.openDos("fiefReName");
                                    BaseIO.writeLong("fiefReName", fiefId);
                                    BaseIO.writeUTF("fiefReName", manorName);
                                    byte[] bs = BaseIO.dos2DataArray("fiefReName");
                                    BaseIO.closeDos("fiefReName");

                                    NetSender.send((short) 4623, bs);
                                    DrawUtil.showWaiting(TextRes.get(718, "", null));
                                } else {

                                    DrawUtil.drawWaitMsg(TextRes.get(717, "", null), 1);
                                }
                                return -1;
                            } else {
                                DrawUtil.drawWaitMsg(TextRes.get(715, "", null), 1);
                                return -1;
                            }
                        } else {
                            initList(11, 4623);
                            pageState = 2;
                            return -1;
                        }
                    } else if (count == 2) {
                        return 0;
                    }
                }

                return -1;

            } else

                return 0;

        } else if (pageState == 2) {

            result = handlePropUse();

            if (result == 1) {
                if (itemCount == 4626) {

                    if (itemCodes[focusIndex] == 8) {
                        pageState = 8;
                        hasDetails = false;
                        int popupW, popupH;
                        DrawUtil.showWaiting(TextRes.get(850, "", null));
                        sendMoveCity(1);
                        hasDetails = true;

                        popupW = DrawUtil.getButtonWidth(40);
                        popupH = DrawUtil.getButtonHeight(40);

                        int count = (fiefValues != null) ? fiefValues.length : 0;

                        int countRectHeight = TextLayout.calcGap(popupW, 4, ScreenLayout.contentRect[2], 3);
                        headerRect = new int[]{
                                ScreenLayout.contentRect[0] + ScreenLayout.contentRect[2] - popupW,
                                ScreenLayout.topY,
                                popupW,
                                popupH
                        };

                        if (hasDetails) {
                            infoBounds = new int[]{
                                    ScreenLayout.contentRect[0],
                                    ScreenLayout.topY,
                                    popupW,
                                    popupH
                            };
                            cancelBounds = new int[]{
                                    TextLayout.calcLeftX(popupW, countRectHeight, 2, ScreenLayout.contentRect[0]),
                                    ScreenLayout.topY,
                                    popupW,
                                    popupH
                            };
                            bottomButtonRect = new int[]{
                                    TextLayout.calcCenterX(popupW, 2, ScreenLayout.contentRect[0] + popupW + countRectHeight),
                                    TextLayout.calcCenterY(popupH, 2, ScreenLayout.topY),
                                    ScreenLayout.getIconWidth(),
                                    ScreenLayout.getIconHeight()
                            };
                        }

                        GameWidgets.ListStore.reset("itemlist");

                        itemAmount = 60;

                        int[] itemHeights = {};
                        String[] labelText = new String[2];

                        labelText[0] = "";
                        labelText[1] = "";

                        {
                            GameWidgets.ButtonBar.create("itemlist", true);
                            GameWidgets.ButtonBar.clearButtons("itemlist");

                            GameWidgets.ButtonPanel.createLabel(labelText[0], ScreenLayout.contentRect[2] * 3 / 5, fontHeight);
                            GameWidgets.ButtonPanel.createButton(labelText[1], 8, itemHeights[1], itemHeights[1], "", DrawUtil.getButtonWidth(8));

                            GameWidgets.ButtonBar.addButton("itemlist", labelText[0], ScreenLayout.contentRect[0] + 10, ScreenLayout.contentRect[4] + 5 + itemAmount - DrawUtil.getButtonHeight(11) - 2);
                            GameWidgets.ButtonBar.addButton("itemlist", labelText[1], TextLayout.calcRightX(ScreenLayout.contentRect[0], ScreenLayout.contentRect[2], -10, popupW), ScreenLayout.contentRect[4] + 5 + (itemAmount - DrawUtil.getButtonHeight(8)) / 2);

                            if (GameWidgets.ListStore.create("itemlist", new short[]{
                                    (short) (ScreenLayout.contentRect[0] + 5),
                                    (short) (ScreenLayout.contentRect[4] + 10 + itemAmount),
                                    (short) (ScreenLayout.contentRect[2] - 30),
                                    (short) (ScreenLayout.contentRect[5] - 15 - itemAmount)
                            }) == 0) {
                                for (int i_5 = 0; i_5 < count; i_5++) {
                                    GameWidgets.ListStore.addItem("itemlist", itemAmount);
                                }
                            }
                            GameWidgets.ListStore.select("itemlist", 0);

                            selectedItem = 0;
                            actionCount = 0;

                            return -1;
                        }

                    }
                    if (itemCodes[focusIndex] == 6) {
                        DrawUtil.showWaiting(TextRes.get(713, "", null));
                        requestFiefMove(cacheKey, itemCodes[focusIndex], 0, -1L, null);
                    }
                    return -1;

                } else if (itemCount == 4623) {
                    pageState = 0;
                    refreshFiefPage();
                    return -1;

                } else if (itemCount == 4614) {

                } else if (hoverIndex == 4) {
                    hoverIndex = -1;
                } else {
                    return 0;
                }
                pageState = 4;
                layoutFiefState();
                return -1;

            } else if (result == 0) {
                if (hoverIndex == 4) {
                    hoverIndex = -1;
                    pageState = 4;
                    layoutFiefState();
                    return -1;
                } else {
                    return 0;
                }
            }

            return -1;
        } else if (pageState == 4) {

            if (ScreenLayout.frameReady() != 0) {
                int flag = DrawUtil.getDialogState();

                final int top = ScreenLayout.contentRect[4] + 10 + fontHeight2;
                int width = DrawUtil.getButtonWidth(8);
                int x = TextLayout.calcRightX(ScreenLayout.contentRect[0], ScreenLayout.contentRect[2], -10, width);
                int dataLength = FiefData.primaryTypes.length
                        + FiefData.secondaryTypes.length;
                int stateFlag;
                long[] dataFlags = new long[dataLength + 1];
                dataFlags[0] = FiefData.getBaseValue(cityId, 0);
                for (int i = 0; i < FiefData.primaryTypes.length; i++)
                    dataFlags[i + 1] = FiefData.getPrimaryValue(cityId, i);

                for (int i = 0; i < FiefData.primaryTypes.length; i++)
                    dataFlags[i + 1 + FiefData.primaryTypes.length] = FiefData.getSecondaryValue(cityId, i);

                for (int i = 0; i <= dataLength; i++) {
                    long flagValue = dataFlags[i];
                    String buttonLabel = TextLayout.concatIndex("increaseopen", i);

                    if (flagValue > 0) {
                        stateFlag = 0xa13;
                    } else {
                        stateFlag = 0xa06;
                    }

                    GameWidgets.ButtonPanel.setImages(buttonLabel, stateFlag, stateFlag);

                    GameWidgets.ListStore.setItemHeight("fiefstate", i, employStep);
                }

                if (flag == 0) {

                    if (GameWidgets.ButtonBar.getFocus("fiefstate") == 1 && BaseInput
                            .isSingleKeyPressed(1)) {
                        GameWidgets.ListStore.select("fiefstate", 0);
                    }

                    if (BaseInput.isSingleKeyPressed(262144)) {
                        DrawUtil.playClick();
                        scrollPos = 1;
                        BaseInput.clearState();
                        return -1;
                    }

                    if (BaseInput.isPointerAction(1, barRect[0], barRect[1], barRect[2],
                            barRect[3])) {
                        scrollPos = 1;
                        DrawUtil.playClick();
                        BaseInput.clearState();
                        return -1;
                    }

                    byte focus = GameWidgets.ButtonBar.getFocus("fiefstate");

                    if (scrollPos == 0) {
                        if (focus == GameWidgets.ButtonBar.getButtonCount("fiefstate") - 1
                                && BaseInput.isSingleKeyPressed(2)) {
                            scrollPos = 1;
                            BaseInput.clearState();
                        }
                    } else if (scrollPos == 1 && BaseInput
                            .isSingleKeyPressed(1)) {
                        scrollPos = 0;
                        BaseInput.clearState();
                    }

                    int link;

                    if (scrollPos == 0) {
                        link = 3;
                    } else {
                        link = 2;
                    }

                    String buttonLabel = GameWidgets.ButtonBar.update("fiefstate", link);

                    if (buttonLabel.endsWith("2")) {
                        flag = 2;
                    } else if (buttonLabel.endsWith("1")) {
                        scrollPos = 0;
                        return -1;
                    }

                    if (GameWidgets.ListStore.update("fiefstate", 3) <= -100) {
                        dirty = true;
                    }

                    for (int i = 0; i <= dataLength; i++) {
                        int yPos = GameWidgets.ListStore.getItemY("fiefstate", i) + top
                                - GameWidgets.ListStore.getViewRect("fiefstate")[4];
                        GameWidgets.ButtonBar.moveButton("fiefstate", TextLayout.concatIndex("increaseopen", i), x,
                                yPos + 5);
                    }

                }

                if (flag == 2) {

                    if (scrollPos == 0 && !dirty) {

                        byte link = GameWidgets.ButtonBar.getFocus("fiefstate");
                        pageState2 = 2;
                        hoverIndex = 4;
                        pageState = 2;
                        byte itemType;
                        int itemCount;
                        if (link == 0) {
                            itemCount = 4614;
                            itemType = 9;
                        } else if (link - 1 < FiefData.primaryTypes.length) {
                            itemCount = 4612;
                            itemType = FiefData.primaryTypes[link - 1];
                        } else {
                            itemCount = 4610;
                            itemType = FiefData.secondaryTypes[link - 1 - FiefData.primaryTypes.length];
                        }
                        initList(itemType, itemCount);

                    } else if (scrollPos == 1 && !dirty) {
                        BaseInput.clearState();
                        return 0;
                    }
                    if (dirty) {
                        dirty = false;
                    }
                }

                return -1;
            }
            return 0;

        } else if (pageState == 5) {

            result = handleInput();

            if (result == 0) {
                return 0;
            } else if (result == 1) {
                DrawUtil.showConfirm(TextRes.get(714, "", new String[][]{{"", TextLayout.concat(new StringBuilder(), cityNames[selectedItem], "")}}), 0);

                pageState = 7;
                return -1;
            }

            return -1;

        } else if (pageState == 6) {

            result = DrawUtil.getConfirmResult();

            if (result == 0) {
                long argFiefId = cacheKey;

                BaseIO.openDos("fiefRemove");
                BaseIO.writeLong("fiefRemove", argFiefId);
                byte[] bs = BaseIO.dos2DataArray("fiefRemove");
                BaseIO.closeDos("fiefRemove");

                NetSender.send((short) 4627, bs);
                DrawUtil.showWaiting(TextRes.get(726, "", null));
                pageState2 = 0;
            } else if (result == 1) {
                pageState2 = 0;
            }

            return -1;
        } else if (pageState == 8) {
            // paged list of target cities, or a typed city name

            if (ScreenLayout.frameReady() != 0) {

                int dialogState = DrawUtil.getDialogState();
                int confirmed = 0;

                if (dialogState == 0) {
                    if (BaseInput.isPointerAction(1, headerRect[0],
                            headerRect[1], headerRect[2], headerRect[3])) {
                        actionCount = 4;
                        DrawUtil.pressEffect(headerRect[0], headerRect[1], headerRect[2], headerRect[3]);
                        return -1;

                    } else if (BaseInput.isSingleKeyPressed(262144)) {
                        actionCount = 4;
                        DrawUtil.playClick();
                        BaseInput.clearState();
                        return -1;
                    } else if (hasDetails && BaseInput
                            .isPointerAction(1, infoBounds[0], infoBounds[1],
                                    infoBounds[2], infoBounds[3])) {
                        actionCount = 1;
                        DrawUtil.playClick();
                        BaseInput.clearState();
                        return -1;
                    } else if (hasDetails && BaseInput
                            .isPointerAction(1, cancelBounds[0],
                                    cancelBounds[1], cancelBounds[2], cancelBounds[3])) {
                        actionCount = 2;
                        DrawUtil.playClick();
                        BaseInput.clearState();
                        return -1;
                    } else if (hasDetails && BaseInput
                            .isPointerAction(1, bottomButtonRect[0],
                                    bottomButtonRect[1], bottomButtonRect[2], bottomButtonRect[3])) {
                        actionCount = 3;
                        DrawUtil.playClick();
                        BaseInput.clearState();
                        return -1;
                    } else {
                        int step;
                        if (actionCount != 0 && actionCount != 5) {
                            if (BaseInput.isSingleKeyPressed(1)) {
                                if (!hasDetails) {
                                    actionCount = 0;
                                } else {
                                    step = actionCount - 1;
                                    actionCount = step;
                                }
                            } else if (BaseInput.isSingleKeyPressed(65536)) {
                                confirmed = 1;
                            } else if (BaseInput.isSingleKeyPressed(2) && hasDetails
                                    && actionCount < 4) {
                                step = actionCount + 1;
                                actionCount = step;
                            }

                            BaseInput.clearKeyEvent();
                        }

                        selectedItem = GameWidgets.ListStore.update("itemlist", actionCount == 0 ? 3 : 2);

                        if (GameWidgets.ListStore.getItemCount("itemlist") != 0) {
                            if (selectedItem >= 10000) {
                                selectedItem -= 10000;
                                actionCount = 0;
                                confirmed = 1;
                            } else if (selectedItem != GameWidgets.ListStore
                                    .getItemCount("itemlist")) {
                                if (selectedItem == -1) {
                                    actionCount = 5;
                                    GameWidgets.ButtonBar.setFocus("itemlist", 1);
                                    BaseInput.clearState();

                                } else if (selectedItem <= -100) {
                                    selectedItem = -selectedItem + -100;
                                    actionCount = 0;
                                    return -1;
                                }
                            } else {
                                selectedItem = GameWidgets.ListStore.getItemCount("itemlist") - 1;
                                if (hasDetails) {
                                    actionCount = 1;
                                } else {
                                    actionCount = 4;
                                }
                            }

                        } else if (actionCount == 0) {
                            actionCount = 4;
                        }

                        String text = BaseInput.getText(cityNameKey);
                        if (!text.equals("")) {
                            cityNameInput = text;
                        }

                        if (BaseExt.getCurPatForm() == 3) {
                            actionCount = 5;

                            cityNameInput = BaseInput.getText(cityNameKey, cityNameInput);
                            BaseInput.showText(1,
                                    cityNameKey, TextRes.get(892, "", null), cityNameInput, 0, 1, 10,
                                    0, true);
                        }

                        if (actionCount == 5) {

                            if (GameWidgets.ButtonBar.getFocus("itemlist") == 0 && BaseInput.isSingleKeyPressed(1)) {
                                BaseInput.clearState();
                            } else if (GameWidgets.ButtonBar.getFocus("itemlist") == 1 && BaseInput.isSingleKeyPressed(2)) {
                                actionCount = 0;
                                BaseInput.clearState();
                            }
                        }

                        String buttonLabel = GameWidgets.ButtonBar.update("itemlist", actionCount == 5 ? 3 : 2);
                        if (buttonLabel.endsWith("2")) {
                            actionCount = 5;
                            confirmed = 1;
                        } else if (buttonLabel.endsWith("1")) {
                            actionCount = 5;
                        }
                    }
                }

                int pageNumber = 1;
                boolean pageChanged = false;
                String pageText = BaseInput.getText("compage");
                if (!pageText.equals("") && BaseUtil.isDigital(pageText)
                        && !TextLayout.concatEquals(new StringBuilder(), sliderWidth, "", pageText)) {
                    pageNumber = BaseUtil.intValue(pageText);
                    pageChanged = true;
                    BaseInput.clearText("compage");
                    if (pageNumber < 1 || pageNumber > sliderHeight) {
                        pageChanged = false;
                    }
                }

                if (confirmed != 0 || dialogState == 2) {
                    if (actionCount == 4) {
                        BaseInput.clearState();
                        return 0;
                    }

                    if (actionCount == 5) {
                        if (GameWidgets.ButtonBar.getFocus("itemlist") == 0) {
                            if (BaseExt.getCurPatForm() != 3) {
                                BaseInput.showText(cityNameKey, TextRes.get(892, "", null), cityNameInput, 0, 1, 10, 0, true);

                            }
                        } else if (GameWidgets.ButtonBar.getFocus("itemlist") == 1) {
                            if (cityNameInput.length() == 0) {
                                DrawUtil.showTip(TextRes.get(894, "", null));
                            } else if (cityNameInput.length() <= 10) {
                                DrawUtil.showConfirm(TextRes.get(714, "", new String[][]{{"", cityNameInput}}), 0);
                                pageState = 7;
                            } else {
                                DrawUtil.showTip(TextRes.get(895, "", null));
                            }
                        }
                    }

                    if (closeRequested) {
                        return -1;
                    }

                    if (actionCount == 0) {
                        BaseInput.clearState();
                        DrawUtil.showConfirm(TextRes.get(714, "",
                                new String[][]{{"", TextLayout.concat(new StringBuilder(), cityNames[selectedItem], "")}}), 0);

                        pageState = 7;
                        return -1;
                    }

                    if (hasDetails) {
                        if (actionCount == 1) {
                            if (sliderWidth <= 1) {
                                return -1;
                            }

                            sliderWidth += -1;
                            pageNumber = sliderWidth;
                            pageChanged = true;
                        } else if (actionCount == 2) {
                            if (sliderWidth >= sliderHeight) {
                                return -1;
                            }

                            sliderWidth += 1;
                            pageNumber = sliderWidth;
                            pageChanged = true;
                        } else if (actionCount == 3) {
                            BaseInput.showText("compage", TextRes.get(115, "", null), TextLayout.concatInt(new StringBuilder(), sliderWidth, ""), 0, 1, 5, 1, false);
                            return -1;
                        }
                    }

                    BaseInput.clearState();
                }

                if (pageChanged) {
                    DrawUtil.showWaiting(TextRes.get(851, "", null));
                    sendMoveCity(pageNumber);
                }
                return -1;
            }

            return 0;
        } else if (pageState == 7) {

            result = DrawUtil.getConfirmResult();

            if (result == 0) {
                DrawUtil.showWaiting(TextRes.get(713, "", null));

                if (actionCount == 5) {
                    requestFiefMove(cacheKey, itemCodes[focusIndex], 1, -1L, cityNameInput);

                } else if (actionCount == 0) {
                    requestFiefMove(cacheKey, itemCodes[focusIndex], 1,
                            fiefValues[selectedItem], cityNames[selectedItem]);

                }
            } else if (result == 1) {
                pageState = 8;
            }
            return -1;
        }

        return -1;
    }
}
