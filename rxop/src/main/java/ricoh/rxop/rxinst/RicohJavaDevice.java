package ricoh.rxop.rxinst;

import java.util.ArrayList;

/**
 * A device that applications are installed on: its IP address, whether
 * its messages are logged, and the messages recorded on it.
 */
class RicohJavaDevice {

	/** Flow switches of the installer's code */
	static boolean flowGuard = false;
	static boolean flowFlag = false;
	static boolean altFlow = false;

	private final String ip;
	private final boolean logging;

	/** The messages recorded on this device, oldest first */
	final ArrayList messages = new ArrayList();

	RicohJavaDevice(String ip, boolean logging) {
		this.ip = ip;
		this.logging = logging;
	}

	/**
	 * @return The message text for the key
	 */
	static String getMessage(String key) {
		return TextTables.lookupFirst(key);
	}

	void recordMessage(String message) {
		messages.add(message);
	}

	boolean isLogging() {
		return logging;
	}

	String getIP() {
		return ip;
	}
}
