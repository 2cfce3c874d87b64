package valneRen.game;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;

import valneRen.PageMain;
import valneRen.data.BadgeData;
import valneRen.data.FiefData;
import valneRen.data.ItemText;
import valneRen.data.TextRes;
import app.ui.view.ViewUtil;

//***********************************************
//						军事界面
//***********************************************

public class ArmyPage {
            public static short[] bodyRect;

            public static short[] listRect;

            public static int[] slotIds;

            public static short[] cancelButtonRect;

            public static int[] employCounts;

            public static int[] buildCosts;

            public static int[] goldCosts;

            public static int[] houseLevels;

            public static int menuIndex;

            public static short[][][] mapTiles;

            public static short[][] tileRects;

            public static int currentState;

            public static byte buildResult;

            public static int buildState;

            public static byte actionType;

            public static byte checkHouseFlag;

            public static int buildStep;

            public static byte cursorDir;

            public static long[] cachedBlocks;

            public static byte lastAction;

            public static byte[] dataBuffer;

            public static int dataIndex;

            public static int recruitFocus;

            public static byte cancelMode;

            public static int cityId;

            public static byte militaryMode;

            public static byte[] cacheBytes;

            public static byte buildingType;

            public static int buildSlot;

            public static String[] labels;

            public static int pendingCount;

            public static int amount;

            public static byte actionType2;

            public static int buildCost;

            public static int buildTime;

            public static final int fontHeight = BasePaint.getFontHeight();

            public static int offsetX = 0;

            public static long cacheKey = -1L;

            public static int selectedLevel = 0;

            public static byte stateNone = -1;

            public static byte stateOne = 1;

            public static byte cancelCode = -3;

            public static byte altFlag = -5;

            public static int noSelection = -1;

            public static long pendingKey = -1L;

            public static byte dataFlag = 0;

    //拆除确认界面
    public static void showRemoveConfirm() {
        // menuIndex selects both the title and the entry of ds, so it must stay within 0..2. Only
        // index 0 gets the first title; 1 and 2 share the other.
        ScreenLayout.drawTitle(menuIndex==0?(short)8850:(short)8854);
        String[] ds={TextRes.getText(824,"di_\u8bf4\u660e\u62c6\u9664",null),TextRes.getText(2072,"di_\u786e\u8ba4\u5f7b\u5e95",null),TextRes.getText(2152,"di_\u7f3a\u5c11\u706b\u836f\u6876",null)};
        DrawUtil.drawFrame(5,ScreenLayout.panelRect[0]+5,ScreenLayout.panelRect[4]+5,ScreenLayout.panelRect[2]-10,ScreenLayout.panelRect[5]-10);
        BasePaint.setColor(5242587);
        BasePaint.drawStringRect(ds[menuIndex],ScreenLayout.panelRect[0]+10,ScreenLayout.panelRect[4]+10,ScreenLayout.panelRect[0]+10,ScreenLayout.panelRect[4]+10,ScreenLayout.panelRect[2]-20,ScreenLayout.panelRect[5]-20);
        GameWidgets.ButtonBar.draw("removesure",true,true);
    }

    /**
     * Returns -1 to keep this page running and 0 to leave it. currentState picks the sub-panel: 1
     * popup, 3 upgrade/remove/military, 4 build, 5 item list, 6 cancel build, 20 confirm item use.
     */
    public static int updateBuildPhase() {
        // 建筑弹出菜单
        if (currentState == 1) {
			int result=-1;
			String[] d_1=new String[]{"buildPop_level","buildPop_check","buildPop_create","buildPop_speed","buildPop_cancel","buildPop_return"};
			String b=GameWidgets.ButtonBar.update("buildPop",3);
			// ButtonBar.update returns the button name followed by one state digit. Only a
			// trailing "2" is treated as a press, and the digit is cut off before the name is
			// compared.
			if(b.endsWith("2")){
				GameWidgets.ButtonBar.reset("buildPop",true);
				b=b.substring(0, b.length()-1);
				if(b.equals(d_1[5])){
					result=0;//返回
				}
				else if(b.equals(d_1[0])){
					// 等级按钮不做处理
				}
				else if(b.equals(d_1[1])){
					ScreenLayout.needRefresh=true;
					openCheckHouse();
					currentState=3;
				}
				else if(b.equals(d_1[2])){
					currentState=4;
					openBuildHousePanel();
					ScreenLayout.needRefresh=true;
				}
				else if(b.equals(d_1[3])){
					ScreenLayout.needRefresh=true;
					currentState=5;
					initList(0,4616);//建筑加速器
					pendingKey=1L;
				}
				else if(b.equals(d_1[4])){
					ScreenLayout.needRefresh=true;
					currentState=6;
					// Only buildState 10 opens the cancel panel in mode 1; every other state uses
					// mode 0.
					if(buildState==10){
						showCancelBuild(1);
					}
					else{
						showCancelBuild(0);
					}
				}
			}
			return result;
		}

            // 升级/拆除面板
		if(currentState==3){
			// buildStep picks the flow. Below 3 it is the building manager driven by cursorDir, 3
			// is research, and above 3 it is the military flow driven by lastAction.
			if(buildStep<3)
			{
			switch(cursorDir)
			{
			case 0://主面板
			{
				if(ScreenLayout.getPanelState()==0){
							return 0;
						}
						byte moreState=GameWidgets.ButtonBar.getSelected("checkhouse");
						// With button 0 selected, pressing up moves focus off the button bar. This
						// returns at once so the same key is not also handled by the bar.
						if(moreState==0&&checkHouseFlag==1&&(BaseInput.isSingleKeyPressed(0x01)||BaseInput.isSteadyKeyPressed(0x01))){
							checkHouseFlag=0;
							return -1;
						}
						if(BaseInput.isSingleKeyPressed(131072)){
							DrawUtil.clearSelection();
							GameWidgets.ButtonBar.select("checkhouse",0);
							BaseInput.clearState();
						}else if(BaseInput.isSingleKeyPressed(262144)){
							ViewUtil.TextLayout.openMenu("checkhouse",1,"checkhouse");
							BaseInput.clearState();
						}
						// The argument 3 goes to whichever widget has focus and 2 to the other.
						// checkHouseFlag 1 means the button bar is focused, 0 means the bottom
						// panel is.
						String d_=GameWidgets.ButtonBar.update("checkhouse",checkHouseFlag==1?3:2);
						if(d_.endsWith("2")){
							// 去掉按钮状态位
							d_=d_.substring(0, d_.length()-1);
							GameWidgets.ButtonBar.reset("checkhouse",true);
							//根据点击的按钮执行对应操作
							if(d_.equals("checkhouse_level")){
								cursorDir=1;
								showBuildLevel();
							}
							else if(d_.equals("checkhouse_remove")){
								cursorDir=2;
								showRemoveType();
							}
							else if(d_.equals("checkhouse_return"))return 0;//返回
							else if(d_.equals("checkhouse_intoFiefinfo")){
								PageMain.setStatus(12);
								reopenPanel();
							}
						}
						// 处理底部菜单(buildcheck)
						if(GameWidgets.ButtonPanel.update("buildcheck",checkHouseFlag==0?3:2)==2||(GameWidgets.ButtonPanel.getBounds("buildcheck")[7]<GameWidgets.ButtonPanel.getBounds("buildcheck")[3]&&checkHouseFlag==0)){
							checkHouseFlag=1;
						}
						return -1;
					}
					case 1://升级
					{
						int result=updateBuildLevel();
						if(result==0)break;
						if(result==1)return 0;
						return -1;
					}
					case 2://拆除
					{
						// 拆除选择面板
						int result=checkRemoveInput();
						if(result==0)break;
						if(result==1){
							cursorDir=3;// 选了拆除，进入确认
						}
						return -1;
					}
					case 3://确认拆除
					{
						int result=updateRemoveConfirm();
						if(result==0){
							cursorDir=2;
							showRemoveType();// 取消，返回拆除类型
							return -1;
						}
						if(result==1){
							cursorDir=4;
							return -1;
						}
						if(result==2)return 0;
						return -1;
					}
					case 4://使用道具
					{
						int result=handlePropUse();
						if(result==0)break;
						if(result==1)return 0;
						return -1;
					}
					default:{
						return -1;
					}
				}
				// Sub-panels leave the switch with break when they report 0. They come back here
				// and return to the building manager with cursorDir reset.
				cursorDir=0;
				showCheckHouse();// 回到建筑管理
				return -1;
			}
			else if(buildStep==3){
				return updateResearch();
			}
			else
			{
				switch(lastAction)
				{
					case 0://军事主面板
					{
						if(ScreenLayout.getPanelState()==0){
							return 0;
						}
						int type=DrawUtil.getTouchPhase();
						boolean mili=false;
						if(type==0){
							if(BaseInput.isPointerAction(1,bodyRect[0],bodyRect[1],bodyRect[2],bodyRect[3])){
								militaryMode=3;
								DrawUtil.setPressedRect(bodyRect[0],bodyRect[1],bodyRect[2],bodyRect[3]);
							}
							else if(BaseInput.isPointerAction(1,listRect[0],listRect[1],listRect[2],listRect[3])){
								militaryMode=0;
								DrawUtil.setPressedRect(listRect[0],listRect[1],listRect[2],listRect[3]);
							}else if(BaseInput.isPointerAction(1,cancelButtonRect[0],cancelButtonRect[1],cancelButtonRect[2],cancelButtonRect[3])){
								militaryMode=1;
								DrawUtil.setPressedRect(cancelButtonRect[0],cancelButtonRect[1],cancelButtonRect[2],cancelButtonRect[3]);
							}
							else if(BaseInput.isSingleKeyPressed(262144)){
								militaryMode=3;
								DrawUtil.clearSelection();
							}
							else{
								// militaryMode is 0 upgrade, 1 remove, 2 the list, 3 exit. Keys
								// step the mode only within 0..3. While in mode 2 the list
								// consumes the keys instead.
								if(militaryMode!=2){
									if(BaseInput.isSingleKeyPressed(2))
									{
										if(militaryMode<3)militaryMode++;
										BaseInput.clearState();
									}
									else if(BaseInput.isSingleKeyPressed(0x01))
									{
										if(militaryMode>0)militaryMode--;
										BaseInput.clearState();
									}
									else if(BaseInput.isSingleKeyPressed(65536)){
										BaseInput.clearState();
										mili=true;
									}
								}
								int i=GameWidgets.ListStore.update("militay",militaryMode==2?3:2);
								// List results: 10000 or more confirms an item, -100 or less puts
								// focus on the list, size() means it moved past the last row
								// (exit), and -1 means it moved above the first row (remove).
								if(i>=10000){
									mili=true;
								}
								else if(i<=-100){
									militaryMode=2;
								}else if(i==GameWidgets.ListStore.size("militay")){
									militaryMode=3;
								}else if(i==-1){
									militaryMode=1;
								}
							}
						}
						// Actions only fire on touch phase 2 or on a confirm from keys or the
						// list. Other frames just keep the highlight.
						if(!(type==2||mili))return -1;
						if(militaryMode==2){
							lastAction=7;
							openKingIntro(cacheBytes[GameWidgets.ListStore.getSelected("militay")],0);
							return -1;
						}
						if(militaryMode==0){
							// A building already at its maximum level gets a tip and stays on this
							// panel instead of opening the upgrade panel.
							if(FiefData.getBuildLevel(cacheKey,FiefData.getBuildType(cityId,selectedLevel))==FiefData.getMaxLevel(cityId,selectedLevel)){
								DrawUtil.showTip(TextRes.getText(812,"di_\u63d0\u793a\u5efa\u7b51\u6ee1\u7ea7",null),1);//建筑已满级
								return -1;
							}
							lastAction=1;
							showBuildLevel();
							return -1;
						}
						if(militaryMode==1){
							lastAction=2;
							showRemoveType();
							return -1;
						}
						if(militaryMode==3){
							return 0;
						}
						return -1;
					}
					case 1://升级
					{
						int level=updateBuildLevel();
						if(level==0)break;
						if(level==1)return 0;
						return -1;
					}
					case 2://拆除
					{
						int remove=checkRemoveInput();
						if(remove==0)break;
						if(remove==1){// 选了拆除，进入确认
							lastAction=3;
						}
						return -1;
					}
					case 3://确认拆除
					{
						int click=updateRemoveConfirm();
						if(click==0){
								// 取消，返回拆除类型
								lastAction=2;
								showRemoveType();
						}
							else{
								if(click==1){
									lastAction=4;
								}
								else if(click==2)return 0;
							}
						return -1;
					}
					case 4://使用道具
					{
						int result=handlePropUse();
						if(result==0)
						{
							refreshRecruiting();
						}
						else if(result==1)return 0;
						return -1;
					}
					case 5://招募列表
					{
						if(ScreenLayout.getPanelState()==0){
							return 0;
						}
						dataBuffer=FiefData.getSoldierStates(cityId,selectedLevel);
						int count=GameWidgets.ListStore.size("soldierque");
						dataIndex=-1;
						// State 1 counts as recruiting. dataIndex ends on the last entry in state
						// 0 or 3, and stays -1 if there is none.
						if(dataBuffer!=null){
							int recruiting=0;
							for(int i=0;i<dataBuffer.length;i++){
								if(dataBuffer[i]==1){
									recruiting++;
								}else if(dataBuffer[i]==0||dataBuffer[i]==3){
									dataIndex=i;
								}
							}
							// 招募中的兵种数与列表项数不符时重建列表
							if(recruiting!=count){
								GameWidgets.ListStore.clear("soldierque");
								for(int i=0;i<recruiting;i++){
									GameWidgets.ListStore.add("soldierque",22);
								}
							}
							count=recruiting;
						}else{
							// With no soldier data the page falls back to the military main panel.
							// It still finishes this frame with count unchanged.
							showMilitary();
							lastAction=0;
						}
						int type=DrawUtil.getTouchPhase();
						boolean confirm=false;
						if(type==0){
							if(BaseInput.isSingleKeyPressed(262144)){
								recruitFocus=1;
								ViewUtil.TextLayout.openListMenu("recruiting",1,"recruiting");
							}
							byte sel=GameWidgets.ButtonBar.getSelected("recruiting");
							if(count!=0&&recruitFocus==1&&(sel==1&&(BaseInput.isSingleKeyPressed(2)||BaseInput.isSteadyKeyPressed(2))||sel==2&&(BaseInput.isSingleKeyPressed(1)||BaseInput.isSteadyKeyPressed(1)))){
								recruitFocus=0;
								BaseInput.clearState();
							}
							String b=GameWidgets.ButtonBar.update("recruiting",recruitFocus==1?3:2);
							if(b.endsWith("2")){
								confirm=true;
							}else if(b.endsWith("1")){
								recruitFocus=1;
								return -1;
							}
							int item=GameWidgets.ListStore.update("soldierque",recruitFocus==0?3:2);
							// An empty queue cannot hold focus, so focus is forced to the buttons.
							if(recruitFocus==0&&count<=0){
								recruitFocus=1;
							}else if(item>=10000){
								confirm=true;
							}else if(item<=-100){
								recruitFocus=0;
							}else if(item==-1){
								recruitFocus=1;
								GameWidgets.ButtonBar.select("recruiting",1);
								BaseInput.clearState();
							}else if(item==count&&count>0){
								recruitFocus=1;
								GameWidgets.ButtonBar.select("recruiting",2);
								BaseInput.clearState();
							}
						}
						if(type!=2&&!confirm){
							return -1;
						}
						if(recruitFocus==0){
							DrawUtil.showConfirm(TextRes.getText(758,"di_\u63d0\u793a\u7b49\u5f85\u62db\u52df",null),0);
							cancelMode=1;
							lastAction=8;
							return -1;
						}
						if(recruitFocus!=1){
							return -1;
						}
						byte sel=GameWidgets.ButtonBar.getSelected("recruiting");
						String tip;
						if(sel==0){
							byte[] bs=FiefData.getSoldierStates(cityId,selectedLevel);
							// State 3 at dataIndex shows the population-full tip. Any other slot
							// found opens the item list, and no slot means something is already
							// recruiting.
							if(dataIndex>=0&&bs[dataIndex]==3){
								tip=TextRes.getText(759,"di_\u63d0\u793a\u4eba\u53e3\u5df2\u6ee1",null);
							}else{
								if(dataIndex>=0){
									initList(6,4672);
									lastAction=4;
									pendingKey=2L;
									return -1;
								}
								tip=TextRes.getText(760,"di_\u63d0\u793a\u6b63\u62db\u5175\u79cd",null);
							}
							DrawUtil.showTip(tip,1);
							return -1;
						}
						if(sel==2){
							showMilitary();
							lastAction=0;
							return -1;
						}
						if(sel==3){
							return 0;
						}
						if(sel!=1){
							return -1;
						}
						// Cancelling from the button bar needs the free slot found above. With
						// none, a tip is shown instead.
						if(dataIndex<0){
							tip=TextRes.getText(760,"di_\u63d0\u793a\u6b63\u62db\u5175\u79cd",null);
							DrawUtil.showTip(tip,1);
							return -1;
						}
						DrawUtil.showConfirm(TextRes.getText(761,"di_\u63d0\u793a\u53d6\u6d88\u62db\u52df",null),0);
						cancelMode=0;
						lastAction=8;
						return -1;
					}
					case 6:
						{
						int result=handleCommand();
						if(result==0){
							lastAction=7;
							openKingIntro(buildingType,0);
						}else if(result==1){
							showRecruiting();
							lastAction=5;
						}
						return -1;
					}
					case 7:
					{
						int lv=handleKingIntro();
						if(lv==0)break;
						if(lv==1){
							lastAction=6;
							showActionInfo(0,buildingType);
						}else if(lv==2){
							lastAction=6;
							showActionInfo(2,buildingType);
						}
						return -1;
					}
					case 8:
					{
						int menu=DrawUtil.getConfirmResult();
						if(menu==0)
						{
							if(cancelMode==0)
							{
								// Mode 0 cancels the soldier type at dataIndex, but only when that
								// index lies inside the type array.
								if(FiefData.getSoldierTypes(cityId,selectedLevel)!=null&&dataIndex<=FiefData.getSoldierTypes(cityId,selectedLevel).length-1){
									DrawUtil.showLoading(TextRes.getText(764,"di_\u8054\u7f51\u53d6\u6d88\u62db\u52df",null));//联网
									sendCancelRecruit(cacheKey,FiefData.getBuildId(cityId,selectedLevel),FiefData.getSoldierTypes(cityId,selectedLevel)[dataIndex]);
								}
							}
								else
							{
								// 找到列表中选中的招募中兵种
								int idx=-1;
								if(dataBuffer!=null){
									// Mode 1 maps the selected queue row to the matching entry
									// with state 1. For example, dataBuffer {1,0,1} with row 1
									// selected gives idx 2.
									for(int i=0,c=0;i<dataBuffer.length;i++){
										if(dataBuffer[i]==1){
											if(GameWidgets.ListStore.getSelected("soldierque")==c){
												idx=i;
												break;
											}c++;
										}
									}
								}
								if(idx>=0&&FiefData.getSoldierTypes(cityId,selectedLevel)!=null){
									DrawUtil.showLoading(TextRes.getText(764,"di_\u8054\u7f51\u53d6\u6d88\u62db\u52df",null));//联网
									sendCancelRecruit(cacheKey,FiefData.getBuildId(cityId,selectedLevel),FiefData.getSoldierTypes(cityId,selectedLevel)[idx]);
								}
								else{
									DrawUtil.showNotice(TextRes.getText(765,"di_\u63d0\u793a\u6307\u5b9a\u5175\u79cd",null));
									refreshRecruiting();
								}
							}
						}
						else if(menu!=1){
							return -1;
						}
						lastAction=5;
						return -1;
					}
					case 9:
					{
						int menu=DrawUtil.getConfirmResult();
						if(menu==0)
						{
							// actionType2 is narrowed to a flag: 0 stays 0, any other value sends
							// 1.
							sendSoldierRecruit(cacheKey,buildTime,buildCost,amount,actionType2==0?0:1);
							DrawUtil.showLoading(TextRes.getText(757,"di_\u8054\u7f51\u6b63\u5728\u62db\u52df",null));//联网
							showRecruiting();
							lastAction=5;
						}
							else if(menu==1){
							lastAction=6;
						}
						return -1;
					}
					default:{
						return -1;
					}
				}
				// Any sub-panel that leaves with break ends here. lastAction becomes 0 and the
				// recruit view is redrawn.
				lastAction=0;
				showRecruiting();
				return -1;
			}
		}
			else if(currentState==4){
			return updateBuildHouse();
		}
			else if(currentState==5){//建筑加速器
			int result=handlePropUse();
			if(result==0)return 0;
			if(result!=1)return -1;
			// When buildResult is 0 after the item list reports 1, the build panel opens. Other
			// results fall through to the upgrade panel at the end.
			if(buildResult==0){
				currentState=4;
				openBuildHousePanel();
				ScreenLayout.needRefresh=true;
				return -1;
			}
		}else if(currentState==6){//取消
			// A closed panel, a press on button 1, or a sent cancel command all leave the page
			// with 0.
			if(ScreenLayout.getPanelState()!=0){
				if(BaseInput.isSingleKeyPressed(131072)){
					DrawUtil.clearSelection();
					GameWidgets.ButtonBar.select("cancelbuild",0);
					BaseInput.clearState();
				}else if(BaseInput.isSingleKeyPressed(262144)){
					ViewUtil.TextLayout.openMenu("cancelbuild",1,"cancelbuild");
					BaseInput.clearState();
				}
				if(!GameWidgets.ButtonBar.update("cancelbuild",3).endsWith("2")){
					return -1;
				}
				byte b1=GameWidgets.ButtonBar.getSelected("cancelbuild");
				GameWidgets.ButtonBar.reset("cancelbuild",true);
				if(b1==0){
					DrawUtil.showLoading(TextRes.getText(825,"di_\u8054\u7f51\u53d6\u6d88\u64cd\u4f5c",null));
					sendBuildCommand(2,cacheKey,FiefData.getBuildPos(cityId,selectedLevel),FiefData.getBuildType(cityId,selectedLevel));
				}else if(b1!=1){
					return -1;
				}
			}
			return 0;
		}
		else if(currentState==20){
					int d_=DrawUtil.getConfirmResult();
					if(d_!=0)
					{
						if(d_==1)// 点击返回
						{
							return 0;
						}
						return -1;
					}
					short items[]=ItemText.getItemIds(9);
					// With no item ids of type 9, or none owned, the player picks one from the
					// item list instead of using the first id directly.
					if(items==null||items.length==0){
						currentState=5;// 进入道具列表选择
						initList(9,4614);
						return -1;
					}
					if(BadgeData.getCount((long)ItemText.getItemIds(9)[0])<=0){
						currentState=5;// 进入道具列表选择
						initList(9,4614);
						return -1;
					}
					DrawUtil.showLoading(TextRes.getText(736,"di_\u8054\u7f51\u589e\u52a0\u5efa\u7b51",null));//联网增加建筑
					sendFiefItemUse(4614,cacheKey,ItemText.getItemIds(9)[0],1);
					// buildResult is read right after the send call. 0 opens the build panel, 2
					// leaves the page, and anything else falls through to the upgrade panel.
					if(buildResult==0)
					{
						currentState=4;// 进入建造面板
						return -1;
					}
					if(buildResult==2)
						return 0;
		}
		else{
			return -1;
		}
		// States 5 and 20 reach this point when their result is neither handled nor returned, and
		// both switch to the upgrade panel.
		currentState=3;
		showBuildLevel();
		return -1;
	}
}
