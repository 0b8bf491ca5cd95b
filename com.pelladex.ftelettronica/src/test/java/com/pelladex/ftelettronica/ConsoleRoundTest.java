/*
 * Runs the console's invoice manager end to end, against a real database and mail servers, and
 * waits for each effect by polling. The setup starts a GreenMail SMTP server, empties the PEC
 * mailbox, issues one invoice and saves preferences before the manager service is obtained. The
 * tests run in declared order and share the manager and its preferences: the first follows an
 * invoice out by mail and back with a receipt, the second disables every day and uses forceSend,
 * and the third mails log lines. A daemon thread interrupts the sleeps inside sendMail so that
 * mails leave without their pause.
 */
package com.pelladex.ftelettronica;

import static com.pelladex.testsupport.Services.service;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.pelladex.ftelettronica.data.IInvoiceMgr;
import com.pelladex.ftelettronica.data.pub.ILogListener;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences.EncryptionLvl;
import com.pelladex.ftelettronica.logger.SmtpLogger;
import com.pelladex.ftelettronica.model.EInvoiceStatus;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.ftelettronica.video.data.IDataProvider;
import com.pelladex.testsupport.ErpDatabase;
import com.pelladex.testsupport.LogCollector;
import com.pelladex.testsupport.PecMailbox;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.mail.Session;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The console's IInvoiceMgr as LogPart gets it: DftInvoiceMgr's Scheduler runs its rounds with the real
 * workers, on the PostgreSQL of stubs/erp.sh, with GreenMail as the PEC provider's SMTP server and the
 * mailbox of stubs/mailbox.sh.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConsoleRoundTest {
	static final String USER = PecMailbox.USER;
	static final String SDI = PecMailbox.SDI;
	/**
	 * Collects the manager's log lines; log is its list of messages, printed by await when a
	 * condition is not met.
	 */
	static final LogCollector logListener = new LogCollector(true);
	static final List<String> log = logListener.messages();
	static GreenMail mail;
	static IInvoiceMgr mgr;
	static IDataProvider provider;
	/**
	 * Thread that cuts the mail pause short; stop interrupts it.
	 */
	static Thread hurry;

	static boolean registered(int regNo) throws SQLException {
		try (Connection c = ErpDatabase.connection(); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("select registered from sagapgm.erpdoc where ftenumr = " + regNo)) {
			// A document without a row counts as not registered.
			return rs.next() && rs.getBoolean(1);
		}
	}

	static void issue(int regNo, String regDate) throws SQLException {
		ErpDatabase.issue(regNo, regDate, "Rossi Costruzioni SPA");
	}

	static ElectronicInvoiceAct act(int regNo) {
		// Searches yesterday's year and this year, each only once when they are the same. An
		// invoice issued yesterday is therefore still found on the first day of a new year.
		// Returns null when no invoice matches.
		return java.util.stream.Stream.of(LocalDate.now().minusDays(1).getYear(), LocalDate.now().getYear()).distinct()
				.flatMap(year -> provider.getActInvoices(null, year, 12).stream()).filter(a -> a.getRegNo() == regNo).findFirst()
				.orElse(null);
	}

	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls at most 600 times at 100 ms, about a minute, then checks once more so the final
		// state decides the assertion.
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean(), what + "\n" + String.join("\n", log));
	}

	@BeforeAll
	static void console() throws Exception {
		// GreenMail is started under its own class loader, and the thread's loader is then set to
		// javax.mail's for the code that follows.
		Thread.currentThread().setContextClassLoader(GreenMail.class.getClassLoader());
		mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		Thread.currentThread().setContextClassLoader(Session.class.getClassLoader());
		PecMailbox.empty();
		// SmtpWorker waits 60 s before each mail: the wait is cut short
		hurry = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted())
				try {
					// Every 50 ms, any thread whose top frame is a sleep and that has sendMail
					// among its first four frames is interrupted.
					Thread.getAllStackTraces().forEach((t, stack) -> {
						if (stack.length > 2 && stack[0].getMethodName().startsWith("sleep")
								&& Arrays.stream(stack).limit(4).anyMatch(f -> f.getMethodName().equals("sendMail")))
							t.interrupt();
					});
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// Interrupting hurry while it sleeps ends the loop here.
					return;
				}
		});
		hurry.setDaemon(true);
		hurry.start();

		provider = service(IDataProvider.class);
		provider.getActInvoices(null, 2000, 12); // the JPA mapping makes the tables
		ErpDatabase.emptyTables();
		// Invoice 1 is dated yesterday, the kind of invoice a round sends.
		issue(1, "current_date - 1");

		// what the preferences dialog stores: a round every second, mail through the stand-ins, no signature
		InvoiceMgrPreferences prefs = new InvoiceMgrPreferences();
		prefs.isActivated();
		prefs.setActivated(true);
		// Every day is enabled and the start and end times are set to MIN and MAX, so rounds run
		// at any time of day.
		prefs.setEnabledDays(new Boolean[] { true, true, true, true, true, true, true });
		prefs.setStartTime(LocalTime.MIN);
		prefs.setEndTime(LocalTime.MAX);
		prefs.setStartSendTime(LocalTime.MIN);
		prefs.setElabLapse(1);
		prefs.setSentPrg(0);
		prefs.setSignEnabled(false);
		prefs.setSmtpEnabled(true);
		// The SMTP address uses GreenMail's dynamic port, which is only known after start.
		prefs.setSmtpServer("127.0.0.1:" + mail.getSmtp().getPort());
		prefs.setSmtpFromMail(USER);
		prefs.setSmtpToMail(SDI);
		prefs.setImapEnabled(true);
		prefs.setImapServer(PecMailbox.SERVER);
		prefs.setImapUser(USER);
		prefs.setImapPassword(PecMailbox.PASSWORD);
		prefs.setImapEnc(EncryptionLvl.STARTTLS); // the mailbox offers no STARTTLS: the session stays plain
		prefs.save();

		mgr = service(IInvoiceMgr.class); // as LogPart: the Scheduler starts
		mgr.addLogListener(logListener);
	}

	@AfterAll
	static void stop() {
		hurry.interrupt();
		mail.stop();
	}

	/** the text of the mail received for the address (GreenMail's are Jakarta Mail messages) */
	static String raw(String address) throws Exception {
		// Takes the first mail for the address and fails if none has arrived. ISO-8859-1 maps each
		// byte to one character, so the raw text is kept whole.
		return new String(mail.getReceivedMessagesForDomain(address)[0].getRawInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
	}

	/** SdI's receipt of the sent file in a PEC mail, in the PEC mailbox */
	static void deliverReceipt(String sentFile) throws Exception {
		String rc = Files.readString(new File(System.getProperty("testdata"), "IT01234567890_00002_RC_001.xml").toPath())
				.replace("IT01234567890_00002.xml.p7m", sentFile);
		PecMailbox.deliver("INBOX", PecMailbox.pec("Ricevuta di consegna 4321002", "Ricevuta di consegna",
				"IT01234567890_" + sentFile.substring(14, 19) + "_RC_001.xml", rc.getBytes(StandardCharsets.UTF_8), "application/xml"));
	}

	@Test
	@Order(1)
	void invoiceGoesOutByMailAndItsReceiptComesBack() throws Exception {
		// Exactly one mail reaches the SdI domain before the invoice is checked.
		await("a mail to SdI", () -> mail.getReceivedMessagesForDomain("pec.fatturapa.it").length == 1);
		await("invoice 1 sent", () -> act(1) != null && act(1).getStatus() == EInvoiceStatus.C);
		ElectronicInvoiceAct sent = act(1);
		assertTrue(sent.getFileName().matches("IT01234567890_\\w{5}\\.xml"), sent.getFileName());
		// The mail must carry the envelope file name, which is the name the receipt refers to
		// below.
		assertTrue(raw("pec.fatturapa.it").contains("filename=" + sent.getEnvFileName()), raw("pec.fatturapa.it"));

		deliverReceipt(sent.getEnvFileName());

		// The receipt moves invoice 1 to E. Its SdI progressive matches the number in the
		// delivered mail's subject.
		await("invoice 1 delivered", () -> act(1).getStatus() == EInvoiceStatus.E);
		assertEquals("4321002", act(1).getSdiPrg());
		await("the mail archived", () -> {
			try {
				// The handled mail must leave INBOX for storicoFatture; any mailbox error during
				// the check counts as not done yet.
				return List.of().equals(PecMailbox.subjects("INBOX")) && PecMailbox.subjects("INBOX.storicoFatture").size() == 1;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	@Order(2)
	void outsideTheEnabledDaysOnlyForceSendWorksAndOnlyForPreviousDays() throws Exception {
		InvoiceMgrPreferences prefs = mgr.getPreferences();
		// With no day enabled, the scheduled rounds must do nothing.
		prefs.setEnabledDays(new Boolean[] { false, false, false, false, false, false, false });
		prefs.save();
		Thread.sleep(3000); // the round in progress ends
		issue(2, "current_date - 1");
		issue(3, "current_date");
		Thread.sleep(3000); // a few rounds
		// Invoice 2 still unregistered after several seconds shows that no round picked it up.
		assertFalse(registered(2), "a round ran outside the enabled days");

		// The statuses are checked right after forceSend returns, without await.
		mgr.forceSend(true);

		// Yesterday's invoice 2 is sent while today's invoice 3 stays in A: forced sending covers
		// only previous days.
		assertEquals(EInvoiceStatus.C, act(2).getStatus());
		assertEquals(EInvoiceStatus.A, act(3).getStatus());
	}

	@Test
	@Order(3)
	void smtpLoggerMailsTheLinesFromItsLevelOn() throws Exception {
		InvoiceMgrPreferences prefs = mgr.getPreferences();
		prefs.setSmtpLogEnabled(true);
		prefs.setSmtpLogServer("127.0.0.1:" + mail.getSmtp().getPort());
		prefs.setSmtpLogFromMail(USER);
		prefs.setSmtpLogToMail("sistemi@pelladex.it");
		prefs.setSmtpLogToOpMail("ufficio@pelladex.it");
		// With the level at WARNING, the INFO line must not reach the system mail.
		prefs.setSmtpLogLevel(ILogListener.Level.WARNING);
		prefs.setSmtpLogTime(1);
		prefs.save();
		SmtpLogger logger = new SmtpLogger(prefs);
		logger.addLogTxt("riga informativa", ILogListener.Level.INFO, true);
		logger.addLogTxt("riga di segnalazione", ILogListener.Level.WARNING, true);
		logger.addLogTxt("riga di errore", ILogListener.Level.ERROR, false);
		// Mails leave after start, so await polls until each of the two addresses has exactly one;
		// only then is end called.
		logger.start();

		await("the log mails", () -> mail.getReceivedMessagesForDomain("sistemi@pelladex.it").length == 1
				&& mail.getReceivedMessagesForDomain("ufficio@pelladex.it").length == 1);
		logger.end();
		String sys = raw("sistemi@pelladex.it");
		String op = raw("ufficio@pelladex.it");
		assertTrue(sys.contains("riga di segnalazione") && !sys.contains("riga informativa"), sys);
		// The ERROR line is checked in the operator mail.
		assertTrue(op.contains("riga di errore"), op);
	}
}
