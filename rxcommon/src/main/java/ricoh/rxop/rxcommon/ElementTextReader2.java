/*
 * Joins the text of an element's direct text children in child order; text inside nested child
 * elements is not included, and the stored context is not read.
 */
package ricoh.rxop.rxcommon;

import org.kxml2.kdom.Element;

class ElementTextReader2 {

	private final NodeListContext context;
	protected Element element;

	public ElementTextReader2(NodeListContext context, Element el) {
		this.context = context;
		this.element = el;
	}

	public String getTextContent() {
		StringBuffer texts = new StringBuffer();
		for (int i = 0; i < element.getChildCount(); i++) {
			if (element.isText(i)) {
				texts.append(element.getText(i));
			}
		}
		return texts.toString();
	}
}
