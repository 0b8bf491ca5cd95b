package com.pelladex.ftelettronica.model;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Each constant carries two strings. value is the code written to XML and matched by fromValue.
 * description is the label returned by toString. The codes jump from TD09 to TD16, so TD10 to TD15
 * are rejected by fromValue.
 */
@XmlType(name = "TipoDocumentoType")
@XmlEnum
public enum TipoDocumentoType {


    /**
     * Fattura
     * 
     */
    @XmlEnumValue("TD01")
    TD01("TD01", "FATTURA - TD01"),


/**
 * Acconto/anticipo su fattura
 * 
 */
@XmlEnumValue("TD02")
TD02("TD02", "ACCONTO/ANTICIPO SU FATTURA - TD02"),

/**
 * Acconto/anticipo su parcella
 * 
 */
@XmlEnumValue("TD03")
TD03("TD03", "ACCONTO/ANTICIPO SU PARCELLA - TD03"),

/**
 * Nota di credito
 * 
 */
@XmlEnumValue("TD04")
TD04("TD04", "NOTA DI CREDITO - TD04"),

/**
 * Nota di debito
 * 
 */
@XmlEnumValue("TD05")
TD05("TD05", "NOTA DI DEBITO - TD05"),

/**
 * Parcella
 * 
 */
@XmlEnumValue("TD06")
TD06("TD06", "PARCELLA - TD06"),

/**
 * Fattura semplificata
 * 
 */
@XmlEnumValue("TD07")
TD07("TD07", "Fattura semplificata - TD07"),

/**
 * Nota credito semplificata
 * 
 */
@XmlEnumValue("TD08")
TD08("TD08", "Nota credito semplificata - TD08"),

/**
 * Nota debito semplificata
 * 
 */
@XmlEnumValue("TD09")
TD09("TD09", "Nota debito semplificata - TD09"),

/**
 * Integrazione fattura reverse charge interno
 * 
 */
@XmlEnumValue("TD16")
TD16("TD16", "INTEGRAZ.FATTURA REVERSE CHARGE INTERNO - TD16"),

/**
 * Integrazione/autofattura per acquisto servizi dall'estero
 * 
 */
@XmlEnumValue("TD17")
TD17("TD17", "INTEGRAZ/AUTOFATTURA PER ACQUISTO SERVIZI ALL'ESTERO - TD17"),

/**
 * Integrazione per acquisto di beni intracomunitari
 * 
 */
@XmlEnumValue("TD18")
TD18("TD18", "INTEGRAZIONE PER ACQUISTO BENI INTRACOMUNITARI - TD18"),

/**
 * Integrazione/autofattura per acquisto di beni ex art.17 c.2 DPR 633/72
 * 
 */
@XmlEnumValue("TD19")
TD19("TD19", "INTEGRAZ/AUTOFATTURA PER ACQUISTO BENI EX ART.17 C.2 DPR 633/72 - TD19"),

/**
 * Autofattura per regolarizzazione e integrazione delle fatture
 * 
 */
@XmlEnumValue("TD20")
TD20("TD20", "AUTOFATTURA PER REGOLARIZZAZIONE ED INTEGR.FATTURE - TD20"),

/**
 * Autofattura per splafonamento
 * 
 */
@XmlEnumValue("TD21")
TD21("TD21", "AUTOFATTURA PER SPLAFONAMENTO - TD21"),

/**
 * Estrazione beni da Deposito IVA
 * 
 */
@XmlEnumValue("TD22")
TD22("TD22", "ESTRAZIONE BENI DA DEPOSITO IVA - TD22"),

/**
 * Estrazione beni da Deposito IVA con versamento dell'IVA
 * 
 */
@XmlEnumValue("TD23")
TD23("TD23", "ESTRAZIONE BENI DA DEPOSITO IVA CON VERSAMENTO IVA - TD23"),

/**
 * Fattura differita di cui all'art.21, comma 4, lett. a)
 * 
 */
@XmlEnumValue("TD24")
TD24("TD24", "FATTURA DIFFERITA ART.21 C.4 LETT.A - TD24"),

/**
 * Fattura differita di cui all'art.21, comma 4, terzo periodo lett. b)
 * 
 */
@XmlEnumValue("TD25")
TD25("TD25", "FATTURA DIFFERITA ART.21 C.4 TERZO PERIODO LETT.B - TD25"),

/**
 * Cessione di beni ammortizzabili e per passaggi interni
 * 
 */
@XmlEnumValue("TD26")
TD26("TD26", "CESSIONE BENI AMMORT.E PASSAGGI INTERNI - TD26"),

/**
 * Fattura per autoconsumo o per cessioni gratuite senza rivalsa
 * 
 */
@XmlEnumValue("TD27")
TD27("TD27", "FATTURA PER AUTOCONSUMO O CESSIONI GRATUITE SENZA RIV. - TD27"),

/**
 * Acquisti da San Marino con IVA (fattura cartacea)
 * 
 */
@XmlEnumValue("TD28")
TD28("TD28", "ACQUISTI DA SAN MARINO CON IVA (FATTURA CARTACEA) - TD28"),

/**
 * Comunicazione per omessa o irregolare fatturazione
 * 
 */
@XmlEnumValue("TD29")
TD29("TD29", "COMUNICAZ. PER OMESSA O IRREGOLARE FATTURAZIONE - TD29");
    private final String value;
    /**
     * Display label only. It takes no part in XML or in lookups.
     */
    private final String description;

    TipoDocumentoType(String v, String desc) {
	value = v;
	description = desc;
    }

    public String value() {
        return value;
    }

    /**
     * Returns the label, not the code, so string concatenation or String.valueOf gives "FATTURA -
     * TD01" rather than "TD01". Use value() wherever the code is needed.
     */
    @Override
    public String toString() {
	return this.description;
    }
    
    /**
     * Accepts only the code. Passing toString() output, or null, throws IllegalArgumentException.
     */
    public static TipoDocumentoType fromValue(String v) {
        for (TipoDocumentoType c: TipoDocumentoType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
