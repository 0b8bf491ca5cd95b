package com.pelladex.ftelettronica.data.workers;

import com.pelladex.ftelettronica.data.pub.ILogSupplier;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;

/**
 * Classe astratta facoltativa da estendere per la compilazione di un worker gestendo meglio le componenti di logging e preferenze
 *
 */
public abstract class AWorker {
	
	/**
	 * All three fields stay null until init runs, so a subclass constructor must not use them.
	 */
	protected InvoiceMgrPreferences prefs;
	protected ILogSupplier logSupplier;
	protected AExtensionsWorker.IExtension extension;
	
	
	/**
	 * Il core ha bisogno di costruire l'oggetto e non c'e' modo di dettare
	 * un costruttore che necessita di argomenti quindi instaura una inizializzazione
	 * a posteriori che deve essere chiamata subito dopo l'istanziamento dell'oggetto
	 * derivato
	 */
	public void init(InvoiceMgrPreferences prefs, ILogSupplier logSupplier, AExtensionsWorker.IExtension extension) {
		// init only assigns, so a second call replaces all three references.
		this.prefs = prefs;
		this.logSupplier = logSupplier;
		this.extension = extension;
	}
	
	/**
	 * chiusura processo incondizionata: da fare tutte le action necessarie a chiudere risorse e transazioni
	 */
	public abstract void end();
	
	/**
	 * @return l'oggetto che raccoglie le preferenze
	 */
	public InvoiceMgrPreferences getPrefs() {
		return prefs;
	}
	
	/**
	 * @return l'oggetto che gestisce il log
	 */
	public ILogSupplier getLogSupplier() {
		return logSupplier;
	}
	
}
