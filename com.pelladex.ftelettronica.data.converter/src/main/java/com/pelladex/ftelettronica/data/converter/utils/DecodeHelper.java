/*
 * Reads a CAdES signed file and returns the bytes of its signed content, accepting either binary
 * DER or Base64 text.
 */
package com.pelladex.ftelettronica.data.converter.utils;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.util.encoders.Base64;

public class DecodeHelper {

	public static byte[] extractContentFromCadesSignedFile(Path cadesIn) throws Exception {
		byte[] data = Files.readAllBytes(cadesIn);
		CMSSignedData signature = null;
		try {
			// Binary parsing is tried first. Only a CMSException triggers the Base64 retry, and a
			// failure there reaches the caller.
			signature = new CMSSignedData(data);
		} catch (CMSException e) {
			// not binary DER, retry as Base64-encoded content
			signature = new CMSSignedData(Base64.decode(data));
		}
		CMSProcessable sc = signature.getSignedContent();
		return (byte[]) sc.getContent();
	}
}
