/*
 * Holds the fields of one panel application entry. Only its key and type can be read, and the
 * other fields go only into a log line.
 */
package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;

/**
 * An application of a panel configuration.
 */
class AppEntry {

	private final String name;
	private final String appKey;
	private final String value;
	private final String llType;
	private final String themeText;
	private final String version;
	private final RicohJavaDeviceAppType type;
	private final String themeUrl;

	/**
	 * Each value is stored exactly as given; none is checked or given a default.
	 */
	AppEntry(String name, String appKey, String value, String llType, String themeText,
			String version, RicohJavaDeviceAppType type, String themeUrl) {
		this.name = name;
		this.appKey = appKey;
		this.value = value;
		this.llType = llType;
		this.themeText = themeText;
		this.version = version;
		this.type = type;
		this.themeUrl = themeUrl;
	}

	String getAppKey() {
		return appKey;
	}

	RicohJavaDeviceAppType getType() {
		return type;
	}

	/**
	 * Builds one line from all eight fields, and a null field shows as null.
	 */
	void debug(Logger logger) {
		logger.debug("AppEntry name=" + name + " key=" + appKey + " value=" + value + " llType=" + llType
				+ " themeText=" + themeText + " version=" + version + " type=" + type + " themeUrl=" + themeUrl);
	}
}
