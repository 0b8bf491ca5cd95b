package com.pelladex.ftelettronica.model.providers;

import com.pelladex.common.videosupport.ColorProvider;
import com.pelladex.ftelettronica.model.ElectronicInvoicePasv;

/**
 * Colori della colonna "Stato fattura" delle fatture passive: rosso per le
 * fatture rifiutate o con notifica di esito non conforme / non ammissibile,
 * verde per le fatture accettate o registrate, blu per le richieste di
 * accettazione o scarto in attesa di invio, colore di default per le fatture
 * appena ricevute.
 */
public class InvoiceColorProvider implements ColorProvider {

	@Override
	public int getForeground(Object element) {
		// Anything that is not a passive invoice, or has no status yet, keeps the default colour.
		if (!(element instanceof ElectronicInvoicePasv) || ((ElectronicInvoicePasv) element).getStatus() == null) {
			return COLOR_DEFAULT;
		}
		switch (((ElectronicInvoicePasv) element).getStatus()) {
			case CS:
			case DN:
			case DA:
				return COLOR_RED;
			case CA:
			case E:
			case F:
			case G:
				return COLOR_DARK_GREEN;
			case BA:
			case BS:
				return COLOR_DARK_BLUE;
			// Statuses not listed above, such as newly received invoices, keep the default colour.
			default:
				return COLOR_DEFAULT;
		}
	}

	@Override
	public int getBackground(Object element) {
		return COLOR_DEFAULT;
	}
}
