/*
 * Formats cell values with the default locale's number format, or returns "" for null. A scale of
 * zero or more fixes both the minimum and maximum fraction digits, so scale 2 turns 10.5 into
 * 10.50.
 */
package com.pelladex.common.videosupport.formatters;

import com.pelladex.common.videosupport.ValueFormatter;

import java.text.NumberFormat;

public class NumberFormatter implements ValueFormatter {

	private final NumberFormat numberFormat = NumberFormat.getNumberInstance();

	/**
	 * @param scale int numero di decimali, -1 per il formato di default
	 */
	public NumberFormatter(int scale) {
		if (scale >= 0) {
			numberFormat.setMinimumFractionDigits(scale);
			numberFormat.setMaximumFractionDigits(scale);
		}
	}

	@Override
	public String format(Object source) {
		return source != null ? numberFormat.format(source) : "";
	}
}
