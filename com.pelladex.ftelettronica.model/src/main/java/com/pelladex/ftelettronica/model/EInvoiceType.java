/*
 * Two invoice formats, each with a code and a description; fromCode maps a code back to its
 * constant.
 */
package com.pelladex.ftelettronica.model;

public enum EInvoiceType {

	ITALIAN("1","FATTURA FORMATO ITALIANO")
	,CEE("2","FATTURA FORMATO CEE");

	private final String description;
	private final String code;

	EInvoiceType(String code,String description){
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
	 * Linear scan; fromCode("2") gives CEE, while any other code, or null, gives null.
	 */
	public static EInvoiceType fromCode(String code) {
		for(EInvoiceType t : values()) {
			if(t.code.equals(code)) {
				return t;
			}
		}
		return null;
	}

}
