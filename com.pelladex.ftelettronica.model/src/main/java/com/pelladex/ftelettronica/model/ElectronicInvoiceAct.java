/*
 * Concrete entity for table FTELE00F that adds processing state to the shared invoice fields: a
 * status, ten timestamps, invoice type, error state, linked temporary-data rows and an envelope
 * file name. Named queries look up records by file name, envelope file name, SdI id or document
 * type, date and number. Others list records by registration date range, optionally filtered by
 * status. getStatusDate picks the timestamp that matches the current status. toActiveInvoice
 * builds a new, unsaved instance from this one.
 */
package com.pelladex.ftelettronica.model;

import com.pelladex.ftelettronica.model.providers.InvoiceStatusColorProvider;
import com.pelladex.common.videosupport.JFaceColumn;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Both range queries include their from and to bounds and sort by registration date, then by
 * registration number. Lookups by name, envelope name or SdI id return lists, so callers must
 * handle zero or several matches.
 */
@SuppressWarnings("nls")
@NamedQueries({
        // Because SQL comparisons with null are not true, the errorSts<>ERROR filter also excludes
        // status-B rows whose errorSts is null.
        @NamedQuery(name = "sysInvoices", query =
            "select e from ElectronicInvoiceAct e where e.status=com.pelladex.ftelettronica.model.EInvoiceStatus.B and e.errorSts<>com.pelladex.ftelettronica.model.EInvoiceErrSts.ERROR"),
        @NamedQuery(name = "sysInvoicesPerName", query = "select e from ElectronicInvoiceAct e where e.fileName=:fileName"),
        @NamedQuery(name = "sysInvoicesPerEnvName", query = "select e from ElectronicInvoiceAct e where e.envFileName=:envFileName"),
        @NamedQuery(name = "sysInvoicesPerIdSdi", query = "select e from ElectronicInvoiceAct e where e.sdiPrg=:sdiPrg"),
        @NamedQuery(name = "sysExternalInvoice",
                query = "select e from ElectronicInvoiceAct e where e.edocType=:eDocType and e.docDate=:docDate and e.docNo=:docNo"),
        @NamedQuery(name = "actInvoicesList",
                query = "select e from ElectronicInvoiceAct e where e.regDate >=:from and e.regDate<=:to order by e.regDate, e.regNo"),
        @NamedQuery(name = "actInvoicesListPerStatus",
                query = "select e from ElectronicInvoiceAct e where e.status=:status and e.regDate >=:from and e.regDate<=:to order by e.regDate, e.regNo") })
@Entity
@Table(name = "FTELE00F")
public class ElectronicInvoiceAct extends ElectronicInvoice
{
    @Column(name = "FTESTAT")
    @Enumerated(EnumType.STRING)
    private EInvoiceStatus status;

    // Each of dateSts1 to dateSts10 belongs to a status, following getStatusDate: A→1, B→2, C→3,
    // D→4, E→5, F→6, GP and GN→7, H→8, I→9, Z→10.
    @Column(name = "FTEDATA")
    private LocalDateTime  dateSts1;

    @Column(name = "FTEDATB")
    private LocalDateTime  dateSts2;

    @Column(name = "FTEDATC")
    private LocalDateTime  dateSts3;

    @Column(name = "FTEDATD")
    private LocalDateTime  dateSts4;

    @Column(name = "FTEDATE")
    private LocalDateTime  dateSts5;

    @Column(name = "FTEDATF")
    private LocalDateTime  dateSts6;

    @Column(name = "FTEDATG")
    private LocalDateTime  dateSts7;

    @Column(name = "FTEDATH")
    private LocalDateTime  dateSts8;

    @Column(name = "FTEDATI")
    private LocalDateTime  dateSts9;

    @Column(name = "FTEDATZ")
    private LocalDateTime  dateSts10;

    @Column(name = "FTEFORM")
    private EInvoiceType   invType;

    // Unlike status, this field has no @Enumerated, so JPA's default mapping applies. For an enum
    // that default is the ordinal, which makes the order of the constants significant in stored
    // data.
    @Column(name = "FTEERR")
    private EInvoiceErrSts errorSts;

    // The owning side is the elInv field of ElectronicInvoiceTmpData. Rows load lazily on first
    // access, which needs an open persistence context, and arrive sorted by id.prg.
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "elInv")
    @OrderBy("id.prg")
    private List<ElectronicInvoiceTmpData> tmpData;
    
    @Column(name = "FTEFILBN")
    private String           envFileName  = "";

    @Transient
    @JFaceColumn(columnOrder = 100, columnSize = 100, label = "Data relativa", sortable = true)
    public LocalDateTime getStatusDate()
    {
        // A null status makes this switch throw NullPointerException. Any constant not listed
        // falls to default and returns null. For example, status GN returns dateSts7, the same
        // slot used for GP.
        switch (status)
        {
            case A:
                return dateSts1;
            case B:
                return dateSts2;
            case C:
                return dateSts3;
            case D:
                return dateSts4;
            case F:
                return dateSts6;
            case E:
                return dateSts5;
            case GP:
            case GN:
                return dateSts7;
            case H:
                return dateSts8;
            case I:
                return dateSts9;
            case Z:
                return dateSts10;
            default:
                return null;
        }
    }

    @JFaceColumn(columnOrder = 99, columnSize = 100, label = "Stato fattura", sortable = true, colorProvider = InvoiceStatusColorProvider.class)
    public EInvoiceStatus getStatus()
    {
        return status;
    }

    public void setStatus(EInvoiceStatus status)
    {
        this.status = status;
    }

    public LocalDateTime getDateSts1()
    {
        return dateSts1;
    }

    public void setDateSts1(LocalDateTime dateSts1)
    {
        this.dateSts1 = dateSts1;
    }

    public LocalDateTime getDateSts2()
    {
        return dateSts2;
    }

    public void setDateSts2(LocalDateTime dateSts2)
    {
        this.dateSts2 = dateSts2;
    }

    @JFaceColumn(columnOrder = 102, columnSize = 100, label = "Data di invio", sortable = true)
    public LocalDateTime getDateSts3()
    {
        return dateSts3;
    }

    public void setDateSts3(LocalDateTime dateSts3)
    {
        this.dateSts3 = dateSts3;
    }

    public LocalDateTime getDateSts4()
    {
        return dateSts4;
    }

    public void setDateSts4(LocalDateTime dateSts4)
    {
        this.dateSts4 = dateSts4;
    }

    public LocalDateTime getDateSts5()
    {
        return dateSts5;
    }

    public void setDateSts5(LocalDateTime dateSts5)
    {
        this.dateSts5 = dateSts5;
    }

    public LocalDateTime getDateSts6()
    {
        return dateSts6;
    }

    public void setDateSts6(LocalDateTime dateSts6)
    {
        this.dateSts6 = dateSts6;
    }

    public LocalDateTime getDateSts7()
    {
        return dateSts7;
    }

    public void setDateSts7(LocalDateTime dateSts7)
    {
        this.dateSts7 = dateSts7;
    }

    public LocalDateTime getDateSts8()
    {
        return dateSts8;
    }

    public void setDateSts8(LocalDateTime dateSts8)
    {
        this.dateSts8 = dateSts8;
    }

    public LocalDateTime getDateSts9()
    {
        return dateSts9;
    }

    public void setDateSts9(LocalDateTime dateSts9)
    {
        this.dateSts9 = dateSts9;
    }

    public LocalDateTime getDateSts10()
    {
        return dateSts10;
    }

    public void setDateSts10(LocalDateTime dateSts10)
    {
        this.dateSts10 = dateSts10;
    }

    public EInvoiceType getInvType()
    {
        return invType;
    }

    public void setInvType(EInvoiceType invType)
    {
        this.invType = invType;
    }

    public EInvoiceErrSts getErrorSts()
    {
        return errorSts;
    }

    public void setErrorSts(EInvoiceErrSts error)
    {
        this.errorSts = error;
    }

    public List<ElectronicInvoiceTmpData> getTmpData()
    {
        return tmpData;
    }

    public void setTmpData(List<ElectronicInvoiceTmpData> tmpData)
    {
        this.tmpData = tmpData;
    }

    // The copy leaves id at 0, so persisting it inserts a new row. It also leaves tmpData, note,
    // peppolSchema and peppolId unset, and resets all ten timestamps instead of copying them. The
    // amount references are shared with the source, which is harmless because BigDecimal is
    // immutable.
    public ElectronicInvoiceAct toActiveInvoice()
    {
        ElectronicInvoiceAct eia = new ElectronicInvoiceAct();
        // The timestamp for year 1, January 1 at midnight fills every status timestamp in place of
        // null.
        LocalDateTime noDate = LocalDateTime.of(1, 1, 1, 0, 0, 0);

        eia.setAccountType(getAccountType());
        eia.setCompanyName(getCompanyName());
        eia.setCurrency(getCurrency());
        eia.setDateSts1(noDate);
        eia.setDateSts2(noDate);
        eia.setDateSts3(noDate);
        eia.setDateSts4(noDate);
        eia.setDateSts5(noDate);
        eia.setDateSts6(noDate);
        eia.setDateSts7(noDate);
        eia.setDateSts8(noDate);
        eia.setDateSts9(noDate);
        eia.setDateSts10(noDate);
        eia.setDocDate(getDocDate());
        eia.setDocNo(getDocNo());
        eia.setDocType(getDocType());
        eia.setEdocType(getEdocType());
        eia.setErrMsg(getErrMsg());
        eia.setErrorSts(getErrorSts());
        eia.setFileName(getFileName());
        eia.setEnvFileName(getEnvFileName());
        eia.setInvType(getInvType());
        eia.setLocked(isLocked());
        eia.setRegDate(getRegDate());
        eia.setRegNo(getRegNo());
        eia.setRegType(getRegType());
        eia.setSdiPrg(getSdiPrg());
        eia.setFormat(getFormat());
        // The status is copied while the dates are reset. For example, copying a status-C invoice
        // gives a copy whose getStatusDate returns the year-1 placeholder, not the original
        // dateSts3.
        eia.setStatus(getStatus());
        eia.setTaxableAmount(getTaxableAmount());
        eia.setVatAmount(getVatAmount());
        eia.setVatID(getVatID());
        
        return eia;
    }

    public String getEnvFileName()
    {
        return envFileName;
    }

    public void setEnvFileName(String envFileName)
    {
        this.envFileName = envFileName;
    }
}
