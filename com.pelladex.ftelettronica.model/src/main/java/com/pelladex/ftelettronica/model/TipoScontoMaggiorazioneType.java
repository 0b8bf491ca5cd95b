/*
 * Defines the two discount or surcharge kinds, SC sconto and MG maggiorazione, and gives each the
 * two-letter XML text that JAXB uses.
 */
package com.pelladex.ftelettronica.model;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java per TipoScontoMaggiorazioneType.
 * <p>
 * Tipo di sconto o maggiorazione.
 *
 */
@XmlType(name = "TipoScontoMaggiorazioneType")
@XmlEnum
public enum TipoScontoMaggiorazioneType {

	/**
	 * Sconto
	 *
	 */
	@XmlEnumValue("SC")
	SC("SC"),

	/**
	 * Maggiorazione
	 *
	 */
	@XmlEnumValue("MG")
	MG("MG");

	private final String value;

	TipoScontoMaggiorazioneType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Compares v exactly against the two codes. "MG" returns MG. Any other string, null or a case
	 * variant throws IllegalArgumentException, so callers must pass an exact code.
	 */
	public static TipoScontoMaggiorazioneType fromValue(String v) {
		for (TipoScontoMaggiorazioneType c : TipoScontoMaggiorazioneType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
