package valneRen.game;

import common.ui.layout.calc.TextLayout;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.data.PlayerData;
import valneRen.data.TextRes;
import valneRen.game.strategy.StrategyPage;
import valneRen.game.widgets.ButtonBar;
import valneRen.gameHD.HdBattle;

public class BattleField {
    public static byte[] actionList;
    public static int mapMaxX;
    public static int centerX;
    public static int baseLineY = 656;
    public static int[] fieldMargins;
    public static int scrollX = 0;
    public static short[] unitPosX;
    public static short[] unitPosY;
    public static int idTypeA;
    public static int idTypeB;
    public static String pageKey;
    public static long selectedId;
    public static final short[] buttonIds;
    public static boolean autoTarget;
    public static short[] buttonRect;
    public static int[] counts;
    public static long[] slotIdList;
    public static byte[] unitSides;
    public static boolean battleActive;
    public static long battleStartTime;
    public static long lastTapTime;
    public static String battleText;
    public static byte battleKind;
    public static String[] animNames;
    public static long battleSeed;
    public static int battleMode;
    public static boolean autoRefresh;
    public static long lastRefreshTime;
    public static int battleState;
    public static long attackAimId;
    public static byte pressedButton;
    public static boolean iconHidden;
    public static long activeKey;
    public static int dragAnchorX;
    public static int dragAnchorY;
    public static int[] clipRect;
    public static short[] iconPos;
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int bestRecordA;
    public static int bestRecordB;
    public static long bestRecordTime;
    public static boolean dirty;
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    
    public static int[] closeButtonRect;
    public static int cellH;
    public static int barX;
    public static int barY;
    public static int barWidth;
    public static int barHeight;
    public static short[] barIds;

    public static void drawHud() {
	    if (battleActive) {
            int textHeight = DrawUtil.getFontHeight(4);
            int hemX;
            if (screenWidth <= 240) {
                hemX = 18;
            } else {
                hemX = GameConfig.getTopInset() + 0;
            }
            int notchLength = BaseExt.notchLength();
            BaseRes.drawPng(670, GameConfig.getLeftInset() + notchLength, hemX, 0);
            int aliveCountA = sumCountByType(0);
            int textWidthA = DrawUtil.getNumberWidth(6, aliveCountA);
            // The count is centred in a 48 px slot that starts 40 px into the icon. A 20 px number
            // gives (48 - 20) / 2 + 40 = 54.
            int playerAIconX = (48 - textWidthA) / 2 + 40;
            int notchedIconX = BaseExt.notchLength() + playerAIconX;
            int numX = GameConfig.getLeftInset() + notchedIconX;
            // The count is centred vertically in a 14 px band that starts 36 px below the icon
            // top.
            int contentY = (14 - textHeight) / 2 + (hemX + 36);

            DrawUtil.drawNumber(4, aliveCountA, -1, numX, contentY, true);
            int aliveCountB = sumCountByType(1);
            int playerBIconHash = 671;
            int playerBIconX = screenWidth - BaseRes.getResWidth(playerBIconHash, 0) - BaseExt.notchLength() - GameConfig.getRightInset();
            int textWidthB = DrawUtil.getNumberWidth(6, aliveCountB);
            BaseRes.drawPng(playerBIconHash, playerBIconX, hemX, 0);
            int bTextOffset = (48 - textWidthB) / 2;

            DrawUtil.drawNumber(4, aliveCountB, -1, bTextOffset + (playerBIconX + 40), contentY, true);
            int timeHeight = DrawUtil.getFontHeight(7);
            int timeY = GameConfig.getTopInset() + 1;
            // The timer is centred using the width of eight characters of font 7.
            int leftPos = (screenWidth - DrawUtil.getCharWidth(7) * 8) / 2;
            // Elapsed time is shown in whole seconds since battleStartTime.
            long elapsed = (PageMain.getCurTime() - battleStartTime) / 1000L;
            DrawUtil.drawTime(elapsed, 7, leftPos, timeY);
            int warY = timeY + timeHeight;
            
	        int centerXA = centerX - fieldMargins[0];
	        int fieldWidth = mapMaxX - fieldMargins[0] - fieldMargins[1];
	        barWidth = screenWidth / 2 - 20;
	        
	        // The bar is 30 px tall on screens 240 wide or narrower, and 45 px tall otherwise.
	        barHeight = 5 * (screenWidth <= 240 ? 6 : 9);
	        int barBgX = barX = (screenWidth - barWidth) / 2;
	        barY = warY;
	
	        TextLayout.drawBox(barHeight, 4, 8, barBgX - 2, warY - 2, barWidth + 4, 0xFF0000);
	        int centerLineX = TextLayout.scaleToBar(centerXA, barWidth, fieldWidth, barX);
	        BasePaint.drawLine(centerLineX, warY, centerLineX, warY + barHeight - 1);
	        // The caller's clip is saved so it can be restored after the markers. The clip at 118
	        // starts 3 px above barY.
	        int[] clip = BasePaint.getClip();
	        
	        BasePaint.setClip(barX, barY - 3, barWidth, barHeight);
	        boolean greenMode = PageMain.getTempStatus() == 85;
	        byte playerCode = -1;
	        if (greenMode) {
	        	playerCode = HdBattle.getPlayerSide();
	        }
	        
	        // one marker per row for each of the two side columns
	        int[] usedA = new int[5];
	        int[] usedB = new int[5];
	        int maxY = (cellH * 5) + 5;
	        
	        for (int i = 0; i < slotIdList.length; i++) {
	        	// Slots with a negative id, or whose animation isPlaying reports 1, get no marker.
	        	if(slotIdList[i] < 0 || BaseRes.isPlaying(animNames[i]) == 1 ){
	        		continue;
	        	}
	            short x = unitPosX[i];
	            short y = unitPosY[i];
	            byte code = unitSides[i];
	            
	            int slotXa =  x - fieldMargins[0];
	            // Rows are 576 + slotYa. Each row index slotYa / cellH must fall in 0..4. For
	            // example, with cellH 20, y 615 gives slotYa 39 and row 1. A y at or past 576 + 5
	            // * cellH overruns usedA and usedB.
	            int slotYa = y - 576;
	            
	            // Only units standing exactly on the idTypeA or idTypeB column share a row marker.
	            // Units at any other x always draw their own.
	            if (x == idTypeA) {
	                if (usedA[slotYa / cellH] == 1) continue;
	                usedA[slotYa / cellH] = 1;
	            } else if (x == idTypeB) {
	                if (usedB[slotYa / cellH] == 1) continue;
	                usedB[slotYa / cellH] = 1;
	            }
	            
	            int color ;
	            // In mode 85 a unit is green when its side matches HdBattle's player side.
	            // Otherwise side 0 is green and every other side is red.
	            if (greenMode) {
	            	color = code == playerCode ? 65280 : 0xFF0000;
	            } else {
	                color = code == 0 ? 65280 : 0xFF0000;
	            }
        		BasePaint.setColor(color);
	            slotXa = TextLayout.scaleToBar(slotXa, barWidth, fieldWidth, barX);
	            // This maps the row offset into the bar height, with maxY = cellH * 5 + 5. For
	            // example, cellH 20 and barHeight 45 give 39 * 45 / 105 = 16, so the dot sits 16
	            // px below barY.
	            int indicatorY = (slotYa * barHeight) / maxY;
        		int y2 = indicatorY + barY;
	            BasePaint.fillRect(slotXa, y2, 2, 2);
			}
	        BasePaint.setClip(clip[0],clip[1], clip[2], clip[3]);

            // The viewport box uses the same field-to-bar scale as the markers. For example,
            // screenWidth 800, barWidth 380 and fieldWidth 2000 give 152 px. fieldWidth must be
            // nonzero, or this division throws ArithmeticException.
            int viewWidth = screenWidth * barWidth / fieldWidth;
            // scrollX is in field coordinates, so the left margin comes off before scaling, as it
            // does for unit x.
            int screenLeft = (scrollX - fieldMargins[0]) * barWidth / fieldWidth;
            int barOffsetX = screenLeft + barX;
	        BasePaint.setColor(ScreenLayout.colors[2]);
	        BasePaint.drawRect(barOffsetX, warY + 1, viewWidth, barHeight - 3);
	        
	        if (buttonRect != null) {
	        	// The bar tile ids are set up once and reused on later frames.
	        	if (barIds == null) {
	        		barIds = new short[]{7798,7799,7800,
	                    7797,7796};
	        	}
	            int segmentX = buttonRect[0] - 50;
	            segmentX -= GameConfig.getRightInset();
	            if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
	                BaseRes.getResHeight(21, 0);
	            }
	            int segmentY = TextLayout.alignBottom(barIds[1], 0, ScreenLayout.bottomEdge, 0);
	            segmentY -= GameConfig.getBottomInset();

	        	BaseRes.drawPng(barIds[2], segmentX, segmentY, 0);
	        	segmentX += BaseRes.getResWidth(barIds[2], 0);
	        	clip = BasePaint.getClip();
	        	
	        	// The clip stops the middle tiles at the right cap, so the last tile is trimmed
	        	// rather than overlapping the cap.
	        	BasePaint.setClip(segmentX, segmentY, TextLayout.widthUntil(barIds[0], 0, ScreenLayout.rightEdge, segmentX) - BaseExt.notchLength() - GameConfig.getRightInset(), BaseRes.getResHeight(barIds[1], 0));
	
	        	// The middle tile repeats from the left cap until the x where the right cap is
	        	// drawn at 193.
	        	for(;segmentX < ScreenLayout.rightEdge - BaseRes.getResWidth(barIds[0], 0) - BaseExt.notchLength() - GameConfig.getRightInset(); segmentX += BaseRes.getResWidth(barIds[1], 0)){
	        		BaseRes.drawPng(barIds[1], segmentX, segmentY, 0);
	        	}
	        	BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
	        	
	        	segmentX = ScreenLayout.rightEdge - BaseRes.getResWidth(barIds[0], 0) - BaseExt.notchLength() - GameConfig.getRightInset();
	        	segmentY = TextLayout.alignBottom(barIds[0], 0, ScreenLayout.bottomEdge, 0);
	        	segmentY -= GameConfig.getBottomInset();
	        	BaseRes.drawPng(barIds[0], segmentX , segmentY, 0);
	
	            final int buttonWidth = BaseRes.getResWidth(buttonIds[0], 0);

	        	//最上面的按钮条
	            for (int i = 0; i < buttonIds.length; i++) {
	            	short btn = buttonIds[i];
	            	
	            	boolean test =  battleKind == 8;
	            	// Button 0 is drawn only when battleKind is 8. The remaining buttons keep
	            	// their slot positions.
	            	if (i == 0 && !test) {
	            		continue;
	            	}
	            	// A pressed button is drawn 2 px higher.
	            	int offset = pressedButton == i ? 2 : 0;
	            	BaseRes.drawPng(btn, i*buttonWidth + buttonRect[0] - GameConfig.getRightInset(), (buttonRect[1] - offset) - GameConfig.getBottomInset() , 0);
	            }
	        	if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
	            	// Pressed button 4 raises this icon by 4 px.
	            	BaseRes.drawPng(10154, iconPos[0]+GameConfig.getLeftInset(), iconPos[1] - (pressedButton == 4 ? 4 : 0) - GameConfig.getBottomInset(), 0);
	        	}
	        	else {
	        		if (!iconHidden) {
		            	BaseRes.drawPng(10154, iconPos[0]+GameConfig.getLeftInset(), iconPos[1] - (pressedButton == 4 ? 4 : 0) - GameConfig.getBottomInset(), 0);
		        	}
	        	}
				int autoOffsetX = 57 +BaseExt.notchLength() + GameConfig.getRightInset();
				int autoOffsetY = 45 + 0+ GameConfig.getBottomInset();
	            BaseRes.drawPng(autoTarget ? 7881 : 7879, ScreenLayout.rightEdge - autoOffsetX, ScreenLayout.bottomEdge - autoOffsetY, 0);
	        }
	        
	        // The record panel needs activeKey set, dirty true and closeButtonRect non-null.
	        if (activeKey != -1) {
	        	
	            if (dirty) {
	                if (closeButtonRect != null) {
	                    int rectLeft = closeButtonRect[0];
	                    int rectTop = closeButtonRect[1];
	                    int rectWidth = closeButtonRect[2];
	                    int rectHeight = closeButtonRect[3];
	                    
	                    DrawUtil.drawPanel(7, rectLeft, rectTop, rectWidth, rectHeight);
	                    BaseRes.drawPng(12654, rectLeft - 3, (rectHeight - BaseRes.getResHeight(12654, 0)) / 2 + rectTop, 0);
	                    int spaceWidth = DrawUtil.getCharWidth(6);
	                    int drawY = DrawUtil.getFontHeight(6);
	                    // This centres "A, symbol, B" in the rect. The gap is one char width of
	                    // font 6.
	                    int startX = (rectWidth - (DrawUtil.getNumberWidth(6, bestRecordA) + spaceWidth + DrawUtil.getNumberWidth(6, bestRecordB))) / 2 + rectLeft;
	                    int textY = TextLayout.centerOffset(rectHeight, drawY, 2, rectTop);
	
	                    DrawUtil.drawNumber(6, bestRecordA, -1, startX, textY, true);
	                    startX += DrawUtil.getNumberWidth(6, bestRecordA);
	                    DrawUtil.drawSymbol(11, 6, startX, textY);
	                    startX += spaceWidth;
	
	                    DrawUtil.drawNumber(6, bestRecordB, -1, startX, textY,true);
	                    TextLayout.drawPngCentered(9018, 0, rectHeight, 2, rectTop, 9018, (rectLeft + rectWidth) - BaseRes.getResWidth(9018, 0), 0);
	                }
	            }
	
	        }
	    }
	}
    

    public static void drawPageFrame() {
    	short[] rect = ButtonBar.getRect(pageKey);
        int iconId;
        int y;
        // When actionList[0] is 4, the panel grows upward by the icon height plus 5 so the icon
        // sits above rect. selectedId == -1 picks the normal icon, otherwise the selected one.
        if (actionList != null && actionList[0] == 4) {
            int normalIconId = 2894;
            int selectedIconId = 2864;
            int i = BaseRes.getResHeight(normalIconId, 0) + 5;
            int w =  BaseRes.getResWidth(normalIconId, 0);
            
            DrawUtil.drawPanel(4, rect[0], rect[1] - i, rect[2], rect[3] + i);
            int x;
            if (selectedId == -1) {
                x =  TextLayout.centerOffset(rect[2], w, 2, rect[0]);
                y =  rect[1];
                iconId = normalIconId;
            } else {
                x = TextLayout.centerOffset(rect[2], w, 2, rect[0]);
                y = rect[1];
                iconId = selectedIconId;
            }
            
            int padding = 5;
            BaseRes.drawPng(iconId, x, y + padding - i, 0);
        } else {
        	int offetW = 0;
        	int offetH = 0;
        	int offetH2 = 0;
        	int offetW2 = 0;
        	// On wide layouts the panel grows by 10 px left and right and 15 px top and bottom,
        	// keeping rect centred.
        	if (ScreenLayout.isWide) {
        		offetW = 10;
            	offetH = 15;
            	offetW2 = 20;
            	offetH2 = 30;
        	}
            DrawUtil.drawPanel(4, rect[0] - offetW, rect[1] - offetH, rect[2] + offetW2, rect[3] + offetH2);
        }

        ButtonBar.draw(pageKey, true, true);
    }

    public static void resetBattleMap() {
    	// Screen size is read again because the static initialisers captured it only once, at
    	// class load.
    	screenWidth = BaseUtil.getScreenW();
    	screenHeight = BaseUtil.getScreenH();
    	ScreenLayout.reset();
    	BaseRes.clearMap("newfiefmap", false);
    	BaseRes.clearMap(MapNames.currentMap, false);
    	BaseRes.clearAllImg();
    	BaseRes.clearSprites(true);
        BaseRes.clearRes();
        // State 0 puts updateBattle back into scrolling.
        battleState = 0;
        // Any old battleMap is cleared before a new one is created at baseLineY.
        BaseRes.clearMap("battleMap",false);
        BaseRes.newMap("battleMap", baseLineY, 0, 0);

        iconHidden = false;
    }

    public static void updateBattle() {
    	try {
        BaseRes.clearPngData();
        long curTime = PageMain.getCurTime();
        
        // Fight info is re-requested at most once per 2000 ms while autoRefresh is on.
        if (autoRefresh && curTime - lastRefreshTime >= 2000) {
            requestFightInfo(battleSeed, battleMode);
            lastRefreshTime = curTime;
        }
        
        selectNextTarget();
        if (autoTarget) {
            // The aim is reset when there is no aim or its id is no longer found.
            if (attackAimId == -1 || indexOfId(attackAimId) < 0){
                reset();
            }
        }
        // While a popup is open, no battle state advances. The popup only clears popupShown once
        // updatePopup returns 0.
        if (DrawUtil.isPopupOpen()) {
            if (DrawUtil.updatePopup() == 0) {
                DrawUtil.popupShown = false;
            }
            
        } else if (battleState == 0) {
            updateScroll();
            
        } else if (battleState == 1) {
            int result = runPendingStep();
            
            if (result != 0) {        	
                // Result 2 returns before updateCommands for this frame. Any other nonzero result
                // stays in state 1.
                if (result == 2) return;
            } else {
                battleState = 0;
                battleActive = true;
            }
        } else if (battleState == 2) {
        	if (runAction() == 0) {
        		battleState = 0;
        		battleActive = true;
        	}
        
        } else if (battleState == 3) {
            if (handleMenuKeys() == 4) {
                battleState = 0;
                battleActive = true;
            }
            
        } else if (battleState == 4) {
        	int groupState = CardGroupUtil.getState();
        	// Either 0 or -100 from the card group ends state 4.
        	if (groupState == 0 || groupState == -100){
        		battleState = 0;
            }
        } else if (battleState == 5) {
            if (BattleStats.getProgress() == 100){
                battleState = 0;
            }
        } else if (battleState == 6) {
            int inputResult = StrategyPage.handleInput(-1);
            long recordTime = PlayerData.recordTime;
            // The record is copied only when strictly newer, so an equal recordTime keeps the
            // stored one.
            if (bestRecordTime < recordTime) {
                bestRecordA = PlayerData.recordA;
                bestRecordB = PlayerData.recordB;
                bestRecordTime = recordTime;
            }
            if (inputResult == 0) {
                battleState = 0;
            }
        }

        updateCommands();
    	} catch (Exception e) {
    		e.printStackTrace();
    		clearAll();
    		CityPage.show(2);
    		DrawUtil.showTip(TextRes.get(946, "di_提示战斗异常", null));
    	}
    }

}
