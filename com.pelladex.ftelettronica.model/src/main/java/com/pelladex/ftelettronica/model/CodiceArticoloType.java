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
 * Classe Java per CodiceArticoloType complex type.
 * <p>
 * Codifica dell'articolo (tipo e valore del codice).
 *
 */
@Entity
@Table(name = "JFTELCODAR")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CodiceArticoloType", propOrder = { "codiceTipo", "codiceValore" })
public class CodiceArticoloType implements Cloneable {

	// Key from the shared "FTELEXML" table generator. XmlTransient means it is never read from or
	// written to the XML.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// When reading XML, NormalizedStringAdapter turns tabs, carriage returns and line feeds into
	// spaces. Both columns hold at most 35 characters.
	@XmlElement(name = "CodiceTipo", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 35)
	protected String codiceTipo;

	@XmlElement(name = "CodiceValore", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 35)
	protected String codiceValore;

	/**
	 * Recupera il valore della proprietà codiceTipo.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getCodiceTipo() {
		return codiceTipo;
	}

	/**
	 * Imposta il valore della proprietà codiceTipo.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setCodiceTipo(String value) {
		this.codiceTipo = value;
	}

	/**
	 * Recupera il valore della proprietà codiceValore.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getCodiceValore() {
		return codiceValore;
	}

	/**
	 * Imposta il valore della proprietà codiceValore.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setCodiceValore(String value) {
		this.codiceValore = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// A shallow copy is enough because the fields are a long and two immutable Strings. The copy
	// keeps the same id.
	@Override
	public CodiceArticoloType clone() {
		try {
			return (CodiceArticoloType) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
