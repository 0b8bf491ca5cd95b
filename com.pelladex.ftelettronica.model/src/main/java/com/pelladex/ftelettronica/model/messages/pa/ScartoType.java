package com.pelladex.ftelettronica.model.messages.pa;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java per Scarto_Type (enumerazione).
 * <p>
 * Motivo di scarto dell'esito committente: EN00 notifica non conforme al formato,
 * EN01 notifica non ammissibile.
 */
@XmlType(name = "Scarto_Type", namespace = "http://www.fatturapa.gov.it/sdi/messaggi/v1.0")
@XmlEnum
public enum ScartoType {

    /**
     * EN00 = notifica di esito non conforme al formato
     */
    @XmlEnumValue("EN00")
    EN_00("EN00"),

    /**
     * EN01 = notifica di esito non ammissibile
     */
    @XmlEnumValue("EN01")
    EN_01("EN01");

    private final String value;

    ScartoType(String v) {
        value = v;
    }

    /**
     * The code written in the XML, e.g. "EN00" for EN_00.
     */
    public String value() {
        return value;
    }

    /**
     * Maps an XML code back to its constant by exact, case-sensitive match, e.g. "EN01" gives
     * EN_01. Any other string, null included, throws IllegalArgumentException carrying the input.
     */
    public static ScartoType fromValue(String v) {
        for (ScartoType c : ScartoType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
