package ricoh.rxop.rxcommon;

/**
 * Owner of XPathFactoryImpl2, XPathImpl and ResultNodeList
 * 
 */
class NodeListContext
{
}
