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
 * Classe Java per DatiRitenutaType complex type.
 *
 */
@Entity
@Table(name = "JFTELDARIT")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiRitenutaType", propOrder = {"tipoRitenuta", "importoRitenuta", "aliquotaRitenuta",
    "causalePagamento"})
public class DatiRitenutaType implements Cloneable {

  // The id is generated from the shared "FTELEXML" table and is left out of the XML.
  @Id
  @GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
  @XmlTransient
  private long id;
  // The enum is stored by constant name in 5 characters, so a longer constant name would not fit
  // the column.
  @XmlElement(name = "TipoRitenuta", required = true)
  @XmlSchemaType(name = "string")
  @Enumerated(EnumType.STRING)
  @Column(length = 5)
  protected TipoRitenutaType tipoRitenuta;
  // Precision 13 with scale 2 allows at most 11 integer digits, for example 99999999999.99.
  @XmlElement(name = "ImportoRitenuta", required = true)
  @Column(precision = 13, scale = 2)
  protected BigDecimal importoRitenuta;
  // The rate goes up to 999.99 with 2 decimals, for example 20.00.
  @XmlElement(name = "AliquotaRitenuta", required = true)
  @Column(precision = 5, scale = 2)
  protected BigDecimal aliquotaRitenuta;
  // This is stored by constant name in 5 characters, like the withholding type.
  @XmlElement(name = "CausalePagamento", required = true)
  @XmlSchemaType(name = "string")
  @Enumerated(EnumType.STRING)
  @Column(length = 5)
  protected CausalePagamentoType causalePagamento;

  /**
   * Recupera il valore della proprietà tipoRitenuta.
   *
   */
  public TipoRitenutaType getTipoRitenuta() {
    return tipoRitenuta;
  }

  /**
   * Imposta il valore della proprietà tipoRitenuta.
   *
   */
  public void setTipoRitenuta(TipoRitenutaType value) {
    this.tipoRitenuta = value;
  }

  /**
   * Recupera il valore della proprietà importoRitenuta.
   *
   * @return possible object is {@link BigDecimal }
   *
   */
  public BigDecimal getImportoRitenuta() {
    return importoRitenuta;
  }

  /**
   * Imposta il valore della proprietà importoRitenuta.
   *
   * @param value allowed object is {@link BigDecimal }
   *
   */
  public void setImportoRitenuta(BigDecimal value) {
    this.importoRitenuta = value;
  }

  /**
   * Recupera il valore della proprietà aliquotaRitenuta.
   *
   * @return possible object is {@link BigDecimal }
   *
   */
  public BigDecimal getAliquotaRitenuta() {
    return aliquotaRitenuta;
  }

  /**
   * Imposta il valore della proprietà aliquotaRitenuta.
   *
   * @param value allowed object is {@link BigDecimal }
   *
   */
  public void setAliquotaRitenuta(BigDecimal value) {
    this.aliquotaRitenuta = value;
  }

  /**
   * Recupera il valore della proprietà causalePagamento.
   *
   */
  public CausalePagamentoType getCausalePagamento() {
    return causalePagamento;
  }

  /**
   * Imposta il valore della proprietà causalePagamento.
   *
   */
  public void setCausalePagamento(CausalePagamentoType value) {
    this.causalePagamento = value;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  @Override
  public DatiRitenutaType clone() {
    try {
      // The fields are immutable values or enums, so a shallow copy is a full copy. The id is
      // copied as well.
      return (DatiRitenutaType) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
