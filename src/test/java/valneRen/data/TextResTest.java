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
		BaseExt.activity = Robolectric.buildActivity(Activity.class).get();
		TextRes.load();
		// the shipped table holds no texts: the key, without its "di_" prefix, is the text
		assertEquals("提示账号异常", TextRes.getText(2022, "di_提示账号异常", null));
		assertEquals("", TextRes.get(1761, "", null));
		assertEquals("", TextRes.getText(0xA57, "", new String[][]{{"", "12"}}));
	}

	@Test
	public void tableTextWithPlaceholders() throws Exception {
		String table = "# comment\n900001=获得{道具名}×{数量}，共{数量1}\n900002={}到{}\\n完\nbad line\n";
		TextRes.read(new ByteArrayInputStream(table.getBytes(StandardCharsets.UTF_8)));
		assertEquals("获得令牌×2，共20", TextRes.get(900001, "re_获取道具",
				new String[][]{{"数量", "2"}, {"道具名", "令牌"}, {"数量1", "20"}}));
		assertEquals("1到5\n完", TextRes.getText(900002, "", new String[][]{{"", "1"}, {"", "5"}}));
		assertEquals(TextRes.get(900001, "", null), TextRes.a(900001, "x", null));
	}
}
