package com.pelladex.ftelettronica.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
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

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * <p>
 * Classe Java per DatiTrasportoType complex type.
 *
 */
@Entity
@Table(name = "JFTELDATRA")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiTrasportoType", propOrder = {"datiAnagraficiVettore", "mezzoTrasporto", "causaleTrasporto",
    "numeroColli", "descrizione", "unitaMisuraPeso", "pesoLordo", "pesoNetto", "dataOraRitiro",
    "dataInizioTrasporto", "tipoResa", "indirizzoResa", "dataOraConsegna"})
public class DatiTrasportoType implements Cloneable {

  // Never marshalled. It stays 0 until the FTELEXML table generator assigns it on persist, the
  // same generator name DatiTrasmissioneType uses.
  @Id
  @GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
  @XmlTransient
  private long id;

  // Cascade ALL includes remove, so deleting this row also deletes the linked
  // DatiAnagraficiVettoreType even when another row shares it. The link is held in join table
  // JFTELJOI38.
  @ManyToOne(cascade = {CascadeType.ALL})
  @JoinTable(name = "JFTELJOI38")
  @XmlElement(name = "DatiAnagraficiVettore")
  protected DatiAnagraficiVettoreType datiAnagraficiVettore;
  // Normalized on unmarshal, with tabs and line breaks turned into spaces. The setter does not
  // check the 80-character column bound.
  @XmlElement(name = "MezzoTrasporto")
  @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
  @XmlSchemaType(name = "normalizedString")
  @Column(length = 80)
  protected String mezzoTrasporto;
  @XmlElement(name = "CausaleTrasporto")
  @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
  @XmlSchemaType(name = "normalizedString")
  @Column(length = 100)
  protected String causaleTrasporto;
  // Boxed so that an absent element stays null and is left out when marshalled, instead of being
  // written as 0.
  @XmlElement(name = "NumeroColli")
  @XmlSchemaType(name = "integer")
  protected Integer numeroColli;
  @XmlElement(name = "Descrizione")
  @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
  @XmlSchemaType(name = "normalizedString")
  @Column(length = 100)
  protected String descrizione;
  @XmlElement(name = "UnitaMisuraPeso")
  @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
  @XmlSchemaType(name = "normalizedString")
  @Column(length = 10)
  protected String unitaMisuraPeso;
  // Precision 6 and scale 2 leave four digits before the point: 9999.99 fits, 10000.00 does not.
  // Nothing on the XML mapping limits this, so a larger parsed weight only fails when stored.
  @XmlElement(name = "PesoLordo")
  @Column(precision = 6, scale = 2)
  protected BigDecimal pesoLordo;
  // Same 9999.99 upper bound as pesoLordo. Nothing here checks that the net weight is not above
  // the gross one.
  @XmlElement(name = "PesoNetto")
  @Column(precision = 6, scale = 2)
  protected BigDecimal pesoNetto;
  // Conversion to and from the XML dateTime text goes through LocalDateTimeAdapter. The value
  // carries no zone, so no offset is stored.
  @XmlElement(name = "DataOraRitiro")
  @XmlSchemaType(name = "dateTime")
  @XmlJavaTypeAdapter(LocalDateTimeAdapter.class)
  protected LocalDateTime dataOraRitiro;
  // Date only, with no time part, converted through LocalDateAdapter.
  @XmlElement(name = "DataInizioTrasporto")
  @XmlSchemaType(name = "date")
  @XmlJavaTypeAdapter(LocalDateAdapter.class)
  protected LocalDate dataInizioTrasporto;
  // Unlike the text fields above, this has no normalizing adapter, so tabs or line breaks in the
  // XML value are kept as read. At most 3 characters.
  @XmlElement(name = "TipoResa")
  @Column(length = 3)
  protected String tipoResa;
  // Same cascade rule as datiAnagraficiVettore, through join table JFTELJOI39. Removing this row
  // removes the linked IndirizzoType.
  @ManyToOne(cascade = {CascadeType.ALL})
  @JoinTable(name = "JFTELJOI39")
  @XmlElement(name = "IndirizzoResa")
  protected IndirizzoType indirizzoResa;
  @XmlElement(name = "DataOraConsegna")
  @XmlSchemaType(name = "dateTime")
  @XmlJavaTypeAdapter(LocalDateTimeAdapter.class)
  protected LocalDateTime dataOraConsegna;

  /**
   * Recupera il valore della proprietà datiAnagraficiVettore.
   *
   * @return possible object is {@link DatiAnagraficiVettoreType }
   * 
   */
  public DatiAnagraficiVettoreType getDatiAnagraficiVettore() {
    return datiAnagraficiVettore;
  }

  /**
   * Imposta il valore della proprietà datiAnagraficiVettore.
   * 
   * @param value allowed object is {@link DatiAnagraficiVettoreType }
   * 
   */
  public void setDatiAnagraficiVettore(DatiAnagraficiVettoreType value) {
    this.datiAnagraficiVettore = value;
  }

  /**
   * Recupera il valore della proprietà mezzoTrasporto.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getMezzoTrasporto() {
    return mezzoTrasporto;
  }

  /**
   * Imposta il valore della proprietà mezzoTrasporto.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setMezzoTrasporto(String value) {
    this.mezzoTrasporto = value;
  }

  /**
   * Recupera il valore della proprietà causaleTrasporto.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getCausaleTrasporto() {
    return causaleTrasporto;
  }

  /**
   * Imposta il valore della proprietà causaleTrasporto.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setCausaleTrasporto(String value) {
    this.causaleTrasporto = value;
  }

  /**
   * Recupera il valore della proprietà numeroColli.
   * 
   * @return possible object is {@link Integer }
   * 
   */
  public Integer getNumeroColli() {
    return numeroColli;
  }

  /**
   * Imposta il valore della proprietà numeroColli.
   * 
   * @param value allowed object is {@link Integer }
   * 
   */
  public void setNumeroColli(Integer value) {
    this.numeroColli = value;
  }

  /**
   * Recupera il valore della proprietà descrizione.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getDescrizione() {
    return descrizione;
  }

  /**
   * Imposta il valore della proprietà descrizione.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setDescrizione(String value) {
    this.descrizione = value;
  }

  /**
   * Recupera il valore della proprietà unitaMisuraPeso.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getUnitaMisuraPeso() {
    return unitaMisuraPeso;
  }

  /**
   * Imposta il valore della proprietà unitaMisuraPeso.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setUnitaMisuraPeso(String value) {
    this.unitaMisuraPeso = value;
  }

  /**
   * Recupera il valore della proprietà pesoLordo.
   * 
   * @return possible object is {@link BigDecimal }
   * 
   */
  public BigDecimal getPesoLordo() {
    return pesoLordo;
  }

  /**
   * Imposta il valore della proprietà pesoLordo.
   * 
   * @param value allowed object is {@link BigDecimal }
   * 
   */
  public void setPesoLordo(BigDecimal value) {
    this.pesoLordo = value;
  }

  /**
   * Recupera il valore della proprietà pesoNetto.
   * 
   * @return possible object is {@link BigDecimal }
   * 
   */
  public BigDecimal getPesoNetto() {
    return pesoNetto;
  }

  /**
   * Imposta il valore della proprietà pesoNetto.
   * 
   * @param value allowed object is {@link BigDecimal }
   * 
   */
  public void setPesoNetto(BigDecimal value) {
    this.pesoNetto = value;
  }

  /**
   * Recupera il valore della proprietà dataOraRitiro.
   * 
   * @return possible object is {@link LocalDateTime }
   * 
   */
  public LocalDateTime getDataOraRitiro() {
    return dataOraRitiro;
  }

  /**
   * Imposta il valore della proprietà dataOraRitiro.
   * 
   * @param value allowed object is {@link LocalDateTime }
   * 
   */
  public void setDataOraRitiro(LocalDateTime value) {
    this.dataOraRitiro = value;
  }

  /**
   * Recupera il valore della proprietà dataInizioTrasporto.
   * 
   * @return possible object is {@link LocalDate }
   * 
   */
  public LocalDate getDataInizioTrasporto() {
    return dataInizioTrasporto;
  }

  /**
   * Imposta il valore della proprietà dataInizioTrasporto.
   * 
   * @param value allowed object is {@link LocalDate }
   * 
   */
  public void setDataInizioTrasporto(LocalDate value) {
    this.dataInizioTrasporto = value;
  }

  /**
   * Recupera il valore della proprietà tipoResa.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getTipoResa() {
    return tipoResa;
  }

  /**
   * Imposta il valore della proprietà tipoResa.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setTipoResa(String value) {
    this.tipoResa = value;
  }

  /**
   * Recupera il valore della proprietà indirizzoResa.
   * 
   * @return possible object is {@link IndirizzoType }
   * 
   */
  public IndirizzoType getIndirizzoResa() {
    return indirizzoResa;
  }

  /**
   * Imposta il valore della proprietà indirizzoResa.
   * 
   * @param value allowed object is {@link IndirizzoType }
   * 
   */
  public void setIndirizzoResa(IndirizzoType value) {
    this.indirizzoResa = value;
  }

  /**
   * Recupera il valore della proprietà dataOraConsegna.
   * 
   * @return possible object is {@link LocalDateTime }
   * 
   */
  public LocalDateTime getDataOraConsegna() {
    return dataOraConsegna;
  }

  /**
   * Imposta il valore della proprietà dataOraConsegna.
   * 
   * @param value allowed object is {@link LocalDateTime }
   * 
   */
  public void setDataOraConsegna(LocalDateTime value) {
    this.dataOraConsegna = value;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  // Only datiAnagraficiVettore and indirizzoResa are cloned deeper. Every other field is an
  // immutable value (String, Integer, BigDecimal, LocalDate, LocalDateTime) and is shared without
  // affecting the source. The id is copied too, so the clone carries the source's key until it is
  // reset.
  @Override
  public DatiTrasportoType clone() {
    try {
      // This cannot throw, since the class implements Cloneable. The catch only wraps the checked
      // exception.
      DatiTrasportoType cloned = (DatiTrasportoType) super.clone();
      if (this.datiAnagraficiVettore != null) {
        cloned.datiAnagraficiVettore = this.getDatiAnagraficiVettore().clone();
      }
      if (this.indirizzoResa != null) {
        cloned.indirizzoResa = this.getIndirizzoResa().clone();
      }
      return cloned;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
