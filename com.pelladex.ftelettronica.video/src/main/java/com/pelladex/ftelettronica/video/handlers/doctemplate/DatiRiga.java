/*
 * Mutable bean with an int row number and four independent String fields, reached only through
 * getters and setters. Nothing is validated, parsed or defaulted, so the strings stay null and
 * riga stays 0 until set.
 */
package com.pelladex.ftelettronica.video.handlers.doctemplate;

public class DatiRiga {
	private int riga;
	private String numeroddt;
	private String dataddt;
	private String iddocumento;
	private String datadoc;

	public int getRiga() {
		return riga;
	}
	public void setRiga(int riga) {
		this.riga = riga;
	}
	public String getNumeroddt() {
		return numeroddt;
	}
	public void setNumeroddt(String numeroddt) {
		this.numeroddt = numeroddt;
	}
	public String getDataddt() {
		return dataddt;
	}
	public void setDataddt(String dataddt) {
		this.dataddt = dataddt;
	}
	public String getIddocumento() {
		return iddocumento;
	}
	public void setIddocumento(String iddocumento) {
		this.iddocumento = iddocumento;
	}
	public String getDatadoc() {
		return datadoc;
	}
	public void setDatadoc(String datadoc) {
		this.datadoc = datadoc;
	}
}
