package ricoh.rxop.rxinst;

/**
 * Thrown when an application manifest cannot be parsed.
 */
class AppParseException extends Exception {

	AppParseException(String message) {
		super(message);
	}
}
