package com.pelladex.ftelettronica.model;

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
 * Classe Java per DatiTrasmissioneType complex type.
 *
 */
@Entity
@Table(name = "JFTELDATRS")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiTrasmissioneType", propOrder = {"idTrasmittente", "progressivoInvio", "formatoTrasmissione",
    "codiceDestinatario", "contattiTrasmittente", "pecDestinatario"})
public class DatiTrasmissioneType implements Cloneable {

  // Never marshalled. It stays 0 until the FTELEXML table generator assigns it on persist.
  @Id
  @GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
  @XmlTransient
  private long id;
  // Cascade ALL also cascades remove, so deleting this row deletes the linked IdFiscaleType even
  // if another row still points to it. The link lives in join table JFTELJOI36, not in a column
  // here.
  @ManyToOne(cascade = {CascadeType.ALL})
  @JoinTable(name = "JFTELJOI36")
  @XmlElement(name = "IdTrasmittente", required = true)
  protected IdFiscaleType idTrasmittente;
  // On unmarshal the adapter turns tabs and line breaks into spaces. The column holds at most 10
  // characters.
  @XmlElement(name = "ProgressivoInvio", required = true)
  @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
  @XmlSchemaType(name = "normalizedString")
  @Column(length = 10)
  protected String progressivoInvio;
  // Stored by constant name, so renaming a FormatoTrasmissioneType constant breaks rows already
  // saved. Names must fit in 5 characters.
  @XmlElement(name = "FormatoTrasmissione", required = true)
  @XmlSchemaType(name = "string")
  @Enumerated(EnumType.STRING)
  @Column(length = 5)
  protected FormatoTrasmissioneType formatoTrasmissione;
  @XmlElement(name = "CodiceDestinatario", required = true)
  @Column(length = 7)
  protected String codiceDestinatario;
  @XmlElement(name = "ContattiTrasmittente")
  @ManyToOne(cascade = {CascadeType.ALL})
  @JoinTable(name = "JFTELJOI37")
  protected ContattiTrasmittenteType contattiTrasmittente;
  @XmlElement(name = "PECDestinatario")
  @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
  @XmlSchemaType(name = "normalizedString")
  @Column(length = 256)
  protected String pecDestinatario;

  /**
   * Recupera il valore della proprietà idTrasmittente.
   *
   */
  public IdFiscaleType getIdTrasmittente() {
    return idTrasmittente;
  }

  /**
   * Imposta il valore della proprietà idTrasmittente.
   *
   */
  public void setIdTrasmittente(IdFiscaleType value) {
    this.idTrasmittente = value;
  }

  /**
   * Recupera il valore della proprietà progressivoInvio.
   *
   * @return possible object is {@link String }
   *
   */
  public String getProgressivoInvio() {
    return progressivoInvio;
  }

  /**
   * Imposta il valore della proprietà progressivoInvio.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setProgressivoInvio(String value) {
    this.progressivoInvio = value;
  }

  /**
   * Recupera il valore della proprietà formatoTrasmissione.
   *
   */
  public FormatoTrasmissioneType getFormatoTrasmissione() {
    return formatoTrasmissione;
  }

  /**
   * Imposta il valore della proprietà formatoTrasmissione.
   *
   * @param value allowed object is {@link FormatoTrasmissioneType}
   *
   */
  public void setFormatoTrasmissione(FormatoTrasmissioneType value) {
    this.formatoTrasmissione = value;
  }

  /**
   * Recupera il valore della proprietà codiceDestinatario.
   *
   * @return possible object is {@link String }
   *
   */
  public String getCodiceDestinatario() {
    return codiceDestinatario;
  }

  /**
   * Imposta il valore della proprietà codiceDestinatario.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setCodiceDestinatario(String value) {
    this.codiceDestinatario = value;
  }

  /**
   * Recupera il valore della proprietà contattiTrasmittente.
   *
   * @return possible object is {@link ContattiTrasmittenteType }
   *
   */
  public ContattiTrasmittenteType getContattiTrasmittente() {
    return contattiTrasmittente;
  }

  /**
   * Imposta il valore della proprietà contattiTrasmittente.
   *
   * @param value allowed object is {@link ContattiTrasmittenteType }
   *
   */
  public void setContattiTrasmittente(ContattiTrasmittenteType value) {
    this.contattiTrasmittente = value;
  }

  /**
   * Recupera il valore della proprietà pecDestinatario.
   *
   * @return possible object is {@link String }
   *
   */
  public String getPECDestinatario() {
    return pecDestinatario;
  }

  /**
   * Imposta il valore della proprietà pecDestinatario.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setPECDestinatario(String value) {
    this.pecDestinatario = value;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  // Fields holding nested types are cloned one level deeper, so the copy and the source never
  // share them. Strings and the enum are shared, which has no effect because they are immutable.
  // The id is copied as is, so a clone keeps the source's key.
  @Override
  public DatiTrasmissioneType clone() {
    try {
      // This cannot throw, since the class implements Cloneable. The catch only wraps the checked
      // exception.
      DatiTrasmissioneType cloned = (DatiTrasmissioneType) super.clone();
      if (this.contattiTrasmittente != null) {
        cloned.contattiTrasmittente = this.getContattiTrasmittente().clone();
      }
      if (this.idTrasmittente != null) {
        cloned.idTrasmittente = this.getIdTrasmittente().clone();
      }
      return cloned;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
