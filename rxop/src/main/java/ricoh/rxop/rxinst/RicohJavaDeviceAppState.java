package ricoh.rxop.rxinst;

/**
 * State of an application on the device.
 */
enum RicohJavaDeviceAppState {
	STOPPED, STARTING, RUNNING, PAUSED, DISABLED;

	/**
	 * @return The state of the given name (case ignored), null for an unknown name
	 */
	static RicohJavaDeviceAppState parse(String text) {
		return (RicohJavaDeviceAppState) RicohJavaDeviceAppType.byName(values(), text);
	}
}
