/*
 * Persistent, XML-bound party made of two nested parts: IdentificativiFiscali, marked required,
 * and optional AltriDatiIdentificativi. Each part is stored through its own join table with all
 * operations cascaded, and JAXB writes them in that order. clone() copies the object and clones
 * each part that is present.
 */
package com.pelladex.ftelettronica.model.fsm10;

import jakarta.persistence.CascadeType;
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
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

@Entity
@Table(name="JFTESCESSC")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CessionarioCommittenteType", propOrder = {
    "identificativiFiscali",
    "altriDatiIdentificativi"
})
public class CessionarioCommittenteSemplType implements Cloneable{
    

    // The key comes from the shared FTELEXML table generator and never appears in the XML.
    @Id @GeneratedValue(strategy=GenerationType.TABLE, generator="FTELEXML") @XmlTransient private long id;
                                        
    // Join table JFTESJOI09 links this row to its fiscal identifiers. required = true is schema
    // metadata only.
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinTable(name = "JFTESJOI09", joinColumns = {@JoinColumn(name = "ID_DIS_ID", referencedColumnName = "id")}, inverseJoinColumns = {@JoinColumn(name = "CED_PRES_ID", referencedColumnName = "id")})
    @XmlElement(name = "IdentificativiFiscali", required = true)
    protected IdentificativiFiscaliSemplType identificativiFiscali;
    // Optional and may be null; linked through JFTESJOI10 with the same cascade.
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinTable(name = "JFTESJOI10", joinColumns = {@JoinColumn(name = "ALTRI_DATI_ID", referencedColumnName = "id")}, inverseJoinColumns = {@JoinColumn(name = "CED_PRES_ID", referencedColumnName = "id")})
    @XmlElement(name = "AltriDatiIdentificativi")
    protected AltriDatiIdentificativiSemplType altriDatiIdentificativi;
         

    public IdentificativiFiscaliSemplType getIdentificativiFiscali() {
        return identificativiFiscali;
    }

    public void setIdentificativiFiscali(IdentificativiFiscaliSemplType value) {
        this.identificativiFiscali = value;
    }

    public AltriDatiIdentificativiSemplType getAltriDatiIdentificativi() {
        return altriDatiIdentificativi;
    }

    public void setAltriDatiIdentificativi(AltriDatiIdentificativiSemplType value) {
        this.altriDatiIdentificativi = value;
    }
    
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    // Assigns the cloned parts straight to the fields instead of through setters, with the same
    // result. Null parts stay null and the id is copied unchanged.
    @Override public CessionarioCommittenteSemplType clone() {
      try {
        CessionarioCommittenteSemplType cloned = (CessionarioCommittenteSemplType)super.clone();
        if (altriDatiIdentificativi!= null) cloned.altriDatiIdentificativi = this.getAltriDatiIdentificativi().clone();
        if (identificativiFiscali!= null) cloned.identificativiFiscali = this.getIdentificativiFiscali().clone();
        return cloned;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }
}
