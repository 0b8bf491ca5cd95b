/*
 * Persistent, XML-bound party record: a VAT tax id, an optional fiscal code, name fields, a Sede
 * address, and optional StabileOrganizzazione, fiscal representative, REA registration and tax
 * regime. JAXB maps the fields directly, in propOrder sequence. JPA keeps the scalars in JFTESCDPR
 * and each of the five nested objects in its own join table, JFTESJOI04 to JFTESJOI08, cascading
 * every operation to them. clone() yields a copy in which those nested objects are cloned too.
 */
package com.pelladex.ftelettronica.model.fsm10;

import com.pelladex.ftelettronica.model.RegimeFiscaleType;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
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

@Entity
@Table(name="JFTESCDPR")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CedentePrestatoreType", propOrder = {
    "idFiscaleIVA",
    "codiceFiscale",
    "denominazione",
    "nome",
    "cognome",
    "sede",
    "stabileOrganizzazione",
    "rappresentanteFiscale",
    "iscrizioneREA",
    "regimeFiscale"
})
public class CedentePrestatoreSemplType implements Cloneable{


    // The key is drawn from the shared FTELEXML table generator and is excluded from the XML.
    @Id @GeneratedValue(strategy=GenerationType.TABLE, generator="FTELEXML") @XmlTransient private long id;
    
    // Marked required for the XML schema only. Because of cascade ALL, persisting, merging or
    // removing this entity does the same to the linked tax id.
    @XmlElement(name = "IdFiscaleIVA", required = true)
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinTable(name = "JFTESJOI04", joinColumns = {@JoinColumn(name = "ID_FISC_ID", referencedColumnName = "id")}, inverseJoinColumns = {@JoinColumn(name = "CED_PRES_ID", referencedColumnName = "id")})
    protected IdFiscaleSemplType idFiscaleIVA;
    // Bound as a plain string, with no whitespace normalization unlike the name fields. The column
    // allows 16 characters.
    @XmlElement(name = "CodiceFiscale")
    @Column(length=16)
    protected String codiceFiscale;
    // On unmarshalling, tab, carriage-return and line-feed characters become spaces. The limit is
    // 80 characters here and 60 for Nome and Cognome.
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
    
    // Required in the XML schema but not checked by JPA; linked through join table JFTESJOI05.
    @XmlElement(name = "Sede", required = true)
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinTable(name = "JFTESJOI05", joinColumns = {@JoinColumn(name = "SEDE_ID", referencedColumnName = "id")}, inverseJoinColumns = {@JoinColumn(name = "CED_PRES_ID", referencedColumnName = "id")})
    protected IndirizzoSemplType sede;
    // Optional and may be null. It follows the same cascade pattern in JFTESJOI06, and so do
    // rappresentanteFiscale in JFTESJOI07 and iscrizioneREA in JFTESJOI08.
    @XmlElement(name = "StabileOrganizzazione")
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinTable(name = "JFTESJOI06", joinColumns = {@JoinColumn(name = "STAB_ORG_ID", referencedColumnName = "id")}, inverseJoinColumns = {@JoinColumn(name = "CED_PRES_ID", referencedColumnName = "id")})
    protected IndirizzoSemplType stabileOrganizzazione;
    @XmlElement(name = "RappresentanteFiscale")
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinTable(name = "JFTESJOI07", joinColumns = {@JoinColumn(name = "RAP_FIS_ID", referencedColumnName = "id")}, inverseJoinColumns = {@JoinColumn(name = "CED_PRES_ID", referencedColumnName = "id")})
    protected RappresentanteFiscaleSemplType rappresentanteFiscale;
    @XmlElement(name = "IscrizioneREA")
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinTable(name = "JFTESJOI08", joinColumns = {@JoinColumn(name = "ISC_REA_ID", referencedColumnName = "id")}, inverseJoinColumns = {@JoinColumn(name = "CED_PRES_ID", referencedColumnName = "id")})
    protected IscrizioneREASemplType iscrizioneREA;
    // Persisted as the enum constant's name, not through any converter, so every RegimeFiscaleType
    // name must fit the 5-character column. JAXB maps it as an xs:string.
    @XmlElement(name = "RegimeFiscale", required = true)
    @XmlSchemaType(name = "string")
    @Enumerated(EnumType.STRING)
    @Column(length=5)
    protected RegimeFiscaleType regimeFiscale;

    public IdFiscaleSemplType getIdFiscaleIVA() {
        return idFiscaleIVA;
    }

    public void setIdFiscaleIVA(IdFiscaleSemplType value) {
        this.idFiscaleIVA = value;
    }

    public String getCodiceFiscale() {
        return codiceFiscale;
    }

    public void setCodiceFiscale(String value) {
        this.codiceFiscale = value;
    }

    public String getDenominazione() {
        return denominazione;
    }

    public void setDenominazione(String value) {
        this.denominazione = value;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String value) {
        this.nome = value;
    }

    public String getCognome() {
        return cognome;
    }

    public void setCognome(String value) {
        this.cognome = value;
    }

    public IndirizzoSemplType getSede() {
        return sede;
    }

    public void setSede(IndirizzoSemplType value) {
        this.sede = value;
    }

    public IndirizzoSemplType getStabileOrganizzazione() {
        return stabileOrganizzazione;
    }

    public void setStabileOrganizzazione(IndirizzoSemplType value) {
        this.stabileOrganizzazione = value;
    }

    public RappresentanteFiscaleSemplType getRappresentanteFiscale() {
        return rappresentanteFiscale;
    }

    public void setRappresentanteFiscale(RappresentanteFiscaleSemplType value) {
        this.rappresentanteFiscale = value;
    }

    public IscrizioneREASemplType getIscrizioneREA() {
        return iscrizioneREA;
    }

    public void setIscrizioneREA(IscrizioneREASemplType value) {
        this.iscrizioneREA = value;
    }

    public RegimeFiscaleType getRegimeFiscale() {
        return regimeFiscale;
    }

    public void setRegimeFiscale(RegimeFiscaleType value) {
        this.regimeFiscale = value;
    }

    // The shallow copy from super.clone is followed by cloning each of the five associations that
    // is not null. The strings and the regimeFiscale enum are immutable, so they are shared, and
    // the id is copied unchanged. The catch cannot fire, since the class implements Cloneable.
    @Override public CedentePrestatoreSemplType clone() {
      try {
        CedentePrestatoreSemplType cloned = (CedentePrestatoreSemplType)super.clone();
        if (idFiscaleIVA!= null) cloned.setIdFiscaleIVA(idFiscaleIVA.clone());
        if (sede!= null) cloned.setSede(sede.clone());
        if (stabileOrganizzazione!= null) cloned.setStabileOrganizzazione(stabileOrganizzazione.clone());
        if (rappresentanteFiscale!= null) cloned.setRappresentanteFiscale(rappresentanteFiscale.clone());
        if (iscrizioneREA!= null) cloned.setIscrizioneREA(iscrizioneREA.clone());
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
