package com.pelladex.ftelettronica.model.fsm10;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * DatiIVAType
 *
 * <p>
 * Java class for DatiIVAType complex type.
 *
 */
@Entity
@Table(name = "JFTESDAIVA")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiIVAType", propOrder = {"imposta", "aliquota"})
public class DatiIVASemplType implements Cloneable {

	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Precision 13 and scale 2 allow 11 integer digits and 2 decimals, for example 12345678901.23.
	@Column(precision = 13, scale = 2)
	@XmlElement(name = "Imposta")
	protected BigDecimal imposta;

	// Precision 5 and scale 2 cap the rate at 999.99. A rate of 22 is stored as 22.00.
	@Column(precision = 5, scale = 2)
	@XmlElement(name = "Aliquota")
	protected BigDecimal aliquota;

	/**
	 * Gets the value of the imposta property.
	 *
	 * @return possible object is {@link BigDecimal }
	 *
	 */
	public BigDecimal getImposta() {
		return imposta;
	}

	/**
	 * Sets the value of the imposta property.
	 *
	 * @param value allowed object is {@link BigDecimal }
	 */
	public void setImposta(BigDecimal value) {
		this.imposta = value;
	}

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal value) {
		this.aliquota = value;
	}

	// A shallow copy is enough because BigDecimal is immutable.
	@Override
	protected DatiIVASemplType clone() {
		try {
			return (DatiIVASemplType) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
