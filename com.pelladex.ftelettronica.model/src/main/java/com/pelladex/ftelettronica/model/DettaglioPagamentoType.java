/*
 * Maps one payment detail of an invoice to a JPA table and to a JAXB XML element. It carries the
 * payment method, due dates, amounts, the payee and receipt-signer data, and bank coordinates.
 * Apart from the generated id, every field is a plain value that is read and written through a
 * matching getter and setter. There are no child collections, so clone only needs a field-by-field
 * copy. Amount columns use scale 2, and string columns have fixed lengths that limit what can be
 * stored.
 */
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
import jakarta.xml.bind.annotation.adapters.NormalizedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigDecimal;
import java.time.LocalDate;

@Entity
@Table(name = "JFTELDTPAG")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DettaglioPagamentoType", propOrder = {"beneficiario", "modalitaPagamento", "dataRiferimentoTerminiPagamento", "giorniTerminiPagamento", "dataScadenzaPagamento", "importoPagamento", "codUfficioPostale", "cognomeQuietanzante", "nomeQuietanzante", "cfQuietanzante", "titoloQuietanzante", "istitutoFinanziario", "iban", "abi", "cab", "bic", "scontoPagamentoAnticipato", "dataLimitePagamentoAnticipato", "penalitaPagamentiRitardati", "dataDecorrenzaPenale", "codicePagamento"})
public class DettaglioPagamentoType implements Cloneable
{

    // Excluded from XML; ids come from the same FTELEXML table generator used by the line entity,
    // and the field is 0 before one is assigned.
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
    @XmlTransient
    private long id;

    @XmlElement(name = "Beneficiario")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    @Column(length = 200)
    protected String beneficiario;

    // Stored by constant name. With no @Column, the column gets the JPA default length of 255.
    @XmlElement(name = "ModalitaPagamento", required = true)
    @XmlSchemaType(name = "string")
    @Enumerated(EnumType.STRING)
    protected ModalitaPagamentoType modalitaPagamento;

    // The only field here with an explicit column name; every other column takes its name from its
    // field.
    @XmlElement(name = "DataRiferimentoTerminiPagamento")
    @XmlSchemaType(name = "date")
    @XmlJavaTypeAdapter(LocalDateAdapter.class)
    @Column(name = "DATARIFTERMINIPAG")
    protected LocalDate dataRiferimentoTerminiPagamento;

    // A wrapper type, so when the element is absent from the XML the value stays null instead of
    // becoming 0.
    @XmlElement(name = "GiorniTerminiPagamento")
    @XmlSchemaType(name = "integer")
    protected Integer giorniTerminiPagamento;

    @XmlElement(name = "DataScadenzaPagamento")
    @XmlSchemaType(name = "date")
    @XmlJavaTypeAdapter(LocalDateAdapter.class)
    protected LocalDate dataScadenzaPagamento;

    // Precision 13 with scale 2 leaves 11 integer digits, so the widest amount has the shape
    // 12345678901.23.
    @XmlElement(name = "ImportoPagamento", required = true)
    @Column(precision = 13, scale = 2)
    protected BigDecimal importoPagamento;

    @XmlElement(name = "CodUfficioPostale")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    @Column(length = 20)
    protected String codUfficioPostale;

    @XmlElement(name = "CognomeQuietanzante")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    @Column(length = 60)
    protected String cognomeQuietanzante;

    @XmlElement(name = "NomeQuietanzante")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    @Column(length = 60)
    protected String nomeQuietanzante;

    // No NormalizedStringAdapter is applied here, so tabs or line breaks in the XML text are kept
    // as received. The column holds 16 characters.
    @XmlElement(name = "CFQuietanzante")
    @Column(length = 16)
    protected String cfQuietanzante;

    @XmlElement(name = "TitoloQuietanzante")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    @Column(length = 10)
    protected String titoloQuietanzante;

    @XmlElement(name = "IstitutoFinanziario")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    @Column(length = 80)
    protected String istitutoFinanziario;

    // IBAN, ABI, CAB and BIC also skip the normalizing adapter, and their columns hold 34, 5, 5
    // and 11 characters.
    @XmlElement(name = "IBAN")
    @Column(length = 34)
    protected String iban;

    @XmlElement(name = "ABI")
    @Column(length = 5)
    protected String abi;

    @XmlElement(name = "CAB")
    @Column(length = 5)
    protected String cab;

    @XmlElement(name = "BIC")
    @Column(length = 11)
    protected String bic;

    // Uses the same 13/2 precision and scale as importoPagamento, so a discount fits wherever the
    // payment amount does.
    @XmlElement(name = "ScontoPagamentoAnticipato")
    @Column(precision = 13, scale = 2)
    protected BigDecimal scontoPagamentoAnticipato;

    @XmlElement(name = "DataLimitePagamentoAnticipato")
    @XmlSchemaType(name = "date")
    @XmlJavaTypeAdapter(LocalDateAdapter.class)
    protected LocalDate dataLimitePagamentoAnticipato;

    // Also 13/2, which allows values up to 99999999999.99.
    @XmlElement(name = "PenalitaPagamentiRitardati")
    @Column(precision = 13, scale = 2)
    protected BigDecimal penalitaPagamentiRitardati;

    @XmlElement(name = "DataDecorrenzaPenale")
    @XmlSchemaType(name = "date")
    @XmlJavaTypeAdapter(LocalDateAdapter.class)
    protected LocalDate dataDecorrenzaPenale;

    @XmlElement(name = "CodicePagamento")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    @Column(length = 60)
    protected String codicePagamento;

    public String getBeneficiario()
    {
        return beneficiario;
    }

    public void setBeneficiario(String value)
    {
        this.beneficiario = value;
    }

    public ModalitaPagamentoType getModalitaPagamento()
    {
        return modalitaPagamento;
    }

    public void setModalitaPagamento(ModalitaPagamentoType value)
    {
        this.modalitaPagamento = value;
    }

    public LocalDate getDataRiferimentoTerminiPagamento()
    {
        return dataRiferimentoTerminiPagamento;
    }

    public void setDataRiferimentoTerminiPagamento(LocalDate value)
    {
        this.dataRiferimentoTerminiPagamento = value;
    }

    public Integer getGiorniTerminiPagamento()
    {
        return giorniTerminiPagamento;
    }

    public void setGiorniTerminiPagamento(Integer value)
    {
        this.giorniTerminiPagamento = value;
    }

    public LocalDate getDataScadenzaPagamento()
    {
        return dataScadenzaPagamento;
    }

    public void setDataScadenzaPagamento(LocalDate value)
    {
        this.dataScadenzaPagamento = value;
    }

    public BigDecimal getImportoPagamento()
    {
        return importoPagamento;
    }

    public void setImportoPagamento(BigDecimal value)
    {
        this.importoPagamento = value;
    }

    public String getCodUfficioPostale()
    {
        return codUfficioPostale;
    }

    public void setCodUfficioPostale(String value)
    {
        this.codUfficioPostale = value;
    }

    public String getCognomeQuietanzante()
    {
        return cognomeQuietanzante;
    }

    public void setCognomeQuietanzante(String value)
    {
        this.cognomeQuietanzante = value;
    }

    public String getNomeQuietanzante()
    {
        return nomeQuietanzante;
    }

    public void setNomeQuietanzante(String value)
    {
        this.nomeQuietanzante = value;
    }

    // Under JavaBeans decapitalization, this getter names the property CFQuietanzante because its
    // first two letters are uppercase. Bean-based tools therefore see a property name that differs
    // from the field name.
    public String getCFQuietanzante()
    {
        return cfQuietanzante;
    }

    public void setCFQuietanzante(String value)
    {
        this.cfQuietanzante = value;
    }

    public String getTitoloQuietanzante()
    {
        return titoloQuietanzante;
    }

    public void setTitoloQuietanzante(String value)
    {
        this.titoloQuietanzante = value;
    }

    public String getIstitutoFinanziario()
    {
        return istitutoFinanziario;
    }

    public void setIstitutoFinanziario(String value)
    {
        this.istitutoFinanziario = value;
    }

    // Same naming pattern: bean tools see the property as IBAN while the field is iban, and the
    // same holds for ABI, CAB and BIC.
    public String getIBAN()
    {
        return iban;
    }

    public void setIBAN(String value)
    {
        this.iban = value;
    }

    public String getABI()
    {
        return abi;
    }

    public void setABI(String value)
    {
        this.abi = value;
    }

    public String getCAB()
    {
        return cab;
    }

    public void setCAB(String value)
    {
        this.cab = value;
    }

    public String getBIC()
    {
        return bic;
    }

    public void setBIC(String value)
    {
        this.bic = value;
    }

    public BigDecimal getScontoPagamentoAnticipato()
    {
        return scontoPagamentoAnticipato;
    }

    public void setScontoPagamentoAnticipato(BigDecimal value)
    {
        this.scontoPagamentoAnticipato = value;
    }

    public LocalDate getDataLimitePagamentoAnticipato()
    {
        return dataLimitePagamentoAnticipato;
    }

    public void setDataLimitePagamentoAnticipato(LocalDate value)
    {
        this.dataLimitePagamentoAnticipato = value;
    }

    public BigDecimal getPenalitaPagamentiRitardati()
    {
        return penalitaPagamentiRitardati;
    }

    public void setPenalitaPagamentiRitardati(BigDecimal value)
    {
        this.penalitaPagamentiRitardati = value;
    }

    public LocalDate getDataDecorrenzaPenale()
    {
        return dataDecorrenzaPenale;
    }

    public void setDataDecorrenzaPenale(LocalDate value)
    {
        this.dataDecorrenzaPenale = value;
    }

    public String getCodicePagamento()
    {
        return codicePagamento;
    }

    public void setCodicePagamento(String value)
    {
        this.codicePagamento = value;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    // A shallow copy is enough here, because every field holds an immutable String, BigDecimal,
    // LocalDate or Integer, or an enum constant. The copy also keeps the source's id.
    @Override
    public DettaglioPagamentoType clone()
    {
        try
        {
            return (DettaglioPagamentoType) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Not reached, since the class implements Cloneable; the exception is wrapped as
            // unchecked.
            throw new RuntimeException(e);
        }
    }
}
