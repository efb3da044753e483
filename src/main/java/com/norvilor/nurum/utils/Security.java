/*
 * Decrypts Base64-encoded AES text with a string key and returns the plaintext, or null when any
 * step fails.
 */
package com.norvilor.nurum.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Security {
	
	public static String encrypt(String text, String key) {
		return null;
	}

	public static String decrypt(String text, String key) {
		byte[] decrytpedText = null;    	
		
		try {
			// The key bytes use the platform default charset and must be 16, 24 or 32 bytes long
			// for AES; any other length makes init throw, which is caught and leads to a null
			// result.
			SecretKeySpec sksSpec = new SecretKeySpec(key.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, sksSpec);
			decrytpedText = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
			
			if(decrytpedText == null)			
				return null;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// decryption failed
		if (decrytpedText == null)
			return null;
		
		return new String(decrytpedText);
	}
}
