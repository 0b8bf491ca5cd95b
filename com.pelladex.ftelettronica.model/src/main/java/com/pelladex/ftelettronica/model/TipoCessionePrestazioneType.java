/*
 * Defines the four line types as constants: SC sconto, PR premio, AB abbuono and AC spesa
 * accessoria. @XmlEnumValue gives each constant the exact two-letter text that JAXB reads and
 * writes. value() and fromValue turn constants into codes and codes into constants.
 */
package com.pelladex.ftelettronica.model;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java per TipoCessionePrestazioneType.
 * <p>
 * Tipologia di cessione/prestazione.
 *
 */
@XmlType(name = "TipoCessionePrestazioneType")
@XmlEnum
public enum TipoCessionePrestazioneType {

	/**
	 * Sconto
	 *
	 */
	@XmlEnumValue("SC")
	SC("SC"),

	/**
	 * Premio
	 *
	 */
	@XmlEnumValue("PR")
	PR("PR"),

	/**
	 * Abbuono
	 *
	 */
	@XmlEnumValue("AB")
	AB("AB"),

	/**
	 * Spesa accessoria
	 *
	 */
	@XmlEnumValue("AC")
	AC("AC");

	private final String value;

	TipoCessionePrestazioneType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Checks each constant with a case-sensitive equals. For example, "AB" returns AB. "ab", any
	 * unknown code or null throws IllegalArgumentException, with the input as its message.
	 */
	public static TipoCessionePrestazioneType fromValue(String v) {
		for (TipoCessionePrestazioneType c : TipoCessionePrestazioneType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
