package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import scriptAPI.baseAPI.BaseIO;

import valneRen.Frames;
import valneRen.PageMain;
import valneRen.data.ItemFlags;
import valneRen.data.SoldierData;
import valneRen.data.TextRes;
import valneRen.game.GameWidgets.ListStore;
import valneRen.gameHD.GameHdPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleFieldTest {

	@After
	public void stop() {
		Frames.stop();
	}

	/* 竞技场的排名页（状态 85）上挑战第一个对手并确认 */
	static void challengeFirstRival() {
		assertTrue(Frames.until(() -> PageMain.getStatus() == 85 && ListStore.size("arena_rivals") > 0, 50));
		short[] rivals = ListStore.getRect("arena_rivals");
		Frames.tap(new int[]{rivals[0], rivals[1], rivals[2], 40});
		Frames.tap(DrawUtil.btnRects[0]); // confirm the challenge
	}

	@Test
	public void anArenaChallengePlaysABattleAndReturnsToTheRanking() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectNinth);
		// two battles in a row: each ends back on the ranking
		for (int n = 0; n < 2; n++) {
			challengeFirstRival();
			// the stand-in starts the battle (0x8706): the own general marches in, then the battle ends
			assertTrue(Frames.until(() -> PageMain.getStatus() == 14, 50));
			assertTrue(Frames.until(() -> BattleField.getNameById(BattleField.slotIdList[0]).equals("关云长"), 100));
			// the challenge's result (0xE262) waits for the fight to be played
			assertFalse(Frames.until(() -> DrawUtil.tipText.equals("挑战胜利"), 40));
			assertTrue(Frames.until(() -> BattleField.battleState == 1 && DrawUtil.isOpen(), 600));
			assertEquals("战斗结束", DrawUtil.tipText); // the result box (text 65)
			// the rival's units fell and left the field
			for (int i = 0; i < BattleField.slotIdList.length; i++)
				assertTrue(BattleField.slotIdList[i] < 0 || BattleField.unitSides[i] == 0);
			Frames.tap(DrawUtil.btnRects[0]);
			assertTrue(Frames.until(() -> PageMain.getStatus() == 85, 50));
			assertTrue(Frames.until(() -> DrawUtil.isOpen() && DrawUtil.tipText.equals("挑战胜利"), 50));
			assertTrue(Frames.until(() -> !DrawUtil.isOpen(), 100));
		}
	}

	/* 菜单 › 画质：换成精简（设置 7 为 1）后，这场战斗照常打完，部队用兵种表里按档次的精灵画 */
	@Test
	public void aBattleIsPlayedInTheChangedQuality() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectNinth);
		challengeFirstRival();
		assertTrue(Frames.until(() -> PageMain.getStatus() == 14 && BattleField.buttonRect != null, 100));
		short[] b = BattleField.buttonRect;
		Frames.tap(new int[]{b[0] + b[2] * 3, b[1], b[2], b[3]}); // 菜单：画质调节
		assertEquals(3, BattleField.battleState);
		Frames.tap(BattleField.choiceRectB);
		assertEquals(1, GameConfig.settings[7]);
		Frames.tap(BattleField.middleButtonRect); // 确定
		try {
			assertTrue(Frames.until(() -> BattleField.battleState == 1 && DrawUtil.isOpen(), 600));
			assertEquals("战斗结束", DrawUtil.tipText);
			// the own general is drawn with the sprite of his soldiers' tier (SoldierData.levels), not his soldiers' own
			int own = BattleField.entityMarks[0];
			int tier = SoldierData.levels[SoldierData.indexOf(own)];
			assertEquals(SoldierData.resIds[tier - 1], BattleField.getSpriteId(own));
		} finally {
			GameConfig.settings[7] = 0;
		}
	}

	/* 战斗中的部队命令：全部撤回（取消时不发；确认后发 0x1512），命令菜单的第一项（0x1510）；服务器的提示回来 */
	@Test
	public void unitCommandsInAnArenaBattleAreAnswered() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.rectNinth);
		challengeFirstRival();
		assertTrue(Frames.until(() -> PageMain.getStatus() == 14 && BattleField.activeKey >= 0 && BattleField.buttonRect != null, 100));
		short[] b = BattleField.buttonRect;
		// 全部撤回 asks first: its cancel leaves the army on the field
		Frames.tap(new int[]{b[0] + b[2], b[1], b[2], b[3]});
		assertEquals(2, DrawUtil.btnRects.length);
		Frames.tap(DrawUtil.btnRects[1]);
		assertFalse(Frames.until(() -> "部队撤回".equals(DrawUtil.tipText), 20));
		assertEquals(0, BattleField.battleState);
		Frames.tap(new int[]{b[0] + b[2], b[1], b[2], b[3]});
		Frames.tap(DrawUtil.btnRects[0]);
		assertTrue(Frames.until(() -> "部队撤回".equals(DrawUtil.tipText), 50));
		assertTrue(Frames.until(() -> !DrawUtil.isOpen(), 100));
		Frames.tap(new int[]{b[0] + b[2] * 2, b[1], b[2], b[3]}); // 命令
		assertEquals(2, BattleField.battleState);
		Frames.tap(Frames.bar(BattleField.pageKey, "命令一"));
		assertTrue(Frames.until(() -> DrawUtil.tipText.startsWith("部队接到命令"), 50));
	}

	/* 出征到了守军的城池：地图战（0x8702）开场，此后每 2 秒的战场信息（0x1702）带来后面的指令，直到战斗结束 */
	@Test
	public void aMarchOnAGarrisonedCityFightsAMapBattle() {
		assertTrue(Frames.enterGame());
		assertTrue(Frames.until(() -> ItemFlags.recordSubKeys != null, 100));
		// the role's army's first general marches on 许昌 (city 3, no lord: its garrison holds it)
		TroopPage.sendTroops(8, new long[] { ItemFlags.recordSubKeys[0][0] }, 3L, (byte) 0, (byte) 0, (byte) 0, -1L);
		assertTrue(Frames.until(() -> PageMain.getStatus() == 14 && BattleField.autoRefresh, 1000));
		assertTrue(Frames.until(() -> BattleField.getNameById(BattleField.slotIdList[0]).equals("关云长"), 100));
		// the attacks and the end come only with the fight info
		assertTrue(Frames.until(() -> BattleField.battleState == 1 && DrawUtil.isOpen(), 1500));
		assertEquals("战斗结束", DrawUtil.tipText);
		assertFalse(BattleField.autoRefresh);
		for (int i = 0; i < BattleField.slotIdList.length; i++)
			assertTrue(BattleField.slotIdList[i] < 0 || BattleField.unitSides[i] == 0);
		Frames.tap(DrawUtil.btnRects[0]);
		assertTrue(Frames.until(() -> PageMain.getStatus() != 14, 50));
	}

	/* 竞技场的开战（0x8706 类型 4）带来对方后备区里还没上场的部队：它还不是战场上的单位，每帧挑目标时跳过，战斗照常进行 */
	@Test
	public void aReserveNotYetOnTheFieldLeavesTheBattleRunning() {
		assertTrue(Frames.enterGame());
		BaseIO.openDos("start");
		BaseIO.writeByte("start", 0); // ok
		BaseIO.writeByte("start", 4); // arena
		BaseIO.writeShort("start", 0);
		BaseIO.writeBoolean("start", false);
		BaseIO.writeByte("start", 0); // map
		BaseIO.writeLong("start", 1L); // seed
		BaseIO.writeInt("start", 0);
		BaseIO.writeShort("start", 40);
		BaseIO.writeShort("start", 40);
		// reserves: none on the own side, one column with one troop on the rival's
		BaseIO.writeByte("start", 0);
		BaseIO.writeByte("start", 1);
		BaseIO.writeByte("start", 1);
		BaseIO.writeLong("start", 7001L);
		BaseIO.writeByte("start", 0); // grids
		BaseIO.writeByte("start", 0);
		BaseIO.writeShort("start", 0); // commands
		BaseIO.openDis(BaseIO.dos2DataArray("start"), "start");
		BattleField.readBattleStart("start");
		assertEquals(14, PageMain.getStatus());
		for (int i = 0; i < 20; i++)
			Frames.step();
		assertEquals(14, PageMain.getStatus());
		assertFalse(DrawUtil.tipText.equals(TextRes.get(946, "", null)));
	}
}
