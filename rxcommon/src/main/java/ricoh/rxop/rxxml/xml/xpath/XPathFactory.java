/*
 * Abstract factory for XPath evaluators, with one entry point that builds an XPathContext.
 */
package ricoh.rxop.rxxml.xml.xpath;

import ricoh.rxop.rxcommon.XPathContext;

/**
 * Creates XPath evaluators
 * 
 */
public abstract class XPathFactory
{
	/**
	 * Each call returns a new XPathContext, so no instance is cached or shared between callers.
	 */
	public static XPathFactory newInstance()
	{
		return new XPathContext();
	}
	public abstract XPath newXPath();
}
