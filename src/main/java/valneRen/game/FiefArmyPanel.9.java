package valneRen.game;
import app.ui.text.ViewUtil;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import valneRen.conn.NetSender;
import valneRen.data.BadgeData;
import valneRen.data.BuildData;
import valneRen.data.CityData;
import valneRen.data.FiefData;
import valneRen.data.ItemText;
import valneRen.data.PlayerData2;
import valneRen.data.PlayerData3;
import valneRen.data.SoldierData;
import valneRen.data.TextRes;
import valneRen.data.TileMapper;

public class FiefArmyPanel {

  private static final int MENU_GARRISON  = 0;
  private static final int MENU_ENROLL    = 1;
  private static final int MENU_MOVE      = 2;
  private static final int MENU_TRAIN     = 3;
  private static final int MENU_RECRUIT   = 4;

  public static long[] cachedBlocks;
  public static long[] buildTimes;
  public static long[] fiefValues;
  public static long[] itemIds;

  public static boolean hasDetails;

  public static final int lineHeight;
  public static final int fontHeight;
  public static int menuType;
  public static int filterMode;
  public static int marginX;
  public static int margin;
  public static int offsetX = 0;
  public static int scrollOffset = 0;
  public static int infoBounds[];
  public static int cancelBounds[];

  public static int contentHeight = 0;

  public static int gap;
  public static int panelWidth;
  public static int scrollPos;
  public static int sliderHeight;
  public static int sliderWidth;

  public static int headerRect[];
  public static int confirmRect[];
  public static int actionRect[];
  public static int backRect[];
  public static int bottomButtonRect[];
  public static long[] itemTimes;
  public static short[] buildingIds;
  public static int selectedItem = 0;
  public static int actionCount = 0;
  public static short[] itemCodes;
  public static long pendingKey = -1L;

  public static long[] employIds;
  public static String employTitle;
  public static int goodsId;
  public static int count3;
  public static short currentSoldiers;

  public static byte[] dataBuffer;

  public static boolean allSelected = false;
  public static byte[] flagList = new byte[0];

  public static byte[][][] dataFlags3;
  public static String dataTexts[][][];

  public static byte pageState3;
  public static int baseIndex;
  public static int baseIndex2 = 0;

  public static String[] leftLabels;

  public static byte buildStepOff = -2;
  public static byte cancelCode = -3;
  public static byte altFlag = -5;
  public static int noSelection = -1;
  public static short[] labelStats;
  public static short[][][] dataCodes;

  public static byte dismissPending;
  public static byte buildState;
  public static byte buildState2;

  public static int selectedPage;
  public static int cursorIndex;
  public static int pageState1;
  public static int pageState2;
  public static int itemCount;
  public static byte layoutMode;
  public static boolean labelsCleared;
  public static byte[] dataBytes;
  public static int armyIndex = -1;
  public static int itemAmount;
  public static int cityId;
  public static byte flagState = 0;
  public static long[] itemKeys;
  public static int codeIndex = 0;
  public static long time = -1L;
  static {
    lineHeight = BasePaint.getFontHeight();
    fontHeight = BasePaint.getFontHeight();
    marginX = FiefArmyPanel.screenWidth * 5 / 240;
    margin = FiefArmyPanel.screenHeight * 5 / 320;
    gap = DrawUtil.scaleHeight(8);
    panelWidth = marginX * 2 + 60;
  }

  public static void loadList(int menuType, int filterMode) {
    FiefArmyPanel.menuType = menuType;
    FiefArmyPanel.filterMode = filterMode;
    hasDetails = false;
    int num = 0;
    if (menuType == MENU_GARRISON || menuType == MENU_RECRUIT) {
      if (filterMode == 0) {
        buildTimes = FiefData.getIds();
      } else if (filterMode == 1) {
        hasDetails = true;
        buildTimes = ArmyFlags.memberIds;
        sliderWidth = ArmyFlags.sliderWidth;
        sliderHeight = ArmyFlags.sliderHeight;
      } else if (filterMode == 2) {
        hasDetails = false;
        buildTimes = FiefData.filterIds(ArmyFlags.filterIds);
      } else if (filterMode == 3) {
        hasDetails = false;
        buildTimes = new long[ArmyPanel.names.length];
      } else if (filterMode == 4) {
        sliderWidth = CardGroupUtil.sliderWidth;
        sliderHeight = CardGroupUtil.sliderHeight;
        if (CardGroupUtil.recruitIds == null) {
          buildTimes = new long[0];
        } else {
          buildTimes = CardGroupUtil.recruitIds;
        }
        hasDetails = true;
      } else if (filterMode == 5) {
        // every fief except the current one
        buildTimes = new long[FiefData.getIds().length - 1];
        int k = 0;
        for (int i = 0; i < FiefData.getIds().length; ++i) {
          if (FiefData.getIds()[i] != CardGroupUtil.currentFiefId) {
            buildTimes[k++] = FiefData.getIds()[i];
          }
        }
      }
      num = buildTimes.length;

    } else if (menuType == MENU_ENROLL) {
      if (filterMode == 0) {
        CityTask.loadIds((byte) 1);
        itemIds = CityTask.ids;
      } else if (filterMode == 1) {
        CityTask.loadIds((byte) 0);
        itemIds = CityTask.ids;
      } else if (filterMode == 3) {
        itemIds = BuildData.getIdsByFief(CardGroupUtil.currentFiefId, 0);
        itemTimes = new long[itemIds.length];
        for (int i = 0; i < itemTimes.length; i++) {
          itemTimes[i] = -1L;
        }
      } else if (filterMode == 2) {
        itemIds = CardGroupUtil.memberIds;
      }
      num = itemIds.length;
    } else if (menuType == MENU_MOVE) {
      if (filterMode == 0) {
        fiefValues = CityData.ids;
      } else if (filterMode == 1) {
        long[] ll = CityData.findIds(3, 1);
        fiefValues = ll;
      } else if (filterMode == 3) {
        DrawUtil.showLoading(TextRes.get(850, "", null));
        sendMoveCity(1);
        hasDetails = true;
      }
      if (fiefValues != null) {
        num = fiefValues.length;
      } else {
        num = 0;
      }
    } else if (menuType == MENU_TRAIN) {
      hasDetails = true;
      num = cachedBlocks.length;
    }

    int bw = DrawUtil.scaleWidth(40);
    int bh = DrawUtil.scaleHeight(40);
    int x0 = ViewUtil.TextLayout.spacing(bw, 4, ScreenLayout.bounds[2], 3);
    int y = ViewUtil.TextLayout.bottomY(ScreenLayout.bounds[1], ScreenLayout.bounds[3], -15, bh);
    int bx = ScreenLayout.bounds[0] + ScreenLayout.bounds[2] - bw;
    int by = y;
    headerRect = new int[]{bx, by, bw, bh};
    if (hasDetails) {
      infoBounds = new int[]{ ScreenLayout.bounds[0], by, bw, bh };
      cancelBounds = new int[]{ x0 * 2 + (bw * 2 + ScreenLayout.bounds[0]), by, bw, bh };
      bottomButtonRect = new int[]{
        ViewUtil.TextLayout.alignX(bw, 2, ScreenLayout.bounds[0] + bw + x0),
        ViewUtil.TextLayout.alignY(bh, 2, by), ScreenLayout.buttonWidth(), ScreenLayout.buttonHeight()
      };
    }
    if (menuType == MENU_ENROLL && filterMode == 3) {
      confirmRect = new int[]{ ScreenLayout.bounds[0], by, bw, bh };
    }
    if (menuType == MENU_RECRUIT) {
      int x01 = ViewUtil.TextLayout.spacing(bw, 5, ScreenLayout.bounds[2], 4);
      int w = BaseRes.getResWidth(1656, 0);
      int h = BaseRes.getResHeight(1656, 0);
      int ix = ScreenLayout.bounds[0] + 10;
      int iy = by - gap - 5;
      backRect = new int[]{ix, iy, w, h};
      actionRect = new int[]{ScreenLayout.bounds[0], by, bw, bh};
      infoBounds = new int[] {ScreenLayout.bounds[0] + bw + x01, by, bw, bh};
      cancelBounds = new int[]{ScreenLayout.bounds[0] + (bw + x01) * 3, by, bw, bh};
      bottomButtonRect = new int[]{
        ViewUtil.TextLayout.alignX(bw, 2, ScreenLayout.bounds[0] + (bw + x01) * 2),
        ViewUtil.TextLayout.alignY(bh, 2, by), ScreenLayout.buttonWidth(), ScreenLayout.buttonHeight()
      };
    }
    GameWidgets.ListStore.remove("");
    int type = menuType;
    if (type == 0 || type == 1 || type == 2
    || type == 3 || type == 4 || (itemAmount = BasePaint.getFontHeight() * 3) < 60) {
      itemAmount = 60;
    }
    short[] rect = new short[] {
      (short) (ScreenLayout.bounds[0] + 5), (short) (ScreenLayout.bounds[4] + 5),
      (short) (ScreenLayout.bounds[2] - 30), (short) (ScreenLayout.bounds[5] - 10)
    };

    if (menuType == MENU_RECRUIT) {
      // leave room for the buttons under the list
      rect = new short[] {
        (short) (ScreenLayout.bounds[0] + 5), (short) (ScreenLayout.bounds[4] + 5),
        (short) (ScreenLayout.bounds[2] - 30), (short) (ScreenLayout.bounds[5] - 50)
      };
    }
    flagList = new byte[num];
    if (GameWidgets.ListStore.create("", rect) == 0) {
      for (int i = 0; i < num; i ++) {
        GameWidgets.ListStore.addItem("", itemAmount);
      }
    }
    GameWidgets.ListStore.setSelected("", 0);
    selectedItem = 0;
    actionCount = 0;
    allSelected = false;
  }

  public static void drawRow(int type, int rawX2, int rawY2, int rawW2) {
    int x1, y1;
    short iconId = TileMapper.map((short) 64);
    int h = BaseRes.getResHeight(iconId, 0);
    int w = BaseRes.getResWidth(iconId, 0);
    short iconRes;
    if (filterMode == 1) {
      iconRes = DrawUtil.iconOf(FiefData.iconForLevel(0, ArmyFlags.levels[type]), 0);
      StringBuilder sb = new StringBuilder().append(ArmyFlags.names[type]).append("");
      String current = ViewUtil.TextLayout.join(sb, TextRes.get(32, "", new String[][] {
        {"", ViewUtil.TextLayout.join(new StringBuilder(), ArmyFlags.levels[type], "") }
      }), "");
      x1 = w + rawX2 + marginX;
      y1 = (rawW2 - lineHeight * 3) / 4 + rawY2;
      BasePaint.setColor(16383799);
      BasePaint.drawString(current, x1, y1, 0);
      current = ArmyFlags.titles[type];
      x1 = rawX2 + w + marginX;
      y1 = (rawW2 - lineHeight * 3) * 2 / 4 + rawY2 + lineHeight;
      BasePaint.setColor(16383799);
      BasePaint.drawString(current, x1, y1, 0);
      StringBuilder sb2 = new StringBuilder();
      ViewUtil.TextLayout.appendText(2171, "", null, sb2, "");
      current = ViewUtil.TextLayout.join(sb2.append(ArmyFlags.troopCount).append("")
          .append(ArmyFlags.troopLimit).append(""), ArmyFlags.troopExtra, "");
      x1 = rawX2 + w + marginX;
      y1 = (rawW2 - lineHeight * 3) * 3 / 4 + rawY2;
      ViewUtil.TextLayout.drawTextAt(lineHeight, 2, y1, 3381657, current, x1, 0);
    } else if (filterMode == 3) {
      iconRes = DrawUtil.iconOf(FiefData.iconForLevel(0, ArmyPanel.levels[type]), 0);
      String citySpec = TextRes.get(32, "", new String[][] {
        { "", ViewUtil.TextLayout.join(new StringBuilder(), ArmyPanel.levels[type], "") }
      });
      String current = ViewUtil.TextLayout.join(new StringBuilder().append(ArmyPanel.names[type]).append(""),
          citySpec, "");
      x1 = w + rawX2 + marginX;
      y1 = rawY2;
      BasePaint.setColor(16383799);
      BasePaint.drawString(current, x1, y1, 0);
      current = TextRes.get(243, "", null);
      byte state = ArmyPanel.state;
      if (state == 1)
        current = TextRes.get(244, "", null);
      else if (state == 2)
        current = TextRes.get(245, "", null);
      current = TextRes.get(1978, "", null) + "" + current;
      x1 = w + rawX2 + marginX;
      y1 = rawW2 / 3 + rawY2;
      BasePaint.setColor(15204202);
      BasePaint.drawString(current, x1, y1, 0);

      StringBuilder sb = new StringBuilder();
      ViewUtil.TextLayout.appendText(2171, "", null, sb, "");
      current = ViewUtil.TextLayout.join(sb.append(ArmyPanel.troopCounts[type]).append("")
          .append(ArmyPanel.troopLimits[type]).append(""), ArmyPanel.troopExtras[type], "");

      x1 = w + rawX2 + marginX;
      y1 = rawW2 * 2 / 3 + rawY2;
      BasePaint.setColor(3381657);
      BasePaint.drawString(current, x1, y1, 0);
    } else if (filterMode == 4) {
      if (menuType == MENU_RECRUIT) {
        // selection checkbox in front of the row
        int boxWidth = BaseRes.getResWidth(1656, 0);
        int oy = (rawW2 - BaseRes.getResHeight(1656, 0)) / 2 + rawY2;
        BaseRes.drawPng(1656, rawX2, oy, 0, false);
        if (type < flagList.length && flagList[type] == 1) {
          BaseRes.drawPng(1657, rawX2, oy, 0, false);
        }
        boxWidth += 5;
        rawX2 += boxWidth;
      }
      iconRes = DrawUtil.iconOf(FiefData.iconForLevel(0, CardGroupUtil.levels[type]), 0);
      x1 = ViewUtil.TextLayout.drawLabel(w, rawX2, 10, 8321219, CardGroupUtil.names[type], rawY2, 0);
      StringBuilder sb = new StringBuilder();
      sb.append(CardGroupUtil.amounts[type]);
      sb.append("");
      String qtyLine = ViewUtil.TextLayout.joinText(sb, CardGroupUtil.limits[type], 1586, "", null, "");
      BasePaint.setColor(16383799);
      BasePaint.drawString(qtyLine, x1, rawY2 + 16, 0);
      String stateText = TextRes.get(243, "", null);
      byte[] states = CardGroupUtil.states;
      if (states[type] == 1)
        stateText = TextRes.get(244, "", null);
      else if (states[type] == 2)
        stateText = TextRes.get(245, "", null);
      ViewUtil.TextLayout.drawTextOffset(rawY2, 32, 15204202, TextRes.get(1978, "", null) + "" + stateText,
          x1, 0);
    } else {
      int netCacheIndex = FiefData.indexOf(buildTimes[type]);
      long cId = FiefData.cityIds[netCacheIndex];
      int ii = CityData.indexOf(cId);
      iconRes = DrawUtil.iconOf(FiefData.iconForLevel(0, FiefData.levels[netCacheIndex]), 0);
      rawX2 += 5;
      String citySpec = TextRes.get(32, "", new String[][] {
        { "", ViewUtil.TextLayout.join(new StringBuilder(), FiefData.levels[netCacheIndex], "") } });
      String current = ViewUtil.TextLayout.join(new StringBuilder().append(FiefData.names[netCacheIndex]).append(""),
          citySpec, "");
      x1 = w + rawX2;
      ViewUtil.TextLayout.drawTextOffset(rawY2, 3, 13421772, current, x1, 0);
      if (ii >= 0) {
        int cityType = CityData.typeOf(cId);
        String typeInitial = CityData.typeNames[cityType].substring(0, 1);
        ViewUtil.TextLayout.drawTextInRow(rawW2, 2, rawY2, 3328089,
            CityData.regionOf(cId) + "" + typeInitial + " " + CityData.xOf(cId) + ""
            + CityData.yOf(cId) + "", x1, 0);
      }
    }
    BaseRes.drawPng(iconRes, rawX2, (rawW2 - h) / 2 + rawY2, 0, false);
  }

  public static void sendRequest(int goodsId) {
    FiefArmyPanel.goodsId = goodsId;
    BaseIO.openDos("");
    BaseIO.writeShort("", (short) goodsId);
    byte data[] = BaseIO.dos2DataArray("");
    BaseIO.closeDos("");
    NetSender.send((short) 4352, data);
    DrawUtil.showLoading(TextRes.get(861, "", null));
    employIds = null;
    pageState3 = 1;
  }

  public static void readLoadResult(String data) {
    byte result;
      result = BaseIO.readByte(data);
      if (result == 0 || result == (byte) -6) {
        FiefData.readAll(data);

        if (BaseIO.readByte(data) == 0) {
          CityData.readAll(data);
        }
        long[] buildings = BuildData.getIds(0);
        long[] fiefs = FiefData.getIds();
        if (fiefs.length > 0) {
          // buildings whose fief is gone move to the first fief
          long tmpId = fiefs[0];
          int len = buildings.length;
          for (int i = 0; i < len; i ++) {
            if (BaseMath.isContains(BuildData.fiefOf(0, i), fiefs) < 0) {
              BuildData.fiefIds[0][i] = tmpId;
            }
          }
        }
      }
      DrawUtil.loading = false;
      if (result == 0 || result == (byte) -6) {
        BaseRes.clearAllImg();
        if (!FiefInfo.resPath().equals("")) {
          BaseRes.clearRes();
        }
        CityPage.open(2);
        refreshUiLayout();
        ScreenLayout.repaint = true;
        BaseInput.clearState();
        long fiefId = FiefData.idAt(0);
        OfficePage.fiefId = fiefId;
        MapNames.fiefId = fiefId;
        MapNames.fiefIndex = FiefData.indexOf(fiefId);
        FiefArmyPanel.setFief(FiefData.idAt(0));
        CardGroupUtil.refresh(0);
      } else {
        DrawUtil.showAlert(TextRes.get(913, "", null));
        pageState2 = 0;
        FiefArmyPanel.onLoadFailed();
      }

  }

  public static void readStatus(String data) {
    BaseIO.readLong(data);
    short soldierType = BaseIO.readShort(data);
    time = BaseIO.readLong(data);
    long cityId = BaseIO.readLong(data);
    if (soldierType < 0) {
      StringBuilder builder = new StringBuilder();
      builder.append(TextRes.get(836, "", null));
      builder.append(PlayerData3.playerName);
      ViewUtil.TextLayout.appendLineText(builder, "\n", 837, "", null);
      employTitle = builder.append(PlayerData2.displayName).append("\n")
      .append(TextRes.get(927, "", new String[][] {
        { "", ViewUtil.TextLayout.numberText(cityId, "") },
        { "", ViewUtil.TextLayout.join(new StringBuilder(), time, "") }
      })).toString();
    } else {
      String soldierName = SoldierData.nameOf(soldierType);
      StringBuilder builder = new StringBuilder();
      builder.append(TextRes.get(836, "", null));
      builder.append(PlayerData3.playerName);
      ViewUtil.TextLayout.appendLineText(builder, "\n", 837, "", null);
      employTitle = builder.append(PlayerData2.displayName).append("\n")
      .append(TextRes.get(928, "", new String[][] {
        { "", ViewUtil.TextLayout.join(new StringBuilder(), count3, "") },
        { "", ViewUtil.TextLayout.concat(soldierName, "") },
        { "", ViewUtil.TextLayout.numberText(cityId, "") },
        { "", ViewUtil.TextLayout.join(new StringBuilder(), time, "") }
      })).toString();
    }
  }

  public static void initList(int soldierType, int itemQty) {
    int i = 0;
    pendingKey = -1L;
    layoutMode = 0;
    armyIndex = soldierType;
    itemCount = itemQty;
    itemCodes = null;
    baseIndex = baseIndex2;
    if (ItemText.entries == null) {
      i = 1;
    } else {
      i = 0;
    }
    if (i != 0) {
      // item table not loaded yet, ask the server for it
      NetSender.send((short) 4422, new byte[] {0});
    } else {
      itemCodes = ItemText.codesFor(soldierType);
    }
    loadPropPanel();

  }

  public static void readPageResponse(String data) {
    byte result = BaseIO.readByte(data);
    if (result == -1) {
      FiefData.readAll(data);
      CityData.readAll(data);
    } else if (result == 0) {
      BadgeData.read(data);
      long buildId = BaseIO.readLong(data);
      int fiefIndex = FiefData.indexOf(buildId);
      if (fiefIndex >= 0) {
        short buildSpec = BaseIO.readShort(data);
        FiefData.specs[fiefIndex] = buildSpec;
        FiefData.readDetail(fiefIndex, data);
      }
    }
    String message;
    if (result == 0) {
      int kind = 0;
      String s = ViewUtil.TextLayout.textLine(722, "", null, new StringBuilder(), "");
      short[] codes = itemCodes;
      int index = codeIndex;
      if (codes[index] != 103 && codes[index] != 104) {
        if (codes[index] == 352) {
          s = ViewUtil.TextLayout.textLine(722, "", null, new StringBuilder(), "");
          kind = 2;
        }
      } else {
        s = ViewUtil.TextLayout.textLine(722, "", null, new StringBuilder(), "");
        kind = 1;
      }
      StringBuilder builder = ViewUtil.TextLayout.builderOf(s, "\n");
      ViewUtil.TextLayout.appendText(1805, "", null, builder, "");
      message = builder.append(DrawUtil.formatValue(FiefData.resourceOf(cityId, kind))).append("\n").toString();
    } else {
      message = TextRes.get(902, "", null);
    }
    DrawUtil.showAlert(message);
  }

}
