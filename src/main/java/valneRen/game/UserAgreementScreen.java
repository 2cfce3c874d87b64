/*
 * Drives a modal agreement dialog for one of three protocol documents, with all state held in
 * static fields shared by its methods. selectProtocol either lays out locally stored text at once
 * (stage 1) or submits a gateway request and enters the loading stage (stage 0). update is polled
 * each frame. In stage 0 it waits for a URL (step 0), then downloads and stores the content (step
 * 1), then loads the stored text and calls initLayout. In stage 1 it turns pointer presses into
 * agree, close, tick or refuse actions. draw renders the current stage from the rectangles
 * initLayout computed, so initLayout must run before stage 1 is drawn.
 */
package valneRen.game;

import app.ui.view.ViewUtil;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import valneRen.conn.PassportConnector;
import valneRen.data.TextRes;

public class UserAgreementScreen {
  /**
   * Read in parallel with the next three arrays at protocolIndex; when this is null every protocol
   * counts as having no URL, so selectProtocol requests one and step 0 keeps waiting.
   */
  public static String[] protocolUrls;     // 协议URL数组
  public static String[] protocolChannels;   // 协议下载渠道数组
  public static String[] protocolPaths;    // 协议本地存储路径数组
  public static int[] protocolMinVersions;   // 协议资源最小版本号数组

  /**
   * Appended to the gateway query in selectProtocol, in the same index order as protocolTypes and
   * protocolTitles.
   */
  public static final String[] protocolIdentities = new String[]{
    "com.game.user.protocol",
    "com.game.user.privacyProtocol",
    "com.game.user.deleteProtocol"
  };
  /**
   * Passed to PassportConnector.submitRequest as the request type for the protocol at the same
   * index.
   */
  public static final int[] protocolTypes = new int[]{35, 36, 38};
  /**
   * Used as the dialog heading, in the confirm label and in the read-and-tick toasts.
   */
  public static final String[] protocolTitles = new String[]{
    TextRes.getText(1374, "di_\u7528\u6237\u534f\u8bae", null),
    TextRes.getText(3051, "di_\u9690\u79c1\u653f\u7b56", null),
    TextRes.getText(3059, "di_\u6e38\u620f\u8d26\u53f7\u6ce8\u9500\u534f\u8bae", null)
  };

  public static int stage;         // 当前阶段：0-请求URL阶段 1-协议显示阶段
  /**
   * 0, 1 and 2 select the user, privacy and deletion branches of every GameConfig call; all three
   * fixed arrays have exactly three entries.
   */
  public static int protocolIndex;

  public static boolean agreed = false;   // 协议是否已同意
  /**
   * Step 0 treats 0 as an immediate failure and then resets this to -1, so one failure signal is
   * used only once.
   */
  public static int retryState = -1;     // 外部写入的请求状态，为0时立即提示失败
  public static int actionMode;      // 动作模式：为0时若已同意则不再显示协议

  /**
   * Also passed to initLayout as showButtons, so it decides whether the agree, refuse and confirm
   * controls exist at all.
   */
  public static boolean mustRead;   // 必须阅读打勾同意
  /**
   * Passed to initLayout as showClose, which sets hasCheckbox.
   */
  public static boolean skipable;

  public static String[] textLines;      // 协议文案按行分割
  /**
   * Kept parallel to textLines; each entry is the wrapped height measured in initLayout at the
   * text-area width.
   */
  public static int[] lineHeights;   // 每行文案绘制高度
  /**
   * Each rectangle starts with x, y, width, height; agreeButtonRect and refuseButtonRect add a
   * button style at [4]; checkboxRect and confirmRect add a normal and an alternate image at [4]
   * and [5].
   */
  public static int[] dialogRect;    // 弹窗矩形[x,y,width,height]
  public static int[] agreeButtonRect;   // 同意按钮矩形
  public static int[] checkboxRect;
  public static int[] confirmRect;
  public static int[] refuseButtonRect;   // 拒绝按钮矩形

  public static boolean hasButtons;   // 是否显示按钮
  public static boolean checked;    // 是否已打勾
  public static boolean hasCheckbox;   // 是否显示右上角关闭按钮

  /**
   * -1 none, 0 agree, 1 close, 2 tick box, 3 refuse; set while touching and acted on when touch
   * state 2 is reported.
   */
  public static int selected;    // 当前选中项索引
  public static int step;        // 子状态：0=下载URL 1=下载协议内容

  /**
   * Start of the 20000 ms window in which step 0 waits for a URL.
   */
  public static long requestTime; // 请求开始时间戳
  public static long downloadStartTime; // 协议下载开始时间戳
  /**
   * Cleared by selectProtocol; gates the step 0 failure toast and is copied to savedShowFailTip
   * when a download starts.
   */
  public static boolean showFailTip;
  public static boolean savedShowFailTip; // 协议下载失败时是否显示 Toast
  /**
   * resUrl, resChannel and resPath keep the download coordinates so step 1 polls getData with the
   * same arguments step 0 used; resVersion is the fallback version when the payload has no header.
   */
  public static String resUrl;
  public static String resChannel;
  public static String resPath;
  public static int resVersion;

  public static void draw() {
    if(UserAgreementScreen.stage == 0) {
      // Both steps show only the loading indicator; any other step value draws nothing.
      if(UserAgreementScreen.step != 0) {
        if(UserAgreementScreen.step == 1) {
          DrawUtil.drawLoading();
        }
      } else {
        DrawUtil.drawLoading();
      }
    } else if(UserAgreementScreen.stage == 1) {
      // Dims the whole screen before the dialog is drawn over it.
      BasePaint.fillAlphaRect(0, 50, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
      String title = protocolTitles[UserAgreementScreen.protocolIndex];
      int fontHeight = BasePaint.getFontHeight();
      // Area as set by initLayout; area[5] is read as the panel's current vertical scroll offset.
      short[] area = GameWidgets.ButtonPanel.getArea("agreementInfo");
      short areaX = area[0];
      short areaY = area[1];
      short areaW = area[2];
      short areaH = area[3];
      short scrollY = area[5];
      BaseRes.drawPng(10406, dialogRect[0], dialogRect[1], 0);
      int titleX = ViewUtil.TextLayout.align(dialogRect[2], BasePaint.getStringWidth(title), 2, dialogRect[0]);
      // Centres the title in the gap between the dialog top and the text area; with dialogY 100,
      // areaY 150 and fontHeight 20, titleY = (150-100-20)/2+100 = 115.
      int titleY = (areaY - dialogRect[1] - fontHeight) / 2 + dialogRect[1];
      BasePaint.setColor(16776960);
      DrawUtil.drawString(title, titleX, titleY, 16776960, 0, 0);
      // areaW + 20 restores the 20 px initLayout reserved for the scroll bar, and the other 10 px
      // covers the 5 px margin on each side.
      DrawUtil.drawFrame(5, areaX - 5, areaY - 5, areaW + 20 + 10, areaH + 10);
      // 未绘制滚动条时文本可多占20像素宽度
      int textWidth = (GameWidgets.ButtonPanel.drawScrollBar("agreementInfo", areaX + areaW, areaY + 5, areaH - 10) ? 0 : 20) + areaW;
      if(textLines != null) {
        BasePaint.setColor(14403488);
        // Starting above the area by the scroll offset shifts every line up together.
        int lineY = areaY - scrollY;
        int lineIndex = 0;
        while(true) {
          if(lineIndex >= textLines.length) {
            break;
          }
          int nextY = lineHeights[lineIndex] + lineY;
          if(nextY >= areaY && lineY < areaY + areaH) {
            BasePaint.drawStringRect(textLines[lineIndex], areaX, lineY, areaX, areaY, textWidth, areaH);
          }
          ++lineIndex;
          lineY = nextY;
        }
      }
      if(hasButtons) {
        // Each button is drawn in its pressed look when it is the current selection.
        DrawUtil.drawButton(agreeButtonRect[0], agreeButtonRect[1], agreeButtonRect[4], agreeButtonRect[2], 10461, UserAgreementScreen.selected == 0);
        DrawUtil.drawButton(refuseButtonRect[0], refuseButtonRect[1], refuseButtonRect[4], refuseButtonRect[2], 12552, UserAgreementScreen.selected == 3);
      }
      if(hasCheckbox) {
        // Swaps to the alternate image while the close box is held.
        int imageId = checkboxRect[4];
        if(UserAgreementScreen.selected == 1) {
          imageId = checkboxRect[5];
        }
        BaseRes.drawPng(imageId, checkboxRect[0], checkboxRect[1], 0);
      }
      if(hasButtons) {
        BaseRes.drawPng(confirmRect[4], confirmRect[0], confirmRect[1], 0);
        if(checked) {
          // The tick image is drawn 5 px above the box.
          BaseRes.drawPng(confirmRect[5], confirmRect[0], confirmRect[1] - 5, 0);
        }
        String agreeText = TextRes.getText(1376, "di_\u540c\u610f", null) + title;
        BasePaint.setColor(16744272);
        // Right-aligns the label to the confirm rect's right edge; that width was measured from
        // the same label in initLayout.
        int textX = confirmRect[0] + confirmRect[2] - BasePaint.getStringWidth(agreeText);
        int textY = confirmRect[1];
        ViewUtil.TextLayout.drawAligned(confirmRect[3], 2, textY, agreeText, textX, 0);
      }
    }
  }

  /**
   * Returns -1 to keep polling, 1 once agreed, or 1 straight from stage 0 when already agreed
   * under actionMode 0, and 0 when the dialog is closed; a failed fetch does not return 0 but
   * falls through to show the locally stored text.
   */
  public static int update() {
    if(UserAgreementScreen.stage == 0) {
      int result;
      if(UserAgreementScreen.step == 0) {
        // A non-negative loading result ends the wait with result 0, which still goes on to show
        // the stored text.
        if(DrawUtil.getLoadingResult() < 0) {
          String url;
          String channel;
          String path;
          int minVersion;
          if(UserAgreementScreen.protocolUrls != null) {
            url = UserAgreementScreen.protocolUrls[UserAgreementScreen.protocolIndex];
            channel = UserAgreementScreen.protocolChannels[UserAgreementScreen.protocolIndex];
            path = UserAgreementScreen.protocolPaths[UserAgreementScreen.protocolIndex];
            minVersion = UserAgreementScreen.protocolMinVersions[UserAgreementScreen.protocolIndex];
          } else {
            url = null;
            channel = null;
            path = null;
            minVersion = 0;
          }

          if(url != null) {
            int localVersion = 0;
            if(UserAgreementScreen.protocolIndex == 0) {
              localVersion = GameConfig.getUserProtocolVersion();
            } else if(UserAgreementScreen.protocolIndex == 1) {
              localVersion = GameConfig.getPrivacyProtocolVersion();
            } else if(UserAgreementScreen.protocolIndex == 2) {
              localVersion = GameConfig.getDeleteProtocolVersion();
            }

            // A stored version below the required minimum forces a download; an equal or newer one
            // skips it with result 1.
            if(localVersion < minVersion) {
              boolean showTip = UserAgreementScreen.showFailTip;
              UserAgreementScreen.resUrl = url;
              UserAgreementScreen.resChannel = channel;
              UserAgreementScreen.resPath = path;
              UserAgreementScreen.resVersion = minVersion;
              // Registers the URL under its channel, then starts fetching into resPath; the return
              // value is ignored here because step 1 polls for the bytes.
              BaseRes.addHttpResChannel(url, channel, 102400);
              BaseRes.getData(UserAgreementScreen.resUrl, UserAgreementScreen.resChannel, UserAgreementScreen.resPath, false);
              DrawUtil.showLoading(TextRes.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
              // The overlay cannot be cancelled and has its own 30000 ms timeout, while step 1
              // gives up after 20000 ms.
              DrawUtil.loadingCancelable = false;
              DrawUtil.loadingTimeout = 30000;
              DrawUtil.loadingFinished = false;
              UserAgreementScreen.downloadStartTime = BaseUtil.getCurTime();
              UserAgreementScreen.savedShowFailTip = showTip;
              UserAgreementScreen.step = 1;
              result = -1;
            } else {
              result = 1;
            }
          } else {
            // No URL yet: this fails after 20000 ms from requestTime, or at once when retryState
            // is 0, and otherwise keeps waiting.
            String failTip = TextRes.getText(3053, "di_\u83b7\u53d6\u534f\u8bae\u5931\u8d25\u63d0\u793a", null);
            if(BaseUtil.getCurTime() - UserAgreementScreen.requestTime >= 20000L) {
              if(UserAgreementScreen.showFailTip) {
                DrawUtil.showToast(failTip, 1);
              }
              result = 0;
            } else if(UserAgreementScreen.retryState != 0) {
              result = -1;
            } else {
              // The reset stops the next request from failing immediately.
              UserAgreementScreen.retryState = -1;
              if(UserAgreementScreen.showFailTip) {
                DrawUtil.showToast(failTip, 1);
              }
              result = 0;
            }
          }
        } else {
          result = 0;
        }
      } else if(UserAgreementScreen.step != 1) {
        result = -1;
      } else {
        if(DrawUtil.getLoadingResult() < 0) {
          byte[] data = BaseRes.getData(resUrl, resChannel, resPath, false);
          if(data != null) {
            String content = BaseUtil.toString(data);
            int version = UserAgreementScreen.resVersion;
            // 内容格式：version=N&&协议正文
            String[] parts = ExtAPI.split(content, "&&");
            // For "version=5&&text", parts is ["version=5","text"] and header is ["version","5"],
            // so version 5 is saved with "text"; without "&&" the whole payload is saved under
            // resVersion.
            if(parts.length > 1) {
              content = parts[1];
              String[] header = ExtAPI.split(parts[0], "=");
              if(header.length > 0 && header[0].equals("version")) {
                String value = header[1];
                if(BaseUtil.isDigital(value)) {
                  version = BaseUtil.intValue(value);
                }
              }
            }

            // The third argument is false here and true only on the agree path in stage 1.
            if(UserAgreementScreen.protocolIndex == 0) {
              GameConfig.saveUserProtocol(content, version, false);
            } else if(UserAgreementScreen.protocolIndex == 1) {
              GameConfig.savePrivacyProtocol(content, version, false);
            } else if(UserAgreementScreen.protocolIndex == 2) {
              GameConfig.saveDeleteProtocol(content, version, false);
            }

            result = 1;
          } else {
            String failTip = TextRes.getText(3053, "di_\u83b7\u53d6\u534f\u8bae\u5931\u8d25\u63d0\u793a", null);
            // Keeps polling for up to 20000 ms after downloadStartTime, then gives up with the
            // toast chosen when the download began.
            if(BaseUtil.getCurTime() - UserAgreementScreen.downloadStartTime < 20000L) {
              result = -1;
            } else {
              if(UserAgreementScreen.savedShowFailTip) {
                DrawUtil.showToast(failTip, 1);
              }
              result = 0;
            }
          }
        } else {
          result = 0;
        }
      }

      // Success and failure both continue here, loading the stored text lazily so the agreement
      // flag is populated before it is read.
      if(result == 0 || result == 1) {
        boolean protocolAgreed = false;
        if(UserAgreementScreen.protocolIndex == 0) {
          if(null == GameConfig.userProtocolText) {
            GameConfig.loadUserProtocol();
          }

          protocolAgreed = GameConfig.userProtocolAgreed;
        } else if(UserAgreementScreen.protocolIndex == 1) {
          if(null == GameConfig.privacyProtocolText) {
            GameConfig.loadPrivacyProtocol();
          }

          protocolAgreed = GameConfig.privacyProtocolAgreed;
        } else if(UserAgreementScreen.protocolIndex == 2) {
          if(null == GameConfig.deleteProtocolText) {
            GameConfig.loadDeleteProtocol();
          }

          protocolAgreed = GameConfig.deleteProtocolAgreed;
        }

        // Already agreed under mode 0 returns at once and the dialog is never laid out.
        if(protocolAgreed && UserAgreementScreen.actionMode == 0) {
          return 1;
        }

        if((!protocolAgreed) && (UserAgreementScreen.mustRead)) {
          DrawUtil.showToast(TextRes.getText(3054, "di_\u8bf7\u4ed4\u7ec6\u9605\u8bfb\u5e76\u52fe\u9009\u540c\u610f", null) + UserAgreementScreen.protocolTitles[UserAgreementScreen.protocolIndex], 0);
        }

        // Privacy text is the default and is replaced per index; the user protocol gets one
        // placeholder pair filled with ArmyHandler.gameName.
        String text = GameConfig.formatPrivacyProtocol(null);
        if(UserAgreementScreen.protocolIndex == 0) {
          text = GameConfig.formatUserProtocol(new String[][]{new String[]{"\u6e38\u620f\u540d", ArmyHandler.gameName}});
        } else if(UserAgreementScreen.protocolIndex == 1) {
          text = GameConfig.formatPrivacyProtocol(null);
        } else if(UserAgreementScreen.protocolIndex == 2) {
          text = GameConfig.formatDeleteProtocol(null);
        }

        // mustRead decides the buttons and skipable decides the close box, exactly as in
        // selectProtocol.
        UserAgreementScreen.initLayout(text, UserAgreementScreen.mustRead, UserAgreementScreen.skipable);
        UserAgreementScreen.stage = 1;
      }
    } else if(UserAgreementScreen.stage == 1) {
      int touchState = DrawUtil.getTouchState();
      int result = -1;
      // While touching, hit tests run in this order and the first match wins: agree, close box,
      // tick box, refuse; a miss clears the selection and passes input to the panel for scrolling.
      if(touchState == 0) {
        if(hasButtons && BaseInput.isPointerAction(1, agreeButtonRect[0], agreeButtonRect[1], agreeButtonRect[2], agreeButtonRect[3])) {
          DrawUtil.pressArea(agreeButtonRect[0], agreeButtonRect[1], agreeButtonRect[2], agreeButtonRect[3]);
          UserAgreementScreen.selected = 0;
        } else if(hasCheckbox && BaseInput.isPointerAction(1, checkboxRect[0], checkboxRect[1], checkboxRect[2], checkboxRect[3])) {
          DrawUtil.pressArea(checkboxRect[0], checkboxRect[1], checkboxRect[2], checkboxRect[3]);
          UserAgreementScreen.selected = 1;
        } else if(hasButtons && BaseInput.isPointerAction(1, confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3])) {
          DrawUtil.pressArea(confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3]);
          UserAgreementScreen.selected = 2;
        } else if(hasButtons && BaseInput.isPointerAction(1, refuseButtonRect[0], refuseButtonRect[1], refuseButtonRect[2], refuseButtonRect[3])) {
          DrawUtil.pressArea(refuseButtonRect[0], refuseButtonRect[1], refuseButtonRect[2], refuseButtonRect[3]);
          UserAgreementScreen.selected = 3;
        } else {
          UserAgreementScreen.selected = -1;
          GameWidgets.ButtonPanel.handleInput("agreementInfo", 3);
        }
      } else if(touchState == 2) {
        // Agree counts only when the box is ticked; otherwise a toast asks the user to read and
        // tick, and the selection stays.
        if(UserAgreementScreen.selected == 0) {
          if(UserAgreementScreen.checked) {
            if(UserAgreementScreen.protocolIndex == 0) {
              // The user protocol reads its text through the getter, while the other two load the
              // field lazily before saving it back with true.
              GameConfig.saveUserProtocol(GameConfig.getUserProtocolText(), GameConfig.getUserProtocolVersion(), true);
            } else if(UserAgreementScreen.protocolIndex == 1) {
              if(null == GameConfig.privacyProtocolText) {
                GameConfig.loadPrivacyProtocol();
              }

              GameConfig.savePrivacyProtocol(GameConfig.privacyProtocolText, GameConfig.getPrivacyProtocolVersion(), true);
            } else if(UserAgreementScreen.protocolIndex == 2) {
              if(null == GameConfig.deleteProtocolText) {
                GameConfig.loadDeleteProtocol();
              }

              GameConfig.saveDeleteProtocol(GameConfig.deleteProtocolText, GameConfig.getDeleteProtocolVersion(), true);
            }

            // Clearing input state keeps the same release from being seen again by whatever
            // handles input next.
            BaseInput.clearState();
            result = 1;
          } else {
            DrawUtil.showToast(TextRes.getText(3054, "di_\u8bf7\u4ed4\u7ec6\u9605\u8bfb\u5e76\u52fe\u9009\u540c\u610f", null) + UserAgreementScreen.protocolTitles[UserAgreementScreen.protocolIndex], 1);
            BaseInput.clearState();
          }
        } else if(UserAgreementScreen.selected == 1) {
          // Closing returns 0 without saving any agreement.
          BaseInput.clearState();
          result = 0;
        } else if(UserAgreementScreen.selected == 2) {
          // Toggles the tick on each release over the confirm area.
          UserAgreementScreen.checked ^= true;
        } else if(UserAgreementScreen.selected == 3) {
          // Refusing exits the application.
          BaseUtil.exit();
        }
      }

      if(result == 0) {
        return 0;
      }

      if(result == 1) {
        // setIMEI runs only after agreement has been saved.
        BaseExt.setIMEI();
        UserAgreementScreen.agreed = true;
        return 1;
      }
    }

    return -1;
  }

  /**
   * Loads the stored text first so the agreement flag is populated; a null URL list gives 1 even
   * when the protocol was agreed locally.
   */
  public static int getProtocolStatus(int index) {
    int localVersion;
    boolean protocolAgreed;
    if(index == 0) {
      localVersion = GameConfig.getUserProtocolVersion();
      if(GameConfig.userProtocolText == null) {
        GameConfig.loadUserProtocol();
      }

      protocolAgreed = GameConfig.userProtocolAgreed;
    } else if(index == 1) {
      localVersion = GameConfig.getPrivacyProtocolVersion();
      if(GameConfig.privacyProtocolText == null) {
        GameConfig.loadPrivacyProtocol();
      }

      protocolAgreed = GameConfig.privacyProtocolAgreed;
    } else if(index == 2) {
      localVersion = GameConfig.getDeleteProtocolVersion();
      if(GameConfig.deleteProtocolText == null) {
        GameConfig.loadDeleteProtocol();
      }

      protocolAgreed = GameConfig.deleteProtocolAgreed;
    } else {
      localVersion = 0;
      protocolAgreed = false;
    }

    String url = null;
    int minVersion;
    if(UserAgreementScreen.protocolUrls != null) {
      url = UserAgreementScreen.protocolUrls[index];
      minVersion = UserAgreementScreen.protocolMinVersions[index];
    } else {
      minVersion = 0;
    }

    // 1=需要更新协议 2=未同意 0=已同意
    if((url != null) && (minVersion <= localVersion)) {
      if(!protocolAgreed) {
        return 2;
      }

      return 0;
    }

    return 1;
  }

  /**
   * Uses the same test as getProtocolStatus; it shows the dialog whenever the stored copy is
   * current, without checking agreement or mode, and returns nothing.
   */
  public static void selectProtocol(int index, int mode, boolean needRead, boolean canSkip) {
    UserAgreementScreen.protocolIndex = index;
    UserAgreementScreen.actionMode = mode;
    UserAgreementScreen.mustRead = needRead;
    UserAgreementScreen.skipable = canSkip;
    int localVersion = 0;
    if(index == 0) {
      localVersion = GameConfig.getUserProtocolVersion();
    } else if(index == 1) {
      localVersion = GameConfig.getPrivacyProtocolVersion();
    } else if(index == 2) {
      localVersion = GameConfig.getDeleteProtocolVersion();
    }

    String url;
    int minVersion;
    if(UserAgreementScreen.protocolUrls != null) {
      url = UserAgreementScreen.protocolUrls[index];
      minVersion = UserAgreementScreen.protocolMinVersions[index];
    } else {
      url = null;
      minVersion = 0;
    }

    if((url != null) && (minVersion <= localVersion)) {
      if(needRead) {
        DrawUtil.showToast(TextRes.getText(3054, "di_\u8bf7\u4ed4\u7ec6\u9605\u8bfb\u5e76\u52fe\u9009\u540c\u610f", null) + UserAgreementScreen.protocolTitles[index], 0);
      }

      String text = GameConfig.formatPrivacyProtocol(null);
      if(index == 0) {
        text = GameConfig.formatUserProtocol(new String[][]{new String[]{"\u6e38\u620f\u540d", ArmyHandler.gameName}});
      } else if(index == 1) {
        text = GameConfig.formatPrivacyProtocol(null);
      } else if(index == 2) {
        text = GameConfig.formatDeleteProtocol(null);
      }

      UserAgreementScreen.initLayout(text, needRead, canSkip);
      UserAgreementScreen.stage = 1;
    }
    else {
      // The response type from protocolTypes and the identity query share the same index.
      PassportConnector.submitRequest(UserAgreementScreen.protocolTypes[index], "system/gateway/access-url.action?identity=" + UserAgreementScreen.protocolIdentities[index]);
      // Starts a fresh 20000 ms window with no pending failure signal; clearing showFailTip makes
      // step 0 failures silent.
      UserAgreementScreen.retryState = -1;
      DrawUtil.showLoading(TextRes.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
      DrawUtil.loadingFinished = false;
      UserAgreementScreen.requestTime = BaseUtil.getCurTime();
      UserAgreementScreen.showFailTip = false;
      UserAgreementScreen.step = 0;
      UserAgreementScreen.stage = 0;
    }
  }

  /**
   * Must run after protocolIndex is set, because the confirm width is measured from its title; it
   * also clears the tick and the selection so every showing starts unticked.
   */
  public static void initLayout(String text, boolean showButtons, boolean showClose) {
    UserAgreementScreen.textLines = ExtAPI.split(text, "\n");
    UserAgreementScreen.hasButtons = showButtons;
    UserAgreementScreen.hasCheckbox = showClose;
    int screenW = BaseUtil.getScreenW();
    int screenH = BaseUtil.getScreenH();
    int dialogW = BaseRes.getResWidth(10406, 0);
    int dialogH = BaseRes.getResHeight(10406, 0);
    // Centres the dialog; a 600x400 dialog on an 800x480 screen sits at (100, 40).
    int dialogX = (screenW - dialogW) / 2;
    int dialogY = (screenH - dialogH) / 2;
    UserAgreementScreen.dialogRect = new int[]{dialogX, dialogY, dialogW, dialogH};
    int buttonW = DrawUtil.getButtonWidth(28);
    int buttonH = DrawUtil.getButtonHeight(28);
    int buttonX = ViewUtil.TextLayout.align(dialogW, buttonW, 2, dialogX);
    int dialogBottom = dialogY + dialogH;
    // The buttons sit 20 px above the dialog bottom, and refuse is placed 150 px right of agree.
    int buttonY = dialogBottom - buttonH - 20;
    UserAgreementScreen.agreeButtonRect = new int[]{buttonX, buttonY, buttonW, buttonH, 28};
    UserAgreementScreen.refuseButtonRect = new int[]{buttonX + 150, buttonY, buttonW, buttonH, 28};
    int closeW = BaseRes.getResWidth(10266, 0);
    // The close box sits in the dialog's top-right corner.
    UserAgreementScreen.checkboxRect = new int[]{dialogX + dialogW - closeW, dialogY, closeW, BaseRes.getResHeight(10266, 0), 10266, 10352};
    int confirmW = ViewUtil.TextLayout.measureWidth(TextRes.getText(1376, "di_\u540c\u610f", null) + UserAgreementScreen.protocolTitles[UserAgreementScreen.protocolIndex], BaseRes.getResWidth(8551, 0), 2);
    int confirmH = BaseRes.getResHeight(8551, 0);
    // The tick box is 30 px in from the left and 25 px above the bottom.
    UserAgreementScreen.confirmRect = new int[]{dialogX + 30, dialogBottom - confirmH - 25, confirmW, confirmH, 8551, 8552};
    GameWidgets.ButtonPanel.reset("agreementInfo");
    int areaW = dialogW - 60;
    // With buttons the text area is 40 px shorter; a 400 px dialog gives 270, or 310 without
    // buttons.
    int areaH = !UserAgreementScreen.hasButtons ? dialogH - 90 : dialogH - 130;
    int areaX = ViewUtil.TextLayout.align(dialogW, areaW, 2, dialogX);
    // Content height starts at 50 and grows by each wrapped line height; platform form 2 gets 90
    // px more.
    int contentH = 50;
    // The 20 px comes off after alignment, so the area keeps its aligned x and leaves room for the
    // scroll bar that draw may add.
    areaW -= 20;
    short[] area = new short[]{((short)areaX), ((short)(dialogY + 50)), ((short)areaW), ((short)areaH)};
    GameWidgets.ButtonPanel.setArea("agreementInfo", area);
    if(UserAgreementScreen.textLines != null) {
      int lineCount = UserAgreementScreen.textLines.length;
      UserAgreementScreen.lineHeights = new int[lineCount];
      for(int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
        int lineHeight = DrawUtil.getTextHeight(UserAgreementScreen.textLines[lineIndex], areaW);
        contentH += lineHeight;
        UserAgreementScreen.lineHeights[lineIndex] = lineHeight;
      }
    }

    int totalH = BaseExt.getCurPatForm() == 2 ? contentH + 90 : contentH;
    GameWidgets.ButtonPanel.setContentSize("agreementInfo", area[2], totalH);
    UserAgreementScreen.checked = false;
    UserAgreementScreen.selected = -1;
  }
}
