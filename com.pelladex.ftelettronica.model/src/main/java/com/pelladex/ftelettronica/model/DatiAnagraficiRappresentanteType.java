package com.pelladex.ftelettronica.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java per DatiAnagraficiRappresentanteType complex type.
 * <p>
 * Dati anagrafici del rappresentante fiscale del cedente/prestatore.
 *
 */
@Entity
@Table(name = "JFTELDARAP")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiAnagraficiRappresentanteType", propOrder = { "idFiscaleIVA", "codiceFiscale", "anagrafica" })
public class DatiAnagraficiRappresentanteType implements Cloneable {

	// Key from the shared "FTELEXML" table generator. It is never written to the XML.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Required here, as for the cedente and the vettore, but optional for the cessionario and the
	// terzo intermediario. The setter does not enforce it.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI14")
	@XmlElement(name = "IdFiscaleIVA", required = true)
	protected IdFiscaleType idFiscaleIVA;

	// The column fits 16 characters. No format check happens here.
	@XmlElement(name = "CodiceFiscale")
	@Column(length = 16)
	protected String codiceFiscale;

	// Required in the XML. CascadeType.ALL carries persist, merge and remove through join table
	// JFTELJOI15.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI15")
	@XmlElement(name = "Anagrafica", required = true)
	protected AnagraficaType anagrafica;

	/**
	 * Recupera il valore della proprietà idFiscaleIVA.
	 *
	 * @return possible object is {@link IdFiscaleType }
	 *
	 */
	public IdFiscaleType getIdFiscaleIVA() {
		return idFiscaleIVA;
	}

	/**
	 * Imposta il valore della proprietà idFiscaleIVA.
	 *
	 * @param value allowed object is {@link IdFiscaleType }
	 *
	 */
	public void setIdFiscaleIVA(IdFiscaleType value) {
		this.idFiscaleIVA = value;
	}

	/**
	 * Recupera il valore della proprietà codiceFiscale.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getCodiceFiscale() {
		return codiceFiscale;
	}

	/**
	 * Imposta il valore della proprietà codiceFiscale.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setCodiceFiscale(String value) {
		this.codiceFiscale = value;
	}

	/**
	 * Recupera il valore della proprietà anagrafica.
	 *
	 * @return possible object is {@link AnagraficaType }
	 *
	 */
	public AnagraficaType getAnagrafica() {
		return anagrafica;
	}

	/**
	 * Imposta il valore della proprietà anagrafica.
	 *
	 * @param value allowed object is {@link AnagraficaType }
	 *
	 */
	public void setAnagrafica(AnagraficaType value) {
		this.anagrafica = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// Deep copy of the nested entities, while the String stays shared. Null children stay null and
	// the copy keeps the source's id.
	@Override
	public DatiAnagraficiRappresentanteType clone() {
		try {
			DatiAnagraficiRappresentanteType cloned = (DatiAnagraficiRappresentanteType) super.clone();
			if (this.idFiscaleIVA != null) {
				cloned.idFiscaleIVA = this.getIdFiscaleIVA().clone();
			}
			if (this.anagrafica != null) {
				cloned.anagrafica = this.getAnagrafica().clone();
			}
			return cloned;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
