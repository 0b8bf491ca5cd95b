package com.pelladex.ftelettronica.model;

import com.pelladex.ftelettronica.model.converters.NaturaTypeConverter;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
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

/**
 * <p>
 * Classe Java per DatiRiepilogoType complex type (riepilogo per aliquota IVA o
 * natura).
 *
 * <pre>
 * &lt;complexType name="DatiRiepilogoType">
 *   &lt;sequence>
 *     &lt;element name="AliquotaIVA" type="RateType"/>
 *     &lt;element name="Natura" type="NaturaType" minOccurs="0"/>
 *     &lt;element name="SpeseAccessorie" type="Amount2DecimalType" minOccurs="0"/>
 *     &lt;element name="Arrotondamento" type="Amount8DecimalType" minOccurs="0"/>
 *     &lt;element name="ImponibileImporto" type="Amount2DecimalType"/>
 *     &lt;element name="Imposta" type="Amount2DecimalType"/>
 *     &lt;element name="EsigibilitaIVA" type="EsigibilitaIVAType" minOccurs="0"/>
 *     &lt;element name="RiferimentoNormativo" type="String100LatinType" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 *
 */
@Entity
@Table(name = "JFTELDARIE")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiRiepilogoType", propOrder = { "aliquotaIVA", "natura", "speseAccessorie", "arrotondamento",
		"imponibileImporto", "imposta", "esigibilitaIVA", "riferimentoNormativo" })
public class DatiRiepilogoType implements Cloneable {

	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Precision 5 with scale 2 allows rates up to 999.99, for example 22.00. A value with more
	// than 2 decimals is rounded or rejected by the database.
	@XmlElement(name = "AliquotaIVA", required = true)
	@Column(precision = 5, scale = 2)
	protected BigDecimal aliquotaIVA;

	// The stored text comes from NaturaTypeConverter, not from the enum name, so the 5-character
	// limit applies to the converter's output.
	@XmlElement(name = "Natura")
	@XmlSchemaType(name = "string")
	@Convert(converter = NaturaTypeConverter.class)
	@Column(length = 5)
	protected NaturaType natura;

	// Precision 13 with scale 2 leaves 11 integer digits, so the largest value is 99999999999.99.
	@XmlElement(name = "SpeseAccessorie")
	@Column(precision = 13, scale = 2)
	protected BigDecimal speseAccessorie;

	// Precision 19 with scale 8 leaves 11 integer digits and keeps 8 decimals, for example
	// 0.00000001.
	@XmlElement(name = "Arrotondamento")
	@Column(precision = 19, scale = 8)
	protected BigDecimal arrotondamento;

	// This is required in XML but may be null in Java. The same 11.2 digit limit applies.
	@XmlElement(name = "ImponibileImporto", required = true)
	@Column(precision = 13, scale = 2)
	protected BigDecimal imponibileImporto;

	// The same 11.2 limit applies as for the taxable amount.
	@XmlElement(name = "Imposta", required = true)
	@Column(precision = 13, scale = 2)
	protected BigDecimal imposta;

	// The enum is stored by constant name in a 1-character column, so every constant name must be
	// a single character.
	@XmlElement(name = "EsigibilitaIVA")
	@XmlSchemaType(name = "string")
	@Enumerated(EnumType.STRING)
	@Column(length = 1)
	protected EsigibilitaIVAType esigibilitaIVA;

	// On unmarshal, NormalizedStringAdapter turns tabs and line breaks into spaces. The column
	// holds at most 100 characters.
	@XmlElement(name = "RiferimentoNormativo")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 100)
	protected String riferimentoNormativo;

	/**
	 * Recupera il valore della proprietà aliquotaIVA.
	 *
	 * @return possible object is {@link BigDecimal }
	 *
	 */
	public BigDecimal getAliquotaIVA() {
		return aliquotaIVA;
	}

	/**
	 * Imposta il valore della proprietà aliquotaIVA.
	 *
	 * @param value allowed object is {@link BigDecimal }
	 *
	 */
	public void setAliquotaIVA(BigDecimal value) {
		this.aliquotaIVA = value;
	}

	/**
	 * Recupera il valore della proprietà natura.
	 *
	 * @return possible object is {@link NaturaType }
	 *
	 */
	public NaturaType getNatura() {
		return natura;
	}

	/**
	 * Imposta il valore della proprietà natura.
	 *
	 * @param value allowed object is {@link NaturaType }
	 *
	 */
	public void setNatura(NaturaType value) {
		this.natura = value;
	}

	/**
	 * Recupera il valore della proprietà speseAccessorie.
	 *
	 * @return possible object is {@link BigDecimal }
	 *
	 */
	public BigDecimal getSpeseAccessorie() {
		return speseAccessorie;
	}

	/**
	 * Imposta il valore della proprietà speseAccessorie.
	 *
	 * @param value allowed object is {@link BigDecimal }
	 *
	 */
	public void setSpeseAccessorie(BigDecimal value) {
		this.speseAccessorie = value;
	}

	/**
	 * Recupera il valore della proprietà arrotondamento.
	 *
	 * @return possible object is {@link BigDecimal }
	 *
	 */
	public BigDecimal getArrotondamento() {
		return arrotondamento;
	}

	/**
	 * Imposta il valore della proprietà arrotondamento.
	 *
	 * @param value allowed object is {@link BigDecimal }
	 *
	 */
	public void setArrotondamento(BigDecimal value) {
		this.arrotondamento = value;
	}

	/**
	 * Recupera il valore della proprietà imponibileImporto.
	 *
	 * @return possible object is {@link BigDecimal }
	 *
	 */
	public BigDecimal getImponibileImporto() {
		return imponibileImporto;
	}

	/**
	 * Imposta il valore della proprietà imponibileImporto.
	 *
	 * @param value allowed object is {@link BigDecimal }
	 *
	 */
	public void setImponibileImporto(BigDecimal value) {
		this.imponibileImporto = value;
	}

	/**
	 * Recupera il valore della proprietà imposta.
	 *
	 * @return possible object is {@link BigDecimal }
	 *
	 */
	public BigDecimal getImposta() {
		return imposta;
	}

	/**
	 * Imposta il valore della proprietà imposta.
	 *
	 * @param value allowed object is {@link BigDecimal }
	 *
	 */
	public void setImposta(BigDecimal value) {
		this.imposta = value;
	}

	/**
	 * Recupera il valore della proprietà esigibilitaIVA.
	 *
	 * @return possible object is {@link EsigibilitaIVAType }
	 *
	 */
	public EsigibilitaIVAType getEsigibilitaIVA() {
		return esigibilitaIVA;
	}

	/**
	 * Imposta il valore della proprietà esigibilitaIVA.
	 *
	 * @param value allowed object is {@link EsigibilitaIVAType }
	 *
	 */
	public void setEsigibilitaIVA(EsigibilitaIVAType value) {
		this.esigibilitaIVA = value;
	}

	/**
	 * Recupera il valore della proprietà riferimentoNormativo.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getRiferimentoNormativo() {
		return riferimentoNormativo;
	}

	/**
	 * Imposta il valore della proprietà riferimentoNormativo.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setRiferimentoNormativo(String value) {
		this.riferimentoNormativo = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public DatiRiepilogoType clone() {
		try {
			// A shallow copy is enough because every field is a BigDecimal, enum or String, all
			// immutable. The id is copied too.
			return (DatiRiepilogoType) super.clone();
		} catch (CloneNotSupportedException e) {
			// errore mai possibile
			throw new RuntimeException(e);
		}
	}
}
