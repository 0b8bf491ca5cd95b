package com.pelladex.ftelettronica.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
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
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * <p>
 * Classe Java per DatiPagamentoType complex type (condizioni e dettaglio dei
 * pagamenti).
 *
 * <pre>
 * &lt;complexType name="DatiPagamentoType">
 *   &lt;sequence>
 *     &lt;element name="CondizioniPagamento" type="CondizioniPagamentoType"/>
 *     &lt;element name="DettaglioPagamento" type="DettaglioPagamentoType" maxOccurs="unbounded"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 *
 */
@Entity
@Table(name = "JFTELDAPAG")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiPagamentoType", propOrder = { "condizioniPagamento", "dettaglioPagamento" })
public class DatiPagamentoType implements Cloneable {

	// The id is shared with the other entities through the "FTELEXML" generator and is never part
	// of the XML.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// The enum is stored by constant name in 4 characters. Renaming a constant, or adding one
	// longer than 4, breaks existing rows or the insert.
	@XmlElement(name = "CondizioniPagamento", required = true)
	@XmlSchemaType(name = "string")
	@Enumerated(EnumType.STRING)
	@Column(length = 4)
	protected CondizioniPagamentoType condizioniPagamento;

	// The list is owned and reloaded in id order. required only states the schema minimum of one
	// entry: the getter still returns an empty list.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	@JoinTable(name = "JFTELJOI59")
	@XmlElement(name = "DettaglioPagamento", required = true)
	protected List<DettaglioPagamentoType> dettaglioPagamento;

	/**
	 * Recupera il valore della proprietà condizioniPagamento.
	 *
	 * @return possible object is {@link CondizioniPagamentoType }
	 *
	 */
	public CondizioniPagamentoType getCondizioniPagamento() {
		return condizioniPagamento;
	}

	/**
	 * Imposta il valore della proprietà condizioniPagamento.
	 *
	 * @param value allowed object is {@link CondizioniPagamentoType }
	 *
	 */
	public void setCondizioniPagamento(CondizioniPagamentoType value) {
		this.condizioniPagamento = value;
	}

	/**
	 * Dettaglio dei pagamenti (lista "viva", nessun setter).
	 *
	 * <pre>
	 * getDettaglioPagamento().add(newItem);
	 * </pre>
	 *
	 * @return lista di {@link DettaglioPagamentoType }
	 */
	public List<DettaglioPagamentoType> getDettaglioPagamento() {
		if (dettaglioPagamento == null) {
			dettaglioPagamento = new ArrayList<>();
		}
		return this.dettaglioPagamento;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public DatiPagamentoType clone() {
		try {
			DatiPagamentoType cloned = (DatiPagamentoType) super.clone();
			// Only the list needs copying. condizioniPagamento is an enum and can be shared, while
			// the id is copied as is.
			cloned.dettaglioPagamento = getDettaglioPagamento().stream().map(DettaglioPagamentoType::clone)
					.collect(Collectors.toList());
			return cloned;
		} catch (CloneNotSupportedException e) {
			// errore mai possibile
			throw new RuntimeException(e);
		}
	}
}
