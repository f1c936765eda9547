package ricoh.rxop.rxcommon;

import java.security.GeneralSecurityException;

/**
 * Decrypts the header (the encrypted key) of an encrypted configuration.
 * The key is not part of this source: this class is no working decoder
 * and refuses every header.
 */
final class HeaderDecryptor
{
	byte[] decrypt(byte[] header) throws GeneralSecurityException
	{
		throw new GeneralSecurityException( "the header key is not part of this source" );
	}
}
