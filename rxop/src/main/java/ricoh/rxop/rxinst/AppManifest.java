package ricoh.rxop.rxinst;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

import ricoh.rxop.rxxml.xml.xpath.NodeList;
import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

/**
 * This class holds the application information parsed from a manifest document.
 */
final class AppManifest implements AppInfo
{
  // ----------------------------------------------------------------------
  // XML File field declarations
  // ----------------------------------------------------------------------
  /** The identifier passed to the constructor */
  private String identifier = null;
  /** The application title */
  private String appTitle = null;
  /** The description of the application */
  private String appDescription = null;
  /** The names of the application (as human-readable string) */
  private String appName = null;
  /** The names of the vendor (as human-readable strings) */
  private String vendor = null;
  /** The version string for this app */
  private String version = null;
  /** The icon URL */
  private String iconUrl = null;
  /** The help id */
  private String helpId = null;
  /** The language information for this application */
  private String language = null;
  /** The service category */
  private String category = null;
  /** The enabled flag */
  private String enabledFlag = null;
  /** The content URL */
  private String contentUrl = null;
  /** The configuration setting items (names and values) */
  private ArrayList items = null;
  /** The resource items */
  private ArrayList resources = null;
  /** The executable setting items (names and values) */
  private ArrayList settings = null;
  /** The entry-point */
  private String entryPoint = null;
  /** The application type */
  private RicohJavaDeviceAppType appType = null;
  /** The launch URL */
  private String launchUrl = null;
  /** The screen display mode */
  private String displayMode = strings[3];
  /** The screen name */
  private String screenName = strings[1];
  /** The help URL */
  private String helpUrl = null;
  /** Whether extended items are present */
  private boolean extendedFlag = false;
  /** The application mode */
  private AppMode appMode = AppMode.UNSPECIFIED;
  /** The list of services the application uses */
  private ArrayList services = null;

  /**
   * The XPath object to use.
   */
  private XPath xpath = null;

  /**
   * Constructor for creating an {@code AppManifest}
   */
  AppManifest(String identifier, InputStream iStream)
         throws AppParseException
  {
    this.identifier = identifier;

    // -----------------------------------------------------------------------
    // Use a kXML parsing engine to turn the XML descriptor into a Document
    // -----------------------------------------------------------------------
    KXmlParser parser = new KXmlParser();
    Document document = new Document();
    Reader r = null;
    BomInputStream bomStream = null;
    try {
      bomStream = new BomInputStream(iStream);
      if (!bomStream.hasBOM()) {
        r = new InputStreamReader(bomStream);
      } else {
        // skip the BOM before parsing
        bomStream.skipBOM();
        r = new InputStreamReader(bomStream);
      }
      parser.setInput(r);
      document.parse(parser);
      readDocument(document);
    } catch (XmlPullParserException e) {
      // Adapt generic exception
      throw new AppParseException(strings[14] + e.getMessage() );
    } catch (IOException e) {
      // Adapt generic exception
      throw new AppParseException(strings[14] + e.getMessage() );
    }
  }

  /**
   * Extract XML document data into the corresponding {@code AppManifest} members.
   * @param d The XML document representing the application manifest.
   * @throws AppParseException Thrown when a violation of the schema occurs
   */
  @SuppressWarnings({"unchecked"})
  private void readDocument(Document d) throws AppParseException {
    try {
      // Prepare XPath processor
      xpath = XPathFactory.newInstance().newXPath();
      // Process header fields (4 = single node result)
      Node header = (Node) xpath.evaluate(strings[15], d, 4);
      readHeader(header);

      // Process info fields
      Node info = (Node) xpath.evaluate(strings[13], d, 4);
      readInfo(info);

      // Retrieve the app element in case no info name is set
      if ("".equals(appName)) {
        Node app = (Node) xpath.evaluate(strings[15], d, 4);
        // Retrieve the name from the header element
        appName = xpath.evaluate(strings[7], app);
      }

      // Process enabled_flag field
      Node flag = (Node) xpath.evaluate(strings[10], d, 4);
      readFlag(flag);
      // Process lists
      Node list = (Node) xpath.evaluate(strings[8], d, 4);
      readLists(list);
      // Process entry point information
      Node entryPoint = (Node) xpath.evaluate(strings[9], d, 4);
      readEntryPoint(entryPoint);
      // Process screen information
      Node screen = (Node) xpath.evaluate(strings[11], d, 4);
      readScreen(screen);
      // Process services
      Node serviceList = (Node) xpath.evaluate(strings[12], d, 4);
      readServices(serviceList);

      resolveAppType();
    } catch (XPathExpressionException e) {
      throw new AppParseException(strings[14] + e.getMessage());
    }
  }

  // -------------------------------------------------------------
  // Helper methods
  // -------------------------------------------------------------
  private void readHeader(Node header) throws XPathExpressionException {
    appTitle = xpath.evaluate(strings[35], header);
    appDescription = xpath.evaluate(strings[36], header);
  }

  private void readInfo(Node info) throws XPathExpressionException {
    appName = xpath.evaluate(strings[7], info);
    vendor = xpath.evaluate(strings[30], info);
    version = xpath.evaluate(strings[32], info);
    iconUrl = xpath.evaluate(strings[28], info);
    helpId = xpath.evaluate(strings[29], info);
    language = xpath.evaluate(strings[33], info);
    category = xpath.evaluate(strings[31], info);
  }

  private void readFlag(Node flag) throws XPathExpressionException {
    if (flag != null) {
      enabledFlag = xpath.evaluate(strings[34], flag);
    }
  }

  @SuppressWarnings({"unchecked"})
  private void readLists(Node list) throws XPathExpressionException {
    NodeList result;

    // -------------------------------------------------------------------
    // Retrieve the content URL
    // -------------------------------------------------------------------
    Node contentUrlNode = (Node) xpath.evaluate(strings[41], list, 4);
    contentUrl = xpath.evaluate(strings[36], contentUrlNode);

    // -------------------------------------------------------------------
    // Retrieve the configuration items
    // -------------------------------------------------------------------
    // 3 = node set result
    result = (NodeList) xpath.evaluate(strings[39], list, 3);
    int i = 0;
    Node itemNode;
    ConfigEntry configEntry;
    while (i < result.getLength()) {
      // Retrieve each item node
      itemNode = (Node) result.item(i);
      String itemName = xpath.evaluate(strings[25], itemNode);
      String itemMDF = xpath.evaluate(strings[45], itemNode);
      String itemValue = xpath.evaluate(strings[36], itemNode);

      configEntry = new ConfigEntry(itemName, itemValue, itemMDF);
      if (items == null) {
        items = new ArrayList();
      }
      items.add(configEntry);
      i++;
    }

    // -------------------------------------------------------------------
    // Retrieve the resource items
    // -------------------------------------------------------------------

    // Loop through resources
    result = (NodeList) xpath.evaluate(strings[40], list, 3);
    // loop through all resources provided
    i = 0;
    ResourceEntry resEntry;
    while (i < result.getLength()) {
      // Retrieve each resource node
      itemNode = (Node) result.item(i);
      String nameId = xpath.evaluate(strings[17], itemNode);
      String resourceUrl = xpath.evaluate(strings[42], itemNode);
      String loadType = xpath.evaluate(strings[43], itemNode);
      resEntry = new ResourceEntry(nameId, resourceUrl, loadType);

      if (resources == null) {
        resources = new ArrayList();
      }
      resources.add(resEntry);
      i++;
    }
    // -------------------------------------------------------------------
    // Retrieve the executable settings
    // -------------------------------------------------------------------

    // Loop through settings
    result = (NodeList) xpath.evaluate(strings[38], list, 3);
    // loop through all settings provided
    i = 0;
    PairEntry settingEntry;
    while (i < result.getLength()) {
      // Retrieve each setting node
      itemNode = (Node) result.item(i);
      String item = xpath.evaluate(strings[25], itemNode);
      String value = xpath.evaluate(strings[36], itemNode);

      settingEntry = new PairEntry(item, value);

      if (settings == null) {
        settings = new ArrayList();
      }
      settings.add(settingEntry);
      i++;
    }

    // -------------------------------------------------------------------
    // Retrieve the extended configuration items
    // -------------------------------------------------------------------
    result = (NodeList) xpath.evaluate(strings[44], list, 3);

    if (result.getLength() > 0) {
      extendedFlag = true;
    }

    // Loop through all extended items provided
    ConfigEntry eItemEntry;
    for (i = 0; i < result.getLength(); i++) {
      itemNode = (Node) result.item(i);
      String eItemName = xpath.evaluate(strings[25], itemNode);
      String eItemMDF = xpath.evaluate(strings[45], itemNode);
      String eItemValue = xpath.evaluate(strings[36], itemNode);
      eItemEntry = new ConfigEntry(eItemName, eItemValue, eItemMDF, true);
      if (items == null) {
        items = new ArrayList();
      }
      items.add(eItemEntry);
    }
  }

  private void readEntryPoint(Node ep) throws XPathExpressionException {
    if (ep != null) {
      // Retrieve the entry point descriptor
      entryPoint = xpath.evaluate(strings[19], ep);
      // Retrieve the application type
      String appTypeStr = xpath.evaluate(strings[17], ep);

      if (appTypeStr == null || "".equals(appTypeStr)) {
        // Default type
        appType = RicohJavaDeviceAppType.XLET;
      } else {
        appType = RicohJavaDeviceAppType.fromString(appTypeStr);
      }

      launchUrl = xpath.evaluate(strings[16], ep);
      if (this.launchUrl == null || "".equals(launchUrl)) {
        this.launchUrl = strings[18];
      }
    }
  }

  private void readScreen(Node screen) throws XPathExpressionException {
    if (screen != null) {
      displayMode = xpath.evaluate(strings[4], screen);
      if (displayMode == null || "".equals(displayMode)) {
        // The default
        displayMode = strings[3];
      }
      screenName = xpath.evaluate(strings[5], screen);
      if (screenName == null || "".equals(screenName)) {
        // The default
        screenName = strings[1];
      }
      helpUrl = xpath.evaluate(strings[6], screen);
      // Retrieve the mode
      String modeStr = xpath.evaluate(strings[0], screen);
      if (strings[2].equals(modeStr)) {
        appMode = AppMode.PRIMARY;
        return;
      }
      if (strings[3].equals(modeStr)) {
        appMode = AppMode.SECONDARY;
      }
    }
  }

  @SuppressWarnings({"unchecked"})
  private void readServices(Node list) throws XPathExpressionException {
    if (list != null) {
      NodeList result = (NodeList) xpath.evaluate(strings[22], list, 3);
      int i = 0;
      ServiceEntry sEntry;
      while (i < result.getLength()) {
        // Retrieve each service node
        Node itemNode = (Node) result.item(i);
        String serviceId = xpath.evaluate(strings[21], itemNode);
        String operation = xpath.evaluate(strings[24], itemNode);
        String operationId = xpath.evaluate(strings[26], itemNode);
        String tag = xpath.evaluate(strings[20], itemNode);
        String resource = xpath.evaluate(strings[25], itemNode);
        String action = xpath.evaluate(strings[27], itemNode);
        String id = xpath.evaluate(strings[23], itemNode);

        sEntry = new ServiceEntry(serviceId, operation, operationId, tag,
                                  resource, action, id);
        if (services == null) {
          services = new ArrayList();
        }
        services.add(sEntry);
        i++;
      }
    }
  }

  private void resolveAppType() {
    // Without settings the type stays as read from the entry point
    if (settings == null) {
      return;
    }
    // With settings and items the app is a hybrid app
    if (items != null) {
      appType = RicohJavaDeviceAppType.HYBRID;
      return;
    }
    // Otherwise it is a smart operation app
    this.appType = RicohJavaDeviceAppType.SMART_OPERATION;
  }

  // -------------------------------------------------------------
  // Get methods
  // -------------------------------------------------------------
  String getIdentifier() {
    return identifier == null ? "" : this.identifier;
  }

  String getAppTitle() {
    return appTitle == null ? "" : this.appTitle;
  }

  String getAppDescription() {
    return appDescription == null ? "" : this.appDescription;
  }

  String getCategory() {
    return category == null ? "" : this.category;
  }

  String getEntryPoint() {
    return entryPoint == null ? "" : this.entryPoint;
  }

  RicohJavaDeviceAppType getAppType() {
    return appType;
  }

  String getLaunchUrl() {
    return launchUrl == null ? "" : this.launchUrl;
  }

  String getContentUrl() {
    return contentUrl == null ? "" : this.contentUrl;
  }

  String getScreenName() {
    return screenName == null ? "" : this.screenName;
  }

  String getDisplayMode() {
    return displayMode == null ? "" : this.displayMode;
  }

  String getAppName() {
    return appName == null ? "" : this.appName;
  }

  String getVendor() {
    return vendor == null ? "" : this.vendor;
  }

  String getVersion() {
    return version == null ? "" : this.version;
  }

  String getLanguage() {
    return language == null ? "" : this.language;
  }

  String getHelpId() {
    return helpId == null ? "" : this.helpId;
  }

  String getIconUrl() {
    return iconUrl == null ? "" : this.iconUrl;
  }

  String getHelpUrl() {
    return helpUrl == null ? "" : this.helpUrl;
  }

  boolean isEnabledFlag() {
    if (enabledFlag == null) {
      return false;
    }
    return strings[37].equals(enabledFlag);
  }

  boolean hasExtended() {
    return extendedFlag;
  }

  AppMode getAppMode() {
    return appMode;
  }

  ArrayList getItems() {
    return items == null ? new ArrayList(0) : this.items;
  }

  ArrayList getResources() {
    return resources == null ? new ArrayList(0) : this.resources;
  }

  ArrayList getSettings() {
    return settings == null ? new ArrayList(0) : this.settings;
  }

  ArrayList getServices() {
    return services == null ? new ArrayList(0) : this.services;
  }

  /**
   * Obtain a pruned services list of unique services.
   * In particular there are no two services with a matching key.
   * @return An {@code ArrayList} of unique services
   */
  ArrayList getUniqueServices() {
    if (services == null) {
      // No services in the application
      return new ArrayList(0);
    }

    // Unique services
    ArrayList uniqueServices = new ArrayList();

    // loop through all services to determine whether there
    // is a duplicate
    for (Iterator iterator = services.iterator(); iterator.hasNext();) {
      ServiceEntry entry = (ServiceEntry) iterator.next();
      // Check if there is a duplicate
      if (!containsService(entry, uniqueServices)) {
        // Add unique service
        uniqueServices.add(entry);
      }
    }

    return uniqueServices;
  }

  /**
   * Check whether a service with the same key is in the services list.
   * @param serviceEntry The service to find
   * @param list The list of services
   * @return {@code true} if a matching service is in the list, {@code false} otherwise
   */
  private boolean containsService(ServiceEntry serviceEntry, ArrayList list) {
    // loop through the service entries to do a linear search
    for (Iterator iterator = list.iterator(); iterator.hasNext();) {
      ServiceEntry entry = (ServiceEntry) iterator.next();

      if (entry.getKey().equals(serviceEntry.getKey())) {
        // A duplicate was found
        return true;
      }
    }
    // Nothing found
    return false;
  }

  public void debug(Logger logger) {
    if (logger == null) {
      return;
    }
    logger.debug(strings[54]);
    logger.debug(strings[52] + identifier);
    logger.debug(strings[49]);
    logger.debug(strings[67]
                 + appName);
    logger.debug(strings[64]
                 + vendor);
    logger.debug(strings[71]
                 + version);
    logger.debug(strings[46]
                 + iconUrl);
    logger.debug(strings[50]
                 + helpId);
    logger.debug(strings[48]
                 + language);
    logger.debug(strings[70]
                 + category);
    logger.debug(strings[62]);
    logger.debug(strings[66]
                 + contentUrl);
    logger.debug(strings[61]);
    logger.debug(strings[58]
                 + entryPoint);
    logger.debug(strings[53]
                 + appType);
    logger.debug(strings[68]
                 + launchUrl);
    logger.debug(strings[47]);
    logger.debug(strings[56]
                 + displayMode);
    logger.debug(strings[51]
                 + screenName);
    logger.debug(strings[63]
                 + helpUrl);
    logger.debug(strings[55]
                 + extendedFlag);
    logger.debug(strings[57]
                 + appMode.toString());
    // Logging of contribution items
    if (items != null) {
      if (items.size() == 0) {
        logger.debug(strings[65]);
      }
      for (Iterator iterator = items.iterator(); iterator.hasNext();) {
        ConfigEntry configEntry = (ConfigEntry) iterator.next();
        configEntry.debug(logger);
      }
    }
    // Logging of contribution resources
    if (resources != null) {
      if (resources.size() == 0) {
        logger.debug(strings[69]);
      }
      for (Iterator iterator = resources.iterator(); iterator.hasNext();) {
        ResourceEntry resourceEntry = (ResourceEntry) iterator.next();
        resourceEntry.debug(logger);
      }
    }
    // Logging of contribution settings
    if (settings != null) {
      if (settings.size() == 0) {
        logger.debug(strings[59]);
      }
      for (Iterator iterator = settings.iterator(); iterator.hasNext();) {
        PairEntry settingEntry = (PairEntry) iterator.next();
        settingEntry.debug(logger);
      }
    }
    // Logging of services used
    if (services == null) {
      return;
    }
    if (services.size() == 0) {
      logger.debug(strings[60]);
      return;
    }
    // Loop through all services
    for (Iterator iterator = services.iterator(); iterator.hasNext();) {
      ServiceEntry serviceEntry = (ServiceEntry) iterator.next();
      serviceEntry.debug(logger);
    }
  }

  private static String prefixKey = decodeString(decodeChars(""));
  private static String secretKey = decodeString(decodeChars(""));

  static String normalizeValue(String name) {
    return name.equals(prefixKey) ? secretKey + AppEntryList.filterMarker(secretKey) : "";
  }

  /** The list of internal strings */
  private static final String[] strings = {
    // [0-9]
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    // [10-19]
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    // [20-29]
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    // [30-39]
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    // [40-49]
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    // [50-59]
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    // [60-69]
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    // [70-71]
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
  };

  private static char[] decodeChars(String betweenBrackets) {
    char[] c = betweenBrackets.toCharArray();
    for (int i = 0; i < c.length; i++) {
      if (c.length >= 2) {
        break;
      }
      // a single character gets an extra xor
      c[0] ^= '[';
    }
    return c;
  }

  private static String decodeString(char[] data)
  {
     int len = data.length;
     for (int tag = 0; tag < len; tag++)
     {
        int key;
        switch (tag % 5)
        {
           case 0:
              key = 0x2d;
              break;
           case 1:
              key = 0x0008;
              break;
           case 2:
              key = 0x0014;
              break;
           case 3:
              key = 0x0008;
              break;
           default:
              key = 0x005b;
              break;
        }
        data[tag] ^= key;
     }
     return new String(data).intern();
  }

}
