package com.pelladex.ftelettronica.model.fsm10;

import com.pelladex.ftelettronica.model.LocalDateAdapter;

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

import java.time.LocalDate;

/**
 * <p>
 * Java class for DatiFatturaRettificataType complex type.
 *
 */
@Entity
@Table(name = "JFTESFTRET")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiFatturaRettificataType", propOrder = {"numeroFR", "dataFR", "elementiRettificati"})
public class DatiFatturaRettificataSemplType implements Cloneable {

	// Never written to XML; the value comes from the shared "FTELEXML" table generator and only
	// identifies the database row.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// On unmarshal, tabs and line breaks in NumeroFR become spaces. The column holds at most 20
	// characters.
	@XmlElement(name = "NumeroFR", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 20)
	protected String numeroFR;

	@XmlElement(name = "DataFR", required = true)
	@XmlSchemaType(name = "date")
	@XmlJavaTypeAdapter(LocalDateAdapter.class)
	protected LocalDate dataFR;

	// Normalized like NumeroFR and kept in a column of up to 1000 characters.
	@XmlElement(name = "ElementiRettificati", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 1000)
	protected String elementiRettificati;

	/**
	 * Gets the value of the numeroFR property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getNumeroFR() {
		return numeroFR;
	}

	/**
	 * Sets the value of the numeroFR property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setNumeroFR(String value) {
		this.numeroFR = value;
	}

	/**
	 * Gets the value of the dataFR property.
	 *
	 * @return possible object is {@link LocalDate }
	 *
	 */
	public LocalDate getDataFR() {
		return dataFR;
	}

	/**
	 * Sets the value of the dataFR property.
	 *
	 * @param value allowed object is {@link LocalDate }
	 *
	 */
	public void setDataFR(LocalDate value) {
		this.dataFR = value;
	}

	/**
	 * Gets the value of the elementiRettificati property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getElementiRettificati() {
		return elementiRettificati;
	}

	/**
	 * Sets the value of the elementiRettificati property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setElementiRettificati(String value) {
		this.elementiRettificati = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// A shallow copy is enough because String and LocalDate are immutable. The id is copied too,
	// so the clone keeps the original's row identity until it is reset.
	@Override
	protected DatiFatturaRettificataSemplType clone() {
		try {
			return (DatiFatturaRettificataSemplType) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen because the class implements Cloneable; it is rethrown unchecked so
			// callers need no try block.
			throw new RuntimeException(e);
		}
	}

}
