package com.pelladex.ftelettronica.model.converters;

import com.pelladex.ftelettronica.model.NaturaType;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

/**
 * Converter tra NaturaType (enum) e il suo valore String nel database.
 * Null e stringa vuota vengono mappati a null.
 */
@Converter
public class NaturaTypeConverter implements AttributeConverter<NaturaType, String> {

	@Override
	public String convertToDatabaseColumn(NaturaType attribute) {
		if (attribute == null) {
			return null;
		}
		return attribute.value();
	}

	@Override
	public NaturaType convertToEntityAttribute(String dbData) {
		if (dbData == null || dbData.isEmpty()) {
			return null;
		}
		return NaturaType.fromValue(dbData);
	}
}
