package com.pelladex.ftelettronica.model;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java per RitenutaType.
 * <p>
 * Indicazione di linea soggetta a ritenuta.
 *
 */
@XmlType(name = "RitenutaType")
@XmlEnum
public enum RitenutaType {

	/**
	 * Cessione/prestazione soggetta a ritenuta
	 *
	 */
	@XmlEnumValue("SI")
	SI("SI");

	private final String value;

	RitenutaType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * "SI" is the only accepted value. Anything else, including null, throws
	 * IllegalArgumentException.
	 */
	public static RitenutaType fromValue(String v) {
		for (RitenutaType c : RitenutaType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
