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
 * Classe Java per DatiDDTType complex type (documento di trasporto).
 *
 * <pre>
 * &lt;complexType name="DatiDDTType">
 *   &lt;sequence>
 *     &lt;element name="NumeroDDT" type="String20Type"/>
 *     &lt;element name="DataDDT" type="xs:date"/>
 *     &lt;element name="RiferimentoNumeroLinea" type="RiferimentoNumeroLineaType" maxOccurs="unbounded" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 *
 */
@Entity
@Table(name = "JFTELDADDT")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiDDTType", propOrder = { "numeroDDT", "dataDDT", "riferimentoNumeroLinea" })
public class DatiDDTType implements Cloneable {

	// Not written to XML. Ids come from the shared FTELEXML table generator.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	@XmlElement(name = "NumeroDDT", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 20)
	protected String numeroDDT;

	// With no @Column, the column gets the provider's default name and type. The XML text passes
	// through LocalDateAdapter.
	@XmlElement(name = "DataDDT", required = true)
	@XmlSchemaType(name = "date")
	@XmlJavaTypeAdapter(LocalDateAdapter.class)
	protected LocalDate dataDDT;

	// Element position is stored in PRG, so list order survives a reload, unlike the @OrderBy
	// entity lists. An empty list writes no element, which minOccurs 0 allows.
	@ElementCollection
	@CollectionTable(name = "JFTELJOI60")
	@OrderColumn(name = "PRG")
	@Column(name = "RIFNUMLINEA")
	@XmlElement(name = "RiferimentoNumeroLinea", type = Integer.class)
	@XmlSchemaType(name = "integer")
	protected List<Integer> riferimentoNumeroLinea;

	/**
	 * Recupera il valore della proprietà numeroDDT.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getNumeroDDT() {
		return numeroDDT;
	}

	/**
	 * Imposta il valore della proprietà numeroDDT.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setNumeroDDT(String value) {
		this.numeroDDT = value;
	}

	/**
	 * Recupera il valore della proprietà dataDDT.
	 *
	 * @return possible object is {@link LocalDate }
	 *
	 */
	public LocalDate getDataDDT() {
		return dataDDT;
	}

	/**
	 * Imposta il valore della proprietà dataDDT.
	 *
	 * @param value allowed object is {@link LocalDate }
	 *
	 */
	public void setDataDDT(LocalDate value) {
		this.dataDDT = value;
	}

	/**
	 * Righe di dettaglio a cui si riferisce il DDT (lista "viva", nessun setter).
	 *
	 * <pre>
	 * getRiferimentoNumeroLinea().add(newItem);
	 * </pre>
	 *
	 * @return lista di {@link Integer }
	 */
	public List<Integer> getRiferimentoNumeroLinea() {
		// JAXB leaves the field null when no element appears. This check keeps the getter from
		// ever returning null.
		if (riferimentoNumeroLinea == null) {
			riferimentoNumeroLinea = new ArrayList<>();
		}
		return this.riferimentoNumeroLinea;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public DatiDDTType clone() {
		try {
			DatiDDTType cloned = (DatiDDTType) super.clone();
			// Integers are immutable, so copying the list alone gives an independent copy.
			cloned.riferimentoNumeroLinea = new ArrayList<>(getRiferimentoNumeroLinea());
			return cloned;
		} catch (CloneNotSupportedException e) {
			// errore mai possibile
			throw new RuntimeException(e);
		}
	}
}
