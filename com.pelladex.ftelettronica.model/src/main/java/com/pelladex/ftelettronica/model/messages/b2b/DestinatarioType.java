package com.pelladex.ftelettronica.model.messages.b2b;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java per Destinatario_Type complex type.
 * <p>
 * Destinatario della fattura (codice e descrizione).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Destinatario_Type", namespace = "http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fattura/messaggi/v1.0", propOrder = {
    "codice",
    "descrizione"
})
public class DestinatarioType {

    // Fields are bound directly, so JAXB never calls these accessors. A null codice is simply left
    // out on marshal; required only shapes the generated schema and is not enforced.
    @XmlElement(name = "Codice", required = true)
    protected String codice;
    // Optional. The element order on output follows propOrder, so Codice always precedes
    // Descrizione.
    @XmlElement(name = "Descrizione")
    protected String descrizione;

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

}
