/*
 * Checks the PKCS#11 card lookup against a SoftHSM2 token. The slot id and serial are read from
 * softhsm2-util's listing, then compared with what PKCS11Utils reports through its list, serial
 * and id lookups. A library path that does not exist is expected to surface as an IOException once
 * the card list is asked for.
 */
package com.pelladex.ftelettronica.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Needs the SoftHSM2 token that .ci/softhsm-token.sh makes (label "pelladex").
 */
class PKCS11UtilsTest {
	static final String SOFTHSM = "/usr/lib/softhsm/libsofthsm2.so";

	/** slot id and serial of the "pelladex" token, as softhsm2-util shows them */
	static String[] softHsmToken() throws Exception {
		Process p = new ProcessBuilder("softhsm2-util", "--show-slots").start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Matches a "Slot N" header, then lazily skips lines to the serial and again to the
		// pelladex label; the lookahead stops any skipped line from starting another slot, so a
		// serial is only paired with a label in the same slot block.
		Matcher m = Pattern.compile("Slot (\\d+)\\n(?:(?!Slot \\d).*\\n)*?\\s+Serial number:\\s+(\\S+)\\n(?:(?!Slot \\d).*\\n)*?\\s+Label:\\s+pelladex")
				.matcher(out);
		// The whole listing is the failure message, so a missing token shows what softhsm2-util
		// printed.
		assertTrue(m.find(), out);
		return new String[] { m.group(1), m.group(2) };
	}

	@Test
	void listsTheTokenSerial() throws Exception {
		String[] token = softHsmToken();
		PKCS11Utils utils = new PKCS11Utils(SOFTHSM);

		assertTrue(utils.getCardsList().stream().anyMatch(c -> c.getSerial().equals(token[1])), token[1]);
		CardInfo card = utils.getCardBySerial(token[1]);
		assertEquals(Long.parseLong(token[0]), card.getId());
		assertEquals(token[1], utils.getCardById(card.getId()).getSerial());
		assertNull(utils.getCardBySerial("no-such-card"));
	}

	@Test
	void missingLibraryIsAnIOException() {
		assertThrows(IOException.class, () -> new PKCS11Utils("/nonexistent/libpkcs11.so").getCardsList());
	}
}
