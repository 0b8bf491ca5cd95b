package com.pelladex.ftelettronica.model.messages.b2b;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java per Errore_Type complex type.
 * <p>
 * Singolo errore riscontrato dallo SdI (codice, descrizione, suggerimento).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Errore_Type", namespace = "http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fattura/messaggi/v1.0", propOrder = {
    "codice",
    "descrizione",
    "suggerimento"
})
public class ErroreType {

    // There is no root element, so this type is only written nested inside ListaErrori. The
    // setters do no checks, and a null Codice is dropped from the output rather than rejected.
    @XmlElement(name = "Codice", required = true)
    protected String codice;
    @XmlElement(name = "Descrizione", required = true)
    protected String descrizione;
    // Optional and omitted when null. A new field here must also be added to propOrder, or
    // creating the JAXB context fails.
    @XmlElement(name = "Suggerimento")
    protected String suggerimento;

    /**
     * Recupera il valore della proprietà codice.
     *
     * @return possible object is {@link String }
     */
    public String getCodice() {
        return codice;
    }

    /**
     * Imposta il valore della proprietà codice.
     *
     * @param value allowed object is {@link String }
     */
    public void setCodice(String value) {
        this.codice = value;
    }

    /**
     * Recupera il valore della proprietà descrizione.
     *
     * @return possible object is {@link String }
     */
    public String getDescrizione() {
        return descrizione;
    }

    /**
     * Imposta il valore della proprietà descrizione.
     *
     * @param value allowed object is {@link String }
     */
    public void setDescrizione(String value) {
        this.descrizione = value;
    }

    /**
     * Recupera il valore della proprietà suggerimento.
     *
     * @return possible object is {@link String }
     */
    public String getSuggerimento() {
        return suggerimento;
    }

    /**
     * Imposta il valore della proprietà suggerimento.
     *
     * @param value allowed object is {@link String }
     */
    public void setSuggerimento(String value) {
        this.suggerimento = value;
    }

}
