/*
 * Creates path evaluators and factories that all share the one NodeListContext given at
 * construction.
 */
package ricoh.rxop.rxcommon;

class XPathFactoryImpl2 {

	private final NodeListContext context;

	protected XPathFactoryImpl2(NodeListContext context) {
		super();
		this.context = context;
	}

	public final XPathFactoryImpl2 newInstance() {
		return new XPathFactoryImpl2(context);
	}

	public XPathImpl newXPath() {
		return new XPathImpl(context);
	}

}
