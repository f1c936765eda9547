package ricoh.rxop.rxinst;

/**
 * Type of an application on the device.
 */
enum RicohJavaDeviceAppType {
	XLET, SERVLET, HYBRID, SMART_OPERATION;

	/**
	 * @return The type of the given name (case ignored), null for an unknown name
	 */
	static RicohJavaDeviceAppType fromString(String text) {
		return (RicohJavaDeviceAppType) byName(values(), text);
	}

	/**
	 * @return The constant of the given name (case ignored), null for an unknown name
	 */
	static Enum byName(Enum[] constants, String text) {
		for (int i = 0; i < constants.length; i++) {
			if (constants[i].name().equalsIgnoreCase(text)) {
				return constants[i];
			}
		}
		return null;
	}
}
