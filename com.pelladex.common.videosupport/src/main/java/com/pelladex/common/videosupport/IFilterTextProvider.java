package com.pelladex.common.videosupport;

/**
 * Metodo di comodo per fornire attraverso la view la stringa di filtro
 * corrente
 * 
 *
 */
public interface IFilterTextProvider {

	/**
	 * Fornisce il testo da utilizzare per la ricerca nelle colonne filtrate
	 * @return String
	 */
	String getFilterText();
}
