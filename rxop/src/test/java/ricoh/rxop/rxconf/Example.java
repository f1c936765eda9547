/*
 * Runs a round trip against the device named by args[0] as host:port. It writes one property to a
 * node and prints the node back, then uploads a small text file, downloads it into a second temp
 * file and prints whether the two lengths match.
 */
package ricoh.rxop.rxconf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Properties;

/**
 * The README's example: run against a device (or the stand-in in stubs/)
 * at the machine given as host:port.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    // A missing args[0] ends the run with ArrayIndexOutOfBoundsException before any connection is
    // made.
    Configurator c = Configurator.create(args[0], "example", "secret");

    Properties p = new Properties();
    p.setProperty("color", "blue");
    c.setConfiguration("example/node", p);
    System.out.println("example/node: " + c.getConfiguration("example/node"));

    File file = File.createTempFile("example", ".txt");
    FileWriter w = new FileWriter(file);
    w.write("hello device");
    w.close();
    c.writeFile("/example", "hello.txt", file);
    File back = File.createTempFile("example", ".back");
    FileOutputStream out = new FileOutputStream(back);
    c.readFile("/example", "hello.txt", out);
    out.close();
    System.out.println("hello.txt: " + back.length() + " bytes, same as written: "
        + (back.length() == file.length()));
    c.close();
  }
}
