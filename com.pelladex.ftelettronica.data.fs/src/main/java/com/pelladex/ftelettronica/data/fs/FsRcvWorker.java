package com.pelladex.ftelettronica.data.fs;

import com.pelladex.ftelettronica.data.fs.local.FSLocalClient;
import com.pelladex.ftelettronica.data.fs.sftp.FSSftpClient;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.ILogListener;
import com.pelladex.ftelettronica.data.workers.ARcvFsWorker;

import java.util.ArrayList;
import java.util.List;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;

/**
 * Riceve le fatture elettroniche passive
 *
 */
@Component(service = ARcvFsWorker.class, property = { "osgi.command.scope=test", "osgi.command.function=rcvFsServiceMgr" })
public class FsRcvWorker extends ARcvFsWorker {

	@Activate
    protected void activateService() {}

    @Deactivate
    protected void deactivateService() {}



	@Override
	public void endProcess() {
		//ignore
	}

	@Override
	public void end() {
		//ignore
	}

	@Override
	public List<FatturaElettronicaRcvWrapper> work() {
		if (!prefs.isFsRcvEnabled())	{
			return new ArrayList<>();
		}
		logSupplier.fireSysLogEvent("Avvio scansione cartella",ILogListener.Level.VERBOSE);

		List<FatturaElettronicaRcvWrapper> files = null;

		if (prefs.getFsRcvDir().startsWith("sftp://")) {
			files = new FSSftpClient().checkFolder(logSupplier,prefs);
		} else {
			files = new FSLocalClient().checkFolder(logSupplier,prefs);
		}
		logSupplier.fireSysLogEvent("Fine scansione cartella",ILogListener.Level.VERBOSE);
		return files;
	}

}
