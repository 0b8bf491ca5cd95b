/*
 * Stores an EInvoiceType as the string from getCode() and rebuilds it with fromCode() when
 * reading. autoApply makes JPA use this converter for every EInvoiceType attribute.
 */
package com.pelladex.ftelettronica.model.converters;

import com.pelladex.ftelettronica.model.EInvoiceType;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class EInvoiceTypeConverter implements AttributeConverter<EInvoiceType, String> {

	@Override
	public String convertToDatabaseColumn(EInvoiceType arg) {
		return arg.getCode();
	}

	@Override
	public EInvoiceType convertToEntityAttribute(String arg) {
		return EInvoiceType.fromCode(arg);
	}

}
