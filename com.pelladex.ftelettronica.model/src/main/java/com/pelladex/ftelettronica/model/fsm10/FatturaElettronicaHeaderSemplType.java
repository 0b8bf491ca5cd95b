/*
 * Maps the header of a simplified electronic invoice both to the JFTESHEAD table through JPA and
 * to an XML element through JAXB field access, so one object serves persistence and marshalling.
 * It holds three child entities, each linked through its own join table with cascade ALL, plus an
 * enum stored as a short string column. clone copies the header and then replaces each non-null
 * child with that child's own clone, so the copy shares none of those child objects with the
 * original.
 */
package com.pelladex.ftelettronica.model.fsm10;

import com.pelladex.ftelettronica.model.SoggettoEmittenteType;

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

@Entity
@Table(name="JFTESHEAD")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FatturaElettronicaHeaderType", propOrder = {
    "datiTrasmissione",
    "cedentePrestatore",
    "cessionarioCommittente",
    "soggettoEmittente"
})
public class FatturaElettronicaHeaderSemplType implements Cloneable {

	// Database key drawn from the table generator named FTELEXML; XmlTransient keeps it out of the
	// XML, so it exists only on the persistence side.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient	
	private long id;
	
    // Cascade ALL means persist, merge and remove on the header reach this child as well; the link
    // lives in join table JFTESJOI18 rather than in a column of JFTESHEAD. Required only in the
    // XML schema sense, since nothing here rejects null.
    @XmlElement(name = "DatiTrasmissione", required = true)
	@ManyToOne(cascade = {CascadeType.ALL})
	@JoinTable(name="JFTESJOI18",
	joinColumns=@JoinColumn(name="DATI_TRASM_ID", referencedColumnName="id"),
	inverseJoinColumns=@JoinColumn(name="FT_HEAD_ID", referencedColumnName="id")
	)    
    protected DatiTrasmissioneSemplType datiTrasmissione;
    
    
    @XmlElement(name = "CedentePrestatore", required = true)
	@ManyToOne(cascade = {CascadeType.ALL})
	@JoinTable(name="JFTESJOI19",
	joinColumns=@JoinColumn(name="CED_PRES__ID", referencedColumnName="id"),
	inverseJoinColumns=@JoinColumn(name="FT_HEAD_ID", referencedColumnName="id")
	)    
    protected CedentePrestatoreSemplType cedentePrestatore;
    
    @XmlElement(name = "CessionarioCommittente", required = true)
	@ManyToOne(cascade = {CascadeType.ALL})
	@JoinTable(name="JFTESJOI20",
	joinColumns=@JoinColumn(name="CESS_COMM_ID", referencedColumnName="id"),
	inverseJoinColumns=@JoinColumn(name="FT_HEAD_ID", referencedColumnName="id")
	)    
    protected CessionarioCommittenteSemplType cessionarioCommittente;
    
    // Stored by enum constant name in a column of length 2, so the stored name is limited to two
    // characters; in XML it is written as a plain string.
    @Column(length = 2)
    @Enumerated(EnumType.STRING)
    @XmlElement(name = "SoggettoEmittente")
    @XmlSchemaType(name = "string")
    protected SoggettoEmittenteType soggettoEmittente;

    public DatiTrasmissioneSemplType getDatiTrasmissione() {
        return datiTrasmissione;
    }

    public void setDatiTrasmissione(DatiTrasmissioneSemplType value) {
        this.datiTrasmissione = value;
    }

    public CedentePrestatoreSemplType getCedentePrestatore() {
        return cedentePrestatore;
    }

    public void setCedentePrestatore(CedentePrestatoreSemplType value) {
        this.cedentePrestatore = value;
    }

    public CessionarioCommittenteSemplType getCessionarioCommittente() {
        return cessionarioCommittente;
    }

    public void setCessionarioCommittente(CessionarioCommittenteSemplType value) {
        this.cessionarioCommittente = value;
    }

    public SoggettoEmittenteType getSoggettoEmittente() {
        return soggettoEmittente;
    }

    public void setSoggettoEmittente(SoggettoEmittenteType value) {
        this.soggettoEmittente = value;
    }

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

    @Override	
public FatturaElettronicaHeaderSemplType clone()   {

	FatturaElettronicaHeaderSemplType clone= null;
	try {
		
		// super.clone copies every field, id included, so the copy carries the same database key
		// and, until replaced below, the same child objects.
		clone = (FatturaElettronicaHeaderSemplType) super.clone();

		
		// Each child is cloned only when present; a null child simply stays null in the copy.
		if(cedentePrestatore != null)
			clone.cedentePrestatore = this.getCedentePrestatore().clone();
		if(cessionarioCommittente != null)
			clone.cessionarioCommittente = this.getCessionarioCommittente().clone();
		if(datiTrasmissione != null)
			clone.datiTrasmissione = this.getDatiTrasmissione().clone();
	} catch ( CloneNotSupportedException e) {
		// Reached only if super.clone refuses, which the Cloneable declaration prevents; wrapping
		// it unchecked spares callers a throws clause.
		throw new RuntimeException(e);
	}
	
	
	return clone;
}   

}
