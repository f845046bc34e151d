/*
 * Hashes a string with a key appended, giving 32 lowercase hex characters.
 */
package mineRio.Android.GPhotoPaid.Share.Tool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * Lower-case hex MD5 of text followed by key.
	 */
	public static String PinguoMD5(String text, String key) throws UnsupportedEncodingException {
		try {
			// The key is appended, not mixed in: PinguoMD5("ab", "c") equals PinguoMD5("a", "bc").
			byte[] digest = MessageDigest.getInstance("MD5").digest((text + key).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff gives 0 to 255, and %02x pads to two digits, so 10 becomes 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5.
			throw new IllegalStateException(e);
		}
	}
}
