/*
 * Maps one electronic invoice to XML, as the FatturaElettronica root element, and to database
 * rows, so one instance can be unmarshalled, stored and marshalled again. The header and the
 * bodies are child entities, saved through cascades. The signature exists only in XML, while id
 * and the SDI fields exist only in the database. The two named queries find invoices by those SDI
 * fields, getSenderFiscalId reads the header to build a fiscal code, and clone copies the header
 * and each body so the copy can be changed on its own.
 */
package com.pelladex.ftelettronica.model;

import com.pelladex.ftelettronica.w3.SignatureType;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.NormalizedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@Entity
@Table(name = "JFTEL00F")

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "fatturaElettronicaHeader", "fatturaElettronicaBody", "signature" })
@XmlRootElement(namespace = "http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2", name = "FatturaElettronica")
@NamedQueries({ 
	// Both idSdi and lotto must be bound; rows that share an identificativoSDI are told apart only
	// by identLottoFt.
	@NamedQuery(name = "fatturaPerIdSdi", query = "select f from FatturaElettronicaType f where f.identificativoSDI=:idSdi and f.identLottoFt=:lotto"),
	@NamedQuery(name = "fatturaPerNomeFileSdi", query = "select f from FatturaElettronicaType f where f.identFileSDI=:nomeFile") 
})
public class FatturaElettronicaType implements Cloneable {

	// Database key from the table generator FTELEXML, which the other entities here also use; kept
	// out of the XML.
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient
	private long id;

	// Stored but never written to XML; fatturaPerIdSdi searches on it together with identLottoFt.
	@XmlTransient
	@Column(length = 36)
	private String identificativoSDI;

	@XmlTransient
	@Column(precision = 7, scale = 0)
	private int identLottoFt;

	@XmlTransient
	@Column(length = 50)
	private String identFileSDI;

	// Linked through a join table with cascade ALL, so persist, merge and remove on the invoice
	// also reach the header.
	@ManyToOne(cascade = CascadeType.ALL)
	@JoinTable(name = "JFTELJOI53")
	@XmlElement(name = "FatturaElettronicaHeader", required = true)
	protected FatturaElettronicaHeaderType fatturaElettronicaHeader;
	// Because of orphanRemoval, taking a body out of this list deletes its row; on load the bodies
	// come back sorted by id.
	@XmlElement(name = "FatturaElettronicaBody", required = true)
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy(value = "id")
	@JoinTable(name = "JFTELJOI54")
	protected List<FatturaElettronicaBodyType> fatturaElettronicaBody;
	// JPA ignores this field, so a loaded invoice has a null signature; only XML carries it, in
	// the SignatureType namespace.
	@XmlElement(name = "Signature", namespace = SignatureType.NAMESPACE)
	@Transient
	protected SignatureType signature;
	// Stored as the constant name in five characters, enough for FPA12, FPR12, FSM10 and PEPP.
	@XmlAttribute(name = "versione", required = true)
	@Enumerated(EnumType.STRING)
	@Column(length = 5)
	protected FormatoTrasmissioneType versione;
	// On unmarshal the adapter turns tabs, carriage returns and line feeds into spaces.
	@XmlAttribute(name = "SistemaEmittente")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@Column(length = 10)
	protected String sistemaEmittente;

	public String getIdentFileSDI() {
		return identFileSDI;
	}

	public void setIdentFileSDI(String identFileSDI) {
		this.identFileSDI = identFileSDI;
	}

	public FatturaElettronicaHeaderType getFatturaElettronicaHeader() {
		return fatturaElettronicaHeader;
	}

	public void setFatturaElettronicaHeader(FatturaElettronicaHeaderType value) {
		this.fatturaElettronicaHeader = value;
	}

	// Creates the list on first call and returns the live list, so callers add bodies through it.
	public List<FatturaElettronicaBodyType> getFatturaElettronicaBody() {
		if (fatturaElettronicaBody == null) {
			fatturaElettronicaBody = new ArrayList<FatturaElettronicaBodyType>();
		}
		return this.fatturaElettronicaBody;
	}

	public SignatureType getSignature() {
		return signature;
	}

	public void setSignature(SignatureType value) {
		this.signature = value;
	}

	public FormatoTrasmissioneType getVersione() {
		return versione;
	}

	public void setVersione(FormatoTrasmissioneType value) {
		this.versione = value;
	}

	public String getSistemaEmittente() {
		return sistemaEmittente;
	}

	public void setSistemaEmittente(String value) {
		this.sistemaEmittente = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@XmlTransient
	public String getSenderFiscalId() {
		// With emitting subject CC the CessionarioCommittente data is used, otherwise the
		// CedentePrestatore data; a null SoggettoEmittente takes the second branch, and a null
		// header throws NullPointerException.
		if (SoggettoEmittenteType.CC == getFatturaElettronicaHeader().getSoggettoEmittente()) {
			DatiAnagraficiCessionarioType datiAnagrafici = getFatturaElettronicaHeader().getCessionarioCommittente()
					.getDatiAnagrafici();
			// An IT party with a non-empty codiceFiscale gives country plus codiceFiscale, so IT
			// and ABC123 give ITABC123; an empty codiceFiscale falls back to country plus
			// idCodice.
			if ("IT".equals(datiAnagrafici.idFiscaleIVA.idPaese) && datiAnagrafici.codiceFiscale != null
					&& !datiAnagrafici.codiceFiscale.isEmpty())
				return datiAnagrafici.idFiscaleIVA.idPaese + datiAnagrafici.codiceFiscale;
			else
				return datiAnagrafici.idFiscaleIVA.idPaese + datiAnagrafici.idFiscaleIVA.idCodice;
		} else {
			DatiAnagraficiCedenteType datiAnagrafici = getFatturaElettronicaHeader().getCedentePrestatore()
					.getDatiAnagrafici();
			if ("IT".equals(datiAnagrafici.idFiscaleIVA.idPaese) && datiAnagrafici.codiceFiscale != null
					&& !datiAnagrafici.codiceFiscale.isEmpty())
				return datiAnagrafici.idFiscaleIVA.idPaese + datiAnagrafici.codiceFiscale;
			else
				return datiAnagrafici.idFiscaleIVA.idPaese + datiAnagrafici.idFiscaleIVA.idCodice;
		}
	}

	public String getIdentificativoSDI() {
		return identificativoSDI;
	}

	public void setIdentificativoSDI(String identificativoSDI) {
		this.identificativoSDI = identificativoSDI;
	}

	public int getIdentLottoFt() {
		return identLottoFt;
	}

	public void setIdentLottoFt(int identLottoFt) {
		this.identLottoFt = identLottoFt;
	}

	@Override
	public FatturaElettronicaType clone() {
		try {
			// super.clone copies every field by reference, so id, the SDI fields, versione,
			// sistemaEmittente and signature stay shared with the source.
			FatturaElettronicaType cloned = (FatturaElettronicaType) super.clone();

			// The getter turns a null body list into an empty one, on the source too, and the copy
			// gets a new list of cloned bodies.
			cloned.fatturaElettronicaBody = getFatturaElettronicaBody().stream().map(FatturaElettronicaBodyType::clone)
					.collect(Collectors.toList());
			if (this.fatturaElettronicaHeader != null)
				cloned.fatturaElettronicaHeader = this.getFatturaElettronicaHeader().clone();

			return cloned;
		} catch (CloneNotSupportedException e) {
			// errore mai possibile
			throw new RuntimeException(e);
		}
	}

	public void setFatturaElettronicaBody(List<FatturaElettronicaBodyType> fatturaElettronicaBody) {
		this.fatturaElettronicaBody = fatturaElettronicaBody;
	}

}
