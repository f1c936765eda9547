package ricoh.rxop.rxconf;

import java.util.Hashtable;
import java.util.Map;

/**
 * This class holds the interface settings found on the RX machine,
 * by key name.
 */
public class InterfaceSettings extends Hashtable {

  InterfaceSettings(Map settings) {
    super(settings);
  }
}
