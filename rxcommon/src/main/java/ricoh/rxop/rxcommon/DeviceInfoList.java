package ricoh.rxop.rxcommon;

/**
 * Device information: owner of NumericSuffixComparator
 * 
 */
class DeviceInfoList
{
}
