/*
 * Base for configurations taken from an HTTP answer; every getter passes through to the
 * HttpResponseHolder it was built with.
 */
package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;
import org.kxml2.kdom.Document;

/**
 * Base of the configurations read from an answer.
 */
class BaseConfig {

	private final HttpResponseHolder response;

	BaseConfig(HttpResponseHolder response) {
		this.response = response;
	}

	Document getResponseDocument() {
		return response.getDocument();
	}

	String getRequestUrl() {
		return response.getRequestUrl();
	}

	String getResponseBody() {
		return response.getBody();
	}

	int getStatusCode() {
		return response.getStatusCode();
	}

	String getStatusText() {
		return response.getStatusText();
	}

	String getErrorCode() {
		return response.getErrorCode();
	}

	String getErrorMessage() {
		return response.getErrorMessage();
	}

	/**
	 * Logging is handed to the held answer, which decides what it writes.
	 */
	public void debug(Logger logger) {
		response.debug(logger);
	}
}
