package com.pelladex.ftelettronica.model;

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

import java.math.BigDecimal;

/**
 * <p>
 * Classe Java per DatiBolloType complex type (dati dell'imposta di bollo).
 *
 * <pre>
 * &lt;complexType name="DatiBolloType">
 *   &lt;sequence>
 *     &lt;element name="BolloVirtuale" type="BolloVirtualeType"/>
 *     &lt;element name="ImportoBollo" type="Amount2DecimalType" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 *
 */
@Entity
@Table(name = "JFTELDABOL")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiBolloType", propOrder = { "bolloVirtuale", "importoBollo" })
public class DatiBolloType implements Cloneable {

	// Not written to XML. Ids come from the shared FTELEXML table generator.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Stored as the enum constant name, which must fit in 2 characters.
	@XmlElement(name = "BolloVirtuale", required = true)
	@XmlSchemaType(name = "string")
	@Enumerated(EnumType.STRING)
	@Column(length = 2)
	protected BolloVirtualeType bolloVirtuale;

	// Precision 13, scale 2 allows up to 11 digits before the point and 2 after, e.g.
	// 99999999999.99. Null omits ImportoBollo from the XML.
	@XmlElement(name = "ImportoBollo")
	@Column(precision = 13, scale = 2)
	protected BigDecimal importoBollo;

	/**
	 * Recupera il valore della proprietà bolloVirtuale.
	 *
	 * @return possible object is {@link BolloVirtualeType }
	 *
	 */
	public BolloVirtualeType getBolloVirtuale() {
		return bolloVirtuale;
	}

	/**
	 * Imposta il valore della proprietà bolloVirtuale.
	 *
	 * @param value allowed object is {@link BolloVirtualeType }
	 *
	 */
	public void setBolloVirtuale(BolloVirtualeType value) {
		this.bolloVirtuale = value;
	}

	/**
	 * Recupera il valore della proprietà importoBollo.
	 *
	 * @return possible object is {@link BigDecimal }
	 *
	 */
	public BigDecimal getImportoBollo() {
		return importoBollo;
	}

	/**
	 * Imposta il valore della proprietà importoBollo.
	 *
	 * @param value allowed object is {@link BigDecimal }
	 *
	 */
	public void setImportoBollo(BigDecimal value) {
		this.importoBollo = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// A shallow copy is enough because both fields are immutable (an enum and a BigDecimal). The
	// id is copied too.
	@Override
	public DatiBolloType clone() {
		try {
			return (DatiBolloType) super.clone();
		} catch (CloneNotSupportedException e) {
			// errore mai possibile
			throw new RuntimeException(e);
		}
	}
}
