/*
 * Holds a manifest resource's name id, URL and load type, fixed at construction; debug writes all
 * three on one line to the logger it is given.
 */
package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;

/**
 * A resource of an application manifest.
 */
class ResourceEntry {

	private final String nameId;
	private final String url;
	private final String loadType;

	ResourceEntry(String nameId, String url, String loadType) {
		this.nameId = nameId;
		this.url = url;
		this.loadType = loadType;
	}

	void debug(Logger logger) {
		logger.debug("ResourceEntry nameId=" + nameId + " url=" + url + " loadType=" + loadType);
	}
}
