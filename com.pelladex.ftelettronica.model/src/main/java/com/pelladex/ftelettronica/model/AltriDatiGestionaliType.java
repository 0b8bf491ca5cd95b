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

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * <p>
 * Classe Java per AltriDatiGestionaliType complex type.
 * <p>
 * Altri dati gestionali della linea di dettaglio.
 *
 */
@Entity
@Table(name = "JFTELALDGE")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AltriDatiGestionaliType", propOrder = { "tipoDato", "riferimentoTesto", "riferimentoNumero", "riferimentoData" })
public class AltriDatiGestionaliType implements Cloneable {

	// The database key is never in the XML. It comes from the shared "FTELEXML" table generator.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Required in the XML. Tabs and line breaks become spaces on unmarshal; the column holds at
	// most 10 characters.
	@XmlElement(name = "TipoDato", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 10)
	protected String tipoDato;

	@XmlElement(name = "RiferimentoTesto")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 60)
	protected String riferimentoTesto;

	// Precision 19 with scale 8 leaves 11 integer digits, e.g. 12345678901.12345678.
	@XmlElement(name = "RiferimentoNumero")
	@Column(precision = 19, scale = 8)
	protected BigDecimal riferimentoNumero;

	// Bound through LocalDateAdapter, since JAXB has no built-in mapping for java.time types.
	@XmlElement(name = "RiferimentoData")
	@XmlSchemaType(name = "date")
	@XmlJavaTypeAdapter(LocalDateAdapter.class)
	protected LocalDate riferimentoData;

	/**
	 * Recupera il valore della proprietà tipoDato.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getTipoDato() {
		return tipoDato;
	}

	/**
	 * Imposta il valore della proprietà tipoDato.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setTipoDato(String value) {
		this.tipoDato = value;
	}

	/**
	 * Recupera il valore della proprietà riferimentoTesto.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getRiferimentoTesto() {
		return riferimentoTesto;
	}

	/**
	 * Imposta il valore della proprietà riferimentoTesto.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setRiferimentoTesto(String value) {
		this.riferimentoTesto = value;
	}

	/**
	 * Recupera il valore della proprietà riferimentoNumero.
	 *
	 * @return possible object is {@link BigDecimal }
	 *
	 */
	public BigDecimal getRiferimentoNumero() {
		return riferimentoNumero;
	}

	/**
	 * Imposta il valore della proprietà riferimentoNumero.
	 *
	 * @param value allowed object is {@link BigDecimal }
	 *
	 */
	public void setRiferimentoNumero(BigDecimal value) {
		this.riferimentoNumero = value;
	}

	/**
	 * Recupera il valore della proprietà riferimentoData.
	 *
	 * @return possible object is {@link LocalDate }
	 *
	 */
	public LocalDate getRiferimentoData() {
		return riferimentoData;
	}

	/**
	 * Imposta il valore della proprietà riferimentoData.
	 *
	 * @param value allowed object is {@link LocalDate }
	 *
	 */
	public void setRiferimentoData(LocalDate value) {
		this.riferimentoData = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// A shallow copy is enough: String, BigDecimal and LocalDate are immutable. The id is copied
	// as well.
	@Override
	public AltriDatiGestionaliType clone() {
		try {
			return (AltriDatiGestionaliType) super.clone();
		} catch (CloneNotSupportedException e) {
			// This cannot occur while Cloneable is implemented; it is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
