/*
 * Root entity of a simplified electronic invoice, persisted in JFTES00F and marshalled as the
 * FatturaElettronicaSemplificata root element in the v1.0 namespace. Alongside the XML content it
 * keeps three XmlTransient columns recording how SDI identified the invoice, which the two named
 * queries use for lookup. The header is a cascaded many-to-one link and the bodies a cascaded
 * one-to-many list with orphan removal, ordered by id when loaded. clone deep-copies the header
 * and every body so a copy can be changed or saved apart from the original, while the signature
 * object stays shared.
 */
package com.pelladex.ftelettronica.model.fsm10;

import com.pelladex.ftelettronica.model.FormatoTrasmissioneType;
import com.pelladex.ftelettronica.w3.SignatureType;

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
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.NormalizedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@Entity
@Table(name="JFTES00F")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FatturaElettronicaType", propOrder = {
    "fatturaElettronicaHeader",
    "fatturaElettronicaBody",
    "signature"
})
@XmlRootElement(name = "FatturaElettronicaSemplificata", namespace="http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.0")

@NamedQueries(value = {
		@NamedQuery(name = "fatturaSemplPerIdSdi",
				query = "select f from FatturaElettronicaSemplType f where f.identificativoSDI=:idSdi and f.identLottoFt=:lotto"),
		@NamedQuery(name = "fatturaSemplPerNomeFileSdi",
				query = "select f from FatturaElettronicaSemplType f where f.identFileSDI=:nomeFile")
})


public class FatturaElettronicaSemplType  implements Cloneable{

	// Key from the FTELEXML table generator; hidden from XML so only the database sees it.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient	
	private long id;
	
	// SDI invoice identifier of up to 36 characters; the fatturaSemplPerIdSdi query matches it
	// together with identLottoFt.
	@Column(length=36)
	@XmlTransient
	private String identificativoSDI; //Id Fattura su SDI

	// As a primitive int it is 0 when never set, so an unset lot matches a query run with lotto 0.
	@Column(precision = 7, scale=0)
	@XmlTransient
	private int identLottoFt; //Identificativo lotto su SDI

	// Matched exactly by the fatturaSemplPerNomeFileSdi query; the column holds at most 50
	// characters.
	@Column(length=50)
	@XmlTransient
	private String identFileSDI; //Identificativo del file su SDI (campo Filiename con estensione .xml)
	
    // Cascade ALL carries persist, merge and remove from the invoice down to the header and,
    // through the header's own cascades, to its children.
    @XmlElement(name = "FatturaElettronicaHeader", required = true)	
	@ManyToOne(cascade = {CascadeType.ALL})
	@JoinTable(name="JFTESJOI21",
	joinColumns=@JoinColumn(name="FT_HEAD_ID", referencedColumnName="id"),
	inverseJoinColumns=@JoinColumn(name="FT_ELE_ID", referencedColumnName="id")
	)    
    protected FatturaElettronicaHeaderSemplType fatturaElettronicaHeader;
    
	// orphanRemoval deletes a body's row when that body is dropped from this list and the invoice
	// is saved; OrderBy id means bodies reloaded from the database come back in key order.
	@OneToMany(cascade = {CascadeType.ALL}, orphanRemoval = true)
	@OrderBy(value="id")
	@JoinTable(name="JFTESJOI22",
	joinColumns=@JoinColumn(name="FT_BODY_ID", referencedColumnName="id"),
	inverseJoinColumns=@JoinColumn(name="FT_ELE_ID", referencedColumnName="id")
	)    
    @XmlElement(name = "FatturaElettronicaBody", required = true)
    protected List<FatturaElettronicaBodySemplType> fatturaElettronicaBody;
    

    // Transient, so the signature travels only in the XML and is never stored; an invoice loaded
    // from the database has a null signature until one is set.
    @XmlElement(namespace=SignatureType.NAMESPACE, name = "Signature")
	@Transient
    protected SignatureType signature;    
	
    // Stored by enum constant name in at most five characters; required as an XML attribute.
    @Column(length=5)
    @Enumerated(EnumType.STRING)
    @XmlAttribute(name = "versione", required = true)
    protected FormatoTrasmissioneType versione;
    
    // NormalizedStringAdapter turns tabs and line breaks into spaces when reading XML; the column
    // keeps at most ten characters.
    @Column(length=10)
    @XmlAttribute(name = "SistemaEmittente")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String sistemaEmittente;
    
    
    public FatturaElettronicaHeaderSemplType getFatturaElettronicaHeader() {
        return fatturaElettronicaHeader;
    }

    public void setFatturaElettronicaHeader(FatturaElettronicaHeaderSemplType value) {
        this.fatturaElettronicaHeader = value;
    }

  
    // Creates an empty list on first use so callers, clone included, can add or stream without a
    // null check; the list returned is the live field, so changes to it change the entity.
    public List<FatturaElettronicaBodySemplType> getFatturaElettronicaBody() {
        if (fatturaElettronicaBody == null) {
            fatturaElettronicaBody = new ArrayList<>();
        }
        return this.fatturaElettronicaBody;
    }

// Stores the given list itself, null included; the next getter call turns a null back into an
// empty list.
public void setFatturaElettronicaBody(List<FatturaElettronicaBodySemplType> fatturaElettronicaBody) {
	this.fatturaElettronicaBody = fatturaElettronicaBody;
}
    

    public SignatureType getSignature() {
        return signature;
    }

    public void setSignature(SignatureType value) {
        this.signature = value;
    }

    public FormatoTrasmissioneType getVersione() {
        return versione;
    }

    public void setVersione(FormatoTrasmissioneType value) {
        this.versione = value;
    }

    public String getSistemaEmittente() {
        return sistemaEmittente;
    }

    public void setSistemaEmittente(String value) {
        this.sistemaEmittente = value;
    }



	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}



	public String getIdentificativoSDI() {
		return identificativoSDI;
	}



	public void setIdentificativoSDI(String identificativoSDI) {
		this.identificativoSDI = identificativoSDI;
	}



	public int getIdentLottoFt() {
		return identLottoFt;
	}



	public void setIdentLottoFt(int identLottoFt) {
		this.identLottoFt = identLottoFt;
	}



	public String getIdentFileSDI() {
		return identFileSDI;
	}



	public void setIdentFileSDI(String identFileSDI) {
		this.identFileSDI = identFileSDI;
	}


	@Override	
	public FatturaElettronicaSemplType clone()   {

		FatturaElettronicaSemplType clone= null;
		try {
			// Shallow copy first: id, the SDI identifiers, versione, sistemaEmittente and the
			// signature reference are carried over unchanged.
			clone = (FatturaElettronicaSemplType) super.clone();

			
			 // Going through the getter means a null list becomes an empty list in both original
			 // and copy; each body is cloned into a new list, so the copy owns separate body
			 // objects.
			 clone.fatturaElettronicaBody =  this.getFatturaElettronicaBody().stream().map(FatturaElettronicaBodySemplType::clone).collect(Collectors.toList());

			 
			// Header cloned only when present, otherwise the copy keeps null from the shallow
			// copy.
			if(fatturaElettronicaHeader != null)
				clone.fatturaElettronicaHeader = this.getFatturaElettronicaHeader().clone();
			
		} catch ( CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		
		
		return clone;
	}   
	


}
