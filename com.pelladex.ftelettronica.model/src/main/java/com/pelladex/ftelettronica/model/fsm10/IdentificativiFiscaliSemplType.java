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
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Stored in JFTESIDFIS. On output, IdFiscaleIVA comes before CodiceFiscale.
 */
@Entity
@Table(name="JFTESIDFIS")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdentificativiFiscaliType", propOrder = {
    "idFiscaleIVA",
    "codiceFiscale"
})
public class IdentificativiFiscaliSemplType implements Cloneable {

	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient	
	private long id;
	
    // This element is optional, unlike the header's parts. Cascade ALL carries persist, merge and
    // remove to the tax ID through JFTESJOI23.
    @XmlElement(name = "IdFiscaleIVA")
	@ManyToOne(cascade = {CascadeType.ALL})
	@JoinTable(name="JFTESJOI23",
	joinColumns=@JoinColumn(name="ID_FISC_ID", referencedColumnName="id"),
	inverseJoinColumns=@JoinColumn(name="ID_IDENT_ID", referencedColumnName="id")
	)    
    protected IdFiscaleSemplType idFiscaleIVA;
    
    // This element is optional and the column holds at most sixteen characters.
    @Column(length = 16)
    @XmlElement(name = "CodiceFiscale")
    protected String codiceFiscale;

    /**
     * Gets the value of the idFiscaleIVA property.
     * 
     * @return
     *     possible object is
     *     {@link IdFiscaleSemplType }
     *     
     */
    public IdFiscaleSemplType getIdFiscaleIVA() {
        return idFiscaleIVA;
    }

    /**
     * Sets the value of the idFiscaleIVA property.
     * 
     * @param value
     *     allowed object is
     *     {@link IdFiscaleSemplType }
     *     
     */
    public void setIdFiscaleIVA(IdFiscaleSemplType value) {
        this.idFiscaleIVA = value;
    }

    /**
     * Gets the value of the codiceFiscale property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCodiceFiscale() {
        return codiceFiscale;
    }

    /**
     * Sets the value of the codiceFiscale property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCodiceFiscale(String value) {
        this.codiceFiscale = value;
    }

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

    @Override	
protected IdentificativiFiscaliSemplType clone()   {

	IdentificativiFiscaliSemplType clone= null;
	try {
		clone = (IdentificativiFiscaliSemplType) super.clone();

		if(idFiscaleIVA != null)
			clone.idFiscaleIVA = this.getIdFiscaleIVA().clone();
		
	} catch ( CloneNotSupportedException e) {
		throw new RuntimeException(e);
	}
	
	
	return clone;
}   
}
