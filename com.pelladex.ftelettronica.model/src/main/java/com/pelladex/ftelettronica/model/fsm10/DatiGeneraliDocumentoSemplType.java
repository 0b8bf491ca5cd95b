package com.pelladex.ftelettronica.model.fsm10;

import com.pelladex.ftelettronica.model.BolloVirtualeType;
import com.pelladex.ftelettronica.model.LocalDateAdapter;
import com.pelladex.ftelettronica.model.TipoDocumentoType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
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

import java.time.LocalDate;

/**
 * <p>
 * Java class for DatiGeneraliDocumentoType complex type.
 *
 */
@Entity
@Table(name = "JFTESDAGDO")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiGeneraliDocumentoType", propOrder = {"tipoDocumento", "divisa", "data", "numero",
		"bolloVirtuale"})
public class DatiGeneraliDocumentoSemplType implements Cloneable {

	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Stored by constant name, so every TipoDocumentoType name must fit in 4 characters. Renaming
	// a constant leaves existing rows unreadable.
	@XmlElement(name = "TipoDocumento", required = true)
	@XmlSchemaType(name = "string")
	@Enumerated(EnumType.STRING)
	@Column(length = 4)
	protected TipoDocumentoType tipoDocumento;

	// Unlike Numero, Divisa is not normalized, so whitespace is kept as received. The column holds
	// 3 characters.
	@XmlElement(name = "Divisa", required = true)
	@Column(length = 3)
	protected String divisa;

	@XmlElement(name = "Data", required = true)
	@XmlSchemaType(name = "date")
	@XmlJavaTypeAdapter(LocalDateAdapter.class)
	protected LocalDate data;

	// Tabs and line breaks become spaces on unmarshal. The column holds at most 20 characters.
	@XmlElement(name = "Numero", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 20)
	protected String numero;

	// Optional: a null value omits the element from the XML. Stored by constant name in a
	// 2-character column, so BolloVirtualeType names must stay within that.
	@XmlElement(name = "BolloVirtuale")
	@XmlSchemaType(name = "string")
	@Enumerated(EnumType.STRING)
	@Column(length = 2)
	protected BolloVirtualeType bolloVirtuale;

	/**
	 * Gets the value of the tipoDocumento property.
	 *
	 * @return possible object is {@link TipoDocumentoType }
	 *
	 */
	public TipoDocumentoType getTipoDocumento() {
		return tipoDocumento;
	}

	/**
	 * Sets the value of the tipoDocumento property.
	 *
	 * @param value allowed object is {@link TipoDocumentoType }
	 *
	 */
	public void setTipoDocumento(TipoDocumentoType value) {
		this.tipoDocumento = value;
	}

	/**
	 * Gets the value of the divisa property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getDivisa() {
		return divisa;
	}

	/**
	 * Sets the value of the divisa property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setDivisa(String value) {
		this.divisa = value;
	}

	/**
	 * Gets the value of the data property.
	 *
	 * @return possible object is {@link LocalDate }
	 *
	 */
	public LocalDate getData() {
		return data;
	}

	/**
	 * Sets the value of the data property.
	 *
	 * @param value allowed object is {@link LocalDate }
	 *
	 */
	public void setData(LocalDate value) {
		this.data = value;
	}

	/**
	 * Gets the value of the numero property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getNumero() {
		return numero;
	}

	/**
	 * Sets the value of the numero property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setNumero(String value) {
		this.numero = value;
	}

	/**
	 * Gets the value of the bolloVirtuale property.
	 *
	 * @return possible object is {@link BolloVirtualeType }
	 *
	 */
	public BolloVirtualeType getBolloVirtuale() {
		return bolloVirtuale;
	}

	/**
	 * Sets the value of the bolloVirtuale property.
	 *
	 * @param value allowed object is {@link BolloVirtualeType }
	 *
	 */
	public void setBolloVirtuale(BolloVirtualeType value) {
		this.bolloVirtuale = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// A shallow copy is enough because enums, String and LocalDate are immutable. The id is copied
	// as well.
	@Override
	protected DatiGeneraliDocumentoSemplType clone() {
		try {
			return (DatiGeneraliDocumentoSemplType) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

}
