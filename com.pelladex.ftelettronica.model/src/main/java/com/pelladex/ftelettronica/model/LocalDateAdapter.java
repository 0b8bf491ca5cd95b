/*
 * Converts between ISO date text and LocalDate for the JAXB fields that name this adapter.
 */
package com.pelladex.ftelettronica.model;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class LocalDateAdapter extends XmlAdapter<String, LocalDate> {
	/**
	 * ISO_DATE accepts an optional offset when parsing, and LocalDate.parse discards it;
	 * formatting writes no offset.
	 */
	private final DateTimeFormatter dateFormat = DateTimeFormatter.ISO_DATE;
	
	@Override
	public synchronized LocalDate unmarshal(String v) throws Exception {
		return LocalDate.parse(v, dateFormat);
	}

	@Override
	public synchronized String marshal(LocalDate v) throws Exception {
		return dateFormat.format(v);
	}
}
