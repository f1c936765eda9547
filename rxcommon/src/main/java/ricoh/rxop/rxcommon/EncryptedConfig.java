/*
 * Holds configuration decrypted from a Base64 string or stream. The first 172 characters are a
 * Base64 header that the shared HeaderDecryptor turns into a key. CipherDecryptor then uses that
 * key to decrypt the remaining Base64 data. The result is kept as a byte array for getData and
 * openStream.
 */
package ricoh.rxop.rxcommon;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;

final class EncryptedConfig {

	// ヘッダ(復号キー)の復号用
	private final static HeaderDecryptor headerDecryptor = new HeaderDecryptor();

	// ヘッダ(暗号化されている復号キー)の長さ
	private final static int headerLength = 172;

	// 復号済みデータ
	private byte[] data = null;
	
	/**
	 * Constructor.
	 * 
	 * @param base64String
	 *            Base64エンコードされている暗号化文字列
	 * @throws GeneralSecurityException
	 *             復号に失敗
	 */
	EncryptedConfig(String base64String) throws GeneralSecurityException {
		decodeAndDecrypt(base64String);
	}

	/**
	 * Constructor.
	 * 
	 * @param is
	 *            Base64エンコードされている暗号化文字列を読み出せるInputStream
	 * @throws GeneralSecurityException
	 *             復号に失敗
	 * @throws IOException
	 *             isが読み込めない
	 */
	EncryptedConfig(InputStream is) throws GeneralSecurityException, IOException {
		String base64String = "";
		// A null stream leaves the string empty, so decodeAndDecrypt rejects it with
		// GeneralSecurityException instead of a NullPointerException.
		if (is != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			try {
				String line = null;
				while ((line = reader.readLine()) != null) {
					// readLine strips line endings, so each line gets a newline again; the
					// 172-character header cut counts these newlines too.
					base64String += line + "\n";
				}
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					// reader.close()でIOExceptionが発生することがある
				}
			}
		} 
		decodeAndDecrypt(base64String);
	}

	/**
	 * Base64エンコードされた暗号化文字列を
	 * ヘッダ部分とデータ部分に分割し、ヘッダ部分は復号化を、データ部分はヘッダの復号化結果を使って復号化する。
	 * 最終的にbyte[]型でthis.dataに保持する。
	 * 
	 * @param base64String
	 *            Base64エンコードされた暗号化文字列
	 * @throws GeneralSecurityException
	 *             復号に失敗
	 */
	private void decodeAndDecrypt(String base64String) throws GeneralSecurityException {
		// At least a full header is required; exactly 172 characters leaves an empty data part for
		// CipherDecryptor.
		if (base64String.length() < headerLength) {
			throw new GeneralSecurityException();
		}
		// Base64デコード
		byte[] byteHeader = Base64Utils.decode(base64String.substring(0, headerLength));
		
		// ヘッダ復号
		byte[] factor = headerDecryptor.decrypt(byteHeader);

		// データ復号
		CipherDecryptor dec = new CipherDecryptor(factor);
		// The header is 43 Base64 groups of four, so it decodes to at most 129 key bytes.
		data = dec.decrypt(Base64Utils.decode(base64String.substring(headerLength)));
	}

	/**
	 * データ部分を返す。 byte[]型で復号されている。
	 * 
	 * @return 復号されたデータ
	 */
	byte[] getData() {
		return data;
	}
	
	/**
	 * Each call returns a new stream that starts at offset zero, so callers can read the data
	 * repeatedly.
	 */
	InputStream openStream() {
		return new ByteArrayInputStream(data);
	}
}
