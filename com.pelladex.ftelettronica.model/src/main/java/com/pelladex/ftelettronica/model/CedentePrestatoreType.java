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
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.NormalizedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Classe Java per CedentePrestatoreType complex type.
 * <p>
 * Dati del cedente/prestatore.
 *
 */
@Entity
@Table(name = "JFTELCEDPR")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CedentePrestatoreType", propOrder = { "datiAnagrafici", "sede", "stabileOrganizzazione", "iscrizioneREA",
		"contatti", "riferimentoAmministrazione" })
public class CedentePrestatoreType implements Cloneable {

	// The database key is never in the XML. It comes from the shared "FTELEXML" table generator.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Each link has its own join table (JFTELJOI01 to 05), so this table has no foreign-key
	// columns for them. Cascade ALL carries persist, merge and remove from here to the linked
	// rows.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI01")
	@XmlElement(name = "DatiAnagrafici", required = true)
	protected DatiAnagraficiCedenteType datiAnagrafici;

	// Required in the XML. It uses the same type as stabileOrganizzazione, but a separate join
	// table keeps the two roles apart.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI02")
	@XmlElement(name = "Sede", required = true)
	protected IndirizzoType sede;

	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI03")
	@XmlElement(name = "StabileOrganizzazione")
	protected IndirizzoType stabileOrganizzazione;

	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI04")
	@XmlElement(name = "IscrizioneREA")
	protected IscrizioneREAType iscrizioneREA;

	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI05")
	@XmlElement(name = "Contatti")
	protected ContattiType contatti;

	// A plain column of at most 20 characters. Tabs and line breaks become spaces on unmarshal.
	@XmlElement(name = "RiferimentoAmministrazione")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 20)
	protected String riferimentoAmministrazione;

	/**
	 * Recupera il valore della proprietà datiAnagrafici.
	 *
	 * @return possible object is {@link DatiAnagraficiCedenteType }
	 *
	 */
	public DatiAnagraficiCedenteType getDatiAnagrafici() {
		return datiAnagrafici;
	}

	/**
	 * Imposta il valore della proprietà datiAnagrafici.
	 *
	 * @param value allowed object is {@link DatiAnagraficiCedenteType }
	 *
	 */
	public void setDatiAnagrafici(DatiAnagraficiCedenteType value) {
		this.datiAnagrafici = value;
	}

	/**
	 * Recupera il valore della proprietà sede.
	 *
	 * @return possible object is {@link IndirizzoType }
	 *
	 */
	public IndirizzoType getSede() {
		return sede;
	}

	/**
	 * Imposta il valore della proprietà sede.
	 *
	 * @param value allowed object is {@link IndirizzoType }
	 *
	 */
	public void setSede(IndirizzoType value) {
		this.sede = value;
	}

	/**
	 * Recupera il valore della proprietà stabileOrganizzazione.
	 *
	 * @return possible object is {@link IndirizzoType }
	 *
	 */
	public IndirizzoType getStabileOrganizzazione() {
		return stabileOrganizzazione;
	}

	/**
	 * Imposta il valore della proprietà stabileOrganizzazione.
	 *
	 * @param value allowed object is {@link IndirizzoType }
	 *
	 */
	public void setStabileOrganizzazione(IndirizzoType value) {
		this.stabileOrganizzazione = value;
	}

	/**
	 * Recupera il valore della proprietà iscrizioneREA.
	 *
	 * @return possible object is {@link IscrizioneREAType }
	 *
	 */
	public IscrizioneREAType getIscrizioneREA() {
		return iscrizioneREA;
	}

	/**
	 * Imposta il valore della proprietà iscrizioneREA.
	 *
	 * @param value allowed object is {@link IscrizioneREAType }
	 *
	 */
	public void setIscrizioneREA(IscrizioneREAType value) {
		this.iscrizioneREA = value;
	}

	/**
	 * Recupera il valore della proprietà contatti.
	 *
	 * @return possible object is {@link ContattiType }
	 *
	 */
	public ContattiType getContatti() {
		return contatti;
	}

	/**
	 * Imposta il valore della proprietà contatti.
	 *
	 * @param value allowed object is {@link ContattiType }
	 *
	 */
	public void setContatti(ContattiType value) {
		this.contatti = value;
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

	// Each linked object is cloned through its own clone(), so edits to the copy's children leave
	// the original untouched. Null children stay null. riferimentoAmministrazione is an immutable
	// String and is shared. The id is copied unchanged.
	@Override
	public CedentePrestatoreType clone() {
		try {
			CedentePrestatoreType cloned = (CedentePrestatoreType) super.clone();
			if (this.datiAnagrafici != null) {
				cloned.datiAnagrafici = this.getDatiAnagrafici().clone();
			}
			if (this.sede != null) {
				cloned.sede = this.getSede().clone();
			}
			if (this.stabileOrganizzazione != null) {
				cloned.stabileOrganizzazione = this.getStabileOrganizzazione().clone();
			}
			if (this.iscrizioneREA != null) {
				cloned.iscrizioneREA = this.getIscrizioneREA().clone();
			}
			if (this.contatti != null) {
				cloned.contatti = this.getContatti().clone();
			}
			return cloned;
		} catch (CloneNotSupportedException e) {
			// This cannot occur while Cloneable is implemented; it is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
