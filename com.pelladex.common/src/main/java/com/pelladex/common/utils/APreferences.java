package com.pelladex.common.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base of the preference classes: lazy loading, and the encoder that keeps passwords out of the
 * preference store in clear text
 */
public abstract class APreferences {

	protected boolean loaded;
	protected final Encoder encoder = new Encoder();

	/**
	 * Reads the preferences; subclasses read their values and then call super.load()
	 */
	protected void load() {
		loaded = true;
	}

	/**
	 * AES/GCM with the product key; the stored text is Base64 of the random IV and the cipher text
	 */
	public static class Encoder {
		private static final int IV_LEN = 12;
		private final SecretKeySpec key;

		Encoder() {
			try {
				byte[] digest = MessageDigest.getInstance("SHA-256")
						.digest("com.pelladex.common.utils.APreferences".getBytes(StandardCharsets.UTF_8));
				key = new SecretKeySpec(digest, 0, 16, "AES");
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}

		/**
		 * @return the encrypted text, "" for a missing value
		 */
		public String encrypt(String plain) {
			if (plain == null || plain.isEmpty())
				return "";
			try {
				byte[] iv = new byte[IV_LEN];
				// A new random IV for each call, so the same password never gives the same stored
				// text twice.
				new SecureRandom().nextBytes(iv);
				Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
				byte[] enc = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
				// The stored value is Base64 of the 12-byte random IV followed by the cipher text
				// with its 16-byte GCM tag; decrypt reads it back in the same layout.
				return Base64.getEncoder().encodeToString(ByteBuffer.allocate(IV_LEN + enc.length).put(iv).put(enc).array());
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}

		/**
		 * @return the clear text, null for a missing value
		 */
		public String decrypt(String encrypted) {
			if (encrypted == null || encrypted.isEmpty())
				return null;
			try {
				byte[] all = Base64.getDecoder().decode(encrypted);
				Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
				// The first IV_LEN bytes are the IV; the rest is passed to doFinal, which also
				// checks the tag.
				cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, all, 0, IV_LEN));
				return new String(cipher.doFinal(all, IV_LEN, all.length - IV_LEN), StandardCharsets.UTF_8);
			} catch (GeneralSecurityException | IllegalArgumentException e) {
				throw new IllegalStateException("Password non decifrabile", e);
			}
		}
	}
}
