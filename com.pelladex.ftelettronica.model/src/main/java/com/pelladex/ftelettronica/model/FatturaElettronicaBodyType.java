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
 * Classe Java per FatturaElettronicaBodyType complex type.
 *
 * <p>
 * Il seguente schema frammento specifica il contenuto previsto contenuto in
 * questa classe.
 *
 * <pre>
 * &lt;complexType name="FatturaElettronicaBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DatiGenerali" type="{http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2}DatiGeneraliType"/>
 *         &lt;element name="DatiBeniServizi" type="{http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2}DatiBeniServiziType"/>
 *         &lt;element name="DatiVeicoli" type="{http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2}DatiVeicoliType" minOccurs="0"/>
 *         &lt;element name="DatiPagamento" type="{http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2}DatiPagamentoType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Allegati" type="{http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2}AllegatiType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@Entity
@Table(name = "JFTELBODY")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FatturaElettronicaBodyType", propOrder = { "datiGenerali", "datiBeniServizi", "datiVeicoli",
		"datiPagamento", "allegati" })
public class FatturaElettronicaBodyType implements Cloneable {

	// Draws ids from the same "FTELEXML" table generator as FatturaElettronicaHeaderType.
	// @XmlTransient keeps the database id out of the invoice XML.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Each reference is stored through its own join table. Cascade ALL carries persist, merge and
	// remove from this body to the referenced row, and the same holds for the two references
	// below.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI43")
	@XmlElement(name = "DatiGenerali", required = true)
	protected DatiGeneraliType datiGenerali;

	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI44")
	@XmlElement(name = "DatiBeniServizi", required = true)
	protected DatiBeniServiziType datiBeniServizi;
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI45")
	@XmlElement(name = "DatiVeicoli")
	protected DatiVeicoliType datiVeicoli;

	// orphanRemoval deletes a payment row once it is taken out of this list. On load the list is
	// sorted by id, so the marshalled order of DatiPagamento follows id order.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	@JoinTable(name = "JFTELJOI46")
	@XmlElement(name = "DatiPagamento")
	protected List<DatiPagamentoType> datiPagamento;
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	@JoinTable(name = "JFTELJOI47")
	@XmlElement(name = "Allegati")
	protected List<AllegatiType> allegati;

	/**
	 * Recupera il valore della proprietà datiGenerali.
	 *
	 * @return possible object is {@link DatiGeneraliType }
	 *
	 */
	public DatiGeneraliType getDatiGenerali() {
		return datiGenerali;
	}

	/**
	 * Imposta il valore della proprietà datiGenerali.
	 *
	 * @param value allowed object is {@link DatiGeneraliType }
	 *
	 */
	public void setDatiGenerali(DatiGeneraliType value) {
		this.datiGenerali = value;
	}

	/**
	 * Recupera il valore della proprietà datiBeniServizi.
	 *
	 * @return possible object is {@link DatiBeniServiziType }
	 *
	 */
	public DatiBeniServiziType getDatiBeniServizi() {
		return datiBeniServizi;
	}

	/**
	 * Imposta il valore della proprietà datiBeniServizi.
	 *
	 * @param value allowed object is {@link DatiBeniServiziType }
	 *
	 */
	public void setDatiBeniServizi(DatiBeniServiziType value) {
		this.datiBeniServizi = value;
	}

	/**
	 * Recupera il valore della proprietà datiVeicoli.
	 *
	 * @return possible object is {@link DatiVeicoliType }
	 *
	 */
	public DatiVeicoliType getDatiVeicoli() {
		return datiVeicoli;
	}

	/**
	 * Imposta il valore della proprietà datiVeicoli.
	 *
	 * @param value allowed object is {@link DatiVeicoliType }
	 *
	 */
	public void setDatiVeicoli(DatiVeicoliType value) {
		this.datiVeicoli = value;
	}

	/**
	 * Gets the value of the datiPagamento property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the datiPagamento property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getDatiPagamento().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DatiPagamentoType }
	 *
	 *
	 */
	public List<DatiPagamentoType> getDatiPagamento() {
		// The list is created on first access, so callers and JAXB unmarshalling can add to it
		// without a null check. This method never returns null.
		if (datiPagamento == null) {
			datiPagamento = new ArrayList<>();
		}
		return datiPagamento;
	}

	/**
	 * Gets the value of the allegati property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the allegati property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getAllegati().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link AllegatiType }
	 *
	 *
	 */
	public List<AllegatiType> getAllegati() {
		if (allegati == null) {
			allegati = new ArrayList<>();
		}
		return allegati;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public FatturaElettronicaBodyType clone() {
		try {
			// super.clone copies every field shallowly, id included, so the copy starts with the
			// same id. Each reference is then replaced by its own clone, and a null reference
			// stays null.
			FatturaElettronicaBodyType cloned = (FatturaElettronicaBodyType) super.clone();
			// getAllegati also fills a null list on this object with an empty one, so after
			// cloning both lists are non-null. Each entry is cloned rather than shared.
			cloned.allegati = getAllegati().stream().map(AllegatiType::clone).collect(Collectors.toList());
			if (datiBeniServizi != null) {
				cloned.datiBeniServizi = getDatiBeniServizi().clone();
			}
			if (datiGenerali != null) {
				cloned.datiGenerali = getDatiGenerali().clone();
			}
			cloned.datiPagamento = getDatiPagamento().stream().map(DatiPagamentoType::clone)
					.collect(Collectors.toList());
			if (datiVeicoli != null) {
				cloned.datiVeicoli = getDatiVeicoli().clone();
			}
			return cloned;
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so super.clone does not throw here. The checked
			// exception is wrapped only because it must be handled.
			throw new RuntimeException(e);
		}
	}
}
