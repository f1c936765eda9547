package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;

/**
 * An executable setting of an application manifest.
 */
class PairEntry {

	private final String item;
	private final String value;

	PairEntry(String item, String value) {
		this.item = item;
		this.value = value;
	}

	void debug(Logger logger) {
		logger.debug("PairEntry item=" + item + " value=" + value);
	}
}
