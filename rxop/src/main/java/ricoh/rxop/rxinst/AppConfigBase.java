/*
 * Base for configurations that pass every read through to the one AppSource they were built with.
 */
package ricoh.rxop.rxinst;

import org.kxml2.kdom.Document;

/**
 * Base of the configurations read from an AppSource.
 */
class AppConfigBase {

	private final AppSource source;

	AppConfigBase(AppSource source) {
		this.source = source;
	}

	Document getDocument() {
		return source.getDocument();
	}

	String getContent() {
		return source.getContent();
	}

	String getKind() {
		return source.getKind();
	}

	String getLocation() {
		return source.getLocation();
	}

	/**
	 * Returns available, invalid or not loaded, depending on whether the source's content was read
	 * and parsed.
	 */
	String getState() {
		return source.getState();
	}
}
