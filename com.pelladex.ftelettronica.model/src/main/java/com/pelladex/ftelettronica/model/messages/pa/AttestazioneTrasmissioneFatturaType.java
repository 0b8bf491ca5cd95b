package com.pelladex.ftelettronica.model.messages.pa;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Classe Java per AttestazioneTrasmissioneFattura_Type complex type.
 * <p>
 * AT - attestazione di avvenuta trasmissione della fattura con impossibilità di recapito (canale PA).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttestazioneTrasmissioneFattura_Type", namespace = "http://www.fatturapa.gov.it/sdi/messaggi/v1.0", propOrder = {
    "identificativoSdI",
    "nomeFile",
    "dataOraRicezione",
    "riferimentoArchivio",
    "destinatario",
    "messageId",
    "pecMessageId",
    "note",
    "hashFileOriginale"
})
@XmlRootElement(name = "AttestazioneTrasmissioneFattura", namespace = "http://www.fatturapa.gov.it/sdi/messaggi/v1.0")
public class AttestazioneTrasmissioneFatturaType {

    // Element order on output comes from propOrder, not from field order. A renamed field must be
    // renamed there too, or creating the JAXBContext fails. required only shapes a generated
    // schema: a null field is omitted when marshalling, not rejected. As a BigInteger the
    // identifier loses leading zeros on a round trip, so "0042" is read in and written back as
    // "42".
    @XmlElement(name = "IdentificativoSdI", required = true)
    protected BigInteger identificativoSdI;
    @XmlElement(name = "NomeFile", required = true)
    protected String nomeFile;
    // Written in xs:dateTime form from the calendar's own fields. A timezone appears only when one
    // is set on the calendar.
    @XmlElement(name = "DataOraRicezione", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dataOraRicezione;
    // Optional, like PecMessageId and Note: a null value leaves the element out, and input without
    // it unmarshals to null.
    @XmlElement(name = "RiferimentoArchivio")
    protected RiferimentoArchivioType riferimentoArchivio;
    @XmlElement(name = "Destinatario", required = true)
    protected DestinatarioType destinatario;
    @XmlElement(name = "MessageId", required = true)
    protected String messageId;
    @XmlElement(name = "PecMessageId")
    protected String pecMessageId;
    @XmlElement(name = "Note")
    protected String note;
    // Kept as text exactly as received. Nothing here checks its length or encoding.
    @XmlElement(name = "HashFileOriginale", required = true)
    protected String hashFileOriginale;
    // With field access JAXB reads this field, not getVersione. The versione attribute is
    // therefore written only if setVersione was called with a value; the "1.0" fallback in the
    // getter never reaches the XML.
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
     * Recupera il valore della proprietà dataOraRicezione.
     *
     * @return possible object is {@link XMLGregorianCalendar }
     */
    public XMLGregorianCalendar getDataOraRicezione() {
        return dataOraRicezione;
    }

    /**
     * Imposta il valore della proprietà dataOraRicezione.
     *
     * @param value allowed object is {@link XMLGregorianCalendar }
     */
    public void setDataOraRicezione(XMLGregorianCalendar value) {
        this.dataOraRicezione = value;
    }

    /**
     * Recupera il valore della proprietà riferimentoArchivio.
     *
     * @return possible object is {@link RiferimentoArchivioType }
     */
    public RiferimentoArchivioType getRiferimentoArchivio() {
        return riferimentoArchivio;
    }

    /**
     * Imposta il valore della proprietà riferimentoArchivio.
     *
     * @param value allowed object is {@link RiferimentoArchivioType }
     */
    public void setRiferimentoArchivio(RiferimentoArchivioType value) {
        this.riferimentoArchivio = value;
    }

    /**
     * Recupera il valore della proprietà destinatario.
     *
     * @return possible object is {@link DestinatarioType }
     */
    public DestinatarioType getDestinatario() {
        return destinatario;
    }

    /**
     * Imposta il valore della proprietà destinatario.
     *
     * @param value allowed object is {@link DestinatarioType }
     */
    public void setDestinatario(DestinatarioType value) {
        this.destinatario = value;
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
     * Recupera il valore della proprietà hashFileOriginale.
     *
     * @return possible object is {@link String }
     */
    public String getHashFileOriginale() {
        return hashFileOriginale;
    }

    /**
     * Imposta il valore della proprietà hashFileOriginale.
     *
     * @param value allowed object is {@link String }
     */
    public void setHashFileOriginale(String value) {
        this.hashFileOriginale = value;
    }

    /**
     * Recupera il valore della proprietà versione.
     *
     * @return possible object is {@link String }
     */
    public String getVersione() {
        // Unmarshalled input without the attribute leaves the field null. Callers reading through
        // the getter still see "1.0", so they cannot tell a missing attribute from an explicit
        // one.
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
