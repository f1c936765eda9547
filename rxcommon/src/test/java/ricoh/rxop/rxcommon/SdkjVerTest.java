/*
 * Checks how SdkjVer classifies versions by the number before the first dot.
 */
package ricoh.rxop.rxcommon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SdkjVerTest {
	@Test
	public void majorNumberDecidesTheVersionRule() {
		assertTrue(SdkjVer.isCVMver1x("1.05"));
		assertFalse(SdkjVer.isCVMver2xOrAbove("1.05"));
		assertTrue(SdkjVer.isCVMver2xOrAbove("2.1"));
		// With no dot the whole string, 12, is the major number, so it counts as 2 or above.
		assertTrue(SdkjVer.isCVMver2xOrAbove("12"));
		assertFalse(SdkjVer.isCVMver1x("12"));
		// The x does not parse as a number, so the major number becomes -1 and both rules answer
		// false.
		assertFalse(SdkjVer.isCVMver1x("x.1"));
		assertFalse(SdkjVer.isCVMver2xOrAbove("x.1"));
	}
}
