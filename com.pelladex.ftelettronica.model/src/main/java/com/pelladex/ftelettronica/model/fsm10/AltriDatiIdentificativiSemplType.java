/*
 * Persistent, XML-bound record of a party's extra identifying data: name fields (Denominazione,
 * Nome, Cognome), a Sede address, and an optional StabileOrganizzazione address and
 * RappresentanteFiscale. JAXB reads and writes the fields directly, in propOrder sequence. JPA
 * keeps the strings in JFTESALDAT and links each nested object through its own join table, with
 * every operation cascaded. clone() returns a copy whose nested objects are cloned as well.
 */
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

@Entity
@Table(name="JFTESALDAT")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AltriDatiIdentificativiType", propOrder = {
    "denominazione",
    "nome",
    "cognome",
    "sede",
    "stabileOrganizzazione",
    "rappresentanteFiscale"
})
public class AltriDatiIdentificativiSemplType implements Cloneable{

    // The key comes from the table-based generator FTELEXML, which every entity shown here also
    // uses. XmlTransient keeps the key out of the XML.
    @Id @GeneratedValue(strategy=GenerationType.TABLE, generator="FTELEXML") @XmlTransient private long id;
    
    
    // NormalizedStringAdapter turns tab, carriage-return and line-feed characters into spaces on
    // unmarshalling. This column holds up to 80 characters; Nome and Cognome hold 60.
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
    
    // The address is linked through join table JFTESJOI01 rather than a column in JFTESALDAT.
    // CascadeType.ALL makes persist, merge, remove, refresh and detach on this entity reach the
    // address too. required = true is only schema metadata; nothing here checks it before
    // persisting.
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinTable(name = "JFTESJOI01", joinColumns = {@JoinColumn(name = "SEDE_ID", referencedColumnName = "id")}, inverseJoinColumns = {@JoinColumn(name = "ALTRI_DATI_ID", referencedColumnName = "id")})
    @XmlElement(name = "Sede", required = true)
    protected IndirizzoSemplType sede;
    
    // Optional and may be null. It uses the same join-table and cascade pattern as sede, in
    // JFTESJOI02, and rappresentanteFiscale does the same in JFTESJOI03.
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinTable(name = "JFTESJOI02", joinColumns = {@JoinColumn(name = "STAB_ORG_ID", referencedColumnName = "id")}, inverseJoinColumns = {@JoinColumn(name = "ALTRI_DATI_ID", referencedColumnName = "id")})
    @XmlElement(name = "StabileOrganizzazione")
    protected IndirizzoSemplType stabileOrganizzazione;
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinTable(name = "JFTESJOI03", joinColumns = {@JoinColumn(name = "RAPP_FISC_ID", referencedColumnName = "id")}, inverseJoinColumns = {@JoinColumn(name = "ALTRI_DATI_ID", referencedColumnName = "id")})
    @XmlElement(name = "RappresentanteFiscale")
    protected RappresentanteFiscaleSemplType rappresentanteFiscale;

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

    // Object.clone copies the id and the strings as they are. Each non-null nested entity is then
    // replaced by its own clone, so the copy holds different instances from the original, while
    // null associations stay null. The catch cannot fire because the class implements Cloneable;
    // it only satisfies the checked exception.
    @Override public AltriDatiIdentificativiSemplType clone() {
      try {
        AltriDatiIdentificativiSemplType cloned = (AltriDatiIdentificativiSemplType)super.clone();
        if (sede!= null) cloned.setSede(sede.clone());
        if (stabileOrganizzazione!= null) cloned.setStabileOrganizzazione(stabileOrganizzazione.clone());
        if (rappresentanteFiscale!= null) cloned.setRappresentanteFiscale(rappresentanteFiscale.clone());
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
