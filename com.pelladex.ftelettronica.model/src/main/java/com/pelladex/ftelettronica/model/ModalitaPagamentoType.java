/*
 * Maps the payment method codes MP01 to MP23 to enum constants. Each constant carries the XML code
 * and an Italian label for display.
 */
package com.pelladex.ftelettronica.model;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "ModalitaPagamentoType")
@XmlEnum
public enum ModalitaPagamentoType {

	@XmlEnumValue("MP01")
	MP01("MP01", "Contanti"),

	@XmlEnumValue("MP02")
	MP02("MP02", "Assegno"),

	@XmlEnumValue("MP03")
	MP03("MP03", "Assegno circolare"),

	@XmlEnumValue("MP04")
	MP04("MP04", "Contanti presso Tesoreria"),

	@XmlEnumValue("MP05")
	MP05("MP05", "Bonifico"),

	@XmlEnumValue("MP06")
	MP06("MP06", "Vaglia cambiario"),

	@XmlEnumValue("MP07")
	MP07("MP07", "Bollettino bancario"),

	@XmlEnumValue("MP08")
	MP08("MP08", "Carta di pagamento"),

	@XmlEnumValue("MP09")
	MP09("MP09", "RID"),

	@XmlEnumValue("MP10")
	MP10("MP10", "RID utenze"),

	@XmlEnumValue("MP11")
	MP11("MP11", "RID veloce"),

	@XmlEnumValue("MP12")
	MP12("MP12", "RIBA"),

	@XmlEnumValue("MP13")
	MP13("MP13", "MAV"),

	@XmlEnumValue("MP14")
	MP14("MP14", "Quietanza erario"),

	@XmlEnumValue("MP15")
	MP15("MP15", "Giroconto su conti di contabilità speciale"),

	@XmlEnumValue("MP16")
	MP16("MP16", "Domiciliazione bancaria"),

	@XmlEnumValue("MP17")
	MP17("MP17", "Domiciliazione postale"),

	@XmlEnumValue("MP18")
	MP18("MP18", "Bollettino di c/c postale"),

	@XmlEnumValue("MP19")
	MP19("MP19", "SEPA Direct Debit"),

	@XmlEnumValue("MP20")
	MP20("MP20", "SEPA Direct Debit CORE"),

	@XmlEnumValue("MP21")
	MP21("MP21", "SEPA Direct Debit B2B"),

	@XmlEnumValue("MP22")
	MP22("MP22", "Trattenuta su somme già riscosse"),

	@XmlEnumValue("MP23")
	MP23("MP23", "PagoPA");

	private final String value;
	private final String description;

	/**
	 * value is the code used in XML and by fromValue; description is the label that toString
	 * returns.
	 */
	ModalitaPagamentoType(String v, String d) {
		value = v;
		description = d;
	}

	/**
	 * Returns the label, not the code, so concatenation or display shows Bonifico for MP05; use
	 * value() to get the code.
	 */
	@Override
	public String toString() {
		return description;
	}

	public String value() {
		return value;
	}

	/**
	 * Matches the code, not the label, by scanning the constants in order; fromValue("Bonifico")
	 * throws IllegalArgumentException, and so does null.
	 */
	public static ModalitaPagamentoType fromValue(String v) {
		for (ModalitaPagamentoType c : ModalitaPagamentoType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
