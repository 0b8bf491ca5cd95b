package com.pelladex.ftelettronica.data.workers;

import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;

import java.util.List;

/**
 * endProcess closes the receive process and is separate from the unconditional end in AWorker.
 */
public abstract class ARcvWorker extends AWorker {

	/**
	 * Processa le ricevute
	 * 
	 * @return la lista di messaggi di ricevute
	 */
	public abstract List<FatturaElettronicaRcvWrapper> work();
	
	/**
	 * Ultime attivita' necessarie per la chiusura del processo
	 */
	public abstract void endProcess();
	
}
