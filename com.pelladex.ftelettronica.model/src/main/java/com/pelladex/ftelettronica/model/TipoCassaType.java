/*
 * Lists the accepted TC codes, each constant holding the literal string that JAXB reads and
 * writes. value() returns that string, and fromValue finds the constant for a given string.
 */
package com.pelladex.ftelettronica.model;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "TipoCassaType")
@XmlEnum
public enum TipoCassaType {


    @XmlEnumValue("TC01")
    TC01("TC01"),

    @XmlEnumValue("TC02")
    TC02("TC02"),

    @XmlEnumValue("TC03")
    TC03("TC03"),

    @XmlEnumValue("TC04")
    TC04("TC04"),

    @XmlEnumValue("TC05")
    TC05("TC05"),

    @XmlEnumValue("TC06")
    TC06("TC06"),

    @XmlEnumValue("TC07")
    TC07("TC07"),

    @XmlEnumValue("TC08")
    TC08("TC08"),

    @XmlEnumValue("TC09")
    TC09("TC09"),

    @XmlEnumValue("TC10")
    TC10("TC10"),

    @XmlEnumValue("TC11")
    TC11("TC11"),

    @XmlEnumValue("TC12")
    TC12("TC12"),

    @XmlEnumValue("TC13")
    TC13("TC13"),

    @XmlEnumValue("TC14")
    TC14("TC14"),

    @XmlEnumValue("TC15")
    TC15("TC15"),

    @XmlEnumValue("TC16")
    TC16("TC16"),

    @XmlEnumValue("TC17")
    TC17("TC17"),

    @XmlEnumValue("TC18")
    TC18("TC18"),

    @XmlEnumValue("TC19")
    TC19("TC19"),

    @XmlEnumValue("TC20")
    TC20("TC20"),

    @XmlEnumValue("TC21")
    TC21("TC21"),

    @XmlEnumValue("TC22")
    TC22("TC22");
    private final String value;

    /**
     * The stored string equals the constant's name, yet fromValue compares against this field
     * rather than using valueOf.
     */
    TipoCassaType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static TipoCassaType fromValue(String v) {
        // The scan runs over the constants in declaration order and stops at the first equal
        // string. The match is case-sensitive, and a null argument never matches.
        for (TipoCassaType c: TipoCassaType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // An unknown or null code throws, with the input as the message, and never returns null.
        throw new IllegalArgumentException(v);
    }

}
