/*
 * Checks that building an EncryptedConfig from Base64 text fails with GeneralSecurityException.
 */
package ricoh.rxop.rxcommon;

import java.security.GeneralSecurityException;
import java.util.Base64;

import org.junit.Test;

public class EncryptedConfigTest {
	@Test(expected = GeneralSecurityException.class)
	public void refusesWithoutTheHeaderKey() throws Exception {
		// The header and the body are encoded separately and joined into one Base64 string.
		String header = Base64.getEncoder().encodeToString(new byte[128]);
		new EncryptedConfig(header + Base64.getEncoder().encodeToString(new byte[16]));
	}
}
