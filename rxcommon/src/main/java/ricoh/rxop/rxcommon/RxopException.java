package ricoh.rxop.rxcommon;

/**
 * Exception with the status code and the IP address of the device
 * 
 */
public class RxopException extends Exception
{
	private final StatusCode statusCode;
	private final String ip;

	public RxopException(StatusCode statusCode, String ip, String message)
	{
		super( message );
		this.statusCode = statusCode;
		this.ip = ip;
	}
	public StatusCode getStatusCode()
	{
		return statusCode;
	}
	public String getIP()
	{
		return ip;
	}
}
