package ricoh.rxop.rxinst;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.NodeList;
import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

final class AppEntryList extends AppConfigBase
{
    ArrayList entries = null;
    
    private static final String[] decodedStrings;
    private static String keyMarker;
    private static String keyReplacement;
    
    
    AppEntryList(final AppSource appSource) throws XPathExpressionException {
        super(appSource);
        if (!appSource.isLoaded()) {
            return;
        }
        if (!appSource.isValid()) {
            return;
        }
        final Document document = this.getDocument();
        if (document == null) {
            return;
        }
        this.entries = new ArrayList();
        final XPath pathSpec = XPathFactory.newInstance().newXPath();
        // result type 4 selects a single node, 3 a node set
        final Node root = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[12], document, 4);
        final NodeList list = (NodeList)pathSpec.evaluate(AppEntryList.decodedStrings[8], root, 3);
        for (int n = 0; n < list.getLength(); n++) {
            final Node item = (Node)list.item(n);

            final Node nameNode = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[9], item, 4);
            final String name = pathSpec.evaluate(AppEntryList.decodedStrings[14], nameNode);
            final Node versionNode = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[18], item, 4);
            final String version = pathSpec.evaluate(AppEntryList.decodedStrings[14], versionNode);
            final Node destinationNode = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[13], item, 4);
            String destination = pathSpec.evaluate(AppEntryList.decodedStrings[14], destinationNode);
            if (destination == null) {
                destination = "";
            }

            RicohJavaDeviceAppState state = null;
            final Node stateNode = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[7], item, 4);
            if (stateNode != null) {
                final String stateText = pathSpec.evaluate(AppEntryList.decodedStrings[14], stateNode);
                if (stateText != null) {
                    state = RicohJavaDeviceAppState.parse(stateText);
                }
            }

            final Node descriptionNode = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[10], item, 4);
            String description = pathSpec.evaluate(AppEntryList.decodedStrings[14], descriptionNode);
            if (description == null) {
                description = "";
            }
            final Node vendorNode = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[11], item, 4);
            String vendor = pathSpec.evaluate(AppEntryList.decodedStrings[14], vendorNode);
            if (vendor == null) {
                vendor = "";
            }

            RicohJavaDeviceAppPriority priority = null;
            final Node priorityNode = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[15], item, 4);
            if (priorityNode != null) {
                final String priorityText = pathSpec.evaluate(AppEntryList.decodedStrings[14], priorityNode);
                if (priorityText != null) {
                    priority = RicohJavaDeviceAppPriority.parse(priorityText);
                }
            }

            final Node primaryNode = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[17], item, 4);
            String primary = pathSpec.evaluate(AppEntryList.decodedStrings[14], primaryNode);
            if (primary == null) {
                primary = "";
            }
            final Node rawSizeNode = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[6], item, 4);
            String rawSize = pathSpec.evaluate(AppEntryList.decodedStrings[14], rawSizeNode);
            if (rawSize == null) {
                rawSize = "";
            }
            final Node installTimeNode = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[20], item, 4);
            String installTime = pathSpec.evaluate(AppEntryList.decodedStrings[14], installTimeNode);
            if (installTime == null) {
                installTime = "";
            }
            final Node hashNode = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[16], item, 4);
            String hash = pathSpec.evaluate(AppEntryList.decodedStrings[14], hashNode);
            if (hash == null) {
                hash = "";
            }

            // the remaining elements are optional
            final Node bookmarkNode = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[21], item, 4);
            String bookmark = "";
            if (bookmarkNode != null) {
                bookmark = pathSpec.evaluate(AppEntryList.decodedStrings[14], bookmarkNode);
                if (bookmark == null) {
                    bookmark = "";
                }
            }
            final Node launchIdNode = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[5], item, 4);
            String launchId = "";
            if (launchIdNode != null) {
                launchId = pathSpec.evaluate(AppEntryList.decodedStrings[14], launchIdNode);
                if (launchId == null) {
                    launchId = "";
                }
            }
            final Node iconNameNode = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[19], item, 4);
            String iconName = "";
            if (iconNameNode != null) {
                iconName = pathSpec.evaluate(AppEntryList.decodedStrings[14], iconNameNode);
                if (iconName == null) {
                    iconName = "";
                }
            }

            final AppRecord record = new AppRecord(version, name, description, vendor, launchId, destination, state, priority, primary, rawSize, installTime, hash, bookmark, iconName);
            this.entries.add(record);
        }
    }
    
    AppRecord[] toArray() {
        if (this.entries == null) {
            return new AppRecord[0];
        }
        final AppRecord[] array = new AppRecord[this.entries.size()];
        for (int n = 0; n < this.entries.size(); n++) {
            array[n] = (AppRecord)this.entries.get(n);
        }
        return array;
    }
    
    AppRecord find(final String name) {
        if (this.entries == null) {
            return null;
        }
        final Iterator iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            final AppRecord record = (AppRecord)iterator.next();
            if (name.equals(record.getName())) {
                return record;
            }
        }
        return null;
    }
    
    boolean containsName(final String name) {
        if (this.entries == null) {
            return false;
        }
        final Iterator iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            final AppRecord record = (AppRecord)iterator.next();
            if (name.equals(record.getName())) {
                return true;
            }
        }
        return false;
    }
    
    boolean isEnabled(final String name) {
        final AppRecord found = this.find(name);
        if (found == null) {
            return false;
        }
        return found.isEnabled();
    }
    
    boolean isVisible(final String name) {
        final AppRecord found = this.find(name);
        if (found == null) {
            return false;
        }
        return found.isVisible();
    }
    
    public void debug(final Logger logger) {
        if (logger == null) {
            return;
        }
        logger.debug(AppEntryList.decodedStrings[4]);
        logger.trace(new StringBuffer().append(AppEntryList.decodedStrings[2]).append(this.getContent()).toString());
        logger.debug(new StringBuffer().append(AppEntryList.decodedStrings[1]).append(this.getKind()).toString());
        logger.debug(new StringBuffer().append(AppEntryList.decodedStrings[0]).append(this.getLocation()).toString());
        logger.debug(new StringBuffer().append(AppEntryList.decodedStrings[3]).append(this.getState()).toString());
        if (this.entries == null) {
            return;
        }
        final Iterator iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            ((AppRecord)iterator.next()).debug(logger);
        }
    }
    
    static String filterMarker(final String str) {
        return str.equals(AppEntryList.keyMarker) ? AppEntryList.keyReplacement : "";
    }
    
    // a single-character string gets its first character flipped before decoding
    private static char[] toXorChars(final String str) {
        final char[] array = str.toCharArray();
        if (array.length == 1) {
            array[0] ^= '\u0002';
        }
        return array;
    }
    
    // xors each character with a repeating five-value key
    private static String decodeString(final char[] array) {
        for (int n = 0; n < array.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 2;
                    break;
            }
            array[n] = (char)(array[n] ^ key);
        }
        return new String(array).intern();
    }
    
    static {
        decodedStrings = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };
        AppEntryList.keyMarker = decodeString(toXorChars(""));
        AppEntryList.keyReplacement = decodeString(toXorChars(""));
    }
}
