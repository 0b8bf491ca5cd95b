/*
 * Statuses of an issued invoice, each with a description and a locked flag; only A, D and GN are
 * unlocked.
 */
package com.pelladex.ftelettronica.model;

public enum EInvoiceStatus {

	/**
	 * F is declared before E, so ordinal() and compareTo follow this declaration order rather than
	 * alphabetical order.
	 */
	A("FATTURA EMESSA",false)
	,B("FATTURA PREPARATA",true)
	,C("FATTURA INVIATA",true)
	,D("NOTIFICA DI SCARTO",false)
	,F("NOTIFICA DI MANCATA CONSEGNA",true)
	,E("RICEVUTA DI CONSEGNA",true)
	,GP("NOTIFICA DI ESITO POSITIVO",true)
	,GN("NOTIFICA DI ESITO NEGATIVO",false)
	,H("NOTIFICA DECORRENZA TERMINI",true)
	,I("ATTESTAZIONE DI IMPOSSIBILITA' DI RECAPITO",true)
	,Z("DOCUMENTO ESCLUSO DA INVIO",true);

	private final String description;
	private final boolean locked;

	EInvoiceStatus(String description,boolean locked) {
		this.description = description;
		this.locked = locked;
	}

	public String getDescription() {
		return description;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Returns the description, so use name() when the constant name is needed.
	 */
	@Override
	public String toString() {
		return getDescription();
	}
}
