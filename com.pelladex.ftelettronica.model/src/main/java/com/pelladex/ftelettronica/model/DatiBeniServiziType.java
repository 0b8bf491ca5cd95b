package com.pelladex.ftelettronica.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinTable;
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
 * Classe Java per DatiBeniServiziType complex type (righe di dettaglio e
 * riepiloghi IVA).
 *
 * <pre>
 * &lt;complexType name="DatiBeniServiziType">
 *   &lt;sequence>
 *     &lt;element name="DettaglioLinee" type="DettaglioLineeType" maxOccurs="unbounded"/>
 *     &lt;element name="DatiRiepilogo" type="DatiRiepilogoType" maxOccurs="unbounded"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 *
 */
@Entity
@Table(name = "JFTELDABES")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiBeniServiziType", propOrder = { "dettaglioLinee", "datiRiepilogo" })
public class DatiBeniServiziType implements Cloneable {

	// Not written to XML. Ids come from the FTELEXML table generator, the same generator name
	// every entity in this package uses.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// After a reload, order comes from the generated id, not from list position, so reordering the
	// list in memory is not stored. orphanRemoval deletes a line dropped from the list.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	@JoinTable(name = "JFTELJOI55")
	@XmlElement(name = "DettaglioLinee", required = true)
	protected List<DettaglioLineeType> dettaglioLinee;

	// An empty list marshals with no DatiRiepilogo element, although the schema asks for at least
	// one.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	@JoinTable(name = "JFTELJOI58")
	@XmlElement(name = "DatiRiepilogo", required = true)
	protected List<DatiRiepilogoType> datiRiepilogo;

	/**
	 * Righe di dettaglio del documento (lista "viva", nessun setter).
	 *
	 * <pre>
	 * getDettaglioLinee().add(newItem);
	 * </pre>
	 *
	 * @return lista di {@link DettaglioLineeType }
	 */
	public List<DettaglioLineeType> getDettaglioLinee() {
		if (dettaglioLinee == null) {
			dettaglioLinee = new ArrayList<>();
		}
		return this.dettaglioLinee;
	}

	/**
	 * Riepiloghi per aliquota IVA / natura (lista "viva", nessun setter).
	 *
	 * <pre>
	 * getDatiRiepilogo().add(newItem);
	 * </pre>
	 *
	 * @return lista di {@link DatiRiepilogoType }
	 */
	public List<DatiRiepilogoType> getDatiRiepilogo() {
		if (datiRiepilogo == null) {
			datiRiepilogo = new ArrayList<>();
		}
		return this.datiRiepilogo;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// Each child is cloned, so the two graphs share no entity. The copy keeps the source id. The
	// getters turn a null source list into an empty one.
	@Override
	public DatiBeniServiziType clone() {
		try {
			DatiBeniServiziType cloned = (DatiBeniServiziType) super.clone();
			cloned.dettaglioLinee = getDettaglioLinee().stream().map(DettaglioLineeType::clone)
					.collect(Collectors.toList());
			cloned.datiRiepilogo = getDatiRiepilogo().stream().map(DatiRiepilogoType::clone)
					.collect(Collectors.toList());
			return cloned;
		} catch (CloneNotSupportedException e) {
			// errore mai possibile
			throw new RuntimeException(e);
		}
	}
}
