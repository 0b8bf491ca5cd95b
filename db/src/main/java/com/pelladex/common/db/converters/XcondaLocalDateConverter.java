/*
 * Maps an optional LocalDate to the ERP's numeric date column and back, with zero meaning no date;
 * the layout of the number is left to DateHelper.toSystemDate and DateHelper.fromSystemDate.
 */
package com.pelladex.common.db.converters;

import com.pelladex.common.utils.DateHelper;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * LocalDate &lt;-&gt; numeric ERP date column, as XcondaDateConverter does for Calendar
 */
@Converter
public class XcondaLocalDateConverter implements AttributeConverter<LocalDate, BigDecimal> {

	@Override
	public BigDecimal convertToDatabaseColumn(LocalDate input) {
		// A missing date is stored as zero
		if (input == null) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(DateHelper.toSystemDate(GregorianCalendar.from(input.atStartOfDay(ZoneId.systemDefault()))));
	}

	@Override
	public LocalDate convertToEntityAttribute(BigDecimal input) {
		// compareTo rather than equals, so 0 and 0.00 both count as no date; BigDecimal.equals
		// would also compare the scale.
		if ((input == null) || (input.compareTo(BigDecimal.ZERO) == 0)) {
			return null;
		}
		Calendar c = DateHelper.fromSystemDate(input.intValue());
		// Calendar months run from 0, so January comes back as 0 and needs the +1 for LocalDate; a
		// date DateHelper cannot read gives null.
		return c == null ? null : LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}
}
