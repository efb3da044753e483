/*
 * Computes SHA-256 digests, either as raw bytes or as a lowercase hex string. Both return null
 * when the digest can't be produced.
 */
package com.norvilor.nurum.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptionUtil {

	public EncryptionUtil() {

	}

	public static byte[] digestSHA256(byte[] b) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-256");
			md.reset();
			return md.digest(b);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String digestSHA256(String str) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-256");
			md.reset();
			// ISO8859-1 maps each char up to U+00FF to a single byte before hashing.
			byte[] buffer = str.getBytes("ISO8859-1");
			byte[] digest = md.digest(buffer);

			String stringBuf = "";

			// Integer.toHexString sign-extends, so byte -1 gives "ffffffff", trimmed to "ff",
			// while 5 gives "5", padded to "05". The 32 digest bytes yield 64 hex characters.
			for (byte bDigest : digest) {
				String str2 = Integer.toHexString(bDigest);
				if (str2.length() < 2){
					stringBuf += "0" + str2;	
				} else {
					stringBuf += str2.substring(str2.length() - 2);
				}
			}

			return stringBuf;

		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
    }

}
