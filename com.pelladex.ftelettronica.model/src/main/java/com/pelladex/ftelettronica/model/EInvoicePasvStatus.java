/*
 * Statuses of a received invoice, each with a description and a locked flag; the flag is true for
 * BA, BS, CS, DN, DA and G.
 */
package com.pelladex.ftelettronica.model;

public enum EInvoicePasvStatus {

	A("FATTURA RICEVUTA",false)
	,BA("RICHIESTA ACCETTAZIONE",true)
	,BS("RICHIESTA SCARTO",true)
	,CA("INVIATA ACCETTAZIONE",false)
	,CS("INVIATO SCARTO",true)
	,DN("NOTIFICA NON CONFORME",true)
	,DA("NOTIFICA NON AMMISSIBILE",true)
	,E("DECORRENZA DEI TERMINI",false)
	,F("PREREGISTRATA A SISTEMA",false)
	,G("REGISTRATA A SISTEMA",true);

	private EInvoicePasvStatus(String description,boolean locked) {
		this.locked = locked;
		this.description = description;
	}

	private final String description;
	private final boolean locked;

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the description rather than the constant name, so code that needs the name for
	 * valueOf or storage must call name().
	 */
	@Override
	public String toString() {
		return getDescription();
	}

	public boolean isLocked() {
		return locked;
	}

}
