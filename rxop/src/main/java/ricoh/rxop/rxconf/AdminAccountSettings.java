package ricoh.rxop.rxconf;

import java.util.Hashtable;
import java.util.Map;

/**
 * This class holds the Administrator Account settings found on the RX machine,
 * by key name.
 */
public class AdminAccountSettings extends Hashtable {

  AdminAccountSettings(Map settings) {
    super(settings);
  }
}
