package ricoh.rxop.rxconf;

import java.util.Hashtable;
import java.util.Map;

/**
 * This class holds the Administrator Authentication settings found on the RX machine,
 * by key name.
 */
public class AdminAuthSettings extends Hashtable {

  AdminAuthSettings(Map settings) {
    super(settings);
  }
}
