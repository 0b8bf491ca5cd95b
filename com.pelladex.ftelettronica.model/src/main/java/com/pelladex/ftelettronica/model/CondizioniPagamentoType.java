/*
 * Maps each payment-condition constant to the exact string used for it in XML, and looks the
 * constant up again from that string.
 */
package com.pelladex.ftelettronica.model;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Condizioni di pagamento: TP01 a rate, TP02 completo, TP03 anticipo.
 */
@XmlType(name = "CondizioniPagamentoType")
@XmlEnum
public enum CondizioniPagamentoType {

	@XmlEnumValue("TP01")
	TP01("TP01"),

	@XmlEnumValue("TP02")
	TP02("TP02"),

	@XmlEnumValue("TP03")
	TP03("TP03");
	private final String value;

	CondizioniPagamentoType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Checks the constants in declaration order and returns the one whose value equals v exactly.
	 * A null, lower-case or unknown string, such as "tp01", throws IllegalArgumentException with v
	 * as its message.
	 */
	public static CondizioniPagamentoType fromValue(String v) {
		for (CondizioniPagamentoType c : CondizioniPagamentoType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
