package com.pelladex.ftelettronica.model.fsm10;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.NormalizedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * RappresentanteFiscaleType
 *
 * <p>
 * Java class for RappresentanteFiscaleType complex type (rappresentante fiscale
 * della fattura semplificata: IdFiscaleIVA e Denominazione oppure Nome/Cognome).
 *
 */
@Entity
@Table(name = "JFTESRAFIS")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RappresentanteFiscaleType", propOrder = {
    "idFiscaleIVA",
    "denominazione",
    "nome",
    "cognome"
})
public class RappresentanteFiscaleSemplType implements Cloneable {

    // Generated key from "FTELEXML". It never appears in XML.
    @Id @GeneratedValue(strategy=GenerationType.TABLE, generator="FTELEXML") @XmlTransient private long id;

    // Required in XML but not checked here. Join table JFTESJOI24 with CascadeType.ALL, so this
    // IdFiscaleSemplType is saved and deleted with the representative.
    @XmlElement(name = "IdFiscaleIVA", required = true)
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinTable(name = "JFTESJOI24", joinColumns = {@JoinColumn(name = "ID_FISC_ID", referencedColumnName = "id")}, inverseJoinColumns = {@JoinColumn(name = "RAP_FIS_ID", referencedColumnName = "id")})
    protected IdFiscaleSemplType idFiscaleIVA;
    @XmlElement(name = "Denominazione")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    @Column(length=80)
    protected String denominazione;
    @XmlElement(name = "Nome")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    @Column(length=60)
    protected String nome;
    @XmlElement(name = "Cognome")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    @Column(length=60)
    protected String cognome;

    /**
     * Recupera il valore della proprietà idFiscaleIVA.
     *
     * @return possible object is {@link IdFiscaleSemplType }
     */
    public IdFiscaleSemplType getIdFiscaleIVA() {
        return idFiscaleIVA;
    }

    /**
     * Imposta il valore della proprietà idFiscaleIVA.
     *
     * @param value allowed object is {@link IdFiscaleSemplType }
     */
    public void setIdFiscaleIVA(IdFiscaleSemplType value) {
        this.idFiscaleIVA = value;
    }

    /**
     * Recupera il valore della proprietà denominazione.
     *
     * @return possible object is {@link String }
     */
    public String getDenominazione() {
        return denominazione;
    }

    /**
     * Imposta il valore della proprietà denominazione.
     *
     * @param value allowed object is {@link String }
     */
    public void setDenominazione(String value) {
        this.denominazione = value;
    }

    /**
     * Recupera il valore della proprietà nome.
     *
     * @return possible object is {@link String }
     */
    public String getNome() {
        return nome;
    }

    /**
     * Imposta il valore della proprietà nome.
     *
     * @param value allowed object is {@link String }
     */
    public void setNome(String value) {
        this.nome = value;
    }

    /**
     * Recupera il valore della proprietà cognome.
     *
     * @return possible object is {@link String }
     */
    public String getCognome() {
        return cognome;
    }

    /**
     * Imposta il valore della proprietà cognome.
     *
     * @param value allowed object is {@link String }
     */
    public void setCognome(String value) {
        this.cognome = value;
    }

    // Only idFiscaleIVA needs a separate copy, because the other fields are immutable Strings. A
    // null idFiscaleIVA stays null. id is copied unchanged.
    @Override public RappresentanteFiscaleSemplType clone() {
      try {
        RappresentanteFiscaleSemplType cloned = (RappresentanteFiscaleSemplType)super.clone();
        if (idFiscaleIVA!= null) cloned.setIdFiscaleIVA(idFiscaleIVA.clone());
        return cloned;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

}
