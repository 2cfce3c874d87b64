/*
 * Checks PageMain's status bookkeeping: the status left is kept in preMainStatus unless setStatus
 * is told not to, and invokeReturn and CloseReturn step back through the temporary and earlier
 * statuses.
 */
package valneRen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageMainTest {

	@Test
	public void statusRemembersWhereItCameFromAndReturns() {
		PageMain.setStatus(9);
		PageMain.setStatus(60);
		assertEquals(60, PageMain.getStatus());
		assertEquals(9, PageMain.preMainStatus);

		// a switch that keeps the previous main status
		PageMain.setStatus(14, false);
		assertEquals(9, PageMain.preMainStatus);

		PageMain.setTempStatus(60);
		PageMain.setStatus(34);
		// setStatus(34) left 14, so preMainStatus is 14 here; invokeReturn goes to the temporary
		// status 60, and CloseReturn then goes back to 14.
		PageMain.invokeReturn();
		assertEquals(60, PageMain.getStatus());
		assertEquals(60, PageMain.getTempStatus());
		// returning is not a new visit
		assertEquals(14, PageMain.preMainStatus);

		PageMain.CloseReturn();
		assertEquals(14, PageMain.getStatus());
	}
}
