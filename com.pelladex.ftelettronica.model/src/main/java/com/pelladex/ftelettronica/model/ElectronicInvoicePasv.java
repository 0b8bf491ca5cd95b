/*
 * Persistent JPA entity, stored in FTELE01F on top of what it inherits from ElectronicInvoice,
 * holding an invoice status, one timestamp per status stage, a lot number, a print byte, an
 * attachment flag, and the first due date and payment mode. The named queries fetch rows by
 * sdiPrg, by sdiPrg and lotNo, or by a docDate range that can be narrowed to one status. The
 * JFaceColumn annotations on getters lay out table columns, and getStatusDate reads whichever
 * timestamp matches the current status.
 */
package com.pelladex.ftelettronica.model;

import com.pelladex.ftelettronica.model.providers.InvoiceColorProvider;
import com.pelladex.common.videosupport.JFaceColumn;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.time.LocalDate;
import java.time.LocalDateTime;

@Entity
@Table(name = "FTELE01F")
@NamedQueries({
        // sysPasvInvoicesPerIdSdi filters on sdiPrg alone, so it returns every row with that
        // sdiPrg whatever its lotNo; the list queries treat :from and :to as inclusive and sort by
        // sdiPrg, then lotNo.
        @NamedQuery(name = "sysPasvInvoicesPerIdSdi", query = "select e from ElectronicInvoicePasv e where e.sdiPrg=:sdiPrg"),
        @NamedQuery(name = "sysPasvInvoicesPerIdSdiLot", query = "select e from ElectronicInvoicePasv e where e.sdiPrg=:sdiPrg and e.lotNo=:lotNo"),
        @NamedQuery(name = "pasvInvoicesList", query = "select e from ElectronicInvoicePasv e where e.docDate >=:from and e.docDate<=:to order by e.sdiPrg, e.lotNo"),
        @NamedQuery(name = "pasvInvoicesListPerStatus", query = "select e from ElectronicInvoicePasv e where e.status=:status and e.docDate >=:from and e.docDate<=:to order by e.sdiPrg, e.lotNo")
})
public class ElectronicInvoicePasv extends ElectronicInvoice {

	public static final byte NOT_VIEWED = 0;
	public static final byte VIEWED = 1;
	public static final byte PRINTED = 2;

	// Saved as the constant's name, so renaming an enum constant leaves rows already stored under
	// the old name.
	@Enumerated(EnumType.STRING)
	@Column(name = "FTESTAT")
	private EInvoicePasvStatus status;
	// Seven stage timestamps; getStatusDate decides which status reads which one.
	@Column(name = "FTEDATA")
	private LocalDateTime dateSts1;
	@Column(name = "FTEDATB")
	private LocalDateTime dateSts2;
	@Column(name = "FTEDATC")
	private LocalDateTime dateSts3;
	@Column(name = "FTEDATD")
	private LocalDateTime dateSts4;
	@Column(name = "FTEDATE")
	private LocalDateTime dateSts5;
	@Column(name = "FTEDATF")
	private LocalDateTime dateSts6;
	@Column(name = "FTEDATG")
	private LocalDateTime dateSts7;
	@Column(name = "FTEIDLOT")
	private int lotNo;
	@Column(name = "FTEPRINTED")
	private byte printed;
	@Column(name = "FTEATTACH")
	private boolean withAttachments;

	@Column(name = "FTEDATSCA")
	private LocalDate firstDue;
	
	// Also saved by constant name, like status.
	@Column(name = "FTEPAYMODE")
	@Enumerated(EnumType.STRING)
	private ModalitaPagamentoType firstPaymentMode;

	// Each stage date starts at 0001-01-01T00:00 rather than null, so a stage never set reads back
	// as that value.
	public ElectronicInvoicePasv() {
		super();
		LocalDateTime noDate = LocalDateTime.of(1, 1, 1, 0, 0, 0);

		dateSts1 = noDate;
		dateSts2 = noDate;
		dateSts3 = noDate;
		dateSts4 = noDate;
		dateSts5 = noDate;
		dateSts6 = noDate;
		dateSts7 = noDate;
	}

	@Transient
	@JFaceColumn(columnOrder = 100, columnSize = 100, label = "Data relativa", sortable = true)
	public LocalDateTime getStatusDate(){
		// Status must be set first, because a switch on null throws NullPointerException. Example:
		// BA or BS gives dateSts2, DN or DA gives dateSts4, and any constant not listed returns
		// null.
		switch (status) {
			case A:
				return dateSts1;
			case BA:
			case BS:
				return dateSts2;
			case CA:
			case CS:
				return dateSts3;
			case DN:
			case DA:
				return dateSts4;
			case E:
				return dateSts5;
			case F:
				return dateSts6;
			case G:
				return getDateSts7();
			default:
				return null;
		}
	}
	
	// Order 99 puts status just before its date (100), dateSts1 (101), firstDue (102) and payment
	// mode (103); the attachment marker comes first at 0.
	@JFaceColumn(columnOrder = 99, columnSize = 100, label = "Stato fattura", sortable = true, colorProvider = InvoiceColorProvider.class)
	public EInvoicePasvStatus getStatus() {
		return status;
	}

	public void setStatus(EInvoicePasvStatus status) {
		this.status = status;
	}

	@JFaceColumn(columnOrder = 101, columnSize = 100, label = "Data ricezione da SdI", sortable = true)
	public LocalDateTime getDateSts1() {
		return dateSts1;
	}

	public void setDateSts1(LocalDateTime dateSts1) {
		this.dateSts1 = dateSts1;
	}

	public LocalDateTime getDateSts2() {
		return dateSts2;
	}

	public void setDateSts2(LocalDateTime dateSts2) {
		this.dateSts2 = dateSts2;
	}

	public LocalDateTime getDateSts3() {
		return dateSts3;
	}

	public void setDateSts3(LocalDateTime dateSts3) {
		this.dateSts3 = dateSts3;
	}

	public LocalDateTime getDateSts4() {
		return dateSts4;
	}

	public void setDateSts4(LocalDateTime dateSts4) {
		this.dateSts4 = dateSts4;
	}

	public LocalDateTime getDateSts5() {
		return dateSts5;
	}

	public void setDateSts5(LocalDateTime dateSts5) {
		this.dateSts5 = dateSts5;
	}

	public LocalDateTime getDateSts6() {
		return dateSts6;
	}

	public void setDateSts6(LocalDateTime dateSts6) {
		this.dateSts6 = dateSts6;
	}

	public int getLotNo() {
		return lotNo;
	}

	public void setLotNo(int lotNo) {
		this.lotNo = lotNo;
	}

	public LocalDateTime getDateSts7() {
		return dateSts7;
	}

	public void setDateSts7(LocalDateTime dateSts7) {
		this.dateSts7 = dateSts7;
	}

	public byte getPrinted() {
		return printed;
	}

	public void setPrinted(byte printed) {
		this.printed = printed;
	}

	@JFaceColumn(columnOrder = 102, columnSize = 100, label = "1° Scadenza", sortable = true)
	public LocalDate getFirstDue() {
		return firstDue;
	}

	public void setFirstDue(LocalDate firstDue) {
		this.firstDue = firstDue;
	}
	
	public boolean isWithAttachments() {
		return withAttachments;
	}

	public void setWithAttachments(boolean withAttachments) {
		this.withAttachments = withAttachments;
	}

	@Transient
	@JFaceColumn(columnOrder = 0, columnSize = 20, label = "📎", sortable = true)
	public String getAttachmentStatus(){
		// Gives the paper-clip symbol when withAttachments is true and an empty string otherwise,
		// so sorting this column groups the two cases.
		return isWithAttachments()?"📎":"";
	}

	@JFaceColumn(columnOrder = 103, columnSize = 100, label = "Modalità pagamento", sortable = true)
	public ModalitaPagamentoType getFirstPaymentMode() {
		return firstPaymentMode;
	}

	public void setFirstPaymentMode(ModalitaPagamentoType firstPaymentMode) {
		this.firstPaymentMode = firstPaymentMode;
	}
	
}
