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

/**
 * <p>
 * Classe Java per CessionarioCommittenteType complex type.
 * <p>
 * Dati del cessionario/committente.
 *
 */
@Entity
@Table(name = "JFTELCESCO")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CessionarioCommittenteType", propOrder = { "datiAnagrafici", "sede", "stabileOrganizzazione",
		"rappresentanteFiscale" })
public class CessionarioCommittenteType implements Cloneable {

	// Surrogate key from the "FTELEXML" table generator, which the other entities here also use.
	// XmlTransient keeps it out of the XML, so an unmarshalled instance holds 0 until it is
	// persisted.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Each association is kept in its own join table, not in a foreign key column. CascadeType.ALL
	// means persisting, merging or removing this row does the same to the linked DatiAnagrafici.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI06")
	@XmlElement(name = "DatiAnagrafici", required = true)
	protected DatiAnagraficiCessionarioType datiAnagrafici;

	// Sede and stabileOrganizzazione are both IndirizzoType but use separate join tables, so the
	// two addresses never share a link row. The setter still accepts null even though the element
	// is required.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI07")
	@XmlElement(name = "Sede", required = true)
	protected IndirizzoType sede;

	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI08")
	@XmlElement(name = "StabileOrganizzazione")
	protected IndirizzoType stabileOrganizzazione;

	// Optional element. It may stay null, and clone then leaves it null.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI09")
	@XmlElement(name = "RappresentanteFiscale")
	protected RappresentanteFiscaleCessionarioType rappresentanteFiscale;

	/**
	 * Recupera il valore della proprietà datiAnagrafici.
	 *
	 * @return possible object is {@link DatiAnagraficiCessionarioType }
	 *
	 */
	public DatiAnagraficiCessionarioType getDatiAnagrafici() {
		return datiAnagrafici;
	}

	/**
	 * Imposta il valore della proprietà datiAnagrafici.
	 *
	 * @param value allowed object is {@link DatiAnagraficiCessionarioType }
	 *
	 */
	public void setDatiAnagrafici(DatiAnagraficiCessionarioType value) {
		this.datiAnagrafici = value;
	}

	/**
	 * Recupera il valore della proprietà sede.
	 *
	 * @return possible object is {@link IndirizzoType }
	 *
	 */
	public IndirizzoType getSede() {
		return sede;
	}

	/**
	 * Imposta il valore della proprietà sede.
	 *
	 * @param value allowed object is {@link IndirizzoType }
	 *
	 */
	public void setSede(IndirizzoType value) {
		this.sede = value;
	}

	/**
	 * Recupera il valore della proprietà stabileOrganizzazione.
	 *
	 * @return possible object is {@link IndirizzoType }
	 *
	 */
	public IndirizzoType getStabileOrganizzazione() {
		return stabileOrganizzazione;
	}

	/**
	 * Imposta il valore della proprietà stabileOrganizzazione.
	 *
	 * @param value allowed object is {@link IndirizzoType }
	 *
	 */
	public void setStabileOrganizzazione(IndirizzoType value) {
		this.stabileOrganizzazione = value;
	}

	/**
	 * Recupera il valore della proprietà rappresentanteFiscale.
	 *
	 * @return possible object is {@link RappresentanteFiscaleCessionarioType }
	 *
	 */
	public RappresentanteFiscaleCessionarioType getRappresentanteFiscale() {
		return rappresentanteFiscale;
	}

	/**
	 * Imposta il valore della proprietà rappresentanteFiscale.
	 *
	 * @param value allowed object is {@link RappresentanteFiscaleCessionarioType }
	 *
	 */
	public void setRappresentanteFiscale(RappresentanteFiscaleCessionarioType value) {
		this.rappresentanteFiscale = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// Deep copy. super.clone copies every field, id included, then each non-null child is replaced
	// by its own clone, so the copy shares no nested object with the source.
	@Override
	public CessionarioCommittenteType clone() {
		try {
			CessionarioCommittenteType cloned = (CessionarioCommittenteType) super.clone();
			if (this.datiAnagrafici != null) {
				cloned.datiAnagrafici = this.getDatiAnagrafici().clone();
			}
			if (this.sede != null) {
				cloned.sede = this.getSede().clone();
			}
			if (this.stabileOrganizzazione != null) {
				cloned.stabileOrganizzazione = this.getStabileOrganizzazione().clone();
			}
			if (this.rappresentanteFiscale != null) {
				cloned.rappresentanteFiscale = this.getRappresentanteFiscale().clone();
			}
			return cloned;
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable. It is wrapped so callers handle
			// no checked exception.
			throw new RuntimeException(e);
		}
	}
}
