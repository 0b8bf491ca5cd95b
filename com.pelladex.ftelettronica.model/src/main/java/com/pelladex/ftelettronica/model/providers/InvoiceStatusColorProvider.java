package com.pelladex.ftelettronica.model.providers;

import com.pelladex.common.videosupport.ColorProvider;
import com.pelladex.ftelettronica.model.EInvoiceErrSts;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;

/**
 * Colori della colonna "Stato fattura" delle fatture attive: rosso per scarti,
 * esiti negativi ed errori bloccanti, verde per le fatture consegnate o
 * accettate, arancio (giallo scuro) per mancata consegna, impossibilità di
 * recapito o errori non bloccanti, blu per le fatture inviate in attesa di
 * esito; colore di default per gli altri stati.
 */
public class InvoiceStatusColorProvider implements ColorProvider {

	@Override
	public int getForeground(Object element) {
		if (!(element instanceof ElectronicInvoiceAct)) {
			return COLOR_DEFAULT;
		}
		ElectronicInvoiceAct inv = (ElectronicInvoiceAct) element;
		// A blocking error wins over every status, even a null one, so an invoice in error is
		// always red.
		if (inv.getErrorSts() == EInvoiceErrSts.ERROR) {
			return COLOR_RED;
		}
		if (inv.getStatus() == null) {
			return COLOR_DEFAULT;
		}
		switch (inv.getStatus()) {
			case D:
			case GN:
				return COLOR_RED;
			case E:
			case GP:
			case H:
				return COLOR_DARK_GREEN;
			case F:
			case I:
				return COLOR_DARK_YELLOW;
			case C:
				return COLOR_DARK_BLUE;
			case Z:
				return COLOR_DARK_GRAY;
			// A warning colours only the statuses not matched above. An invoice in C with a
			// warning stays blue, and one in D stays red.
			default:
				return inv.getErrorSts() == EInvoiceErrSts.WARNING ? COLOR_DARK_YELLOW : COLOR_DEFAULT;
		}
	}

	@Override
	public int getBackground(Object element) {
		return COLOR_DEFAULT;
	}
}
