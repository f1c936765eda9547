package ricoh.rxop.rxinst;

/**
 * Screen mode of an application.
 */
enum AppMode {
	UNSPECIFIED, PRIMARY, SECONDARY
}
