package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;

/**
 * Information about an application that can be written to a log.
 */
interface AppInfo {

	void debug(Logger logger);
}
