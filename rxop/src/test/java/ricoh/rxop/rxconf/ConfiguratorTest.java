/*
 * Exercises Configurator against one DeviceStub started for the whole class on a free loopback
 * port, with a temporary work directory set before any instance exists. The tests cover remote
 * sessions and their log files, replacing versus merging nodes, a binary file round trip,
 * administrator groups that need credentials, CAC switches, launcher and WebBrowserNx JSON,
 * observers, handle-bound local instances, and the same calls over HTTPS.
 */
package ricoh.rxop.rxconf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observer;
import java.util.Properties;

import org.apache.log4j.Level;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.DeviceStub;

public class ConfiguratorTest {
  /**
   * Shared by all tests, so nodes and files one test writes stay visible to the others; each test
   * either sets a node before reading it whole or checks only the keys it set.
   */
  private static DeviceStub device;
  private static File workPath;

  @BeforeClass
  public static void startDevice() throws Exception {
    // Port 0 takes a free port; a null keystore and password give plain HTTP.
    device = new DeviceStub(0, null, null);
    workPath = Files.createTempDirectory("work").toFile();
    // Set before any instance is created, because the first test looks for its log folder under
    // this directory.
    Configurator.setWorkPath(workPath.getPath());
  }

  @AfterClass
  public static void stopDevice() {
    device.stop();
  }

  /**
   * Pairs alternating arguments, e.g. ("host","proxy","port","8080") gives host=proxy and
   * port=8080; an odd count throws ArrayIndexOutOfBoundsException on the last key.
   */
  static Properties properties(String... keyValues) {
    Properties p = new Properties();
    for (int i = 0; i < keyValues.length; i += 2)
      p.setProperty(keyValues[i], keyValues[i + 1]);
    return p;
  }

  static Hashtable table(String... keyValues) {
    return new Hashtable(properties(keyValues));
  }

  static Configurator admin(String machine) throws IOException {
    return Configurator.create(machine, "admin", "secret");
  }

  @Test
  public void createRemoteInstancesWithLogFiles() throws Exception {
    Configurator c = Configurator.create(device.getMachine(), "session1");
    // The two-argument create takes no credentials; the test expects logging on by default and one
    // log file in a folder named after the machine.
    assertTrue(c.isLogging());
    assertEquals(device.getMachine(), c.getMachine());
    assertEquals("session1", c.getSession());
    assertFalse(c.isLocal());
    File logFolder = new File(workPath, device.getMachine());
    assertEquals(1, logFolder.listFiles().length);
    c.close();

    Configurator.setUseLogging(false);
    try {
      Configurator d = admin(device.getMachine());
      assertFalse(d.isLogging());
      // A node that was never written reads back as an empty table, not null.
      assertEquals(table(), d.getConfiguration("none"));
      d.close();
    } finally {
      Configurator.setUseLogging(true);
    }
  }

  @Test
  public void setReplacesAndMergeKeepsConfigurationKeys() throws Exception {
    Configurator c = Configurator.create(device.getMachine(), "session1");
    c.setConfiguration("net/proxy", properties("host", "proxy", "port", "8080"));
    assertEquals(table("host", "proxy", "port", "8080"), c.getConfiguration("net/proxy"));
    // Merge keeps host and overwrites port; the value "u = 1" checks that spaces and an equals
    // sign survive the properties round trip.
    c.mergeConfiguration("net/proxy", properties("port", "3128", "user", "u = 1"));
    assertEquals(table("host", "proxy", "port", "3128", "user", "u = 1"), c.getConfiguration("net/proxy"));
    // Set replaces the whole node, so port and user from the merge are gone.
    c.setConfiguration("net/proxy", properties("host", "other"));
    assertEquals(table("host", "other"), c.getConfiguration("net/proxy"));
    c.close();
  }

  @Test
  public void apSettings() throws Exception {
    Configurator c = Configurator.create(device.getMachine(), "session1");
    c.setAPSettings(properties("app1", "enabled"));
    assertEquals(table("app1", "enabled"), c.getAPSettings());
    c.close();
  }

  @Test
  public void writtenFileReadsBack() throws Exception {
    checkFileRoundTrip(Configurator.create(device.getMachine(), "session1"));
  }

  static void checkFileRoundTrip(Configurator c) throws Exception {
    // Includes 0, 255, LF and CR, so any text decoding or line-ending change along the way would
    // break the array comparison.
    byte[] bytes = { 0, 1, 2, (byte) 255, 10, 13 };
    File file = File.createTempFile("device", ".bin");
    Files.write(file.toPath(), bytes);
    c.writeFile("/data", "blob.bin", file);
    File back = File.createTempFile("device", ".back");
    FileOutputStream out = new FileOutputStream(back);
    c.readFile("/data", "blob.bin", out);
    out.close();
    assertArrayEquals(bytes, Files.readAllBytes(back.toPath()));
    assertThrows(IOException.class, () -> c.readFile("/data", "missing.bin", new FileOutputStream(back)));
    c.close();
  }

  @Test
  public void adminSettingsNeedUserAndPassword() throws Exception {
    Configurator c = admin(device.getMachine());
    // Each group is written through the generic setter under admin/<group> with a marker value,
    // then read back by its own getter, which shows which node each getter reads.
    String[] groups = { "account", "auth", "status", "snmp", "dateTime", "ipv4", "interface" };
    for (int i = 0; i < groups.length; i++)
      c.setConfiguration("admin/" + groups[i], properties("group", groups[i]));
    assertEquals(table("group", "account"), c.getAdminAccountSettings());
    assertEquals(table("group", "auth"), c.getAdminAuthSettings());
    assertEquals(table("group", "status"), c.getStatusSettings());
    assertEquals(table("group", "snmp"), c.getSnmpSettings());
    assertEquals(table("group", "dateTime"), c.getDateTimeSettings());
    assertEquals(table("group", "ipv4"), c.getIPv4Settings());
    assertEquals(table("group", "interface"), c.getInterfaceSettings());
    c.close();

    Configurator s = Configurator.create(device.getMachine(), "session1");
    // Without credentials every dedicated getter is expected to throw an Error rather than an
    // exception.
    assertThrows(Error.class, () -> s.getAdminAccountSettings());
    assertThrows(Error.class, () -> s.getAdminAuthSettings());
    assertThrows(Error.class, () -> s.getStatusSettings());
    assertThrows(Error.class, () -> s.getSnmpSettings());
    assertThrows(Error.class, () -> s.getDateTimeSettings());
    assertThrows(Error.class, () -> s.getIPv4Settings());
    assertThrows(Error.class, () -> s.getInterfaceSettings());
    s.close();
  }

  @Test
  public void cacSwitchesShowInAuthSettings() throws Exception {
    Configurator c = admin(device.getMachine());
    // Each enable call is expected to show as the string "true" under its own key in the auth
    // group, and each disable call as "false".
    c.enableCacAuthentication();
    c.enableCacUserAuthentication();
    c.enableCacAdministratorAuthentication();
    Hashtable auth = c.getAdminAuthSettings();
    assertEquals("true", auth.get("cacAuthentication"));
    assertEquals("true", auth.get("cacUserAuthentication"));
    assertEquals("true", auth.get("cacAdministratorAuthentication"));
    c.disableCacAuthentication();
    c.disableUserCacAuthentication();
    c.disableCacAdministratorAuthentication();
    auth = c.getAdminAuthSettings();
    assertEquals("false", auth.get("cacAuthentication"));
    assertEquals("false", auth.get("cacUserAuthentication"));
    assertEquals("false", auth.get("cacAdministratorAuthentication"));
    c.close();
  }

  @Test
  public void launcherAndCustomAuthAreSetAsJson() throws Exception {
    Configurator c = admin(device.getMachine());
    c.setCustomizableLauncher("com.example.launcher");
    c.setCustomAuth("com.example.auth");
    LauncherSettings launcher = new LauncherSettings(c, null);
    // LauncherSettings reads the stored values back through the same instance, each package name
    // wrapped as a packageName JSON object.
    assertEquals("{\"packageName\":\"com.example.launcher\"}", launcher.customizableLauncher());
    assertEquals("{\"packageName\":\"com.example.auth\"}", launcher.customAuth());
    c.close();
  }

  @Test
  public void webBrowserNxSettingsAndShortcuts() throws Exception {
    Configurator c = admin(device.getMachine());
    c.setWebBrowserNxSettings(properties("homePage", "http://home"));
    assertEquals("{\"homePage\":\"http://home\"}", c.getWebBrowserNxSettingsSpecifications());
    c.addWebBrowserNxShortcut(properties("name", "a", "url", "http://a"));
    c.addWebBrowserNxShortcut(properties("name", "b", "url", "http://b"));
    // Removal needs a shortcut equal in every key and value to the one added; afterwards only b is
    // left in the array.
    c.removeWebBrowserNxShortcut(properties("name", "a", "url", "http://a"));
    assertEquals("[{\"name\":\"b\",\"url\":\"http://b\"}]", c.getWebBrowserNxShortcutSpecifications());
    c.close();
  }

  @Test
  public void observersGetLogMessagesUntilRemoved() throws Exception {
    Configurator c = admin(device.getMachine());
    // At DEBUG level the test expects each setCustomAuth to notify every registered observer once,
    // with a message ending in the JSON sent.
    c.setLogLevel(Level.DEBUG);
    final List first = new ArrayList();
    final List second = new ArrayList();
    Observer one = (o, message) -> first.add(message);
    Observer two = (o, message) -> second.add(message);
    c.addObserver(one);
    c.addObserver(two);
    c.setCustomAuth("p1");
    assertEquals(1, first.size());
    assertTrue(((String) first.get(0)).endsWith("{\"packageName\":\"p1\"}"));
    assertEquals(1, second.size());

    c.deleteObserver(one);
    c.setCustomAuth("p2");
    assertEquals(1, first.size());
    assertEquals(2, second.size());

    c.addObserver(one);
    // deleteObservers also drops the re-added observer, so neither count moves for p3, while the
    // earlier single delete left only the second list growing.
    c.deleteObservers();
    c.setCustomAuth("p3");
    assertEquals(1, first.size());
    assertEquals(2, second.size());
    c.close();
  }

  @Test
  public void localInstanceUntilClosed() throws Exception {
    // Any object serves as the handle: create with the same handle and machine returns the same
    // instance until it is closed, and the public constructor refuses a second one with
    // IOException.
    Object handle = new Object();
    Configurator c = Configurator.create(handle, device.getMachine());
    assertTrue(c.isLocal());
    assertSame(c, Configurator.create(handle, device.getMachine()));
    assertThrows(IOException.class, () -> new Configurator(handle, device.getMachine()));

    int before = device.getListenerRequests();
    ConfigurationListener listener = new ConfigurationListener() {};
    // Adding a listener is expected to send one request to "/", which DeviceStub counts as a
    // listener request.
    c.add(listener);
    assertEquals(before + 1, device.getListenerRequests());
    c.remove(listener);
    assertFalse(c.listeners.contains(listener));
    c.setConfiguration("local", properties("k", "v"));
    assertEquals(table("k", "v"), c.getConfiguration("local"));

    c.close();
    Configurator d = Configurator.create(handle, device.getMachine());
    assertNotSame(c, d);
    d.close();
  }

  @Test
  public void sameCallsOverHttps() throws Exception {
    File keystore = new File(workPath, "device.p12");
    // keytool from the running JDK makes a self-signed PKCS12 key for CN=localhost, valid for two
    // days; the same file is then used as the client trust store.
    Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
        "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", "changeit",
        "-alias", "device", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2")
        .inheritIO().start();
    assertEquals(0, keytool.waitFor());
    // The default SSL context reads these properties when it is first built, so they must be set
    // before the first HTTPS connection.
    System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
    System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    DeviceStub secure = new DeviceStub(0, keystore.getPath(), "changeit");
    Configurator.setUseSSL(true);
    try {
      Configurator c = admin(secure.getMachine());
      c.setConfiguration("node", properties("k", "v"));
      assertEquals(table("k", "v"), c.getConfiguration("node"));
      c.enableCacAuthentication();
      assertEquals("true", c.getAdminAuthSettings().get("cacAuthentication"));
      checkFileRoundTrip(c);
    } finally {
      Configurator.setUseSSL(false);
      secure.stop();
    }
  }
}
