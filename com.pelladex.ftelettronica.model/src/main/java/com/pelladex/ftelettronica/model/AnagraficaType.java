package com.pelladex.ftelettronica.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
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
 * Classe Java per AnagraficaType complex type.
 * <p>
 * Anagrafica: Denominazione in alternativa a Nome e Cognome, Titolo e CodEORI facoltativi.
 *
 */
@Entity
@Table(name = "JFTELANAGR")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnagraficaType", propOrder = { "denominazione", "nome", "cognome", "titolo", "codEORI" })
public class AnagraficaType implements Cloneable {

	// The database key is never written to the XML. It comes from the "FTELEXML" table generator.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Per the class comment this alternates with nome and cognome. Nothing here enforces that, so
	// both may be set or both left null.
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

	// Optional. Tabs and line breaks become spaces on unmarshal; the column holds 10 characters.
	@XmlElement(name = "Titolo")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 10)
	protected String titolo;

	// Unlike the fields above, there is no normalizing adapter, so whitespace is kept as read. The
	// column holds 17 characters.
	@XmlElement(name = "CodEORI")
	@Column(length = 17)
	protected String codEORI;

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

	/**
	 * Recupera il valore della proprietà titolo.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getTitolo() {
		return titolo;
	}

	/**
	 * Imposta il valore della proprietà titolo.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setTitolo(String value) {
		this.titolo = value;
	}

	/**
	 * Recupera il valore della proprietà codEORI.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getCodEORI() {
		return codEORI;
	}

	/**
	 * Imposta il valore della proprietà codEORI.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setCodEORI(String value) {
		this.codEORI = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// A shallow copy is enough because every field is a String. The id is copied unchanged.
	@Override
	public AnagraficaType clone() {
		try {
			return (AnagraficaType) super.clone();
		} catch (CloneNotSupportedException e) {
			// This cannot occur while Cloneable is implemented; it is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
