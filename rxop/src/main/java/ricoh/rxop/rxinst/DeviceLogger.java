/*
 * Forwards messages to a log4j Logger on behalf of a device. The fatal through info methods first
 * record the message on the device; every method then reaches the logger only when the device
 * reports logging as enabled. debugTo and attachLogger pass the logger to other objects, and
 * attachLogger wraps any failure in an RxopException that carries the device IP and messagePrefix.
 */
package ricoh.rxop.rxinst;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import ricoh.rxop.rxcommon.RxopException;
import ricoh.rxop.rxcommon.StatusCode;

final class DeviceLogger
{
    private RicohJavaDevice device;
    private Logger logger;
    /**
     * Put in front of the cause's message in attachLogger's RxopException.
     */
    private static final String messagePrefix;

    // Unmasks the message prefix: each character is XORed with a key repeating every five positions.
    static {
        final char[] chars = "".toCharArray();
        int i = 0;
        // Same five-position XOR scheme as the other constants, with its own key; for example,
        // index 6 gives 6 % 5 = 1 and so mask 64.
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 39;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        messagePrefix = new String(chars).intern();
    }

    DeviceLogger(final RicohJavaDevice device, final Logger logger) {
        this.device = device;
        this.logger = logger;
    }

    void logFatal(final String str) {
        // Recording comes before the logging check, so the device keeps the message even when
        // logging is off.
        this.device.recordMessage(str);
        if (!RicohJavaDevice.flowGuard && !this.device.isLogging()) {
            return;
        }
        this.logger.fatal(str);
    }

    void logError(final String str) {
        this.device.recordMessage(str);
        if (!RicohJavaDevice.flowGuard && !this.device.isLogging()) {
            return;
        }
        this.logger.error(str);
    }

    void logWarn(final String str) {
        this.device.recordMessage(str);
        if (!RicohJavaDevice.flowGuard && !this.device.isLogging()) {
            return;
        }
        this.logger.warn(str);
    }

    void logInfo(final String str) {
        this.device.recordMessage(str);
        if (!RicohJavaDevice.flowGuard && !this.device.isLogging()) {
            return;
        }
        this.logger.info(str);
    }

    void logDebug(final String str) {
        // Unlike the levels above, debug and trace messages are never recorded on the device.
        if (!RicohJavaDevice.flowGuard && !this.device.isLogging()) {
            return;
        }
        this.logger.debug(str);
    }

    void logTrace(final String str) {
        if (!RicohJavaDevice.flowGuard && !this.device.isLogging()) {
            return;
        }
        this.logger.trace(str);
    }

    void debugTo(final AppInfo appInfo) {
        if (!RicohJavaDevice.flowGuard && !this.device.isLogging()) {
            return;
        }
        appInfo.debug(this.logger);
    }

    void attachLogger(final GeneratedFile generatedFile) throws RxopException {
        // Tests isLogging directly, without flowGuard; any exception from logTo, including a
        // runtime one, is rethrown with status UNKNOWN.
        if (this.device.isLogging()) {
            try {
                generatedFile.logTo(this.logger);
            }
            catch (Exception ex) {
                throw new RxopException(StatusCode.UNKNOWN, this.device.getIP(), messagePrefix + ex.getMessage());
            }
        }
    }

    Logger getLogger() {
        return this.logger;
    }

    void setLogLevel(final Level level) {
        // A null logger is skipped quietly rather than raising NullPointerException.
        if (!RicohJavaDevice.flowGuard && this.logger == null) {
            return;
        }
        this.logger.setLevel(level);
    }
}
