package ricoh.rxop.rxcommon;

import java.util.ArrayList;

import ricoh.rxop.rxxml.xml.xpath.NodeList;

/**
 * Node list returned by XPath evaluation
 * 
 */
class XPathNodeList implements NodeList
{
	/** Node list */
	protected ArrayList items = null;
	/** Owning context */
	private final XPathContext context;
	/**
	 * Constructor
	 */
	public XPathNodeList(XPathContext context, ArrayList items)
	{
		this.context = context;
		this.items = items;
	}
	/**
	 * Node count can be obtained
	 * @return Number of nodes
	 */
	public int getLength()
	{
		return items.size();
	}

	/**
	 * Node can be obtained
	 * @param index Index
	 * @return Node
	 */
	public Object item(int index)
	{
		return items.get(index);
	}
}
