package com.pelladex.ftelettronica.model.messages.pa;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * <p>Classe Java per MetadatiInvioFile_Type complex type.
 * <p>
 * MT - file dei metadati inviato al destinatario insieme alla fattura (canale PA).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetadatiInvioFile_Type", namespace = "http://www.fatturapa.gov.it/sdi/messaggi/v1.0", propOrder = {
    "identificativoSdI",
    "nomeFile",
    "codiceDestinatario",
    "formato",
    "tentativiInvio",
    "messageId",
    "note"
})
@XmlRootElement(name = "MetadatiInvioFile", namespace = "http://www.fatturapa.gov.it/sdi/messaggi/v1.0")
public class MetadatiInvioFileType {

    // Element order on output follows propOrder, so keep it in step with the field names. Required
    // elements left null are silently omitted when marshalling, because JAXB does not check
    // required. The identifier is a BigInteger, so "0042" comes back as "42".
    @XmlElement(name = "IdentificativoSdI", required = true)
    protected BigInteger identificativoSdI;
    @XmlElement(name = "NomeFile", required = true)
    protected String nomeFile;
    @XmlElement(name = "CodiceDestinatario", required = true)
    protected String codiceDestinatario;
    // Formato is a plain string. Nothing here restricts it to a set of values.
    @XmlElement(name = "Formato", required = true)
    protected String formato;
    // Stored as BigInteger, so any integral count fits, including zero or negative values. Nothing
    // here bounds it.
    @XmlElement(name = "TentativiInvio", required = true)
    protected BigInteger tentativiInvio;
    @XmlElement(name = "MessageId", required = true)
    protected String messageId;
    @XmlElement(name = "Note")
    protected String note;
    // Field access means JAXB ignores getVersione. If this field stays null, no versione attribute
    // is written, even though the getter reports "1.0".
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
     * Recupera il valore della proprietà codiceDestinatario.
     *
     * @return possible object is {@link String }
     */
    public String getCodiceDestinatario() {
        return codiceDestinatario;
    }

    /**
     * Imposta il valore della proprietà codiceDestinatario.
     *
     * @param value allowed object is {@link String }
     */
    public void setCodiceDestinatario(String value) {
        this.codiceDestinatario = value;
    }

    /**
     * Recupera il valore della proprietà formato.
     *
     * @return possible object is {@link String }
     */
    public String getFormato() {
        return formato;
    }

    /**
     * Imposta il valore della proprietà formato.
     *
     * @param value allowed object is {@link String }
     */
    public void setFormato(String value) {
        this.formato = value;
    }

    /**
     * Recupera il valore della proprietà tentativiInvio.
     *
     * @return possible object is {@link BigInteger }
     */
    public BigInteger getTentativiInvio() {
        return tentativiInvio;
    }

    /**
     * Imposta il valore della proprietà tentativiInvio.
     *
     * @param value allowed object is {@link BigInteger }
     */
    public void setTentativiInvio(BigInteger value) {
        this.tentativiInvio = value;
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
        // The fallback applies only to Java callers. An unmarshalled file without the attribute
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
