package ricoh.rxop.rxcommon;

import java.util.ArrayList;

/**
 * Node list holding the given items
 *
 */
class ResultNodeList
{
	/** Node list */
	protected ArrayList items = null;
	/** Owning context */
    private final NodeListContext nodeListContext;
	/**
	 * Constructor
	 */
	public ResultNodeList(NodeListContext nodeListContext, ArrayList items)
	{
		this.nodeListContext = nodeListContext;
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
