/*
 * Evaluates a small XPath subset against a kXML element tree: child steps, "//" descendant steps,
 * 1-based "[n]" positions, and a trailing "@attr" or "text()". evaluate strips any attribute or
 * text suffix, resolves the remaining path through selectNodes, and then picks a result from the
 * matches. selectNodes handles one step at a time, uses selectDescendants for "//", and calls
 * itself on the rest of the path.
 */
package ricoh.rxop.rxcommon;

import java.util.ArrayList;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.XPath;

/**
 * Evaluates simple XPath expressions on kXML elements
 * 
 */
class XPathEvaluator implements XPath
{
    /** Owning context */
    private final XPathContext context;
    private static final String pathSeparator = "/".intern(); //$NON-NLS-1$
    
    private static final String textStep = "text()".intern(); //$NON-NLS-1$
    private static final String descendantSeparator = "//".intern(); //$NON-NLS-1$
    
	/**
	 * Constructor
	 */
	protected XPathEvaluator(XPathContext context)
	{
		this.context = context;
	}
	public String evaluate(String expression,
							Object contextItem)
											throws XPathException
	{
		return (String)evaluate(expression, contextItem, 1);
	}
	public Object evaluate(String expression,
							Object contextItem,
							int resultType)
											throws XPathException
	{
		String attrName = "";
		int atPos = expression.indexOf( '@' );
		// An expression that starts with '@' reads that attribute straight from the context
		// element, with a null namespace.
		if( atPos == 0 )	// 属性
		{
			return ((Element)contextItem).getAttributeValue( null, expression.substring( 1 ) );
		}
		if( atPos != -1 )	// 属性取得
		{
			attrName = expression.substring( atPos + 1 );
			// The character before '@' is taken to be a '/' and is dropped, so "a/b/@id" gives
			// attrName "id" and expression "a/b".
			expression = expression.substring( 0, atPos - 1 );
		}
		int textPos = expression.indexOf( textStep );
		if( textPos == 0 )	// テキスト
		{
			return new ElementTextReader( context, (Element)contextItem ).getTextContent();
		}
		if( textPos != -1 )	// テキスト取得
		{
			// The same trimming applies to text(): "a/text()" leaves the path "a".
			expression = expression.substring( 0, textPos - 1 );
		}
		int slashPos = expression.indexOf( '/' );
		// A leading '/' starts from the root of the element's tree. selectNodes then reads the
		// empty first step as that root node.
		if( slashPos == 0 )	// root
		{
			if( contextItem instanceof Element )
				contextItem = ((Element)contextItem).getRoot();
		}
		ArrayList list = selectNodes( (Node)contextItem, expression );
		if( atPos != -1 )	// 属性
		{
			if( list.size() == 0 ) return "";
			// Only the first matching node is used, and no match gives an empty string rather than
			// null.
			return ((Element)list.get( 0 )).getAttributeValue( "", attrName );
		}
		if( textPos != -1 )	// テキスト
		{
			if( list.size() == 0 ) return "";
			return new ElementTextReader( context, (Element)list.get( 0 ) ).getTextContent();
		}
		// Any result type except 4 returns the whole match list. Type 4 returns the first match,
		// or null when there are none.
		if( resultType != 4 )	// ノード (リスト)
		{
			return new XPathNodeList( context, list );
		}
		// ノード
		if( list.size() == 0 ) return null;
		return (Element)list.get( 0 );
	}
	/**
	 * Splits off the first step and the separator after it. The step is matched against the
	 * element children of node, and the rest of the path is then applied to each match.
	 */
	protected ArrayList selectNodes( Node node, String xpath )
	{
		int sep = xpath.indexOf( pathSeparator );
		String nodeName = sep != -1 ? xpath.substring( 0, sep ) : xpath;
		String separator;
		if( sep == -1 ) separator = ""; else
		separator = ( xpath.charAt( sep + 1 ) == '/' ) ? descendantSeparator : "/";
		
		String descendantName = "";
		// Here rest holds the text after the separator. For "a//b/c" the separator is "//" and
		// rest is "b/c", which the block below splits into descendantName "b" and rest "c".
		String rest = sep != -1 ? xpath.substring( sep + separator.length() ) : "";
		boolean descendants = separator.equals( descendantSeparator );
		if( descendants ) {
		int index = rest.indexOf( '/' );
		if( index == -1 ) {
			descendantName = rest; rest = "";
		}
		else
		{
			descendantName = rest.substring( 0, index );

			int descendantIndex = rest.indexOf( descendantSeparator );
			if( descendantIndex == index ) {
				rest = pathSeparator + rest.substring( index );
			} else {
				rest = rest.substring( index + 1 );
			}
		}
		}
		ArrayList list = new ArrayList();
		// An empty step, as from a leading '/', or "." keeps the current node.
		if( nodeName.equals( "" ) || nodeName.equals( "." ) ) {
			 list.add( node );
		}
		else
		{
		int i = 0;
		int index = -1;
		int s = nodeName.indexOf( "[" );
		int e = nodeName.indexOf( "]" );
		if( s != -1 )
		if( e != -1 ) {
			// "item[2]" sets index 2 and nodeName "item", and the loop keeps only the second child
			// named item. The count i goes up only for children with that name.
			index = Integer.parseInt( nodeName.substring( s + 1, e ) );
			nodeName = nodeName.substring( 0, s )
					+ nodeName.substring( e + 1 );
		}
		for( int k = 0; k < node.getChildCount(); k++ )
		{
			// エレメント
			if( (node.getChild( k ) instanceof Element) == false ) continue;
			boolean matches = ((Element)node.getChild( k )).getName()
					.equals( nodeName );
			if( matches ) {
				if( index != -1 ) {
					if( index == ++i ) {
						list.add( node.getChild( k ) );
					}
				}
				else list.add( node.getChild( k ) );
			}
		}
		}
		
		if( !descendantName.equals( "" ) ) // 子孫要素を探す
		{
			ArrayList descendantList = new ArrayList();
			for( int k = 0; k < list.size(); k++ )
			{
				// Each match's whole subtree, including the match itself, is searched by name, and
				// the results are joined in list order.
				descendantList.addAll( selectDescendants( (Node)list.get( k ), descendantName ) );
			}
			list.clear();
			list = descendantList;
		}
		
		if( !rest.equals( "" ) ) // パスが残っている場合再帰的に探す
		{
			ArrayList restList = new ArrayList();
			for( int k = 0; k < list.size(); k++ )
			{
				// Matches from each node are added in turn, so document order is kept across the
				// recursion.
				restList.addAll( selectNodes( (Node)list.get( k ), rest ) );
			}
			list.clear();
			list = restList;
		}
		return list;
	}
	/**
	 * Walks depth-first and adds node before its descendants. An element also matches its own
	 * name.
	 */
	protected ArrayList selectDescendants( Node node, String xpath )
	{
		ArrayList list = new ArrayList();
		if( node instanceof Element ) {
			if( ((Element)node).getName().equals( xpath ) ) {
				list.add( node );
			}
		}
		for( int i = 0; i < node.getChildCount(); i++ )
			if( node.getChild( i ) instanceof Node )
				list.addAll( selectDescendants( (Node)node.getChild( i ), xpath ) );
		return list;
	}
}
