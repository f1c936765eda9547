/*
 * Reads the WebBrowserNx settings and shortcuts as UTF-8 text, and changes them by posting a
 * properties part to the matching path.
 */
package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.multipart.Part;

/**
 * This class reads and changes the WebBrowserNx settings and shortcuts
 * of the RX machine. The machine answers them as JSON text.
 */
class WebBrowserSettings extends GeneralSettings {

  WebBrowserSettings(Configurator configurator, HttpClient client) {
    super(configurator, client);
  }

  String getWebBrowserNxShortcuts() throws IOException {
    // Reads send a multipart body with no parts, so the path alone selects what the machine
    // returns.
    return sendText("/webbrowser/shortcuts/get", new Part[0]);
  }

  String getWebBrowserNxSettings() throws IOException {
    return sendText("/webbrowser/settings/get", new Part[0]);
  }

  void setWebBrowserNxSettings(Properties p) throws IOException {
    // The Properties become one part named properties, in Properties.store format; add and remove
    // send them the same way.
    sendMultipart("/webbrowser/settings/set", new Part[] { properties(p) });
  }

  void addWebBrowserNxShortcut(Properties p) throws IOException {
    sendMultipart("/webbrowser/shortcuts/add", new Part[] { properties(p) });
  }

  void removeWebBrowserNxShortcut(Properties p) throws IOException {
    sendMultipart("/webbrowser/shortcuts/remove", new Part[] { properties(p) });
  }
}
