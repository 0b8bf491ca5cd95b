/*
 * Maps the single-letter IVA payability codes to enum constants; each constant's XML text equals
 * its letter.
 */
package com.pelladex.ftelettronica.model;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Esigibilità IVA: D differita, I immediata, S scissione dei pagamenti.
 */
@XmlType(name = "EsigibilitaIVAType")
@XmlEnum
public enum EsigibilitaIVAType {

	@XmlEnumValue("D")
	D("D"),

	@XmlEnumValue("I")
	I("I"),

	@XmlEnumValue("S")
	S("S");
	private final String value;

	EsigibilitaIVAType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Scans the three constants comparing text exactly and case-sensitively, so "d", null or any
	 * other text throws IllegalArgumentException.
	 */
	public static EsigibilitaIVAType fromValue(String v) {
		for (EsigibilitaIVAType c : EsigibilitaIVAType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
