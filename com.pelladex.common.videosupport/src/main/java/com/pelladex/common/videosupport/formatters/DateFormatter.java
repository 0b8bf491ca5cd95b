/*
 * Formats a Date as a short date in the default locale, or as an empty string for null; a non-Date
 * argument fails the cast.
 */
package com.pelladex.common.videosupport.formatters;

import com.pelladex.common.videosupport.ValueFormatter;

import java.text.DateFormat;
import java.util.Date;

public class DateFormatter implements ValueFormatter {

	private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

	DateFormatter() {
		// nothing todo
	}

	@Override
	public String format(Object source) {
		return source != null ? dateFormat.format((Date) source) : "";
	}
}
