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

            final Node node9 = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[9], item, 4);
            final String text9 = pathSpec.evaluate(AppEntryList.decodedStrings[14], node9);
            final Node node18 = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[18], item, 4);
            final String text18 = pathSpec.evaluate(AppEntryList.decodedStrings[14], node18);
            final Node node13 = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[13], item, 4);
            String text13 = pathSpec.evaluate(AppEntryList.decodedStrings[14], node13);
            if (text13 == null) {
                text13 = "";
            }

            RicohJavaDeviceAppState state = null;
            final Node stateNode = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[7], item, 4);
            if (stateNode != null) {
                final String stateText = pathSpec.evaluate(AppEntryList.decodedStrings[14], stateNode);
                if (stateText != null) {
                    state = RicohJavaDeviceAppState.parse(stateText);
                }
            }

            final Node node10 = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[10], item, 4);
            String text10 = pathSpec.evaluate(AppEntryList.decodedStrings[14], node10);
            if (text10 == null) {
                text10 = "";
            }
            final Node node11 = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[11], item, 4);
            String text11 = pathSpec.evaluate(AppEntryList.decodedStrings[14], node11);
            if (text11 == null) {
                text11 = "";
            }

            RicohJavaDeviceAppPriority priority = null;
            final Node priorityNode = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[15], item, 4);
            if (priorityNode != null) {
                final String priorityText = pathSpec.evaluate(AppEntryList.decodedStrings[14], priorityNode);
                if (priorityText != null) {
                    priority = RicohJavaDeviceAppPriority.parse(priorityText);
                }
            }

            final Node node17 = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[17], item, 4);
            String text17 = pathSpec.evaluate(AppEntryList.decodedStrings[14], node17);
            if (text17 == null) {
                text17 = "";
            }
            final Node node6 = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[6], item, 4);
            String text6 = pathSpec.evaluate(AppEntryList.decodedStrings[14], node6);
            if (text6 == null) {
                text6 = "";
            }
            final Node node20 = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[20], item, 4);
            String text20 = pathSpec.evaluate(AppEntryList.decodedStrings[14], node20);
            if (text20 == null) {
                text20 = "";
            }
            final Node node16 = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[16], item, 4);
            String text16 = pathSpec.evaluate(AppEntryList.decodedStrings[14], node16);
            if (text16 == null) {
                text16 = "";
            }

            // the remaining elements are optional
            final Node node21 = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[21], item, 4);
            String text21 = "";
            if (node21 != null) {
                text21 = pathSpec.evaluate(AppEntryList.decodedStrings[14], node21);
                if (text21 == null) {
                    text21 = "";
                }
            }
            final Node node5 = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[5], item, 4);
            String text5 = "";
            if (node5 != null) {
                text5 = pathSpec.evaluate(AppEntryList.decodedStrings[14], node5);
                if (text5 == null) {
                    text5 = "";
                }
            }
            final Node node19 = (Node)pathSpec.evaluate(AppEntryList.decodedStrings[19], item, 4);
            String text19 = "";
            if (node19 != null) {
                text19 = pathSpec.evaluate(AppEntryList.decodedStrings[14], node19);
                if (text19 == null) {
                    text19 = "";
                }
            }

            final AppEntry2 appEntry2 = new AppEntry2(text18, text9, text10, text11, text5, text13, state, priority, text17, text6, text20, text16, text21, text19);
            this.entries.add(appEntry2);
        }
    }
    
    AppEntry2[] toArray() {
        if (this.entries == null) {
            return new AppEntry2[0];
        }
        final AppEntry2[] array = new AppEntry2[this.entries.size()];
        for (int n = 0; n < this.entries.size(); n++) {
            array[n] = (AppEntry2)this.entries.get(n);
        }
        return array;
    }
    
    AppEntry2 find(final String name) {
        if (this.entries == null) {
            return null;
        }
        final Iterator iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            final AppEntry2 appEntry2 = (AppEntry2)iterator.next();
            if (name.equals(appEntry2.getName())) {
                return appEntry2;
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
            final AppEntry2 appEntry2 = (AppEntry2)iterator.next();
            if (name.equals(appEntry2.getName())) {
                return true;
            }
        }
        return false;
    }
    
    boolean isEnabled(final String name) {
        final AppEntry2 found = this.find(name);
        if (found == null) {
            return false;
        }
        return found.isEnabled();
    }
    
    boolean isVisible(final String name) {
        final AppEntry2 found = this.find(name);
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
            ((AppEntry2)iterator.next()).debug(logger);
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
