/*
 * Holds the seven strings that describe a service an application uses, all fixed at construction.
 * getKey exposes only the service id, and debug logs every field on one line.
 */
package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;

/**
 * A service that an application uses; services with the same service id
 * share a key.
 */
class ServiceEntry {

	private final String serviceId;
	private final String operation;
	private final String operationId;
	private final String tag;
	private final String resource;
	private final String action;
	private final String id;

	ServiceEntry(String serviceId, String operation, String operationId, String tag,
			String resource, String action, String id) {
		this.serviceId = serviceId;
		this.operation = operation;
		this.operationId = operationId;
		this.tag = tag;
		this.resource = resource;
		this.action = action;
		this.id = id;
	}

	/**
	 * The other six fields play no part in the key, so entries that differ only in operation, tag
	 * or id still share one key.
	 */
	String getKey() {
		return serviceId;
	}

	void debug(Logger logger) {
		logger.debug("ServiceEntry serviceId=" + serviceId + " operation=" + operation + " operationId="
				+ operationId + " tag=" + tag + " resource=" + resource + " action=" + action + " id=" + id);
	}
}
