/*
 * Picks a shared formatter from the value type, testing Calendar, Date and Number subtypes in that
 * order and otherwise using the toString formatter. Only the Number branch uses scale.
 */
package com.pelladex.common.videosupport.formatters;

import com.pelladex.common.videosupport.ValueFormatter;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Formatters {

	private static final SimpleFormatter dftForm = new SimpleFormatter();
	private static final CalendarFormatter dftCalForm = new CalendarFormatter();
	private static final DateFormatter dftDateForm = new DateFormatter();

	private static final Map<Integer, NumberFormatter> dftNbrFormatters = new HashMap<>();

	public static ValueFormatter get(Class<?> clazz, int scale) {
		if (Calendar.class.isAssignableFrom(clazz)) {
			return dftCalForm;

		} else if (Date.class.isAssignableFrom(clazz)) {
			return dftDateForm;

		} else if (Number.class.isAssignableFrom(clazz)) {
			// One NumberFormatter is created per distinct scale and reused; for example, two
			// requests with scale 2 return the same instance.
			return dftNbrFormatters.computeIfAbsent(scale, NumberFormatter::new);

		} else {
			return dftForm;
		}

	}
}
