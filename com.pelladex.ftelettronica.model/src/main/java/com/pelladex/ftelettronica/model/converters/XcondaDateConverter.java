/*
 * Maps a Calendar attribute to a numeric column in DateHelper's system-date form, using zero for a
 * missing date in both directions.
 */
package com.pelladex.ftelettronica.model.converters;

import com.pelladex.common.utils.DateHelper;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

import java.math.BigDecimal;
import java.util.Calendar;

@Converter
public class XcondaDateConverter implements AttributeConverter<Calendar, BigDecimal> {

    @Override
    public BigDecimal convertToDatabaseColumn(Calendar input) {
        // A missing date is stored as zero
        if (input == null) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(DateHelper.toSystemDate(input));
    }

    @Override
    public Calendar convertToEntityAttribute(BigDecimal input) {
        // compareTo ignores scale, so both 0 and 0.00 read back as null, matching how a null date
        // is written.
        if ((input == null) || (input.compareTo(BigDecimal.ZERO) == 0)) {
            return null;
        }
        return DateHelper.fromSystemDate(input.intValue());
    }
}
