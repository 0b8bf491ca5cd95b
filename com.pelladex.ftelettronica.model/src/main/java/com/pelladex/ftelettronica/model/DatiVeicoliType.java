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

import java.time.LocalDate;

/**
 * <p>
 * Classe Java per DatiVeicoliType complex type (cessione di mezzi di trasporto
 * nuovi intracomunitari).
 *
 * <pre>
 * &lt;complexType name="DatiVeicoliType">
 *   &lt;sequence>
 *     &lt;element name="Data" type="xs:date"/>
 *     &lt;element name="TotalePercorso" type="String15Type"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 *
 */
@Entity
@Table(name = "JFTELDAVEI")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiVeicoliType", propOrder = { "data", "totalePercorso" })
public class DatiVeicoliType implements Cloneable {

	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Conversion to and from xs:date text goes through LocalDateAdapter. There is no @Column, so
	// the default date mapping applies.
	@XmlElement(name = "Data", required = true)
	@XmlSchemaType(name = "date")
	@XmlJavaTypeAdapter(LocalDateAdapter.class)
	protected LocalDate data;

	// Tabs and line breaks become spaces on unmarshal. The column holds at most 15 characters, and
	// longer text fails on insert or is cut off, depending on the database.
	@XmlElement(name = "TotalePercorso", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 15)
	protected String totalePercorso;

	/**
	 * Recupera il valore della proprietà data.
	 *
	 * @return possible object is {@link LocalDate }
	 *
	 */
	public LocalDate getData() {
		return data;
	}

	/**
	 * Imposta il valore della proprietà data.
	 *
	 * @param value allowed object is {@link LocalDate }
	 *
	 */
	public void setData(LocalDate value) {
		this.data = value;
	}

	/**
	 * Recupera il valore della proprietà totalePercorso.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getTotalePercorso() {
		return totalePercorso;
	}

	/**
	 * Imposta il valore della proprietà totalePercorso.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setTotalePercorso(String value) {
		this.totalePercorso = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public DatiVeicoliType clone() {
		try {
			// LocalDate and String are immutable, so the shallow copy shares nothing mutable. The
			// id is copied.
			return (DatiVeicoliType) super.clone();
		} catch (CloneNotSupportedException e) {
			// errore mai possibile
			throw new RuntimeException(e);
		}
	}
}
