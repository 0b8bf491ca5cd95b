/*
 * Runs a Scheduler with stub workers that only count rounds and record their end() calls. It
 * checks that an exception thrown in one round becomes an ERROR system log event and that the
 * scheduler keeps running. It also checks that ending the scheduler calls each worker's end()
 * once, in a fixed order. The inner worker classes are non-static, so they write straight into the
 * test's ended and rounds fields. A second test adds and removes log listeners while events are
 * fired.
 */
package com.pelladex.ftelettronica.data.inner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.ftelettronica.data.InvoiceSendData;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.data.pub.ILogListener;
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

import java.nio.file.Path;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * The Scheduler's rounds and DftInvoiceMgr's log events, with workers that only note what they are asked.
 */
class SchedulerTest {
	/**
	 * Written by the scheduler's thread and read by the test thread, so a copy-on-write list is
	 * used.
	 */
	final List<String> ended = new CopyOnWriteArrayList<>();
	/**
	 * Counts calls to Mail.work; the test's wait loop also polls it.
	 */
	final AtomicInteger rounds = new AtomicInteger();

	/** the mailbox cannot be read in the first round */
	class Mail extends ARcvMailWorker {
		@Override
		public List<FatturaElettronicaRcvWrapper> work() {
			// incrementAndGet returns 1 only on the first call, so only the first round fails.
			if (rounds.incrementAndGet() == 1)
				throw new IllegalStateException("casella non leggibile");
			// Later rounds report null; the test expects the scheduler to carry on from there.
			return null;
		}

		@Override
		public void endProcess() {
		}

		@Override
		public void end() {
			ended.add("mail");
		}
	}

	class Folder extends ARcvFsWorker {
		@Override
		public List<FatturaElettronicaRcvWrapper> work() {
			return List.of();
		}

		@Override
		public void endProcess() {
		}

		@Override
		public void end() {
			ended.add("folder");
		}
	}

	class Sys extends ASysWorker {
		@Override
		public boolean updateInvoiceStatus(EInvoiceStatus status, EInvoiceErrSts errStatus, String text, boolean isOverwriteStatus,
				Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices) {
			return true;
		}

		@Override
		public boolean updateInvoiceStatus(EInvoiceStatus status, EInvoiceErrSts errStatus, String text, List<ElectronicInvoiceAct> invoices) {
			return true;
		}

		@Override
		public boolean updateInvoiceStatus(List<FatturaElettronicaRcvWrapper> rcvInvoices) {
			return true;
		}

		@Override
		public boolean updateInvoiceErrStatus(EInvoiceErrSts errStatus, List<ElectronicInvoiceAct> invoices) {
			return true;
		}

		@Override
		public Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> getSendInvoices(boolean onlyOld, int limit) {
			return Map.of();
		}

		@Override
		public boolean isSendError() {
			return false;
		}

		@Override
		public void end() {
			ended.add("sys");
		}
	}

	class Cvt extends ACvtWorker {
		@Override
		public InvoiceSendData prepare(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> sendInvoices) {
			return null;
		}

		@Override
		public boolean decode(List<FatturaElettronicaRcvWrapper> rcvInvoices) {
			return true;
		}

		@Override
		public void end() {
			ended.add("cvt");
		}
	}

	class SndMail extends ASndMailWorker {
		@Override
		public boolean send(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> map, List<Path> attachAdded) {
			return true;
		}

		@Override
		public void end() {
			ended.add("sndMail");
		}
	}

	class SndFolder extends ASndFsWorker {
		@Override
		public boolean send(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> map, List<Path> attachAdded) {
			return true;
		}

		@Override
		public void end() {
			ended.add("sndFolder");
		}
	}

	class External extends AExtFsWorker {
		@Override
		public Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> collectSendInvoices() {
			return Map.of();
		}

		@Override
		public void clearSendInvoices(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> sendInvoices) {
		}

		@Override
		public void end() {
			ended.add("external");
		}
	}

	class Extensions extends AExtensionsWorker {
		@Override
		public IExtension getExtension() {
			return null;
		}

		@Override
		public void end() {
			ended.add("extensions");
		}
	}

	/** a log window that shows nothing */
	static class Quiet implements ILogListener {
		@Override
		public void logSysEvent(String sysMessage, Level level) {
		}

		@Override
		public void logOpEvent(String opMessage, Level level) {
		}
	}

	/** notes the log events of the system */
	static class Log extends Quiet {
		/**
		 * Events come from the scheduler's thread, so the list is copy-on-write.
		 */
		final List<String> sys = new CopyOnWriteArrayList<>();

		@Override
		public void logSysEvent(String sysMessage, Level level) {
			// The level name goes first so the assertion can look for entries starting with
			// "ERROR".
			sys.add(level.name() + ": " + sysMessage);
		}
	}

	@Test
	void failedRoundIsLoggedAndTheNextOneRuns() throws Exception {
		InvoiceMgrPreferences prefs = new InvoiceMgrPreferences();
		prefs.isActivated(); // loads the stored preferences: the setters below win over them
		prefs.setActivated(true);
		// One entry per day, all enabled; with start MIN and end MAX the whole day is inside the
		// window.
		prefs.setEnabledDays(new Boolean[] { true, true, true, true, true, true, true });
		prefs.setStartTime(LocalTime.MIN);
		prefs.setEndTime(LocalTime.MAX);
		prefs.setStartSendTime(LocalTime.MAX); // receiving rounds only
		prefs.setElabLapse(1);
		DftInvoiceMgr mgr = new DftInvoiceMgr();
		Log log = new Log();
		mgr.addLogListener(log);
		// The order of these arguments is the order the final assertion expects for the end()
		// calls.
		Scheduler scheduler = new Scheduler(new Mail(), new Folder(), new Sys(), new Cvt(), new SndMail(), new SndFolder(), new External(),
				new Extensions(), prefs, mgr);

		scheduler.start();
		// Waits at most 100 × 100 ms = 10 s for the second round.
		for (int i = 0; i < 100 && rounds.get() < 2; i++)
			Thread.sleep(100);
		scheduler.end();
		// join returns after 10 s even if the thread is still alive; it does not fail the test.
		scheduler.join(10000);

		// Two or more rounds show that the exception in round one did not stop the scheduler.
		assertTrue(rounds.get() >= 2, "rounds: " + rounds.get());
		assertTrue(log.sys.stream().anyMatch(m -> m.startsWith("ERROR") && m.contains("casella non leggibile")), log.sys.toString());
		assertEquals(List.of("mail", "folder", "sys", "cvt", "sndMail", "sndFolder", "external", "extensions"), ended);
	}

	@Test
	void listenersComeAndGoWhileEventsAreFired() throws Exception {
		// With 100 listeners already in place, each event walks a long list.
		DftInvoiceMgr mgr = new DftInvoiceMgr();
		for (int i = 0; i < 100; i++)
			mgr.addLogListener(new Quiet());
		// While this thread adds and removes a listener 20000 times, the main thread keeps firing
		// events.
		Thread console = new Thread(() -> {
			for (int i = 0; i < 20000; i++) {
				Quiet part = new Quiet();
				mgr.addLogListener(part);
				mgr.removeLogListener(part);
			}
		});

		console.start();
		// There is no assertion; the test fails only if an exception escapes fireSysLogEvent
		// during the concurrent changes.
		while (console.isAlive())
			mgr.fireSysLogEvent("riga di log", ILogListener.Level.INFO);
	}
}
