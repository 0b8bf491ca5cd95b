package com.pelladex.ftelettronica.model.messages.pa;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * <p>Classe Java per ScartoEsitoCommittente_Type complex type.
 * <p>
 * SE - scarto, da parte dello SdI, dell'esito inviato dal committente (canale PA).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScartoEsitoCommittente_Type", namespace = "http://www.fatturapa.gov.it/sdi/messaggi/v1.0", propOrder = {
    "identificativoSdI",
    "riferimentoFattura",
    "scarto",
    "messageId",
    "messageIdCommittente",
    "pecMessageId",
    "note"
})
@XmlRootElement(name = "ScartoEsitoCommittente", namespace = "http://www.fatturapa.gov.it/sdi/messaggi/v1.0")
public class ScartoEsitoCommittenteType {

    // FIELD access binds these fields directly, bypassing the accessors, and propOrder fixes the
    // element order. Unlike the other notices there is no NomeFile; the invoice is identified by
    // IdentificativoSdI plus an optional RiferimentoFattura.
    @XmlElement(name = "IdentificativoSdI", required = true)
    protected BigInteger identificativoSdI;
    @XmlElement(name = "RiferimentoFattura")
    protected RiferimentoFatturaType riferimentoFattura;
    // The enum is written as its string value (xs:string). It is required, yet a null value is
    // omitted unless the marshaller validates against a schema.
    @XmlElement(name = "Scarto", required = true)
    @XmlSchemaType(name = "string")
    protected ScartoType scarto;
    @XmlElement(name = "MessageId", required = true)
    protected String messageId;
    // Optional and kept apart from MessageId; both are plain strings with no format check in this
    // class.
    @XmlElement(name = "MessageIdCommittente")
    protected String messageIdCommittente;
    @XmlElement(name = "PecMessageId")
    protected String pecMessageId;
    @XmlElement(name = "Note")
    protected String note;
    // Stays null when the attribute is absent or never set, and then nothing is written for it;
    // the "1.0" default lives only in getVersione, not in the XML.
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
     * Recupera il valore della proprietà riferimentoFattura.
     *
     * @return possible object is {@link RiferimentoFatturaType }
     */
    public RiferimentoFatturaType getRiferimentoFattura() {
        return riferimentoFattura;
    }

    /**
     * Imposta il valore della proprietà riferimentoFattura.
     *
     * @param value allowed object is {@link RiferimentoFatturaType }
     */
    public void setRiferimentoFattura(RiferimentoFatturaType value) {
        this.riferimentoFattura = value;
    }

    /**
     * Recupera il valore della proprietà scarto.
     *
     * @return possible object is {@link ScartoType }
     */
    public ScartoType getScarto() {
        return scarto;
    }

    /**
     * Imposta il valore della proprietà scarto.
     *
     * @param value allowed object is {@link ScartoType }
     */
    public void setScarto(ScartoType value) {
        this.scarto = value;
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
     * Recupera il valore della proprietà messageIdCommittente.
     *
     * @return possible object is {@link String }
     */
    public String getMessageIdCommittente() {
        return messageIdCommittente;
    }

    /**
     * Imposta il valore della proprietà messageIdCommittente.
     *
     * @param value allowed object is {@link String }
     */
    public void setMessageIdCommittente(String value) {
        this.messageIdCommittente = value;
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
        // A null field reads as "1.0", so callers cannot tell a missing attribute from an explicit
        // "1.0"; setVersione(null) brings the default back.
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
