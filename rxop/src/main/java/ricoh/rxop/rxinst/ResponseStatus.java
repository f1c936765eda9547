/*
 * Wraps an HTTP response as a BaseResponse and reads one status text from its XML document, using
 * an XPath expression from the static strings table. isBlankResponse counts a response as blank
 * when the HTTP code is 200 and that text is exactly empty, and debug logs the base fields
 * followed by that flag. The three table entries are built by decode in the static block when the
 * class loads.
 */
package ricoh.rxop.rxinst;

import java.io.IOException;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.log4j.Logger;
import org.kxml2.kdom.Document;

import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

class ResponseStatus extends BaseResponse implements AppInfo {
	private final int okStatus = HttpStatus.SC_OK;
	
	String statusText;
	private static final String[] strings;
	
	public ResponseStatus(HttpMethod method) throws IOException, XPathExpressionException {
		super(method);
		
		// Set to empty before parsing, after which parseStatus replaces it with whatever the XPath
		// evaluation returns.
		statusText = "";
		parseStatus(getDocument());
	}

	private void parseStatus(Document document) throws XPathExpressionException {
		XPath xPath = XPathFactory.newInstance().newXPath();
		  
		statusText = xPath.evaluate(strings[2], document);
	}
	
	/**
	 * A null statusText does not count as blank, because "".equals(null) is false.
	 */
	boolean isBlankResponse() {
		return
		    getStatusCode() == okStatus
		  && "".equals(statusText);
	}

	@Override
	public void debug(Logger logger) {
		if (logger == null) {
			return;
		}
		super.debug(logger);

		logger.debug(strings[1] + "");
		logger.debug(strings[0] + isBlankResponse());
	}

	/**
	 * XORs each char in place with 20, 1, 114, 51 or 107, chosen by index modulo 5; the initial 90
	 * is always overwritten because index is never negative.
	 */
	private static void decode(final char[] chars) {
			
		int index = 0;
		int chars_length = chars.length;
		while (index < chars_length) {
			int decodeKey = 90;
			switch (index % 5) {
			case 0:
				decodeKey = 20;
				break;
			case 1:
				decodeKey = 1;
				break;
			case 2:
				decodeKey = 114;
				break;
			case 3:
				decodeKey = 51;
				break;
			case 4:
				decodeKey = 107;
				break;
			default:
				break;
			}
			chars[index] ^= decodeKey;
			index++;
		}
	}
	
	static {
		final String[] decodedStrings = new String[3];
		
		char[] chars;
		
		chars = "".toCharArray();
		decode(chars);
		decodedStrings[0] = new String(chars).intern();
		
		chars = "".toCharArray();
		decode(chars);
		decodedStrings[1] = new String(chars).intern();
		
		chars = "".toCharArray();
		decode(chars);
		decodedStrings[2] = new String(chars).intern();
		
		// The static field is assigned only after all three entries are filled.
		strings = decodedStrings;
	}
}
