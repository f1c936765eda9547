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
    
    private static final String [] lookupStrings = { "text()".intern(),"//".intern() }; //$NON-NLS-1$ //$NON-NLS-2$
    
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
		int n = -1;
		String attrName = "";
		int atPos = expression.indexOf( 64 );
		if( atPos == 0 )	// 属性
		{
			return ((Element)contextItem).getAttributeValue( null, expression.substring( 1 ) );
		}
		if( atPos != n )	// 属性取得
		{
			attrName = expression.substring( atPos + 1 );
			expression = expression.substring( 0, atPos - 1 );
		}
		int textPos = expression.indexOf( lookupStrings[0] );
		if( textPos == 0 )	// テキスト
		{
			return new ElementTextReader( context, (Element)contextItem ).getTextContent();
		}
		if( textPos != n )	// テキスト取得
		{
			expression = expression.substring( 0, textPos - 1 );
		}
		int slashPos = expression.indexOf( 47 );
		if( slashPos == 0 )	// root
		{
			if( contextItem instanceof Element )
				contextItem = ((Element)contextItem).getRoot();
		}
		ArrayList list = selectNodes( (Node)contextItem, expression );
		if( atPos != n )	// 属性
		{
			if( list.size() == 0 ) return "";
			return ((Element)list.get( 0 )).getAttributeValue( "", attrName );
		}
		if( textPos != n )	// テキスト
		{
			if( list.size() == 0 ) return "";
			return new ElementTextReader( context, (Element)list.get( 0 ) ).getTextContent();
		}
		if( resultType != 4 )	// ノード (リスト)
		{
			return new XPathNodeList( context, list );
		}
		// ノード
		if( list.size() == 0 ) return null;
		return (Element)list.get( 0 );
	}
	protected ArrayList selectNodes( Node node, String xpath )
	{
		int sep = xpath.indexOf( pathSeparator );
		String nodeName = sep != -1 ? xpath.substring( 0, sep ) : xpath;
		int n = -1;
		String slash;
		if( sep == n ) slash = ""; else
		slash = ( xpath.charAt( sep + 1 ) == 47 ) ? lookupStrings[1] : "/";
		
		String descendantName = "";
		String xpath2 = sep != -1 ? xpath.substring( sep + slash.length() ) : "";
		boolean checkChildren2 = slash.equals( lookupStrings[1] );
		if( checkChildren2 ) {
		int index = xpath2.indexOf( 47 );
		if( index == n ) {
			descendantName = xpath2; xpath2 = "";
		}
		else
		{
			descendantName = xpath2.substring( 0, index );

			int indexa = xpath2.indexOf( lookupStrings[1] );
			if( indexa == index ) {
				xpath2 = ( pathSeparator ) + xpath2.substring( index );
			} else {
				xpath2 = xpath2.substring( index + 1 );
			}
		}
		}
		ArrayList list = new ArrayList();
		boolean c1 = nodeName.equals( "" );
		if( c1 || nodeName.equals( "." ) ) {
			 list.add( node );
		}
		else
		{
		int i = 0;
		int index = -1;
		int s = nodeName.indexOf( "[" );
		int e = nodeName.indexOf( "]" );
		if( s != n )
		if( e != n ) {
			index = Integer.parseInt( nodeName.substring( s + 1, e ) );
			nodeName = nodeName.substring( 0, s )
					+ nodeName.substring( e + 1 );
		}
		for( int k1 = 0; k1 < node.getChildCount(); k1++ )
		{
			// エレメント
			if( (node.getChild( k1 ) instanceof Element) == false ) continue;
			c1 = ((Element)node.getChild( k1 )).getName()
					.equals( nodeName );
			if( c1 ) {
				if( index != n ) {
					if( index == ++i ) {
						list.add( (Element)node.getChild( k1 ) );
					}
				}
				else list.add( (Element)node.getChild( k1 ) );
			}
		}
		}
		
		if( !descendantName.equals( "" ) ) // 子孫要素を探す
		{
			ArrayList list2 = new ArrayList();
			for( int k1 = 0; k1 < list.size(); k1++ )
			{
				list2.addAll( selectDescendants( (Node)list.get( k1 ), descendantName ) );
			}
			list.clear();
			list = list2;
		}
		
		c1 =  xpath2.equals( "" );

		if( !c1 ) // パスが残っている場合再帰的に探す
		{
			ArrayList list2 = new ArrayList();
			for( int k1 = 0; k1 < list.size(); k1++ )
			{
				list2.addAll( selectNodes( (Node)list.get( k1 ), xpath2 ) );
			}
			list.clear();
			list = list2;
		}
		return list;
	}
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
