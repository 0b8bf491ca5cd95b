/*
 * Describes a registration entry: office, number, share capital, single-member flag and
 * liquidation state, written to XML in that order and stored in its own table. CapitaleSociale and
 * SocioUnico are optional in XML; the other elements are required. clone returns a copy that can
 * change without affecting the source.
 */
package com.pelladex.ftelettronica.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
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

@Entity
@Table(name = "JFTELREAT")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IscrizioneREAType", propOrder = { "ufficio", "numeroREA", "capitaleSociale", "socioUnico",
		"statoLiquidazione" })
public class IscrizioneREAType implements Cloneable {
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;
	@XmlElement(name = "Ufficio", required = true)
	@Column(length = 2)
	protected String ufficio;
	@XmlElement(name = "NumeroREA", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 20)
	protected String numeroREA;
	// Optional. The column allows 13 digits with 2 after the point, so at most 11 before it, as in
	// 12345678901.00.
	@XmlElement(name = "CapitaleSociale")
	@Column(precision = 13, scale = 2)
	protected BigDecimal capitaleSociale;
	// Stored as the constant name in at most five characters; stays null when the XML omits the
	// element.
	@XmlElement(name = "SocioUnico")
	@XmlSchemaType(name = "string")
	@Enumerated(EnumType.STRING)
	@Column(length = 5)
	protected SocioUnicoType socioUnico;
	// Required in XML; stored like socioUnico, as a constant name of at most five characters.
	@XmlElement(name = "StatoLiquidazione", required = true)
	@XmlSchemaType(name = "string")
	@Enumerated(EnumType.STRING)
	@Column(length = 5)
	protected StatoLiquidazioneType statoLiquidazione;

	public String getUfficio() {
		return ufficio;
	}

	public void setUfficio(String value) {
		this.ufficio = value;
	}

	public String getNumeroREA() {
		return numeroREA;
	}

	public void setNumeroREA(String value) {
		this.numeroREA = value;
	}

	public BigDecimal getCapitaleSociale() {
		return capitaleSociale;
	}

	public void setCapitaleSociale(BigDecimal value) {
		this.capitaleSociale = value;
	}

	public SocioUnicoType getSocioUnico() {
		return socioUnico;
	}

	public void setSocioUnico(SocioUnicoType value) {
		this.socioUnico = value;
	}

	public StatoLiquidazioneType getStatoLiquidazione() {
		return statoLiquidazione;
	}

	public void setStatoLiquidazione(StatoLiquidazioneType value) {
		this.statoLiquidazione = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public IscrizioneREAType clone() {
		try {
			// String, BigDecimal and enum values are immutable, so a shallow copy shares no
			// mutable state; the id is copied as is.
			return (IscrizioneREAType) super.clone();
		} catch (CloneNotSupportedException e) {
			// errore mai possibile
			throw new RuntimeException(e);
		}
	}
}
