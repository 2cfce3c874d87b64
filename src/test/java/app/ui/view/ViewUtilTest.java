package app.ui.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.view.ViewUtil.TextLayout;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilTest {

	@Test
	public void alignmentArithmetic() {
		// BattleField: a 20 px number in a 48 px slot 40 px in gives (48 - 20) / 2 + 40 = 54
		assertEquals(54, TextLayout.centerX(48, 20, 2, 40));
		assertEquals(54, TextLayout.align(48, 20, 2, 40));
		// end of a span less the item and the inset, whichever sign the inset is written with
		assertEquals(250, TextLayout.alignEnd(100, 200, -10, 40));
		assertEquals(235, TextLayout.alignEnd(10, 300, 60, -15));
		assertEquals(248, TextLayout.alignEnd(10, 300, 60, 2));
		// item 4 of page 3 with 10 a page, the page start written as 1 or -1
		assertEquals(24, TextLayout.pageIndex(3, 1, 10, 4));
		assertEquals(24, TextLayout.pageIndex(3, -1, 10, 4));
		// four 40 px buttons over 260 px leave five gaps of 20
		assertEquals(20, TextLayout.spacing(40, 4, 260, 5));
		// SkillPage: icon 60 high at 25 % leaves a 45 px strip from y 15
		assertEquals(15, TextLayout.progressY(60, 25, 100, 0));
		// the right neighbour of a 100 px middle button on a 400 px screen, 5 apart
		assertEquals(255, TextLayout.afterCenter(400, 100, 2, 5));
	}

	@Test
	public void stringBuilding() {
		StringBuilder sb = new StringBuilder("Lv");
		assertEquals("Lv12:", TextLayout.join(sb, 12, ":"));
		assertEquals("Lv12:", sb.toString());
		assertEquals("3.", TextLayout.appendIndex(2, 1, new StringBuilder(), "."));
		assertEquals("skill4", TextLayout.concat("skill", 4));
		assertEquals("(7)", TextLayout.builderOf("(", 7).append(")").toString());
		assertEquals("task_ok", TextLayout.getField("task_ok2", 1, 0));
	}
}
