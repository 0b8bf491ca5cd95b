/*
 * Enumerates the allowed XML codes for this field; each constant's value is the same text as its
 * name. fromValue scans the constants in declaration order and returns the first exact,
 * case-sensitive match.
 */
package com.pelladex.ftelettronica.model;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java per CausalePagamentoType.
 * <p>
 * Causale del pagamento (modello 770).
 *
 */
@XmlType(name = "CausalePagamentoType")
@XmlEnum
public enum CausalePagamentoType {

	@XmlEnumValue("A")
	A("A"),

	@XmlEnumValue("B")
	B("B"),

	@XmlEnumValue("C")
	C("C"),

	@XmlEnumValue("D")
	D("D"),

	@XmlEnumValue("E")
	E("E"),

	@XmlEnumValue("G")
	G("G"),

	@XmlEnumValue("H")
	H("H"),

	@XmlEnumValue("I")
	I("I"),

	@XmlEnumValue("J")
	J("J"),

	@XmlEnumValue("K")
	K("K"),

	@XmlEnumValue("L")
	L("L"),

	@XmlEnumValue("L1")
	L1("L1"),

	@XmlEnumValue("M")
	M("M"),

	@XmlEnumValue("M1")
	M1("M1"),

	@XmlEnumValue("M2")
	M2("M2"),

	@XmlEnumValue("N")
	N("N"),

	@XmlEnumValue("O")
	O("O"),

	@XmlEnumValue("O1")
	O1("O1"),

	@XmlEnumValue("P")
	P("P"),

	@XmlEnumValue("Q")
	Q("Q"),

	@XmlEnumValue("R")
	R("R"),

	@XmlEnumValue("S")
	S("S"),

	@XmlEnumValue("T")
	T("T"),

	@XmlEnumValue("U")
	U("U"),

	@XmlEnumValue("V")
	V("V"),

	@XmlEnumValue("V1")
	V1("V1"),

	@XmlEnumValue("V2")
	V2("V2"),

	@XmlEnumValue("W")
	W("W"),

	@XmlEnumValue("X")
	X("X"),

	@XmlEnumValue("Y")
	Y("Y"),

	@XmlEnumValue("Z")
	Z("Z"),

	@XmlEnumValue("ZO")
	ZO("ZO");

	private final String value;

	CausalePagamentoType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * For example, fromValue("L1") returns L1, while fromValue("l1"), fromValue("F") and
	 * fromValue(null) all throw IllegalArgumentException, since equals matches only the exact
	 * stored text.
	 */
	public static CausalePagamentoType fromValue(String v) {
		for (CausalePagamentoType c : CausalePagamentoType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		// The message of the exception is the rejected input, or "null".
		throw new IllegalArgumentException(v);
	}

}
