package ricoh.rxop.rxxml.xml.xpath;

/**
 * Thrown when an XPath expression cannot be evaluated
 * 
 */
public class XPathExpressionException extends Exception
{
	public XPathExpressionException(String message)
	{
		super(message);
	}
}
