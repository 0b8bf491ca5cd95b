package com.pelladex.ftelettronica.data.workers;

import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.model.EInvoiceErrSts;
import com.pelladex.ftelettronica.model.EInvoiceStatus;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;

import java.util.List;
import java.util.Map;

/**
 * Classe interfaccia di lavoro fra il core software e i processi applicativi dichiarati
 *
 */
public abstract class ASysWorker extends AWorker {

	/**
	 * Aggiorna l'elenco di fatture passate
	 * 
	 * @param status
	 * @param errStatus
	 * @param text
	 * @param isOverwriteStatus
	 * @param invoices
	 * @return
	 */
	public abstract boolean updateInvoiceStatus(EInvoiceStatus status, EInvoiceErrSts errStatus, String text, boolean isOverwriteStatus,
			Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices);
	
	/**
	 * Aggiorna la lista di invoices inserite
	 * 
	 * @param status
	 * @param errStatus
	 * @param text
	 * @param invoices
	 * @return
	 */
	public abstract boolean updateInvoiceStatus(EInvoiceStatus status, EInvoiceErrSts errStatus, String text, List<ElectronicInvoiceAct> invoices);
	
	/**
	 * Aggiorna lo stato delle fatture tramite analisi di uno stato detenuto (ad es. da una ricevuta...)
	 * 
	 * @param rcvInvoices
	 * @return
	 */
	public abstract boolean updateInvoiceStatus(List<FatturaElettronicaRcvWrapper> rcvInvoices);
	
	/**
	 * Aggiornamento dello stato di errore delle fatture
	 * 
	 * @param errStatus
	 * @param invoices
	 * @return
	 */
	public abstract boolean updateInvoiceErrStatus(EInvoiceErrSts errStatus, List<ElectronicInvoiceAct> invoices);
	
	/**
	 * Fornisce l'elenco delle fatture da elaborare
	 * 
	 * @param onlyOld true se vanno escluse quelle del giorno
	 * @param limit se maggiore di zero indica il limite di estrazione dell'elenco
	 * @return mappa delle fatture elencate per causale test e fattura. Null in caso di errore
	 */
	public abstract Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> getSendInvoices(boolean onlyOld, int limit);
	
	/**
	 * Determina se sono in stato di errore in paragone al log della transazione
	 * 
	 * @return
	 */
	public abstract boolean isSendError();
}
