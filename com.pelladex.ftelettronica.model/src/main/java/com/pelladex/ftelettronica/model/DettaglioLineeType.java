/*
 * Maps one invoice detail line both to a JPA table and to a JAXB XML element, so the same object
 * can be read from XML, stored, reloaded and written back. Scalar fields hold the line's values.
 * Three child lists are owned one-to-many collections: their getters create them lazily, and
 * callers fill them through the returned list. clone deep-copies those lists and shares the scalar
 * String, BigDecimal and LocalDate values, which are immutable.
 */
package com.pelladex.ftelettronica.model;

import com.pelladex.ftelettronica.model.converters.NaturaTypeConverter;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinTable;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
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
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@Entity
@Table(name = "JFTELDTLIN")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DettaglioLineeType", propOrder = {"numeroLinea", "tipoCessionePrestazione", "codiceArticolo", "descrizione", "quantita", "unitaMisura", "dataInizioPeriodo", "dataFinePeriodo", "prezzoUnitario", "scontoMaggiorazione", "prezzoTotale", "aliquotaIVA", "ritenuta", "natura", "riferimentoAmministrazione", "altriDatiGestionali"})
public class DettaglioLineeType implements Cloneable
{

    // Kept out of XML and used only for persistence; values come from the table-based generator
    // named FTELEXML, and the field reads 0 until one is assigned.
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
    @XmlTransient
    private long id;

    // Being a primitive, this is never null: a line whose number was never set reads 0, and that 0
    // is what gets marshalled.
    @XmlElement(name = "NumeroLinea")
    @XmlSchemaType(name = "integer")
    protected int numeroLinea;

    // Stored by constant name in a 5-character column, so renaming a constant leaves existing rows
    // unreadable, and any name longer than 5 characters does not fit.
    @XmlElement(name = "TipoCessionePrestazione")
    @XmlSchemaType(name = "string")
    @Enumerated(EnumType.STRING)
    @Column(length = 5)
    protected TipoCessionePrestazioneType tipoCessionePrestazione;

    // Rows are linked through join table JFTELJOI40 rather than a column on the child table.
    // CascadeType.ALL persists and removes children together with the line, orphanRemoval deletes
    // a child once it is dropped from the list, and loading returns the children in ascending
    // child id order.
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("id")
    @JoinTable(name = "JFTELJOI40")
    @XmlElement(name = "CodiceArticolo")
    protected List<CodiceArticoloType> codiceArticolo;

    // On unmarshalling, NormalizedStringAdapter turns tabs, carriage returns and line feeds into
    // spaces before the text reaches the 1000-character column.
    @XmlElement(name = "Descrizione", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    @Column(length = 1000)
    protected String descrizione;

    // Precision 20 with scale 8 leaves 12 digits before the decimal point, so the widest value has
    // the shape 123456789012.12345678.
    @XmlElement(name = "Quantita")
    @Column(precision = 20, scale = 8)
    protected BigDecimal quantita;

    @XmlElement(name = "UnitaMisura")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    @Column(length = 10)
    protected String unitaMisura;

    @XmlElement(name = "DataInizioPeriodo")
    @XmlSchemaType(name = "date")
    @XmlJavaTypeAdapter(LocalDateAdapter.class)
    protected LocalDate dataInizioPeriodo;

    @XmlElement(name = "DataFinePeriodo")
    @XmlSchemaType(name = "date")
    @XmlJavaTypeAdapter(LocalDateAdapter.class)
    protected LocalDate dataFinePeriodo;

    // Precision 19 with scale 8 leaves 11 integer digits, one fewer than quantita.
    @XmlElement(name = "PrezzoUnitario", required = true)
    @Column(precision = 19, scale = 8)
    protected BigDecimal prezzoUnitario;

    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("id")
    @JoinTable(name = "JFTELJOI41")
    @XmlElement(name = "ScontoMaggiorazione")
    protected List<ScontoMaggiorazioneType> scontoMaggiorazione;

    @XmlElement(name = "PrezzoTotale", required = true)
    @Column(precision = 19, scale = 8)
    protected BigDecimal prezzoTotale;

    // Precision 5 with scale 2 allows values up to 999.99, for example 22.00.
    @XmlElement(name = "AliquotaIVA", required = true)
    @Column(precision = 5, scale = 2)
    protected BigDecimal aliquotaIVA;

    @XmlElement(name = "Ritenuta")
    @XmlSchemaType(name = "string")
    @Enumerated(EnumType.STRING)
    @Column(length = 5)
    protected RitenutaType ritenuta;

    // Unlike the two enum fields, this column is mapped through NaturaTypeConverter rather than
    // @Enumerated, and the column holds 5 characters.
    @XmlElement(name = "Natura")
    @XmlSchemaType(name = "string")
    @Convert(converter = NaturaTypeConverter.class)
    @Column(length = 5)
    protected NaturaType natura;

    @XmlElement(name = "RiferimentoAmministrazione")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    @Column(length = 20)
    protected String riferimentoAmministrazione;

    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("id")
    @JoinTable(name = "JFTELJOI42")
    @XmlElement(name = "AltriDatiGestionali")
    protected List<AltriDatiGestionaliType> altriDatiGestionali;

    public int getNumeroLinea()
    {
        return numeroLinea;
    }

    public void setNumeroLinea(int value)
    {
        this.numeroLinea = value;
    }

    public TipoCessionePrestazioneType getTipoCessionePrestazione()
    {
        return tipoCessionePrestazione;
    }

    public void setTipoCessionePrestazione(TipoCessionePrestazioneType value)
    {
        this.tipoCessionePrestazione = value;
    }

    // There is no setter, so callers add or remove codes through the live list returned here. The
    // first call on a fresh object replaces null with an empty list.
    public List<CodiceArticoloType> getCodiceArticolo()
    {
        if (codiceArticolo == null)
        {
            codiceArticolo = new ArrayList<>();
        }
        return this.codiceArticolo;
    }

    public String getDescrizione()
    {
        return descrizione;
    }

    public void setDescrizione(String value)
    {
        this.descrizione = value;
    }

    public BigDecimal getQuantita()
    {
        return quantita;
    }

    public void setQuantita(BigDecimal value)
    {
        this.quantita = value;
    }

    public String getUnitaMisura()
    {
        return unitaMisura;
    }

    public void setUnitaMisura(String value)
    {
        this.unitaMisura = value;
    }

    public LocalDate getDataInizioPeriodo()
    {
        return dataInizioPeriodo;
    }

    public void setDataInizioPeriodo(LocalDate value)
    {
        this.dataInizioPeriodo = value;
    }

    public LocalDate getDataFinePeriodo()
    {
        return dataFinePeriodo;
    }

    public void setDataFinePeriodo(LocalDate value)
    {
        this.dataFinePeriodo = value;
    }

    public BigDecimal getPrezzoUnitario()
    {
        return prezzoUnitario;
    }

    public void setPrezzoUnitario(BigDecimal value)
    {
        this.prezzoUnitario = value;
    }

    // Same lazy creation as getCodiceArticolo, so on a fresh object this returns an empty list
    // rather than null.
    public List<ScontoMaggiorazioneType> getScontoMaggiorazione()
    {
        if (scontoMaggiorazione == null)
        {
            scontoMaggiorazione = new ArrayList<>();
        }
        return this.scontoMaggiorazione;
    }

    public BigDecimal getPrezzoTotale()
    {
        return prezzoTotale;
    }

    public void setPrezzoTotale(BigDecimal value)
    {
        this.prezzoTotale = value;
    }

    public BigDecimal getAliquotaIVA()
    {
        return aliquotaIVA;
    }

    public void setAliquotaIVA(BigDecimal value)
    {
        this.aliquotaIVA = value;
    }

    public RitenutaType getRitenuta()
    {
        return ritenuta;
    }

    public void setRitenuta(RitenutaType value)
    {
        this.ritenuta = value;
    }

    public NaturaType getNatura()
    {
        return natura;
    }

    public void setNatura(NaturaType value)
    {
        this.natura = value;
    }

    public String getRiferimentoAmministrazione()
    {
        return riferimentoAmministrazione;
    }

    public void setRiferimentoAmministrazione(String value)
    {
        this.riferimentoAmministrazione = value;
    }

    public List<AltriDatiGestionaliType> getAltriDatiGestionali()
    {
        if (altriDatiGestionali == null)
        {
            altriDatiGestionali = new ArrayList<>();
        }
        return this.altriDatiGestionali;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    // Returns a copy whose three child lists are new lists of cloned elements, so changes to the
    // copy's children do not reach the source line.
    @Override
    public DettaglioLineeType clone()
    {
        try
        {
            // super.clone copies every field, including id, so the copy starts with the same id
            // value as the source.
            DettaglioLineeType cloned = (DettaglioLineeType) super.clone();
            // Going through the getters means a source whose list was null ends up with its own
            // empty list, and the copy gets a separate empty list. Each element is copied with its
            // own clone method.
            cloned.altriDatiGestionali = getAltriDatiGestionali().stream().map(AltriDatiGestionaliType::clone).collect(Collectors.toList());
            cloned.codiceArticolo = getCodiceArticolo().stream().map(CodiceArticoloType::clone).collect(Collectors.toList());
            cloned.scontoMaggiorazione = getScontoMaggiorazione().stream().map(ScontoMaggiorazioneType::clone).collect(Collectors.toList());
            return cloned;
        }
        catch (CloneNotSupportedException e)
        {
            // The class implements Cloneable, so super.clone does not throw here; the checked
            // exception is wrapped only to fit the signature.
            throw new RuntimeException(e);
        }

    }
}
