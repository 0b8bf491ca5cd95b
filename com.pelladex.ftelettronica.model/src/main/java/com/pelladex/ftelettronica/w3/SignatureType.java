package com.pelladex.ftelettronica.w3;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Classe Java per l'elemento XML-DSig &lt;ds:Signature&gt;
 * (http://www.w3.org/2000/09/xmldsig#).
 *
 * Il modello trasporta soltanto la firma: il contenuto (SignedInfo,
 * SignatureValue, KeyInfo, Object) resta com'è, come elementi DOM, così una
 * fattura firmata viene letta e riscritta senza perdere nulla.
 *
 * <pre>
 * &lt;complexType name="SignatureType">
 *   &lt;sequence>
 *     &lt;element ref="ds:SignedInfo"/>
 *     &lt;element ref="ds:SignatureValue"/>
 *     &lt;element ref="ds:KeyInfo" minOccurs="0"/>
 *     &lt;element ref="ds:Object" maxOccurs="unbounded" minOccurs="0"/>
 *   &lt;/sequence>
 *   &lt;attribute name="Id" type="ID" use="optional"/>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignatureType", namespace = SignatureType.NAMESPACE, propOrder = { "any" })
public class SignatureType {

	/** Namespace XML-DSig. */
	public static final String NAMESPACE = "http://www.w3.org/2000/09/xmldsig#";

	// Every child of ds:Signature lands here in document order, so marshalling writes SignedInfo,
	// SignatureValue, KeyInfo and Object back in the sequence the schema requires.
	@XmlAnyElement
	protected List<Object> any;

	// The adapter trims the Id and collapses inner whitespace, e.g. "  sig   1 " is read as "sig
	// 1".
	@XmlAttribute(name = "Id")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "ID")
	protected String id;

	/**
	 * Contenuto della firma come elementi DOM ({@link org.w3c.dom.Element}), nello
	 * stesso ordine del documento (lista "viva", nessun setter).
	 *
	 * @return lista di {@link Object }
	 */
	public List<Object> getAny() {
		// Created on first access, so callers never get null and can add elements to the list
		// directly.
		if (any == null) {
			any = new ArrayList<>();
		}
		return this.any;
	}

	/**
	 * Recupera il valore dell'attributo Id.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getId() {
		return id;
	}

	/**
	 * Imposta il valore dell'attributo Id.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setId(String value) {
		this.id = value;
	}
}
