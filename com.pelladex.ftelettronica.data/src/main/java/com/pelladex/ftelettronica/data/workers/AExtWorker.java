package com.pelladex.ftelettronica.data.workers;

import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;

import java.util.Map;

/**
 * Source of the invoices to send. collectSendInvoices returns null on error, so check it before
 * passing the map to prepare or clearSendInvoices.
 */
public abstract class AExtWorker extends AWorker {

	/**
	 * Fornisce l'elenco delle fatture da elaborare
	 * 
	 * @return mappa delle fatture elencate per causale test e fattura. Null in caso di errore
	 */
	public abstract Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> collectSendInvoices();
	
	
	/**
	 * Cancella le fatture elaborate
	 */
	public abstract void clearSendInvoices(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> sendInvoices);
}
