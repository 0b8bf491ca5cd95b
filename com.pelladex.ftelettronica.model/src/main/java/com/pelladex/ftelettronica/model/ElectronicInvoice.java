/*
 * Abstract JPA entity holding the fields shared by electronic invoice records: registration data,
 * counterpart identification, amounts, document identity, transmission format and Peppol
 * addressing. With TABLE_PER_CLASS inheritance, each concrete subclass maps to its own table that
 * carries all of these columns. Getters annotated with JFaceColumn give each value a column order,
 * width, label and sorting or filtering flags for a table view. getTotalAmount is derived from the
 * two stored amounts and has no column of its own. Equality and hashing depend only on the id.
 */
package com.pelladex.ftelettronica.model;

import com.pelladex.common.db.converters.XcondaLocalDateConverter;
import com.pelladex.common.videosupport.JFaceColumn;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;

import java.math.BigDecimal;
import java.time.LocalDate;

@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public abstract class ElectronicInvoice
{
    /**
     * Primary key, filled by the persistence provider from the table generator named FTELE when
     * the entity is persisted; until then it keeps the primitive default 0.
     */
    @Id
    @Column(name = "FTEDID")
    @GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELE")
    private long             id;

    @Column(name = "FTEDATR")
    @Convert(converter = XcondaLocalDateConverter.class)
    private LocalDate        regDate;

    @Column(name = "FTENREG")
    private String           regType      = "";

    @Column(name = "FTETIPD")
    private byte             docType;

    @Column(name = "FTENUMR")
    private int              regNo;

    @Column(name = "FTECLFO")
    private byte             accountType;

    @Column(name = "FTEFILN")
    private String           fileName     = "";

    /**
     * Unlike most string fields here, this one has no initializer, so it stays null until set.
     */
    @Column(name = "FTEIDSDI")
    private String           sdiPrg;

    @Column(name = "FTELOCK")
    private boolean          locked;

    @Column(name = "FTEIDIVA")
    private String           vatID        = "";

    @Column(name = "FTERAGSOC")
    private String           companyName  = "";

    /**
     * Precision 15 with scale 2 allows 13 integer digits and 2 decimals. Both amounts start at
     * ZERO, so getTotalAmount works on a new instance; it needs both to be non-null.
     */
    @Column(name = "FTEIMPON", precision = 15, scale = 2)
    private BigDecimal       taxableAmount      = BigDecimal.ZERO;

    @Column(name = "FTEIVA", precision = 15, scale = 2)
    private BigDecimal       vatAmount    = BigDecimal.ZERO;

    /**
     * Stored as the constant's name, so renaming a constant leaves existing rows that no longer
     * match; reordering constants is harmless.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "FTETIPDOC")
    private TipoDocumentoType edocType;

    @Column(name = "FTEDIVISA")
    private String           currency     = "";

    /**
     * Sized at 4000 characters, larger than the other unsized text columns.
     */
    @Column(name = "FTEDMSG", length = 4000)
    private String           errMsg       = "";

    @Column(name = "FTEDATDOC")
    private LocalDate        docDate;

    @Column(name = "FTENUMDOC")
    private String           docNo        = "";

    @Column(name = "FTENOTE")
    private String           note         = "";

    @Column(name = "FTETIPFT")
    @Enumerated(EnumType.STRING)
    private FormatoTrasmissioneType format;

    /**
     * Peppol schema and id are limited to 10 and 50 characters and have no JFaceColumn getter, so
     * no table column is declared for them.
     */
    @Column(name = "FTEPSCH", length = 10)
    private String           peppolSchema;

    @Column(name = "FTEPPID", length = 50)
    private String           peppolId;

    /**
     * columnOrder values run from 0 to 13 for the main data; the note, errMsg and format getters
     * use 999997, 999998 and 999999, the highest values in this file.
     */
    @JFaceColumn(columnOrder = 0, columnSize = 100, label = "Data registr.", sortable = true)
    public LocalDate getRegDate()
    {
        return regDate;
    }

    public void setRegDate(LocalDate regDate)
    {
        this.regDate = regDate;
    }

    @JFaceColumn(columnOrder = 1, columnSize = 30, label = "Reg.", sortable = true)
    public String getRegType()
    {
        return regType;
    }

    public void setRegType(String regType)
    {
        this.regType = regType;
    }

    @JFaceColumn(columnOrder = 2, columnSize = 60, label = "Tipo Doc.", sortable = true)
    public byte getDocType()
    {
        return docType;
    }

    public void setDocType(byte docType)
    {
        this.docType = docType;
    }

    @JFaceColumn(columnOrder = 3, columnSize = 60, label = "Num.Reg.", sortable = true)
    public int getRegNo()
    {
        return regNo;
    }

    public void setRegNo(int regNo)
    {
        this.regNo = regNo;
    }

    public byte getAccountType()
    {
        return accountType;
    }

    public void setAccountType(byte accountType)
    {
        this.accountType = accountType;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    @JFaceColumn(columnOrder = 13, columnSize = 100, label = "Id SdI", sortable = true)
    public String getSdiPrg()
    {
        return sdiPrg;
    }

    public void setSdiPrg(String sdiPrg)
    {
        this.sdiPrg = sdiPrg;
    }

    /**
     * Lists every stored field except peppolSchema and peppolId.
     */
    @Override
    public String toString()
    {
        return "ElectronicInvoice [id=" + id + ", regDate=" + regDate + ", regType=" + regType + ", docType=" + docType + ", regNo=" + regNo
                + ", accountType=" + accountType + ", fileName=" + fileName + ", sdiPrg=" + sdiPrg + ", locked=" + locked + ", vatID="
                + vatID + ", companyName=" + companyName + ", taxableAmount=" + taxableAmount + ", vatAmount=" + vatAmount + ", edocType="
                + edocType + ", currency=" + currency + ", errMsg=" + errMsg + ", docDate=" + docDate + ", docNo=" + docNo + ", note="
                + note + ", format=" + format + "]";
    }

    /**
     * @return the id
     */
    public long getId()
    {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(long id)
    {
        this.id = id;
    }

    @Override
    public int hashCode()
    {
        // Folds the 64-bit id into an int by XOR-ing its high and low halves, then applies 31*1+…;
        // for example, id 5 gives 36. This stays consistent with equals, which compares only id.
        final int prime = 31;
        int result = 1;
        result = prime * result + (int)(id ^ (id >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison means instances of different subclasses are never equal, even
        // with the same id. Two unsaved instances of the same class both have id 0 and therefore
        // compare equal.
        if (getClass() != obj.getClass())
            return false;
        ElectronicInvoice other = (ElectronicInvoice)obj;
        if (id != other.id)
            return false;
        return true;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    @JFaceColumn(columnOrder = 4, filterable = true, columnSize = 200, label = "ID Fiscale", sortable = true)
    public String getVatID()
    {
        return vatID;
    }

    public void setVatID(String vatID)
    {
        this.vatID = vatID;
    }

    @JFaceColumn(columnOrder = 5, filterable = true, columnSize = 300, label = "Denominazione", sortable = true)
    public String getCompanyName()
    {
        return companyName;
    }

    public void setCompanyName(String companyName)
    {
        this.companyName = companyName;
    }

    @JFaceColumn(columnOrder = 6, columnSize = 100, label = "Imponibile", sortable = true, scale=2)
    public BigDecimal getTaxableAmount()
    {
        return taxableAmount;
    }

    public void setTaxableAmount(BigDecimal taxableAmount)
    {
        this.taxableAmount = taxableAmount;
    }

    @JFaceColumn(columnOrder = 7, columnSize = 100, label = "IVA", sortable = true, scale=2)
    public BigDecimal getVatAmount()
    {
        return vatAmount;
    }

    public void setVatAmount(BigDecimal vatAmount)
    {
        this.vatAmount = vatAmount;
    }
    
    /**
     * Computed on every call and not persisted. For example, 100.00 taxable plus 22.00 VAT gives
     * 122.00; BigDecimal.add keeps the larger scale of the two operands.
     */
    @JFaceColumn(columnOrder = 8, columnSize = 100, label = "Totale documento", sortable = true, scale = 2)
    public BigDecimal getTotalAmount()
    {
        return getTaxableAmount().add(getVatAmount());
    }

    @JFaceColumn(columnOrder = 9, columnSize = 30, label = "Divisa", sortable = true)
    public String getCurrency()
    {
        return currency;
    }

    @JFaceColumn(columnOrder = 10, columnSize = 100, label = "Tipo documento", sortable = true)
    public TipoDocumentoType getEdocType()
    {
        return edocType;
    }

    public void setEdocType(TipoDocumentoType edocType)
    {
        this.edocType = edocType;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    @JFaceColumn(columnOrder = 999998, columnSize = 250, label = "Segnalazione", sortable = true)
    public String getErrMsg()
    {
        return errMsg;
    }

    public void setErrMsg(String errMsg)
    {
        this.errMsg = errMsg;
    }

    @JFaceColumn(columnOrder = 11, columnSize = 100, label = "Num. documento", sortable = true)
    public String getDocNo()
    {
        return docNo;
    }

    public void setDocNo(String docNo)
    {
        this.docNo = docNo;
    }

    @JFaceColumn(columnOrder = 12, columnSize = 100, label = "Data documento", sortable = true)
    public LocalDate getDocDate()
    {
        return docDate;
    }

    public void setDocDate(LocalDate docDate)
    {
        this.docDate = docDate;
    }

    /**
     * The only editable column in this file. The pattern allows 0 to 80 characters, none of them
     * line terminators, when a note is edited in the view.
     */
    @JFaceColumn(columnOrder = 999997, columnSize = 250, label = "Annotazioni", sortable = true, editable = true, filterable = true, regExValidator = "^.{0,80}$")
    public String getNote()
    {
        return note;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    @JFaceColumn(columnOrder = 999999, columnSize = 50, label = "Formato", sortable = true)
    public FormatoTrasmissioneType getFormat()
    {
        return format;
    }

    public void setFormat(FormatoTrasmissioneType format)
    {
        this.format = format;
    }

    public String getPeppolSchema()
    {
        return peppolSchema;
    }

    public void setPeppolSchema(String peppolSchema)
    {
        this.peppolSchema = peppolSchema;
    }

    public String getPeppolId()
    {
        return peppolId;
    }

    public void setPeppolId(String peppolId)
    {
        this.peppolId = peppolId;
    }

    public boolean isSimpleFormat()
    {
        // True only for FSM10; a null format yields false.
        if (format != null && format == FormatoTrasmissioneType.FSM10)
            return true;
        return false;
    }
}
