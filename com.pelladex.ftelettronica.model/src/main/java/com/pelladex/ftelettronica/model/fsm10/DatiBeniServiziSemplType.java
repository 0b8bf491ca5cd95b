/*
 * Persistent, XML-bound line record: a description, an amount, VAT data marked required, an
 * optional Natura code and an optional normative reference. The scalars live in JFTESDATBS, while
 * the VAT data is a separate entity linked through join table JFTESJOI11 with every operation
 * cascaded. clone() copies the line and clones that VAT data.
 */
package com.pelladex.ftelettronica.model.fsm10;

import com.pelladex.ftelettronica.model.NaturaType;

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

import java.math.BigDecimal;

@Entity
@Table(name="JFTESDATBS")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiBeniServiziType", propOrder = {
    "descrizione",
    "importo",
    "datiIVA",
    "natura",
    "riferimentoNormativo"
})
public class DatiBeniServiziSemplType implements Cloneable{
    
    @Id @GeneratedValue(strategy=GenerationType.TABLE, generator="FTELEXML") @XmlTransient private long id;
    
    // Tab, carriage-return and line-feed characters become spaces on unmarshalling; the column
    // holds up to 1000 characters.
    @XmlElement(name = "Descrizione", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    @Column(length=1000)
    protected String descrizione;
    // Precision 13 with scale 2 leaves 11 integer digits and 2 decimals, so 99999999999.99 is the
    // largest value the column holds.
    @XmlElement(name = "Importo", required = true)
    @Column(precision=13, scale=2)
    protected BigDecimal importo;
    
    @XmlElement(name = "DatiIVA", required = true)
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinTable(name = "JFTESJOI11", joinColumns = {@JoinColumn(name = "DATI_IVA_ID", referencedColumnName = "id")}, inverseJoinColumns = {@JoinColumn(name = "DATI_BS_ID", referencedColumnName = "id")})
    protected DatiIVASemplType datiIVA;
    
    // EnumType.STRING stores the constant's name(), not its value(). NaturaTypeConverter is not
    // autoApply and no Convert annotation names it here, so it plays no part. Each constant name
    // must fit in 4 characters.
    @XmlElement(name = "Natura")
    @XmlSchemaType(name = "string")
    @Column(length=4)
    @Enumerated(EnumType.STRING)
    protected NaturaType natura;
    // Normalized like descrizione on unmarshalling; limited to 100 characters.
    @XmlElement(name = "RiferimentoNormativo")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    @Column(length=100)
    protected String riferimentoNormativo;

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String value) {
        this.descrizione = value;
    }

    public BigDecimal getImporto() {
        return importo;
    }

    public void setImporto(BigDecimal value) {
        this.importo = value;
    }

    public DatiIVASemplType getDatiIVA() {
        return datiIVA;
    }

    public void setDatiIVA(DatiIVASemplType value) {
        this.datiIVA = value;
    }

    public NaturaType getNatura() {
        return natura;
    }

    public void setNatura(NaturaType value) {
        this.natura = value;
    }

    public String getRiferimentoNormativo() {
        return riferimentoNormativo;
    }

    public void setRiferimentoNormativo(String value) {
        this.riferimentoNormativo = value;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    // Only datiIVA needs its own clone. importo is an immutable BigDecimal, natura is an enum and
    // the rest are strings, so the copy can share them. The id is copied unchanged.
    @Override public DatiBeniServiziSemplType clone() {
      try {
        DatiBeniServiziSemplType cloned = (DatiBeniServiziSemplType)super.clone();
        if (datiIVA!= null) cloned.datiIVA = this.getDatiIVA().clone();
        return cloned;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }
    
}
