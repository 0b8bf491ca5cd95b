package com.pelladex.ftelettronica.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.CollectionTable;
import jakarta.persistence.Column;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.OrderColumn;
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
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * <p>
 * Classe Java per DatiGeneraliDocumentoType complex type (dati generali del
 * documento).
 *
 * <pre>
 * &lt;complexType name="DatiGeneraliDocumentoType">
 *   &lt;sequence>
 *     &lt;element name="TipoDocumento" type="TipoDocumentoType"/>
 *     &lt;element name="Divisa" type="DivisaType"/>
 *     &lt;element name="Data" type="xs:date"/>
 *     &lt;element name="Numero" type="String20Type"/>
 *     &lt;element name="DatiRitenuta" type="DatiRitenutaType" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;element name="DatiBollo" type="DatiBolloType" minOccurs="0"/>
 *     &lt;element name="DatiCassaPrevidenziale" type="DatiCassaPrevidenzialeType" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;element name="ScontoMaggiorazione" type="ScontoMaggiorazioneType" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;element name="ImportoTotaleDocumento" type="Amount2DecimalType" minOccurs="0"/>
 *     &lt;element name="Arrotondamento" type="Amount2DecimalType" minOccurs="0"/>
 *     &lt;element name="Causale" type="String200LatinType" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;element name="Art73" type="Art73Type" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 *
 */
@Entity
@Table(name = "JFTELDAGDO")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiGeneraliDocumentoType", propOrder = { "tipoDocumento", "divisa", "data", "numero", "datiRitenuta",
		"datiBollo", "datiCassaPrevidenziale", "scontoMaggiorazione", "importoTotaleDocumento", "arrotondamento",
		"causale", "art73" })
public class DatiGeneraliDocumentoType implements Cloneable {

	// Not written to XML. Ids come from the shared FTELEXML table generator.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Stored as the enum constant name, at most 4 characters.
	@XmlElement(name = "TipoDocumento", required = true)
	@XmlSchemaType(name = "string")
	@Enumerated(EnumType.STRING)
	@Column(length = 4)
	protected TipoDocumentoType tipoDocumento;

	// No adapter, so whitespace is kept as received. The column holds 3 characters, e.g. "EUR".
	@XmlElement(name = "Divisa", required = true)
	@Column(length = 3)
	protected String divisa;

	// With no @Column, the provider's default mapping applies. The XML text passes through
	// LocalDateAdapter.
	@XmlElement(name = "Data", required = true)
	@XmlSchemaType(name = "date")
	@XmlJavaTypeAdapter(LocalDateAdapter.class)
	protected LocalDate data;

	// On unmarshal, tab, CR and LF become spaces. The column holds at most 20 characters.
	@XmlElement(name = "Numero", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 20)
	protected String numero;

	// After a reload, order follows the generated id, not list position. Removing an item from the
	// list deletes its row.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	@JoinTable(name = "JFTELJOI31")
	@XmlElement(name = "DatiRitenuta")
	protected List<DatiRitenutaType> datiRitenuta;

	// ManyToOne does not take orphanRemoval, so setting another DatiBollo or null leaves the
	// earlier row in JFTELDABOL. cascade ALL still saves or deletes the current one along with
	// this document. The link is kept in JFTELJOI32.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI32")
	@XmlElement(name = "DatiBollo")
	protected DatiBolloType datiBollo;

	// Same rules as datiRitenuta: order by id, and removal from the list deletes the row.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	@JoinTable(name = "JFTELJOI33")
	@XmlElement(name = "DatiCassaPrevidenziale")
	protected List<DatiCassaPrevidenzialeType> datiCassaPrevidenziale;

	// Same rules: order by id, and removal from the list deletes the row.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	@JoinTable(name = "JFTELJOI34")
	@XmlElement(name = "ScontoMaggiorazione")
	protected List<ScontoMaggiorazioneType> scontoMaggiorazione;

	// Up to 11 integer digits and 2 decimals, e.g. 1220.00. Null omits the element.
	@XmlElement(name = "ImportoTotaleDocumento")
	@Column(precision = 13, scale = 2)
	protected BigDecimal importoTotaleDocumento;

	// Same 13,2 range as importoTotaleDocumento. Null omits the element.
	@XmlElement(name = "Arrotondamento")
	@Column(precision = 13, scale = 2)
	protected BigDecimal arrotondamento;

	// Line order is stored in PRG. Each line holds at most 200 characters, and tab, CR and LF
	// become spaces on unmarshal.
	@ElementCollection
	@CollectionTable(name = "JFTELJOI35")
	@OrderColumn(name = "PRG")
	@Column(name = "CAUSALE", length = 200)
	@XmlElement(name = "Causale")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	protected List<String> causale;

	// No enum or adapter, so any string of up to 2 characters is accepted here. Only the schema
	// restricts the value.
	@XmlElement(name = "Art73")
	@Column(length = 2)
	protected String art73;

	/**
	 * Recupera il valore della proprietà tipoDocumento.
	 *
	 * @return possible object is {@link TipoDocumentoType }
	 *
	 */
	public TipoDocumentoType getTipoDocumento() {
		return tipoDocumento;
	}

	/**
	 * Imposta il valore della proprietà tipoDocumento.
	 *
	 * @param value allowed object is {@link TipoDocumentoType }
	 *
	 */
	public void setTipoDocumento(TipoDocumentoType value) {
		this.tipoDocumento = value;
	}

	/**
	 * Recupera il valore della proprietà divisa.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getDivisa() {
		return divisa;
	}

	/**
	 * Imposta il valore della proprietà divisa.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setDivisa(String value) {
		this.divisa = value;
	}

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
	 * Recupera il valore della proprietà numero.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getNumero() {
		return numero;
	}

	/**
	 * Imposta il valore della proprietà numero.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setNumero(String value) {
		this.numero = value;
	}

	/**
	 * Dati delle ritenute, anche più di una dalla versione 1.2.1 (lista "viva",
	 * nessun setter).
	 *
	 * <pre>
	 * getDatiRitenuta().add(newItem);
	 * </pre>
	 *
	 * @return lista di {@link DatiRitenutaType }
	 */
	public List<DatiRitenutaType> getDatiRitenuta() {
		// JAXB leaves the field null when no element appears. This check keeps the getter from
		// returning null.
		if (datiRitenuta == null) {
			datiRitenuta = new ArrayList<>();
		}
		return this.datiRitenuta;
	}

	/**
	 * Recupera il valore della proprietà datiBollo.
	 *
	 * @return possible object is {@link DatiBolloType }
	 *
	 */
	public DatiBolloType getDatiBollo() {
		return datiBollo;
	}

	/**
	 * Imposta il valore della proprietà datiBollo.
	 *
	 * @param value allowed object is {@link DatiBolloType }
	 *
	 */
	public void setDatiBollo(DatiBolloType value) {
		this.datiBollo = value;
	}

	/**
	 * Dati della cassa previdenziale (lista "viva", nessun setter).
	 *
	 * <pre>
	 * getDatiCassaPrevidenziale().add(newItem);
	 * </pre>
	 *
	 * @return lista di {@link DatiCassaPrevidenzialeType }
	 */
	public List<DatiCassaPrevidenzialeType> getDatiCassaPrevidenziale() {
		if (datiCassaPrevidenziale == null) {
			datiCassaPrevidenziale = new ArrayList<>();
		}
		return this.datiCassaPrevidenziale;
	}

	/**
	 * Sconti / maggiorazioni sul totale documento (lista "viva", nessun setter).
	 *
	 * <pre>
	 * getScontoMaggiorazione().add(newItem);
	 * </pre>
	 *
	 * @return lista di {@link ScontoMaggiorazioneType }
	 */
	public List<ScontoMaggiorazioneType> getScontoMaggiorazione() {
		if (scontoMaggiorazione == null) {
			scontoMaggiorazione = new ArrayList<>();
		}
		return this.scontoMaggiorazione;
	}

	/**
	 * Recupera il valore della proprietà importoTotaleDocumento.
	 *
	 * @return possible object is {@link BigDecimal }
	 *
	 */
	public BigDecimal getImportoTotaleDocumento() {
		return importoTotaleDocumento;
	}

	/**
	 * Imposta il valore della proprietà importoTotaleDocumento.
	 *
	 * @param value allowed object is {@link BigDecimal }
	 *
	 */
	public void setImportoTotaleDocumento(BigDecimal value) {
		this.importoTotaleDocumento = value;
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
	 * Righe della causale del documento (lista "viva", nessun setter).
	 *
	 * <pre>
	 * getCausale().add(newItem);
	 * </pre>
	 *
	 * @return lista di {@link String }
	 */
	public List<String> getCausale() {
		if (causale == null) {
			causale = new ArrayList<>();
		}
		return this.causale;
	}

	/**
	 * Recupera il valore della proprietà art73 (unico valore ammesso "SI").
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getArt73() {
		return art73;
	}

	/**
	 * Imposta il valore della proprietà art73 (unico valore ammesso "SI").
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setArt73(String value) {
		this.art73 = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public DatiGeneraliDocumentoType clone() {
		try {
			// Every child list is rebuilt from clones, so the copy shares no entity with the
			// source. The id is copied as is. The getters also turn the source's null lists into
			// empty ones.
			DatiGeneraliDocumentoType cloned = (DatiGeneraliDocumentoType) super.clone();
			cloned.datiRitenuta = getDatiRitenuta().stream().map(DatiRitenutaType::clone)
					.collect(Collectors.toList());
			// clone() cannot be called on null. When datiBollo is absent, the shallow copy already
			// holds null.
			if (datiBollo != null) {
				cloned.datiBollo = getDatiBollo().clone();
			}
			cloned.datiCassaPrevidenziale = getDatiCassaPrevidenziale().stream()
					.map(DatiCassaPrevidenzialeType::clone).collect(Collectors.toList());
			cloned.scontoMaggiorazione = getScontoMaggiorazione().stream().map(ScontoMaggiorazioneType::clone)
					.collect(Collectors.toList());
			// Strings are immutable, so a new list is enough.
			cloned.causale = new ArrayList<>(getCausale());
			return cloned;
		} catch (CloneNotSupportedException e) {
			// errore mai possibile
			throw new RuntimeException(e);
		}
	}
}
