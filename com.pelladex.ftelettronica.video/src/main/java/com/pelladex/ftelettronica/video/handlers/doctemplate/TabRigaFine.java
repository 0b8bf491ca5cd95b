/*
 * Mutable holder for one summary row: a String key and eleven BigDecimal amounts. Every amount
 * starts at BigDecimal.ZERO, so a fresh row can be accumulated with add() or formatted without
 * null checks. No member computes one amount from another, so any relation among them must be kept
 * by whoever fills the row. The setters accept null, which replaces the zero default.
 */
package com.pelladex.ftelettronica.video.handlers.doctemplate;

import java.math.BigDecimal;

public class TabRigaFine {
	/**
	 * This is the only field without a default; it stays null until setIvakey is called.
	 */
	private String ivakey;
	private BigDecimal netto = BigDecimal.ZERO;
	private BigDecimal spese = BigDecimal.ZERO;
	private BigDecimal bollo = BigDecimal.ZERO;
	private BigDecimal cpa = BigDecimal.ZERO;
	private BigDecimal imponibile = BigDecimal.ZERO;
	private BigDecimal imposta = BigDecimal.ZERO;
	private BigDecimal totale = BigDecimal.ZERO;
	private BigDecimal ritenuta = BigDecimal.ZERO;
	/**
	 * Stored as a BigDecimal alongside the amounts; nothing here derives ritenuta from it or
	 * checks its range.
	 */
	private BigDecimal percritenuta = BigDecimal.ZERO;
	private BigDecimal totaleFinale = BigDecimal.ZERO;
	private BigDecimal arrotondamento = BigDecimal.ZERO;
	public BigDecimal getTotaleFinale() {
		return totaleFinale;
	}
	public void setTotaleFinale(BigDecimal totaleFinale) {
		this.totaleFinale = totaleFinale;
	}
	public String getIvakey() {
		return ivakey;
	}
	public void setIvakey(String ivakey) {
		this.ivakey = ivakey;
	}
	public BigDecimal getNetto() {
		return netto;
	}
	public void setNetto(BigDecimal netto) {
		this.netto = netto;
	}
	public BigDecimal getSpese() {
		return spese;
	}
	public void setSpese(BigDecimal spese) {
		this.spese = spese;
	}
	public BigDecimal getBollo() {
		return bollo;
	}
	public void setBollo(BigDecimal bollo) {
		this.bollo = bollo;
	}
	public BigDecimal getCpa() {
		return cpa;
	}
	public void setCpa(BigDecimal cpa) {
		this.cpa = cpa;
	}
	public BigDecimal getImponibile() {
		return imponibile;
	}
	public void setImponibile(BigDecimal imponibile) {
		this.imponibile = imponibile;
	}
	public BigDecimal getImposta() {
		return imposta;
	}
	public void setImposta(BigDecimal imposta) {
		this.imposta = imposta;
	}
	public BigDecimal getTotale() {
		return totale;
	}
	public void setTotale(BigDecimal totale) {
		this.totale = totale;
	}
	public BigDecimal getRitenuta() {
		return ritenuta;
	}
	public void setRitenuta(BigDecimal ritenuta) {
		this.ritenuta = ritenuta;
	}
	public BigDecimal getPercritenuta() {
		return percritenuta;
	}
	public void setPercritenuta(BigDecimal percritenuta) {
		this.percritenuta = percritenuta;
	}
	public BigDecimal getArrotondamento() {
		return arrotondamento;
	}
	public void setArrotondamento(BigDecimal arrotondamento) {
		this.arrotondamento = arrotondamento;
	}
}
