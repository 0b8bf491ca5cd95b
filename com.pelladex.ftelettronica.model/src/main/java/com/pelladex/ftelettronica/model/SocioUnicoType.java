package com.pelladex.ftelettronica.model;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java per SocioUnicoType.
 * <p>
 * Società a socio unico o con più soci.
 *
 */
@XmlType(name = "SocioUnicoType")
@XmlEnum
public enum SocioUnicoType {

	/**
	 * Socio unico
	 *
	 */
	@XmlEnumValue("SU")
	SU("SU"),

	/**
	 * Più soci
	 *
	 */
	@XmlEnumValue("SM")
	SM("SM");

	private final String value;

	SocioUnicoType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Matches the exact, case-sensitive code. A null or unknown code throws
	 * IllegalArgumentException, whose message is the rejected value.
	 */
	public static SocioUnicoType fromValue(String v) {
		for (SocioUnicoType c : SocioUnicoType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
