/*
 * Converts between ISO date-time text and LocalDateTime for the JAXB fields that name this
 * adapter.
 */
package com.pelladex.ftelettronica.model;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class LocalDateTimeAdapter extends XmlAdapter<String, LocalDateTime> {
	/**
	 * ISO_DATE_TIME parses an optional offset or zone, and LocalDateTime.parse drops it;
	 * formatting leaves both out.
	 */
	private final DateTimeFormatter dateFormat = DateTimeFormatter.ISO_DATE_TIME;
	
	@Override
	public synchronized LocalDateTime unmarshal(String v) throws Exception {
		return LocalDateTime.parse(v, dateFormat);
	}

	@Override
	public synchronized String marshal(LocalDateTime v) throws Exception {
		return dateFormat.format(v);
	}
}
