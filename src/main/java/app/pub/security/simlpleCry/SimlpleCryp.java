/*
 * Encrypts text with single DES in ECB mode with PKCS5 padding and returns the ciphertext as
 * lowercase hex. FileUtil combines it with desKey to build the prefix it expects in the key file.
 */
package app.pub.security.simlpleCry;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密，生成项目密钥文件的内容
 */
public class SimlpleCryp {

	public static final String desKey = "app.pub.DESKey";

	/**
	 * DES加密字符串，结果为十六进制字符串
	 * @param key	密钥
	 * @param text	明文
	 * @return String
	 */
	public static String encodeString(String key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		byte[] bytes = cipher.doFinal(text.getBytes("UTF-8"));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// & 0xff maps a negative byte into 0–255, so byte -1 becomes "ff". Each byte gives
			// exactly two characters, and 16 input bytes pad to 24 bytes, which is 48 hex
			// characters.
			sb.append(String.format("%02x", bytes[i] & 0xff));
		}
		return sb.toString();
	}
}
