package com.pelladex.ftelettronica.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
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
 * Classe Java per AllegatiType complex type.
 * <p>
 * Allegato della fattura (contenuto in base64Binary).
 *
 */
@Entity
@Table(name = "JFTELALLEG")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AllegatiType", propOrder = { "nomeAttachment", "algoritmoCompressione", "formatoAttachment",
		"descrizioneAttachment", "attachment" })
public class AllegatiType implements Cloneable {

	// The database key is never written to the XML. Its values come from the "FTELEXML" table
	// generator, which the other entities here also use.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Required in the XML. On unmarshal, NormalizedStringAdapter turns tabs and line breaks into
	// spaces. The column holds 60 characters.
	@XmlElement(name = "NomeAttachment", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 60)
	protected String nomeAttachment;

	@XmlElement(name = "AlgoritmoCompressione")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 10)
	protected String algoritmoCompressione;

	@XmlElement(name = "FormatoAttachment")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 10)
	protected String formatoAttachment;

	@XmlElement(name = "DescrizioneAttachment")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 100)
	protected String descrizioneAttachment;

	// JAXB maps byte[] to base64Binary. @Lob stores it as a large object.
	@XmlElement(name = "Attachment", required = true)
	@Lob
	protected byte[] attachment;

	/**
	 * Recupera il valore della proprietà nomeAttachment.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getNomeAttachment() {
		return nomeAttachment;
	}

	/**
	 * Imposta il valore della proprietà nomeAttachment.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setNomeAttachment(String value) {
		this.nomeAttachment = value;
	}

	/**
	 * Recupera il valore della proprietà algoritmoCompressione.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getAlgoritmoCompressione() {
		return algoritmoCompressione;
	}

	/**
	 * Imposta il valore della proprietà algoritmoCompressione.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setAlgoritmoCompressione(String value) {
		this.algoritmoCompressione = value;
	}

	/**
	 * Recupera il valore della proprietà formatoAttachment.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getFormatoAttachment() {
		return formatoAttachment;
	}

	/**
	 * Imposta il valore della proprietà formatoAttachment.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setFormatoAttachment(String value) {
		this.formatoAttachment = value;
	}

	/**
	 * Recupera il valore della proprietà descrizioneAttachment.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getDescrizioneAttachment() {
		return descrizioneAttachment;
	}

	/**
	 * Imposta il valore della proprietà descrizioneAttachment.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setDescrizioneAttachment(String value) {
		this.descrizioneAttachment = value;
	}

	/**
	 * Recupera il valore della proprietà attachment.
	 *
	 * @return possible object is byte[]
	 *
	 */
	public byte[] getAttachment() {
		return attachment;
	}

	/**
	 * Imposta il valore della proprietà attachment.
	 *
	 * @param value allowed object is byte[]
	 *
	 */
	public void setAttachment(byte[] value) {
		this.attachment = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// Copies the attachment array so that the clone and the original do not share bytes. The
	// strings are immutable and shared, and the id is copied unchanged. A null attachment stays
	// null.
	@Override
	public AllegatiType clone() {
		try {
			AllegatiType cloned = (AllegatiType) super.clone();
			if (this.attachment != null) {
				cloned.attachment = this.attachment.clone();
			}
			return cloned;
		} catch (CloneNotSupportedException e) {
			// This cannot happen while the class implements Cloneable; it is wrapped as unchecked.
			throw new RuntimeException(e);
		}
	}
}
