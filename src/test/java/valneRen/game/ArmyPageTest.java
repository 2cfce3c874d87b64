package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import valneRen.Frames;
import valneRen.PageMain;
import valneRen.data.BadgeData;
import valneRen.data.BuildData;
import valneRen.data.CityData;
import valneRen.data.FiefData;
import valneRen.data.ItemFlags;
import valneRen.data.PlayerData3;
import valneRen.data.TextRes;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ListStore;
import valneRen.game.GameWidgets.TabStore;
import valneRen.gameHD.ArenaPages.ArenaPageUtil;
import valneRen.gameHD.CommandListControl;
import valneRen.gameHD.GameHdPage;

/** The jobs of the city screen (status 9) and the fief page (status 12), played from the start against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArmyPageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	/** The way in, until the city screen shows the first fief; answers its index. */
	static int enterCity() {
		assertTrue(Frames.enterGame());
		return FiefData.indexOf(CityPage.fief);
	}

	/** Taps the city screen's slot of the first building of type t; answers the slot. */
	static int tapBuilding(int f, int t) {
		byte[] types = FiefData.buildingTypes[f];
		int s = 0;
		while (types[s] != t) s++;
		Frames.tap(CityPage.slotRect(s, types.length));
		assertEquals(12, PageMain.getStatus());
		return s;
	}

	/** Opens the fief page with the main screen's fief button. */
	static void openFiefPage() {
		short[] r = GameHdPage.rectSecond;
		Frames.tap(new int[]{r[0], r[1], r[2], r[3]});
		assertEquals(12, PageMain.getStatus());
	}

	static int[] button(String bar, String name) {
		ButtonBar b = ButtonBar.of(bar);
		return b.rect(b.find(name));
	}

	static int[] row(String list, int i) {
		short[] r = ListStore.getRect(list);
		int top = ListStore.getItemY(list, i);
		return new int[]{r[0], r[1] + top - r[4], r[2], ListStore.getItemY(list, i + 1) - top};
	}

	static int[] rect(short[] r) {
		return new int[]{r[0], r[1], r[2], r[3]};
	}

	@Test
	public void townHallSlotUpgradesTheBuilding() {
		int f = enterCity();
		long copper = PlayerData3.copper;
		int s = tapBuilding(f, 0);
		Frames.tap(button("checkhouse", "checkhouse_level"));
		Frames.tap(button("buildlevel", "buildlevel_level"));
		// the slot is upgrading (state 2, with its time in the building list) and the copper is paid
		assertTrue(Frames.until(() -> FiefData.getSlotState(f, s) == 2, 100));
		assertTrue(FiefData.getRemainingTime(f, s) > 0);
		assertTrue(PlayerData3.copper < copper);
	}

	@Test
	public void emptySlotBuildsWithTheTownHallAtTheNeededLevel() {
		int f = enterCity();
		FiefData.buildingLevels[f][0] = 1; // the town hall stands at level 1, all that a new building asks
		int s = tapBuilding(f, -1);
		Frames.tap(button("buildHouse", "buildHouse_create"));
		assertTrue(Frames.until(() -> FiefData.getSlotState(f, s) == 2, 100));
	}

	@Test
	public void barracksSlotRecruitsSoldiers() {
		int f = enterCity();
		long copper = PlayerData3.copper;
		int s = tapBuilding(f, 4);
		Frames.tap(row("militay", 0));
		Frames.tap(button("kingIntro", "kingIntro_recruit"));
		Frames.tap(DrawUtil.btnRects[3]); // the number input's OK
		Frames.tap(DrawUtil.btnRects[0]); // confirm
		assertTrue(Frames.until(() -> FiefData.getQueueCounts(f, s).length == 1, 100));
		assertEquals(ArmyPage.cacheBytes[0], FiefData.getSoldierTypes(f, s)[0]);
		assertTrue(PlayerData3.copper < copper);
		// the recruiting panel's 返回 leaves it (an empty queue's list answer opened the cancel-recruit confirm)
		Frames.tap(button("recruiting", "recruiting_return"));
		assertTrue(ArmyPage.lastAction != 8 && !DrawUtil.isOpen());
	}

	/** Researches the academy's first tech from the city screen; answers the tech. */
	static int research() {
		tapBuilding(enterCity(), 3);
		Frames.tap(row("itemlist_study", 0));
		int tech = ArmyPage.techIds[0];
		Frames.tap(button("schoollevel", "schoollevel_level"));
		Frames.tap(DrawUtil.btnRects[0]); // confirm the cost
		assertTrue(Frames.until(() -> ArmyPage.researchingTech == tech, 100));
		return tech;
	}

	@Test
	public void academySlotResearchesATech() {
		assertEquals(0, FiefData.researchState(research()));
	}

	@Test
	public void woundedTabHealsTheWounded() {
		int f = enterCity();
		int troops = FiefData.troopCounts[f][0];
		int wounded = FiefData.woundCounts[f][0];
		openFiefPage();
		Frames.tap(TabStore.getTabRect("fTab", 3));
		Frames.tap(button("woundlist", "woundlist_healall"));
		Frames.tap(button("healSoldier", "healSoldier_heal"));
		assertTrue(Frames.until(() -> FiefData.woundCounts[f].length == 0, 100));
		assertEquals(troops + wounded, FiefData.troopCounts[f][0]);
	}

	@Test
	public void productionButtonUsesAnItem() {
		enterCity();
		long copper = PlayerData3.copper;
		openFiefPage();
		Frames.tap(ArmyPage.secondInfoTabRect);
		Frames.tap(row("chooseprop", 0));
		Frames.tap(ScreenLayout.menuRect(0)); // use
		Frames.tap(button("propuse", ArmyPage.buttonNames[3]));
		// the copper item of the stand-in gives 5000
		assertTrue(Frames.until(() -> PlayerData3.copper == copper + 5000, 100));
	}

	@Test
	public void fiefNameSwitchesTheFief() {
		enterCity();
		openFiefPage();
		Frames.tap(rect(ArmyPage.baseNameRect));
		Frames.tap(row("itemlist", 1));
		assertEquals(0, ArmyPage.pageState2);
		assertEquals(FiefData.getId(1), ArmyPage.cacheKey);
		assertEquals(1, ArmyPage.cityId);
	}

	@Test
	public void garrisonRowRecallsTheGeneralHome() {
		enterCity(); // a fresh session: the generals' tab was never opened
		openFiefPage();
		Frames.tap(rect(ArmyPage.baseNameRect));
		Frames.tap(row("itemlist", 1)); // the second fief, where the stand-in's third general is stationed
		Frames.tap(TabStore.getTabRect("fTab", 5));
		assertTrue(Frames.until(() -> ListStore.getCount("garrison") == 1, 100));
		Frames.tap(row("garrison", 0));
		assertEquals("call", ScreenLayout.menuNames[0]); // 召回, not 驱逐
		Frames.tap(ScreenLayout.menuRect(0));
		Frames.tap(DrawUtil.btnRects[0]); // confirm
		// the general went home: the second fief's garrison list comes back empty
		assertTrue(Frames.until(() -> ListStore.getCount("garrison") == 0, 100));
	}

	@Test
	public void expelConfirmNamesTheFief() {
		int f = enterCity();
		openFiefPage();
		Frames.tap(TabStore.getTabRect("fTab", 5));
		assertTrue(Frames.until(() -> ListStore.getCount("garrison") > 0, 100));
		Frames.tap(ArmyPage.altRect); // the paged garrison list, whose rows offer 驱逐
		assertTrue(Frames.until(() -> ArmyPage.viewState == 4 && ListStore.getCount("itemlist") > 0, 100));
		Frames.tap(row("itemlist", 0));
		assertEquals("expel", ScreenLayout.menuNames[0]);
		Frames.tap(ScreenLayout.menuRect(0));
		assertEquals("确定驱逐" + FiefData.names[f] + "吗？", DrawUtil.tipText);
	}

	@Test
	public void dispatchSendsAGarrisonGeneralAway() {
		enterCity();
		// the cities to send to are the ones the world map has shown
		Frames.tap(GameHdPage.rectTop);
		assertTrue(Frames.until(() -> PageMain.getStatus() == 6 && CityData.ids.length > 1, 100));
		Frames.tap(ScreenLayout.closeRect());
		// the activity page's 派遣部队 (function 13) opens the group page in dispatch mode
		Frames.tap(GameHdPage.rectLeftBottom);
		Frames.tap(Frames.button("NewMenu_First_Cmd", 10));
		Frames.tap(Frames.button("ChooseMenuSTR", 1));
		assertTrue(Frames.until(() -> BanyouScreen.state == 1, 100));
		Frames.tap(Frames.row("listbanyou", 3));
		Frames.tap(Frames.bar("comcandodetail", "goneNow"));
		assertEquals(15, PageMain.getStatus());
		Frames.tap(ScreenLayout.closeRect());
		openFiefPage();
		Frames.tap(TabStore.getTabRect("fTab", 5));
		assertTrue(Frames.until(() -> ListStore.getCount("garrison") == 2, 100));
		Frames.tap(row("garrison", 0));
		Frames.tap(ScreenLayout.menuRect(0)); // send
		Frames.tap(row("itemlist", 1)); // the second city
		Frames.tap(DrawUtil.btnRects[0]); // confirm
		// the general left the fief and marches (军情: one troop on the way), then comes back
		assertTrue(Frames.until(() -> ListStore.getCount("garrison") == 1, 100));
		assertTrue(Frames.until(() -> ItemFlags.codeTable.length == 1, 100));
		assertTrue(Frames.until(() -> ItemFlags.codeTable.length == 0, 1200));
	}

	@Test
	public void prisonerDetailPersuadesThePrisoner() {
		enterCity();
		openFiefPage();
		Frames.tap(TabStore.getTabRect("fTab", 4));
		// the stand-in holds one prisoner in the first fief (0x1140 group 1)
		assertTrue(Frames.until(() -> ListStore.getCount("prison") == 1, 100));
		Frames.tap(row("prison", 0));
		Frames.tap(row("prison", 0));
		// the prisoner's detail (the general view of group 1): ask the terms, then persuade
		assertEquals(BuildData.ids[1][0], GeneralView.generalId);
		Frames.tap(PopupPage.buttonRect(0, 3));
		assertTrue(Frames.until(() -> ArmyPage.tipAmount2 > 0, 100));
		Frames.tap(DrawUtil.btnRects[0]);
		Frames.tap(PopupPage.buttonRect(1, 3));
		assertTrue(Frames.until(() -> BuildData.ids[1].length == 0 && BuildData.ids[0].length == 4, 100));
		// the result shows over the mercenary page's loading (0x1235's tip)
		assertTrue(Frames.until(() -> ArmyPage.pageState2 == 11, 100));
		assertEquals(BuildData.names[0][3] + " 归降了", DrawUtil.tipText);
	}

	@Test
	public void fiefStateButtonShowsTheStateAndCloses() {
		enterCity();
		openFiefPage();
		Frames.tap(ArmyPage.fourthInfoTabRect);
		assertEquals(2, ArmyPage.pageState2);
		// each row (base, primary, secondary production) keeps its height, so each row's button sits on its own row
		assertTrue(Frames.bar("fiefstate", "increaseopen1")[1] > Frames.bar("fiefstate", "increaseopen0")[1]);
		assertTrue(Frames.bar("fiefstate", "increaseopen2")[1] > Frames.bar("fiefstate", "increaseopen1")[1]);
		// its 返回 (the close button) leads back to the main panel
		Frames.tap(rect(ArmyPage.closeButtonRect));
		assertEquals(0, ArmyPage.pageState2);
	}

	@Test
	public void academyCancelsTheResearch() {
		int tech = research();
		Frames.tap(rect(ArmyPage.secondaryButtonRect)); // cancel the research
		Frames.tap(DrawUtil.btnRects[0]);
		// the study page is back with the tech idle
		assertTrue(Frames.until(() -> FiefData.researchState(tech) == 1, 100));
		assertEquals(0, ArmyPage.studyState);
	}

	@Test
	public void barracksRecruitsOnAverage() {
		int f = enterCity();
		int s = tapBuilding(f, 4);
		Frames.tap(row("militay", 0));
		Frames.tap(button("kingIntro", "kingIntro_recruit"));
		Frames.tap(DrawUtil.btnRects[3]); // the number input's OK
		Frames.tap(DrawUtil.btnRects[1]); // average over all barracks (0x1248)
		assertTrue(Frames.until(() -> FiefData.getQueueCounts(f, s).length == 1, 100));
		assertEquals(ArmyPage.cacheBytes[0], FiefData.getSoldierTypes(f, s)[0]);
	}

	/** Uses the move item of row i (category 10) on the second fief (the first can't move); answers the fief's city before. */
	static long useMoveItem(int i) {
		enterCity();
		openFiefPage();
		Frames.tap(rect(ArmyPage.baseNameRect));
		Frames.tap(row("itemlist", 1));
		long city = FiefData.cityIds[1];
		Frames.tap(ArmyPage.fifthInfoTabRect);
		Frames.tap(row("chooseprop", i));
		Frames.tap(ScreenLayout.menuRect(0)); // use
		Frames.tap(button("propuse", ArmyPage.buttonNames[3]));
		return city;
	}

	@Test
	public void moveButtonMovesTheSecondFief() {
		long city = useMoveItem(0); // the 迁城令 (item 6)
		assertTrue(Frames.until(() -> FiefData.cityIds[1] != city, 100));
	}

	@Test
	public void directedMoveMovesToTheChosenCity() {
		useMoveItem(1); // the 定向迁城令 (item 8): the movable cities come as a list (page state 8)
		assertTrue(Frames.until(() -> ListStore.getCount("itemlist") > 2, 100));
		long city = ArmyPage.fiefValues[1];
		Frames.tap(row("itemlist", 1));
		Frames.tap(DrawUtil.btnRects[0]); // confirm
		assertTrue(Frames.until(() -> FiefData.cityIds[1] == city, 100));
	}

	/** Area i of the rename page: 0 the 新名字 field, 1 确定, 2 返回. */
	static int[] renameArea(int i) {
		return new int[]{ArmyPage.buildTable[i][0][0], ArmyPage.buildTable[i][0][1], ArmyPage.mapTiles[i][0][0], ArmyPage.mapTiles[i][0][1]};
	}

	@Test
	public void renameCardRenamesTheSecondFief() {
		enterCity();
		openFiefPage();
		Frames.tap(rect(ArmyPage.baseNameRect));
		Frames.tap(row("itemlist", 1)); // the second fief (the first can't be renamed)
		Frames.tap(ArmyPage.sixthInfoTabRect); // 改名, the session's first item action
		Frames.tap(renameArea(0)); // the field opens the input box
		Frames.type("新长安城");
		Frames.tap(renameArea(1));
		// the fief has the new name and the stand-in's one 改名卡 is used up
		assertTrue(Frames.until(() -> "新长安城".equals(FiefData.names[1]) && BadgeData.getCount(107) == 0, 100));
	}

	/** The garrison tab's 佣兵 opens the mercenary page (page state 11, its list loaded) on the tab of those for hire. */
	static void openMercenaries() {
		enterCity();
		openFiefPage();
		Frames.tap(TabStore.getTabRect("fTab", 5));
		Frames.tap(ArmyPage.cancelRect);
		assertTrue(Frames.until(() -> ArmyPage.pageState2 == 11, 100));
		Frames.tap(TabStore.getTabRect("EmployLableName", 0)); // a dismiss earlier in this JVM left the page on the hired
	}

	@Test
	public void mercenaryRefreshBringsANewPair() {
		openMercenaries();
		long first = ArmyPage.employHeroIds[0][0];
		Frames.tap(Frames.bar("E_Right_Refresh_CMD", "E_Right_Refresh_CMD0")); // 刷新
		Frames.tap(DrawUtil.btnRects[0]); // pay the refresh price
		assertTrue(Frames.until(() -> ArmyPage.employHeroIds[0][0] != first, 100));
		assertEquals(2, ArmyPage.employHeroIds[0].length);
		assertEquals(TextRes.getText(2642, "di_提示刷新成功", null), DrawUtil.tipText);
	}

	@Test
	public void mercenaryTierRowShowsItsOwnCandidates() {
		openMercenaries();
		assertEquals(2, ArenaPageUtil.getCount("E_Right_CMD"));
		// the stand-in's second tier has nobody for hire: its row leaves no hire button
		Frames.tap(row("E_Left_ListCmd", 1));
		assertEquals(0, ArenaPageUtil.getCount("E_Right_CMD"));
		Frames.tap(row("E_Left_ListCmd", 0));
		assertEquals(2, ArenaPageUtil.getCount("E_Right_CMD"));
	}

	@Test
	public void mercenaryDismissLetsTheHiredOneGo() {
		openMercenaries();
		Frames.tap(Frames.button("E_Right_CMD", 0)); // hire the first
		Frames.tap(DrawUtil.btnRects[0]);
		assertTrue(Frames.until(() -> ArmyPage.dismissIds != null, 100));
		Frames.tap(DrawUtil.btnRects[0]);
		Frames.tap(TabStore.getTabRect("EmployLableName", 1)); // the hired
		Frames.tap(Frames.bar("EM_UNEMPLOY", "EM_UNEMPLOY0")); // 解雇
		Frames.tap(DrawUtil.btnRects[0]); // confirm
		assertTrue(Frames.until(() -> ArmyPage.dismissIds == null, 100));
		assertEquals(TextRes.getText(2641, "di_提示解雇成功", null), DrawUtil.tipText);
	}

	@Test
	public void mercenaryButtonHiresAGeneral() {
		openMercenaries();
		Frames.tap(Frames.button("E_Right_CMD", 0)); // the first mercenary's hire
		Frames.tap(DrawUtil.btnRects[0]); // confirm
		// hired: one mercenary is left to hire, and the 将领 list holds the hired one beside the three of the start
		assertTrue(Frames.until(() -> ArmyPage.employHeroIds[0].length == 1, 100));
		Frames.tap(DrawUtil.btnRects[0]);
		Frames.tap(Frames.button("CMDEmploy", 0)); // 返回
		Frames.tap(ArmyPage.returnRect); // the fief page's 返回
		Frames.tap(GameHdPage.rectRightMiddle);
		assertTrue(Frames.until(() -> PageMain.getStatus() == CommandListControl.STATUS && ListStore.size("cmdlist_generals") == 4, 100));
	}
}
