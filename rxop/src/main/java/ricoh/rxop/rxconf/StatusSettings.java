package ricoh.rxop.rxconf;

import java.util.Hashtable;
import java.util.Map;

/**
 * This class holds the status settings found on the RX machine,
 * by key name.
 */
public class StatusSettings extends Hashtable {

  StatusSettings(Map settings) {
    super(settings);
  }
}
