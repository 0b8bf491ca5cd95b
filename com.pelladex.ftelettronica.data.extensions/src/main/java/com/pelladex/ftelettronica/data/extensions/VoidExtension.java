/*
 * Pass-through extension: sending goes ahead unchanged, received content is returned as is, and
 * the mail and file-system channels follow the preference flags.
 */
package com.pelladex.ftelettronica.data.extensions;

import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.data.pub.ILogListener;
import com.pelladex.ftelettronica.data.pub.ILogSupplier;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.data.workers.AExtensionsWorker;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

public class VoidExtension implements AExtensionsWorker.IExtension {

    private final ILogSupplier      logSupplier;
    private final InvoiceMgrPreferences prefs;

    public VoidExtension(ILogSupplier logSupplier, InvoiceMgrPreferences prefs) {
        super();
        this.logSupplier = logSupplier;
        this.prefs = prefs;

        // Mail and file-system sending are mutually exclusive. The error is logged through the
        // supplier before the throw, so construction fails and ExtensionsWorker caches nothing.
        if (prefs.isSmtpEnabled() && prefs.isFsSendEnabled()) {
            logSupplier.fireSysLogEvent("Non è possibile inviare via smtp e file contemporaneamente",
                    ILogListener.Level.ERROR);
            throw new RuntimeException("Non è possibile inviare via smtp e file contemporaneamente");
        }
    }

    @Override
    public ILogSupplier getLogSupplier() {
        return this.logSupplier;
    }

    @Override
    public boolean preSend(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices, List<Path> files) {
        // Never vetoes a send and leaves the invoices and files untouched.
        return true;
    }

    @Override
    public byte[] postReceive(byte[] content, FatturaElettronicaRcvWrapper few) {
        return content;
    }

    @Override
    public boolean isSendMail(ElectronicInvoiceAct act) {
        return this.prefs.isSmtpEnabled();
    }

    @Override
    public boolean isSendFs(ElectronicInvoiceAct act) {
        return this.prefs.isFsSendEnabled();
    }

}
