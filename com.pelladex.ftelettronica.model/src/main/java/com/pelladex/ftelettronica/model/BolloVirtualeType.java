/*
 * Maps the single XML value "SI" to an enum constant and back. fromValue throws
 * IllegalArgumentException for any other string, and for null as well, because "SI".equals(null)
 * is false.
 */
package com.pelladex.ftelettronica.model;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java per BolloVirtualeType.
 * <p>
 * Bollo virtuale.
 *
 */
@XmlType(name = "BolloVirtualeType")
@XmlEnum
public enum BolloVirtualeType {

	@XmlEnumValue("SI")
	SI("SI");

	private final String value;

	BolloVirtualeType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static BolloVirtualeType fromValue(String v) {
		for (BolloVirtualeType c : BolloVirtualeType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
