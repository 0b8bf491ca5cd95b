/*
 * Drives the periodic invoice cycle on its own thread: it initialises every worker, then loops,
 * and in each allowed day and time window receives incoming files, decodes them, updates statuses
 * and sends pending invoices. Sending goes through a lock shared with forceSend, which runs on the
 * caller's thread and sets a flag so the loop skips rounds meanwhile. Workers are ended once the
 * loop exits, whether through end() or an interrupt.
 */
package com.pelladex.ftelettronica.data.inner;

import com.pelladex.ftelettronica.data.InvoiceSendData;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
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
import com.pelladex.ftelettronica.model.EInvoiceErrSts;
import com.pelladex.ftelettronica.model.EInvoiceStatus;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoField;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Scheduler thread
 *
 */
class Scheduler extends Thread {
	private final InvoiceMgrPreferences prefs;
	private final ILogSupplier logSupplier;
	/**
	 * Volatile because end() and forceSend() write these flags from other threads while run()
	 * reads them.
	 */
	private volatile boolean active=true;
	private volatile boolean wait=false;
	
	private final ARcvMailWorker rcvWorker;
	private final ARcvFsWorker rcvFsWorker;
	private final ASysWorker sysWorker;
	private final ACvtWorker cvtWorker;
	private final ASndMailWorker sndWorker;
	private final ASndFsWorker sndFsWorker;
	private final AExtFsWorker extWorker;
	private final AExtensionsWorker extensionsWorker;
	private final ReentrantLock lock=new ReentrantLock();
	
	
	Scheduler(ARcvMailWorker rcvWorker,ARcvFsWorker rcvFsWorker,ASysWorker sysWorker, ACvtWorker cvtWorker, ASndMailWorker sndWorker,ASndFsWorker sndFsWorker,AExtFsWorker extWorker,AExtensionsWorker extensionsWorker, InvoiceMgrPreferences prefs, ILogSupplier logSupplier) {
		super();
		this.prefs=prefs;
		this.logSupplier=logSupplier;
		this.rcvWorker=rcvWorker;
		this.sysWorker=sysWorker;
		this.cvtWorker=cvtWorker;
		this.sndWorker=sndWorker;
		this.sndFsWorker=sndFsWorker;
		this.rcvFsWorker=rcvFsWorker;
		this.extWorker=extWorker;
		this.extensionsWorker=extensionsWorker;
	}


		
	@Override
	public void run() {
		
		initWorkers();
		
		active=true;
		boolean first=true;
		
		try {
			while(active) {
				
				// The first pass runs immediately; later passes sleep elabLapse seconds, e.g. 60
				// gives 60000 ms. An interrupt during the sleep leaves the loop at once, with no
				// final round.
				if(first)
					first=false;
				else
					sleep(prefs.getElabLapse()*1000);
				
				// after end() one last round runs regardless of the time window
				if(!wait && (!active || prefs.isActivated() && isElabTime())) {
					try {
						rcvData();
						
						if(isSndTime())
							sendInvoices(false);
					}
					catch(RuntimeException e) {
						// the round is lost, the next one runs as usual
						e.printStackTrace();
						logSupplier.fireSysLogEvent("Errore durante l'elaborazione, verr\u00e0 ritentata al prossimo giro: "
								+ (e.getMessage() != null ? e.getMessage() : e.toString()), ILogListener.Level.ERROR);
					}
				}
					
			}
		}
		catch(InterruptedException e) {}
		
		endWorkers();
	}


	
	
	private void rcvData() {
		List<FatturaElettronicaRcvWrapper> files=rcvWorker.work();
		
		// A null result from the mail receiver skips the filesystem receiver too; otherwise the
		// filesystem results are appended to the returned list, which must therefore be mutable.
		if(files!=null) {
			files.addAll(rcvFsWorker.work());
		
			if(files.isEmpty())
				rcvWorker.endProcess();
			else {
				
				// endProcess runs only when decoding and the status update both report success, so
				// a failed step leaves the receive process open.
				if(cvtWorker.decode(files)) 
					if(sysWorker.updateInvoiceStatus(files))
						rcvWorker.endProcess();
				
			}
		}
			
	}
	
	
	private void sendInvoices(boolean onlyOld) {
		try {
			lock.lock();
		
			Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices=sysWorker.getSendInvoices(onlyOld,prefs.getMaxInvPerRound());
			InvoiceSendData data=cvtWorker.prepare(invoices);
			
			if(data!=null) {
				sndWorker.send(data.invoicesMail(), data.filesMail());
				sndFsWorker.send(data.invoicesFs(), data.filesFs());
			}
				
				
			
			if(data!=null && data.invoicesFs()!=null) {
				// checkValidation removes failed invoices from the map and marks them D/ERROR, so
				// the C/OK update that follows covers only those sent without error.
				checkValidation(data.invoicesFs());
				sysWorker.updateInvoiceStatus(EInvoiceStatus.C,EInvoiceErrSts.OK, null ,true,data.invoicesFs());
			}
			
			if(data!=null && data.invoicesMail()!=null) {
				checkValidation(data.invoicesMail());
				sysWorker.updateInvoiceStatus(EInvoiceStatus.C,EInvoiceErrSts.OK, null ,true,data.invoicesMail());
			}
			
			// The second phase handles invoices collected by extWorker and runs only when
			// sysWorker reports no send error; it repeats the same steps but also clears the
			// collected invoices before marking them sent.
			if(!sysWorker.isSendError()) {
				invoices=extWorker.collectSendInvoices();
				
				if(invoices.size()>0) {
					data=cvtWorker.prepare(invoices);
					if(data!=null) {
						sndWorker.send(data.invoicesMail(), data.filesMail());
						sndFsWorker.send(data.invoicesFs(), data.filesFs());
					}
					
					if(data!=null && data.invoicesFs()!=null) {
						checkValidation(data.invoicesFs());
						extWorker.clearSendInvoices(data.invoicesFs());
						sysWorker.updateInvoiceStatus(EInvoiceStatus.C,EInvoiceErrSts.OK, null, true ,data.invoicesFs());
					}
					
					if(data!=null && data.invoicesMail()!=null) {
						checkValidation(data.invoicesMail());
						extWorker.clearSendInvoices(data.invoicesMail());
						sysWorker.updateInvoiceStatus(EInvoiceStatus.C,EInvoiceErrSts.OK, null ,true,data.invoicesMail());
					}
				}
				
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	private void checkValidation(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices) {
		if(invoices==null || invoices.isEmpty())
			return;
		
		// Iterates a copy of the keys because entries are removed from the map inside the loop;
		// each failed invoice gets its own status update carrying its own error message.
		for(ElectronicInvoiceAct invoice:new HashSet<>(invoices.keySet())) {
			FatturaElettronicaSndWrapper wrapper=invoices.get(invoice);
			
			if(wrapper.isSendError()) {
				HashMap<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> errorInvoices=new HashMap<>();
				errorInvoices.put(invoice, wrapper);
				sysWorker.updateInvoiceStatus(EInvoiceStatus.D,EInvoiceErrSts.ERROR, wrapper.getSendErrorMsg() ,true,errorInvoices);
				
				invoices.remove(invoice);
			}
		}
		
	}


	private boolean isSndTime() {
		LocalTime time=LocalTime.now();

		
		// Lower bound only, inclusive: with a start of 14:00, 13:59 skips sending while 14:00 or
		// any later time sends.
		if(time.compareTo(prefs.getStartSendTime())>=0)				
			return true;
		
		return false;
	}

	private void initWorkers() {
			
		// The extensions worker is initialised first, with no extension, because every other
		// worker receives the extension it yields.
		extensionsWorker.init(prefs, logSupplier, null);
		AExtensionsWorker.IExtension extension=extensionsWorker.getExtension();
			
		rcvWorker.init(prefs, logSupplier, extension);
		rcvFsWorker.init(prefs, logSupplier, extension);
		sysWorker.init(prefs, logSupplier, extension);
		cvtWorker.init(prefs, logSupplier, extension);
		sndWorker.init(prefs, logSupplier, extension);
		sndFsWorker.init(prefs, logSupplier, extension);
		extWorker.init(prefs, logSupplier, extension);
	}


	private void endWorkers() {
		rcvWorker.end();
		rcvFsWorker.end();
		sysWorker.end();
		cvtWorker.end();
		sndWorker.end();
		sndFsWorker.end();
		extWorker.end();
		extensionsWorker.end();
	}




	private boolean isElabTime() {
		LocalDate date=LocalDate.now();
		
		// 1=Monday..7=Sunday; Sunday maps to index 0
		int i=date.get(ChronoField.DAY_OF_WEEK);
		
		// Example: Saturday gives 6 and Sunday's 7 becomes 0, so enabledDays needs seven entries
		// with index 0 for Sunday.
		if(i>6)
			i=0;
		
		if(!prefs.getEnabledDays()[i])
			return false;
		
		LocalTime time=LocalTime.now();
		
		// Both bounds are inclusive: with 08:00 to 18:00, exactly 18:00:00 still qualifies but
		// 18:00:01 does not, and a start later than the end never matches.
		if(time.compareTo(prefs.getStartTime())>=0 && time.compareTo(prefs.getEndTime())<=0)				
			return true;
		
		return false;
	}

	/**
	 * Only clears the flag; the loop sees it after its current sleep. Being synchronized like
	 * forceSend, it waits for a forced send in progress to finish.
	 */
	synchronized void end() {
		active=false;
		
	}

	synchronized void forceSend(boolean onlyOld) {
		// Set before taking the lock so the scheduler thread skips new rounds; a round already
		// running makes this call block on the lock until it ends.
		wait=true;
		try {
			sendInvoices(onlyOld);
		}
		finally {
			wait=false;
		}

		
	}



	
}
