package ricoh.rxop.rxinst;

/**
 * Thrown when generating the list files of an application archive fails.
 */
class GenerationException extends Exception {

	GenerationException(String message) {
		super(message);
	}
}
