package ricoh.rxop.rxxml.xml.xpath;

/**
 * Node list returned by XPath evaluation
 * 
 */
public interface NodeList
{
	public int getLength();
	public Object item(int index);
}
