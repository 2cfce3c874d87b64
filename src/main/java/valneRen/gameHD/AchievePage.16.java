package valneRen.gameHD;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.TextRes;
import valneRen.game.GameConfig;
import valneRen.game.GrowthPage;
import valneRen.game.DrawUtil;
import valneRen.game.ScreenLayout;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.gameHD.ArenaPages.ArenaPageUtil;
import app.shared.helper.ViewUtil.TextLayout;

public class AchievePage {
  public static short[] panelBounds;
  public static short[] panelRect;
  public static short groupWidth;

  public static int panelHeight = 400;
  public static int panelWidth = 480;

  public static short[] cmdSizes;
  public static String[] achieveGroupNames; // 分组名称（按Tab）
  public static int cmdScroll;
  public static int boxY;
  public static int lineHeight;
  public static String[][] nameTable;
  public static String[][] labelTable; // 成就描述标签
  public static String[][] textTable;
  public static String[][] bodyTexts;
  public static int[] colors = { }; // 颜色表（按Tab）
  public static String[][] achieveNames; // 成就名称数组 (按Tab和索引)
  public static String[][] achieveExtras; // 成就扩展提示 (按Tab和索引)
  public static String[][] achieveHints; // 成就提示 (按Tab和索引)
  public static byte achieveKind;
  public static String[][] achieveDescs; // 成就描述数组 (按Tab和索引)
  public static long[][] achieveDataGrid; // 成就数据参数值 (按Tab和索引)
  public static short[][] achieveFlags; // 成就图标 (按Tab和索引)
  public static byte[][] achieveDone; // 成就是否完成 (按Tab和索引)
  public static long[][] curValues; // 成就当前值 (按Tab和索引)
  public static long[][] entryCounts; // 成就目标值 (按Tab和索引)
  public static short doneValue;
  public static int itemsPerPage;
  public static int itemCount;
  public static byte currentPage = 1;
  public static byte pageCount;
  public static int tabIndex;
  public static int cellHeight;
  public static int bottomBound;
  public static int cellIndex;
  public static int rowIndex;
  public static int cmdRowIndex;
  public static String emptyText = "";
  public static byte state;
  public static int laidOutCount;
  public static int selectedTabLength;
  public static int loadedCount;

  public static void drawPage() {
        String[] cmdStrings = new String[] {"", "", "", "", "", "", "", ""};  // 底部命令区
        ArenaPageUtil.loadLayout("roleachievecommand");
        int bgW = BaseRes.getResWidth(10248, 0);
        int bgH = BaseRes.getResHeight(10248, 0);
        int pageY = ArenaPageUtil.getY("roleachievepage", cmdStrings[4]);
        BaseRes.drawPng(
            ((BaseInput.getPointX() != -1
                && PanelDraw.isPointIn(ArenaPageUtil.getX("roleachievepage", cmdStrings[4]), pageY, bgW, bgH))
                    ? 10251
                    : 10250),
            ArenaPageUtil.getX("roleachievepage", cmdStrings[4]), pageY, 2);
        BaseRes.drawPng(
            ((BaseInput.getPointX() != -1
                && PanelDraw.isPointIn(ArenaPageUtil.getX("roleachievepage", cmdStrings[6]), ArenaPageUtil.getY("roleachievepage", cmdStrings[6]), bgW, bgH))
                    ? 1
                    : 0) != 0
                ? 10251
                : 10250,
            ArenaPageUtil.getX("roleachievepage", cmdStrings[6]), pageY, 0);
        ArenaPageUtil.loadLayout("roleachievepage");
        PanelDraw.drawButton(4,
            ArenaPageUtil.getX("roleachievecommand", cmdStrings[tabIndex]), ArenaPageUtil.getY("roleachievecommand", cmdStrings[tabIndex]),
            ButtonPanel.getButtonImage(cmdStrings[tabIndex], true), 2);

        // labels
        BasePaint.setFont(0, ScreenLayout.fontSize);
        BasePaint.setColor(16564306);
        int labelRight = (panelBounds[0] + panelBounds[2]) - BasePaint.getStringWidth("一一一一一一一一一");
        String doneLabel = TextLayout.textWithSuffix(2422, "", null, new StringBuilder(), ": ");
        int labelY = ArenaPageUtil.getY("roleachievecommand", cmdStrings[0]);
        BasePaint.drawString(doneLabel, labelRight,
            ((PanelDraw.getButtonHeight(4) - ScreenLayout.fontHeight) / 2) + labelY, 0);
        String doneText = (int) doneValue + "/" + (int) groupWidth;
        int valueRight = TextLayout.offsetByTextWidth(2422, "", null, new StringBuilder(), "", labelRight);
        int valueY = ArenaPageUtil.getY("roleachievecommand", cmdStrings[0]);
        TextLayout.drawStringInRow(PanelDraw.getButtonHeight(4), ScreenLayout.fontHeight, 2, valueY, doneText, valueRight, 0);

        if (achieveKind == 0) {
          String kindText = TextRes.get(219, "", null);
          int kindLeft = ArenaPageUtil.getX("roleachievepage", cmdStrings[7]);
          int kindX = (PanelDraw.getButtonWidth(2) - BasePaint.getStringWidth(TextRes.get(219, "", null))) / 2 + kindLeft;
          int kindY = ArenaPageUtil.getY("roleachievepage", cmdStrings[7]);
          TextLayout.drawStringInRow(PanelDraw.getButtonHeight(2), ScreenLayout.fontHeight, 2, kindY, kindText, kindX, 0);
        } else if (achieveKind == 1) {
          int kindX = TextLayout.centerTextX(3779, 0, PanelDraw.getButtonWidth(22), 2, ArenaPageUtil.getX("roleachievepage", cmdStrings[7]));
          int kindY = ArenaPageUtil.getY("roleachievepage", cmdStrings[7]);
          TextLayout.drawTextRes(3779, 0, PanelDraw.getButtonHeight(2), 2, kindY, 3779, kindX, 0);
        } else if (achieveKind == 2) {
          int kindX = TextLayout.centerTextX(3778, 0, PanelDraw.getButtonWidth(22), 2, ArenaPageUtil.getX("roleachievepage", cmdStrings[7]));
          int kindY = ArenaPageUtil.getY("roleachievepage", cmdStrings[7]);
          TextLayout.drawTextRes(3778, 0, PanelDraw.getButtonHeight(2), 2, kindY, 3778, kindX, 0);
        }

        if (tabIndex < 0
            || achieveDataGrid == null || achieveDataGrid[tabIndex] == null)  {
          if (panelRect == null) {
            short[] contentRect = ScreenLayout.getContentRect();
            int titleH = ScreenLayout.titleHeight;
            int leftX = contentRect[0] + 25;
            int topY = contentRect[1] + titleH;
            int panelW = contentRect[2] - 50;
            int panelH = (contentRect[3] - titleH)
                - (PanelDraw.getButtonHeight(17) + 15 + 10 - 2);
            panelBounds = new short[] { (short) leftX, (short) topY, (short) panelW, (short) panelH };

            int listX = panelBounds[0] + cmdScroll;
            int listY = panelBounds[1] + lineHeight + ScreenLayout.fontHeight + 30;
            int listW = TextLayout.insetWidth(cmdScroll, 2, panelWidth, -55);
            int listH = ((panelHeight - (cellIndex + 10 + ScreenLayout.footerHeight + 10))
                - (PanelDraw.buttonAreaHeight + 20)) - 90;
            panelRect = new short[] { (short) listX, (short) listY, (short) listW, (short) listH };
          }

          PanelDraw.drawFrame(2, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
          // no data
          BasePaint.drawString(TextRes.get(253, "", null), panelRect[0] + 20, panelRect[1] + 10, 0);
          return;
        }

        // draw achieve content panel
        PanelDraw.drawFrame(2, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
        BasePaint.setColor(16777215);
        ScreenLayout.drawPageIndicator(BaseUtil.getScreenW() / 2, pageY, currentPage, pageCount);
        if (laidOutCount != achieveDataGrid[tabIndex].length) {
          short[] bounds = panelBounds;
          layoutPanel("achievecomgroup",  bounds[0],  bounds[1],
              bounds[2],  bounds[3],
              (short) 8087, achieveDataGrid[tabIndex].length);
        }
        String[] achievePanels = new String[itemCount];

        for (int i = 0; i < itemCount; i++) {
          achievePanels[i] = achieveGroupNames[tabIndex] + "name" + i;

          BasePaint.setColor(colors[tabIndex]);
          BaseRes.drawPng(8087, ArenaPageUtil.getX(achieveGroupNames[tabIndex], achievePanels[i]),
              ArenaPageUtil.getY(achieveGroupNames[tabIndex], achievePanels[i]), 0);

          if (achieveFlags[tabIndex][((currentPage - 1) * itemsPerPage)
              + i] > 0) {
            if (BaseRes.isResExist(achieveFlags[tabIndex][TextLayout.stepPos(currentPage, -1, itemsPerPage, i)])) {
              BaseRes.drawPng(
                  achieveFlags[tabIndex][((currentPage - 1) * itemsPerPage)
                      + i],
                  ArenaPageUtil.getX(achieveGroupNames[tabIndex], achievePanels[i]) + 5,
                  ArenaPageUtil.getY(achieveGroupNames[tabIndex], achievePanels[i]) + 5, 0);
            }
            else {
              BaseRes.drawPng(8195,
                  ArenaPageUtil.getX(achieveGroupNames[tabIndex], achievePanels[i]) + 5,
                  ArenaPageUtil.getY(achieveGroupNames[tabIndex], achievePanels[i]) + 5, 0);
            }
          } else {
            BaseRes.drawPng(8195,
                ArenaPageUtil.getX(achieveGroupNames[tabIndex], achievePanels[i]) + 5,
                ArenaPageUtil.getY(achieveGroupNames[tabIndex], achievePanels[i]) + 5, 0);
          }

          int line = TextLayout.textBaselineOffset(8195, 0, cellHeight, 5);
          if (achieveDone[tabIndex][(
              (currentPage - 1) * itemsPerPage) + i] == 0) {
            BasePaint.setColor(colors[4]);
          }

          BasePaint.drawString(
              achieveNames[tabIndex][(
                  (currentPage - 1) * itemsPerPage)
                  + i],
              TextLayout.centerStringX(achieveNames[tabIndex][(
                      (currentPage - 1) * itemsPerPage)
                      + i],
                  boxY, 2,
                  ArenaPageUtil.getX(achieveGroupNames[tabIndex], achievePanels[i])),
              (ArenaPageUtil.getY(achieveGroupNames[tabIndex], achievePanels[i]) + cellHeight)
                  - line,
              0);

          if (achieveDone[tabIndex][(
              (currentPage - 1) * itemsPerPage) + i] == 0) {
            BasePaint.fillAlphaRect(0, 60,
                ArenaPageUtil.getX(achieveGroupNames[tabIndex], achievePanels[i]),
                ArenaPageUtil.getY(achieveGroupNames[tabIndex], achievePanels[i]),
                BaseRes.getResWidth(8087, 0), BaseRes.getResHeight(8087, 0));
          }

          int n2WidthScore = DrawUtil.digitCount(
              curValues[tabIndex][(
                  (currentPage - 1) * itemsPerPage) + i]);
          int n2WidthdScore = DrawUtil.digitCount(
              entryCounts[tabIndex][(
                  (currentPage - 1) * itemsPerPage)
                  + i]);

          int n2lenLen = DrawUtil.digitCount(curValues[tabIndex]
              [((currentPage - 1) * itemsPerPage) + i])
              + DrawUtil.digitCount(entryCounts[tabIndex][((currentPage - 1) * itemsPerPage)
                  + i]) + 2;
          long lscore = curValues[tabIndex][((currentPage - 1) * itemsPerPage) + i];
          long ldscore = entryCounts[tabIndex][TextLayout.stepPos(currentPage, -1, itemsPerPage, i)];

          // long values are shortened and drawn with a unit image (8384 / 8385)
          long scoreShown;
          long targetShown;
          int sprIndex;
          int unitLevel;
          if (n2WidthdScore > 4 && n2WidthdScore <= 8) {
            if (n2WidthdScore == 8) {
              scoreShown = lscore / 10000000L;
              if (scoreShown > 0L) {
                if (n2WidthScore > 7) {
                  n2WidthScore = n2WidthdScore - 7;
                } else {
                  n2WidthScore = 1;
                }
              } else {
                scoreShown = lscore / 10000L;
                if (scoreShown <= 0L) {
                  scoreShown = lscore;
                } else if (n2WidthScore > 4) {
                  n2WidthScore -= 4;
                } else {
                  n2WidthScore = 1;
                }
              }
              n2WidthdScore -= 7;
              n2lenLen = n2WidthScore + n2WidthdScore + 4;
              targetShown = ldscore / 10000000L;
              sprIndex = 8384;
              unitLevel = 2;
            } else {
              scoreShown = lscore / 10000L;
              if (scoreShown > 0L) {
                if (n2WidthScore > 4) {
                  n2WidthScore -= 4;
                } else {
                  n2WidthScore = 1;
                }
              } else {
                scoreShown = lscore;
              }
              n2WidthdScore -= 4;
              n2lenLen = n2WidthScore + n2WidthdScore + 4;
              targetShown = ldscore / 10000L;
              sprIndex = 8384;
              unitLevel = 1;
            }
          } else if (n2WidthdScore > 8) {
            scoreShown = lscore / 100000000L;
            if (scoreShown > 0L) {
              if (n2WidthScore > 8) {
                n2WidthScore = n2WidthdScore - 8;
              } else {
                n2WidthScore = 1;
              }
            } else {
              scoreShown = lscore / 10000000L;
              if (scoreShown > 0L) {
                if (n2WidthScore > 7) {
                  n2WidthScore -= 7;
                } else {
                  n2WidthScore = 1;
                }
              } else {
                scoreShown = lscore / 10000L;
                if (scoreShown <= 0L) {
                  scoreShown = lscore;
                } else if (n2WidthScore > 4) {
                  n2WidthScore -= 4;
                } else {
                  n2WidthScore = 1;
                }
              }
            }
            n2WidthdScore -= 8;
            n2lenLen = n2WidthScore + n2WidthdScore + 4;
            targetShown = ldscore / 100000000L;
            sprIndex = 8385;
            unitLevel = 3;
          } else {
            scoreShown = curValues[tabIndex][((currentPage - 1) * itemsPerPage) + i];
            targetShown = entryCounts[tabIndex][TextLayout.stepPos(currentPage, -1, itemsPerPage, i)];
            sprIndex = -1;
            unitLevel = 0;
          }

          int unitWidth = BaseRes.getResWidth(8384, 0);
          BaseRes.getResHeight(8384, 0);
          int perSprWidth = BaseRes.getResWidth(8195, 0);
          int perSprHeight = BaseRes.getResHeight(8195, 0);
          int digitHeight = BaseRes.getResHeight(PanelDraw.numberImages[5], 0) / 4;
          int digitWidth = BaseRes.getResWidth(PanelDraw.numberImages[5], 0) / 30;
          int rightX = ArenaPageUtil.getX(achieveGroupNames[tabIndex], achievePanels[i]) + perSprWidth;
          int digitStep = digitWidth + 1;
          int indexX = rightX - n2lenLen * digitStep;
          int indexY = ArenaPageUtil.getY(achieveGroupNames[tabIndex], achievePanels[i]) + perSprHeight - digitHeight * 2;

          if (sprIndex != -1) {
            if (DrawUtil.digitCount(entryCounts[tabIndex]
                    [(currentPage - 1) * itemsPerPage + i]) == 8) {
              indexX -= lscore / 10000000L > 0L ? (unitWidth - 5) * 2 : unitWidth - 4;
            }

            if (unitLevel == 1) {
              if (lscore / 10000L > 0L) {
                indexX -= unitWidth;
              }
            } else if (unitLevel == 2) {
              if (lscore / 10000000L > 0L) {
                indexX -= (unitWidth - 4) * 2;
              } else if (lscore / 10000L > 0L) {
                indexX -= unitWidth - 4;
              }
            } else if (unitLevel == 3 && lscore / 100000000L <= 0L) {
              if (lscore / 10000000L > 0L) {
                indexX -= (unitWidth - 4) * 2;
              } else if (lscore / 10000L > 0L) {
                indexX -= unitWidth;
              }
            } else {
              indexX -= unitWidth;
            }

            DrawUtil.drawNumber(5, scoreShown, -1,
                indexX - (scoreShown >= 1000L && scoreShown < 10000L ? 1 : 0),
                indexY, true);

            int unitX = TextLayout.stepPosFrom(digitWidth, 2, n2WidthScore, 1, indexX);
            if (DrawUtil.digitCount(entryCounts[tabIndex]
                [((currentPage - 1) * itemsPerPage) + i]) == 8 && lscore / 10000000L > 0L) {
              BaseRes.drawPng(8663, unitX, indexY, 0);
              unitX += unitWidth;
            }

            if (unitLevel == 1) {
              if (lscore / 10000L > 0L) {
                BaseRes.drawPng(sprIndex, unitX, indexY, 0);
                unitX += unitWidth - 1;
              }

            } else if (unitLevel == 2) {
              if (lscore / 10000L > 0L) {
                BaseRes.drawPng(sprIndex, unitX, indexY, 0);
                unitX += unitWidth - 1;
              }

            } else if (unitLevel == 3 && lscore / 100000000L <= 0L) {
              if (lscore / 10000000L > 0L) {
                BaseRes.drawPng(8663, unitX, indexY, 0);
                unitX += unitWidth;
                BaseRes.drawPng(8384, unitX, indexY, 0);
                unitX += unitWidth - 1;
              } else if (lscore / 10000L > 0L) {
                BaseRes.drawPng(8384, unitX, indexY, 0);
                unitX += unitWidth - 1;
              }

            } else {
              BaseRes.drawPng(sprIndex, unitX, indexY, 0);
              unitX += unitWidth - 1;
            }

            DrawUtil.drawSymbol(11, 5, unitX, indexY);
            int targetX = unitX + digitStep;

            DrawUtil.drawNumber(5, targetShown, -1, targetX, indexY, true);

            int targetUnitX = TextLayout.stepPos(digitWidth, 3, n2WidthdScore, targetX);
            if (DrawUtil.digitCount(entryCounts[tabIndex]
                [(currentPage - 1) * itemsPerPage + i]) == 8) {
              BaseRes.drawPng(8663, targetUnitX, indexY, 0);
              targetUnitX += unitWidth;
            }

            BaseRes.drawPng(sprIndex, targetUnitX, indexY, 0);
          } else {  // index == -1 时仅绘制 "数值/目标" 文本
            DrawUtil.drawNumber(5, scoreShown, -1,
                indexX - (scoreShown >= 100L && scoreShown < 1000L
                    ? 1
                    : scoreShown >= 1000L && scoreShown <= 10000L ? 2 : 0),
                indexY, true);

            digitWidth += 2;
            int slashX = n2WidthScore * digitWidth + indexX;
            DrawUtil.drawSymbol(11, 5, slashX, indexY);

            DrawUtil.drawNumber(5, targetShown, -1, slashX + digitWidth, indexY, true);
          }

          if (GameConfig.isEffectEnabled()) {
            for (int j = 0; j < GrowthPage.unlockedCount; ++j) {
              if (achieveNames[tabIndex][(currentPage - 1) * itemsPerPage + i].equals(GrowthPage.unlockedNames[j])
                  && !GrowthPage.unlockedShown[j]) {
                String idName = TextLayout.joinIndex("achieveshow", j);
                int spriteX = BaseRes.getResWidth(8710, 0) / 2 + ArenaPageUtil.getX(achieveGroupNames[tabIndex], achievePanels[i]) - 8;
                int panelY = ArenaPageUtil.getY(achieveGroupNames[tabIndex], achievePanels[i]);
                BaseRes.newSprite(idName, 8710, spriteX, BaseRes.getResHeight(8710, 0) / 2 + panelY - 12);
                BaseRes.playSprite("achieveshow" + j, 0, -1);
                BaseRes.runSprite("achieveshow" + j);
                BaseRes.drawSprite("achieveshow" + j, 0);
              }
            }
          }

        }

        if (ArenaPageUtil.getPressState() == 1) {
          if (PanelDraw.isPressedIn(panelRect[0], panelRect[1], panelRect[2], panelRect[3]) && state == 1) {
            int idx = ArenaPageUtil.getSelectedIndex();
            emptyText = TextRes.get(253, "", null);
            if (achieveDescs[tabIndex][((currentPage - 1) * itemsPerPage)
                + idx] == null) {
              // request the achievement content
              sendAchieveContent((byte) (tabIndex + 1), achieveDataGrid[tabIndex][TextLayout.stepPos(currentPage, -1, itemsPerPage, idx)],
                  (short) TextLayout.slotId(currentPage, 1, itemsPerPage, idx));
            } else {
              boolean isWishType = achieveExtras[tabIndex][TextLayout.slotId(currentPage, 1, itemsPerPage, idx)]
                  .equals("");
              String group_name = labelTable[tabIndex][(currentPage - 1) * itemsPerPage + idx].equals(TextRes.get(2274, "", null))
                  ? ""
                  : labelTable[tabIndex][(currentPage - 1) * itemsPerPage + idx] + TextRes.get(1780, "", null) + "\n";
              StringBuilder progressBuilder = TextLayout.newBuilder("");
              TextLayout.appendText(2423, "", null, progressBuilder, "");
              String progress = TextLayout.finishWith(
                  progressBuilder.append(curValues[tabIndex][(currentPage - 1) * itemsPerPage + idx]).append("/"),
                  entryCounts[tabIndex][(currentPage - 1) * itemsPerPage + idx], "");
              StringBuilder descBuilder = new StringBuilder().append(achieveDescs[tabIndex][(currentPage - 1) * itemsPerPage + idx]).append("\n");
              StringBuilder hintBuilder = new StringBuilder();
              TextLayout.appendText(2424, "", null, hintBuilder, "");
              String hint = hintBuilder.append(achieveHints[tabIndex][(currentPage - 1) * itemsPerPage + idx]).toString();
              PanelDraw.prepareText(hint);
              descBuilder.append(hint);
              PanelDraw.prepareText(progress);
              descBuilder.append(progress);
              StringBuilder rewardBuilder = new StringBuilder();
              rewardBuilder.append("\n");
              TextLayout.appendText(2425, "", null, rewardBuilder, "");
              StringBuilder extraBuilder;
              String extraText;
              if (!achieveExtras[tabIndex][(currentPage - 1) * itemsPerPage + idx].equals("") && !isWishType) {
                extraBuilder = TextLayout.newBuilder(group_name);
                extraText = achieveExtras[tabIndex][(currentPage - 1) * itemsPerPage + idx];
              } else {
                extraBuilder = new StringBuilder();
                extraBuilder.append(labelTable[tabIndex][(currentPage - 1) * itemsPerPage + idx]);
                extraText = TextRes.get(1780, "", null);
              }
              String reward = rewardBuilder.append(extraBuilder.append(extraText).toString()).toString();
              PanelDraw.prepareText(reward);
              emptyText = descBuilder.append(reward).toString();
            }
          }
        }

        drawSelectedItem(achieveGroupNames[tabIndex], emptyText);

        if (PanelDraw.isPressedIn(ArenaPageUtil.getX("roleachievepage", cmdStrings[7]), ArenaPageUtil.getY("roleachievepage", cmdStrings[7]),
            ScreenLayout.smallButtonWidth, ScreenLayout.smallButtonHeight)) {
          String hintText;
          if (achieveKind == 0) {
            hintText = TextRes.get(253, "", null);
          } else if (achieveKind == 1) {
            hintText = TextRes.get(2426, "", null);
          } else if (achieveKind == 2) {
            hintText = TextRes.get(2427, "", null);
          } else {
            hintText = "";
          }

          int tipX = ArenaPageUtil.getX("roleachievepage", cmdStrings[7]);
          int tipY = ArenaPageUtil.getY("roleachievepage", cmdStrings[7]);
          PanelDraw.drawTip(hintText, 0,
              tipX, tipY, 50, 50,
              (ScreenLayout.screenWidth - panelWidth) / 2,
              TextLayout.centerOffset(ScreenLayout.screenHeight, panelHeight, 2, 8),
              panelWidth, panelHeight - 8,
              3, 16777215);

        }

        BasePaint.resetDefaultFont();
  }
}
