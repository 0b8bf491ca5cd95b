/*
 * Three error-severity levels, each with a one-character code and a description; fromCode turns a
 * stored code back into its constant.
 */
package com.pelladex.ftelettronica.model;

public enum EInvoiceErrSts {

	OK("0","NESSUN ERRORE")
	,WARNING("1","ERRORE NON BLOCCANTE")
	,ERROR("2","ERRORE");

	private final String description;
	private final String code;

	EInvoiceErrSts(String code, String description){
		this.description = description;
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Scans the constants in order; fromCode("1") gives WARNING, while an unknown code or null
	 * gives null.
	 */
	public static EInvoiceErrSts fromCode(String code) {
		for(EInvoiceErrSts t : values()) {
			if(t.code.equals(code)) {
				return t;
			}
		}
		return null;
	}
}
