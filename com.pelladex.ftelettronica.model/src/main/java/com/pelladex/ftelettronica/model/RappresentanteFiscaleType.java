/*
 * Maps a single required DatiAnagrafici child both to an XML element through JAXB and to the
 * JFTELRAFIS table through JPA, so the same object can be unmarshalled, persisted and marshalled
 * again. The id comes from the shared table generator "FTELEXML" and is kept out of the XML. clone
 * copies the child as well, so a copy shares no mutable data with its source.
 */
package com.pelladex.ftelettronica.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

@Entity
@Table(name = "JFTELRAFIS")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RappresentanteFiscaleType", propOrder = {
		"datiAnagrafici"
})
public class RappresentanteFiscaleType implements Cloneable {

	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// The child is linked through the join table JFTELJOI56 rather than a foreign-key column, and
	// every persistence operation cascades to it. required=true only shapes the schema, and the
	// setter still accepts null.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI56")
	@XmlElement(name = "DatiAnagrafici", required = true)
	protected DatiAnagraficiRappresentanteType datiAnagrafici;
	
	/**
	 * Gets the value of the datiAnagrafici property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link DatiAnagraficiRappresentanteType }
	 *     
	 */
	public DatiAnagraficiRappresentanteType getDatiAnagrafici() {
		return datiAnagrafici;
	}

	/**
	 * Sets the value of the datiAnagrafici property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link DatiAnagraficiRappresentanteType }
	 *     
	 */
	public void setDatiAnagrafici(DatiAnagraficiRappresentanteType value) {
		this.datiAnagrafici = value;
	}


	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public RappresentanteFiscaleType clone() {
		try {
			// super.clone copies every field, id included, so a clone that is persisted keeps the
			// source id unless setId is called first.
			RappresentanteFiscaleType cloned = (RappresentanteFiscaleType) super.clone();
			// When the element was absent the clone keeps null, and no child clone is attempted.
			if (this.datiAnagrafici != null)
				cloned.datiAnagrafici = this.getDatiAnagrafici().clone();
			return cloned;
		} catch (CloneNotSupportedException e) {
			// This branch cannot be reached because the class implements Cloneable. The checked
			// exception is wrapped so clone can drop it from its signature.
			throw new RuntimeException(e);
		}
	}

	
}
