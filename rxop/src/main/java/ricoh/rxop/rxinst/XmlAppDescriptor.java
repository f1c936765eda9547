/*
 * Reads an application's settings from an XML document supplied by an AppSource and keeps them as
 * one AppRecord. The constructor finds each setting by selecting a node with its own XPath
 * expression from the strings table, then reading that node's value with the shared expression
 * strings[10]. The permission checks and part of the debug output delegate to that stored record.
 * The expression and message table, and the two lookup strings used by buildKey, are produced at
 * class load by passing literals through toXorChars and decodeString.
 */
package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

final class XmlAppDescriptor extends AppConfigBase {

	/**
	 * Stays null when the source is unavailable, when it has no element outside altFlow, or when
	 * getDocument returns null.
	 */
	AppRecord entry = null;
	XmlAppDescriptor(AppSource source) throws XPathExpressionException {
		super(source);

		// The flag is read once into a local so every branch of this constructor sees the same
		// value.
		boolean altFlow = RicohJavaDevice.altFlow;

		if (source.isAvailable()) {
			// With altFlow set, hasElement is not consulted at all.
			if (altFlow || source.hasElement()) {
                Document doc = getDocument();
                if (doc != null) {

                    XPathFactory factory = XPathFactory.newInstance();
                    XPath xpath = factory.newXPath();

                    // result type 4 returns the matching node
                    Node parentName = (Node) xpath.evaluate(strings[17], doc, 4);
                    // Each setting is read in two steps: a node is selected with its own
                    // expression, then strings[10] is evaluated against that node to get the value
                    // as a string.
                    String appName = xpath.evaluate(strings[10], parentName);

                    Node parentVersion = (Node) xpath.evaluate(strings[12], doc, 4);
                    String appVersion = xpath.evaluate(strings[10], parentVersion);

                    Node parentDest = (Node) xpath.evaluate(strings[5], doc, 4);
                    String appDest = xpath.evaluate(strings[10], parentDest);

                    Node parentState = (Node) xpath.evaluate(strings[14], doc, 4);
                    String appStateTxt = xpath.evaluate(strings[10], parentState);
                    // Outside altFlow, a null state text yields a null state instead of calling
                    // parse; with altFlow, parse receives the text whatever it is.
                    RicohJavaDeviceAppState appState = (altFlow || (appStateTxt != null)) ? RicohJavaDeviceAppState
                            .parse(appStateTxt) : null;

                    Node parentDesc = (Node) xpath.evaluate(strings[19], doc, 4);
                    String appDesc = xpath.evaluate(strings[10], parentDesc);

                    Node parentVendor = (Node) xpath.evaluate(strings[6], doc, 4);
                    String appVendor = xpath.evaluate(strings[10], parentVendor);

                    Node parentPriority = (Node) xpath.evaluate(strings[7], doc, 4);
                    String appPriorityTxt = xpath.evaluate(strings[10], parentPriority);
                    // Same rule as the state: outside altFlow a null text gives a null priority.
                    RicohJavaDeviceAppPriority appPriority = (altFlow || (appPriorityTxt != null)) ? RicohJavaDeviceAppPriority
                            .parse(appPriorityTxt) : null;

                    Node parentPrimary = (Node) xpath.evaluate(strings[13], doc, 4);
                    String appPrimary = xpath.evaluate(strings[10], parentPrimary);

                    Node parentRawSize = (Node) xpath.evaluate(strings[9], doc, 4);
                    String appRawSize = xpath.evaluate(strings[10], parentRawSize);

                    Node parentInstallTime = (Node) xpath.evaluate(strings[15], doc, 4);
                    String appInstallTime = xpath.evaluate(strings[10], parentInstallTime);

                    Node parentHash = (Node) xpath.evaluate(strings[8], doc, 4);
                    String appHash = xpath.evaluate(strings[10], parentHash);

                    String bookmark = "";
                    // With altFlow the bookmark is read straight from the document with
                    // strings[11]. Otherwise strings[11] selects a node and the value is read only
                    // if that node exists, so a missing node leaves the empty string.
                    if (altFlow) {
                        bookmark = xpath.evaluate(strings[11], doc);
                    } else {
                        Node parentBookmark = (Node) xpath.evaluate(strings[11], doc, 4);
                        if (parentBookmark != null) {
                            bookmark = xpath.evaluate(strings[10], parentBookmark);
                        }
                    }

                    
                    Node parentLaunchId = (Node) xpath.evaluate(strings[16], doc, 4);
                    String appLaunchId = xpath.evaluate(strings[10], parentLaunchId);
                    
                    Node parentIconName = (Node) xpath.evaluate(strings[18], doc, 4);
                    String appIconName = xpath.evaluate(strings[10], parentIconName);

                    // The arguments start with version and then name, not in lookup order, so any
                    // new field must be matched to AppRecord's parameter positions.
                    entry = new AppRecord(appVersion, appName, appDesc, appVendor,
                    		appLaunchId, appDest, appState, appPriority, appPrimary,
                            appRawSize, appInstallTime, appHash, bookmark, appIconName);

                    // Drops the local reference once every value has been copied into the record.
                    doc = null;

                }
            }
		}
	}

	/**
	 * Each permission check is answered by the record, so calling one while entry is null throws
	 * NullPointerException.
	 */
	boolean isStartAllowed() {
		return entry.isStartAllowed();
	}
	boolean isStopAllowed() {
		return entry.isStopAllowed();
	}
	boolean isPauseAllowed() {
		return entry.isPauseAllowed();
	}
	boolean isResumeAllowed() {
		return entry.isResumeAllowed();
	}
	boolean isCancelAllowed() {
		return entry.isCancelAllowed();
	}
	
	AppRecord getRecord() {
		return entry;
	}



	/**
	 * Outside altFlow, a null logger returns early, and the source's content (at trace level),
	 * kind and location are logged before the state. With altFlow those lines are skipped, and
	 * entry.debug is called whether or not entry is null.
	 */
	public void debug(Logger logger) {
		
		boolean altFlow = RicohJavaDevice.altFlow;

        if (!altFlow)
		{
		    if (logger == null) {
		        return;
		    }
		    logger.debug(strings[1]);

            logger.trace(strings[0] + getContent());
            logger.debug(strings[3] + getKind());
            logger.debug(strings[2] + getLocation());
		}
        logger.debug(strings[4] + getState());

        if (altFlow || entry != null ) {
            entry.debug(logger);
        }
	}



	/**
	 * Outside altFlow, only a name equal to lookupTag maps to a key, built as
	 * AppSource.prefixFor(lookupSuffix) followed by lookupSuffix, and any other name maps to the
	 * empty string. In that mode fileName must be non-null. With altFlow the name is returned
	 * unchanged.
	 */
	static String buildKey(String fileName) {
		boolean altFlow = RicohJavaDevice.altFlow;

		String key = fileName;
		
		if (!altFlow) {

			if (key.equals(lookupTag)) {

				key = new
				StringBuffer()
                  .append(AppSource.prefixFor(lookupSuffix))
                  .append(lookupSuffix)
                  .toString();
			}
			else {
				key = "";
			}

		}

		return key;

	}

	/**
	 * Both are decoded during class initialisation, before strings, and are read only by buildKey.
	 */
	private static String lookupTag = decodeString(toXorChars(""));
	private static String lookupSuffix = decodeString(toXorChars(""));

	/**
	 * Returns the characters unchanged when there are zero or at least two of them; only a single
	 * character is XORed with 0x54, the key decodeString uses at positions 4, 9 and so on.
	 */
	private static char[] toXorChars(String value) {

		char [] temp = value.toCharArray();
		if (temp.length >= 2) {
			return temp;
		}
		if (temp.length == 0) {
			return temp;
		}
		temp[0] ^= 0x54;

		return temp;
	}

	// XOR each character with a five-value repeating key
	private static String decodeString(char[] token) {

		String clearText = "";

		int i, len;

		char [] temp2;

		len = token.length;
		// temp2 aliases token, so the caller's array is overwritten in place rather than copied.
		temp2 = token;

		i = 0;
		while (i < len) {
			// The key depends only on position: i = 7 gives j = 2 and key 0x69, and i = 12 gives j
			// = 2 again.
			int j = i % 5;
			int key = 0;
			switch (j) {
			case 0: key = 0x32; break;
			case 1: key = 0x44; break;
			case 2: key = 0x69; break;
			case 3: key = 0x0b; break;
			default: key = 0x54; break;
			}
			temp2 [i] = (char) (temp2 [i] ^ key);
			i++;

		}

		// intern returns the pooled instance, so equal decoded results share one object.
		clearText = new String(temp2).intern();

		return clearText;
	}

	/**
	 * Indexed directly: entries 0 to 4 are message prefixes used by debug, and 5 to 19 are XPath
	 * expressions used by the constructor.
	 */
	private static final String [] strings = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};

}
