package ricoh.rxop.rxconf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * This class holds the request path to the RX machine of a
 * {@link Configurator}: every request is a multipart POST to
 * http(s):// + machine + path. It also reads and changes the
 * configuration nodes, the AP settings and the files of the machine.
 */
class GeneralSettings {

  private static final String apNode = "apSettings";

  protected Configurator configurator;

  protected HttpClient client;

  /*
   * This constructor uses the passed HttpClient, or a new one when it
   * is null, with the credentials of the Configurator when it has a
   * user and password.
   */
  GeneralSettings(Configurator configurator, HttpClient client) {
    this.configurator = configurator;
    this.client = (client != null) ? client : new HttpClient();
    if (configurator.user != null) {
      this.client.getParams().setAuthenticationPreemptive(true);
      this.client.getState().setCredentials(AuthScope.ANY,
          new UsernamePasswordCredentials(configurator.user, configurator.password));
    }
  }

  /**
   * This method sends the parts to the path on the RX machine and
   * returns the body of the answer.
   */
  byte[] sendMultipart(String path, Part[] parts) throws HttpException, IOException {
    String host = configurator.isLocal() ? configurator.address : configurator.machine;
    PostMethod post = new PostMethod((configurator.ssl ? "https://" : "http://") + host + path);
    try {
      if (configurator.session != null)
        post.setRequestHeader("Session", configurator.session);
      post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
      int status = client.executeMethod(post);
      byte[] body = post.getResponseBody();
      if (status != HttpStatus.SC_OK)
        throw new HttpException(status + " " + post.getStatusText());
      return body;
    }
    finally {
      post.releaseConnection();
    }
  }

  /**
   * This method sends the parts and returns the answer as text.
   */
  String sendText(String path, Part[] parts) throws IOException {
    return new String(sendMultipart(path, parts), "UTF-8");
  }

  static Part part(String name, String value) {
    return new StringPart(name, value, "UTF-8");
  }

  static Part properties(Properties properties) throws IOException {
    StringWriter text = new StringWriter();
    properties.store(text, null);
    return part("properties", text.toString());
  }

  /**
   * This method reads the key=value lines of an answer with
   * {@link Configurator#extract(String,String)}.
   */
  Hashtable table(String answer) {
    Hashtable table = new Hashtable();
    configurator.searchIndex = 0;
    String line;
    while ((line = configurator.extract(answer, "")) != null) {
      int equals = line.indexOf('=');
      table.put(line.substring(0, equals), line.substring(equals + 1));
    }
    return table;
  }

  void close() {
    client.getHttpConnectionManager().closeIdleConnections(0);
  }

  Hashtable configuration(String node) throws IOException {
    return table(sendText("/configuration/get", new Part[] { part("node", node) }));
  }

  void setConfiguration(String node, Properties properties) throws IOException {
    sendMultipart("/configuration/set", new Part[] { part("node", node), properties(properties) });
  }

  void mergeConfiguration(String node, Properties properties) throws IOException {
    sendMultipart("/configuration/merge", new Part[] { part("node", node), properties(properties) });
  }

  Hashtable apSettings() throws IOException {
    return configuration(apNode);
  }

  void setAPSettings(Properties properties) throws IOException {
    setConfiguration(apNode, properties);
  }

  void readFile(String path, String fileName, FileOutputStream out) throws IOException {
    out.write(sendMultipart("/file/read", new Part[] { part("path", path), part("name", fileName) }));
  }

  void writeFile(String path, String fileName, File file) throws IOException {
    sendMultipart("/file/write", new Part[] { part("path", path), part("name", fileName),
        new FilePart("file", file) });
  }
}
