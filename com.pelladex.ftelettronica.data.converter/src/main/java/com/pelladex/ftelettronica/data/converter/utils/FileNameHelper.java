package com.pelladex.ftelettronica.data.converter.utils;

import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;

import java.util.Locale;

/**
 * Nomi dei file inviati allo SDI: codice paese e identificativo fiscale del trasmittente, "_" e un
 * progressivo univoco di 5 caratteri alfanumerici (IT01234567890_0000A)
 */
public class FileNameHelper {

	/** il progressivo piu' alto che sta in 5 caratteri in base 36 (ZZZZZ), poi si riparte da 1 */
	private static final int MAX_PRG = 36 * 36 * 36 * 36 * 36 - 1;

	/**
	 * Static helpers only.
	 */
	private FileNameHelper() {
	}

	/**
	 * Genera il prossimo nome file (senza estensione) e avanza il progressivo delle preferenze (sentPrg),
	 * che il chiamante salva
	 *
	 * @param prefs preferenze con il progressivo dell'ultimo file inviato
	 * @param fiscalId codice paese e identificativo fiscale del trasmittente (IT01234567890)
	 * @param foreign lotto di fatture verso l'estero: lo stesso progressivo numera entrambi i lotti
	 * @return il nome file
	 */
	public static String genFileName(InvoiceMgrPreferences prefs, String fiscalId, boolean foreign) {
		// prg runs from 1 to MAX_PRG and then wraps: sentPrg 0 gives 1 ("00001"), 35 gives 36
		// ("00010"), MAX_PRG gives 1 again.
		int prg = prefs.getSentPrg() % MAX_PRG + 1;
		prefs.setSentPrg(prg);
		String code = Integer.toString(prg, 36).toUpperCase(Locale.ROOT);
		// Pads to exactly 5 characters. This works only because prg never exceeds ZZZZZ.
		return fiscalId + "_" + "00000".substring(code.length()) + code;
	}
}
