/*
 * Shared formatting patterns used across the application. Number patterns are DecimalFormat
 * instances, dates and times use DateTimeFormatter, and durations use SpcTimeFormat. Because each
 * field is one static instance, callers on different threads must not use the same NumberFormat at
 * the same moment. Grouping and decimal symbols follow the default locale.
 */
package com.pelladex.common;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.time.format.DateTimeFormatter;

public class AppDefaults {

	/* Numeri */
	
	public static final NumberFormat SUPPLIER_FORMATTER = new DecimalFormat("###,#####");
	
	//formatters per il cap
	public static final NumberFormat CAP_FORMATTER = new DecimalFormat("00000");
	
	/**
	 * Always prints two decimals with grouping every three digits, so 1234.5 becomes "1,234.50"
	 * with English symbols.
	 */
	public static final NumberFormat QTY_FORMATTER = new DecimalFormat("#,###.00");
	public static final NumberFormat NUM_OF_PEOPLE_FORMATTER = new DecimalFormat("#,###.00");
	public static final NumberFormat UNIT_TIME_FORMATTER = new DecimalFormat("#,###");
	public static final NumberFormat PIECE_FORMATTER = new DecimalFormat("#,###");
	/**
	 * Seven fixed decimals, so 0.5 prints with six trailing zeros after the 5.
	 */
	public static final NumberFormat FACTOR_FORMATTER = new DecimalFormat("#,###.0000000");
	public static final NumberFormat PERCENTAGE_FORMATTER = new DecimalFormat("#,###.00");
	
	public static final NumberFormat PRICE_FORMATTER = new DecimalFormat("#,###.00000");
	
	public static final NumberFormat DAY_FORMATTER = new DecimalFormat("#,###");
	
	/* date */
	public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	public static final DateTimeFormatter MONTH_FORMATTER = DateTimeFormatter.ofPattern("MMM-yyyy");
	public static final DateTimeFormatter YEAR_FORMATTER = DateTimeFormatter.ofPattern("yyyy");
	public static final DateTimeFormatter TIMESTAMP_FORMATTER = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss:SSS");
	/**
	 * 'Sett.' is literal text, and ww is the locale's week of the week-based year.
	 */
	public static final DateTimeFormatter LONG_DATE_FORMATTER = DateTimeFormatter.ofPattern("dd-MM-yyyy 'Sett.' ww");
	
	/* orari */
	public static final DateTimeFormatter LONG_TIME_FORMATTER = DateTimeFormatter.ofPattern("HH:mm:ss:SSS");
	
	public static final DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern("HH:mm");
	
	/**
	 * Values are hundredths of a second, so 6000 formats as minutes and seconds.
	 */
	public static final SpcTimeFormat SPC_TIME_FORMATTER = new SpcTimeFormat();
	
	/**
	 * Formatter per la partita iva
	 */
	public static final NumberFormat VAT_FORMATTER = new DecimalFormat("00000000000");
	
	public static final NumberFormat AMOUNT_FORMATTER = new DecimalFormat("#,###.00");
	
	public static final NumberFormat AMOUNT_CMP_FORMATTER = new DecimalFormat("#,###"); 
	
	/**
	 * The percent suffix multiplies by 100, so 0.125 becomes "12.5%".
	 */
	public static final NumberFormat PERCENTAGE_CMP_FORMATTER = new DecimalFormat("#,###.0%");
	

}
