package com.pelladex.ftelettronica.data.workers;

import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * attachAdded holds full paths of attachments that can go with this send. A false return means the
 * send did not succeed.
 */
public abstract class ASndWorker extends AWorker {

	/**
	 * Processa le fatture da inviare
	 * 
	 * @param map delle fatture da inviare
	 * @param attachAdded nomi (con percorso) degli allegati associabili all'invio
	 * 
	 * @return true se l'invio e' andato a buon fine
	 */
	public abstract boolean send(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> map, List<Path> attachAdded);
}
