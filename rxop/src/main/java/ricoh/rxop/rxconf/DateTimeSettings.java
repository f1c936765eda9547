package ricoh.rxop.rxconf;

import java.util.Hashtable;
import java.util.Map;

/**
 * This class holds the date and time settings found on the RX machine,
 * by key name.
 */
public class DateTimeSettings extends Hashtable {

  DateTimeSettings(Map settings) {
    super(settings);
  }
}
