package ricoh.rxop.rxinst;

import java.io.IOException;
import java.io.StringReader;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The source of an XML document: its kind, its location and its content,
 * parsed with kXML.
 */
class AppSource {

	private final String kind;
	private final String location;
	private final String content;
	private final Document document;

	/**
	 * @param content The XML text, null when it could not be read
	 */
	AppSource(String kind, String location, String content) {
		this.kind = kind;
		this.location = location;
		this.content = content;
		this.document = content == null ? null : parse(content);
	}

	/**
	 * @return The document of the XML text, null when it is none: kXML
	 * also parses a text without a root element
	 */
	static Document parse(String text) {
		try {
			KXmlParser parser = new KXmlParser();
			parser.setInput(new StringReader(text));
			Document document = new Document();
			document.parse(parser);
			for (int i = 0; i < document.getChildCount(); i++) {
				if (document.getType(i) == Node.ELEMENT) {
					return document;
				}
			}
			return null;
		} catch (XmlPullParserException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/** Whether the content was read */
	boolean isLoaded() {
		return content != null;
	}

	/** Whether the content is an XML document */
	boolean isValid() {
		return document != null;
	}

	boolean isAvailable() {
		return isLoaded() && isValid();
	}

	/** Whether the document has a root element: a document without one is not kept */
	boolean hasElement() {
		return isValid();
	}

	Document getDocument() {
		return document;
	}

	String getContent() {
		return content;
	}

	String getKind() {
		return kind;
	}

	String getLocation() {
		return location;
	}

	String getState() {
		return isAvailable() ? "available" : isLoaded() ? "invalid" : "not loaded";
	}

	/**
	 * A link of the key chain (XmlAppDescriptor.buildKey): the key is a
	 * string hidden across classes and is not part of this source.
	 */
	static String prefixFor(String value) {
		return "";
	}
}
