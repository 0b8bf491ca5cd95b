package com.pelladex.ftelettronica.data.workers;

import com.pelladex.ftelettronica.data.InvoiceSendData;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;

import java.util.List;
import java.util.Map;

/**
 * Converter worker. prepare turns the acts to send into plain text and measures each invoice's
 * size in bytes, with a maximum size of 0 marking failure. decode returns true when at least one
 * receipt has an error.
 */
public abstract class ACvtWorker extends AWorker {

	/**
	 * Prepara le fatture da inviare trasformando l'oggetto ElectronicInvoiceAct
	 * in causale puramente testuale. Inoltre calcola le dimensioni in bytes di 
	 * ogni singola fattura.
	 * 
	 * @param sendInvoices
	 * @return le fatture convertite ed eventualmente la dimensione massima di una fattura (o 0 se fallisce segnalando errore nel log)
	 */
	public abstract InvoiceSendData prepare(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> sendInvoices);
	

	
	/**
	 * Decodifica le fatture ricevute agendo sull'informazione completa
	 * 
	 * @param rcvInvoices
	 * @return true se almeno una ricevuta ha errore
	 */
	public abstract boolean decode(List<FatturaElettronicaRcvWrapper> rcvInvoices);
}
