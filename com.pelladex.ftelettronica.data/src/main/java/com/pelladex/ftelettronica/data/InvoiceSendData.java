/*
 * Carries one prepared send batch split into a mail part and a filesystem part, each holding
 * invoices mapped to their wrappers plus a list of file paths.
 */
package com.pelladex.ftelettronica.data;

import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

public record InvoiceSendData(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoicesMail, List<Path> filesMail,
        Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoicesFs, List<Path> filesFs) {
}
