package com.pelladex.ftelettronica.data.fs;

import com.pelladex.ftelettronica.data.fs.local.FSLocalClient;
import com.pelladex.ftelettronica.data.fs.sftp.FSSftpClient;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.data.workers.ASndFsWorker;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;

/**
 * Invia le fatture elettroniche attive 
 *
 */
@Component(service=ASndFsWorker.class, property = { "osgi.command.scope=test", "osgi.command.function=sndFsServiceMgr" })
public class FsSendWorker extends ASndFsWorker {

	@Activate
    protected void activateService() {}

    @Deactivate
    protected void deactivateService() {}
	
	
	
	@Override
	public void end() {
		//does nothing
	}

	@Override
	public boolean send(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices,List<Path> files) {
		// With sending disabled the call reports success without touching the files.
		if (!prefs.isFsSendEnabled())	{
			return true;
		}

		// A null or empty file list counts as a failure, and neither client is created.
		if (files==null || files.isEmpty()) {
			return false;
		}

		if (prefs.getFsSendDir().startsWith("sftp://")) {
			return new FSSftpClient().send(invoices,files,logSupplier,prefs,extension);
		} else {
			return new FSLocalClient().send(invoices,files,logSupplier,prefs,extension);
		}
	}





}
