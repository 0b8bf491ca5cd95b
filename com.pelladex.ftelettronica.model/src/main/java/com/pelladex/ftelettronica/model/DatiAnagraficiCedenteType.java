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
import jakarta.persistence.ManyToOne;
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

/**
 * <p>
 * Classe Java per DatiAnagraficiCedenteType complex type.
 * <p>
 * Dati anagrafici del cedente/prestatore.
 *
 */
@Entity
@Table(name = "JFTELDACED")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiAnagraficiCedenteType", propOrder = { "idFiscaleIVA", "codiceFiscale", "anagrafica", "alboProfessionale",
		"provinciaAlbo", "numeroIscrizioneAlbo", "dataIscrizioneAlbo",
		"regimeFiscale" })
public class DatiAnagraficiCedenteType implements Cloneable {

	// Key from the shared "FTELEXML" table generator. It is never written to the XML.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Required here, unlike in DatiAnagraficiCessionarioType and
	// DatiAnagraficiTerzoIntermediarioType. It is stored through join table JFTELJOI10, and
	// CascadeType.ALL carries persist, merge and remove to the IdFiscaleType.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI10")
	@XmlElement(name = "IdFiscaleIVA", required = true)
	protected IdFiscaleType idFiscaleIVA;

	// The column fits 16 characters. Nothing here checks the format.
	@XmlElement(name = "CodiceFiscale")
	@Column(length = 16)
	protected String codiceFiscale;

	// Required in the XML. CascadeType.ALL means removing this row also removes the linked
	// AnagraficaType.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI11")
	@XmlElement(name = "Anagrafica", required = true)
	protected AnagraficaType anagrafica;

	// As a normalizedString, tabs and line breaks become spaces on unmarshal. This field and
	// numeroIscrizioneAlbo each hold up to 60 characters.
	@XmlElement(name = "AlboProfessionale")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 60)
	protected String alboProfessionale;

	// Two-character column. The value is not checked against any list here.
	@XmlElement(name = "ProvinciaAlbo")
	@Column(length = 2)
	protected String provinciaAlbo;

	@XmlElement(name = "NumeroIscrizioneAlbo")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 60)
	protected String numeroIscrizioneAlbo;

	// Converted through LocalDateAdapter and declared as xs:date in the schema. With no @Column,
	// the JPA provider maps it as a DATE by default.
	@XmlElement(name = "DataIscrizioneAlbo")
	@XmlSchemaType(name = "date")
	@XmlJavaTypeAdapter(LocalDateAdapter.class)
	protected LocalDate dataIscrizioneAlbo;

	// Stored by constant name rather than ordinal, so reordering the constants is harmless.
	// Renaming one leaves existing rows unmapped, and every name must fit in 5 characters.
	@XmlElement(name = "RegimeFiscale", required = true)
	@XmlSchemaType(name = "string")
	@Enumerated(EnumType.STRING)
	@Column(length = 5)
	protected RegimeFiscaleType regimeFiscale;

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

	/**
	 * Recupera il valore della proprietà alboProfessionale.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getAlboProfessionale() {
		return alboProfessionale;
	}

	/**
	 * Imposta il valore della proprietà alboProfessionale.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setAlboProfessionale(String value) {
		this.alboProfessionale = value;
	}

	/**
	 * Recupera il valore della proprietà provinciaAlbo.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getProvinciaAlbo() {
		return provinciaAlbo;
	}

	/**
	 * Imposta il valore della proprietà provinciaAlbo.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setProvinciaAlbo(String value) {
		this.provinciaAlbo = value;
	}

	/**
	 * Recupera il valore della proprietà numeroIscrizioneAlbo.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getNumeroIscrizioneAlbo() {
		return numeroIscrizioneAlbo;
	}

	/**
	 * Imposta il valore della proprietà numeroIscrizioneAlbo.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setNumeroIscrizioneAlbo(String value) {
		this.numeroIscrizioneAlbo = value;
	}

	/**
	 * Recupera il valore della proprietà dataIscrizioneAlbo.
	 *
	 * @return possible object is {@link LocalDate }
	 *
	 */
	public LocalDate getDataIscrizioneAlbo() {
		return dataIscrizioneAlbo;
	}

	/**
	 * Imposta il valore della proprietà dataIscrizioneAlbo.
	 *
	 * @param value allowed object is {@link LocalDate }
	 *
	 */
	public void setDataIscrizioneAlbo(LocalDate value) {
		this.dataIscrizioneAlbo = value;
	}

	/**
	 * Recupera il valore della proprietà regimeFiscale.
	 *
	 * @return possible object is {@link RegimeFiscaleType }
	 *
	 */
	public RegimeFiscaleType getRegimeFiscale() {
		return regimeFiscale;
	}

	/**
	 * Imposta il valore della proprietà regimeFiscale.
	 *
	 * @param value allowed object is {@link RegimeFiscaleType }
	 *
	 */
	public void setRegimeFiscale(RegimeFiscaleType value) {
		this.regimeFiscale = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// Only the two nested entities are cloned. Strings, the LocalDate and the enum are immutable
	// and stay shared. Null children stay null and the copy keeps the source's id.
	@Override
	public DatiAnagraficiCedenteType clone() {
		try {
			DatiAnagraficiCedenteType cloned = (DatiAnagraficiCedenteType) super.clone();
			if (this.idFiscaleIVA != null) {
				cloned.idFiscaleIVA = this.getIdFiscaleIVA().clone();
			}
			if (this.anagrafica != null) {
				cloned.anagrafica = this.getAnagrafica().clone();
			}
			return cloned;
		} catch (CloneNotSupportedException e) {
			// Unreachable while the class implements Cloneable.
			throw new RuntimeException(e);
		}
	}
}
