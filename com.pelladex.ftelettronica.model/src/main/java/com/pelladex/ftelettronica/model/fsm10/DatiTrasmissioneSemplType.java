package com.pelladex.ftelettronica.model.fsm10;

import com.pelladex.ftelettronica.model.FormatoTrasmissioneType;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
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
 * Maps the DatiTrasmissioneType complex type to table JFTESDATRS. JAXB reads fields directly, so
 * accessor names such as getPECDestinatario do not affect element names.
 */
@Entity
@Table(name = "JFTESDATRS")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiTrasmissioneType",
		propOrder = {"idTrasmittente", "progressivoInvio", "formatoTrasmissione",
				"codiceDestinatario", "pecDestinatario"})
public class DatiTrasmissioneSemplType implements Cloneable {

	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// The transmitter id lives in its own row linked through a join table. CascadeType.ALL saves
	// and removes it together with this entity.
	@ManyToOne(cascade = {CascadeType.ALL})
	@JoinTable(name = "JFTESJOI14",
			joinColumns = @JoinColumn(name = "ID_FISC_ID", referencedColumnName = "id"),
			inverseJoinColumns = @JoinColumn(name = "DATI_TRAS_ID", referencedColumnName = "id"))
	@XmlElement(name = "IdTrasmittente", required = true)
	protected IdFiscaleSemplType idTrasmittente;

	@XmlElement(name = "ProgressivoInvio", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 10)
	protected String progressivoInvio;

	// Without @Enumerated, JPA stores the ordinal, so reordering or inserting
	// FormatoTrasmissioneType constants changes the meaning of rows already saved.
	@XmlElement(name = "FormatoTrasmissione", required = true)
	@XmlSchemaType(name = "string")
	@Column(length = 5)
	protected FormatoTrasmissioneType formatoTrasmissione;

	// Not normalized, so whitespace is kept as received. The column holds 7 characters.
	@XmlElement(name = "CodiceDestinatario", required = true)
	@Column(length = 7)
	protected String codiceDestinatario;

	// Optional: null omits PECDestinatario. Tabs and line breaks become spaces on unmarshal. The
	// column holds up to 256 characters.
	@XmlElement(name = "PECDestinatario")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 256)
	protected String pecDestinatario;

	/**
	 * Gets the value of the idTrasmittente property.
	 *
	 * @return possible object is {@link IdFiscaleSemplType }
	 *
	 */
	public IdFiscaleSemplType getIdTrasmittente() {
		return idTrasmittente;
	}

	/**
	 * Sets the value of the idTrasmittente property.
	 *
	 * @param value allowed object is {@link IdFiscaleSemplType }
	 *
	 */
	public void setIdTrasmittente(IdFiscaleSemplType value) {
		this.idTrasmittente = value;
	}

	/**
	 * Gets the value of the progressivoInvio property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getProgressivoInvio() {
		return progressivoInvio;
	}

	/**
	 * Sets the value of the progressivoInvio property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setProgressivoInvio(String value) {
		this.progressivoInvio = value;
	}

	/**
	 * Gets the value of the formatoTrasmissione property.
	 *
	 * @return possible object is {@link FormatoTrasmissioneType }
	 *
	 */
	public FormatoTrasmissioneType getFormatoTrasmissione() {
		return formatoTrasmissione;
	}

	/**
	 * Sets the value of the formatoTrasmissione property.
	 *
	 * @param value allowed object is {@link FormatoTrasmissioneType }
	 *
	 */
	public void setFormatoTrasmissione(FormatoTrasmissioneType value) {
		this.formatoTrasmissione = value;
	}

	/**
	 * Gets the value of the codiceDestinatario property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getCodiceDestinatario() {
		return codiceDestinatario;
	}

	/**
	 * Sets the value of the codiceDestinatario property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setCodiceDestinatario(String value) {
		this.codiceDestinatario = value;
	}

	/**
	 * Gets the value of the pecDestinatario property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getPECDestinatario() {
		return pecDestinatario;
	}

	/**
	 * Sets the value of the pecDestinatario property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setPECDestinatario(String value) {
		this.pecDestinatario = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// Only idTrasmittente needs its own copy; the other fields are String or enum values and are
	// immutable.
	@Override
	protected DatiTrasmissioneSemplType clone() {
		try {
			DatiTrasmissioneSemplType clone = (DatiTrasmissioneSemplType) super.clone();
			if (idTrasmittente != null) {
				clone.idTrasmittente = idTrasmittente.clone();
			}
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

}
