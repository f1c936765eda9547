package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;

/**
 * An entry point of a panel configuration: its name, its id and its key.
 * It is included in the generated entry list when it has a key.
 */
class ListEntry {

	private final String name;
	private final String id;
	private final String key;

	ListEntry(String name, String id, String key) {
		this.name = name;
		this.id = id;
		this.key = key;
	}

	String getId() {
		return id;
	}

	String getName() {
		return name;
	}

	String getKey() {
		return key;
	}

	boolean isIncluded() {
		return key != null && key.length() > 0;
	}

	void debug(Logger logger) {
		logger.debug("ListEntry name=" + name + " id=" + id + " key=" + key);
	}
}
