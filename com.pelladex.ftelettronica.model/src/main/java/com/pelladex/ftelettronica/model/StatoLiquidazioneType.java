package com.pelladex.ftelettronica.model;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java per StatoLiquidazioneType.
 * <p>
 * Stato di liquidazione della società.
 *
 */
@XmlType(name = "StatoLiquidazioneType")
@XmlEnum
public enum StatoLiquidazioneType {

	/**
	 * In liquidazione
	 *
	 */
	@XmlEnumValue("LS")
	LS("LS"),

	/**
	 * Non in liquidazione
	 *
	 */
	@XmlEnumValue("LN")
	LN("LN");

	private final String value;

	StatoLiquidazioneType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Case-sensitive match on the code. Null never matches, so both null and unknown codes end in
	 * IllegalArgumentException with the input as message.
	 */
	public static StatoLiquidazioneType fromValue(String v) {
		for (StatoLiquidazioneType c : StatoLiquidazioneType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
