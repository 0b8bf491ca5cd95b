package com.pelladex.ftelettronica.model.messages.pa;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.NormalizedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigInteger;

/**
 * <p>Classe Java per RiferimentoFattura_Type complex type.
 * <p>
 * Riferimento alla singola fattura all'interno del file (numero, anno, posizione).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RiferimentoFattura_Type", namespace = "http://www.fatturapa.gov.it/sdi/messaggi/v1.0", propOrder = {
    "numeroFattura",
    "annoFattura",
    "posizioneFattura"
})
public class RiferimentoFatturaType {

    // NormalizedStringAdapter turns tabs, carriage returns and line feeds into spaces when
    // reading, so a tab between "12" and "/A" is read as a single space; values set from Java are
    // written unchanged.
    @XmlElement(name = "NumeroFattura", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String numeroFattura;
    // nonNegativeInteger and positiveInteger describe the schema only; these BigInteger fields
    // accept zero or negative values from Java, and nothing rejects them at runtime without schema
    // validation.
    @XmlElement(name = "AnnoFattura", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger annoFattura;
    // Optional; null omits PosizioneFattura.
    @XmlElement(name = "PosizioneFattura")
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger posizioneFattura;

    /**
     * Recupera il valore della proprietà numeroFattura.
     *
     * @return possible object is {@link String }
     */
    public String getNumeroFattura() {
        return numeroFattura;
    }

    /**
     * Imposta il valore della proprietà numeroFattura.
     *
     * @param value allowed object is {@link String }
     */
    public void setNumeroFattura(String value) {
        this.numeroFattura = value;
    }

    /**
     * Recupera il valore della proprietà annoFattura.
     *
     * @return possible object is {@link BigInteger }
     */
    public BigInteger getAnnoFattura() {
        return annoFattura;
    }

    /**
     * Imposta il valore della proprietà annoFattura.
     *
     * @param value allowed object is {@link BigInteger }
     */
    public void setAnnoFattura(BigInteger value) {
        this.annoFattura = value;
    }

    /**
     * Recupera il valore della proprietà posizioneFattura.
     *
     * @return possible object is {@link BigInteger }
     */
    public BigInteger getPosizioneFattura() {
        return posizioneFattura;
    }

    /**
     * Imposta il valore della proprietà posizioneFattura.
     *
     * @param value allowed object is {@link BigInteger }
     */
    public void setPosizioneFattura(BigInteger value) {
        this.posizioneFattura = value;
    }

}
