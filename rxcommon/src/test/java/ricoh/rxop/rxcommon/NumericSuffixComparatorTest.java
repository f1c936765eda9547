/*
 * Checks that NumericSuffixComparator sorts names by their number.
 */
package ricoh.rxop.rxcommon;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

public class NumericSuffixComparatorTest {
	@Test
	public void ordersNamesByTheirNumber() {
		String[] names = { "10", "2", "1" };
		Arrays.sort(names, new NumericSuffixComparator(new DeviceInfoList()));
		// Plain string order would give 1, 10, 2; the comparator must give 1, 2, 10.
		assertArrayEquals(new String[] { "1", "2", "10" }, names);
	}
}
