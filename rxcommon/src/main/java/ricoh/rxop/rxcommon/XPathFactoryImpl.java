/*
 * Creates XPathEvaluator instances that share the XPathContext given to this factory.
 */
package ricoh.rxop.rxcommon;

class XPathFactoryImpl
{
	private final XPathContext context;
	protected XPathFactoryImpl(XPathContext context)
	{
		this.context = context;
	}
	/**
	 * The copy returned here keeps the same context.
	 */
	public final XPathFactoryImpl newInstance()
	{
		return new XPathFactoryImpl( context );
	}
	public XPathEvaluator newXPath()
	{
		return new XPathEvaluator( context );
	}
}
