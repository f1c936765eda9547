package ricoh.rxop.rxconf;

import java.util.Hashtable;
import java.util.Map;

/**
 * This class holds the IPv4 settings found on the RX machine,
 * by key name.
 */
public class IPv4Settings extends Hashtable {

  IPv4Settings(Map settings) {
    super(settings);
  }
}
