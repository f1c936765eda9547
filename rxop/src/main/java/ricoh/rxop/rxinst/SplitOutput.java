package ricoh.rxop.rxinst;

import java.io.File;

/**
 * An archive written by AppArchiveSplitter, with the info of the list
 * file it was split by.
 */
class SplitOutput extends GeneratedFile {

	SplitOutput(File file) {
		super(file);
	}

	SplitOutput(File file, RicohJavaDeviceAppType appType) {
		super(file, appType);
	}

	SplitOutput(File file, boolean main) {
		super(file, main);
	}

	/**
	 * A link of the key chain (AppArchiveSplitter.resolveKey): the key is a
	 * string hidden across classes and is not part of this source.
	 */
	static String suffixFor(String value) {
		return "";
	}
}
