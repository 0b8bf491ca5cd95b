/*
 * Maps an Integer year attribute to a numeric column through DateHelper's system-year form,
 * storing zero when the year is missing and reading zero back as null.
 */
package com.pelladex.ftelettronica.model.converters;

import com.pelladex.common.utils.DateHelper;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

import java.math.BigDecimal;

@Converter
public class XcondaYearConverter implements AttributeConverter<Integer, BigDecimal> {

    @Override
    public BigDecimal convertToDatabaseColumn(Integer input) {
        // A missing year is stored as zero
        if (input == null) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(DateHelper.toSystemYear(input).toString());
    }

    @Override
    public Integer convertToEntityAttribute(BigDecimal input) {
        if ((input == null) || (input.compareTo(BigDecimal.ZERO) == 0)) {
            return null;
        }
        // intValue drops any fractional part of the column value before it goes back through
        // DateHelper.
        return DateHelper.fromSystemYear(input.intValue());
    }
}
