/*
 * Topic strings that handlers pass to the event broker, each named after an action on invoices.
 */
package com.pelladex.ftelettronica.video.events;

public interface IEventsConstants {

	public static final String REGISTER_INVOICE = "REGISTER_INVOICE";
	public static final String PRINT_INVOICE = "PRINT_INVOICE";
	public static final String UPDATED_INVOICE = "UPDATED_INVOICE";
}
