package com.pelladex.ftelettronica.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.NormalizedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Classe Java per IndirizzoType complex type.
 * <p>
 * Indirizzo (Sede, StabileOrganizzazione, IndirizzoResa).
 *
 */
@Entity
@Table(name = "JFTELINDIR")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IndirizzoType", propOrder = { "indirizzo", "numeroCivico", "cap", "comune", "provincia", "nazione" })
public class IndirizzoType implements Cloneable {

	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// NormalizedStringAdapter turns tabs, CR and LF into spaces on unmarshal. It is applied here
	// and on comune.
	@XmlElement(name = "Indirizzo", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 60)
	protected String indirizzo;

	// Optional and without an adapter, so whitespace is kept exactly as read.
	@XmlElement(name = "NumeroCivico")
	@Column(length = 8)
	protected String numeroCivico;

	// A String rather than a number, so leading zeros in the 5-digit CAP are kept.
	@XmlElement(name = "CAP", required = true)
	@Column(length = 5)
	protected String cap;

	@XmlElement(name = "Comune", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 60)
	protected String comune;

	// Provincia is optional, while Nazione below is required. Both are 2-character codes.
	@XmlElement(name = "Provincia")
	@Column(length = 2)
	protected String provincia;

	@XmlElement(name = "Nazione", required = true)
	@Column(length = 2)
	protected String nazione;

	/**
	 * Recupera il valore della proprietà indirizzo.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getIndirizzo() {
		return indirizzo;
	}

	/**
	 * Imposta il valore della proprietà indirizzo.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setIndirizzo(String value) {
		this.indirizzo = value;
	}

	/**
	 * Recupera il valore della proprietà numeroCivico.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getNumeroCivico() {
		return numeroCivico;
	}

	/**
	 * Imposta il valore della proprietà numeroCivico.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setNumeroCivico(String value) {
		this.numeroCivico = value;
	}

	/**
	 * Recupera il valore della proprietà cap.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getCap() {
		return cap;
	}

	/**
	 * Imposta il valore della proprietà cap.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setCap(String value) {
		this.cap = value;
	}

	/**
	 * Recupera il valore della proprietà comune.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getComune() {
		return comune;
	}

	/**
	 * Imposta il valore della proprietà comune.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setComune(String value) {
		this.comune = value;
	}

	/**
	 * Recupera il valore della proprietà provincia.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getProvincia() {
		return provincia;
	}

	/**
	 * Imposta il valore della proprietà provincia.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setProvincia(String value) {
		this.provincia = value;
	}

	/**
	 * Recupera il valore della proprietà nazione.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getNazione() {
		return nazione;
	}

	/**
	 * Imposta il valore della proprietà nazione.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setNazione(String value) {
		this.nazione = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// A shallow copy is enough because every field is a String. The copy keeps the same id.
	@Override
	public IndirizzoType clone() {
		try {
			return (IndirizzoType) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
