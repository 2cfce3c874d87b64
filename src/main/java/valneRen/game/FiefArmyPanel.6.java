package valneRen.game;

import app.net.PacketHandler;
import app.view.ViewUtil;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import valneRen.data.BuildData;
import valneRen.data.CityData;
import valneRen.data.SoldierData;
import valneRen.data.TextRes;

public class FiefArmyPanel
{

  public static long[] itemIds;
  public static int[] valueTable;
  public static int[] headerRect;
  public static int[] cancelBounds;
  public static int[] infoBounds;
  public static int[] bottomButtonRect;
  public static int[] confirmRect;
  public static int[] actionRect;
  public static int[] backRect;
  public static boolean hasDetails;
  public static long[] itemTimes;
  public static int itemAmount;
  public static byte pageState;
  public static String[] cityNames;
  public static String[] cityTags;
  public static int[][] cityPositions;
  public static byte[] itemPercents;
  public static int[] itemCurrent;
  public static int[] itemMax;
  public static byte[][] itemLevels;
  public static boolean flagA;
  public static byte bulkMode;
  public static int sliderHeight;
  public static int sliderWidth;
  public static byte selectedType;
  public static short[] itemCodes;
  public static long[] tradeIds;
  public static int[] tradeIcons;
  public static String[] entryNames;
  public static byte[] entryFlags;
  public static int dataIndex;
  public static short[] entryEffects;
  public static byte[] entryTypes;
  public static int[] entryValues;
  public static String[] entryLabels;
  public static boolean dirty;
  public static byte[] entryTags;
  public static int scrollOffset;
  public static String[] labels;
  public static int menuType;
  public static int filterMode;
  public static short[] buttonRect;
  public static long[] fiefValues;
  public static final int fontHeight = BasePaint.getFontHeight();
  public static int marginX = FiefArmyPanel.screenWidth * 5 / 240;
  public static int margin = FiefArmyPanel.screenHeight * 5 / 320;
  public static int screenOffset = 0;
  public static byte stateNone = -1;
  public static byte cancelCode = -3;
  public static byte codeMinus4 = -4;
  public static byte altFlag = -5;
  public static byte backCode = -6;
  public static int noSelection = -1;
  public static int selectedItem = 0;
  public static boolean closeRequested = false;
  public static int actionCount = 0;
  public static boolean allSelected = false;
  public static byte[] flagList = new byte[0];
  public static byte flagState = 0;

  public static void paintItemPage()
  {
    int type = menuType;
    if (type == 0)
    {
      if (filterMode != 5) {
        ScreenLayout.drawTitle((short) 8284);
      }
      else {
        ScreenLayout.drawTitle((short) 8319);
      }
    }
    else if (type == 1)
    {
      ScreenLayout.drawTitle((short) 223);
    }
    else if (type == 2)
    {
      ScreenLayout.drawTitle((short) 8853);
    }
    else if (type == 3)
    {
      ScreenLayout.drawTitle((short) 8325);
    }
    else if (type == 4)
    {
      ScreenLayout.drawTitle((short) 8284);
    }
    DrawUtil.drawButton(headerRect[0], headerRect[1], 40, headerRect[2], 2547, actionCount == 4);
    if (menuType == 4) {
      int drawX = backRect[0];
      int drawY = backRect[1];
      BaseRes.drawPng(1656, drawX, drawY, 0);
      DrawUtil.drawFrame(5, drawX - 5, drawY - 5, ScreenLayout.screenRect[2] - 10, 30);
      int textX = drawX + 30;
      BasePaint.setColor(ScreenLayout.colors[1]);
      BasePaint.drawString("", textX, drawY, 0);
      BasePaint.drawString("", textX, drawY, 0);
      if (allSelected) {
        BaseRes.drawPng(1657, drawX, drawY, 0);
      }
      byte[] flags = flagList;
      int len = flags == null ? 0 : flags.length;
      int selectedCount = 0;
      for (int k = 0; k < len; k++) if (flagList[k] == 1) selectedCount ++;

      String selectedStr = ViewUtil.TextLayout.concatInt("", selectedCount, "");
      ViewUtil.TextLayout.drawText(selectedStr, ScreenLayout.screenRect[2], 2, drawX, selectedStr, drawY, 0);
      DrawUtil.drawButton(actionRect[0], actionRect[1], 40, actionRect[2], 2934, BaseInput.isPointerAction(1, actionRect[0], actionRect[1], actionRect[2], actionRect[3]));
    }
    if (hasDetails) {
      DrawUtil.drawButton(infoBounds[0], infoBounds[1], 40, infoBounds[2], 2612,
              BaseInput.isPointerAction(1, infoBounds[0], infoBounds[1], infoBounds[2], infoBounds[3]));
      DrawUtil.drawButton(cancelBounds[0], cancelBounds[1], 40, cancelBounds[2], 2617,
              BaseInput.isPointerAction(1, cancelBounds[0], cancelBounds[1], cancelBounds[2], cancelBounds[3]));
      ScreenLayout.drawSlider(bottomButtonRect[2] / 2 + bottomButtonRect[0], bottomButtonRect[1], sliderWidth, sliderHeight);
    }

    if (menuType == 1 && filterMode == 3) {
      DrawUtil.drawButton(confirmRect[0], confirmRect[1], 40, confirmRect[2], 2546, actionCount == 1);
    }


    if (GameWidgets.ListStore.size("itemlist") != 0 && !closeRequested) {
      short[] listRect = GameWidgets.ListStore.getRect("itemlist");
      short listX = listRect[0];
      short listY = listRect[1];
      short listW = listRect[2];
      short listH = listRect[3];
      short listScroll = listRect[4];
      // widen the rows when the list does not need a scroll bar
      int rowWidth = listW + (GameWidgets.ListStore.fitsRect("itemlist", listX + listW, listY, listH) ? 0 : 20);
      int[] clip = BasePaint.getClip();
      BasePaint.setClip(listX, listY, rowWidth, listH);

      for (int i = 0; i < GameWidgets.ListStore.size("itemlist"); ++i) {
        int rowY = GameWidgets.ListStore.getItemY("itemlist", i) - listScroll + listY;
        DrawUtil.drawFrame(5, listX, rowY, rowWidth, itemAmount);
        if (selectedItem == i && actionCount == 0) {
          DrawUtil.drawFrame(3, listX - 3, rowY - 3, rowWidth + 6, itemAmount + 6);
        }

        int rowType = menuType;
        if (rowType == 0) {
          drawRow(i, listX + 5, rowY, itemAmount);
        }
        else if (rowType == 1)
        {
          int rowX = listX + 5;
          int height = itemAmount;
          int row = BuildData.findRow(0, itemIds[i]);
          short icon = DrawUtil.loadRes(BuildData.getIconId(0, row), 0);
          int resHeight = BaseRes.getResHeight(icon, 0);
          int resWidth = BaseRes.getResWidth(icon, 0);
          int iconX = rowX + 5;
          int iconY = ViewUtil.TextLayout.drawIconRow(height, resHeight, 2, rowY, icon, iconX, 0);
          short bonus = BuildData.getBonus(0, row);
          if (bonus > 0) {
            int effectId = ScreenLayout.getEffectId(bonus);
            if (effectId > 0) {
              int centerX = resWidth / 2 + iconX;
              int centerY = resHeight / 2 + iconY;
              String spriteName = BuildData.getName(0, i) + "_guanhuan";
              BaseRes.newSprite(spriteName, effectId, 0, 0);
              if (1 == BaseRes.isPlaying(spriteName)) {
                BaseRes.playSprite(spriteName, 0, -1);
              }
              ViewUtil.TextLayout.drawSpriteAt(spriteName, centerX, spriteName, centerY, spriteName, spriteName, 0);
            }
          }
          if (filterMode == 3 && itemTimes[i] >= 0L) {
            BaseRes.drawPng(1640, iconX, rowY + 5, 0);
          }

          int textX = rowX + resWidth + 20;
          boolean selected;
          if (selectedItem == i && actionCount == 0) {
            selected = true;
          } else {
            selected = false;
          }
          BasePaint.setColor(selected ? 5242587 : ScreenLayout.colors[2]);
          BasePaint.drawString(BuildData.getName(0, i), textX, rowY, 0);
          BasePaint.setColor(selected ? 16383799 : ScreenLayout.colors[2]);
          StringBuilder builder;
          String suffix;
          if (BuildData.getKind(0, row) == 0) {
            builder = ViewUtil.TextLayout.newBuilder("");
            builder.append(TextRes.getText(32, "", new String[][]{{"", "" + BuildData.getCount(0, i)}}));
            suffix = BuildData.getDesc(0, row);
          } else {
            builder = ViewUtil.TextLayout.newBuilder("");
            suffix = BuildMenu.typeNames[BuildData.getKind(0, row)];
          }
          BasePaint.drawString(ViewUtil.TextLayout.joinText(builder, suffix, ""),
                  BasePaint.getStringWidth(BuildData.getName(0, i)) + textX + marginX, rowY, 0);
          rowY += 20;

          BasePaint.setColor(selected ? 5242587 : ScreenLayout.colors[2]);
          BaseRes.drawPng(2004, textX, rowY + 4, 0);
          long keyValue = PacketHandler.getIntByKey(BuildData.getKey(0, row));
          int count = PacketHandler.getCountByKey(itemIds[i]);
          BasePaint.drawString(keyValue >= 0L && count >= 0
                  ? PacketHandler.getIntByKey(BuildData.getKey(0, row)) + "/" + BuildData.getMax(0, row) + "("
                  + SoldierData.getTypeName(count) + ")" : TextRes.getText(30, "", null),
                  BaseRes.getResWidth(2013, 0) + textX + 5, rowY, 0);
          rowY += 20;

          BasePaint.drawString(ViewUtil.TextLayout.drawIconBuilder(rowY, 3, 2007, textX, 0).append(BuildData.getCurrent(0, row))
                  .append("/").append(BuildData.getTotal(0, row)).toString(),
                  BaseRes.getResWidth(2013, 0) + textX + marginX, rowY, 0);

        } else if (rowType == 2) {
          int rowX = listX + 5;
          int height = itemAmount;
          long[] fiefs = fiefValues;
          if (i < (fiefs == null ? 0 : fiefs.length)) {
            short icon = DrawUtil.loadRes(CityData.getCityPic(CityData.getCityIndex(fiefValues[i])), 0);
            int resWidth = BaseRes.getResWidth(icon, 0);
            ViewUtil.TextLayout.drawIcon(icon, 0, height, 2, rowY, icon, rowX, 0);
            int textX = rowX + (resWidth + marginX);
            StringBuilder builder;
            if (filterMode != 0 && filterMode != 1) {
              String tag = cityTags[i].substring(0, 1);
              StringBuilder nameBuilder = new StringBuilder();
              ViewUtil.TextLayout.appendParts(nameBuilder, cityNames[i], "", tag, "");
              BasePaint.drawString(ViewUtil.TextLayout.closeLine(nameBuilder.append(cityPositions[i][0]), cityPositions[i][1], "", 16383799),
                      textX, rowY, 0);
              int lineY = ViewUtil.TextLayout.measureLine(rowY, 18, 6280918,
                      ViewUtil.TextLayout.appendByte(new StringBuilder()
                      .append(TextRes.getText(194, "", null)), itemPercents[i], ""), textX, 0);
              String levelText = TextRes.getText(193, "", null)
                      + CityData.getLevelText(itemLevels[i][0]);
              int levelX = BasePaint.getStringWidth(TextRes.getText(194, "", null)
                      + (int) itemPercents[i] + "%") + textX + marginX;
              BasePaint.setColor(15204202);
              BasePaint.drawString(levelText, levelX, lineY, 0);
              builder = new StringBuilder();
              builder.append(TextRes.getText(1984, "", null));
              builder.append(itemCurrent[i]);
              builder.append("/");
              builder.append(itemMax[i]);
            } else {
              CityData.refreshCity(fiefValues[i]);
              String cityName = CityData.getCityName(fiefValues[i]);
              BasePaint.setColor(16383799);
              BasePaint.drawString(cityName, textX, rowY, 0);
              String regionLabel = TextRes.getText(190, "", null);
              int cityIndex = CityData.getCityIndex(fiefValues[i]);
              builder = ViewUtil.TextLayout.drawLine2(rowY, 18, 6280918, regionLabel + CityData.regionNames[cityIndex], textX, 0);
              ViewUtil.TextLayout.appendHeader(852, "", null, builder, "");
              builder.append(CityData.getPosX(fiefValues[i]));
              builder.append(",");
              builder.append(CityData.getPosY(fiefValues[i]));
              builder.append(")");
            }
            ViewUtil.TextLayout.drawColored(rowY, 36, 13421772, builder.toString(), textX, 0);
          }
        } else if (rowType == 3) {
          int rowX = listX + 5;
          boolean selected;
          if (i == selectedItem && actionCount == 0) {
            selected = true;
          } else {
            selected = false;
          }
          short icon = DrawUtil.loadRes(tradeIcons[i], 0);
          int resWidth = BaseRes.getResWidth(icon, 0);
          int resHeight = BaseRes.getResHeight(icon, 0);
          rowX += 5;
          int iconY = rowY + 5;
          BaseRes.drawPng(icon, rowX, iconY, 0);
          short effect = entryEffects[i];
          if (effect > 0) {
            int effectId = ScreenLayout.getEffectId(effect);
            if (effectId > 0) {
              int centerX = resWidth / 2 + rowX;
              int centerY = resHeight / 2 + iconY;
              String spriteName = ViewUtil.TextLayout.newBuilder("").append(tradeIds[i]).toString();
              BaseRes.newSprite(spriteName, effectId, 0, 0);
              if (1 == BaseRes.isPlaying(spriteName)) {
                BaseRes.playSprite(spriteName, 0, -1);
              }
              ViewUtil.TextLayout.drawSpriteAt(spriteName, centerX, spriteName, centerY, spriteName, spriteName, 0);
            }
          }

          String entryName = entryNames[i];
          int nameX = marginX + rowX + resWidth;
          String countText = ViewUtil.TextLayout.joinStrings(
                  ViewUtil.TextLayout.drawName(selected ? 8321219 : ScreenLayout.colors[2], entryName, nameX, rowY, 0, ""),
                  TextRes.getText(32, "",
                  new String[][]{{"", ViewUtil.TextLayout.appendByte(new StringBuilder(), entryFlags[i], "")}}), "");
          int measuredX = ViewUtil.TextLayout.measureX(marginX, 2, rowX, resWidth);
          int countX = BasePaint.getStringWidth(entryNames[i]) + measuredX;
          String typeText = ViewUtil.TextLayout.formatItem(selected ? 16383799 : ScreenLayout.colors[2], countText, countX, rowY, 0)
                  .append(TextRes.getText(31, "", null))
                  .append(SoldierData.getTypeName(entryTypes[i])).append(entryValues[i]).toString();
          int typeX = marginX + rowX + resWidth;
          int typeY = rowY + 20;
          BasePaint.setColor(selected ? 6280918 : ScreenLayout.colors[2]);
          BasePaint.drawString(typeText, typeX, typeY, 0);
          StringBuilder builder;
          String tail;
          if (entryTags[i] == 1) {
            builder = new StringBuilder();
            builder.append(labels[i]);
            tail = TextRes.getText(2769, "", null);
          } else {
            builder = new StringBuilder();
            ViewUtil.TextLayout.appendHeader(1969, "", null, builder, "");
            tail = entryLabels[i];
          }
          String lastLine = builder.append(tail).toString();
          int lastX = rowX + marginX + resWidth;
          rowY += 40;
          BasePaint.setColor(selected ? 16383799 : ScreenLayout.colors[2]);
          BasePaint.drawString(lastLine, lastX, rowY, 0);
        } else if (rowType == 4) {
          drawRow(i, listX + 5, rowY, itemAmount);
        }
      }

      BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
    } else {
      short[] screenRect = ScreenLayout.screenRect;
      short left = screenRect[0];
      int textId = 5;
      DrawUtil.drawFrame(5, left + 5, screenRect[4] + 5, screenRect[2] - 10, screenRect[5] - 10);
      String defaultText;
      if (closeRequested) {
        textId = 53;
        defaultText = "";
      } else {
        defaultText = "";
      }
      String message = TextRes.getText(textId, defaultText, null);
      short[] area = ScreenLayout.screenRect;
      DrawUtil.drawTextAt(message, area[0] + 10, area[4] + 10, 13421772, 0, 0);
    }
  }

}
