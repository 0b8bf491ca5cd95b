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

/**
 * <p>
 * Java class for DatiGeneraliType complex type.
 *
 */
@Entity
@Table(name = "JFTESDAGEN")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiGeneraliType",
		propOrder = {"datiGeneraliDocumento", "datiFatturaRettificata"})
public class DatiGeneraliSemplType implements Cloneable {

	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// CascadeType.ALL makes persist, merge and remove on this entity carry over to the referenced
	// document data. The link is kept in a join table, not in a column of this table.
	@ManyToOne(cascade = {CascadeType.ALL})
	@JoinTable(name = "JFTESJOI12",
			joinColumns = @JoinColumn(name = "DATI_GEN_DOC_ID", referencedColumnName = "id"),
			inverseJoinColumns = @JoinColumn(name = "DATI_GEN_ID", referencedColumnName = "id"))
	@XmlElement(name = "DatiGeneraliDocumento", required = true)
	protected DatiGeneraliDocumentoSemplType datiGeneraliDocumento;

	// Optional in the XML; null omits DatiFatturaRettificata, and the cascade then has nothing to
	// follow.
	@ManyToOne(cascade = {CascadeType.ALL})
	@JoinTable(name = "JFTESJOI13",
			joinColumns = @JoinColumn(name = "DATI_FT_RETT_ID", referencedColumnName = "id"),
			inverseJoinColumns = @JoinColumn(name = "DATI_GEN_ID", referencedColumnName = "id"))
	@XmlElement(name = "DatiFatturaRettificata")
	protected DatiFatturaRettificataSemplType datiFatturaRettificata;

	/**
	 * Gets the value of the DatiGeneraliDocumento property.
	 *
	 * @return possible object is {@link DatiGeneraliDocumentoSemplType}
	 */
	public DatiGeneraliDocumentoSemplType getDatiGeneraliDocumento() {
		return datiGeneraliDocumento;
	}

	/**
	 * Sets the value of the DatiGeneraliDocumento property.
	 *
	 * @param value allowed object is {@link DatiGeneraliDocumentoSemplType}
	 */
	public void setDatiGeneraliDocumento(DatiGeneraliDocumentoSemplType value) {
		this.datiGeneraliDocumento = value;
	}

	/**
	 * Gets the value of the datiFatturaRettificata property.
	 *
	 * @return possible object is {@link DatiFatturaRettificataSemplType}
	 */
	public DatiFatturaRettificataSemplType getDatiFatturaRettificata() {
		return datiFatturaRettificata;
	}

	/**
	 * Sets the value of the datiFatturaRettificata property.
	 *
	 * @param value allowed object is {@link DatiFatturaRettificataSemplType}
	 */
	public void setDatiFatturaRettificata(DatiFatturaRettificataSemplType value) {
		this.datiFatturaRettificata = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// Children are cloned too, so editing the copy never changes the original's nested objects.
	// Ids are still copied at every level.
	@Override
	protected DatiGeneraliSemplType clone() {
		try {
			DatiGeneraliSemplType clone = (DatiGeneraliSemplType) super.clone();
			// Either child may be absent, as with a document that rectifies no earlier invoice, so
			// null is kept as null.
			if (datiFatturaRettificata != null) {
				clone.datiFatturaRettificata = getDatiFatturaRettificata().clone();
			}
			if (datiGeneraliDocumento != null) {
				clone.datiGeneraliDocumento = getDatiGeneraliDocumento().clone();
			}
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

}
