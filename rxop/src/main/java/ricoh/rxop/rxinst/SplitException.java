package ricoh.rxop.rxinst;

/**
 * Thrown when splitting an application archive fails.
 */
class SplitException extends Exception {

	SplitException(String message) {
		super(message);
	}
}
