/*
 * Embeddable composite key over six columns: regDate, regType, docType, regNo, accountType and
 * prg. Two keys are compared by value, using all six fields in equals and hashCode.
 */
package com.pelladex.ftelettronica.model;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

@Embeddable
public class ElectronicInvoiceTmpDataPK {

	@Column(name = "FATEDATR")
	private int regDate;

	@Column(name = "FATENREG")
	private String regType;

	@Column(name = "FATETIPD")
	private byte docType;

	@Column(name = "FATENUMR")
	private int regNo;

	@Column(name = "FATECLFO")
	private byte accountType;

	@Column(name = "FATPRG")
	private int prg;

	public int getRegDate() {
		return this.regDate;
	}

	public void setRegDate(int regDate) {
		this.regDate = regDate;
	}

	public String getRegType() {
		return this.regType;
	}

	public void setRegType(String regType) {
		this.regType = regType;
	}

	public byte getDocType() {
		return docType;
	}

	public void setDocType(byte docType) {
		this.docType = docType;
	}

	public int getRegNo() {
		return regNo;
	}

	public void setRegNo(int regNo) {
		this.regNo = regNo;
	}

	public byte getAccountType() {
		return accountType;
	}

	public void setAccountType(byte accountType) {
		this.accountType = accountType;
	}

	public int getPrg() {
		return prg;
	}

	public void setPrg(int prg) {
		this.prg = prg;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + accountType;
		result = prime * result + docType;
		result = prime * result + prg;
		result = prime * result + regDate;
		result = prime * result + regNo;
		result = prime * result + ((regType == null) ? 0 : regType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so an instance of a subclass is never equal to this key.
		if (getClass() != obj.getClass())
			return false;
		ElectronicInvoiceTmpDataPK other = (ElectronicInvoiceTmpDataPK) obj;
		if (accountType != other.accountType)
			return false;
		if (docType != other.docType)
			return false;
		if (prg != other.prg)
			return false;
		if (regDate != other.regDate)
			return false;
		if (regNo != other.regNo)
			return false;
		// Two null regType values count as equal, while null against non-null does not.
		if (regType == null) {
			if (other.regType != null)
				return false;
		} else if (!regType.equals(other.regType))
			return false;
		return true;
	}

}
