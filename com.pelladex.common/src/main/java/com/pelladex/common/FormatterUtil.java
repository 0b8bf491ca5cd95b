/*
 * Singleton that turns user-entered text into numbers through the shared AppDefaults formatters.
 * Each method first maps null or empty input to "0", so a blank field yields zero. A
 * ParseException from the formatter reaches the caller.
 */
package com.pelladex.common;

import java.math.BigDecimal;
import java.text.ParseException;

public class FormatterUtil {
	
	
	private static FormatterUtil cu = null;
	
	static{
		cu = new FormatterUtil();
	}
	
	private FormatterUtil() {
		
	}
	
	
	public static FormatterUtil getDefault(){
		return cu;
	}
	
	public BigDecimal formatFactor(String input) throws ParseException {
		if(input == null || input.isEmpty())
			input = "0";
		// The parsed Number is rebuilt from its string form, so "2" yields BigDecimal 2.
		return new BigDecimal(AppDefaults.FACTOR_FORMATTER.parse(input).toString());
	}
	
	public BigDecimal formatQuantity(String input) throws ParseException {
		if(input == null || input.isEmpty())
			input = "0";
		return new BigDecimal(AppDefaults.QTY_FORMATTER.parse(input).toString());
	}
	
	public double formatNumOfPeople(String input) throws ParseException {
		if(input == null || input.isEmpty())
			input = "0";
		return AppDefaults.NUM_OF_PEOPLE_FORMATTER.parse(input).doubleValue();
	}
	
	public long formatUnitTime(String input) throws ParseException {
		if(input == null || input.isEmpty())
			input = "0";
		return AppDefaults.UNIT_TIME_FORMATTER.parse(input).longValue();
	}
	
	
	public long formatSpcTime(String input) throws ParseException {
		if(input == null || input.isEmpty())
			input = "0";
		// Without units, fields fill from the right, so "1:30" reads as 1 second 30 hundredths and
		// returns 130.
		return AppDefaults.SPC_TIME_FORMATTER.parse(input);
	}
}
