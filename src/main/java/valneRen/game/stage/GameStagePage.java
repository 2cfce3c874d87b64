/*
 * Runs a tabbed challenge page whose five tabs each keep their state in their own static holder:
 * AwardLayout, ListLayout, PageState, SlotStateA and SlotStateB. updatePage starts in pageState 0
 * and waits for the page data. It then copies that data from ChallengeData into ChallengeTable and
 * builds the geometry for the tab bar and the back button. In pageState 1 it turns pointer input
 * into tab switches, server requests, drags and popups by writing static fields. drawPage only
 * reads those same fields and renders the tab named by ChallengeTable.selectedIndex, or an
 * overview when that index is -1. Tabs 0 to 2 ask for data through GameLogic.openPage and wait up
 * to 20 seconds for a reply time to turn positive; tabs 3 and 4 only show scrollable text.
 */
package valneRen.game.stage;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;


import valneRen.PageMain;
import valneRen.data.EquipData;
import valneRen.data.ItemText;
import valneRen.data.TextRes;
import valneRen.game.DrawUtil;
import valneRen.game.GameLogic;
import valneRen.game.ScreenLayout;
import valneRen.game.challenge.AwardLayout;
import valneRen.game.challenge.ChallengeData;
import valneRen.game.challenge.ChallengeTable;
import valneRen.game.challenge.ListLayout;
import valneRen.game.challenge.PageState;
import valneRen.game.challenge.SlotStateA;
import valneRen.game.challenge.SlotStateB;
import valneRen.gameHD.CollectPage;
import app.ui.view.ViewUtil.TextLayout;

/**
 * Has no instance state: both methods read and write static fields here and in the imported layout
 * classes, so whatever updatePage stores is what the next drawPage call renders.
 */
public class GameStagePage
{
	//页面key值，为空时显示本页面
	public static String pageKey;
	//页面状态：0等待数据返回；1数据准备完毕
	public static int pageState;
	
	//============================== 界面绘制处理 ============================//

	//页面绘图
	public static void drawPage()
	{
		// While pageState is 0 only the loading indicator is drawn; updatePage sets pageState to 1
		// once data has arrived or the wait has ended.
		if ( pageState == 0 )
		{
			//页面正在加载
			DrawUtil.drawLoading();
		}
		else if ( pageState == 1 && pageKey.equals( "" ) )
		{
			// Reached only when pageKey is empty; with a non-empty key this method draws nothing,
			// and updatePage returns -1 without handling any input.
			int sw = BaseUtil.getScreenW();
			int sh = BaseUtil.getScreenH();
			
			//绘制背景图
			int bw = BaseRes.getResWidth( 12659, 0 );
			int bh = BaseRes.getResHeight( 12659, 0 );
			// The image is centred by halving the leftover space, e.g. a 960-wide image on a
			// 1280-wide screen gets x = 160; an image larger than the screen gets a negative
			// offset and is cut off evenly on both sides.
			BaseRes.drawPng( 12659, ( sw - bw ) / 2, ( sh - bh ) / 2, 0 );
			
			//标题图片
			int y = -30;
			// bw, bh and x are reused for the title image so the countdown text below can be
			// centred over that same image.
			bw = BaseRes.getResWidth( 12661, 0 );
			bh = BaseRes.getResHeight( 12661, 0 );
			int x = ( sw - bw ) / 2;
			BaseRes.drawPng( 12661, x, y, 0 );
			
			//剩余时间
			long timeDelta = ChallengeTable.updateTime - PageMain.getCurTime();
			// The remaining time is ChallengeTable.updateTime minus the current time, in
			// milliseconds since it is divided by 1000 before formatting; it is clamped to zero so
			// a passed deadline shows zero instead of a negative time, e.g. 90500 ms shows as 90
			// seconds.
			if ( timeDelta < 0 )
			{
				timeDelta = 0;
			}
			
			String timeStr = DrawUtil.formatTime( timeDelta / 1000 ) + "";
			// The countdown x is centred across the title image width starting at its x, and
			// drawColorText gets the image height and top, so the text is placed relative to the
			// title image.
			int fw = TextLayout.centerTextX( timeStr, bw, 2, x );
			TextLayout.drawColorText( bh, y, y - 15, timeStr, fw, 0x00FFFF, 0, 0 );
			
			//绘制标签栏
			int n = ChallengeTable.rewardItemIds.length;
			BasePaint.setColor( 0xFFFFFF );
			// frameBounds is the tab bar rectangle {x, y, 640, 40} that updatePage builds, and it
			// is drawn behind the individual tabs.
			short[] bar = ChallengeTable.frameBounds;
			DrawUtil.drawFrame( 19, bar[0], bar[1], bar[2], bar[3] );
			
			//绘制标签栏下所有选项
			for ( int i = 0; i < n; i++ )
			{
				//位置信息
				short[] items = ChallengeTable.rewardItemIds[i];
				// Each tab entry is {x, y, w, h}; updatePage makes them 120 by 40 on a 130-pixel
				// step, e.g. a bar at x = 320 gives tabs at 320, 450, 580, 710 and 840.
				int rx = items[0];
				int ry = items[1];
				int rw = items[2];
				int rh = items[3];
				
				//选项背景
				DrawUtil.drawFrame( 31, rx, ry, rw, rh );
				
				//选中状态
				if ( i == ChallengeTable.selectedIndex )
				{
					// The highlight for the selected tab is inset by 4 on every side, so a 120x40
					// tab gets a 112x32 frame at +4, +4.
					DrawUtil.drawFrame( 16, rx + 4, ry + 4, rw - 8, rh - 8 );
				}
				
				//选项标题
				String title = ChallengeTable.entryNames[i];
				// The title is centred in the tab's width from rx, and drawTextCentered also
				// centres it vertically in rh using the shared line height.
				fw = TextLayout.centerTextX( title, rw, 2, rx );
				TextLayout.drawTextCentered( rh, ScreenLayout.lineHeight, 2, ry, title, fw, 0 );
				
				//可领奖标记
				if ( i == 0 && ChallengeData.boolNeedUpdate ||
						i == 1 && ChallengeData.hasServerAward ||
						i == 2 && ChallengeData.hasPersonalAward )
				{
					// Tab 0 shows the mark when boolNeedUpdate is set, tab 1 when hasServerAward
					// is set and tab 2 when hasPersonalAward is set; tabs 3 and 4 never get one.
					// Its x is the tab's right edge minus half the image width minus 1, so the
					// image straddles that edge.
					TextLayout.drawResAligned( 10691, 0, 2, ry, 10691, rx + rw - BaseRes.getResWidth( 10691, 0 ) / 2 - 1, 0 );
				}
			}
			
			//未选中任何选项时显示总览
			if ( ChallengeTable.selectedIndex == -1 )
			{
				//绘制背景
				short[] margins = ChallengeTable.listBounds;
				
				// listBounds has the same x and width as the tab bar and is 200 high, ending 2
				// pixels above the bar (set in updatePage).
				int mx = margins[0];
				int my = margins[1];
				int mw = margins[2];
				int mh = margins[3];
				
				DrawUtil.drawFrame( 19, mx, my, mw, mh );
				
				// Two labels are fetched by text id, and each label's value is found by matching
				// it against the names in entryDescriptions; the value sits at the same index in
				// buttonBounds. Both arrays were copied from ChallengeData in updatePage.
				String[] scoreTypes = new String[]{ TextRes.getText( 3195, "", null ), TextRes.getText( 1965, "", null ) };
				// The image ids pair with scoreTypes by index: the first image goes with the first
				// label.
				short[] scoreImages = new short[]{ 12663, 12662 };
				int[] scoreValues = new int[scoreTypes.length];
				
				//按名称查找各项数值
				for ( int i = 0; i < scoreTypes.length; i++ )
				{
					String scoreType = scoreTypes[i];
					// The search is linear by name. If no entry matches, that value stays at the
					// array default of 0, and if a name repeats, only the first match counts
					// because of the break.
					for ( int j = 0; j < ChallengeTable.entryDescriptions.length; j++ )
					{
						if ( scoreType.equals( ChallengeTable.entryDescriptions[j] ) )
						{
							scoreValues[i] = ChallengeTable.buttonBounds[j];
							break;
						}
					}
				}
				
				//绘制
				bw = BaseRes.getResWidth( scoreImages[0], 0 );
				// bw and bh are measured from the first image only, and the code reuses them to
				// centre the text under both images and to place the second image.
				bh = BaseRes.getResHeight( scoreImages[0], 0 );
				x = mx + 100;
				// The image plus a 30-pixel band below it is centred vertically in the overview,
				// e.g. mh = 200 and bh = 100 give y = my + 35.
				y = ( mh - bh - 30 ) / 2 + my;
				BaseRes.drawPng( scoreImages[0], x, y, 0 );
				
				// The prefix is built once and reused for both values, so both lines share the
				// same label text.
				String prefix = TextLayout.buildText( 148, "", null, new StringBuilder(), "" );
				String tempStr = TextLayout.newBuilder( prefix ).append( scoreValues[0] ).toString();
				fw = TextLayout.centerTextX( tempStr, bw, 2, x );
				// drawTextBelow returns the y it used, kept in leftY so the second value's text is
				// drawn on the same line as the first.
				int leftY = TextLayout.drawTextBelow( y, bh, -30, tempStr, fw, 0 );
				
				// The second image is placed from alignRight over the overview width with -100,
				// which pairs with the first image at mx + 100.
				x = TextLayout.alignRight( mx, mw, bw, -100 );
				BaseRes.drawPng( scoreImages[1], x, y, 0 );
				
				tempStr = prefix + scoreValues[1];
				
				// This text is centred by hand under the second image: half the leftover of bw
				// minus the string width, added to x.
				BasePaint.drawString( tempStr, ( bw - BasePaint.getStringWidth( tempStr ) ) / 2 + x, leftY, 0 );
				
				int aw = BaseRes.getResWidth( 12664, 0 );
				// The third image is centred horizontally over the overview width and placed
				// vertically against the first image's y and height.
				TextLayout.drawPngAligned( bh, BaseRes.getResHeight( 12664, 0 ), 2, y, 12664, TextLayout.centerX( mw, aw, 2, mx ), 0 );
			}
			else if ( ChallengeTable.selectedIndex == 0 )
			{
				//背景
				short[] bounds = AwardLayout.bgBounds;
				
				// The outer frame grows the AwardLayout background by 10 pixels left and right and
				// 8 pixels top and bottom, e.g. 640x360 becomes 660x376.
				x = bounds[0];
				y = bounds[1];
				bw = bounds[2];
				bh = bounds[3];
				
				DrawUtil.drawFrame( 19, x - 10, y - 8, bw + 20, bh + 16 );
				
				//文本背景
				DrawUtil.drawFrame( 27, x, y, bw, bh );
				
				// itemCount works as the tab's load state: it is 0 until updatePage sees
				// ChallengeData.zoneReplyTime above 0, then 1 after initAwardLayout has run. While
				// it is 0 only a placeholder text is shown.
				if ( AwardLayout.itemCount == 0 )
				{
					//绘制文字
					String dataStr = TextRes.getText( 2808, "", null );
					
					// The bounds are read again from bgBounds so the placeholder is centred in the
					// inner frame.
					bounds = AwardLayout.bgBounds;
					x = bounds[0];
					y = bounds[1];
					bw = bounds[2];
					bh = bounds[3];
					
					fw = TextLayout.centerTextX( dataStr, bw, 2, x );
					TextLayout.drawTextMiddle( bh, 2, y, dataStr, fw, 0 );
				}
				else if ( AwardLayout.itemCount == 1 )
				{
					// This tab uses ScreenLayout.lineHeight as its line height, while tab 1 and
					// tab 2 use the current font height.
					int textHeight = ScreenLayout.lineHeight;
					
					short[] rect = AwardLayout.progressBarBounds;
					int rx = rect[0];
					int ry = rect[1];
					int rw = rect[2];
					int rh = rect[3];
					
					//当前数值
					StringBuilder infoBuilder = new StringBuilder();
					
					// The info line is text 3204, then progress, then two spaces and text 3205,
					// then progressMax; it is drawn in yellow, 20 pixels plus one line above the
					// bar area.
					infoBuilder.append( TextRes.getText( 3204, "", null ) );
					infoBuilder.append( AwardLayout.progress );
					TextLayout.appendLabel( infoBuilder, "  ", 3205, "", null );
					String infoStr = infoBuilder.append( AwardLayout.progressMax ).toString();
					
					BasePaint.setColor( 0xFFFF00 );
					BasePaint.drawString( infoStr, TextLayout.centerTextX( infoStr, rw, 2, rx ), ry - 20 - textHeight, 0 );
					
					//进度条区域
					DrawUtil.drawFrame( 5, rx, ry, rw, rh );
					
					BaseRes.getResWidth( 12666, 0 );
					// barH, the height of the bar image, is used below to centre each node image
					// vertically on the bar.
					int barH = BaseRes.getResHeight( 12666, 0 );
					int kw = BaseRes.getResWidth( 12667, 0 );
					int kh = BaseRes.getResHeight( 12667, 0 );
					
					//进度条底图
					int barX = AwardLayout.markerOrigin[0];
					int barY = AwardLayout.markerOrigin[1];
					
					BaseRes.drawPng( 12666, barX, barY, 0 );
					
					// n is reused as the node count; taskNames, taskScores, taskStates,
					// markerRects and the reward arrays are all indexed in parallel by node.
					n = AwardLayout.taskNames.length;
					
					//进度长度，-1表示全部达成
					int nx = -1;
					
					// Node i sits at markerSpacing * (i + 1), so the fill width is interpolated
					// between the thresholds. With spacing 100 and scores {10, 30, 60}: progress 5
					// gives 100 * 5 / 10 = 50; progress 20 gives 100 + 10 * 100 / 20 = 150,
					// halfway between nodes 0 and 1; progress 60 or more leaves nx at -1 and draws
					// the full bar.
					for ( int i = 0; i < n; i++ )
					{
						int limit = AwardLayout.taskScores[i];
						
						if ( AwardLayout.progress < limit )
						{
							if ( i == 0 )
							{
								nx = AwardLayout.markerSpacing * AwardLayout.progress / limit;
							}
							else
							{
								int prevLimit = AwardLayout.taskScores[i - 1];
								nx = i * AwardLayout.markerSpacing + ( AwardLayout.progress - prevLimit ) * AwardLayout.markerSpacing / ( limit - prevLimit );
							}
							
							break;
						}
					}
					
					// The previous clip is saved here and restored after the nodes are drawn;
					// everything in between is clipped to the bar area so scrolled nodes are cut
					// at its edges.
					int[] clip = BasePaint.getClip();
					BasePaint.setClip( rx, ry, rw, rh );
					if ( nx == -1 )
					{
						BaseRes.drawPng( 12665, barX, barY, 0 );
					}
					else
					{
						// For a partial fill the clip is narrowed to nx pixels starting at the
						// scrolled origin barX - touchOffset, so only that part of the fill image
						// shows; the clip is then widened back to the bar area for the nodes.
						BasePaint.setClip( barX - AwardLayout.touchOffset, ry, nx, rh );
						BaseRes.drawPng( 12665, barX, barY, 0 );
						BasePaint.setClip( rx, ry, rw, rh );
					}
					
					//绘制各个节点
					for ( int i = 0; i < n; i++ )
					{
						// Each dot is centred on its marker and shifted left by touchOffset, e.g.
						// barX 200, offset 0, spacing 100 and dot width 20 give x = 290 for node
						// 0.
						int kx = barX - AwardLayout.touchOffset + AwardLayout.markerSpacing * ( i + 1 ) - kw / 2;
						int ky = TextLayout.centerX( barH, kh, 2, barY );
						
						// reached decides both the dot image and the name colour (white when
						// reached, grey when not).
						boolean reached = AwardLayout.progress >= AwardLayout.taskScores[i];
						
						//圆点图片
						BaseRes.drawPng( reached ? 12668 : 12667, kx, ky, 0 );
						
						//绘制项目背景
						int[] rects = AwardLayout.markerRects[i];
						
						int iw = rects[2];
						int ih = rects[3];
						// rects[0] is relative to the bar origin and moves with touchOffset, while
						// rects[1] is absolute; updatePage hit-tests with the same formula, so the
						// two must change together.
						int ix = barX - AwardLayout.touchOffset + rects[0];
						int iy = rects[1];
						
						DrawUtil.drawFrame( 7, ix, iy, iw, ih );
						
						//高亮选中项目
						if ( AwardLayout.pressedIndex == i )
						{
							DrawUtil.drawFrame( 1, ix, iy, iw, ih );
						}
						
						//可领取标识
						if ( AwardLayout.taskStates[i] == 1 )
						{
							BaseRes.drawPng( 10691, ix + iw - 8, iy - 8, 0 );
						}
						
						//显示具体项目
						BasePaint.setColor( reached ? 0xFFFFFF : 0x808080 );
						String name = AwardLayout.taskNames[i];
						fw = TextLayout.centerTextX( name, iw, 2, ix );
						TextLayout.drawTextCentered( ih, textHeight, 2, iy, name, fw, 0 );
					}
					
					BasePaint.setClip( clip[0], clip[1], clip[2], clip[3] );
					
					//选中项目的详细信息
					short[] detail = AwardLayout.listBounds;
					DrawUtil.drawFrame( 31, detail[0], detail[1], detail[2], detail[3] );
					
					// pressedIndex is the chosen node, set on release in updatePage, and it
					// indexes taskNames, taskDescriptions, taskStates and both reward arrays, so
					// it must stay within their length.
					String tempStr = TextLayout.newBuilder( "" ).append( AwardLayout.taskNames[AwardLayout.pressedIndex] ).toString();
					BasePaint.setColor( 0xFFFF00 );
					BasePaint.drawString( tempStr, AwardLayout.line1X - BasePaint.getStringWidth( "" ), AwardLayout.line1Y, 0 );
					
					tempStr = TextRes.getText( 3206, "", null ) + AwardLayout.taskDescriptions[AwardLayout.pressedIndex];
					BasePaint.setColor( 0xFFFFFF );
					BasePaint.drawString( tempStr, AwardLayout.line2X, AwardLayout.line2Y, 0 );
					
					// Reward icons are drawn left to right 58 pixels apart from line3X, line3Y;
					// updatePage hit-tests 50x50 boxes on the same 58-pixel step.
					int rewardX = AwardLayout.line3X;
					int rewardY = AwardLayout.line3Y;
					
					tempStr = TextRes.getText( 3207, "", null );
					BasePaint.setColor( 0xFFFFFF );
					// The reward label is placed one line plus 10 pixels above the row of reward
					// icons.
					BasePaint.drawString( tempStr, rewardX, rewardY - textHeight - 10, 0 );
					
					//绘制奖励物品
					short[] rewards = AwardLayout.rewardItemIds[AwardLayout.pressedIndex];
					int[] counts = AwardLayout.rewardItemCounts[AwardLayout.pressedIndex];
					
					for ( int j = 0; j < rewards.length; j++ )
					{
						CollectPage.drawItem( rewards[j], counts[j], rewardX, rewardY );
						
						rewardX = rewardX + 58;
					}
					
					//领取按钮和状态
					short[] newrects = AwardLayout.claimButton;
					
					int brx = newrects[0];
					int bry = newrects[1];
					int brw = newrects[2];
					int brh = newrects[3];
					
					// The button area shows a claim button only for state 1; otherwise it shows a
					// grey status text chosen from the same state.
					byte flag = AwardLayout.taskStates[AwardLayout.pressedIndex];
					
					String text = "";
					
					if ( flag == 1 )
					{
						//点击领取
						DrawUtil.drawButton( brx, bry, newrects[4], brw, 2639, AwardLayout.selectedIndex == 1 );
					}
					else
					{
						String stateStr;
						
						if ( flag == 0 )
						{
							stateStr = TextRes.getText( 1921, "", null );
						}
						else if ( flag == 2 )
						{
							stateStr = TextRes.getText( 3202, "", null );
						}
						else
						{
							stateStr = "";
						}
						
						//显示文字
						fw = TextLayout.colorCenterTextX( 0x808080, stateStr, brw, 2, brx );
						TextLayout.drawTextCentered( brh, textHeight, 2, bry, stateStr, fw, 0 );
					}
					
					//领取状态
					if ( AwardLayout.scrollPos == 1 )
					{
						switch ( AwardLayout.touchState )
						{
							case 0:
							{
								//正在等待服务器返回
								DrawUtil.drawLoading();
							}
							break;
							
							case 1:
							{
								//显示返回信息
								int[] msgRect = AwardLayout.spacing;
								
								x = msgRect[0];
								y = msgRect[1];
								bw = msgRect[2];
								bh = msgRect[3];
								
								// The reply box has an outer frame 15 pixels larger on every side,
								// and its text is inset 10 pixels from the box.
								DrawUtil.drawFrame( 12, x - 15, y - 15, bw + 30, bh + 30 );
								DrawUtil.drawFrame( 26, x, y, bw, bh );
								BasePaint.setColor( 0xFFFFFF );
								BasePaint.drawStrRect( AwardLayout.hint, x + 10, y + 10, x + 10, y + 10, bw - 20, bh, 2 );
							}
							break;
						}
					}
					
					// scrollPos 2 shows a name tooltip for the reward at touchedIndex of the
					// chosen node.
					if ( AwardLayout.scrollPos == 2 )
					{
						//查看道具
						short itemId = AwardLayout.rewardItemIds[AwardLayout.pressedIndex][AwardLayout.touchedIndex];
						
						// Ids of -1000 or less name equipment at index |id| - 1000, e.g. -1003
						// gives 3. Ids from -1 to -10 read descriptionNames[|id| - 1], e.g. -2
						// gives entry 1, but only when that index is in range. Ids from -11 to
						// -999 leave the text empty, and ids of 0 or more are item ids.
						if ( itemId <= -1000 )
						{
							int index = BaseMath.abs( itemId ) - 1000;
							
							text = EquipData.getTitle( index ) + "" + EquipData.getName( index ) + "";
						}
						else if ( itemId < 0 )
						{
							int index = BaseMath.abs( itemId );
							
							if ( index <= 10 )
							{
								if ( index - 1 < DrawUtil.descriptionNames.length )
								{
									text = DrawUtil.descriptionNames[index - 1];
								}
							}
						}
						else
						{
							//道具的名称
							text = ItemText.getName( itemId );
						}
						
						// The tooltip is the text width plus 40 wide and one line plus 20 high.
						bw = BasePaint.getStringWidth( text ) + 40;
						bh = textHeight + 20;
						
						//提示框位置
						int fx = TextLayout.centerX( 50, bw, 2, AwardLayout.touchedIndex * 58 + AwardLayout.line3X );
						int fy = AwardLayout.line3Y - bh - 10;
						
						// touchedBounds is filled only on the first frame of the tooltip;
						// updatePage sets it back to null when the tooltip closes.
						if ( AwardLayout.touchedBounds == null )
						{
							AwardLayout.touchedBounds = new short[]{ (short)fx, (short)fy, (short)bw, (short)bh };
						}
						//绘制背景
						DrawUtil.drawFrame( 22, fx, fy, bw, bh );
						DrawUtil.drawFrame( 22, fx, fy, bw, bh );
						
						//显示文本
						BasePaint.setColor( 0xFFFFFF );
						TextLayout.drawTextCentered( bh, textHeight, 2, fy, text, ( bw - BasePaint.getStringWidth( text ) ) / 2 + fx, 0 );
					}
				}
			}
			else if ( ChallengeTable.selectedIndex == 1 )
			{
				//列表背景
				short[] bounds = ListLayout.bounds;
				// Tab 1 uses ListLayout.bounds with the same outer and inner frames as tab 0.
				x = bounds[0];
				y = bounds[1];
				bw = bounds[2];
				bh = bounds[3];
				
				DrawUtil.drawFrame( 19, x - 10, y - 8, bw + 20, bh + 16 );
				DrawUtil.drawFrame( 27, x, y, bw, bh );
				
				// itemCount is 0 until updatePage sees ChallengeData.ignore above 0 and runs
				// initLayout, then 1.
				if ( ListLayout.itemCount == 0 )
				{
					//绘制文字
					String dataStr = TextRes.getText( 2808, "", null );
					
					bounds = ListLayout.bounds;
					x = bounds[0];
					y = bounds[1];
					bw = bounds[2];
					bh = bounds[3];
					
					fw = TextLayout.centerTextX( dataStr, bw, 2, x );
					TextLayout.drawTextMiddle( bh, 2, y, dataStr, fw, 0 );
				}
				else if ( ListLayout.itemCount == 1 )
				{
					int textHeight = BasePaint.getFontHeight();
					
					//绘制裁剪
					int[] clip = BasePaint.getClip();
					// The clip is selectedBounds extended 8 pixels above and below, e.g. y 100 and
					// height 300 give a window from 92 to 408; cy and ch are also used below to
					// cull the description text by hand.
					short[] area = ListLayout.selectedBounds;
					int cy = area[1] - 8;
					int ch = 16 + area[3];
					BasePaint.setClip( area[0], cy, area[2], ch );
					
					//绘制选项
					int rows = ListLayout.rowDescriptions.length;
					// ListLayout.pressedIndex holds the vertical scroll offset in pixels here;
					// every row y subtracts it, and updatePage changes it by dragging within 0 to
					// maxScroll.
					int oy = ListLayout.pressedIndex;
					
					for ( int i = 0; i < rows; i++ )
					{
						int[] rect = ListLayout.itemRects[i];
						
						int ix = rect[0];
						int iy = rect[1] - oy;
						int iw = rect[2];
						
						//绘制选项背景
						DrawUtil.drawFrame( 17, ix, iy, iw, rect[3] - 5 );
						
						//显示标题
						ix = ix + 20;
						iy = iy + 5;
						String tempStr = TextLayout.newBuilder( "" ).append( ListLayout.rowDescriptions[i] ).toString();
						BasePaint.setColor( 0xFFFF00 );
						BasePaint.drawString( tempStr, ix - BasePaint.getStringWidth( "" ), iy, 0 );
						
						//显示描述
						String desc = ListLayout.rewardNames[i];
						
						// The description starts one line plus 2 pixels below the title and wraps
						// at the row width minus 40.
						int ty = iy + textHeight + 2;
						int tw = iw - 40;
						
						// The wrapped height is used for culling and also to put the rewards 6
						// pixels below the text; updatePage repeats this same calculation to
						// hit-test the reward icons.
						int tempHeight = DrawUtil.getTextHeight( desc, tw );
						BasePaint.setColor( 0xFFFFFF );
						
						//检查是否在视窗范围内
						int lastY = ty + tempHeight;
						// The description is drawn only when it overlaps the window from cy to cy
						// + ch. Its visible top is pushed down to cy and its height is cut at the
						// window bottom, never below 0. E.g. a window ending at 408 with ty = 380
						// and height 60 leaves a visible height of 28.
						if ( lastY > cy && ty < cy + ch )
						{
							//顶部的检查界限
							int bottomY = ty;
							
							if ( ty < cy )
							{
								bottomY = cy;
							}
							
							//底部的检查界限
							if ( bottomY + tempHeight > cy + ch )
							{
								tempHeight = cy + ch - bottomY;
								
								if ( tempHeight < 0 )
								{
									tempHeight = 0;
								}
							}
							
							BasePaint.drawStrRect( desc, ix, ty, ix, bottomY, tw, tempHeight, 0 );
						}
						
						//绘制奖励
						int rewardY = lastY + 6;
						
						short[] rewards = ListLayout.rewardRects[i];
						int[] counts = ListLayout.rewardIndexes[i];
						
						for ( int j = 0; j < rewards.length; j++ )
						{
							// ix was already moved 20 pixels right for the title, so the rewards
							// start at the row x + 20 and step 58 pixels.
							CollectPage.drawItem( rewards[j], counts[j], ix, rewardY );
							
							ix = ix + 58;
						}
						
						//领取按钮和状态
						int[] newrects = ListLayout.itemSubRects[i];
						
						int rx = newrects[0];
						// The button y is shifted by the same scroll offset as the row.
						int ry = newrects[1] - oy;
						int rw = newrects[2];
						int rh = newrects[3];
						
						byte flag = ListLayout.rewardFlags[i];
						// For state 0 the two counts are shown after text 3201 in green; states 2
						// and -1 show grey texts, and any other value shows nothing.
						int[] rewardCounts = ListLayout.rewardCounts[i];
						
						if ( flag == 1 )
						{
							//点击领取
							DrawUtil.drawButton( rx, ry, newrects[4], rw, 2639, ListLayout.selectedIndex - 10 == i );
						}
						else
						{
							if ( flag == 0 )
							{
								StringBuilder builder = TextLayout.colorBuilder( 0x00FF00 );
								TextLayout.appendText( 3201, "", null, builder, "" );
								tempStr = builder.append( rewardCounts[0] ).append( "" ).append( rewardCounts[1] ).toString();
							}
							else if ( flag == 2 )
							{
								BasePaint.setColor( 0x808080 );
								tempStr = TextRes.getText( 3202, "", null );
							}
							else if ( flag == -1 )
							{
								BasePaint.setColor( 0x808080 );
								tempStr = TextRes.getText( 3203, "", null );
							}
							else
							{
								tempStr = "";
							}
							
							//显示文字
							fw = TextLayout.centerTextX( tempStr, rw, 2, rx );
							TextLayout.drawTextCentered( rh, textHeight, 2, ry, tempStr, fw, 0 );
						}
					}
					
					//退出裁剪区
					BasePaint.setClip( clip[0], clip[1], clip[2], clip[3] );
					
					//领取状态
					if ( ListLayout.scrollPos == 1 )
					{
						// The reply handling mirrors tab 0: touchState 0 shows the loader and 1
						// shows the reply text in spacing.
						switch ( ListLayout.touchState )
						{
							case 0:
							{
								//正在等待服务器返回
								DrawUtil.drawLoading();
							}
							break;
							
							case 1:
							{
								//显示返回信息
								int[] msgRect = ListLayout.spacing;
								
								x = msgRect[0];
								y = msgRect[1];
								bw = msgRect[2];
								bh = msgRect[3];
								
								DrawUtil.drawFrame( 12, x - 15, y - 15, bw + 30, bh + 30 );
								DrawUtil.drawFrame( 26, x, y, bw, bh );
								BasePaint.setColor( 0xFFFFFF );
								BasePaint.drawStrRect( ListLayout.hint, x + 10, y + 10, x + 10, y + 10, bw - 20, bh, 2 );
							}
							break;
						}
					}
					
					if ( ListLayout.scrollPos == 2 )
					{
						// itemHeights holds {row, reward index, x, y} of the touched reward as
						// recorded by updatePage, or null; the tooltip is placed from those stored
						// screen coordinates.
						int[] tip = ListLayout.itemHeights;
						
						if ( tip != null )
						{
							// The row and reward index pick the item id; it is decoded with the
							// same rules as in tab 0.
							short itemId = ListLayout.rewardRects[tip[0]][tip[1]];
							int itemx = tip[2];
							int itemy = tip[3];
							
							String text = "";
							
							if ( itemId <= -1000 )
							{
								int index = BaseMath.abs( itemId ) - 1000;
								
								text = EquipData.getTitle( index ) + "" + EquipData.getName( index ) + "";
							}
							else if ( itemId < 0 )
							{
								int index = BaseMath.abs( itemId );
								
								if ( index <= 10 )
								{
									if ( index - 1 < DrawUtil.descriptionNames.length )
									{
										text = DrawUtil.descriptionNames[index - 1];
									}
								}
							}
							else
							{
								//道具的名称
								text = ItemText.getName( itemId );
							}
							
							bw = BasePaint.getStringWidth( text ) + 40;
							bh = textHeight + 20;
							
							// The tooltip is centred over the 50-pixel icon at itemx and sits 10
							// pixels above it.
							int fx = TextLayout.centerX( 50, bw, 2, itemx );
							int fy = itemy - bh - 10;
							
							//绘制背景
							DrawUtil.drawFrame( 22, fx, fy, bw, bh );
							DrawUtil.drawFrame( 22, fx, fy, bw, bh );
							
							//显示文本
							BasePaint.setColor( 0xFFFFFF );
							TextLayout.drawTextCentered( bh, textHeight, 2, fy, text, TextLayout.centerTextX( text, bw, 2, fx ), 0 );
						}
					}
				}
			}
			else if ( ChallengeTable.selectedIndex == 2 )
			{
				//背景
				short[] bounds = PageState.bgBounds;
				// Tab 2 uses PageState.bgBounds with the same two frames as the other tabs.
				x = bounds[0];
				y = bounds[1];
				bw = bounds[2];
				bh = bounds[3];
				
				DrawUtil.drawFrame( 19, x - 10, y - 8, bw + 20, bh + 16 );
				DrawUtil.drawFrame( 27, x, y, bw, bh );
				
				// PageState.pressedIndex works as this tab's load state: it is 0 until
				// ChallengeData.personalReplyTime turns positive, then 1.
				if ( PageState.pressedIndex == 0 )
				{
					//绘制文字
					String dataStr = TextRes.getText( 2808, "", null );
					
					bounds = PageState.bgBounds;
					x = bounds[0];
					y = bounds[1];
					bw = bounds[2];
					bh = bounds[3];
					
					fw = TextLayout.centerTextX( dataStr, bw, 2, x );
					TextLayout.drawTextMiddle( bh, 2, y, dataStr, fw, 0 );
				}
				else if ( PageState.pressedIndex == 1 )
				{
					int th = BasePaint.getFontHeight();
					
					//绘制文本
					bounds = PageState.contentBounds;
					x = bounds[0];
					y = bounds[1];
					bw = bounds[2];
					bh = bounds[3];
					
					// The text box is framed 10 pixels outside contentBounds; the text is drawn
					// from y - scrollPos with a visible top of y, so scrolling moves the text up
					// inside the box.
					TextLayout.drawTextFrame( bh, 20, 5, x - 10, y - 10, bw + 20, 0xFFFFFF );
					BasePaint.drawStrRect( PageState.title, x, y - PageState.scrollPos, x, y, bw, bh, 2 );
					
					//绘制领取按钮
					bounds = PageState.buttonBounds;
					x = bounds[0];
					y = bounds[1];
					bw = bounds[2];
					bh = bounds[3];
					
					String tempStr;
					
					// The claim button appears only when touchState is 0 and requestTime is above
					// 0, the same test updatePage uses before sending a claim; touchState 1 shows
					// a green status text instead, and any other case leaves the area empty.
					if ( PageState.touchState == 0 && PageState.requestTime > 0 )
					{
						DrawUtil.drawButton( x, y, bounds[4], bw, 2639, PageState.selectedIndex == 1 );
					}
					else if ( PageState.touchState == 1 )
					{
						tempStr = TextRes.getText( 3208, "", null );
						fw = TextLayout.colorCenterTextX( 0x00FF00, tempStr, bw, 2, x );
						TextLayout.drawTextCentered( bh, th, 2, y, tempStr, fw, 0 );
					}
					
					// The line above the button shows requestTime, and when tabIndex is above 0 it
					// also shows text 3210 followed by tabIndex.
					tempStr = TextRes.getText( 3209, "", null ) + PageState.requestTime;
					if ( PageState.tabIndex > 0 )
					{
						tempStr = TextLayout.builderOf( tempStr, "   " ).append( TextRes.getText( 3210, "", null ) ).append( PageState.tabIndex ).toString();
					}
					fw = TextLayout.colorCenterTextX( 0xFFFF00, tempStr, bw, 2, x );
					BasePaint.drawString( tempStr, fw, y - th - 10, 0 );
					
					// state 1 means a claim request is pending, so the loader is drawn over the
					// tab.
					if ( PageState.state == 1 )
					{
						//正在等待服务器返回
						DrawUtil.drawLoading();
					}
				}
			}
			else if ( ChallengeTable.selectedIndex == 3 )
			{
				BasePaint.getFontHeight();
				
				//背景
				short[] bounds = SlotStateA.bounds;
				// Tab 3 shows only text: a 640x360 panel and a 590x310 text area inset by 25, both
				// built in updatePage.
				x = bounds[0];
				y = bounds[1];
				bw = bounds[2];
				bh = bounds[3];
				
				DrawUtil.drawFrame( 19, x - 10, y - 8, bw + 20, bh + 16 );
				DrawUtil.drawFrame( 27, x, y, bw, bh );
				
				//文本区域
				short[] rects = SlotStateA.buttonBounds;
				x = rects[0];
				y = rects[1];
				bw = rects[2];
				bh = rects[3];
				
				TextLayout.drawTextFrame( bh, 20, 5, x - 10, y - 10, bw + 20, 0xFFFFFF );
				// scrollPos is kept between 0 and maxScroll by updatePage, so the text never
				// scrolls past its end.
				BasePaint.drawStrRect( SlotStateA.title, x, y - SlotStateA.scrollPos, x, y, bw, bh, 2 );
			}
			else if ( ChallengeTable.selectedIndex == 4 )
			{
				BasePaint.getFontHeight();
				
				//背景
				short[] bounds = SlotStateB.bounds;
				// Tab 4 matches tab 3 but draws the SlotStateB text.
				x = bounds[0];
				y = bounds[1];
				bw = bounds[2];
				bh = bounds[3];
				
				DrawUtil.drawFrame( 19, x - 10, y - 8, bw + 20, bh + 16 );
				DrawUtil.drawFrame( 27, x, y, bw, bh );
				
				//文本区域
				short[] rects = SlotStateB.buttonBounds;
				x = rects[0];
				y = rects[1];
				bw = rects[2];
				bh = rects[3];
				
				TextLayout.drawTextFrame( bh, 20, 5, x - 10, y - 10, bw + 20, 0xFFFFFF );
				BasePaint.drawStrRect( SlotStateB.title, x, y - SlotStateB.scrollPos, x, y, bw, bh, 2 );
			}
			
			//返回按钮，第5项为图片编号
			int[] back = ChallengeTable.entryValues;
			// entryValues is {x, y, w, h, image id} for the back button built in updatePage; it is
			// drawn last so it lies above every tab's content.
			BaseRes.drawPng( back[4], back[0], back[1], 0 );
		}
	}
	
	//============================== 界面逻辑控制处理 ============================//
	
	//页面逻辑，返回0表示退出页面
	public static int updatePage()
	{
		// Returns 0 to close the page and -1 to keep it. In state 0, waitFlag -1 keeps waiting, 1
		// gives up and 0 means data arrived. The dialog or 20-second timeout test runs first, so
		// it wins even if data arrives in the same frame.
		if ( pageState == 0 )
		{
			//等待进入页面的数据返回
			int waitFlag = -1;
			
			if ( DrawUtil.updateDialog() >= 0 || BaseUtil.getCurTime() - GameLogic.openTime > 20000 )
			{
				waitFlag = 1;
			}
			else if ( GameLogic.pendingTime > 0 )
			{
				waitFlag = 0;
			}
			
			if ( waitFlag == 0 )
			{
				// pageState becomes 1 whatever the key is, but the layout is built only for an
				// empty key.
				pageKey = GameLogic.pendingPageKey;
				
				if ( pageKey.equals( "" ) )
				{
					// The arrays are assigned by reference, so ChallengeTable and ChallengeData
					// share the same array objects.
					long time = ChallengeData.refreshTime;
					String[] names = ChallengeData.tabNames;
					short[] scores = ChallengeData.rankBounds;
					String title = ChallengeData.playerName;
					String subtitle = ChallengeData.title;
					
					ChallengeTable.updateTime = time;
					ChallengeTable.entryDescriptions = names;
					ChallengeTable.buttonBounds = scores;
					ChallengeTable.title = title;
					ChallengeTable.hint = subtitle;
					
					int sw = BaseUtil.getScreenW();
					int sh = BaseUtil.getScreenH();
					
					BaseRes.getResWidth( 12669, 0 );
					
					// The back button sits 10 pixels from the top and right edges: x = sw - width
					// - 10, y = 10.
					ChallengeTable.entryValues = new int[]{ sw - BaseRes.getResWidth( 12669, 0 ) - 10, 10, BaseRes.getResWidth( 12669, 0 ), BaseRes.getResHeight( 12669, 0 ), 12669 };
					// The 640-wide bar is centred, e.g. sw = 1280 gives x = 320. y is sh - 100,
					// but below 600 pixels of height it becomes 420 + (sh - 420) / 2 - 40, e.g. sh
					// = 540 gives 440.
					short x = (short)( ( sw - 640 ) / 2 );
					short y = (short)( sh - 100 );
					
					if ( sh < 600 )
					{
						sh -= 420;
						y = (short)( 420 + sh / 2 - 40 );
					}
					
					ChallengeTable.frameBounds = new short[]{ x, y, 640, 40 };
					
					//读取选项名称
					ChallengeTable.entryNames = new String[]{
						TextRes.getText( 3196, "", null ),
						TextRes.getText( 3197, "", null ),
						TextRes.getText( 3198, "", null ),
						TextRes.getText( 3199, "", null ),
						TextRes.getText( 3200, "", null )
						};
					// Five tabs of 120 pixels on a 130-pixel step span 4 * 130 + 120 = 640, which
					// exactly fills the bar width.
					ChallengeTable.rewardItemIds = new short[5][];
					
					for ( int i = 0; i < ChallengeTable.rewardItemIds.length; i++ )
					{
						ChallengeTable.rewardItemIds[i] = new short[]{ x, y, 120, 40 };
						x = (short)( x + 130 );
					}
					
					//总览区域位于标签栏上方
					ChallengeTable.listBounds = new short[4];
					short[] xx = ChallengeTable.frameBounds;
					ChallengeTable.listBounds[0] = xx[0];
					ChallengeTable.listBounds[1] = (short)( xx[1] - 200 - 2 );
					ChallengeTable.listBounds[2] = xx[2];
					ChallengeTable.listBounds[3] = 200;
					
					//取消选择状态
					ChallengeTable.selectedIndex = -1;
					//取消触摸状态
					ChallengeTable.pressedIndex = 0;
					//取消选择状态
					ChallengeTable.selectedIndex = -1;
				}
				
				//进入数据准备完毕状态
				pageState = 1;
			}
			else if ( waitFlag == 1 )
			{
				return 0;
			}
		}
		else if ( pageState == 1 )
		{
			// With a non-empty pageKey no input is handled here, and the page just stays open.
			if ( !pageKey.equals( "" ) )
			{
				return -1;
			}
			
			//是否有对话框正在显示
			boolean waitFlag = DrawUtil.isDialogShown();
			
			//当前选项的数据等待超时，需要关闭该选项
			boolean closeTab = false;
			
			if ( waitFlag )
			{
				DrawUtil.updateDialog();
			}
			else
			{
				// In touch state 0 the hit is recorded in ChallengeTable.pressedIndex; in touch
				// state 2 the recorded hit is acted on.
				int touchState = DrawUtil.getTouchState();
				
				if ( touchState == 0 )
				{
					//每次按下后先清除点击过的状态
					ChallengeTable.pressedIndex = 0;
					
					//检查是否点击返回按钮
					int[] wpnx = ChallengeTable.entryValues;
					
					if ( BaseInput.isPointerAction( 1, wpnx[0], wpnx[1], wpnx[2], wpnx[3] ) )
					{
						int[] clipArea = ChallengeTable.entryValues;
						DrawUtil.markPressed( clipArea[0], clipArea[1], clipArea[2], clipArea[3] );
						//点击返回按钮
						ChallengeTable.pressedIndex = 1;
					}
					else
					{	
						//检查是否选择了标签栏的选项
						for ( int i = 0; i < ChallengeTable.rewardItemIds.length; i++ )
						{
							short[] temps = ChallengeTable.rewardItemIds[i];
							
							if ( BaseInput.isPointerAction( 1, temps[0], temps[1], temps[2], temps[3] ) )
							{
								DrawUtil.markPressed( temps[0], temps[1], temps[2], temps[3] );
								
								//记录选项，选项起始值为10
								ChallengeTable.pressedIndex = 10 + i;
								
								break;
							}
						}
					}
				}
				else if ( touchState == 2 )
				{
					//点击返回按钮
					if ( ChallengeTable.pressedIndex == 1 )
					{
						// Releasing after a press on the back button closes the page.
						return 0;
					}
					
					//检查各个选项是否有点击
					else if ( ChallengeTable.pressedIndex >= 10 )
					{
						int curIndex = ChallengeTable.pressedIndex - 10;
						
						// Choosing the tab that is already selected does nothing, so its loaded
						// data and scroll position stay.
						if ( curIndex != ChallengeTable.selectedIndex )
						{
							//记录最新一个选择的选项
							ChallengeTable.selectedIndex = curIndex;
							
							if ( curIndex == 0 )
							{
								int sw = BaseUtil.getScreenW();
								int sh = BaseUtil.getScreenH();
								// Every tab panel is 640x360 and centred horizontally; y comes
								// from bottomAlign, or (sh - 420) / 2 on screens under 600 high,
								// e.g. sh = 540 gives 60.
								int x = (short)( sw - 640 ) / 2;
								short y = (short)TextLayout.bottomAlign( sh, -100, -20, 360 );
								
								if ( sh < 600 )
								{
									sh -= 420;
									y = (short)( sh / 2 );
								}
								
								// The reply time is reset before openPage so an older reply is not
								// taken as this one, and lastCheckTime starts the 20-second window
								// checked below.
								AwardLayout.bgBounds = new short[]{ (short)x, y, 640, 360 };
								AwardLayout.itemCount = 0;
								ChallengeData.lastCheckTime = BaseUtil.getCurTime();
								ChallengeData.zoneReplyTime = 0;
								
								GameLogic.openPage( ChallengeData.taskIdA );
							}
							else if ( curIndex == 1 )
							{
								int sw = BaseUtil.getScreenW();
								int sh = BaseUtil.getScreenH();
								int x = (short)( sw - 640 ) / 2;
								short y = (short)TextLayout.bottomAlign( sh, -100, -20, 360 );
								
								if ( sh < 600 )
								{
									sh -= 420;
									y = (short)( sh / 2 );
								}
								
								// For this tab ChallengeData.serverName holds the request start
								// time, which is compared to the current time, and
								// ChallengeData.ignore marks the reply.
								ListLayout.bounds = new short[]{ (short)x, y, 640, 360 };
								ListLayout.itemCount = 0;
								ChallengeData.serverName = BaseUtil.getCurTime();
								ChallengeData.ignore = 0;
								
								GameLogic.openPage( ChallengeData.taskIdB );
							}
							else if ( curIndex == 2 )
							{
								int sw = BaseUtil.getScreenW();
								int sh = BaseUtil.getScreenH();
								int x = (short)( sw - 640 ) / 2;
								short y = (short)TextLayout.bottomAlign( sh, -100, -20, 360 );
								
								if ( sh < 600 )
								{
									sh -= 420;
									y = (short)( sh / 2 );
								}
								
								// PageState.pressedIndex 0 puts tab 2 back into its loading state
								// until personalReplyTime turns positive.
								PageState.bgBounds = new short[]{ (short)x, y, 640, 360 };
								PageState.pressedIndex = 0;
								ChallengeData.lastClaimTime = BaseUtil.getCurTime();
								ChallengeData.personalReplyTime = 0;
								
								GameLogic.openPage( ChallengeData.taskIdC );
							}
							else if ( curIndex == 3 )
							{
								// Tabs 3 and 4 send no request; their text comes from the title
								// and hint copied in state 0.
								SlotStateA.title = ChallengeTable.title;
								
								int sw = BaseUtil.getScreenW();
								int sh = BaseUtil.getScreenH();
								int x = (short)( sw - 640 ) / 2;
								int y = (short)TextLayout.bottomAlign( sh, -100, -20, 360 );
								
								if ( sh < 600 )
								{
									sh -= 420;
									y = (short)( sh / 2 );
								}
								
								//背景大小
								SlotStateA.bounds = new short[]{ (short)x, (short)y, 640, 360 };
								
								//文本区域
								x += 25;
								y += 25;
								SlotStateA.buttonBounds = new short[]{ (short)x, (short)y, 590, 310 };
								
								//当前滚动位置
								SlotStateA.scrollPos = 0;
								SlotStateA.maxScroll = 0;
								// maxScroll is the text height beyond the 310-pixel area, e.g. 500
								// gives 190; shorter text gives 0 and cannot scroll.
								int n = DrawUtil.getTextHeight( SlotStateA.title, 590 );
								
								if ( n > 310 )
								{
									SlotStateA.maxScroll = n - 310;
								}
								
								// -1 marks that no drag is in progress; during a drag these two
								// fields hold the previous pointer x and y.
								SlotStateA.selectedIndex = -1;
								SlotStateA.pressedIndex = -1;
							}
							else if ( curIndex == 4 )
							{
								SlotStateB.title = ChallengeTable.hint;
								
								int sw = BaseUtil.getScreenW();
								int sh = BaseUtil.getScreenH();
								int x = (short)( sw - 640 ) / 2;
								int y = (short)TextLayout.bottomAlign( sh, -100, -20, 360 );
								
								if ( sh < 600 )
								{
									sh -= 420;
									y = (short)( sh / 2 );
								}
								
								//背景大小
								SlotStateB.bounds = new short[]{ (short)x, (short)y, 640, 360 };
								
								//文本区域
								x += 25;
								y += 25;
								SlotStateB.buttonBounds = new short[]{ (short)x, (short)y, 590, 310 };
								
								//当前滚动位置
								SlotStateB.scrollPos = 0;
								SlotStateB.maxScroll = 0;
								int n = DrawUtil.getTextHeight( SlotStateB.title, 590 );
								
								if ( n > 310 )
								{
									SlotStateB.maxScroll = n - 310;
								}
								
								SlotStateB.selectedIndex = -1;
								SlotStateB.pressedIndex = -1;
							}
						}
					}
				}
				
				// The selected tab's own update runs every frame, including the frame in which it
				// was just chosen.
				if ( ChallengeTable.selectedIndex == 0 )
				{
					if ( AwardLayout.itemCount == 0 )
					{
						//等待服务器返回，超过20秒则关闭该选项
						if ( BaseUtil.getCurTime() - ChallengeData.lastCheckTime > 20000 )
						{
							closeTab = true;
						}
						else if ( ChallengeData.zoneReplyTime > 0 )
						{
							// itemCount is set before initAwardLayout runs, so from the next frame
							// the tab draws its loaded layout.
							AwardLayout.itemCount = 1;
							
							AwardLayout.initAwardLayout();
						}
					}
					else if ( AwardLayout.itemCount == 1 )
					{
						// scrollPos works as a mode: 0 browsing, 1 claim pending and 2 reward
						// tooltip.
						if ( AwardLayout.scrollPos == 0 )
						{
							if ( DrawUtil.getTouchState() == 0 )
							{	
								//检查是否点击领取按钮
								short[] wab = AwardLayout.claimButton;
								
								// A press on the claim button sets selectedIndex 1. Otherwise a
								// node hit sets 10 + i, and a reward hit then sets 100 + i, which
								// overrides a node hit because it is assigned later. A null button
								// skips the button test.
								if ( wab == null || !BaseInput.isPointerAction( 1, wab[0], wab[1], wab[2], wab[3] ) )
								{
									int n = AwardLayout.markerRects.length;
									int startX = AwardLayout.markerOrigin[0];
									
									for ( int i = 0; i < n; i++ )
									{
										int[] rects = AwardLayout.markerRects[i];
										
										if ( BaseInput.isPointerAction( 1, startX - AwardLayout.touchOffset + rects[0], rects[1], rects[2], rects[3] ) )
										{
											AwardLayout.selectedIndex = 10 + i;
											
											break;
										}
									}
									
									int x = AwardLayout.line3X;
									// The reward hit boxes are 50x50 at line3X + 58 * i, the same
									// slots drawPage uses.
									short[] rewards = AwardLayout.rewardItemIds[AwardLayout.pressedIndex];
									for ( int i = 0; i < rewards.length; i++ )
									{
										if ( BaseInput.isPointerAction( 1, x, AwardLayout.line3Y, 50, 50 ) )
										{
											AwardLayout.selectedIndex = 100 + i;
											
											break;
										}
										
										x = x + 58;
									}
								}
								else
								{
									AwardLayout.selectedIndex = 1;
								}
								
								int posX = BaseInput.getPointX();
								int posY = BaseInput.getPointY();
								
								// A point x of -1 is treated as released, and dragLastX and
								// dragLastY still hold the previous frame's position, so release
								// tests use where the pointer was last seen.
								if ( posX == -1 )
								{	
									//抬起状态，检查是否领取奖励
									if ( AwardLayout.selectedIndex == 1 && AwardLayout.taskStates[AwardLayout.pressedIndex] == 1 )
									{
										short[] bounds = AwardLayout.claimButton;
										if ( BaseUtil.inField( AwardLayout.dragLastX, AwardLayout.dragLastY, bounds[0], bounds[1], bounds[2], bounds[3] ) )
										{
											//显示等待对话框
											AwardLayout.scrollPos = 1;
											
											String key = AwardLayout.taskIds[AwardLayout.pressedIndex];
											
											DrawUtil.showWaiting( TextRes.getText( 2416, "", null ) );
											// Touch and focus stay disabled in DrawUtil while the
											// request is pending; scrollPos 1 with touchState 0
											// makes the update and draw code wait for the reply.
											DrawUtil.touchEnabled = false;
											DrawUtil.focusEnabled = false;
											
											ChallengeData.requestChallengeAward( ChallengeData.taskIdA, key );
											AwardLayout.touchState = 0;
										}
									}
									
									int pressed = AwardLayout.selectedIndex;
									// 100 or more means a reward slot and 10 to 99 means a node;
									// each is taken only if the pointer ended inside the same box.
									if ( pressed >= 100 )
									{
										//查看奖励物品
										int m = pressed - 100;
										int x = m * 58 + AwardLayout.line3X;
										int y = AwardLayout.line3Y;
										
										if ( BaseUtil.inField( AwardLayout.dragLastX, AwardLayout.dragLastY, x, y, 50, 50 ) )
										{
											AwardLayout.touchedIndex = m;
											AwardLayout.scrollPos = 2;
										}
									}
									else if ( pressed >= 10 )
									{
										//选择节点
										int m = pressed - 10;
										int[] bounds = AwardLayout.markerRects[m];
										int x = AwardLayout.markerOrigin[0] - AwardLayout.touchOffset + bounds[0];
										int y = bounds[1];
										int bw = bounds[2];
										int bh = bounds[3];
										
										// dragStartX and dragStartY track the latest position of a
										// press that began inside the bar and stay -1 otherwise,
										// so a node is chosen only by such a press ending over it.
										if ( BaseUtil.inField( AwardLayout.dragStartX, AwardLayout.dragStartY, x, y, bw, bh ) )
										{
											AwardLayout.pressedIndex = m;
										}
									}
									
									// All press state is cleared after a release so the next press
									// starts fresh.
									AwardLayout.selectedIndex = 0;
									AwardLayout.dragStartX = -1;
									AwardLayout.dragStartY = -1;
								}
								else
								{
									//按下状态，横向拖动进度条
									if ( AwardLayout.dragStartX == -1 )
									{
										short[] bounds = AwardLayout.progressBarBounds;
										if ( BaseUtil.inField( posX, posY, bounds[0], bounds[1], bounds[2], bounds[3] ) )
										{
											AwardLayout.dragStartX = posX;
											AwardLayout.dragStartY = posY;
										}
									}
									else
									{
										AwardLayout.touchOffset = AwardLayout.touchOffset - ( posX - AwardLayout.dragStartX );
										if ( AwardLayout.touchOffset < 0 )
										{
											AwardLayout.touchOffset = 0;
										}
										else if ( AwardLayout.touchOffset > AwardLayout.maxMarkerScroll )
										{
											AwardLayout.touchOffset = AwardLayout.maxMarkerScroll;
										}
										
										AwardLayout.dragStartX = posX;
										AwardLayout.dragStartY = posY;
									}
								}
								
								// The position is stored every frame, including -1 on release, and
								// becomes the last known position for the next frame.
								AwardLayout.dragLastX = posX;
								AwardLayout.dragLastY = posY;
							}
						}
						else if ( AwardLayout.scrollPos == 1 )
						{
							//0刷新页面，1返回页面，-1继续等待
							int result = -1;
							
							if ( AwardLayout.touchState == 0 )
							{
								// A finished dialog or the 20-second timeout returns to browsing
								// without a refresh. A reply with a non-zero type shows a tip and
								// refreshes, and type 0 opens a message box.
								if ( DrawUtil.updateDialog() >= 0 )
								{
									result = 1;
								}
								else if ( BaseUtil.getCurTime() - ChallengeData.requestTime > 20000 )
								{
									//显示时间超过20秒提示
									DrawUtil.showTip( TextRes.getText( 1129, "", null ), 1 );
									result = 1;
								}
								else if ( ChallengeData.awardWaitTime > 0 )
								{
									if ( ChallengeData.currentType != 0 )
									{
										DrawUtil.showTip( ChallengeData.tipText, 1 );
										result = 0;
									}
									else
									{
										//计算提示信息所占矩形
										AwardLayout.hint = ChallengeData.tipText;
										// The box is the text width plus 22 on one line when that
										// is under 400; otherwise it is 400 wide with text wrapped
										// at 380. It is centred across and placed a third of the
										// way down, e.g. 1280x720 with a 300x50 box gives 490,
										// 223.
										int bw = 400;
										int fw = BasePaint.getStringWidth( AwardLayout.hint ) + 22;
										int bh;
										
										if ( fw < 400 )
										{
											bh = BasePaint.getFontHeight() + 20;
											bw = fw;
										}
										else
										{
											bh = DrawUtil.getTextHeight( AwardLayout.hint, 380 ) + 20;
										}
										
										int sw = BaseUtil.getScreenW();
										int sh = BaseUtil.getScreenH();
										AwardLayout.spacing = new int[]{ ( sw - bw ) / 2, ( sh - bh ) / 3, bw, bh };
										AwardLayout.touchState = 1;
									}
								}
							}
							else if ( AwardLayout.touchState == 1 && BaseInput.isPointerAction( 1, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH() ) )
							{
								//点击提示框以外区域关闭提示
								int[] bounds = AwardLayout.spacing;
								// Only a tap outside the box closes it; clearState keeps that tap
								// from also acting on the tab below.
								if ( !BaseInput.isPointerAction( 1, bounds[0], bounds[1], bounds[2], bounds[3] ) )
								{
									BaseInput.clearState();
									result = 0;
								}
							}
							
							if ( result == 0 )
							{
								//重新初始化后保持原滚动位置
								int scrollX = AwardLayout.touchOffset;
								AwardLayout.initAwardLayout();
								AwardLayout.touchOffset = scrollX;
								if ( scrollX > AwardLayout.maxMarkerScroll )
								{
									AwardLayout.touchOffset = AwardLayout.maxMarkerScroll;
								}
								AwardLayout.scrollPos = 0;
							}
							else if ( result == 1 )
							{
								AwardLayout.scrollPos = 0;
							}
						}
						else if ( AwardLayout.scrollPos == 2 )
						{
							//点击关闭道具说明
							if ( BaseInput.isPointerAction( 1, 0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight ) )
							{	
								// Any pointer action closes the tooltip; touchedBounds is cleared
								// so it is measured again next time.
								AwardLayout.touchedIndex = -1;
								AwardLayout.touchedBounds = null;
								AwardLayout.scrollPos = 0;
							}
						}
					}
				}
				else if ( ChallengeTable.selectedIndex == 1 )
				{
					if ( ListLayout.itemCount == 0 )
					{
						//等待服务器返回，超过20秒则关闭该选项
						if ( BaseUtil.getCurTime() - ChallengeData.serverName > 20000 )
						{
							closeTab = true;
						}
						else if ( ChallengeData.ignore > 0 )
						{
							ListLayout.itemCount = 1;
							ListLayout.initLayout();
						}
					}
					else if ( ListLayout.itemCount == 1 )
					{
						if ( ListLayout.scrollPos == 0 )
						{
							if ( DrawUtil.getTouchState() == 0 )
							{	
								//检查是否点击领取按钮
								int n = ListLayout.itemSubRects.length;
								for ( int i = 0; i < n; i++ )
								{
									int[] rects = ListLayout.itemSubRects[i];
									
									// Claim buttons are hit-tested with the scroll offset
									// subtracted, which matches where drawPage draws them.
									if ( BaseInput.isPointerAction( 1, rects[0], rects[1] - ListLayout.pressedIndex, rects[2], rects[3] ) )
									{
										ListLayout.selectedIndex = 10 + i;
										
										break;
									}
								}
								
								int th = BasePaint.getFontHeight();
								int rows = ListLayout.rowDescriptions.length;
								
								//Y轴偏移量
								int oy = ListLayout.pressedIndex;
								
								short[] area = ListLayout.selectedBounds;
								
								// Reward hit tests run only inside the list area and rebuild each
								// row's reward y the way drawPage does: row top minus scroll, the
								// title line, the wrapped description height at width minus 40,
								// then 6 more pixels. A change to the drawn layout must be made
								// here too.
								if ( BaseInput.isPointerAction( 1, area[0], area[1], area[2], area[3] ) )
								{
									for ( int i = 0; i < rows; i++ )
									{
										int[] rect = ListLayout.itemRects[i];
										int x = rect[0] + 20;
										int y = TextLayout.lineBelow( rect[1] - oy, 5, th, 2 );
										
										//奖励物品位于描述文字下方
										y = DrawUtil.getTextHeight( ListLayout.rewardNames[i], rect[2] - 40 ) + y + 6;
										
										//检查各个物品是否发生点击动作
										short[] rewards = ListLayout.rewardRects[i];
										
										for ( int j = 0; j < rewards.length; j++ )
										{
											if ( BaseInput.isPointerAction( 1, x, y, 50, 50 ) )
											{
												// The touched reward is stored as {row, index, x,
												// y}, which drawPage uses to place the tooltip.
												ListLayout.itemHeights = new int[]{ i, j, x, y };
												break;
											}
											x = x + 58;
										}
									}
								}
								
								int posX = BaseInput.getPointX();
								int posY = BaseInput.getPointY();
								
								// cellHeight and cellWidth hold the previous frame's pointer x and
								// y, set at the end of this block, and are used as the release
								// position.
								if ( posX == -1 )
								{	
									//抬起状态
									if ( ListLayout.selectedIndex >= 10 )
									{
										int rate = ListLayout.selectedIndex - 10;
										int[] bounds = ListLayout.itemSubRects[rate];
										
										int x = bounds[0];
										int y = bounds[1] - ListLayout.pressedIndex;
										int bw = bounds[2];
										int bh = bounds[3];
										
										//检查是否领取奖励
										if ( ListLayout.rewardFlags[rate] == 1 && 
												BaseUtil.inField( ListLayout.cellHeight, ListLayout.cellWidth, x, y, bw, bh ) )
										{
											//显示等待对话框
											ListLayout.scrollPos = 1;
											
											String rewardRate = ListLayout.titles[rate];
											
											DrawUtil.showWaiting( TextRes.getText( 2416, "", null ) );
											DrawUtil.touchEnabled = false;
											DrawUtil.focusEnabled = false;
											
											ChallengeData.requestChallengeAward( ChallengeData.taskIdB, rewardRate );
											ListLayout.touchState = 0;
										}
									}
									
									int[] tip = ListLayout.itemHeights;
									// The tooltip opens only when a reward was recorded and the
									// pointer was last inside its 50x50 box.
									if ( tip != null && BaseUtil.inField( ListLayout.cellHeight, ListLayout.cellWidth, tip[2], tip[3], 50, 50 ) )
									{
										//查看奖品描述
										ListLayout.scrollPos = 2;
									}
									
									// rowHeight and columnWidth are the drag anchor x and y; -1
									// means no drag.
									ListLayout.selectedIndex = 0;
									ListLayout.rowHeight = -1;
									ListLayout.columnWidth = -1;
								}
								else if ( ListLayout.rowHeight == -1 )
								{
									//开始拖动
									short[] bounds = ListLayout.selectedBounds;
									// A drag starts only when the press lands inside the list
									// area.
									if ( BaseUtil.inField( posX, posY, bounds[0], bounds[1], bounds[2], bounds[3] ) )
									{
										ListLayout.rowHeight = posX;
										ListLayout.columnWidth = posY;
									}
								}
								else
								{
									//纵向滚动列表
									ListLayout.pressedIndex = ListLayout.pressedIndex - ( posY - ListLayout.columnWidth );
									if ( ListLayout.pressedIndex < 0 )
									{
										ListLayout.pressedIndex = 0;
									}
									else if ( ListLayout.pressedIndex > ListLayout.maxScroll )
									{
										ListLayout.pressedIndex = ListLayout.maxScroll;
									}
									
									ListLayout.rowHeight = posX;
									ListLayout.columnWidth = posY;
								}
								
								ListLayout.cellHeight = posX;
								ListLayout.cellWidth = posY;
							}
						}
						else if ( ListLayout.scrollPos == 1 )
						{
							//0刷新页面，1返回页面，-1继续等待
							int result = -1;
							
							// Same reply handling as tab 0, writing ListLayout fields instead.
							if ( ListLayout.touchState == 0 )
							{
								if ( DrawUtil.updateDialog() >= 0 )
								{
									result = 1;
								}
								else if ( BaseUtil.getCurTime() - ChallengeData.requestTime > 20000 )
								{
									//显示时间超过20秒提示
									DrawUtil.showTip( TextRes.getText( 1129, "", null ), 1 );
									result = 1;
								}
								else if ( ChallengeData.awardWaitTime > 0 )
								{
									if ( ChallengeData.currentType != 0 )
									{
										DrawUtil.showTip( ChallengeData.tipText, 1 );
										result = 0;
									}
									else
									{
										//计算提示信息所占矩形
										ListLayout.hint = ChallengeData.tipText;
										int bw = 400;
										int fw = BasePaint.getStringWidth( ListLayout.hint ) + 22;
										int bh;
										
										if ( fw < 400 )
										{
											bh = BasePaint.getFontHeight() + 20;
											bw = fw;
										}
										else
										{
											bh = DrawUtil.getTextHeight( ListLayout.hint, 380 ) + 20;
										}
										
										int sw = BaseUtil.getScreenW();
										int sh = BaseUtil.getScreenH();
										ListLayout.spacing = new int[]{ ( sw - bw ) / 2, ( sh - bh ) / 3, bw, bh };
										ListLayout.touchState = 1;
									}
								}
							}
							else if ( ListLayout.touchState == 1 && BaseInput.isPointerAction( 1, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH() ) )
							{
								//点击提示框以外区域关闭提示
								int[] bounds = ListLayout.spacing;
								if ( !BaseInput.isPointerAction( 1, bounds[0], bounds[1], bounds[2], bounds[3] ) )
								{
									BaseInput.clearState();
									result = 0;
								}
							}
							
							if ( result == 0 )
							{
								//重新初始化后保持原滚动位置
								int x = ListLayout.pressedIndex;
								// initLayout resets the scroll, so the old offset is restored and
								// clamped to the new maxScroll.
								ListLayout.initLayout();
								ListLayout.pressedIndex = x;
								if ( x > ListLayout.maxScroll )
								{
									ListLayout.pressedIndex = ListLayout.maxScroll;
								}
								ListLayout.scrollPos = 0;
							}
							else if ( result == 1 )
							{
								ListLayout.scrollPos = 0;
							}
						}
						else if ( ListLayout.scrollPos == 2 )
						{
							//点击关闭道具说明
							if ( BaseInput.isPointerAction( 1, 0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight ) )
							{	
								// Clearing itemHeights removes the stored reward, so drawPage
								// shows no tooltip after this.
								ListLayout.itemHeights = null;
								ListLayout.scrollPos = 0;
							}
						}
					}
				}
				else if ( ChallengeTable.selectedIndex == 2 )
				{	
					if ( PageState.pressedIndex == 0 )
					{
						//等待服务器返回，超过20秒则关闭该选项
						if ( BaseUtil.getCurTime() - ChallengeData.lastClaimTime > 20000 )
						{
							// Same 20-second wait, measured from lastClaimTime and ended by
							// personalReplyTime.
							closeTab = true;
						}
						else if ( ChallengeData.personalReplyTime > 0 )
						{
							// The personal reward fields are copied into PageState: its touchState
							// holds the reward state, requestTime the amount and tabIndex the
							// count.
							PageState.pressedIndex = 1;
							PageState.title = ChallengeData.personalRewardName;
							PageState.touchState = ChallengeData.personalRewardState;
							PageState.requestTime = ChallengeData.personalRewardAmount;
							PageState.tabIndex = ChallengeData.personalRewardCount;
							
							short[] items = PageState.bgBounds;
							int x = items[0];
							int y = items[1];
							int bw = items[2];
							int bh = items[3];
							
							//文本区域
							int tw = bw - 50;
							int th = bh - 130;
							
							PageState.contentBounds = new short[]{ (short)( x + 25 ), (short)( y + 25 ), (short)tw, (short)th };
						
							PageState.scrollPos = 0;
							PageState.maxScroll = 0;
							
							int n = DrawUtil.getTextHeight( PageState.title, tw );
							
							if ( n > th )
							{
								PageState.maxScroll = n - th;
							}
							
							//领奖按钮
							int buttonW = DrawUtil.getButtonWidth( 12 );
							int buttonH = DrawUtil.getButtonHeight( 12 );
							
							PageState.buttonBounds = new short[]{ (short)TextLayout.centerX( bw, buttonW, 2, x ),
								(short)TextLayout.bottomAlign( y, bh, -20, buttonH ), (short)buttonW, (short)buttonH, (short)12 };
							
							PageState.selectedIndex = -1;
							PageState.state = 0;
						}
					}
					else if ( PageState.pressedIndex == 1 )
					{
						if ( PageState.state == 0 )
						{
							if ( DrawUtil.getTouchState() == 0 )
							{	
								//检查是否点击领取奖励
								short[] bounds = PageState.buttonBounds;
								// The null check skips the button test when buttonBounds has not
								// been built.
								if ( bounds != null && BaseInput.isPointerAction( 1, bounds[0], bounds[1], bounds[2], bounds[3] ) )
								{
									PageState.selectedIndex = 1;
								}
								
								int posX = BaseInput.getPointX();
								int posY = BaseInput.getPointY();
								
								if ( posX == -1 )
								{	
									//抬起状态，检查是否领取奖励
									if ( PageState.selectedIndex == 1 && PageState.touchState == 0 && PageState.requestTime > 0 )
									{
										short[] button = PageState.buttonBounds;
										if ( BaseUtil.inField( PageState.dragLastX, PageState.dragLastY, button[0], button[1], button[2], button[3] ) )
										{
											PageState.state = 1;
											
											DrawUtil.showWaiting( TextRes.getText( 2416, "", null ) );
											DrawUtil.touchEnabled = false;
											DrawUtil.focusEnabled = false;
											
											ChallengeData.requestChallengeAward( ChallengeData.taskIdC, "" );
										}
									}
									
									PageState.selectedIndex = 0;
									PageState.dragStartX = -1;
									PageState.dragStartY = -1;
								}
								else
								{
									//按下状态，修改滚动位置
									if ( PageState.dragStartX == -1 )
									{
										short[] rows = PageState.contentBounds;
										if ( BaseUtil.inField( posX, posY, rows[0], rows[1], rows[2], rows[3] ) )
										{
											PageState.dragStartX = posX;
											PageState.dragStartY = posY;
										}
									}
									else
									{
										PageState.scrollPos = PageState.scrollPos - ( posY - PageState.dragStartY );
										if ( PageState.scrollPos < 0 )
										{
											PageState.scrollPos = 0;
										}
										else if ( PageState.scrollPos > PageState.maxScroll )
										{
											PageState.scrollPos = PageState.maxScroll;
										}
										
										PageState.dragStartX = posX;
										PageState.dragStartY = posY;
									}
									
									// The last position is stored only while pressed, so on
									// release it still holds the final pressed position.
									PageState.dragLastX = posX;
									PageState.dragLastY = posY;
								}
							}
						}
						else if ( PageState.state == 1 )
						{
							//等待领取结果：0刷新数据，1返回页面，-1继续等待
							int result;
							
							// Unlike tabs 0 and 1 there is no message box here: any reply shows a
							// tip and refreshes the fields.
							if ( DrawUtil.updateDialog() >= 0 )
							{
								result = 1;
							}
							else if ( BaseUtil.getCurTime() - ChallengeData.requestTime > 20000 )
							{
								//显示时间超过20秒提示
								DrawUtil.showTip( TextRes.getText( 1129, "", null ), 1 );
								result = 1;
							}
							else if ( ChallengeData.awardWaitTime > 0 )
							{
								DrawUtil.showTip( ChallengeData.tipText, 1 );
								result = 0;
							}
							else
							{
								result = -1;
							}
							
							if ( result == 0 )
							{
								// Only the reward values are refreshed; contentBounds and
								// maxScroll stay as they were computed when the tab loaded.
								PageState.title = ChallengeData.personalRewardName;
								PageState.touchState = ChallengeData.personalRewardState;
								PageState.requestTime = ChallengeData.personalRewardAmount;
								PageState.tabIndex = ChallengeData.personalRewardCount;
								
								PageState.state = 0;
							}
							else if ( result == 1 )
							{
								PageState.state = 0;
							}
						}
					}
				}
				else if ( ChallengeTable.selectedIndex == 3 )
				{
					// For tabs 3 and 4, selectedIndex and pressedIndex hold the previous pointer x
					// and y during a drag, or -1 when no drag is in progress.
					if ( DrawUtil.getTouchState() == 0 )
					{	
						int x = BaseInput.getPointX();
						int y = BaseInput.getPointY();
						
						if ( x == -1 )
						{	
							//抬起状态
							SlotStateA.selectedIndex = -1;
							SlotStateA.pressedIndex = -1;
						}
						else
						{
							//按下状态，修改滚动位置
							if ( SlotStateA.selectedIndex == -1 )
							{
								short[] bounds = SlotStateA.buttonBounds;
								if ( BaseUtil.inField( x, y, bounds[0], bounds[1], bounds[2], bounds[3] ) )
								{
									SlotStateA.selectedIndex = x;
									SlotStateA.pressedIndex = y;
								}
							}
							else
							{
								// Dragging by dy moves the text the opposite way, clamped between
								// 0 and maxScroll.
								SlotStateA.scrollPos = SlotStateA.scrollPos - ( y - SlotStateA.pressedIndex );
								if ( SlotStateA.scrollPos < 0 )
								{
									SlotStateA.scrollPos = 0;
								}
								else if ( SlotStateA.scrollPos > SlotStateA.maxScroll )
								{
									SlotStateA.scrollPos = SlotStateA.maxScroll;
								}
								
								SlotStateA.selectedIndex = x;
								SlotStateA.pressedIndex = y;
							}
						}
					}
				}
				else if ( ChallengeTable.selectedIndex == 4 )
				{
					// Tab 4 uses the same drag scrolling as tab 3, on the SlotStateB fields.
					if ( DrawUtil.getTouchState() == 0 )
					{	
						int x = BaseInput.getPointX();
						int y = BaseInput.getPointY();
						
						if ( x == -1 )
						{	
							//抬起状态
							SlotStateB.selectedIndex = -1;
							SlotStateB.pressedIndex = -1;
						}
						else
						{
							//按下状态，修改滚动位置
							if ( SlotStateB.selectedIndex == -1 )
							{
								short[] bounds = SlotStateB.buttonBounds;
								if ( BaseUtil.inField( x, y, bounds[0], bounds[1], bounds[2], bounds[3] ) )
								{
									SlotStateB.selectedIndex = x;
									SlotStateB.pressedIndex = y;
								}
							}
							else
							{
								SlotStateB.scrollPos = SlotStateB.scrollPos - ( y - SlotStateB.pressedIndex );
								if ( SlotStateB.scrollPos < 0 )
								{
									SlotStateB.scrollPos = 0;
								}
								else if ( SlotStateB.scrollPos > SlotStateB.maxScroll )
								{
									SlotStateB.scrollPos = SlotStateB.maxScroll;
								}
								
								SlotStateB.selectedIndex = x;
								SlotStateB.pressedIndex = y;
							}
						}
					}
				}
				
				// Setting closeTab only clears the selection, so the overview shows again;
				// choosing the tab again resets it and sends a new request.
				if ( closeTab )
				{
					//数据等待超时，取消选择状态
					ChallengeTable.selectedIndex = -1;
				}
			}
		}
		
		// Any path that does not return earlier keeps the page open.
		return -1;
	}
}
