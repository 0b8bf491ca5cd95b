/*
 * Maps one invoice body between XML through JAXB field access and database tables through JPA,
 * holding one general-data record, a list of goods and services lines and a list of attachments.
 * The database links live in join tables rather than in columns of the body table, and the cascade
 * settings make saving or deleting a body apply to its children too. The list getters create empty
 * lists on demand, and clone builds a copy whose children are cloned as well.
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
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * FatturaElettronicaBodyType
 *
 *
 * <p>
 * Java class for FatturaElettronicaBodyType complex type.
 *
 */
@Entity
@Table(name = "JFTESBODY")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FatturaElettronicaBodyType",
		propOrder = {"datiGenerali", "datiBeniServizi", "allegati"})
public class FatturaElettronicaBodySemplType implements Cloneable {

	// Filled from the table generator named FTELEXML and left out of the XML, so unmarshalled
	// objects start with 0 until persisted.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	@ManyToOne(cascade = {CascadeType.ALL})
	@JoinTable(name = "JFTESJOI15",
			joinColumns = @JoinColumn(name = "DATI_GEN_ID", referencedColumnName = "id"),
			inverseJoinColumns = @JoinColumn(name = "FT_BODY_ID", referencedColumnName = "id"))
	@XmlElement(name = "DatiGenerali", required = true)
	protected DatiGeneraliSemplType datiGenerali;

	// With orphanRemoval, a line taken out of this list is deleted from the database, and lines
	// are read back sorted by their generated id.
	@OneToMany(cascade = {CascadeType.ALL}, orphanRemoval = true)
	@OrderBy("id")
	@JoinTable(name = "JFTESJOI16",
			joinColumns = @JoinColumn(name = "DATI_BS_ID", referencedColumnName = "id"),
			inverseJoinColumns = @JoinColumn(name = "FT_BODY_ID", referencedColumnName = "id"))
	@XmlElement(name = "DatiBeniServizi", required = true)
	protected List<DatiBeniServiziSemplType> datiBeniServizi;

	@OneToMany(cascade = {CascadeType.ALL}, orphanRemoval = true)
	@OrderBy("id")
	@JoinTable(name = "JFTESJOI17",
			joinColumns = @JoinColumn(name = "ALLEGATI_ID", referencedColumnName = "id"),
			inverseJoinColumns = @JoinColumn(name = "FT_BODY_ID", referencedColumnName = "id"))
	@XmlElement(name = "Allegati")
	protected List<AllegatiSemplType> allegati;

	/**
	 * Gets the value of the datiGenerali property.
	 *
	 * @return possible object is {@link DatiGeneraliSemplType}
	 */
	public DatiGeneraliSemplType getDatiGenerali() {
		return datiGenerali;
	}

	/**
	 * Sets the value of the datiGenerali property.
	 *
	 * @param value allowed object is {@link DatiGeneraliSemplType}
	 */
	public void setDatiGenerali(DatiGeneraliSemplType value) {
		this.datiGenerali = value;
	}

	/**
	 * Gets the value of the datiBeniServizi property.
	 *
	 * @return a list of {@link DatiBeniServiziSemplType }, created empty if missing
	 */
	public List<DatiBeniServiziSemplType> getDatiBeniServizi() {
		// No setter exists for this list, so callers add or remove lines through the reference
		// returned here.
		if (datiBeniServizi == null) {
			datiBeniServizi = new ArrayList<>();
		}
		return datiBeniServizi;
	}

	/**
	 * Gets the value of the allegati property.
	 *
	 * @return a list of {@link AllegatiSemplType }, created empty if missing
	 */
	public List<AllegatiSemplType> getAllegati() {
		if (allegati == null) {
			allegati = new ArrayList<>();
		}
		return allegati;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public FatturaElettronicaBodySemplType clone() {
		try {
			FatturaElettronicaBodySemplType clone = (FatturaElettronicaBodySemplType) super.clone();
			// Calling the getters here also sets a null list in the original to an empty one, and
			// gives the copy its own list of cloned elements.
			clone.allegati = getAllegati().stream().map(AllegatiSemplType::clone).collect(Collectors.toList());
			clone.datiBeniServizi = getDatiBeniServizi().stream().map(DatiBeniServiziSemplType::clone).collect(Collectors.toList());
			// This field has no empty default, so a null value stays null in the copy.
			if (datiGenerali != null) {
				clone.datiGenerali = getDatiGenerali().clone();
			}
			return clone;
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so super.clone does not throw here, and the checked
			// exception is only wrapped.
			throw new RuntimeException(e);
		}
	}

}
