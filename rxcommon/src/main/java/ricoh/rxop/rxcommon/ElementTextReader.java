package ricoh.rxop.rxcommon;

import org.kxml2.kdom.Element;

/**
 * Reads the text content of an element
 * 
 */
class ElementTextReader
{
	/** Owning context */
	private final XPathContext context;
	protected Element element = null;
	// Constructor
	public ElementTextReader(XPathContext context, Element element)
	{
		this.context = context;
		this.element = element;
	}
	// Get text content of the element
	public String getTextContent()
	{
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < element.getChildCount(); i++ )
		{
			if( element.isText( i ) )
				sb.append( element.getText( i ) );
		}
		return sb.toString();
	}
}
