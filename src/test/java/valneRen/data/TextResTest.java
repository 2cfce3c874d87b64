/*
 * Tests TextRes lookups: with the shipped table loaded, an unknown id falls back to its key, and
 * with a table read from a string, brace placeholders are filled by name or in order.
 */
package valneRen.data;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import scriptAPI.baseAPI.BaseExt;

@RunWith(RobolectricTestRunner.class)
public class TextResTest {

	@Test
	public void withoutTextTheSecondArgumentGivesTheAnswer() throws Exception {
		// TextRes.load is run only after BaseExt.activity is set to a built Activity.
		BaseExt.activity = Robolectric.buildActivity(Activity.class).get();
		TextRes.load();
		// ids the shipped table lacks: the key, without its "di_" prefix, is the text
		assertEquals("提示账号异常", TextRes.getText(999991, "di_提示账号异常", null));
		assertEquals("", TextRes.get(999992, "", null));
		assertEquals("", TextRes.getText(999993, "", new String[][]{{"", "12"}}));
	}

	@Test
	public void tableTextWithPlaceholders() throws Exception {
		// The table includes a "#" line and a line with no "=", and reading it must not stop the
		// entries after them from loading.
		String table = "# comment\n900001=获得{道具名}×{数量}，共{数量1}\n900002={}到{}\\n完\nbad line\n900003={等级}级\n";
		TextRes.read(new ByteArrayInputStream(table.getBytes(StandardCharsets.UTF_8)));
		// The pairs are given in a different order from the text, yet each placeholder takes its
		// own name's value, so {数量} gets 2 and {数量1} gets 20.
		assertEquals("获得令牌×2，共20", TextRes.get(900001, "re_获取道具",
				new String[][]{{"数量", "2"}, {"道具名", "令牌"}, {"数量1", "20"}}));
		// Unnamed {} placeholders take the unnamed values in order, 1 then 5, and the escaped \n
		// becomes a newline.
		assertEquals("1到5\n完", TextRes.getText(900002, "", new String[][]{{"", "1"}, {"", "5"}}));
		assertEquals(TextRes.get(900001, "", null), TextRes.a(900001, "x", null));
		// callers of one text that give the value by name and without one
		assertEquals("5级", TextRes.get(900003, "", new String[][]{{"等级", "5"}}));
		assertEquals("5级", TextRes.get(900003, "", new String[][]{{"", "5"}}));
	}
}
