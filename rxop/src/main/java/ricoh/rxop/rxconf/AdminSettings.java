/*
 * Reads administrator setting groups from the machine and switches its CAC authentication flags.
 * Each getter posts one group name to /admin/get, turns the key=value answer into a Hashtable
 * through the inherited table method, and copies it into a typed settings map. Each switch posts a
 * single-key properties text to /admin/merge in the auth group. All requests go through
 * GeneralSettings.sendMultipart, which throws HttpException when the machine answers with any
 * status but 200.
 */
package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.multipart.Part;

/**
 * This class reads the administrator settings of the RX machine, in
 * groups, and switches its CAC authentication settings.
 */
class AdminSettings extends GeneralSettings {

  /**
   * Used both by the adminAuthSettings read and by every CAC switch, so reads and writes address
   * the same group.
   */
  private static final String authGroup = "auth";

  AdminSettings(Configurator configurator, HttpClient client) {
    super(configurator, client);
  }

  /**
   * Makes one request per call and keeps no answer, so each getter reads the machine again.
   */
  private Hashtable group(String group) throws IOException {
    return table(sendText("/admin/get", new Part[] { part("group", group) }));
  }

  private void setAuthSetting(String key, boolean value) throws IOException {
    // Properties.store turns the single key into one key=value line, for example
    // cacAuthentication=true.
    Properties properties = new Properties();
    properties.setProperty(key, String.valueOf(value));
    sendMultipart("/admin/merge", new Part[] { part("group", authGroup), properties(properties) });
  }

  AdminAccountSettings adminAccountSettings() throws IOException {
    return new AdminAccountSettings(group("account"));
  }

  AdminAuthSettings adminAuthSettings() throws IOException {
    return new AdminAuthSettings(group(authGroup));
  }

  StatusSettings statusSettings() throws IOException {
    return new StatusSettings(group("status"));
  }

  SnmpSettings snmpSettings() throws IOException {
    return new SnmpSettings(group("snmp"));
  }

  DateTimeSettings dateTimeSettings() throws IOException {
    return new DateTimeSettings(group("dateTime"));
  }

  IPv4Settings ipv4Settings() throws IOException {
    return new IPv4Settings(group("ipv4"));
  }

  InterfaceSettings interfaceSettings() throws IOException {
    return new InterfaceSettings(group("interface"));
  }

  void enableCacAuthentication() throws IOException {
    setAuthSetting("cacAuthentication", true);
  }

  void disableCacAuthentication() throws IOException {
    setAuthSetting("cacAuthentication", false);
  }

  void enableCacUserAuthentication() throws IOException {
    setAuthSetting("cacUserAuthentication", true);
  }

  void disableUserCacAuthentication() throws IOException {
    setAuthSetting("cacUserAuthentication", false);
  }

  void enableCacAdministratorAuthentication() throws IOException {
    setAuthSetting("cacAdministratorAuthentication", true);
  }

  void disableCacAdministratorAuthentication() throws IOException {
    setAuthSetting("cacAdministratorAuthentication", false);
  }
}
