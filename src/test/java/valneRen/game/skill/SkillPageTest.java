/*
 * Drives the role page's commander tab and the skill and tactic pages through taps, Enter presses
 * and frame steps, waiting on page fields for each server answer. openCommanderTab and
 * openSkillPage bring each test to its starting page. The tap and enter helpers add the frames a
 * press needs before the page acts, and rect turns the int rectangles from Frames into the short
 * form that tap takes.
 */
package valneRen.game.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import scriptAPI.baseAPI.BaseInput;
import valneRen.Frames;
import valneRen.PageMain;
import valneRen.data.PlayerData;
import valneRen.game.GameWidgets.TabStore;
import valneRen.game.DrawUtil;
import valneRen.game.strategy.GameTables;
import valneRen.game.strategy.StrategyPage;
import valneRen.gameHD.GameHdPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkillPageTest {

	@After
	public void stop() {
		Frames.stop();
	}

	static void tap(short[] r) {
		Frames.tap(r);
		// The condition never holds, so this only runs 10 frames; the false result is ignored.
		Frames.until(() -> false, 10); // 按下效果走完，页面才按它做
	}

	/* 角色页帅府页签的升级钮打开战法页：服务器的战法与兵书；用黄金加 100 战法经验上限；返回角色页 */
	@Test
	public void skillPageRaisesTheExpCap() {
		openSkillPage();
		assertEquals(1, SkillPage.learnedCount);
		assertEquals(3, SkillPage.totalBooks);
		tap(SkillPage.expBarRect);
		assertEquals(3, SkillPage.mode);
		long cap = PlayerData.expMax;
		tap(SkillPage.expExpRect);
		// Press and release are a frame apart so the confirm box sees a whole key press.
		BaseInput.onKey(KeyEvent.KEYCODE_ENTER, true); // 确认用黄金
		Frames.step();
		BaseInput.onKey(KeyEvent.KEYCODE_ENTER, false);
		assertTrue(Frames.until(() -> PlayerData.expMax == cap + 100, 100));
		assertTrue(Frames.until(() -> !DrawUtil.isOpen(), 100)); // 回应的提示换下等待框，随后自己关掉
		tap(SkillPage.expUseOneRect);
		assertEquals(0, SkillPage.mode);
		tap(SkillPage.bottomRect);
		assertEquals(75, PageMain.getStatus());
	}

	/* 战法页点战法图标打开它的升级面板（状态 3），升级一级，用去这一级的经验 */
	@Test
	public void skillIconOpensTheTacticAndUpgradesIt() {
		openSkillPage();
		Frames.tap(Frames.bar("SKILLLIST_COMMMAND", "skilllist_command0"));
		assertTrue(Frames.until(() -> TacticPage.state == 3, 20));
		assertEquals(1, TacticPage.level);
		// The expected experience is computed before the upgrade: the current amount less
		// slotExpMax[0], the cost of going from level 1.
		long exp = PlayerData.experience - TacticPage.slotExpMax[0];
		tap(TacticPage.resetButtonRect); // 升级：用去 1 级到 2 级的经验差
		assertTrue(Frames.until(() -> TacticPage.level == 2, 100));
		assertEquals(exp, PlayerData.experience);
		enter(); // 关掉等待框
		Frames.until(() -> !DrawUtil.loading, 20);
		tap(TacticPage.disassembleButtonRect); // 拆解
		enter();
		assertTrue(Frames.until(() -> TacticPage.state == 0 && TacticPage.studyState == 1, 100));
	}

	/* 解锁一个没有解锁的战法，再用兵书学会它；回到战法页，兵书数少了用去的 */
	@Test
	public void aStrategyIsUnlockedAndLearnedWithBooks() {
		openSkillPage();
		int i = 0;
		// The button index follows the skill's position in skillIds, so the position of id 2 is
		// looked up rather than fixed.
		while (SkillPage.skillIds[i] != 2)
			i++;
		Frames.tap(Frames.bar("SKILLLIST_COMMMAND", "skilllist_command" + i));
		assertTrue(Frames.until(() -> TacticPage.state == 0 && TacticPage.studyState == 0, 20));
		tap(TacticPage.secondButtonRect); // 解锁
		enter();
		assertTrue(Frames.until(() -> TacticPage.studyState == 1, 100));
		enter(); // 解锁成功
		Frames.until(() -> !DrawUtil.loading, 20);
		tap(TacticPage.secondButtonRect); // 学习：兵书表
		assertEquals(2, TacticPage.state);
		assertEquals("兵书", TacticPage.skillNames[0]);
		assertEquals(2, TacticPage.maxLevels[0]); // three books, one spent on the unlock
		for (int k = 0; k < 2; k++)
			tap(rect(Frames.bar("SKILLSTUDY_COMMMAND", "skillstudy_command_right0")));
		// Two taps on the right arrow give 200, so each adds 100.
		assertEquals(200, TacticPage.pendingStudy);
		tap(TacticPage.studyRightButtonRect);
		assertTrue(Frames.until(() -> TacticPage.state == 3 && TacticPage.level == 1, 100));
		// back on the skill page: three books spent (one to unlock, two to learn), two of the three strategies learned
		enter();
		Frames.until(() -> !DrawUtil.isOpen(), 20);
		tap(TacticPage.upgradeButtonRect);
		assertTrue(Frames.until(() -> SkillPage.mode == 0, 20));
		assertEquals(0, SkillPage.totalBooks);
		assertEquals(3, SkillPage.skillIds.length);
		assertEquals(2, SkillPage.learnedCount);
	}

	/* 进游戏，角色页的帅府页签，等服务器的帅府信息 */
	static void openCommanderTab() {
		assertTrue(Frames.enterGame());
		Frames.tap(GameHdPage.headRect);
		Frames.tap(TabStore.getTabRect("roleMainlablepanel", 6));
		// The tab counts as ready only once the panel style, the upgrade button, the slot buttons
		// and the cap have all arrived; ten more frames follow.
		assertTrue(Frames.until(() -> StrategyPage.panelStyle == 2 && StrategyPage.upgradeButtonRect != null && StrategyPage.slotButtons != null && PlayerData.maxValue > 0, 100));
		Frames.until(() -> false, 10);
	}

	/* 帅府页签的升级钮打开战法页（90） */
	static void openSkillPage() {
		openCommanderTab();
		tap(rect(StrategyPage.upgradeButtonRect));
		assertEquals(90, PageMain.getStatus());
	}

	/**
	 * One Enter press: down and up each get their own frame, so the page sees both.
	 */
	static void enter() {
		BaseInput.onKey(KeyEvent.KEYCODE_ENTER, true);
		Frames.step();
		BaseInput.onKey(KeyEvent.KEYCODE_ENTER, false);
		Frames.step();
	}

	/**
	 * Each value is cast to short, which keeps only its low 16 bits.
	 */
	static short[] rect(int[] r) {
		return new short[]{(short) r[0], (short) r[1], (short) r[2], (short) r[3]};
	}

	/* 帅府：解锁第三个帅位，给第一个帅位配将领与战法，再加谋略上限 */
	@Test
	public void commanderSlotIsUnlockedAndFilled() {
		openCommanderTab();
		// Starting point: slot 1 filled and slot 2 empty, so the first button of slot 2 unlocks
		// it.
		assertTrue(!StrategyPage.slotEmpty[1] && StrategyPage.slotEmpty[2]);
		tap(rect(StrategyPage.slotButtons[2][0])); // 解锁
		enter(); // 确认用黄金
		assertTrue(Frames.until(() -> !StrategyPage.slotEmpty[2], 100));
		assertTrue(Frames.until(() -> !DrawUtil.loading, 20));
		tap(rect(StrategyPage.slotButtons[0][0])); // 换将领
		// Each slot button sets a request state: 1 for the officer, 2 for the strategy, 3 for the
		// cap.
		assertEquals(1, StrategyPage.requestState);
		tap(rect(Frames.bar("COMMANDER_COMMAND", "commander_command0")));
		tap(GameTables.colSizes);
		assertTrue(Frames.until(() -> StrategyPage.slotKeys[0] > 0, 100));
		// Waits for the request state to fall back to 0 before the next slot button; the result is
		// not asserted.
		Frames.until(() -> StrategyPage.requestState == 0, 20);
		tap(rect(StrategyPage.slotButtons[0][1])); // 配战法
		assertEquals(2, StrategyPage.requestState);
		tap(rect(Frames.bar("SKILLConfig_COMMMAND", "SKILLConfig_command0")));
		tap(StrategyPage.slotRectB);
		assertTrue(Frames.until(() -> StrategyPage.slotStrategyIds[0] == 1, 100));
		Frames.until(() -> StrategyPage.requestState == 0, 20);
		tap(rect(StrategyPage.levelRect)); // 谋略
		assertEquals(3, StrategyPage.requestState);
		tap(StrategyPage.upgradeRect); // 加上限
		enter();
		assertTrue(Frames.until(() -> PlayerData.maxValue == 200, 100));
	}
}
