/*
 * Encrypts one string into Base64 text under a single fixed key; each call builds its own key
 * factory and cipher, so calls share no state.
 */
package mineRio.Android.GPhotoPaid.Share.Tool;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {

	private static final String KEY = "KEY_PLACEHOLDER";

	/**
	 * DES of the UTF-8 text with KEY, as Base64 text.
	 */
	public static String encode(String text) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec takes the first 8 key bytes; PKCS5 padding makes 8 plain bytes into 16 cipher
		// bytes.
		cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		// NO_WRAP keeps the result on one line.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
