package ricoh.rxop.rxcommon;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date and time of its creation as text, for log file names and log lines
 * 
 */
public class LoggerDate
{
	private final Date date = new Date();

	/**
	 * @return The date, as yyyyMMdd
	 */
	public String getDate()
	{
		return new SimpleDateFormat( "yyyyMMdd" ).format( date );
	}

	/**
	 * @return The time, as HH:mm:ss
	 */
	public String getTime()
	{
		return new SimpleDateFormat( "HH:mm:ss" ).format( date );
	}
}
