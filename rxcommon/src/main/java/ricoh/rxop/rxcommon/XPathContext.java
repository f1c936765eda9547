package ricoh.rxop.rxcommon;

import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

/**
 * Owner of the XPath engine: the factory that XPathFactory.newInstance() returns
 * 
 */
public class XPathContext extends XPathFactory
{
	public XPath newXPath()
	{
		return new XPathFactoryImpl( this ).newXPath();
	}
}
