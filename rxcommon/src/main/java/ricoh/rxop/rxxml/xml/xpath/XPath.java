package ricoh.rxop.rxxml.xml.xpath;

/**
 * Evaluates simple XPath expressions on kXML documents and elements
 * 
 */
public interface XPath
{
	/**
	 * Evaluates an expression that selects a text or an attribute value
	 */
	public String evaluate(String expression, Object contextItem)
											throws XPathExpressionException;

	/**
	 * Evaluates an expression; result type 4 returns the first matching
	 * node, 3 a NodeList of all of them
	 */
	public Object evaluate(String expression, Object contextItem, int resultType)
											throws XPathExpressionException;
}
