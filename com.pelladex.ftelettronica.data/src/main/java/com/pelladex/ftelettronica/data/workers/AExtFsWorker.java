/*
 * Adds nothing to AExtWorker; subclasses implement collectSendInvoices, clearSendInvoices and end.
 */
package com.pelladex.ftelettronica.data.workers;

public abstract class AExtFsWorker extends AExtWorker {
	
}
