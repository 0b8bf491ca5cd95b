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
 * Classe Java per DatiCassaPrevidenzialeType complex type (contributo cassa
 * previdenziale).
 *
 * <pre>
 * &lt;complexType name="DatiCassaPrevidenzialeType">
 *   &lt;sequence>
 *     &lt;element name="TipoCassa" type="TipoCassaType"/>
 *     &lt;element name="AlCassa" type="RateType"/>
 *     &lt;element name="ImportoContributoCassa" type="Amount2DecimalType"/>
 *     &lt;element name="ImponibileCassa" type="Amount2DecimalType" minOccurs="0"/>
 *     &lt;element name="AliquotaIVA" type="RateType"/>
 *     &lt;element name="Ritenuta" type="RitenutaType" minOccurs="0"/>
 *     &lt;element name="Natura" type="NaturaType" minOccurs="0"/>
 *     &lt;element name="RiferimentoAmministrazione" type="String20Type" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 *
 */
@Entity
@Table(name = "JFTELDACAS")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiCassaPrevidenzialeType", propOrder = { "tipoCassa", "alCassa", "importoContributoCassa",
		"imponibileCassa", "aliquotaIVA", "ritenuta", "natura", "riferimentoAmministrazione" })
public class DatiCassaPrevidenzialeType implements Cloneable {

	// Not written to XML. Ids come from the shared FTELEXML table generator.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Stored as the enum constant name, at most 4 characters.
	@XmlElement(name = "TipoCassa", required = true)
	@XmlSchemaType(name = "string")
	@Enumerated(EnumType.STRING)
	@Column(length = 4)
	protected TipoCassaType tipoCassa;

	// Precision 5, scale 2 covers rates up to 999.99, e.g. 4.00.
	@XmlElement(name = "AlCassa", required = true)
	@Column(precision = 5, scale = 2)
	protected BigDecimal alCassa;

	// Up to 11 integer digits and 2 decimals. required only shapes the schema: the setter and the
	// column both accept null.
	@XmlElement(name = "ImportoContributoCassa", required = true)
	@Column(precision = 13, scale = 2)
	protected BigDecimal importoContributoCassa;

	// Optional. Null omits ImponibileCassa from the XML.
	@XmlElement(name = "ImponibileCassa")
	@Column(precision = 13, scale = 2)
	protected BigDecimal imponibileCassa;

	// Same 5,2 range as alCassa, e.g. 22.00.
	@XmlElement(name = "AliquotaIVA", required = true)
	@Column(precision = 5, scale = 2)
	protected BigDecimal aliquotaIVA;

	// Stored as the enum constant name, at most 5 characters.
	@XmlElement(name = "Ritenuta")
	@XmlSchemaType(name = "string")
	@Enumerated(EnumType.STRING)
	@Column(length = 5)
	protected RitenutaType ritenuta;

	// Stored through NaturaTypeConverter instead of @Enumerated, so the column holds whatever text
	// the converter yields. That text must fit in 5 characters.
	@XmlElement(name = "Natura")
	@XmlSchemaType(name = "string")
	@Convert(converter = NaturaTypeConverter.class)
	@Column(length = 5)
	protected NaturaType natura;

	// On unmarshal, NormalizedStringAdapter turns tab, CR and LF into spaces. Marshalling writes
	// the value unchanged. The column holds at most 20 characters.
	@XmlElement(name = "RiferimentoAmministrazione")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 20)
	protected String riferimentoAmministrazione;

	/**
	 * Recupera il valore della proprietà tipoCassa.
	 *
	 * @return possible object is {@link TipoCassaType }
	 *
	 */
	public TipoCassaType getTipoCassa() {
		return tipoCassa;
	}

	/**
	 * Imposta il valore della proprietà tipoCassa.
	 *
	 * @param value allowed object is {@link TipoCassaType }
	 *
	 */
	public void setTipoCassa(TipoCassaType value) {
		this.tipoCassa = value;
	}

	/**
	 * Recupera il valore della proprietà alCassa.
	 *
	 * @return possible object is {@link BigDecimal }
	 *
	 */
	public BigDecimal getAlCassa() {
		return alCassa;
	}

	/**
	 * Imposta il valore della proprietà alCassa.
	 *
	 * @param value allowed object is {@link BigDecimal }
	 *
	 */
	public void setAlCassa(BigDecimal value) {
		this.alCassa = value;
	}

	/**
	 * Recupera il valore della proprietà importoContributoCassa.
	 *
	 * @return possible object is {@link BigDecimal }
	 *
	 */
	public BigDecimal getImportoContributoCassa() {
		return importoContributoCassa;
	}

	/**
	 * Imposta il valore della proprietà importoContributoCassa.
	 *
	 * @param value allowed object is {@link BigDecimal }
	 *
	 */
	public void setImportoContributoCassa(BigDecimal value) {
		this.importoContributoCassa = value;
	}

	/**
	 * Recupera il valore della proprietà imponibileCassa.
	 *
	 * @return possible object is {@link BigDecimal }
	 *
	 */
	public BigDecimal getImponibileCassa() {
		return imponibileCassa;
	}

	/**
	 * Imposta il valore della proprietà imponibileCassa.
	 *
	 * @param value allowed object is {@link BigDecimal }
	 *
	 */
	public void setImponibileCassa(BigDecimal value) {
		this.imponibileCassa = value;
	}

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
	 * Recupera il valore della proprietà ritenuta.
	 *
	 * @return possible object is {@link RitenutaType }
	 *
	 */
	public RitenutaType getRitenuta() {
		return ritenuta;
	}

	/**
	 * Imposta il valore della proprietà ritenuta.
	 *
	 * @param value allowed object is {@link RitenutaType }
	 *
	 */
	public void setRitenuta(RitenutaType value) {
		this.ritenuta = value;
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
	 * Recupera il valore della proprietà riferimentoAmministrazione.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getRiferimentoAmministrazione() {
		return riferimentoAmministrazione;
	}

	/**
	 * Imposta il valore della proprietà riferimentoAmministrazione.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setRiferimentoAmministrazione(String value) {
		this.riferimentoAmministrazione = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// A shallow copy is enough because every field is an enum, a String or a BigDecimal, all
	// immutable. The copy keeps the source id.
	@Override
	public DatiCassaPrevidenzialeType clone() {
		try {
			return (DatiCassaPrevidenzialeType) super.clone();
		} catch (CloneNotSupportedException e) {
			// errore mai possibile
			throw new RuntimeException(e);
		}
	}
}
