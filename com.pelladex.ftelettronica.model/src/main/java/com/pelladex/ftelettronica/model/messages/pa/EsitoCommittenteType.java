/*
 * Maps the two customer outcome codes to and from their XML text, where value() gives the code
 * written to XML and fromValue() turns a parsed code back into a constant.
 */
package com.pelladex.ftelettronica.model.messages.pa;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java per EsitoCommittente_Type (enumerazione).
 * <p>
 * Esito comunicato dal committente: EC01 accettazione, EC02 rifiuto.
 */
@XmlType(name = "EsitoCommittente_Type", namespace = "http://www.fatturapa.gov.it/sdi/messaggi/v1.0")
@XmlEnum
public enum EsitoCommittenteType {

    /**
     * EC01 = accettazione
     */
    @XmlEnumValue("EC01")
    EC_01("EC01"),

    /**
     * EC02 = rifiuto
     */
    @XmlEnumValue("EC02")
    EC_02("EC02");

    private final String value;

    EsitoCommittenteType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static EsitoCommittenteType fromValue(String v) {
        for (EsitoCommittenteType c : EsitoCommittenteType.values()) {
            // The match is exact and case-sensitive, so "ec01" finds nothing.
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Any code that matches no constant, such as "EC03" or null, ends up here and throws,
        // carrying the rejected input as the message.
        throw new IllegalArgumentException(v);
    }

}
