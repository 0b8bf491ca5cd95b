/*
 * A plain mutable bean with one private field per value and a getter and setter for each. Setters
 * store what they are given without checks, so every field stays null until set.
 */
package com.pelladex.ftelettronica.video.handlers.doctemplate;

import java.math.BigDecimal;

public class RigaPagamento {
	private String modalita;
	private String iban;
	private String istituto;
	/**
	 * A String rather than a date type, so no format is enforced here.
	 */
	private String datascad;
	/**
	 * BigDecimal keeps the amount exact; it is null until setImporto is called.
	 */
	private BigDecimal importo;
	private String abi;
	private String bic;
	private String cab;
	private String tipo;

	public String getModalita() {
		return modalita;
	}
	public void setModalita(String modalita) {
		this.modalita = modalita;
	}
	public String getIban() {
		return iban;
	}
	public void setIban(String iban) {
		this.iban = iban;
	}
	public String getIstituto() {
		return istituto;
	}
	public void setIstituto(String istituto) {
		this.istituto = istituto;
	}
	public String getDatascad() {
		return datascad;
	}
	public void setDatascad(String datascad) {
		this.datascad = datascad;
	}
	public BigDecimal getImporto() {
		return importo;
	}
	public void setImporto(BigDecimal importo) {
		this.importo = importo;
	}
	public String getAbi() {
		return abi;
	}
	public void setAbi(String abi) {
		this.abi = abi;
	}
	public String getBic() {
		return bic;
	}
	public void setBic(String bic) {
		this.bic = bic;
	}
	public String getCab() {
		return cab;
	}
	public void setCab(String cab) {
		this.cab = cab;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
}
