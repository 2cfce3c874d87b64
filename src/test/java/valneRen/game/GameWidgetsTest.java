/*
 * Exercises the static list and button-bar stores without starting the game: a test builds a
 * widget, feeds touches or keys through BaseInput one frame at a time, calls the widget's update
 * and reads its state back. Because the stores are static and shared, every test depends on the
 * @Before reset to start from nothing.
 */
package valneRen.game;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scriptAPI.baseAPI.BaseInput;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.game.GameWidgets.ListStore;

@RunWith(RobolectricTestRunner.class)
public class GameWidgetsTest {

	/**
	 * Clearing the three stores and moving BaseInput to a fresh frame keeps widgets and pending
	 * input from leaking from one test into the next.
	 */
	@Before
	public void clean() {
		ListStore.clear();
		ButtonBar.clear();
		ButtonPanel.clear();
		BaseInput.nextFrame();
	}

	// one frame holding these touches: {action, x, y}
	static void frame(int[]... touches) {
		for (int[] t : touches)
			BaseInput.onTouch(MotionEvent.obtain(0, 0, t[0], t[1], t[2], 0));
		BaseInput.nextFrame();
	}

	// the refill of ArmyPage.updateWoundList
	static void refill(int size) {
		if (size == ListStore.size("woundlist"))
			return;
		int selected = ListStore.selectedIndex("woundlist");
		// Slot 4 of the state array is the scroll offset; it is read before clear so that a
		// surviving selection can keep its view.
		short oldCursor = ListStore.state("woundlist")[4];
		ListStore.clear("woundlist");
		for (int i = 0; i < size; i++)
			ListStore.add("woundlist", 55);
		if (selected >= 0) {
			// A selection still in range keeps its old scroll, overriding whatever select set: row
			// 7 of 12 keeps offset 300.
			if (selected < ListStore.size("woundlist")) {
				ListStore.select("woundlist", selected);
				ListStore.state("woundlist")[4] = oldCursor;
				return;
			}
			// A selection past the new end moves to the last row, so 7 with 5 rows becomes 4,
			// which select scrolls into view; 0 rows, or no earlier selection, leave -1.
			selected = ListStore.size("woundlist") - 1;
		}
		ListStore.select("woundlist", selected);
	}

	static void woundList(int rows, int selected, int scroll) {
		// The list top is at y 20 with a 100 pixel high view, and each added row is 55 high, which
		// the tap and scroll tests rely on.
		ListStore.create("woundlist", new short[]{10, 20, 200, 100});
		for (int i = 0; i < rows; i++)
			ListStore.add("woundlist", 55);
		ListStore.select("woundlist", selected);
		ListStore.state("woundlist")[4] = (short) scroll;
	}

	@Test
	public void refillKeepsSelectionAndScrollWhileTheRowStillExists() {
		woundList(10, 7, 300);
		refill(12);
		assertEquals(7, ListStore.getSelected("woundlist"));
		assertEquals(300, ListStore.getState("woundlist")[4]);
		// Slot 5 follows the content height, 12 rows of 55 giving 660.
		assertEquals(12 * 55, ListStore.getState("woundlist")[5]);
	}

	@Test
	public void refillMovesSelectionToTheLastRowAndScrollsItIntoView() {
		woundList(10, 7, 300);
		refill(5);
		assertEquals(4, ListStore.getSelected("woundlist"));
		// row 4 spans 220..275 in a 100 high view
		assertEquals(175, ListStore.getState("woundlist")[4]);
	}

	@Test
	public void refillToEmptyLeavesNoSelection() {
		woundList(3, 1, 0);
		refill(0);
		assertEquals(-1, ListStore.getSelected("woundlist"));
	}

	@Test
	public void listTapSelectsOnPressAndConfirmsOnRelease() {
		woundList(4, 0, 0);
		// y 80 is 60 into the content: row 1
		frame(new int[]{MotionEvent.ACTION_DOWN, 50, 80});
		// The press alone already selects row 1, since 60 / 55 rounds down to 1.
		assertEquals(-101, ListStore.update("woundlist", 2));
		assertEquals(1, ListStore.getSelected("woundlist"));
		frame(new int[]{MotionEvent.ACTION_UP, 50, 80});
		assertEquals(10001, ListStore.update("woundlist", 2));
	}

	@Test
	public void listKeysLeavePastEitherEnd() {
		woundList(2, 0, 0);
		BaseInput.onKey(KeyEvent.KEYCODE_DPAD_UP, true);
		BaseInput.nextFrame();
		// With two rows, up from row 0 gives -1 and down from the last row gives 2, one past the
		// end.
		assertEquals(-1, ListStore.update("woundlist", 3));
		BaseInput.onKey(KeyEvent.KEYCODE_DPAD_DOWN, true);
		BaseInput.nextFrame();
		assertEquals(1, ListStore.update("woundlist", 3));
		BaseInput.onKey(KeyEvent.KEYCODE_DPAD_DOWN, true);
		BaseInput.nextFrame();
		assertEquals(2, ListStore.update("woundlist", 3));
	}

	@Test
	public void barButtonIsPressedOnTouchAndActivatedOnReleaseOverIt() {
		ButtonPanel.addButton("ok", 80, 30);
		ButtonPanel.addButton("back", 80, 30);
		ButtonBar.create("bar", true);
		ButtonBar.place("bar", "ok", 0, 400);
		ButtonBar.place("bar", "back", 700, 400);
		frame(new int[]{MotionEvent.ACTION_DOWN, 710, 410});
		// 710,410 lies in back's 80 by 30 box at 700,400, so back, placed second, is pressed;
		// update returns its name plus 1 while held and plus 2 on a release inside the box.
		assertEquals("back1", ButtonBar.update("bar", 2));
		assertEquals(1, ButtonBar.getSelected("bar"));
		assertEquals(1, ButtonBar.of("bar").pressed);
		frame(new int[]{MotionEvent.ACTION_UP, 712, 415});
		assertEquals("back2", ButtonBar.update("bar", 2));
		assertEquals(-1, ButtonBar.of("bar").pressed);
	}

	@Test
	public void barPressReleasedOutsideActivatesNothing() {
		ButtonPanel.addButton("ok", 80, 30);
		ButtonBar.create("bar", true);
		ButtonBar.place("bar", "ok", 0, 400);
		frame(new int[]{MotionEvent.ACTION_DOWN, 10, 410});
		assertEquals("ok1", ButtonBar.update("bar", 2));
		frame(new int[]{MotionEvent.ACTION_UP, 300, 100});
		// Releasing at 300,100, outside ok's box, gives an empty string and still clears the
		// press.
		assertEquals("", ButtonBar.update("bar", 2));
		assertEquals(-1, ButtonBar.of("bar").pressed);
	}
}
