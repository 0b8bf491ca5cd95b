package com.pelladex.ftelettronica.model;

import jakarta.persistence.Column;
import jakarta.persistence.ConstraintMode;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ForeignKey;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinColumns;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * Riga dell'archivio di transito (fattureel) scritta dal gestionale: un tag
 * dell'XML della fattura per riga, con valore e tipo di aggancio al nodo
 * precedente. La chiave del documento (FATEDATR, FATENREG, FATETIPD, FATENUMR,
 * FATECLFO) è la stessa della fattura attiva (FTEDATR, FTENREG, FTETIPD,
 * FTENUMR, FTECLFO di FTELE00F).
 */
@Entity
@Table(name = "FATTUREEL")
public class ElectronicInvoiceTmpData {

	@EmbeddedId
	private ElectronicInvoiceTmpDataPK id;

	@Column(name = "FATETAG")
	private String tag;

	@Column(name = "FATEDAT")
	private String dat;

	@Column(name = "FATETIP")
	private String tip;

	/**
	 * The join columns are the key columns of the embedded id, so this link is read-only. The
	 * stored key is written only through id, and setting elInv never changes it. NO_CONSTRAINT
	 * stops schema generation from creating a foreign key on these columns.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns(value = {
			@JoinColumn(name = "FATEDATR", referencedColumnName = "FTEDATR", insertable = false, updatable = false),
			@JoinColumn(name = "FATENREG", referencedColumnName = "FTENREG", insertable = false, updatable = false),
			@JoinColumn(name = "FATETIPD", referencedColumnName = "FTETIPD", insertable = false, updatable = false),
			@JoinColumn(name = "FATENUMR", referencedColumnName = "FTENUMR", insertable = false, updatable = false),
			@JoinColumn(name = "FATECLFO", referencedColumnName = "FTECLFO", insertable = false, updatable = false) },
			foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
	private ElectronicInvoiceAct elInv;

	public ElectronicInvoiceTmpDataPK getId() {
		return id;
	}

	public void setId(ElectronicInvoiceTmpDataPK id) {
		this.id = id;
	}

	/**
	 * @return il nome del tag XML
	 */
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @return il valore del tag
	 */
	public String getDat() {
		return dat;
	}

	public void setDat(String dat) {
		this.dat = dat;
	}

	/**
	 * @return il tipo di aggancio del tag ("", "/", "T", "R", "E", "X")
	 */
	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public ElectronicInvoiceAct getElInv() {
		return elInv;
	}

	public void setElInv(ElectronicInvoiceAct elInv) {
		this.elInv = elInv;
	}

	/**
	 * Equality and hash use only the id. Two rows whose id is null are equal to each other and
	 * both hash to 0.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ElectronicInvoiceTmpData other = (ElectronicInvoiceTmpData) obj;
		if (id == null) {
			return other.id == null;
		}
		return id.equals(other.id);
	}

	@Override
	public String toString() {
		// Only the prg part of the key is printed, and elInv is not touched, so printing never
		// loads the lazy invoice.
		return "ElectronicInvoiceTmpData [id=" + (id == null ? null : id.getPrg()) + ", tag=" + tag + ", dat=" + dat
				+ ", tip=" + tip + "]";
	}
}
