package ricoh.rxop.rxcommon;

import java.util.Base64;

/**
 * Base64 decoding
 * 
 */
final class Base64Utils
{
	/**
	 * Decodes Base64 text; line breaks are skipped
	 */
	static byte[] decode(String base64String)
	{
		return Base64.getMimeDecoder().decode( base64String );
	}
}
