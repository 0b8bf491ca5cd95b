package com.pelladex.ftelettronica.model.messages.b2b;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java per RiferimentoArchivio_Type complex type.
 * <p>
 * Riferimento al file archivio (lotto) che conteneva la fattura.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RiferimentoArchivio_Type", namespace = "http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fattura/messaggi/v1.0", propOrder = {
    "identificativoSdI",
    "nomeFile"
})
public class RiferimentoArchivioType {

    // Both elements are plain strings, so the identifier keeps any text exactly as received,
    // including leading zeros, unlike the BigInteger identifiers of the pa messages. Marking them
    // required does not stop JAXB from marshalling a null value; the element is simply left out.
    @XmlElement(name = "IdentificativoSdI", required = true)
    protected String identificativoSdI;
    @XmlElement(name = "NomeFile", required = true)
    protected String nomeFile;

    /**
     * Recupera il valore della proprietà identificativoSdI.
     *
     * @return possible object is {@link String }
     */
    public String getIdentificativoSdI() {
        return identificativoSdI;
    }

    /**
     * Imposta il valore della proprietà identificativoSdI.
     *
     * @param value allowed object is {@link String }
     */
    public void setIdentificativoSdI(String value) {
        this.identificativoSdI = value;
    }

    /**
     * Recupera il valore della proprietà nomeFile.
     *
     * @return possible object is {@link String }
     */
    public String getNomeFile() {
        return nomeFile;
    }

    /**
     * Imposta il valore della proprietà nomeFile.
     *
     * @param value allowed object is {@link String }
     */
    public void setNomeFile(String value) {
        this.nomeFile = value;
    }

}
