/*
 * Maps the DatiSALType XML complex type onto the JPA table JFTELDASAL through JAXB field access.
 * It holds one phase reference and a surrogate key drawn from the FTELEXML table generator.
 */
package com.pelladex.ftelettronica.model;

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

/**
 * <p>
 * Classe Java per DatiSALType complex type.
 *
 */
@Entity
@Table(name = "JFTELDASAL")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiSALType", propOrder = {"riferimentoFase"})
public class DatiSALType implements Cloneable {

  // The key is XmlTransient, so it is never marshalled or read from XML.
  @Id
  @GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
  @XmlTransient
  private long id;
  // As a primitive int it reads as 0 when the element is absent and is always written on
  // marshalling.
  @XmlElement(name = "RiferimentoFase")
  @XmlSchemaType(name = "integer")
  protected int riferimentoFase;

  /**
   * Recupera il valore della proprietà riferimentoFase.
   */
  public int getRiferimentoFase() {
    return riferimentoFase;
  }

  /**
   * Imposta il valore della proprietà riferimentoFase.
   */
  public void setRiferimentoFase(int value) {
    this.riferimentoFase = value;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  @Override
  public DatiSALType clone() {
    try {
      // Both fields are primitives, so Object.clone gives a full copy, including the same id.
      return (DatiSALType) super.clone();
    } catch (CloneNotSupportedException e) {
      // Cannot occur because the class implements Cloneable; wrapping keeps clone free of a throws
      // clause.
      throw new RuntimeException(e);
    }
  }
}
