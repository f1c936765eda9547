package ricoh.rxop.rxcommon;

/**
 * Device type
 * 
 */
public enum DevType
{
	MFP, LP
}
