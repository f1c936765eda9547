/*
 * Turns the XML document of a panel-configuration HTTP response into panel details, entry points
 * and an application list, then lets callers query and edit that list. The constructor hands the
 * response to BaseConfig and runs XPath queries whose expressions come from the static strings
 * table. It calls parsePanel, parseLabel and then either parseAppsOfNode or parseXletApps, and all
 * of them write instance fields through the one shared xpath object. After construction, addApps,
 * removeAppsOfType and clearApps change the apps list, while hasApp, findApp and getAppsArray read
 * it and getEntries reads the entries. The static strings, prefix and key are built by an XOR
 * routine when the class loads.
 */
package ricoh.rxop.rxinst;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxcommon.PanelType;
import ricoh.rxop.rxxml.xml.xpath.NodeList;
import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

final class PanelConfig extends BaseConfig {
	/**
	 * Instance fields can read the static strings table because static initialisation finishes
	 * before any instance exists.
	 */
	private final String typeKey = strings[19];
	/**
	 * kind starts as this value and is compared with it in the constructor to choose which
	 * application parser runs.
	 */
	private final String defaultKind = strings[23];
	private final String appsPath = strings[22];
	private final String appListPath = strings[13];

	// Panel Info
	private String kind = defaultKind;
	private String title = "";
	private String code = "";
	private String family = "";
	private PanelType panelType = PanelType.PANEL_UNKNOWN;
	/**
	 * Created on the first parsed entry point, so it stays null when the panel node has none;
	 * getEntries hides that null behind an empty list.
	 */
	private ArrayList entries = null;

	// Application Info
	private String label = "";
	private String vendor = "";
	private String revision = "";
	private String primaryId = "";
	private String path = "";
	private String icon = "";
	private String url = "";
	private String startPage = "";
	private String endPage = "";
	private String name = "";
	/**
	 * Filled by one of the two app parsers and later edited by addApps, removeAppsOfType and
	 * clearApps; to the readers below, null and an empty list both mean no apps.
	 */
	private ArrayList apps = null;

	/**
	 * Assigned in the constructor and reused by every parse method, so those methods only work
	 * after this assignment.
	 */
	private XPath xpath = null;

	//////////////////// Constuturor //////////////////// 
	PanelConfig(HttpResponseHolder response) throws XPathExpressionException, ConfigException {
		super(response);

		// Parsing goes on only when the error code is non-null and TextTables.isEmpty reports it
		// empty; otherwise every field keeps its initial value and apps and entries stay null.
		if (response.getErrorCode() == null) return;

		if (!TextTables.isEmpty(response.getErrorCode())) {
			return;
		}

		Document document = getResponseDocument();

		// The XPath is created before the null check, and a missing document ends construction
		// with a ConfigException carrying the request URL.
		xpath = XPathFactory.newInstance().newXPath();
		if (document == null) {
			throw new ConfigException(RicohJavaDevice.getMessage(strings[17]), getRequestUrl(), strings[20]);
		}

		// result type 4 selects a single node, 3 a node set
		Node panelNode = (Node)xpath.evaluate(strings[16], document, 4);
		
		// Without a panel node, kind switches to typeKey, which sends construction to the Xlet
		// branch whenever typeKey differs from defaultKind; parsePanel itself leaves kind
		// unchanged.
		if (panelNode != null) {
			parsePanel(panelNode);
		} else {
			kind = typeKey;
		}

		// PanelConfigの処理
		Node labelNode = (Node)xpath.evaluate(strings[21], document, 4);
		parseLabel(labelNode);
		
		// Only one of the two app parsers runs here, so after construction apps holds either print
		// apps or Xlet plugins, not a mix.
		if (defaultKind.equals(kind)) {
			// プリントアプリ情報取得
			Node appsNode = (Node)xpath.evaluate(strings[18], document, 4);
			parseAppsOfNode(appsNode);
			return;
		}

		// Xletアプリ情報取得
		Node xletsNode = (Node)xpath.evaluate(strings[24], document, 4);
		parseXletApps(xletsNode);
	}

	/**
	 * Copies title, upper-cased code, family and panel type from the panel node, then appends one
	 * ListEntry per entry-point node in document order.
	 */
	private void parsePanel(Node panelNode) throws XPathExpressionException {
		title  = xpath.evaluate(strings[31], panelNode);

		code = xpath.evaluate(strings[27], panelNode).toUpperCase(); // 小文字を大文字に変換

		family = xpath.evaluate(strings[30], panelNode);
		// A null family becomes an empty string, while a null type leaves panelType at
		// PANEL_UNKNOWN.
		if (family == null) {
			family = "";
		}
		
		String type = xpath.evaluate(strings[26], panelNode);
		if (type != null) {
			panelType = PanelType.getPanelType(type);
		}
		
		// EntryPoint情報を取得する
		NodeList entryNodes = (NodeList)xpath.evaluate(strings[28], panelNode, 3);
		for (int index = 0; index < entryNodes.getLength(); ++index) {
			Node entryNode = (Node)entryNodes.item(index);
			String name  = xpath.evaluate(strings[4], entryNode);
			String value = xpath.evaluate(strings[29], entryNode);
			String key = xpath.evaluate(strings[25], entryNode);
			ListEntry entry = new ListEntry(name, value, key);
			
			if (entries == null) {
				entries = new ArrayList();
			}
		  entries.add(entry);
		}
	}

	private void parseLabel(Node labelNode) throws XPathExpressionException {
		label = xpath.evaluate(strings[3], labelNode);
	}
	
	/**
	 * Reads the header fields name, primaryId, path, icon, url, vendor and revision, then builds
	 * one AppEntry per listed node; a null vendor or revision becomes an empty string.
	 */
	private void parseAppsOfNode(Node appsNode) throws XPathExpressionException {
		name = xpath.evaluate(strings[7], appsNode);
		primaryId = xpath.evaluate(strings[6], appsNode);
		path = xpath.evaluate(strings[11], appsNode);
		icon = xpath.evaluate(strings[15], appsNode);
		url = xpath.evaluate(strings[1], appsNode);
		vendor = xpath.evaluate(strings[5], appsNode);
		if (vendor == null) {
			vendor = "";
		}
		revision = xpath.evaluate(strings[12], appsNode);
		if (revision == null) {
			revision = "";
		}
		
		// PrintApp情報を取得する
		NodeList appNodes = (NodeList)xpath.evaluate(appListPath, appsNode, 3);
		for (int j = 0; j < appNodes.getLength(); ++j) {
			Node appListNode = (Node)appNodes.item(j);
			
			String printAppName  = xpath.evaluate(strings[4], appListNode);
			String printAppKey = xpath.evaluate(strings[9], appListNode);
			String printAppValue = xpath.evaluate(strings[3], appListNode);
			String printAppLlType = xpath.evaluate(strings[0], appListNode);
			String printAppThemeText = xpath.evaluate(strings[14], appListNode);
			String printAppVersion = xpath.evaluate(strings[10], appListNode);
			// Unlike the Xlet parser, this branch takes each app's type from the node text through
			// fromString.
			RicohJavaDeviceAppType printAppType = RicohJavaDeviceAppType.fromString(xpath.evaluate(strings[8], appListNode));
			String printAppThemeUrl = xpath.evaluate(strings[2], appListNode);
			
			AppEntry printAppEntry = new AppEntry(
					  printAppName, 
						printAppKey, 
						printAppValue, 
						printAppLlType, 
						printAppThemeText, 
						printAppVersion, 
						printAppType, 
						printAppThemeUrl);
			if (apps == null) {
				apps = new ArrayList();
			}
			apps.add(printAppEntry);
		}
	}

	/**
	 * Reads the Xlet header fields plus start and end pages but not name, vendor or revision,
	 * which therefore stay empty strings on this branch.
	 */
	private void parseXletApps(Node xletsNode) throws XPathExpressionException {
		primaryId = xpath.evaluate(strings[6], xletsNode);
		path = xpath.evaluate(strings[11], xletsNode);
		icon = xpath.evaluate(strings[15], xletsNode);
		url = xpath.evaluate(strings[1], xletsNode);
		startPage = xpath.evaluate(strings[49], xletsNode);
		endPage = xpath.evaluate(strings[50], xletsNode);

		// Xletアプリのプラグイン情報を取得する
		NodeList appNodes = (NodeList)xpath.evaluate(appsPath, xletsNode, 3);
		for (int index = 0; index < appNodes.getLength(); ++index) {
			Node appNode = (Node)appNodes.item(index);

			String appName = xpath.evaluate(strings[4], appNode);
			String appKey = xpath.evaluate(strings[9], appNode);
			String appValue = xpath.evaluate(strings[3], appNode);
			String llType = xpath.evaluate(strings[0], appNode);
			String appThemeText = xpath.evaluate(strings[14], appNode);
			String appVersion = xpath.evaluate(strings[10], appNode);
			// Every plugin on this branch is typed XLET; no type is read from the node.
			RicohJavaDeviceAppType appType = RicohJavaDeviceAppType.XLET;
			String appThemeUrl = xpath.evaluate(strings[2], appNode);
			
			AppEntry xletPluginEntry = new AppEntry(appName, appKey, appValue , llType, appThemeText, appVersion, appType, appThemeUrl);
			if (apps == null) {
				apps = new ArrayList();
			}
			apps.add(xletPluginEntry);
		}
	}

	/**
	 * Linear scan for an app whose key equals appKey; false when apps is null or empty.
	 */
	boolean hasApp(String appKey) {
		boolean hasApp = false;
		
		if (apps != null) {
			for (int index = 0; index < apps.size(); index++) {
				AppEntry app = (AppEntry)apps.get(index);
				if (app.getAppKey().equals(appKey)) {
					hasApp = true;
					break;
				}
			}
		}
		
		return hasApp;
	}
	
	/**
	 * Appends in array order without checking for keys already present, so duplicates are kept; a
	 * null array is ignored, and an empty array leaves a null apps list null.
	 */
	void addApps(AppEntry[] newApps) {		
		if (newApps != null) {
			for (int index = 0; index < newApps.length; index++) {
				if (apps == null) {
					apps = new ArrayList();
				}
				apps.add(newApps[index]);
			}
		}
	}

	/**
	 * Dropping the list rather than emptying it means getAppsArray returns an empty array until a
	 * later addApps starts a new list.
	 */
	void clearApps() {
		apps = null;
	}
	
	void removeAppsOfType(RicohJavaDeviceAppType type) {
		if (apps == null) {
			return;
		}
		
		int index = 0;
		int length = apps.size();
		// index only advances when nothing is removed, because a removal shifts the next element
		// into the current slot; for [XLET, XLET, other] with type XLET, index stays 0 for two
		// removals, then the other entry is kept and the loop ends at length 1.
		while (index < length) {
			AppEntry app = (AppEntry)apps.get(index);
			// Types are compared by reference with ==.
			if (type == app.getType()) {
				apps.remove(app);
				length = apps.size();
			} else {
				index++;
			}
		}
	}

	String getName() {
		return name;
	}

	/**
	 * Returns the first app whose key equals appKey, or null when none matches or apps is null.
	 */
	AppEntry findApp(String appKey) {
		AppEntry app = null;
		
		if (apps != null) {
			for (int index = 0; index < apps.size(); index++) {
				AppEntry compareApp = (AppEntry)apps.get(index);
				if (compareApp.getAppKey().equals(appKey))
				{
					return compareApp;
				}
			}
		}
		
		return app;
	}
	/**
	 * Copies the list into a new array in list order, or returns a zero-length array when apps is
	 * null; the AppEntry objects themselves are shared with the list.
	 */
	AppEntry[] getAppsArray() {
		AppEntry[] appArray = null;
		
		if (apps == null) {
			appArray = new AppEntry[0];
		} else {
			appArray = new AppEntry[apps.size()];
			for (int index = 0; index < apps.size(); index++) {
				appArray[index] = (AppEntry)apps.get(index);
			}
		}
		
		return appArray;
	}
	
	/**
	 * Returns the name of the first entry whose id equals key, or null when none matches, whereas
	 * findEntryKey returns an empty string in that case.
	 */
	String findEntryName(String key) {
		for (Iterator i = getEntries().iterator(); i.hasNext();) {
			ListEntry entry = (ListEntry)i.next();
			if (entry.getId().equals(key)) {
				return entry.getName();
			}
		}
		return null;
	}
	String findEntryKey(String key) {
		String result = "";
		for (Iterator i = getEntries().iterator(); i.hasNext();) {
			ListEntry entry = (ListEntry)i.next();
			if (entry.getId().equals(key)) {
				result = entry.getKey();
				break;
			}
		}
		return result;
	}
	String getPrimaryId() {
		return primaryId;
	}
	/**
	 * Looks up the entry point whose id equals primaryId; getPrimaryValue below returns that
	 * entry's key, not its value.
	 */
	String getPrimaryEntryName() {
		return findEntryName(getPrimaryId());
	}
	String getPath() {
		return path;
	}
	String getPrimaryValue() {
		return findEntryKey(getPrimaryId());
	}
	String getLabel() {
		return label;
	}
	String getVendor() {
		return vendor;
	}
	String getRevision() {
		return revision;
	}
	String getIcon() {
		return icon;
	}
	String getUrl() {
		return url;
	}
	String getStartPage() {
		return startPage;
	}
	String getEndPage() {
		return endPage;
	}
	/**
	 * Returns the live list when entries exist, so changes made through it affect this object;
	 * otherwise it returns a new empty list, and changes to that are lost.
	 */
	ArrayList getEntries() {
		if (entries == null) {
			return new ArrayList(0);
		}
		return entries;
	}
	String getCode() {
		return code;
	}
	String getTitle() {
		return title;
	}
	String getFamily() {
		return family;
	}
	PanelType getPanelType() {
		return panelType;
	}

	@Override
	public void debug(Logger logger) {
		// A null logger turns debugging into a no-op.
		if (logger == null) {
			return;
		}

		logger.debug(strings[43]+""); //$NON-NLS-1$ //$NON-NLS-2$
		// The raw response body is logged at trace level and the other fields at debug.
		logger.trace(strings[35]+ getResponseBody());
		logger.debug(strings[46]+ getRequestUrl());
		logger.debug(strings[38]+ getStatusCode());
		logger.debug(strings[40]+ getStatusText());
		logger.debug(strings[48]+ getErrorCode());
		logger.debug(strings[44]+ getErrorMessage());
		logger.debug(strings[45]+ name);
		logger.debug(strings[39]+ primaryId);
		logger.debug(strings[32]+ path);
		logger.debug(strings[47]+ label);
		logger.debug(strings[34]+ vendor);
		logger.debug(strings[33]+ icon);
		logger.debug(strings[37]+ code);
		logger.debug(strings[36]+ title);
		logger.debug(strings[42]+ family);
		logger.debug(strings[41]+ panelType);
		
		// Each ListEntry and AppEntry then logs itself with the same logger.
		if (entries != null) {
			for (Iterator i = entries.iterator(); i.hasNext();) {
				((ListEntry)i.next()).debug(logger);
			}
		}
		
		if (apps != null) {
			for (Iterator i = apps.iterator(); i.hasNext();) {
				((AppEntry)i.next()).debug(logger);
			}
		}
	}
	
	/**
	 * Returns an empty string unless key equals the static prefix, in which case it returns
	 * KeyFormatter.prefixOf of the static key followed by that key; PanelConfig.key is written in
	 * full because the parameter hides the field.
	 */
	static String decodeKey(String key) {
		String keyString = "";
		
		if (key.equals(prefix)) {
			keyString = KeyFormatter.prefixOf(PanelConfig.key) + PanelConfig.key;
		}
		
		return keyString;
	}
	
	/**
	 * Both are assigned in the static block at the end of the class, after the strings table.
	 */
	private final static String prefix;
	private final static String key;
	
	/**
	 * Changes only a one-character string, XORing its single char with 25; empty and longer
	 * strings come back untouched, and decodeString applies its own cycle afterwards in every
	 * case.
	 */
	private static char[] toDecodedChars(String encodedString) {
		final char[] chars = encodedString.toCharArray();
		if (chars.length < 2) {
			if (chars.length == 0) {
				return chars;
			}
			chars[0] = (char) (chars[0] ^ 25);
		}
		return chars;
	}
	
	/**
	 * XORs each char in place with a key chosen by index modulo 5 from 90, 28, 32, 43 and 25, so
	 * index 7 gives 7 % 5 = 2 and key 32; the default case is unreachable for non-negative
	 * indexes, and interning makes equal results share one String.
	 */
	private static String decodeString(final char[] chars) {
				
		for (int index = 0; index < chars.length; ++index) {
			int decodeKey = 90;
			switch (index % 5) {
			case 0:
				decodeKey = 90;
				break;
			case 1:
				decodeKey = 28;
				break;
			case 2:
				decodeKey = 32;
				break;
			case 3:
				decodeKey = 43;
				break;
			case 4:
				decodeKey = 25;
				break;
			default:
				break;
			}
			chars[index] = (char) (chars[index] ^ decodeKey);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Table of XPath expressions, message keys and log labels built once at class load; code above
	 * addresses entries by position, so reordering or inserting elements changes what each index
	 * means.
	 */
	private final static String[] strings = {
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars("")), 
			decodeString(toDecodedChars(""))
	};
	
	static {
		// These run after the strings initializer because static initializers execute in textual
		// order.
		prefix = decodeString(toDecodedChars(""));
		key = decodeString(toDecodedChars(""));
	}
}
