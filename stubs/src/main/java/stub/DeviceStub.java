/*
 * A plain stand-in for the device that Configurator talks to; not the
 * device itself. It keeps the device's state in memory and answers the
 * multipart requests that the settings classes of ricoh.rxop.rxconf send,
 * from that state:
 * - configuration nodes of key/value pairs (the AP settings and the
 *   administrator groups are nodes too), answered as key=value lines;
 * - files by path and name;
 * - the customizable launcher and custom authentication JSON;
 * - the WebBrowserNx settings and shortcuts, answered as JSON;
 * - the count of listener registrations (empty requests to "/").
 * Requests for administrator, launcher and WebBrowserNx settings need
 * basic credentials; as the stand-in holds no accounts, any are taken.
 * It serves HTTPS when started with a keystore.
 */
package stub;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.io.IOUtils;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class DeviceStub implements HttpHandler {

  private final HttpServer server;

  private final Map nodes = new Hashtable();
  private final Map files = new Hashtable();
  private final Map launcher = new Hashtable();
  private Properties webBrowserSettings = new Properties();
  private final List shortcuts = new ArrayList();
  private int listenerRequests = 0;

  /**
   * Starts the stand-in on the port of this machine's loopback address,
   * 0 for a free one; with HTTPS when keystore (PKCS12) is not null.
   */
  public DeviceStub(int port, String keystore, String password) throws Exception {
    InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
    if (keystore == null) {
      server = HttpServer.create(address, 0);
    }
    else {
      KeyStore keys = KeyStore.getInstance("PKCS12");
      InputStream in = new FileInputStream(keystore);
      try {
        keys.load(in, password.toCharArray());
      }
      finally {
        in.close();
      }
      KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      factory.init(keys, password.toCharArray());
      SSLContext ssl = SSLContext.getInstance("TLS");
      ssl.init(factory.getKeyManagers(), null, null);
      HttpsServer https = HttpsServer.create(address, 0);
      https.setHttpsConfigurator(new HttpsConfigurator(ssl));
      server = https;
    }
    server.createContext("/", this);
    server.start();
  }

  /** host:port of the stand-in, as Configurator takes a machine. */
  public String getMachine() {
    return "127.0.0.1:" + server.getAddress().getPort();
  }

  public synchronized int getListenerRequests() {
    return listenerRequests;
  }

  public void stop() {
    server.stop(0);
  }

  public void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    int status = 200;
    byte[] answer = new byte[0];
    try {
      if (needsCredentials(path) && !hasCredentials(exchange)) {
        exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"device\"");
        status = 401;
      }
      else {
        answer = answer(path, fields(exchange));
        if (answer == null) {
          status = 404;
          answer = new byte[0];
        }
      }
    }
    catch (FileUploadException e) {
      status = 400;
    }
    exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
    OutputStream out = exchange.getResponseBody();
    out.write(answer);
    out.close();
  }

  private static boolean needsCredentials(String path) {
    return path.startsWith("/admin/") || path.startsWith("/launcher/") || path.startsWith("/webbrowser/");
  }

  private static boolean hasCredentials(HttpExchange exchange) {
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    return authorization != null && authorization.startsWith("Basic ");
  }

  // The parts of the multipart request by name: text, or bytes for a file
  private static Map fields(final HttpExchange exchange) throws FileUploadException, IOException {
    RequestContext request = new RequestContext() {
      public String getCharacterEncoding() {
        return "UTF-8";
      }
      public String getContentType() {
        return exchange.getRequestHeaders().getFirst("Content-Type");
      }
      public int getContentLength() {
        String length = exchange.getRequestHeaders().getFirst("Content-Length");
        return length == null ? -1 : Integer.parseInt(length);
      }
      public InputStream getInputStream() {
        return exchange.getRequestBody();
      }
    };
    Map fields = new Hashtable();
    for (FileItemIterator i = new FileUpload().getItemIterator(request); i.hasNext();) {
      FileItemStream item = i.next();
      byte[] content = IOUtils.toByteArray(item.openStream());
      fields.put(item.getFieldName(), item.isFormField() ? (Object) new String(content, "UTF-8") : content);
    }
    return fields;
  }

  private static Properties properties(Map fields) throws IOException {
    Properties properties = new Properties();
    properties.load(new StringReader((String) fields.get("properties")));
    return properties;
  }

  private static byte[] utf8(String text) throws IOException {
    return text.getBytes("UTF-8");
  }

  // key=value lines of a node, in key order
  private byte[] lines(String node) throws IOException {
    StringBuffer text = new StringBuffer();
    Map values = (Map) nodes.get(node);
    if (values != null) {
      for (Iterator i = new TreeMap(values).entrySet().iterator(); i.hasNext();) {
        Map.Entry entry = (Map.Entry) i.next();
        text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
      }
    }
    return utf8(text.toString());
  }

  private void merge(String node, Properties properties) {
    Map values = (Map) nodes.get(node);
    if (values == null) {
      nodes.put(node, properties);
    }
    else {
      values.putAll(properties);
    }
  }

  // The answer to a request, null when the path or the file is unknown
  private synchronized byte[] answer(String path, Map fields) throws IOException {
    String node = (String) fields.get("node");
    String group = "admin/" + fields.get("group");
    String file = fields.get("path") + "/" + fields.get("name");
    if (path.equals("/")) {
      listenerRequests++;
    }
    else if (path.equals("/configuration/get")) {
      return lines(node);
    }
    else if (path.equals("/configuration/set")) {
      nodes.put(node, properties(fields));
    }
    else if (path.equals("/configuration/merge")) {
      merge(node, properties(fields));
    }
    else if (path.equals("/admin/get")) {
      return lines(group);
    }
    else if (path.equals("/admin/merge")) {
      merge(group, properties(fields));
    }
    else if (path.equals("/file/write")) {
      files.put(file, fields.get("file"));
    }
    else if (path.equals("/file/read")) {
      return (byte[]) files.get(file);
    }
    else if (path.equals("/launcher/get")) {
      String json = (String) launcher.get(fields.get("setting"));
      return utf8(json == null ? "" : json);
    }
    else if (path.equals("/launcher/set")) {
      launcher.put(fields.get("setting"), fields.get("json"));
    }
    else if (path.equals("/webbrowser/settings/get")) {
      return utf8(new Gson().toJson(webBrowserSettings));
    }
    else if (path.equals("/webbrowser/settings/set")) {
      webBrowserSettings = properties(fields);
    }
    else if (path.equals("/webbrowser/shortcuts/get")) {
      return utf8(new Gson().toJson(shortcuts));
    }
    else if (path.equals("/webbrowser/shortcuts/add")) {
      shortcuts.add(properties(fields));
    }
    else if (path.equals("/webbrowser/shortcuts/remove")) {
      shortcuts.remove(properties(fields));
    }
    else {
      return null;
    }
    return new byte[0];
  }

  /**
   * Starts the stand-in: port [keystore password].
   */
  public static void main(String[] args) throws Exception {
    DeviceStub stub = new DeviceStub(Integer.parseInt(args[0]), args.length > 2 ? args[1] : null,
        args.length > 2 ? args[2] : null);
    System.out.println("device stand-in at " + stub.getMachine());
  }
}
