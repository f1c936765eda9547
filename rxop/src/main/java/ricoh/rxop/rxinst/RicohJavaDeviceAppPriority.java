package ricoh.rxop.rxinst;

/**
 * Start priority of an application on the device.
 */
enum RicohJavaDeviceAppPriority {
	HIGH, NORMAL, LOW;

	/**
	 * @return The priority of the given name (case ignored), null for an unknown name
	 */
	static RicohJavaDeviceAppPriority parse(String text) {
		return (RicohJavaDeviceAppPriority) RicohJavaDeviceAppType.byName(values(), text);
	}
}
