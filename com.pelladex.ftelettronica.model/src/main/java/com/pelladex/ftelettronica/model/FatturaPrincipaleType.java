/*
 * Holds the number and date of a main invoice, written to XML in that order and stored as its own
 * entity row. clone gives a copy that can be changed without touching the source.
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
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.NormalizedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.time.LocalDate;

@Entity
@Table(name = "JFTELDTFTP")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FatturaPrincipaleType", propOrder = { "numeroFatturaPrincipale", "dataFatturaPrincipale" })
public class FatturaPrincipaleType implements Cloneable {
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;
	// NormalizedStringAdapter replaces tabs and line breaks with spaces on unmarshal; the column
	// holds 20 characters.
	@XmlElement(name = "NumeroFatturaPrincipale", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	@Column(length = 20)
	protected String numeroFatturaPrincipale;
	// Goes through LocalDateAdapter, so the XML text must be an ISO date; an offset on input is
	// accepted and dropped.
	@XmlElement(name = "DataFatturaPrincipale", required = true)
	@XmlSchemaType(name = "date")
	@XmlJavaTypeAdapter(LocalDateAdapter.class)
	protected LocalDate dataFatturaPrincipale;

	public String getNumeroFatturaPrincipale() {
		return numeroFatturaPrincipale;
	}

	public void setNumeroFatturaPrincipale(String value) {
		this.numeroFatturaPrincipale = value;
	}

	public LocalDate getDataFatturaPrincipale() {
		return dataFatturaPrincipale;
	}

	public void setDataFatturaPrincipale(LocalDate value) {
		this.dataFatturaPrincipale = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public FatturaPrincipaleType clone() {
		try {
			// A shallow copy is enough because String and LocalDate are immutable; the copy keeps
			// the same id value.
			return (FatturaPrincipaleType) super.clone();
		} catch (CloneNotSupportedException e) {
			// errore mai possibile
			throw new RuntimeException(e);
		}
	}
}
