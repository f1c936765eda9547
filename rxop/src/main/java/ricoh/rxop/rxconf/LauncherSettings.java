/*
 * Reads and writes two launcher settings of the machine as JSON text. The no-argument methods post
 * the setting name to /launcher/get and return the answer decoded as UTF-8. The String overloads
 * post the name and the JSON to /launcher/set.
 */
package ricoh.rxop.rxconf;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.multipart.Part;

/**
 * This class reads and sets the customizable launcher and the custom
 * authentication application of the RX machine, as JSON text.
 */
class LauncherSettings extends GeneralSettings {

  LauncherSettings(Configurator configurator, HttpClient client) {
    super(configurator, client);
  }

  private String get(String setting) throws IOException {
    return sendText("/launcher/get", new Part[] { part("setting", setting) });
  }

  /**
   * The JSON text is sent exactly as given; nothing here parses or checks it.
   */
  private void set(String setting, String json) throws IOException {
    sendMultipart("/launcher/set", new Part[] { part("setting", setting), part("json", json) });
  }

  String customizableLauncher() throws IOException {
    return get("customizableLauncher");
  }

  void customizableLauncher(String json) throws IOException {
    set("customizableLauncher", json);
  }

  String customAuth() throws IOException {
    return get("customAuth");
  }

  void customAuth(String json) throws IOException {
    set("customAuth", json);
  }
}
