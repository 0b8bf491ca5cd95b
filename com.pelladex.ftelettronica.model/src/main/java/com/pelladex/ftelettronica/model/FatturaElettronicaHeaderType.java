package com.pelladex.ftelettronica.model;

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

/**
 * <p>
 * Classe Java per FatturaElettronicaHeaderType complex type.
 *
 * <p>
 * Il seguente schema frammento specifica il contenuto atteso in questa classe.
 *
 * <pre>
 * &lt;complexType name="FatturaElettronicaHeaderType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DatiTrasmissione" type="{http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2}DatiTrasmissioneType"/>
 *         &lt;element name="CedentePrestatore" type="{http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2}CedentePrestatoreType"/>
 *         &lt;element name="RappresentanteFiscale" type="{http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2}RappresentanteFiscaleType" minOccurs="0"/>
 *         &lt;element name="CessionarioCommittente" type="{http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2}CessionarioCommittenteType"/>
 *         &lt;element name="TerzoIntermediarioOSoggettoEmittente" type="{http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2}TerzoIntermediarioSoggettoEmittenteType" minOccurs="0"/>
 *         &lt;element name="SoggettoEmittente" minOccurs="0">
 *           &lt;simpleType>
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *               &lt;enumeration value="CC"/>
 *               &lt;enumeration value="TZ"/>
 *             &lt;/restriction>
 *           &lt;/simpleType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@Entity
@Table(name = "JFTELHEAD")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FatturaElettronicaHeaderType", propOrder = { "datiTrasmissione", "cedentePrestatore",
		"rappresentanteFiscale", "cessionarioCommittente", "terzoIntermediarioOSoggettoEmittente",
		"soggettoEmittente" })
public class FatturaElettronicaHeaderType implements Cloneable {

	// Uses the same "FTELEXML" table generator as the body. @XmlTransient leaves the database id
	// out of the marshalled XML.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Each reference has its own join table. In it, joinColumns hold this header's id and
	// inverseJoinColumns hold the referenced entity's id. Renaming a table or column here changes
	// the stored schema. Cascade ALL carries persist, merge and remove on to the referenced row.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI48", joinColumns = {
			@JoinColumn(name = "DATITRASM_ID", referencedColumnName = "id") }, inverseJoinColumns = {
					@JoinColumn(name = "FEHT_ID", referencedColumnName = "id") })
	@XmlElement(name = "DatiTrasmissione", required = true)
	protected DatiTrasmissioneType datiTrasmissione;

	// required = true describes the schema only. A null value is omitted when marshalling unless a
	// schema is set on the marshaller for validation.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI49", joinColumns = {
			@JoinColumn(name = "CEDPRES_ID", referencedColumnName = "id") }, inverseJoinColumns = {
					@JoinColumn(name = "FEHT_ID", referencedColumnName = "id") })
	@XmlElement(name = "CedentePrestatore", required = true)
	protected CedentePrestatoreType cedentePrestatore;

	// Optional in the schema (minOccurs 0), so null is a normal value here. clone leaves it null
	// in that case.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI50", joinColumns = {
			@JoinColumn(name = "RAPPRFISC_ID", referencedColumnName = "id") }, inverseJoinColumns = {
					@JoinColumn(name = "FEHT_ID", referencedColumnName = "id") })
	@XmlElement(name = "RappresentanteFiscale")
	protected RappresentanteFiscaleType rappresentanteFiscale;

	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI51", joinColumns = {
			@JoinColumn(name = "CESSCOMM_ID", referencedColumnName = "id") }, inverseJoinColumns = {
					@JoinColumn(name = "FEHT_ID", referencedColumnName = "id") })
	@XmlElement(name = "CessionarioCommittente", required = true)
	protected CessionarioCommittenteType cessionarioCommittente;

	// Also optional (minOccurs 0). The Java type name differs from the element name, and only the
	// XmlElement name decides what appears in the XML.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI52", joinColumns = {
			@JoinColumn(name = "TISE_ID", referencedColumnName = "id") }, inverseJoinColumns = {
					@JoinColumn(name = "FEHT_ID", referencedColumnName = "id") })
	@XmlElement(name = "TerzoIntermediarioOSoggettoEmittente")
	protected TerzoIntermediarioSoggettoEmittenteType terzoIntermediarioOSoggettoEmittente;

	// Stored as the enum constant's name in a column of this table, not through a join table.
	// Constant names must fit in 5 characters. Renaming a constant leaves rows stored under the
	// old name unmappable on load. In XML the value is a string restricted to CC or TZ.
	@XmlElement(name = "SoggettoEmittente")
	@XmlSchemaType(name = "string")
	@Enumerated(EnumType.STRING)
	@Column(length = 5)
	protected SoggettoEmittenteType soggettoEmittente;

	/**
	 * Recupera il valore della proprietà datiTrasmissione.
	 *
	 * @return possible object is {@link DatiTrasmissioneType }
	 *
	 */
	public DatiTrasmissioneType getDatiTrasmissione() {
		return datiTrasmissione;
	}

	/**
	 * Imposta il valore della proprietà datiTrasmissione.
	 *
	 * @param value allowed object is {@link DatiTrasmissioneType }
	 *
	 */
	public void setDatiTrasmissione(DatiTrasmissioneType value) {
		this.datiTrasmissione = value;
	}

	/**
	 * Recupera il valore della proprietà cedentePrestatore.
	 *
	 * @return possible object is {@link CedentePrestatoreType }
	 *
	 */
	public CedentePrestatoreType getCedentePrestatore() {
		return cedentePrestatore;
	}

	/**
	 * Imposta il valore della proprietà cedentePrestatore.
	 *
	 * @param value allowed object is {@link CedentePrestatoreType }
	 *
	 */
	public void setCedentePrestatore(CedentePrestatoreType value) {
		this.cedentePrestatore = value;
	}

	/**
	 * Recupera il valore della proprietà rappresentanteFiscale.
	 *
	 * @return possible object is {@link RappresentanteFiscaleType }
	 *
	 */
	public RappresentanteFiscaleType getRappresentanteFiscale() {
		return rappresentanteFiscale;
	}

	/**
	 * Imposta il valore della proprietà rappresentanteFiscale.
	 *
	 * @param value allowed object is {@link RappresentanteFiscaleType }
	 *
	 */
	public void setRappresentanteFiscale(RappresentanteFiscaleType value) {
		this.rappresentanteFiscale = value;
	}

	/**
	 * Recupera il valore della proprietà cessionarioCommittente.
	 *
	 * @return possible object is {@link CessionarioCommittenteType }
	 *
	 */
	public CessionarioCommittenteType getCessionarioCommittente() {
		return cessionarioCommittente;
	}

	/**
	 * Imposta il valore della proprietà cessionarioCommittente.
	 *
	 * @param value allowed object is {@link CessionarioCommittenteType }
	 *
	 */
	public void setCessionarioCommittente(CessionarioCommittenteType value) {
		this.cessionarioCommittente = value;
	}

	/**
	 * Recupera il valore della proprietà terzoIntermediarioOSoggettoEmittente.
	 *
	 * @return possible object is
	 *         {@link TerzoIntermediarioSoggettoEmittenteType }
	 *
	 */
	public TerzoIntermediarioSoggettoEmittenteType getTerzoIntermediarioOSoggettoEmittente() {
		return terzoIntermediarioOSoggettoEmittente;
	}

	/**
	 * Imposta il valore della proprietà terzoIntermediarioOSoggettoEmittente.
	 *
	 * @param value allowed object is
	 *              {@link TerzoIntermediarioSoggettoEmittenteType }
	 *
	 */
	public void setTerzoIntermediarioOSoggettoEmittente(TerzoIntermediarioSoggettoEmittenteType value) {
		this.terzoIntermediarioOSoggettoEmittente = value;
	}

	/**
	 * Recupera il valore della proprietà soggettoEmittente.
	 *
	 * @return possible object is {@link SoggettoEmittenteType }
	 *
	 */
	public SoggettoEmittenteType getSoggettoEmittente() {
		return soggettoEmittente;
	}

	/**
	 * Imposta il valore della proprietà soggettoEmittente.
	 *
	 * @param value allowed object is {@link SoggettoEmittenteType }
	 *
	 */
	public void setSoggettoEmittente(SoggettoEmittenteType value) {
		this.soggettoEmittente = value;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public FatturaElettronicaHeaderType clone() {
		try {
			// super.clone copies all fields shallowly, including id and soggettoEmittente. Enum
			// constants are single shared instances, so soggettoEmittente needs no copy. The
			// nested references are then replaced by their own clones when non-null, and a null
			// stays null.
			FatturaElettronicaHeaderType cloned = (FatturaElettronicaHeaderType) super.clone();
			if (cedentePrestatore != null) {
				cloned.cedentePrestatore = getCedentePrestatore().clone();
			}
			if (cessionarioCommittente != null) {
				cloned.cessionarioCommittente = getCessionarioCommittente().clone();
			}
			if (datiTrasmissione != null) {
				cloned.datiTrasmissione = getDatiTrasmissione().clone();
			}
			if (rappresentanteFiscale != null) {
				cloned.rappresentanteFiscale = getRappresentanteFiscale().clone();
			}
			if (terzoIntermediarioOSoggettoEmittente != null) {
				cloned.terzoIntermediarioOSoggettoEmittente = getTerzoIntermediarioOSoggettoEmittente().clone();
			}
			return cloned;
		} catch (CloneNotSupportedException e) {
			// This cannot occur because the class implements Cloneable. It is wrapped because the
			// checked exception must be handled.
			throw new RuntimeException(e);
		}
	}

}
