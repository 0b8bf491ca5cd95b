/*
 * Pairs a country code with an identifier, written to XML as IdPaese then IdCodice and stored as
 * its own row. Other classes in this package read the fields directly, as getSenderFiscalId in
 * FatturaElettronicaType does.
 */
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
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

@Entity
@Table(name = "JFTELIDFIS")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdFiscaleType", propOrder = { "idPaese", "idCodice" })
public class IdFiscaleType implements Cloneable{
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;
	// Two-character column, matching the country prefix that getSenderFiscalId compares with IT.
	@XmlElement(name = "IdPaese", required = true)
	@Column(length = 2)
	protected String idPaese;
	@XmlElement(name = "IdCodice", required = true)
	@Column(length = 28)
	protected String idCodice;

	public String getIdPaese() {
		return idPaese;
	}

	public void setIdPaese(String value) {
		this.idPaese = value;
	}

	public String getIdCodice() {
		return idCodice;
	}

	public void setIdCodice(String value) {
		this.idCodice = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public IdFiscaleType clone() {
		try {
			// Both fields are immutable strings, so the shallow copy shares no mutable state with
			// the source; only the id value is repeated.
			return (IdFiscaleType) super.clone();
		} catch (CloneNotSupportedException e) {
			// errore mai possibile
			throw new RuntimeException(e);
		}
	}
}
