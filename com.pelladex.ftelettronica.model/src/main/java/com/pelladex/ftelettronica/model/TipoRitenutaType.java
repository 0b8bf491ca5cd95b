/*
 * Lists the RT codes used for the withholding type, pairing each constant with the literal string
 * JAXB uses. fromValue maps a string back to its constant.
 */
package com.pelladex.ftelettronica.model;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "TipoRitenutaType")
@XmlEnum
public enum TipoRitenutaType {


    @XmlEnumValue("RT01")
    RT01("RT01"),

    @XmlEnumValue("RT02")
    RT02("RT02"),

    @XmlEnumValue("RT03")
    RT03("RT03"),

    @XmlEnumValue("RT04")
    RT04("RT04"),

    @XmlEnumValue("RT05")
    RT05("RT05"),

    @XmlEnumValue("RT06")
    RT06("RT06");
    private final String value;

    TipoRitenutaType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static TipoRitenutaType fromValue(String v) {
        // The comparison is exact and case-sensitive, so "rt01" or a null argument falls through
        // to the IllegalArgumentException.
        for (TipoRitenutaType c: TipoRitenutaType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
