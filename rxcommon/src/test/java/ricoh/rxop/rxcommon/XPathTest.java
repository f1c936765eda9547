/*
 * Parses a small kXML document of two apps and checks the evaluator that XPathFactory builds. It
 * covers absolute and relative paths, 1-based indexes, attributes, text, descendant search and
 * paths that match nothing. The string form of evaluate returns a text or attribute value, result
 * type 4 returns the first matching element, and type 3 returns a NodeList.
 */
package ricoh.rxop.rxcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Before;
import org.junit.Test;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;

import ricoh.rxop.rxxml.xml.xpath.NodeList;
import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

public class XPathTest {
	private Document document;
	private XPath xpath;

	@Before
	public void parse() throws Exception {
		KXmlParser parser = new KXmlParser();
		// The second app holds a name inside info, so the document has three name elements in all.
		parser.setInput(new StringReader(
				"<apps><app id=\"a1\"><name>one</name></app>"
				+ "<app id=\"a2\"><name>two</name><info><name>inner</name></info></app></apps>"));
		document = new Document();
		document.parse(parser);
		xpath = XPathFactory.newInstance().newXPath();
	}

	@Test
	public void absolutePathsIndexesAttributesAndText() throws Exception {
		// Both apps have a name; the string form takes the first match, which is one.
		assertEquals("one", xpath.evaluate("/apps/app/name/text()", document));
		// Indexes count from 1, so app[2] is the app with id a2.
		assertEquals("a2", xpath.evaluate("/apps/app[2]/@id", document));
		Element second = (Element) xpath.evaluate("/apps/app[2]", document, 4);
		assertEquals("a2", xpath.evaluate("@id", second));
		assertEquals("two", xpath.evaluate("name/text()", second));
		assertEquals("inner", xpath.evaluate("info/name/text()", second));
		Element name = (Element) xpath.evaluate("name", second, 4);
		assertEquals("two", xpath.evaluate("text()", name));
	}

	@Test
	public void descendantsAndNodeLists() throws Exception {
		NodeList apps = (NodeList) xpath.evaluate("/apps/app", document, 3);
		assertEquals(2, apps.getLength());
		assertEquals("a2", ((Element) apps.item(1)).getAttributeValue(null, "id"));
		assertEquals(3, ((NodeList) xpath.evaluate("//name", document, 3)).getLength());
		Element first = (Element) apps.item(0);
		// A path starting with // searches from the document root even when the first app is the
		// context, so it finds all three names.
		assertEquals(3, ((NodeList) xpath.evaluate("//name", first, 3)).getLength());
		// A relative path with // searches only below the matched app, so it finds two and inner.
		assertEquals(2, ((NodeList) xpath.evaluate("app[2]//name", document.getRootElement(), 3)).getLength());
		assertEquals("inner", xpath.evaluate("/apps//info/name/text()", document));
	}

	@Test
	public void pathThatMatchesNothing() throws Exception {
		// A path with no match gives null for type 4, an empty list for type 3 and an empty string
		// for a text or attribute value.
		assertNull(xpath.evaluate("/apps/missing", document, 4));
		assertEquals(0, ((NodeList) xpath.evaluate("/apps/app[3]", document, 3)).getLength());
		assertEquals("", xpath.evaluate("/apps/missing/text()", document));
		assertEquals("", xpath.evaluate("/apps/missing/@id", document));
	}
}
