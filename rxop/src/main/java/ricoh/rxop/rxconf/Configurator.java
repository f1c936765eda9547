package ricoh.rxop.rxconf;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.varia.NullAppender;

import ricoh.rxop.rxcommon.LoggerDate;

/**
 *
 * This class is the main interface used for reading and changing the
 * configuration of an RX machine. Instances are constructed with one of the
 * create methods. An instance created with a local Object handle is kept in
 * the static Hashtable "instances" and is returned again by
 * {@link Configurator#create(Object,String)} until
 * {@link Configurator#close()} removes it.
 *
 */
public class Configurator extends Observable {

  private static final String version = decode(xorChars(""));

  /**
   * The static Hashtable of Configurator instances.
   */
  protected static Hashtable instances = new Hashtable();

  // decoded strings used for messages, logger names and lookups
  private static final String[] strings = {
    decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
    decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
    decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
    decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
    decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
    decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
    decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
    decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
    decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
    decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
    decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
    decode(xorChars(""))
  };

  static {
    Logger root = Logger.getRootLogger();
    root.addAppender(new NullAppender());
  }

  private static boolean useSSL = false;

  private static boolean useLogging = true;

  /**
   * This method is used for returning the version string.
   * 
   * @return The version string.
   */
  public static String getVersion() {
    return version;
  }

  /**
   * This method is used to set the working path for logging. The log
   * files are placed in a directory below the working path. Null or
   * empty values are ignored.
   *
   * @param workPath
   *   The new working path.
   */
  public static void setWorkPath(String workPath) {
    if (workPath != null && !"".equals(workPath)) {
      synchronized (Configurator.workPath) {
        Configurator.workPath = workPath;
      }
    }
  }

  /**
   * This method is used to control whether a log file is created in
   * the working directory. This method should only be invoked
   * before any instances of this class are created.
   *
   * @param useLogging
   *   Determines whether to create log files or not.
   */
  public static void setUseLogging(boolean useLogging) {
    Configurator.useLogging = useLogging;
  }

  /**
   * This method is used to set whether SSL is used by the instances
   * created with a machine address. This method should be invoked
   * before any instances of this class are created.
   *
   * @param useSSL
   *   Determines whether SSL should be used or not.
   */
  public static void setUseSSL(boolean useSSL) {
    Configurator.useSSL = useSSL;
  }

  private static final String keyN = decode(xorChars(""));
  private static final String keyO = decode(xorChars(""));
  private static final String keyP = decode(xorChars(""));
  private static final String keyQ = decode(xorChars(""));
  private static final String keyR = decode(xorChars(""));
  private static final String keyS = decode(xorChars(""));

  private static final Random random = new Random(new Date().getTime());

  private static int nextRandomId() {
    return random.nextInt(999999999);
  }

  /**
   * This method creates a {@link Configurator} instance for the
   * RX machine address and the session name.
   *
   * @param machine
   *   A host name or IP address for an RX machine.
   * @param session
   *   The name of the session to access.
   * @return
   *   The Configurator instance.
   * @throws IOException
   *   If an i/o error occurs during creation of this instance.
   */
  public static Configurator create(String machine, String session)
      throws IOException {
    return new Configurator(machine, session);
  }
  
  public static Configurator create(String machine, String user, String password)
      throws IOException {
    return new Configurator(machine, user, password);
  }
  
  /**
   * This method creates a {@link Configurator} instance for the
   * local object handle and the machine address. If a local instance
   * already exists, that instance is returned.
   *
   * @param localHandle
   *   The Object handle passed to the application.
   * @param machine
   *   A host name or IP address for an RX machine.
   * @return
   *   The Configurator instance.
   * @throws IOException
   *   If an i/o error occurs during creation of this instance.
   */
  public static Configurator create(Object localHandle, String machine)
      throws IOException {
    Configurator c = (Configurator)instances.get(strings[18]);
    if(c!=null)
      return c;
    return new Configurator(localHandle, machine);
  }

  /**
   * This variable contains the machine key of this instance.
   *
   */
  protected String machine = strings[18];

  /**
   * This Collection holds a list of
   * {@link ConfigurationListener} instances.
   */
  protected Vector listeners = new Vector();

  /**
   * This variable stores the session name of the application instance on
   * the RX.
   */
  protected String session = null;
  
  protected String user = null;
  
  protected String password = null;
  
  /**
   * This string holds the network address of the RX machine.
   *
   */
  protected String address = null;

  /**
   * This Object reference holds the object handle that was passed
   * to the application.
   */
  protected Object localHandle = null;

  protected Object target = null;

  /**
   * This variable tells us whether SSL is used or not.
   */
  protected boolean ssl = false;

  Logger logger= null;

  private boolean logging = false;
  private Hashtable observerAppenders = new Hashtable();

  private String logPath = null;

  private static String workPath = System.getProperties().getProperty(decode(xorChars("")), ".");

  private static final String logFolder = decode(xorChars(""));

  private GeneralSettings generalSettings = null;
  private AdminSettings adminSettings = null;
  private LauncherSettings launcherSettings = null;
  private WebBrowserSettings webBrowserSettings = null;

  static Class authSettingsClass;

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

  /*
   * this constructor creates an instance of the Configurator class
   * and the associated machine specified.
   */
  protected Configurator(Object localHandle, String machine)
      throws IOException {
    // save input parameters
    this.localHandle = localHandle;
    this.address = machine;

    // setup logger
    initLogger();

    // only one local instance may exist
    if (instances.containsKey(strings[18]))
      throw new IOException(strings[19]);

    ssl = false;
    logger.debug(strings[17]+ssl);

    generalSettings = new GeneralSettings(this, null);

    // push instance into hashtable
    instances.put(strings[18], this);
  }

  /*
   * This constructor creates an instance of the Configurator class
   * and the associated machine and sessionName specified.
   */
  protected Configurator(String machine, String sessionName)
      throws IOException {
    // save input parameters
    this.machine = machine;
    this.session = sessionName;

    // setup logger
    initLogger();

    ssl = useSSL;
    logger.debug(strings[17]+ssl);

    instances.put(machine, this);

    generalSettings = new GeneralSettings(this, null);

  }


  protected Configurator(String machine, String user, String password)
      throws IOException {
    // save input parameters
    this.machine = machine;
    this.user = user;
    this.password = password;

    // setup logger
    initLogger();

    ssl = useSSL;
    logger.debug(strings[17]+ssl);

    instances.put(machine, this);

    generalSettings = new GeneralSettings(this, null);
    
    adminSettings = new AdminSettings(this, null);
    
    webBrowserSettings = new WebBrowserSettings(this, null);
    
    launcherSettings = new LauncherSettings(this, null);
    
  }

  /**
   * This method should be invoked to close this instance and
   * remove it from the static hashtable "instances".
   */
  public void close() throws HttpException, IOException {

    if (localHandle != null)
      generalSettings.close();

    // remove from collection
    instances.remove(machine);

    // close the log file
    logger.removeAllAppenders();
  }

  private void initLogger() throws IOException {
    if(useLogging) {
      logger = Logger.getLogger(strings[11]+machine+"" + nextRandomId());
      LoggerDate ld = new LoggerDate();
      String dateString = ld.getDate();
      FileAppender fa;
      String absWorkPath = null;

      synchronized(Configurator.workPath) {
        absWorkPath = Configurator.workPath + logFolder + "/" + machine;
      }

      logPath = absWorkPath + strings[10];
      (new File(logPath)).mkdirs();

      PatternLayout layout = new PatternLayout(strings[8]);
      fa = new FileAppender(layout, logPath + "/" + dateString +
                            strings[7], true);
      logger.addAppender(fa);
      logger.setLevel(Level.INFO);
      String dateTime = ld.getTime();
      logging = true;
      logger.info(strings[6]+dateTime);
    }
    else {
      logger = Logger.getLogger(strings[9]+machine);
      logger.addAppender(new NullAppender());
    }
  }

  /**
   * This method will add a Observer object to the list of Observer
   * objects being notified by this Configurator instance. This
   * method is overriden in order to add an {@link ObserverAppender}
   * to the logger object associated with this Configurator instance.
   *
   * @param observer
   *   A reference to the desired Observer instance.
   */
  public synchronized void addObserver(Observer observer) {
    super.addObserver(observer);

    ObserverAppender oa = new ObserverAppender(this, observer, this);
    logger.addAppender(oa);

    observerAppenders.put(observer, oa);
  }

  /**
   * This method will remove an Observer object from the list of
   * Observer objects being notified by this Configurator instance.
   * This method is overriden in order to remove an
   * {@link ObserverAppender}
   * from the logger object associated with this Configurator instance.
   *
   * @param observer
   *   A reference to the desired Observer instance.
   */
  public synchronized void deleteObserver(Observer observer) {
    super.deleteObserver(observer);

    Appender oa = (Appender)observerAppenders.get(observer);
    logger.removeAppender(oa);
    observerAppenders.remove(observer);
  }

  /**
   * This method will remove all Observer objects from the list of Observer
   * objects being notified by this Configurator instance.
   * This method is overriden in order to clear the table of
   * {@link ObserverAppender} instances kept for the observers, after
   * removing them from the logger.
   */
  public synchronized void deleteObservers() {
    super.deleteObservers();

    for (Enumeration e = observerAppenders.elements(); e.hasMoreElements();)
      logger.removeAppender((Appender)e.nextElement());
    observerAppenders.clear();
  }

  /**
   * This method is used to set the logging level. Examples of the Level
   * class are Level.WARN, Level.INFO, Level.DEBUG.
   *
   * @param level
   *   The passed Level instance.
   */
  public void setLogLevel(Level level) {
    logger.setLevel(level);
  }

  /**
   * This method is used to determine whether logging to a file is
   * active or not.
   *
   * @return
   *   A boolean which determines whether logging is active or not.
   */
  public boolean isLogging() {
    return logging;
  }

  /**
   * Returns the machine name or network name of the RX machine.
   */
  public String getMachine() {
    return machine;
  }

  /**
   * Returns the session name of the application on the RX device.
   */
  public String getSession() {
    return session;
  }

  /**
   * returns whether we're running with a local object handle
   */
  public boolean isLocal() {
    return (localHandle != null);
  }


  /**
   * This method is used for adding objects implementing the
   * {@link ConfigurationListener} interface, to be notified
   * by events.
   */
  public void add(ConfigurationListener cl) {
    if (localHandle == null)
      throw new Error(strings[12]);

    listeners.add(cl);

    // send an empty multipart request
    Part[] parts = new Part[0];
    try {
      generalSettings.sendMultipart(strings[13],parts);
    }
    catch (HttpException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * This method is used for removing objects implementing the
   * {@link ConfigurationListener} interface.
   */
  public void remove(ConfigurationListener cl) {
    if (localHandle == null)
      throw new Error(strings[29]);
    listeners.remove(cl);
  }

  /**
   * This method is used to get the configuration Hashtable
   * for the object path specified.
   *
   * @param path
   *   The specified path to the node of interest.
   * @return
   *   The Hashtable of Key names and Object values returned.
   */
  public Hashtable getConfiguration(String path) throws IOException {
    return generalSettings.configuration(path);
  }

  /**
   * This method is used to get the information of the applications
   * on the RX as a Hashtable.
   *
   * @return
   * The Hashtable of application information found
   */
  public Hashtable getAPSettings() throws IOException {
    return generalSettings.apSettings();
  }

  /**
   * This method is used to get the Administrator Account settings of
   * the RX as an AdminAccountSettings instance. This method accepts
   * no parameters.
   *
   * @return
   *   The AdminAccountSettings instance which contains all the
   *   Administrator Account settings.
   */
  public AdminAccountSettings getAdminAccountSettings() throws IOException {
    if(adminSettings==null)
      throw new Error(strings[33]);
    return adminSettings.adminAccountSettings();
  }

  /**
   * This method is used to get the Administrator Authentication settings of
   * the RX as an AdminAuthSettings instance. This method accepts
   * no parameters.
   *
   * @return
   *   The AdminAuthSettings instance which contains all the
   *   Administrator Authentication settings.
   */
  public AdminAuthSettings getAdminAuthSettings() throws IOException {
    if(adminSettings==null)
      throw new Error(strings[2]);
    return adminSettings.adminAuthSettings();
  }

  /**
   * This method returns the StatusSettings instance found on the
   * RX device. This method accepts no parameters.
   *
   * @return
   *   The StatusSettings instance
   *   found on the RX machine.
   */
  public StatusSettings getStatusSettings() throws IOException {
    if(adminSettings==null)
      throw new Error(strings[0]);
    return adminSettings.statusSettings();
  }

  /**
   * This method returns the SnmpSettings instance found on the
   * RX device. This method accepts no parameters.
   *
   * @return
   *   The SnmpSettings instance
   *   found on the RX machine.
   */
  public SnmpSettings getSnmpSettings() throws IOException {
    if(adminSettings==null)
      throw new Error(strings[16]);
    return adminSettings.snmpSettings();
  }

  /**
   * This method returns the DateTimeSettings instance found on the
   * RX device. This method accepts no parameters.
   *
   * @return
   *   The DateTimeSettings instance
   *   found on the RX machine.
   */
  public DateTimeSettings getDateTimeSettings() throws IOException {
    if(adminSettings==null)
      throw new Error(strings[1]);
    return adminSettings.dateTimeSettings();
  }

  /**
   * This method returns the IPv4Settings instance found on the
   * RX device. This method accepts no parameters.
   *
   * @return
   *   The IPv4Settings instance
   *   found on the RX machine.
   */
  public IPv4Settings getIPv4Settings() throws IOException{
    if(adminSettings==null)
      throw new Error(strings[22]);
    return adminSettings.ipv4Settings();
  }
  
  /**
   * This method returns the InterfaceSettings instance found on the
   * RX device. This method accepts no parameters.
   *
   * @return
   *   The InterfaceSettings instance
   *   found on the RX machine.
   */
  public InterfaceSettings getInterfaceSettings() throws IOException{
    if(adminSettings==null)
      throw new Error(strings[20]);
    return adminSettings.interfaceSettings();
  }

  /**
   * This method is used to enable CAC Authentication on the
   * RX device. An Error is thrown if this instance was not created
   * with a user and password.
   */
  public void enableCacAuthentication() throws IOException {
    if(adminSettings==null)
      throw new Error(strings[21]);
    adminSettings.enableCacAuthentication();
  }

  /**
   * This method is used to enable CAC User Authentication
   * on the RX device. An Error is thrown if this instance was not
   * created with a user and password.
   */
  public void enableCacUserAuthentication() throws IOException {
    if(adminSettings==null)
      throw new Error(strings[14]);
    adminSettings.enableCacUserAuthentication();
  }

  /**
   * This method is used to enable CAC Administrator Authentication
   * on the RX device. An Error is thrown if this instance was not
   * created with a user and password.
   */
  public void enableCacAdministratorAuthentication() throws IOException {
    if(adminSettings==null)
      throw new Error(strings[14]);
    adminSettings.enableCacAdministratorAuthentication();
  }

  /**
   * This method is used to disable CAC Authentication on the
   * RX device. An Error is thrown if this instance was not created
   * with a user and password.
   */
  public void disableCacAuthentication() throws IOException {
    if(adminSettings==null)
      throw new Error(strings[24]);
    adminSettings.disableCacAuthentication();
  }

  /**
   * This method is used to disable CAC User Authentication
   * on the RX device. An Error is thrown if this instance was not
   * created with a user and password.
   */
  public void disableUserCacAuthentication() throws IOException {
    if(adminSettings==null)
        throw new Error(strings[24]);
      adminSettings.disableUserCacAuthentication();
  }

  /**
   * This method is used to disable CAC Administrator Authentication
   * on the RX device. An Error is thrown if this instance was not
   * created with a user and password.
   */
  public void disableCacAdministratorAuthentication() throws IOException {
    if(adminSettings==null)
      throw new Error(strings[24]);
    adminSettings.disableCacAdministratorAuthentication();
  }

  /**
   * This method is used to update specific configuration values
   * for the object path specified. This method accepts an object
   * path and a Properties object.
   *
   * @param node
   *   The object path to the node desired.
   * @param properties
   *   The key values to set
   */
  public void setConfiguration(String node, Properties properties) throws IOException {
    generalSettings.setConfiguration(node, properties);
  }

  /**
   * This method is used to set the application settings on the RX device.
   *
   * @param properties
   *   The key values to set
   */
  public void setAPSettings(Properties properties) throws IOException {
    generalSettings.setAPSettings(properties);
  }

  /**
   * This method is used to merge configuration values into the
   * object path specified.
   *
   * @param node
   *   The object path to the node desired.
   * @param properties
   *   The key values to merge
   */
  public void mergeConfiguration(String node, Properties properties) throws IOException {
    generalSettings.mergeConfiguration(node, properties);
  }

  /**
   * This method may be used to read a file from the RX machine into
   * the passed stream.
   */
  public void readFile(String path, String fileName, FileOutputStream out) throws IOException {
    generalSettings.readFile(path, fileName, out);
  }

  /**
   * This method may be used to write a file to the RX machine.
   */
  public void writeFile(String path, String fileName, File file) throws IOException {
    generalSettings.writeFile(path, fileName, file);
  }

  /**
   * This method is used to set the customizable launcher on the RX device.
   * An Error is thrown if this instance was not created with a user
   * and password.
   *
   * @param customizableLauncherName
   *   The package name of the launcher.
   */
  public void setCustomizableLauncher(String customizableLauncherName)
    throws IOException {
    if (launcherSettings == null)
      throw new Error(strings[3]);
    Gson gson = new Gson();
    AuthLauncherSetting c = new AuthLauncherSetting();
    c.setPackageName(customizableLauncherName);

    String json = gson.toJson(c);
    logger.debug(strings[26]+json);

    launcherSettings.customizableLauncher(json);
  }

  /**
   * This method is used to retrieve the customizable launcher set on
   * the RX Device. An Error is thrown if this instance was not created
   * with a user and password.
   *
   * @return
   *   The AuthLauncherSetting of the customizable launcher.
   */
  public AuthLauncherSetting getCustomizableLauncher() throws IOException {
    if (launcherSettings == null)
      throw new Error(strings[3]);
    String json = launcherSettings.customizableLauncher();
    logger.debug(strings[28]+json);

    Gson gson = new Gson();
    return (AuthLauncherSetting) gson.fromJson(json, authSettingsClass ==
                                  null ? (authSettingsClass = loadClass(strings[5])) : authSettingsClass);
  }
  
  /***
   * This method retrieves the Web Browser Nx Shortcut settings from
   * the RX device. An Error is thrown if this instance was not created
   * with a user and password.
   * 
   * @return
   * 	A String of the Web Browser Shortcut Settings.
   * @throws IOException
   */
  public String getWebBrowserNxShortcutSpecifications() throws IOException {
	  if (webBrowserSettings == null)
		  throw new Error(strings[27]);
	  return webBrowserSettings.getWebBrowserNxShortcuts();
  }
  
  /***
   * This method is used to retrieve the WebBrowserNx settings from the RX Device.
   * An Error is thrown if this instance was not created with a user and password.
   * 
   * @return
   *   A String of the WebBrowserNx settings.
   * @throws IOException
   */
  public String getWebBrowserNxSettingsSpecifications() throws IOException {
	  if (webBrowserSettings == null)
		  throw new Error(strings[32]);
	  
	  return webBrowserSettings.getWebBrowserNxSettings();
  }
  
  /***
   * This method is used to set the WebBrowserNx settings on the RX device.
   * An Error is thrown if this instance was not created with a user and password.
   * 
   * @param p
   * 	A Properties object which specifies the settings for WebBrowserNx.
   * 
   * @throws IOException
   */
  public void setWebBrowserNxSettings(Properties p) throws IOException {
	  if(webBrowserSettings == null)
		  throw new Error(strings[30]);
	  
	  webBrowserSettings.setWebBrowserNxSettings(p);
  }
  
  /***
   * This method is used to add a WebBrowserNx shortcut.
   * An Error is thrown if this instance was not created with a user and password.
   * 
   * @param p
   * 	This Properties object specifies the features for the shortcut.
   * 
   * @throws IOException
   */
  public void addWebBrowserNxShortcut(Properties p) throws IOException {
	  if(webBrowserSettings == null) 
		  throw new Error(strings[31]);
	  webBrowserSettings.addWebBrowserNxShortcut(p);
  }
  
  /***
   * This method removes a WebBrowserNx shortcut.
   * An Error is thrown if this instance was not created with a user and password.
   * 
   * @param p
   * 	The Properties object specifies the shortcut to remove.
   */
  public void removeWebBrowserNxShortcut(Properties p) throws IOException {
	  if(webBrowserSettings == null)
		  throw new Error(strings[23]);
	  webBrowserSettings.removeWebBrowserNxShortcut(p);
  }
  
  
  /**
   * This method is used to set the custom authentication application on
   * the RX device. An Error is thrown if this instance was not created
   * with a user and password.
   *
   * @param packageName
   *          The packageName.
   * @throws IOException
   */
  public void setCustomAuth(String packageName) throws IOException {
    if (launcherSettings == null)
      throw new Error(strings[3]);
    Gson gson = new Gson();
    AuthLauncherSetting c = new AuthLauncherSetting();
    c.setPackageName(packageName);

    String json = gson.toJson(c);
    logger.debug(strings[25]+json);

    launcherSettings.customAuth(json);
  }

  /**
   * This method is used to retrieve the custom authentication application
   * set on the RX machine. This method requires no parameters
   *
   * @return
   *  An AuthLauncherSetting instance initialized with the settings.
   */
  public AuthLauncherSetting getCustomAuth() throws IOException {
    if (launcherSettings == null)
      throw new Error(strings[3]);
    String json = launcherSettings.customAuth();
    logger.debug(strings[4]+json);

    Gson gson = new Gson();
    return (AuthLauncherSetting) gson.fromJson(json, authSettingsClass ==
                                  null ? (authSettingsClass = loadClass(strings[5])) : authSettingsClass);
  }

  /*
   * This method is used to get the string from the passed String
   * instance which follows the given value, starting the search at
   * the index left by the previous call.
   */
  int searchIndex = 0;

  final String extract(String input, String value) {
    String result = null;
    int index = input.indexOf(value, searchIndex);
    if (index != -1) {
      index += value.length();
      int end = input.indexOf("\n", index);
      if (end != -1) {
        result = input.substring(index, end);
        searchIndex = end + 1;
      }
    }
    return result;
  }

  public static void main(String args[]) {
    System.err.println(strings[15]);
  }

  private static char[] xorChars(String input)
  {
    char[] o = input.toCharArray();
    // only single character strings are pre-masked
    if (o.length == 1)
      o[0] = (char)(o[0] ^ 0x4E);
    return o;
  }

  private static String decode(char[] key)
  {
    for(int i = 0, s = key.length; i < s; i++)
    {
      key[i] = (char) (key[i] ^ ((i % 5 == 0 ? 0x65 : i % 5 == 1 ? 0x7E : i % 5 == 2 ? 0x54 : i % 5 == 3 ? 0x58 : 0x4E)));
    }
    return (new String(key)).intern();
  }
}
