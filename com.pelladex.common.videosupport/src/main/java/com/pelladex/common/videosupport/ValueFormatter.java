package com.pelladex.common.videosupport;

/**
 * Comodo strumento per il formato dell'informazione di un oggetto
 * 
 */
@FunctionalInterface
public interface ValueFormatter {

	/**
	 * Fornisce il dato correlato all'oggetto come stringa
	 * @param t Object
	 * @return String
	 */
	String format(Object t);

}
