/*
 * Orders strings by the integer between a leading part and a trailing part, so "10" comes after
 * "9" rather than before it as in plain string order. The leading part is as long as the second
 * lookupStrings entry and the trailing part as long as the first.
 */
package ricoh.rxop.rxcommon;

import java.util.Comparator;

/**
 * NumericSuffixComparator
 * 
 * Object comparison
 */

class NumericSuffixComparator implements Comparator
{
    /** Device information */
    private final DeviceInfoList deviceInfoList;
    private static final String [] lookupStrings = { "".intern(),"".intern() };
    /**
     * Constructor
     * 
     * @param deviceInfoList device information
     */
    NumericSuffixComparator(DeviceInfoList deviceInfoList)
    {
		this.deviceInfoList = deviceInfoList;
	}
	
    public int compare(Object o1, Object o2)
    {
		String str1 = (String)o1;
        String str2 = (String)o2;
        // Compare the numbers between the prefix and the suffix
        str1 = str1.substring(lookupStrings[1].length(), str1.length() - lookupStrings[0].length());
        str2 = str2.substring(lookupStrings[1].length(), str2.length() - lookupStrings[0].length());
        // A middle part that is not a plain integer makes parseInt throw NumberFormatException,
        // and a non-String argument fails the casts above with ClassCastException.
        int num1 = Integer.parseInt(str1);
        int num2 = Integer.parseInt(str2);
        if(num1 < num2)
        {
            return -1;
		}
        if(num1 > num2)
        {
            return 1;
		}
        return 0;
	}
}
