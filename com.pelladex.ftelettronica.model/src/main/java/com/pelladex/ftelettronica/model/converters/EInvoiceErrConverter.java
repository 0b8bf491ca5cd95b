/*
 * Stores an EInvoiceErrSts as the string from getCode() and rebuilds it with fromCode() when
 * reading. autoApply makes JPA use this converter for every EInvoiceErrSts attribute.
 */
package com.pelladex.ftelettronica.model.converters;

import com.pelladex.ftelettronica.model.EInvoiceErrSts;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class EInvoiceErrConverter implements AttributeConverter<EInvoiceErrSts, String> {

	@Override
	public String convertToDatabaseColumn(EInvoiceErrSts arg) {
		return arg.getCode();
	}

	@Override
	public EInvoiceErrSts convertToEntityAttribute(String arg) {
		return EInvoiceErrSts.fromCode(arg);
	}

}
