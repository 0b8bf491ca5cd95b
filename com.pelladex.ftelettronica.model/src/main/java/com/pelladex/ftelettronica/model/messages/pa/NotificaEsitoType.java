package com.pelladex.ftelettronica.model.messages.pa;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * <p>Classe Java per NotificaEsito_Type complex type.
 * <p>
 * NE - notifica al trasmittente dell'esito comunicato dal committente (canale PA).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotificaEsito_Type", namespace = "http://www.fatturapa.gov.it/sdi/messaggi/v1.0", propOrder = {
    "identificativoSdI",
    "nomeFile",
    "esitoCommittente",
    "messageId",
    "pecMessageId",
    "note"
})
@XmlRootElement(name = "NotificaEsito", namespace = "http://www.fatturapa.gov.it/sdi/messaggi/v1.0")
public class NotificaEsitoType {

    // propOrder fixes element order: IdentificativoSdI, NomeFile, EsitoCommittente, then
    // MessageId, PecMessageId and Note. As a BigInteger the identifier drops leading zeros on a
    // round trip.
    @XmlElement(name = "IdentificativoSdI", required = true)
    protected BigInteger identificativoSdI;
    @XmlElement(name = "NomeFile", required = true)
    protected String nomeFile;
    // Holds a whole NotificaEsitoCommittenteType under the element name EsitoCommittente. Its own
    // versione attribute and required children are marshalled inside it. Setting null drops the
    // element, since required is not enforced.
    @XmlElement(name = "EsitoCommittente", required = true)
    protected NotificaEsitoCommittenteType esitoCommittente;
    @XmlElement(name = "MessageId", required = true)
    protected String messageId;
    // PecMessageId and Note are optional; both are null when absent from the input.
    @XmlElement(name = "PecMessageId")
    protected String pecMessageId;
    @XmlElement(name = "Note")
    protected String note;
    // JAXB reads this field directly, not getVersione. The versione attribute is written only when
    // a value was set here, never from the getter's "1.0".
    @XmlAttribute(name = "versione", required = true)
    protected String versione;

    /**
     * Recupera il valore della proprietà identificativoSdI.
     *
     * @return possible object is {@link BigInteger }
     */
    public BigInteger getIdentificativoSdI() {
        return identificativoSdI;
    }

    /**
     * Imposta il valore della proprietà identificativoSdI.
     *
     * @param value allowed object is {@link BigInteger }
     */
    public void setIdentificativoSdI(BigInteger value) {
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

    /**
     * Recupera il valore della proprietà esitoCommittente.
     *
     * @return possible object is {@link NotificaEsitoCommittenteType }
     */
    public NotificaEsitoCommittenteType getEsitoCommittente() {
        return esitoCommittente;
    }

    /**
     * Imposta il valore della proprietà esitoCommittente.
     *
     * @param value allowed object is {@link NotificaEsitoCommittenteType }
     */
    public void setEsitoCommittente(NotificaEsitoCommittenteType value) {
        this.esitoCommittente = value;
    }

    /**
     * Recupera il valore della proprietà messageId.
     *
     * @return possible object is {@link String }
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * Imposta il valore della proprietà messageId.
     *
     * @param value allowed object is {@link String }
     */
    public void setMessageId(String value) {
        this.messageId = value;
    }

    /**
     * Recupera il valore della proprietà pecMessageId.
     *
     * @return possible object is {@link String }
     */
    public String getPecMessageId() {
        return pecMessageId;
    }

    /**
     * Imposta il valore della proprietà pecMessageId.
     *
     * @param value allowed object is {@link String }
     */
    public void setPecMessageId(String value) {
        this.pecMessageId = value;
    }

    /**
     * Recupera il valore della proprietà note.
     *
     * @return possible object is {@link String }
     */
    public String getNote() {
        return note;
    }

    /**
     * Imposta il valore della proprietà note.
     *
     * @param value allowed object is {@link String }
     */
    public void setNote(String value) {
        this.note = value;
    }

    /**
     * Recupera il valore della proprietà versione.
     *
     * @return possible object is {@link String }
     */
    public String getVersione() {
        // The fallback applies only to Java callers. A parsed notification without the attribute
        // still leaves the field null.
        if (versione == null) {
            return "1.0";
        }
        return versione;
    }

    /**
     * Imposta il valore della proprietà versione.
     *
     * @param value allowed object is {@link String }
     */
    public void setVersione(String value) {
        this.versione = value;
    }

}
