package ricoh.rxop.rxconf;

import java.util.Hashtable;
import java.util.Map;

/**
 * This class holds the SNMP settings found on the RX machine,
 * by key name.
 */
public class SnmpSettings extends Hashtable {

  SnmpSettings(Map settings) {
    super(settings);
  }
}
