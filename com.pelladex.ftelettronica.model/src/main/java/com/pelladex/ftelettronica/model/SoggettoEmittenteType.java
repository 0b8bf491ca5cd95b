package com.pelladex.ftelettronica.model;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java per SoggettoEmittenteType.
 * <p>
 * Soggetto emittente la fattura, se diverso dal cedente/prestatore.
 *
 */
@XmlType(name = "SoggettoEmittenteType")
@XmlEnum
public enum SoggettoEmittenteType {

	/**
	 * Cessionario/committente
	 *
	 */
	@XmlEnumValue("CC")
	CC("CC"),

	/**
	 * Terzo
	 *
	 */
	@XmlEnumValue("TZ")
	TZ("TZ");

	private final String value;

	SoggettoEmittenteType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Looks up by the XML code, not by the constant name, though the two are identical here. Null
	 * or unknown input throws IllegalArgumentException carrying the value.
	 */
	public static SoggettoEmittenteType fromValue(String v) {
		for (SoggettoEmittenteType c : SoggettoEmittenteType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
