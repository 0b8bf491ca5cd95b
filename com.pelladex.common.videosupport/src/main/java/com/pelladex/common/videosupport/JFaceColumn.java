package com.pelladex.common.videosupport;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Comparator;

/**
 * Annotazione per i metodi della classe che devono generare le colonne 
 * necessarie per la table
 * 
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JFaceColumn {
	/**
	 * Nome della colonna
	 * @return String
	 */
	String label();

	/**
	 * Indicatore per attributo ordinabile
	 * @return boolean default true
	 */
	boolean sortable() default true;

	/**
	 * Indicatore per attributo filtrabile
	 * @return boolean default false
	 */
	boolean filterable() default false;

	/**
	 * Imposta la scala, qualora valorizzato per attributi numerici
	 * @return int default -1
	 */
	int scale() default -1;

	/**
	 * Imposta la dimensione della colonna anche in percentuale
	 * @return int default -1
	 */
	int columnSize() default -1;

	/**
	 * Imposta l'ordine di visualizzazione della colonna all'inizializione della grid
	 * @return int default -1
	 * 
	 * ATTENZIONE: se anche solo una colonna fornisce l'ordine di inizializzazione è
	 * necessario fornirlo a tutte oppure tutte ne perdono l'ordinamento. Questo
	 * ordinamento ha effetto solo per la prima visualizzazione dopodichè l'utente
	 * può spostare la colonna a piacimento, in tal caso tutte le altre vengono rese
	 * sequenziali
	 * 
	 */
	int columnOrder() default -1;

	/**
	 * Permette di fornire un ValueFormatter (implementazione di FunctionalInterface), il
	 * formatter funge da LabelProvider
	 * @return Class
	 */
	Class<? extends ValueFormatter> valueFormatter() default ValueFormatter.class;

	/**
	 * Classe per fornire l'individuazione dei colori agli elementi
	 * @return Class
	 */
	Class<? extends ColorProvider> colorProvider() default ColorProvider.class;

	/**
	 * Classe di comparazione che confronta i valori ottenuti da quello
	 * specifico metodo, di default si utilizzkhano quelli disponibili
	 * @return Class
	 */
	@SuppressWarnings("rawtypes")
	Class<? extends Comparator> valueComparator() default Comparator.class;

	/**
	 * Indicatore per attributo modificabile nella cella della tabella
	 * @return boolean default false
	 */
	boolean editable() default false;

	/**
	 * Espressione regolare che il valore modificato deve rispettare
	 * @return String default "" (nessun controllo)
	 */
	String regExValidator() default "";
}
