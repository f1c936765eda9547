/*
 * Holds the descriptor fields of one installed application and answers which actions its state
 * allows. Each action check compares the state with fixed states, so a null state allows none of
 * them. For example, PAUSED allows stop and resume, RUNNING allows stop and pause, STOPPED allows
 * only start and STARTING allows only cancel.
 */
package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;

/**
 * An application installed on the device, as its descriptor or the
 * application list tells it. What may be done with it follows from its
 * state; it shows on the panel when it has an icon.
 */
class AppRecord {

	private final String version;
	private final String name;
	private final String description;
	private final String vendor;
	private final String launchId;
	private final String destination;
	/**
	 * Can be null, and then isEnabled answers false.
	 */
	private final RicohJavaDeviceAppState state;
	private final RicohJavaDeviceAppPriority priority;
	private final String primary;
	private final String rawSize;
	private final String installTime;
	private final String hash;
	private final String bookmark;
	private final String iconName;

	AppRecord(String version, String name, String description, String vendor, String launchId,
			String destination, RicohJavaDeviceAppState state, RicohJavaDeviceAppPriority priority,
			String primary, String rawSize, String installTime, String hash, String bookmark, String iconName) {
		this.version = version;
		this.name = name;
		this.description = description;
		this.vendor = vendor;
		this.launchId = launchId;
		this.destination = destination;
		this.state = state;
		this.priority = priority;
		this.primary = primary;
		this.rawSize = rawSize;
		this.installTime = installTime;
		this.hash = hash;
		this.bookmark = bookmark;
		this.iconName = iconName;
	}

	String getName() {
		return name;
	}

	boolean isEnabled() {
		// Any non-null state other than DISABLED counts as enabled, so STOPPED and PAUSED apps are
		// enabled too.
		return state != null && state != RicohJavaDeviceAppState.DISABLED;
	}

	boolean isVisible() {
		// An empty icon name hides the app just as a missing one does.
		return iconName != null && iconName.length() > 0;
	}

	boolean isStartAllowed() {
		return state == RicohJavaDeviceAppState.STOPPED;
	}

	boolean isStopAllowed() {
		// Stop is allowed from both RUNNING and PAUSED, while pause and resume each need one
		// single state.
		return state == RicohJavaDeviceAppState.RUNNING || state == RicohJavaDeviceAppState.PAUSED;
	}

	boolean isPauseAllowed() {
		return state == RicohJavaDeviceAppState.RUNNING;
	}

	boolean isResumeAllowed() {
		return state == RicohJavaDeviceAppState.PAUSED;
	}

	boolean isCancelAllowed() {
		return state == RicohJavaDeviceAppState.STARTING;
	}

	/**
	 * Writes every field in one line, and a null field shows as null.
	 */
	void debug(Logger logger) {
		logger.debug("AppRecord name=" + name + " version=" + version + " description=" + description
				+ " vendor=" + vendor + " launchId=" + launchId + " destination=" + destination
				+ " state=" + state + " priority=" + priority + " primary=" + primary + " rawSize=" + rawSize
				+ " installTime=" + installTime + " hash=" + hash + " bookmark=" + bookmark + " icon=" + iconName);
	}
}
