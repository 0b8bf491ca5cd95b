package com.pelladex.ftelettronica.data.workers;

import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.data.pub.ILogSupplier;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * Questa classe fornisce dei meccanismi di estensione aggiuntivi che permettono
 * un uso piu " cablato" rispetto ad una fornitura puntuale dei processi da utilizzare.
 *
 */
public abstract class AExtensionsWorker extends AWorker {

	/**
	 * Hooks called around sending and receiving. A false from isSendFs or isSendMail can mean
	 * either that the channel should be skipped or that the act's text field already carries the
	 * information. preSend may remove entries from the map and append attachment paths, so both
	 * must be mutable. Its false stops the activity. postReceive returns the attachment bytes to
	 * use instead of the received ones.
	 */
	public interface IExtension {
		/**
		 * Ottimizzato per invio in fatturaPA
		 * 
		 * @param obj ElectronicInvoiceAct
		 * @return true se deve essere inviata anche a FS, false se non si vuole farlo OPPURE dal campo sometesto si ricava informazione
		 */
		public boolean isSendFs(ElectronicInvoiceAct obj);
		
		/**
		 * Ottimizzato per invio in FS 
		 * 
		 * @param obj ElectronicInvoiceAct
		 * @return true se deve essere inviata anche a MAIL, false se non si vuole farlo OPPURE dal campo sometesto si ricava informazione
		 */
		public boolean isSendMail(ElectronicInvoiceAct obj);
		
		/**
		 * Permette l'intervento prima dell'invio effettivo, consente di filtrare le fatture da inviare e di aggiungere (far sapere) eventuali allegati al messaggio
		 * 
		 * @param map di ElectronicInvoice -> InvoiceSendData
		 * @param attachAdded filenames dell'allegato
		 * @return true se e' andato tutto bene e si puo' procedere nell'attivita'
		 */
		public boolean preSend(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> map, List<Path> attachAdded);
		
		/**
		 * Consente una personalizzazione del messaggio ricevuto in transito
		 * 
		 * @param attchToSend aray di bytes dell'allegato
		 * @param fatt la fattura originale
		 * @return array di bytes dell'allegato rivisto
		 * @throws Exception in caso di problemi
		 */
		public byte[] postReceive(byte[] attchToSend, FatturaElettronicaRcvWrapper fatt) throws Exception;
		 
		/**
		 * @return supplier di gestione log
		 */
		public ILogSupplier getLogSupplier();
	}
	
	
	/**
	 * @return l'oggetto di estensione
	 */
	public abstract IExtension getExtension();
	
}
