/*
 * Evaluates a small subset of path expressions over a kXML element tree. evaluate strips a
 * trailing attribute part after '@' or a trailing text marker, and jumps to the root for paths
 * starting with '/'. selectNodes then walks the path one segment at a time, matching children by
 * name, optional position, and descendant search via findElementsByName. Depending on which part
 * was stripped and on flg, the match list becomes an attribute value, text, the first element or a
 * ResultNodeList. The context is only passed on to ElementTextReader2 and ResultNodeList.
 */
package ricoh.rxop.rxcommon;

import java.util.ArrayList;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

class XPathImpl {
	private static final String[] strings = {
		decode(""),
		decode(""),
	};

	// fields
	private final NodeListContext context;

	protected XPathImpl(NodeListContext context) {
		super();
		this.context = context;
	}

	// 難読化された文字列を復号する
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 89;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 45;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * The expression must end in an attribute or text part, because with flg 1 any other path
	 * returns a ResultNodeList and the cast throws.
	 */
	public String evaluate(String expr, Object o) throws XPathEvaluationException {
		// 返却値がString型の場合のみ呼び出す
		String ret = (String) evaluate(expr, o, 1);
		return ret;
	}

	/**
	 * Only flg 4 is tested; it returns the first matching element or null, and any other value
	 * yields a ResultNodeList for plain paths.
	 */
	public Object evaluate(String expr, Object o, int flg) throws XPathEvaluationException {
        // "@"で分割
		String attr = "";
		int idx = expr.indexOf('@');
		// A leading '@' reads the attribute of o itself, so o must be an Element.
		if (idx == 0) {
			Element ele = (Element) o;
			return ele.getAttributeValue(null, expr.substring(1));

		} else if (idx != -1) {
			attr = expr.substring(idx + 1);
			// The character before '@' is dropped too, so "a/b/@id" gives attr "id" and expr
			// "a/b".
			expr = expr.substring(0, idx - 1);
		}

        // strings[1]の位置で分割
		int textIdx = expr.indexOf(strings[1]);
		// A marker at position zero returns the text of o itself; otherwise the path before the
		// marker is kept, minus the character that precedes it.
		if (textIdx == 0) {
			return new ElementTextReader2(context, (Element) o).getTextContent();

		} else if (textIdx != -1) {
			expr = expr.substring(0, textIdx - 1);
		}

        // "/"で開始するときはルートから検索
		if (expr.indexOf('/') == 0) {
			// Only an Element is moved to its root; any other Node is searched as given.
			if (o instanceof Element) {
				o = ((Element) o).getRoot();
			}
			expr = "" + expr;
		}

		// Nodeを検索
		ArrayList nodeList = selectNodes((Node) o, expr);

		// 取得結果から返却値を決定
		if (idx != -1) {
			// With no match, the attribute and text cases return "", but the flg 4 case returns
			// null.
			if (nodeList.size() == 0) {
				// 該当ノード無し
				return "";
			}
			// 最初のノードの指定属性
			return ((Element)nodeList.get(0)).getAttributeValue("", attr);

		} else if (textIdx != -1) {
			if (nodeList.size() == 0) {
				// 該当ノード無し
				return "";
			}
			// 最初のノードの指定要素のテキスト
			return new ElementTextReader2(context, (Element)nodeList.get(0)).getTextContent();

		} else if (flg == 4) {
			if (nodeList.size() == 0) {
				// 該当ノード無し
				return null;
			}
			// 最初のノード
			return (Element) nodeList.get(0);
		}
		// 該当ノードをまとめたNodeList
		return new ResultNodeList(context, nodeList);
	}

	/**
	 * Nodeリスト取得
	 * @param root Nodeリストの親要素
	 * @param expr 取得対象のパスを表す文字列
	 * @return 該当Nodeリスト
	 */
	protected ArrayList selectNodes(Node root, String expr) {

		// 自身の要素名を取り出す
		int idx = expr.indexOf("");
		// item is the first path segment, or the whole expression when no separator is found.
		String item = idx != -1 ? expr.substring(0, idx) : expr;

		// 区切りの次の文字が '/' のときは子孫要素を検索
		String comp = "";
		// A character right after the separator must exist, or charAt throws
		// StringIndexOutOfBoundsException.
		if (idx != -1 && expr.charAt(idx + 1) == '/') {
			comp = strings[0];
		}

		// 区切り以降を取り出す
		String right = "";
		if (idx != -1) {
			right = expr.substring(idx + comp.length());
		}

		// 子孫要素として検索する名前を取り出す
		String descendantName = "";
		if (comp.equals(strings[0])) {
			// The descendant name runs up to the next '/'; with none left it takes the rest and
			// the path ends here.
			int leftidx = right.indexOf('/');
			if (leftidx == -1) {
				descendantName = right;
				right = "";
			} else {
				descendantName = right.substring(0, leftidx);
				// When another descendant search follows at once, right keeps it starting at '/';
				// otherwise the single '/' is skipped.
				if (right.indexOf(strings[0]) == leftidx) {
					right = "" + right.substring(leftidx);
				} else {
					right = right.substring(leftidx + 1);
				}
			}
		}

		// 指定のNodeを取り出す
		ArrayList childs = new ArrayList();
		if (item.equals("") || item.equals("")) {
			childs.add(root);
		}
		else {
			int child_cnt = 0;
			// num stays -1 unless item holds a position between the two markers; a non-numeric
			// position throws NumberFormatException.
			int num = -1;
			int idx1 = item.indexOf("");
			int idx2 = item.indexOf("");
			if ((idx1 != -1) && (idx2 != -1)) {
				// The position text is cut out so that the name comparison below uses the bare
				// name.
				num = Integer.parseInt(item.substring(idx1 + 1, idx2));
				item = item.substring(0, idx1) + item.substring(idx2 + 1);
			}

			for (int i = 0; i < root.getChildCount(); i++) {
				Element child = null;
				Object obj = root.getChild(i);
				if (obj instanceof Element) {
					child = (Element)root.getChild(i);
				}
				if (child != null) {
					if (child.getName().equals(item)) {
						// child_cnt counts only children with the same name, so position 2 among
						// three such children selects the second one.
						if (num != -1) {
							child_cnt++;
							if (num == child_cnt) {
								childs.add(child);
							}
						} else {
							childs.add(child);
						}
					}
				}
			}
		}

		// Each selected node is replaced by all elements with that name in its subtree, including
		// the node itself when it matches.
		if (!descendantName.equals("")) {
			ArrayList children = new ArrayList();
			for (int i = 0; i < childs.size(); i++) {
				children.addAll(findElementsByName((Node) childs.get(i), descendantName));
			}
			childs.clear();
			childs = children;
		}

		// 右にパスがあるとき
		// 子要素のElementのリストを新しいChildsとして再帰呼出
		if (!right.equals("")) {
			// The remaining path is applied to each selected node, and the results are joined in
			// the order of the selected nodes.
			ArrayList children = new ArrayList();
			for (int i = 0; i < childs.size(); i++) {
				children.addAll(selectNodes((Node) childs.get(i), right));
			}
			childs.clear();
			return children;
		}

		// 右にパスがないとき
		return childs;
	}

	/**
	 * Node検索
	 * @param node 起点となるノード
	 * @param name 探索したいノード名称
	 * @return 該当Element
	 */
	protected ArrayList findElementsByName(Node node, String name) {
		// The search is depth-first and pre-order, so a parent comes before its descendants; text
		// children are skipped because they are not Node instances.
		ArrayList matchingElements = new ArrayList();
		if (node instanceof Element) {
			if (((Element)node).getName().equals(name)) {
				matchingElements.add(node);
			}
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			Object obj = node.getChild(i);
			if (obj instanceof Node) {
				matchingElements.addAll(findElementsByName((Node)obj, name));
			}
		}
		return matchingElements;
	}

}
