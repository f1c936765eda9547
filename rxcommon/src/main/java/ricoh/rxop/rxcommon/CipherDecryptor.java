package ricoh.rxop.rxcommon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class for the decryption of files using Java Cipher.
 */
final class CipherDecryptor {

	private static final String strings[] = new String[]{
		decode(""),
		decode(""),
		decode(""),
	};

	private final String transformation = strings[1];

	private final String providerName = strings[0];
	private final byte[] keyBytes;
	private final SecretKeySpec key;

    /**
     * Constructor.
     * 
     * @param descryptbytes
     *            復号に必要な鍵のバイト配列
     * 
     */
	protected CipherDecryptor(byte[] descryptbytes) {
		keyBytes = descryptbytes;
		key = new SecretKeySpec(keyBytes, strings[1]);
    }

	// 難読化された文字列を復号する
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 31;
				break;
			case 1:
				k = 48;
				break;
			case 2:
				k = 1;
				break;
			case 3:
				k = 60;
				break;
			default:
				k = 83;
				break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}
	
    /**
     * Decrypt the passed input bytes and get the back bytes.
     * 
     * @param bytes
     *            The input byte array
     * @return byte[] Decrypted byte array
     * @throws GeneralSecurityException
     */
    protected byte[] decrypt(byte[] bytes)
            throws GeneralSecurityException {
		Cipher cipher =
			Cipher.getInstance(transformation, providerName);
		cipher.init(Cipher.DECRYPT_MODE, key);

		// ByteArrayInputStream #available()
		// This method MUST be overridden by any subclass of InputStream that can know, or even estimate, 
		// the number of bytes that can be read without blocking.
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		
		// bytes [] バイト値をバイト配列に読み込みます
		byte[] data = new byte[bais.available()];
		// 1バイトも読み込めなければ復号失敗とする
		if (bais.read(data, 0, data.length) < 1) {
			throw new GeneralSecurityException(strings[2]);
		}
		CipherInputStream cis = new CipherInputStream(
					new ByteArrayInputStream(data), cipher);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			copyStream(cis, bos);
			cis.close();
		} catch (IOException e) {
			throw new GeneralSecurityException(e.getMessage());
		}

		return bos.toByteArray();
	}

    /**
     * Decrypt the passed file and write to another file.
     * 
     * @param encfile
     *            A File object for an encrypted file
     * @param decfile
     *            A File object for the file to be written to where decrypted
     *            data will be written.
     * @throws GeneralSecurityException
     */
    protected void decryptFile(File encfile, File decfile)
            throws GeneralSecurityException {
		Cipher cipher =
			Cipher.getInstance(transformation, providerName);
		cipher.init(Cipher.DECRYPT_MODE, key);
	
		try (CipherInputStream cis = new CipherInputStream(new FileInputStream(
							encfile), cipher);
				FileOutputStream outs = new FileOutputStream(decfile)) {
			copyStream(cis, outs);
		} catch (IOException e) {
			throw new GeneralSecurityException(e.getMessage());
		}
	}

	private void copyStream(InputStream ins, OutputStream outs)
			throws IOException {
		byte[] buf = new byte[1024];
		int len = 0;
		while ((len = ins.read(buf)) != -1) {
			outs.write(buf, 0, len);
		}
	}
}
