/*
 * Runs as an OSGi component that owns one background Scheduler thread, built on activation from
 * the injected workers, the preferences object and itself as log source. The preferences are a
 * single instance handed to the thread, so callers of getPreferences and the thread work on the
 * same object. Log events raised through this object are fanned out to every registered listener,
 * and forced sends are passed straight to the thread.
 */
package com.pelladex.ftelettronica.data.inner;

import com.pelladex.ftelettronica.data.IInvoiceMgr;
import com.pelladex.ftelettronica.data.pub.ILogListener;
import com.pelladex.ftelettronica.data.pub.ILogSupplier;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.data.workers.ACvtWorker;
import com.pelladex.ftelettronica.data.workers.AExtFsWorker;
import com.pelladex.ftelettronica.data.workers.AExtensionsWorker;
import com.pelladex.ftelettronica.data.workers.ARcvFsWorker;
import com.pelladex.ftelettronica.data.workers.ARcvMailWorker;
import com.pelladex.ftelettronica.data.workers.ASndFsWorker;
import com.pelladex.ftelettronica.data.workers.ASndMailWorker;
import com.pelladex.ftelettronica.data.workers.ASysWorker;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Reference;

@Component(service = IInvoiceMgr.class, property = { "osgi.command.scope=test", "osgi.command.function=invoicesServiceMgr" })
public class DftInvoiceMgr implements IInvoiceMgr, ILogSupplier {

	private final InvoiceMgrPreferences preferences=new InvoiceMgrPreferences();
	// Copy-on-write set: each forEach walks a snapshot, so listeners may be added or removed from
	// other threads while an event is being dispatched, and adding the same listener twice has no
	// effect.
	private Set<ILogListener> listeners=new CopyOnWriteArraySet<>();
	
	private Scheduler schedulerTh;
	
	@Reference
	ARcvMailWorker rcvWorker;
	@Reference
	ASysWorker sysWorker;
	@Reference
	ACvtWorker cvtWorker;
	@Reference
	ASndMailWorker sndWorker;
	@Reference
	ASndFsWorker sndFsWorker;
	@Reference
	ARcvFsWorker rcvFsWorker;
	@Reference
	AExtFsWorker extWorker;
	@Reference
	AExtensionsWorker extensionsWorker;
	
	@Activate
	protected void activateService() {
		// Asks any scheduler left from a previous activation to stop before a new one is built.
		deactivateService();
		
		this.schedulerTh=new Scheduler(rcvWorker,rcvFsWorker,sysWorker,cvtWorker,sndWorker,sndFsWorker,extWorker,extensionsWorker,getPreferences(),this);
		// Attempts to start the thread
		schedulerTh.start();	
	}
	
	@Deactivate
	protected void deactivateService() {
		try
		{
			if(this.schedulerTh != null && schedulerTh.isAlive())
			{
				this.schedulerTh.end();
				// Waits up to 10 s for the thread to finish its last round and end its workers; if
				// it is still running after that it is interrupted, which breaks its sleep.
				// Exceptions here are ignored and the reference is cleared either way.
				this.schedulerTh.join(10000);
				if(this.schedulerTh.isAlive())
					this.schedulerTh.interrupt();
			}
		}
		catch(Exception e) {
		}
		
		this.schedulerTh = null;
		
	}

	@Override
	public void fireSysLogEvent(String message, ILogListener.Level level) {
		listeners.forEach(listener->listener.logSysEvent(message, level));
	}

	@Override
	public void fireOpLogEvent(String message, ILogListener.Level level) {
		listeners.forEach(listener->listener.logOpEvent(message, level));
	}

	@Override
	public void addLogListener(ILogListener logListener) {
		listeners.add(logListener);
		
	}

	@Override
	public void removeLogListener(ILogListener logListener) {
		listeners.remove(logListener);
		
	}

	@Override
	public InvoiceMgrPreferences getPreferences() {
		return preferences;
	}


	@Override
	public void forceSend(boolean onlyOld) {
		schedulerTh.forceSend(onlyOld);		
	}

	
}
