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
 * <p>Classe Java per NotificaEsitoCommittente_Type complex type.
 * <p>
 * EC - esito (accettazione/rifiuto) comunicato dal committente PA.
 * Contenuto anche, come elemento EsitoCommittente, nella NotificaEsito (NE).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotificaEsitoCommittente_Type", namespace = "http://www.fatturapa.gov.it/sdi/messaggi/v1.0", propOrder = {
    "identificativoSdI",
    "riferimentoFattura",
    "esito",
    "descrizione",
    "messageIdCommittente"
})
@XmlRootElement(name = "NotificaEsitoCommittente", namespace = "http://www.fatturapa.gov.it/sdi/messaggi/v1.0")
public class NotificaEsitoCommittenteType {

    // This type is also a root element. When nested in NotificaEsitoType it is written as
    // EsitoCommittente, the name set on that field, not as NotificaEsitoCommittente.
    @XmlElement(name = "IdentificativoSdI", required = true)
    protected BigInteger identificativoSdI;
    // Optional; null when the received message has no RiferimentoFattura.
    @XmlElement(name = "RiferimentoFattura")
    protected RiferimentoFatturaType riferimentoFattura;
    // Written as the enum's XmlEnumValue literal, EC01 or EC02, not as the constant name EC_01 or
    // EC_02. A null esito is omitted on marshal despite required.
    @XmlElement(name = "Esito", required = true)
    @XmlSchemaType(name = "string")
    protected EsitoCommittenteType esito;
    @XmlElement(name = "Descrizione")
    protected String descrizione;
    @XmlElement(name = "MessageIdCommittente")
    protected String messageIdCommittente;
    // Field access: the versione attribute comes from this field. A null here writes no attribute,
    // also when nested inside NotificaEsito, whatever getVersione returns.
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
     * Recupera il valore della proprietà esito.
     *
     * @return possible object is {@link EsitoCommittenteType }
     */
    public EsitoCommittenteType getEsito() {
        return esito;
    }

    /**
     * Imposta il valore della proprietà esito.
     *
     * @param value allowed object is {@link EsitoCommittenteType }
     */
    public void setEsito(EsitoCommittenteType value) {
        this.esito = value;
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
     * Recupera il valore della proprietà versione.
     *
     * @return possible object is {@link String }
     */
    public String getVersione() {
        // Returns "1.0" for a missing attribute, so callers cannot tell whether the received
        // message carried one.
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
