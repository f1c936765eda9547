/*
 * Tests installer helpers in-process: how DeviceLogger records and logs by level, attachLogger on
 * a present and a deleted list file, construction of several helpers, PanelConfig over real HTTP
 * answers from a DeviceStub, and AppManifest on truncated XML. Log output goes to a StringWriter
 * and is compared as text.
 */
package ricoh.rxop.rxinst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

import ricoh.rxop.rxcommon.RxopException;
import ricoh.rxop.rxcommon.StatusCode;
import stub.DeviceStub;

public class InstallerTest {

	/**
	 * Gives each logger a new name; log4j returns the same Logger for a repeated name, so the
	 * appenders would pile up and duplicate the captured output.
	 */
	static int loggers = 0;

	static Logger logger(StringWriter log) {
		Logger logger = Logger.getLogger("installer.test" + loggers++);
		// "%p %m;" renders each event as level, space, message and semicolon, so logDebug("d")
		// yields "DEBUG d;".
		logger.addAppender(new WriterAppender(new PatternLayout("%p %m;"), log));
		logger.setLevel(Level.ALL);
		return logger;
	}

	static void logEachLevel(DeviceLogger deviceLogger) {
		deviceLogger.logFatal("f");
		deviceLogger.logError("e");
		deviceLogger.logWarn("w");
		deviceLogger.logInfo("i");
		deviceLogger.logDebug("d");
		deviceLogger.logTrace("t");
		deviceLogger.debugTo(logger -> logger.debug("info"));
	}

	@Test
	public void deviceLoggerRecordsAndLogsWhenTheDeviceLogs() {
		StringWriter quiet = new StringWriter();
		RicohJavaDevice silent = new RicohJavaDevice("127.0.0.1", false);
		logEachLevel(new DeviceLogger(silent, logger(quiet)));
		// Fatal, error, warn and info messages are recorded on the device whatever its logging
		// flag; debug, trace and debugTo output reaches the logger only when the device logs.
		assertEquals(Arrays.asList("f", "e", "w", "i"), silent.messages);
		assertEquals("", quiet.toString());

		StringWriter log = new StringWriter();
		RicohJavaDevice device = new RicohJavaDevice("127.0.0.1", true);
		logEachLevel(new DeviceLogger(device, logger(log)));
		assertEquals(Arrays.asList("f", "e", "w", "i"), device.messages);
		assertEquals("FATAL f;ERROR e;WARN w;INFO i;DEBUG d;TRACE t;DEBUG info;", log.toString());
	}

	@Test
	public void attachLoggerLogsAGeneratedFileOrThrowsRxopException() throws Exception {
		File list = File.createTempFile("list", ".txt");
		Files.write(list.toPath(), "A.class".getBytes("UTF-8"));
		StringWriter log = new StringWriter();
		DeviceLogger deviceLogger = new DeviceLogger(new RicohJavaDevice("127.0.0.1", true), logger(log));
		deviceLogger.attachLogger(new GeneratedFile(list));
		assertEquals("DEBUG " + list.getPath() + ";DEBUG A.class;", log.toString());

		list.delete();
		// Once the file is gone, the failure is expected as RxopException with status UNKNOWN and
		// the device's IP.
		RxopException e = assertThrows(RxopException.class, () -> deviceLogger.attachLogger(new GeneratedFile(list)));
		assertSame(StatusCode.UNKNOWN, e.getStatusCode());
		assertEquals("127.0.0.1", e.getIP());
	}

	/**
	 * The timeout makes the test fail instead of hanging if any of these calls does not return.
	 */
	@Test(timeout = 10000)
	public void decodingHelpersReturnOnEmptyStrings() throws Exception {
		assertNotNull(RicohJavaDevice.getMessage("key"));
		new DeviceLogger(new RicohJavaDevice("127.0.0.1", false), Logger.getRootLogger());
		new AppArchiveSplitter();
		new AppFileGenerator();
		assertEquals(null, new XmlAppDescriptor(new AppSource("descriptor", "app.xml", null)).getRecord());
	}

	static HttpResponseHolder answer(DeviceStub device, String path, Part[] parts) throws Exception {
		PostMethod post = new PostMethod("http://" + device.getMachine() + path);
		post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
		new HttpClient().executeMethod(post);
		return new HttpResponseHolder(post);
	}

	@Test
	public void panelConfigLeavesErrorsUnparsedAndNeedsADocument() throws Exception {
		DeviceStub device = new DeviceStub(0, null, null);
		try {
			// DeviceStub answers an unknown path with 404 and no body; PanelConfig is expected to
			// keep that code and report no entries, a null primary name and an empty value.
			PanelConfig error = new PanelConfig(answer(device, "/unknown", new Part[0]));
			assertEquals("404", error.getErrorCode());
			assertEquals(0, error.getEntries().size());
			assertNull(error.getPrimaryEntryName());
			assertEquals("", error.getPrimaryValue());

			HttpResponseHolder noDocument = answer(device, "/configuration/get", new Part[] { new StringPart("node", "panel") });
			// A get for a node never set answers 200 with no content, which PanelConfig is
			// expected to reject with ConfigException carrying the request URL.
			ConfigException e = assertThrows(ConfigException.class, () -> new PanelConfig(noDocument));
			assertEquals("http://" + device.getMachine() + "/configuration/get", e.getUrl());
		} finally {
			device.stop();
		}
	}

	@Test
	public void malformedManifestThrowsAppParseException() {
		assertThrows(AppParseException.class,
				() -> new AppManifest("app", new ByteArrayInputStream("<manifest><info>".getBytes("UTF-8"))));
	}
}
