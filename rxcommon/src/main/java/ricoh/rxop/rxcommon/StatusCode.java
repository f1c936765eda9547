package ricoh.rxop.rxcommon;

/**
 * Status code of an RxopException
 * 
 */
public enum StatusCode
{
	UNKNOWN
}
