package ricoh.rxop.rxinst;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * An input stream that can tell whether it starts with a UTF-8 byte order
 * mark, and skip it.
 */
class BomInputStream extends PushbackInputStream {

	BomInputStream(InputStream in) {
		super(in, 3);
	}

	/** Reads the first three bytes and pushes them back */
	boolean hasBOM() throws IOException {
		byte[] head = new byte[3];
		int length = 0;
		int count;
		while (length < 3 && (count = read(head, length, 3 - length)) != -1) {
			length += count;
		}
		unread(head, 0, length);
		return length == 3 && head[0] == (byte) 0xEF && head[1] == (byte) 0xBB && head[2] == (byte) 0xBF;
	}

	void skipBOM() throws IOException {
		skip(3);
	}
}
