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
 * Classe Java per RappresentanteFiscaleCessionarioType complex type.
 * <p>
 * Rappresentante fiscale del cessionario/committente.
 *
 */
@Entity
@Table(name = "JFTELRAFCE")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RappresentanteFiscaleCessionarioType", propOrder = { "idFiscaleIVA", "denominazione", "nome", "cognome" })
public class RappresentanteFiscaleCessionarioType implements Cloneable {

	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Linked through join table JFTELJOI20. Cascade ALL persists, merges and removes the
	// IdFiscaleType together with this representative.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI20")
	@XmlElement(name = "IdFiscaleIVA", required = true)
	protected IdFiscaleType idFiscaleIVA;

	// Denominazione, Nome and Cognome are all optional in the binding. Nothing here requires one
	// of them to be set.
	@XmlElement(name = "Denominazione")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 80)
	protected String denominazione;

	@XmlElement(name = "Nome")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 60)
	protected String nome;

	@XmlElement(name = "Cognome")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 60)
	protected String cognome;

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
	 * Recupera il valore della proprietà denominazione.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getDenominazione() {
		return denominazione;
	}

	/**
	 * Imposta il valore della proprietà denominazione.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setDenominazione(String value) {
		this.denominazione = value;
	}

	/**
	 * Recupera il valore della proprietà nome.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getNome() {
		return nome;
	}

	/**
	 * Imposta il valore della proprietà nome.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setNome(String value) {
		this.nome = value;
	}

	/**
	 * Recupera il valore della proprietà cognome.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getCognome() {
		return cognome;
	}

	/**
	 * Imposta il valore della proprietà cognome.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setCognome(String value) {
		this.cognome = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// The fiscal id is deep-copied so that editing the copy does not change the original. Both the
	// copy and its IdFiscaleType keep their database ids.
	@Override
	public RappresentanteFiscaleCessionarioType clone() {
		try {
			RappresentanteFiscaleCessionarioType cloned = (RappresentanteFiscaleCessionarioType) super.clone();
			if (this.idFiscaleIVA != null) {
				cloned.idFiscaleIVA = this.getIdFiscaleIVA().clone();
			}
			return cloned;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
