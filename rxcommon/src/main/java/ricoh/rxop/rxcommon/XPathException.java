/*
 * Exception for a failed XPath evaluation that callers can catch as the interface's
 * XPathExpressionException.
 */
package ricoh.rxop.rxcommon;

import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;

/**
 * Thrown by XPathEvaluator
 * 
 */
class XPathException extends XPathExpressionException
{
	XPathException(String message)
	{
		super(message);
	}
}
