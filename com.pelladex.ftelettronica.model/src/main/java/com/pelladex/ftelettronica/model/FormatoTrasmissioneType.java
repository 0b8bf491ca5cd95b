/*
 * Lists the transmission format codes used in the invoice's versione attribute; each constant's
 * value equals its name.
 */
package com.pelladex.ftelettronica.model;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "FormatoTrasmissioneType")
@XmlEnum
public enum FormatoTrasmissioneType {

	@XmlEnumValue("FPA12")
	FPA12("FPA12"),

	@XmlEnumValue("FPR12")
	FPR12("FPR12"),

	@XmlEnumValue("FSM10")
	FSM10("FSM10"),

	@XmlEnumValue("PEPP")
	PEPP("PEPP");
	private final String value;

	FormatoTrasmissioneType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Scans the constants in order; an unknown or null code throws IllegalArgumentException.
	 */
	public static FormatoTrasmissioneType fromValue(String v) {
		for (FormatoTrasmissioneType c : FormatoTrasmissioneType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
