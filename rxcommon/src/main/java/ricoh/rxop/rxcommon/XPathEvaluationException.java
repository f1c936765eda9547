package ricoh.rxop.rxcommon;

/**
 * Thrown by XPathImpl
 * 
 */
class XPathEvaluationException extends Exception
{
}
