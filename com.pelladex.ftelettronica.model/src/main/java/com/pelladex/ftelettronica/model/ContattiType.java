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
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java per ContattiType complex type.
 * <p>
 * Contatti del cedente/prestatore.
 *
 */
@Entity
@Table(name = "JFTELCONTA")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContattiType", propOrder = { "telefono", "fax", "email" })
public class ContattiType implements Cloneable {

	// Key from the shared "FTELEXML" table generator. It is never written to the XML.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// All three contacts are optional. The telefono and fax columns hold 12 characters and email
	// holds 256. Unlike ContattiTrasmittenteType this type also has fax, so propOrder lists three
	// elements.
	@XmlElement(name = "Telefono")
	@Column(length = 12)
	protected String telefono;

	@XmlElement(name = "Fax")
	@Column(length = 12)
	protected String fax;

	@XmlElement(name = "Email")
	@Column(length = 256)
	protected String email;

	/**
	 * Recupera il valore della proprietà telefono.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getTelefono() {
		return telefono;
	}

	/**
	 * Imposta il valore della proprietà telefono.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setTelefono(String value) {
		this.telefono = value;
	}

	/**
	 * Recupera il valore della proprietà fax.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getFax() {
		return fax;
	}

	/**
	 * Imposta il valore della proprietà fax.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setFax(String value) {
		this.fax = value;
	}

	/**
	 * Recupera il valore della proprietà email.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Imposta il valore della proprietà email.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setEmail(String value) {
		this.email = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// A shallow copy suffices because every field is a String or a long. The copy keeps the same
	// id.
	@Override
	public ContattiType clone() {
		try {
			return (ContattiType) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
