package ricoh.rxop.rxinst;

import java.io.IOException;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.log4j.Logger;
import org.kxml2.kdom.Document;

/**
 * Reads the answer of an executed commons-httpclient method: its status,
 * its body, its XML document (null when the body is none) and the URL of
 * the request. The error code and message are empty for a successful
 * answer, else its status code and text.
 */
class HttpResponseHolder {

	private final String requestUrl;
	private final int statusCode;
	private final String statusText;
	private final String body;
	private final Document document;

	HttpResponseHolder(HttpMethod method) throws IOException {
		requestUrl = method.getURI().toString();
		statusCode = method.getStatusCode();
		statusText = method.getStatusText();
		body = method.getResponseBodyAsString();
		document = body == null ? null : AppSource.parse(body);
	}

	String getRequestUrl() {
		return requestUrl;
	}

	int getStatusCode() {
		return statusCode;
	}

	String getStatusText() {
		return statusText;
	}

	String getBody() {
		return body;
	}

	Document getDocument() {
		return document;
	}

	String getErrorCode() {
		return statusCode == HttpStatus.SC_OK ? "" : String.valueOf(statusCode);
	}

	String getErrorMessage() {
		return statusCode == HttpStatus.SC_OK ? "" : statusText;
	}

	public void debug(Logger logger) {
		logger.debug("url=" + requestUrl + " status=" + statusCode + " " + statusText);
		logger.trace(body);
	}
}
