/*
 * Holds one name, value and mdf item of an application manifest, marks it extended or not, and
 * writes it to a log.
 */
package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;

/**
 * A configuration item of an application manifest, extended or not.
 */
class ConfigEntry {

	private final String name;
	private final String value;
	private final String mdf;
	private final boolean extended;

	/**
	 * Items built without the flag count as not extended.
	 */
	ConfigEntry(String name, String value, String mdf) {
		this(name, value, mdf, false);
	}

	ConfigEntry(String name, String value, String mdf, boolean extended) {
		this.name = name;
		this.value = value;
		this.mdf = mdf;
		this.extended = extended;
	}

	void debug(Logger logger) {
		logger.debug("ConfigEntry name=" + name + " value=" + value + " mdf=" + mdf + " extended=" + extended);
	}
}
