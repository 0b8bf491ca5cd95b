package com.pelladex.ftelettronica.utils;

/**
 * Smart card found on a PKCS#11 slot: slot id and token serial number
 */
public class CardInfo {
	private final long id;
	private final String serial;

	/**
	 * Immutable. id is the PKCS#11 slot id and serial is the token serial number.
	 */
	public CardInfo(long id, String serial) {
		this.id = id;
		this.serial = serial;
	}

	public long getId() {
		return id;
	}

	public String getSerial() {
		return serial;
	}
}
