package ricoh.rxop.rxcommon;

/**
 * SDK version rules
 * 
 */
public final class SdkjVer
{
	/**
	 * @param version SDK version string
	 * @return Whether the major number of the version is 1
	 */
	public static boolean isCVMver1x(String version)
	{
		return majorNumber( version ) == 1;
	}

	/**
	 * @param version SDK version string
	 * @return Whether the major number of the version is 2 or above
	 */
	public static boolean isCVMver2xOrAbove(String version)
	{
		return majorNumber( version ) >= 2;
	}

	// Number before the first dot, -1 when there is none
	private static int majorNumber(String version)
	{
		int dotPos = version.indexOf( '.' );
		try
		{
			return Integer.parseInt( dotPos == -1 ? version : version.substring( 0, dotPos ) );
		}
		catch( NumberFormatException e )
		{
			return -1;
		}
	}
}
