/*
 * Formats a Calendar as a short date in the default locale, or as an empty string for null; any
 * other non-null type fails the Calendar cast.
 */
package com.pelladex.common.videosupport.formatters;

import com.pelladex.common.videosupport.ValueFormatter;

import java.text.DateFormat;
import java.util.Calendar;

public class CalendarFormatter implements ValueFormatter {

	private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

	CalendarFormatter() {
		// nothing todo
	}

	@Override
	public String format(Object source) {
		return source != null ? dateFormat.format(((Calendar) source).getTime()) : "";
	}
}
