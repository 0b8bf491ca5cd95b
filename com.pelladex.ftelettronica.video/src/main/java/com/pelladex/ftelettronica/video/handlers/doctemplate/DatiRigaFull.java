/*
 * Couples a row number, a DatiRiga and a DettaglioLineeType line. At construction it strips every
 * character outside the XML 1.0 character ranges from the line's CodiceArticolo and
 * AltriDatiGestionali entries. The cleaning changes the passed line object in place and keeps that
 * same instance, so the caller's object is altered too. setDettagliolinee later stores a line
 * without cleaning it.
 */
package com.pelladex.ftelettronica.video.handlers.doctemplate;

import com.pelladex.ftelettronica.model.AltriDatiGestionaliType;
import com.pelladex.ftelettronica.model.CodiceArticoloType;
import com.pelladex.ftelettronica.model.DettaglioLineeType;

public class DatiRigaFull {
	private int numriga;
	private DatiRiga datiRiga=null;
	private DettaglioLineeType dettagliolinee = null;

	public DatiRigaFull(int numriga,DatiRiga datiRiga,DettaglioLineeType dettaglioLineeType) {
		this.numriga=numriga;
		this.datiRiga=datiRiga;
		this.dettagliolinee = cleanData(dettaglioLineeType);
	}
	/**
	 * Applies clean to the two string fields of each CodiceArticolo entry and of each
	 * AltriDatiGestionali entry; every other field of the line is left untouched.
	 */
	private DettaglioLineeType cleanData(DettaglioLineeType riga) {
		for (CodiceArticoloType cat:riga.getCodiceArticolo()) {
			cat.setCodiceTipo(clean(cat.getCodiceTipo()));
			cat.setCodiceValore(clean(cat.getCodiceValore()));
		}
		for (AltriDatiGestionaliType adt:riga.getAltriDatiGestionali()) {
			adt.setTipoDato(clean(adt.getTipoDato()));
			adt.setRiferimentoTesto(clean(adt.getRiferimentoTesto()));
		}
		return riga;
	}
	private String clean(String txt) {
		if ((txt==null) || (txt.isEmpty())) return txt;
		StringBuilder out = new StringBuilder();
		for (int c: txt.codePoints().toArray()) {
		    if ((c == 0x9) ||
		        (c == 0xA) ||
		        (c == 0xD) ||
		        ((c >= 0x20) && (c <= 0xD7FF)) ||
		        ((c >= 0xE000) && (c <= 0xFFFD)) ||
		        ((c >= 0x10000) && (c <= 0x10FFFF)))
		    	out.appendCodePoint(c);
		}
		return out.toString();
	}
	public int getNumriga() {
		return numriga;
	}
	public void setNumriga(int numriga) {
		this.numriga = numriga;
	}
	public DatiRiga getDatiRiga() {
		return datiRiga;
	}
	public void setDatiRiga(DatiRiga datiRiga) {
		this.datiRiga = datiRiga;
	}
	public DettaglioLineeType getDettagliolinee() {
		return dettagliolinee;
	}
	public void setDettagliolinee(DettaglioLineeType dettagliolinee) {
		this.dettagliolinee = dettagliolinee;
	}

}
