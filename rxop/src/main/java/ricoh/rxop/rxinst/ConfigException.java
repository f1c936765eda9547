package ricoh.rxop.rxinst;

/**
 * Thrown when the panel configuration of an answer cannot be read.
 */
class ConfigException extends Exception {

	private final String url;
	private final String detail;

	ConfigException(String message, String url, String detail) {
		super(message);
		this.url = url;
		this.detail = detail;
	}

	/** The URL of the request whose answer could not be read */
	String getUrl() {
		return url;
	}

	String getDetail() {
		return detail;
	}
}
