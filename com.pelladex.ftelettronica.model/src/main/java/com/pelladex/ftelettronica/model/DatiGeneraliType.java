package com.pelladex.ftelettronica.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * <p>
 * Classe Java per DatiGeneraliType complex type (dati generali del corpo
 * fattura).
 *
 * <pre>
 * &lt;complexType name="DatiGeneraliType">
 *   &lt;sequence>
 *     &lt;element name="DatiGeneraliDocumento" type="DatiGeneraliDocumentoType"/>
 *     &lt;element name="DatiOrdineAcquisto" type="DatiDocumentiCorrelatiType" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;element name="DatiContratto" type="DatiDocumentiCorrelatiType" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;element name="DatiConvenzione" type="DatiDocumentiCorrelatiType" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;element name="DatiRicezione" type="DatiDocumentiCorrelatiType" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;element name="DatiFattureCollegate" type="DatiDocumentiCorrelatiType" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;element name="DatiSAL" type="DatiSALType" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;element name="DatiDDT" type="DatiDDTType" maxOccurs="unbounded" minOccurs="0"/>
 *     &lt;element name="DatiTrasporto" type="DatiTrasportoType" minOccurs="0"/>
 *     &lt;element name="FatturaPrincipale" type="FatturaPrincipaleType" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 *
 */
@Entity
@Table(name = "JFTELDAGEN")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiGeneraliType", propOrder = { "datiGeneraliDocumento", "datiOrdineAcquisto", "datiContratto",
		"datiConvenzione", "datiRicezione", "datiFattureCollegate", "datiSAL", "datiDDT", "datiTrasporto",
		"fatturaPrincipale" })
public class DatiGeneraliType implements Cloneable {

	// The id comes from the table generator "FTELEXML" and is never written to or read from XML,
	// so a marshal and unmarshal round trip yields an object with id 0.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Persisting or removing this row cascades to the referenced document through join table
	// JFTELJOI21. The field is still null until it is set, because required only describes the
	// schema.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI21")
	@XmlElement(name = "DatiGeneraliDocumento", required = true)
	protected DatiGeneraliDocumentoType datiGeneraliDocumento;

	// Each of the list fields below owns its rows: orphanRemoval deletes a child row once it
	// leaves the list. Each list uses its own join table, so the same child type can sit in five
	// lists without mixing. After a reload the order follows the generated ids, not the order
	// items were added.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	@JoinTable(name = "JFTELJOI22")
	@XmlElement(name = "DatiOrdineAcquisto")
	protected List<DatiDocumentiCorrelatiType> datiOrdineAcquisto;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	@JoinTable(name = "JFTELJOI23")
	@XmlElement(name = "DatiContratto")
	protected List<DatiDocumentiCorrelatiType> datiContratto;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	@JoinTable(name = "JFTELJOI24")
	@XmlElement(name = "DatiConvenzione")
	protected List<DatiDocumentiCorrelatiType> datiConvenzione;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	@JoinTable(name = "JFTELJOI25")
	@XmlElement(name = "DatiRicezione")
	protected List<DatiDocumentiCorrelatiType> datiRicezione;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	@JoinTable(name = "JFTELJOI26")
	@XmlElement(name = "DatiFattureCollegate")
	protected List<DatiDocumentiCorrelatiType> datiFattureCollegate;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	@JoinTable(name = "JFTELJOI27")
	@XmlElement(name = "DatiSAL")
	protected List<DatiSALType> datiSAL;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	@JoinTable(name = "JFTELJOI28")
	@XmlElement(name = "DatiDDT")
	protected List<DatiDDTType> datiDDT;

	// This is optional: null leaves the DatiTrasporto element out of the XML.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI29")
	@XmlElement(name = "DatiTrasporto")
	protected DatiTrasportoType datiTrasporto;

	// This is optional: null leaves the FatturaPrincipale element out of the XML.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI30")
	@XmlElement(name = "FatturaPrincipale")
	protected FatturaPrincipaleType fatturaPrincipale;

	/**
	 * Recupera il valore della proprietà datiGeneraliDocumento.
	 *
	 * @return possible object is {@link DatiGeneraliDocumentoType }
	 *
	 */
	public DatiGeneraliDocumentoType getDatiGeneraliDocumento() {
		return datiGeneraliDocumento;
	}

	/**
	 * Imposta il valore della proprietà datiGeneraliDocumento.
	 *
	 * @param value allowed object is {@link DatiGeneraliDocumentoType }
	 *
	 */
	public void setDatiGeneraliDocumento(DatiGeneraliDocumentoType value) {
		this.datiGeneraliDocumento = value;
	}

	/**
	 * Dati dell'ordine di acquisto (lista "viva", nessun setter).
	 *
	 * <pre>
	 * getDatiOrdineAcquisto().add(newItem);
	 * </pre>
	 *
	 * @return lista di {@link DatiDocumentiCorrelatiType }
	 */
	public List<DatiDocumentiCorrelatiType> getDatiOrdineAcquisto() {
		// The list is created on first access, so callers never get null. A field left null by JPA
		// or JAXB becomes an empty list here. To replace the content, use clear() and addAll(),
		// since there is no setter.
		if (datiOrdineAcquisto == null) {
			datiOrdineAcquisto = new ArrayList<>();
		}
		return this.datiOrdineAcquisto;
	}

	/**
	 * Dati del contratto (lista "viva", nessun setter).
	 *
	 * <pre>
	 * getDatiContratto().add(newItem);
	 * </pre>
	 *
	 * @return lista di {@link DatiDocumentiCorrelatiType }
	 */
	public List<DatiDocumentiCorrelatiType> getDatiContratto() {
		if (datiContratto == null) {
			datiContratto = new ArrayList<>();
		}
		return this.datiContratto;
	}

	/**
	 * Dati della convenzione (lista "viva", nessun setter).
	 *
	 * <pre>
	 * getDatiConvenzione().add(newItem);
	 * </pre>
	 *
	 * @return lista di {@link DatiDocumentiCorrelatiType }
	 */
	public List<DatiDocumentiCorrelatiType> getDatiConvenzione() {
		if (datiConvenzione == null) {
			datiConvenzione = new ArrayList<>();
		}
		return this.datiConvenzione;
	}

	/**
	 * Dati della ricezione (lista "viva", nessun setter).
	 *
	 * <pre>
	 * getDatiRicezione().add(newItem);
	 * </pre>
	 *
	 * @return lista di {@link DatiDocumentiCorrelatiType }
	 */
	public List<DatiDocumentiCorrelatiType> getDatiRicezione() {
		if (datiRicezione == null) {
			datiRicezione = new ArrayList<>();
		}
		return this.datiRicezione;
	}

	/**
	 * Dati delle fatture collegate (lista "viva", nessun setter).
	 *
	 * <pre>
	 * getDatiFattureCollegate().add(newItem);
	 * </pre>
	 *
	 * @return lista di {@link DatiDocumentiCorrelatiType }
	 */
	public List<DatiDocumentiCorrelatiType> getDatiFattureCollegate() {
		if (datiFattureCollegate == null) {
			datiFattureCollegate = new ArrayList<>();
		}
		return this.datiFattureCollegate;
	}

	/**
	 * Dati dello stato avanzamento lavori (lista "viva", nessun setter).
	 *
	 * <pre>
	 * getDatiSAL().add(newItem);
	 * </pre>
	 *
	 * @return lista di {@link DatiSALType }
	 */
	public List<DatiSALType> getDatiSAL() {
		if (datiSAL == null) {
			datiSAL = new ArrayList<>();
		}
		return this.datiSAL;
	}

	/**
	 * Dati dei documenti di trasporto (lista "viva", nessun setter).
	 *
	 * <pre>
	 * getDatiDDT().add(newItem);
	 * </pre>
	 *
	 * @return lista di {@link DatiDDTType }
	 */
	public List<DatiDDTType> getDatiDDT() {
		if (datiDDT == null) {
			datiDDT = new ArrayList<>();
		}
		return this.datiDDT;
	}

	/**
	 * Recupera il valore della proprietà datiTrasporto.
	 *
	 * @return possible object is {@link DatiTrasportoType }
	 *
	 */
	public DatiTrasportoType getDatiTrasporto() {
		return datiTrasporto;
	}

	/**
	 * Imposta il valore della proprietà datiTrasporto.
	 *
	 * @param value allowed object is {@link DatiTrasportoType }
	 *
	 */
	public void setDatiTrasporto(DatiTrasportoType value) {
		this.datiTrasporto = value;
	}

	/**
	 * Recupera il valore della proprietà fatturaPrincipale.
	 *
	 * @return possible object is {@link FatturaPrincipaleType }
	 *
	 */
	public FatturaPrincipaleType getFatturaPrincipale() {
		return fatturaPrincipale;
	}

	/**
	 * Imposta il valore della proprietà fatturaPrincipale.
	 *
	 * @param value allowed object is {@link FatturaPrincipaleType }
	 *
	 */
	public void setFatturaPrincipale(FatturaPrincipaleType value) {
		this.fatturaPrincipale = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// This makes a deep copy of every child. super.clone() copies the id too, so the copy shares
	// the original's id until setId is called.
	@Override
	public DatiGeneraliType clone() {
		try {
			DatiGeneraliType cloned = (DatiGeneraliType) super.clone();
			// The single references are optional, so null stays null in the copy rather than
			// failing.
			if (datiGeneraliDocumento != null) {
				cloned.datiGeneraliDocumento = getDatiGeneraliDocumento().clone();
			}
			// Going through the getters means a null list on the original is first set to an empty
			// list. The copy always gets new lists, so adding or removing items in it leaves the
			// original untouched.
			cloned.datiOrdineAcquisto = getDatiOrdineAcquisto().stream().map(DatiDocumentiCorrelatiType::clone)
					.collect(Collectors.toList());
			cloned.datiContratto = getDatiContratto().stream().map(DatiDocumentiCorrelatiType::clone)
					.collect(Collectors.toList());
			cloned.datiConvenzione = getDatiConvenzione().stream().map(DatiDocumentiCorrelatiType::clone)
					.collect(Collectors.toList());
			cloned.datiRicezione = getDatiRicezione().stream().map(DatiDocumentiCorrelatiType::clone)
					.collect(Collectors.toList());
			cloned.datiFattureCollegate = getDatiFattureCollegate().stream().map(DatiDocumentiCorrelatiType::clone)
					.collect(Collectors.toList());
			cloned.datiSAL = getDatiSAL().stream().map(DatiSALType::clone)
					.collect(Collectors.toList());
			cloned.datiDDT = getDatiDDT().stream().map(DatiDDTType::clone)
					.collect(Collectors.toList());
			if (datiTrasporto != null) {
				cloned.datiTrasporto = getDatiTrasporto().clone();
			}
			if (fatturaPrincipale != null) {
				cloned.fatturaPrincipale = getFatturaPrincipale().clone();
			}
			return cloned;
		} catch (CloneNotSupportedException e) {
			// errore mai possibile
			throw new RuntimeException(e);
		}
	}
}
