package com.pelladex.ftelettronica.model.messages.b2b;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Classe Java per RicevutaImpossibilitaRecapito_Type complex type.
 * <p>
 * MC - ricevuta di impossibilità di recapito: la fattura è messa a disposizione
 * del cessionario/committente nella sua area riservata (canale B2B/privati).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RicevutaImpossibilitaRecapito_Type", namespace = "http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fattura/messaggi/v1.0", propOrder = {
    "identificativoSdI",
    "nomeFile",
    "hash",
    "dataOraRicezione",
    "dataMessaADisposizione",
    "riferimentoArchivio",
    "descrizione",
    "messageId",
    "pecMessageId",
    "note"
})
@XmlRootElement(name = "RicevutaImpossibilitaRecapito", namespace = "http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fattura/messaggi/v1.0")
public class RicevutaImpossibilitaRecapitoType {

    // The root element lets this receipt be read and written on its own. Each element field must
    // be named in propOrder, or creating the JAXB context fails. That list also sets the element
    // order the schema expects.
    @XmlElement(name = "IdentificativoSdI", required = true)
    protected String identificativoSdI;
    @XmlElement(name = "NomeFile", required = true)
    protected String nomeFile;
    @XmlElement(name = "Hash", required = true)
    protected String hash;
    // xs:dateTime, so the time of day and any timezone set are written, unlike
    // DataMessaADisposizione.
    @XmlElement(name = "DataOraRicezione", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar dataOraRicezione;
    // Declared as xs:date, so only year, month, day and timezone are written. Hours, minutes and
    // seconds set on the calendar are dropped on output.
    @XmlElement(name = "DataMessaADisposizione", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar dataMessaADisposizione;
    // Optional. Null omits the whole RiferimentoArchivio element.
    @XmlElement(name = "RiferimentoArchivio")
    protected RiferimentoArchivioType riferimentoArchivio;
    // Optional free text, omitted when null.
    @XmlElement(name = "Descrizione")
    protected String descrizione;
    // Required by the schema but not checked here. A null value is dropped on marshal instead of
    // raising an error.
    @XmlElement(name = "MessageId", required = true)
    protected String messageId;
    @XmlElement(name = "PecMessageId")
    protected String pecMessageId;
    @XmlElement(name = "Note")
    protected String note;
    // Attributes stay out of propOrder. Since the field itself is marshalled, a null value writes
    // no versione attribute, although getVersione returns "1.0".
    @XmlAttribute(name = "versione", required = true)
    protected String versione;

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

    /**
     * Recupera il valore della proprietà hash.
     *
     * @return possible object is {@link String }
     */
    public String getHash() {
        return hash;
    }

    /**
     * Imposta il valore della proprietà hash.
     *
     * @param value allowed object is {@link String }
     */
    public void setHash(String value) {
        this.hash = value;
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
     * Recupera il valore della proprietà dataMessaADisposizione.
     *
     * @return possible object is {@link XMLGregorianCalendar }
     */
    public XMLGregorianCalendar getDataMessaADisposizione() {
        // Returns the held calendar, not a copy. Mutating it alters this receipt.
        return dataMessaADisposizione;
    }

    /**
     * Imposta il valore della proprietà dataMessaADisposizione.
     *
     * @param value allowed object is {@link XMLGregorianCalendar }
     */
    public void setDataMessaADisposizione(XMLGregorianCalendar value) {
        this.dataMessaADisposizione = value;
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
        // The default applies only to readers of the getter. The field keeps null, and
        // setVersione(null) brings the fallback back.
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
