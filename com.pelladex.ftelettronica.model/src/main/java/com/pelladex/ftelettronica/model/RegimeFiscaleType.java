/*
 * Lists the accepted regime codes, each constant holding the exact string that JAXB writes and
 * reads through @XmlEnumValue. value() returns that string, and fromValue turns a string back into
 * its constant by a linear scan.
 */
package com.pelladex.ftelettronica.model;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "RegimeFiscaleType")
@XmlEnum
public enum RegimeFiscaleType {


    @XmlEnumValue("RF01")
    RF01("RF01"),

    @XmlEnumValue("RF02")
    RF02("RF02"),

    @XmlEnumValue("RF03")
    RF03("RF03"),

    @XmlEnumValue("RF04")
    RF04("RF04"),

    @XmlEnumValue("RF05")
    RF05("RF05"),

    @XmlEnumValue("RF06")
    RF06("RF06"),

    @XmlEnumValue("RF07")
    RF07("RF07"),

    @XmlEnumValue("RF08")
    RF08("RF08"),

    @XmlEnumValue("RF09")
    RF09("RF09"),

    @XmlEnumValue("RF10")
    RF10("RF10"),

    @XmlEnumValue("RF11")
    RF11("RF11"),

    @XmlEnumValue("RF12")
    RF12("RF12"),

    @XmlEnumValue("RF13")
    RF13("RF13"),

    @XmlEnumValue("RF14")
    RF14("RF14"),

    @XmlEnumValue("RF15")
    RF15("RF15"),

    @XmlEnumValue("RF16")
    RF16("RF16"),

    @XmlEnumValue("RF17")
    RF17("RF17"),

    @XmlEnumValue("RF19")
    RF19("RF19"),

    @XmlEnumValue("RF20")
    RF20("RF20"),

    /**
     * RF18 is declared after RF20, so values() and ordinal() put it last. Any code that depends on
     * declaration or ordinal order sees RF19, RF20, RF18.
     */
    @XmlEnumValue("RF18")
    RF18("RF18");
    private final String value;

    RegimeFiscaleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static RegimeFiscaleType fromValue(String v) {
        for (RegimeFiscaleType c: RegimeFiscaleType.values()) {
            // The match is exact and case-sensitive, so "rf01" or "RF01 " matches nothing. A null
            // argument also matches nothing and ends in the exception below.
            if (c.value.equals(v)) {
                return c;
            }
        }
        // An unknown code is rejected with the offending string as the message instead of
        // returning null.
        throw new IllegalArgumentException(v);
    }

}
