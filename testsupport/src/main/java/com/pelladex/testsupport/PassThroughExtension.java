/*
 * Implements the extension hook with fixed answers. The two constructor flags decide folder and
 * mail delivery the same way for every invoice. preSend returns true, and postReceive returns the
 * received bytes. getLogSupplier hands back the log supplier given to the constructor.
 */
package com.pelladex.testsupport;

import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.data.pub.ILogSupplier;
import com.pelladex.ftelettronica.data.workers.AExtensionsWorker;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * Test helper: an extension that changes nothing, as VoidExtension, sending every invoice to the folder and/or
 * by mail as told.
 */
public class PassThroughExtension implements AExtensionsWorker.IExtension {
	private final boolean sendFs;
	private final boolean sendMail;
	private final ILogSupplier log;

	public PassThroughExtension(boolean sendFs, boolean sendMail, ILogSupplier log) {
		this.sendFs = sendFs;
		this.sendMail = sendMail;
		this.log = log;
	}

	@Override
	public boolean isSendFs(ElectronicInvoiceAct obj) {
		// The invoice is ignored, so every invoice gets the same answer.
		return sendFs;
	}

	@Override
	public boolean isSendMail(ElectronicInvoiceAct obj) {
		return sendMail;
	}

	@Override
	public boolean preSend(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> map, List<Path> attachAdded) {
		// Neither the map nor the list of added attachments is touched.
		return true;
	}

	@Override
	public byte[] postReceive(byte[] attchToSend, FatturaElettronicaRcvWrapper fatt) {
		// The very same array comes back, not a copy.
		return attchToSend;
	}

	@Override
	public ILogSupplier getLogSupplier() {
		return log;
	}
}
