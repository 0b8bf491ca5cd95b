package com.pelladex.ftelettronica.model;

import jakarta.persistence.CollectionTable;
import jakarta.persistence.Column;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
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

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Classe Java per DatiDocumentiCorrelatiType complex type (ordine di acquisto,
 * contratto, convenzione, ricezione, fatture collegate).
 *
 * <pre>
 * &lt;complexType name="DatiDocumentiCorrelatiType">
 *   &lt;sequence>
 *     &lt;element name="RiferimentoNumeroLinea" type="RiferimentoNumeroLineaType" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;element name="IdDocumento" type="String20Type"/>
 *     &lt;element name="Data" type="xs:date" minOccurs="0"/>
 *     &lt;element name="NumItem" type="String20Type" minOccurs="0"/>
 *     &lt;element name="CodiceCommessaConvenzione" type="String100LatinType" minOccurs="0"/>
 *     &lt;element name="CodiceCUP" type="String15Type" minOccurs="0"/>
 *     &lt;element name="CodiceCIG" type="String15Type" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 *
 */
@Entity
@Table(name = "JFTELDADOC")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiDocumentiCorrelatiType", propOrder = { "riferimentoNumeroLinea", "idDocumento", "data", "numItem",
		"codiceCommessaConvenzione", "codiceCUP", "codiceCIG" })
public class DatiDocumentiCorrelatiType implements Cloneable {

	// Not written to XML. Ids come from the shared FTELEXML table generator.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Position is kept in PRG, so order survives a reload. The values live in JFTELJOI61, apart
	// from the DDT references in JFTELJOI60.
	@ElementCollection
	@CollectionTable(name = "JFTELJOI61")
	@OrderColumn(name = "PRG")
	@Column(name = "RIFNUMLINEA")
	@XmlElement(name = "RiferimentoNumeroLinea", type = Integer.class)
	@XmlSchemaType(name = "integer")
	protected List<Integer> riferimentoNumeroLinea;

	// Required in the schema, but the setter accepts null. The column holds at most 20 characters.
	@XmlElement(name = "IdDocumento", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 20)
	protected String idDocumento;

	// With no @Column, the provider's default mapping applies. The XML text passes through
	// LocalDateAdapter. Null omits Data.
	@XmlElement(name = "Data")
	@XmlSchemaType(name = "date")
	@XmlJavaTypeAdapter(LocalDateAdapter.class)
	protected LocalDate data;

	// On unmarshal, tab, CR and LF become spaces. The column holds at most 20 characters.
	@XmlElement(name = "NumItem")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 20)
	protected String numItem;

	// Normalized the same way. The column holds at most 100 characters.
	@XmlElement(name = "CodiceCommessaConvenzione")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 100)
	protected String codiceCommessaConvenzione;

	// The column holds at most 15 characters, the same limit as codiceCIG.
	@XmlElement(name = "CodiceCUP")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 15)
	protected String codiceCUP;

	// The column holds at most 15 characters.
	@XmlElement(name = "CodiceCIG")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 15)
	protected String codiceCIG;

	/**
	 * Righe di dettaglio a cui si riferisce il documento (lista "viva", nessun
	 * setter).
	 *
	 * <pre>
	 * getRiferimentoNumeroLinea().add(newItem);
	 * </pre>
	 *
	 * @return lista di {@link Integer }
	 */
	public List<Integer> getRiferimentoNumeroLinea() {
		// JAXB leaves the field null when no element appears, so the list is created on first
		// access.
		if (riferimentoNumeroLinea == null) {
			riferimentoNumeroLinea = new ArrayList<>();
		}
		return this.riferimentoNumeroLinea;
	}

	/**
	 * Recupera il valore della proprietà idDocumento.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getIdDocumento() {
		return idDocumento;
	}

	/**
	 * Imposta il valore della proprietà idDocumento.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setIdDocumento(String value) {
		this.idDocumento = value;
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
	 * Recupera il valore della proprietà numItem.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getNumItem() {
		return numItem;
	}

	/**
	 * Imposta il valore della proprietà numItem.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setNumItem(String value) {
		this.numItem = value;
	}

	/**
	 * Recupera il valore della proprietà codiceCommessaConvenzione.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getCodiceCommessaConvenzione() {
		return codiceCommessaConvenzione;
	}

	/**
	 * Imposta il valore della proprietà codiceCommessaConvenzione.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setCodiceCommessaConvenzione(String value) {
		this.codiceCommessaConvenzione = value;
	}

	/**
	 * Recupera il valore della proprietà codiceCUP.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getCodiceCUP() {
		return codiceCUP;
	}

	/**
	 * Imposta il valore della proprietà codiceCUP.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setCodiceCUP(String value) {
		this.codiceCUP = value;
	}

	/**
	 * Recupera il valore della proprietà codiceCIG.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getCodiceCIG() {
		return codiceCIG;
	}

	/**
	 * Imposta il valore della proprietà codiceCIG.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setCodiceCIG(String value) {
		this.codiceCIG = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public DatiDocumentiCorrelatiType clone() {
		try {
			DatiDocumentiCorrelatiType cloned = (DatiDocumentiCorrelatiType) super.clone();
			// Integers are immutable, so a new list is enough. The other fields are Strings and a
			// LocalDate, which the shallow copy already shares safely.
			cloned.riferimentoNumeroLinea = new ArrayList<>(getRiferimentoNumeroLinea());
			return cloned;
		} catch (CloneNotSupportedException e) {
			// errore mai possibile
			throw new RuntimeException(e);
		}
	}
}
