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

@Entity
@Table(name = "JFTELSCMA")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScontoMaggiorazioneType", propOrder = {
		"tipo",
		"percentuale",
		"importo"
})
public class ScontoMaggiorazioneType implements Cloneable {

	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Stored by constant name in a 5-character column.
	@XmlElement(name = "Tipo", required = true)
	@XmlSchemaType(name = "string")
	@Enumerated(EnumType.STRING)
	@Column(length = 5)
	protected TipoScontoMaggiorazioneType tipo;
	
	// Precision 5 with scale 2 allows up to 999.99. Importo's 19 with 8 allows 11 integer digits
	// and 8 decimals.
	@XmlElement(name = "Percentuale")
	@Column(precision = 5, scale = 2)
	protected BigDecimal percentuale;
	
	@XmlElement(name = "Importo")
	@Column(precision = 19, scale = 8)
	protected BigDecimal importo;

	/**
	 * Gets the value of the tipo property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link TipoScontoMaggiorazioneType }
	 *     
	 */
	public TipoScontoMaggiorazioneType getTipo() {
		return tipo;
	}

	/**
	 * Sets the value of the tipo property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link TipoScontoMaggiorazioneType }
	 *     
	 */
	public void setTipo(TipoScontoMaggiorazioneType value) {
		this.tipo = value;
	}

	/**
	 * Gets the value of the percentuale property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link BigDecimal }
	 *     
	 */
	public BigDecimal getPercentuale() {
		return percentuale;
	}

	/**
	 * Sets the value of the percentuale property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link BigDecimal }
	 *     
	 */
	public void setPercentuale(BigDecimal value) {
		this.percentuale = value;
	}

	/**
	 * Gets the value of the importo property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link BigDecimal }
	 *     
	 */
	public BigDecimal getImporto() {
		return importo;
	}

	/**
	 * Sets the value of the importo property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link BigDecimal }
	 *     
	 */
	public void setImporto(BigDecimal value) {
		this.importo = value;
	}


	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// A shallow copy is enough because the enum and BigDecimal values are immutable. The copy
	// keeps the same id.
	@Override
	public ScontoMaggiorazioneType clone() {
		try {
			return (ScontoMaggiorazioneType) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	
}
