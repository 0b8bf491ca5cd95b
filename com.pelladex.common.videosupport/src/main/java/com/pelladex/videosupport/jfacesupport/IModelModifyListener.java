package com.pelladex.videosupport.jfacesupport;

/**
 * Richiamato dal costruttore della tabella quando una cella modificabile e' stata cambiata
 */
@FunctionalInterface
public interface IModelModifyListener {

	/**
	 * Salva l'oggetto modificato
	 * @param model Object riga modificata
	 */
	void modelUpdate(Object model);

	/**
	 * Ricarica l'oggetto dopo il salvataggio
	 * @param model Object riga salvata
	 * @return Object la riga ricaricata, null se non ricaricata
	 */
	default Object modelRefresh(Object model) {
		return null;
	}
}
