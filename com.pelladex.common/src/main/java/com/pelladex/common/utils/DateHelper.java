package com.pelladex.common.utils;

import com.pelladex.common.CalendarUtils;

import java.util.Calendar;

/**
 * Dates and years of the ERP ("Xconda"/system format): a date is yyyyMMdd - 19400000,
 * a year is yyyy - 1940.
 */
public class DateHelper {

	private static final int DATE_OFFSET = 19400000;
	private static final int YEAR_OFFSET = 1940;

	private DateHelper() {
	}

	public static long toSystemDate(Calendar date) {
		// Calendar months start at zero, hence the +1; 15 March 2025 gives 20250315 - 19400000 =
		// 850315.
		return date.get(Calendar.YEAR) * 10000L + (date.get(Calendar.MONTH) + 1) * 100L
				+ date.get(Calendar.DAY_OF_MONTH) - DATE_OFFSET;
	}

	/**
	 * Returns null for 0 or for a value that is not eight digits after adding the offset.
	 */
	public static Calendar fromSystemDate(int date) {
		return CalendarUtils.getDefault().getDateFromXconda(date);
	}

	/**
	 * The year must not be null; unboxing a null throws NullPointerException.
	 */
	public static Integer toSystemYear(Integer year) {
		return year - YEAR_OFFSET;
	}

	public static Integer fromSystemYear(int year) {
		return year + YEAR_OFFSET;
	}
}
