/*
 * Runs the IMAP receiving worker, obtained as a service, against a test PEC mailbox that all the
 * tests share. Before each test the mailbox and the collected log are emptied, then the test
 * delivers messages and calls work(), and checks the returned files, the log and where the
 * messages ended up. work() returns the list of files read, or null when the run fails. After
 * endProcess() the INBOX is empty and INBOX.storicoFatture holds the messages. The worker and the
 * preferences are static, so any test that changes a preference sets it back in a finally block.
 */
package com.pelladex.ftelettronica.data.imap;

import static com.pelladex.testsupport.PecMailbox.SDI;
import static com.pelladex.testsupport.PecMailbox.USER;
import static com.pelladex.testsupport.PecMailbox.deliver;
import static com.pelladex.testsupport.PecMailbox.pec;
import static com.pelladex.testsupport.PecMailbox.plain;
import static com.pelladex.testsupport.PecMailbox.subjects;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences.EncryptionLvl;
import com.pelladex.ftelettronica.data.workers.ARcvMailWorker;
import com.pelladex.testsupport.LogCollector;
import com.pelladex.testsupport.PecMailbox;
import com.pelladex.testsupport.Services;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.mail.Session;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * ImapWorker as a DS service, reading the PEC mailbox of stubs/mailbox.sh (Dovecot) in place of the PEC provider's.
 */
class ImapWorkerTest {
	/**
	 * File names of two SdI messages in the test data folder, used both as attachment names and to
	 * read the expected bytes.
	 */
	static final String RC = "IT01234567890_00002_RC_001.xml";
	static final String NS = "IT01234567890_00001_NS_001.xml";
	static ARcvMailWorker worker;
	/**
	 * One preferences object shared by the worker and every test, so a value set here is what the
	 * worker sees on its next run.
	 */
	static final InvoiceMgrPreferences prefs = new InvoiceMgrPreferences();
	static final LogCollector logSupplier = new LogCollector(true);
	/**
	 * Cleared before each test and searched after a run for WARNING entries, with its contents
	 * used as the failure message.
	 */
	static final List<String> log = logSupplier.messages();

	@BeforeAll
	static void services() throws Exception {
		// JavaMail finds its content handlers through the context class loader, as in ImapWorker
		Thread.currentThread().setContextClassLoader(Session.class.getClassLoader());
		// The worker is initialised before the values below are set;
		// changedServerIsUsedOnTheNextConnection shows it reads the preferences again at each
		// connection rather than once at init.
		worker = Services.service(ARcvMailWorker.class);
		worker.init(prefs, logSupplier, null);
		// a console whose preferences were saved once: every text value is set
		prefs.isImapEnabled();
		prefs.setImapEnabled(true);
		prefs.setImapServer(PecMailbox.SERVER);
		prefs.setImapUser(USER);
		prefs.setImapPassword(PecMailbox.PASSWORD);
		prefs.setImapEnc(EncryptionLvl.STARTTLS); // the stand-in offers no STARTTLS: the session stays plain
		prefs.setSmtpFromMail(USER);
		prefs.setSmtpToMail(SDI);
		prefs.setSignFile("");
		prefs.setSignSerial("");
		prefs.setSmtpLogFromMail("");
		prefs.setSmtpLogToMail("");
		prefs.setSmtpLogToOpMail("");
		// Saving matters for newSdiAddressBecomesTheSendAddress, which reads the address back
		// through a fresh preferences object.
		prefs.save();
	}

	@BeforeEach
	void clear() throws Exception {
		// The worker is shared, so leftover messages or log lines from an earlier test would
		// change what work() returns and what the log checks find.
		PecMailbox.empty();
		log.clear();
	}

	static byte[] testdata(String name) throws Exception {
		// Throws if the "testdata" system property or the file is missing, which fails the test
		// before any mail is delivered.
		return Files.readAllBytes(new File(System.getProperty("testdata"), name).toPath());
	}

	@Test
	void receiptsAreReadAndArchived() throws Exception {
		// Two PEC messages carry SdI files under different content types; one plain message comes
		// from an outside sender and one comes from the SdI address without a subject.
		deliver("INBOX", pec("Ricevuta di consegna 4321002", "Ricevuta di consegna", RC, testdata(RC), "application/xml"),
				pec("Notifica di scarto 4321001", "Notifica di scarto", NS, testdata(NS), "application/octet-stream"),
				plain("cliente@example.com", "Richiesta", new Date(), "Buongiorno"),
				plain(SDI, null, new Date(), "Messaggio senza oggetto"));
		// The archive folder does not exist yet, so subjects() gives null rather than an empty
		// list.
		assertNull(subjects("INBOX.storicoFatture"));

		List<FatturaElettronicaRcvWrapper> rcvs = worker.work();

		// Sorted by name so the check does not depend on the order the messages are read; the two
		// plain messages add no file.
		List<String> names = rcvs.stream().map(FatturaElettronicaRcvWrapper::getName).sorted().toList();
		// the PEC provider's daticert.xml is read too: CvtWorker leaves it out
		assertEquals(List.of(NS, RC, "daticert.xml", "daticert.xml"), names, log.toString());
		for (FatturaElettronicaRcvWrapper w : rcvs) {
			// daticert.xml has no copy in the test data, so only the SdI files are compared byte
			// for byte.
			if (!w.getName().equals("daticert.xml"))
				assertArrayEquals(testdata(w.getName()), Files.readAllBytes(w.getFile()), w.getName());
			// The returned files stay on disk until the caller deletes them.
			Files.delete(w.getFile());
		}
		// Only the outside sender's message has its WARNING checked; the message from the SdI
		// address without a subject gets no log check.
		assertTrue(log.stream().anyMatch(m -> m.startsWith("WARNING") && m.contains("cliente@example.com")), log.toString());

		worker.endProcess();

		assertEquals(List.of(), subjects("INBOX"));
		// All four messages are archived, the plain ones included, not just those that gave files.
		assertEquals(4, subjects("INBOX.storicoFatture").size());
	}

	/** the temporary files of SdI's files read from the mailbox */
	static long tempFiles() throws Exception {
		try (Stream<Path> files = Files.list(Path.of(System.getProperty("java.io.tmpdir")))) {
			// Only names with this prefix count, so other files in the shared temp directory do
			// not affect the before and after comparison.
			return files.filter(f -> f.getFileName().toString().startsWith("ftelettronicacrt")).count();
		}
	}

	@Test
	void brokenMessageLeavesNoFilesOfTheScan() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(zip)) {
			z.putNextEntry(new ZipEntry(RC));
			z.write(testdata(RC));
		}
		deliver("INBOX", pec("Ricevuta di consegna 4321002", "Ricevuta di consegna", RC, testdata(RC), "application/xml"),
				pec("Notifica di scarto 4321001", "Notifica di scarto", "IT01234567890_00001.zip",
						Arrays.copyOf(zip.toByteArray(), zip.size() / 2), "application/zip")); // cut short
		long before = tempFiles();

		// The whole run fails even though the first message is a valid receipt.
		assertNull(worker.work());

		// Files already written for the good receipt must also be gone, not only those of the
		// broken zip.
		assertEquals(before, tempFiles());
	}

	@Test
	void changedServerIsUsedOnTheNextConnection() throws Exception {
		// With an empty mailbox a successful run gives an empty list, not null.
		assertNotNull(worker.work()); // connected with the first settings
		// Port 1 has no server, so the next work() must fail at connect; this shows the new value
		// is used without calling init again.
		prefs.setImapServer("127.0.0.1:1"); // no server there
		try {
			assertNull(worker.work());
		} finally {
			prefs.setImapServer(PecMailbox.SERVER);
		}
		assertTrue(log.stream().anyMatch(m -> m.startsWith("WARNING") && m.contains("in fase di connessione al server IMAP")), log.toString());
	}

	@Test
	void newSdiAddressBecomesTheSendAddress() throws Exception {
		deliver("INBOX", pec("Ricevuta di consegna 4321002", "Ricevuta di consegna del file IT01234567890_00002.xml.p7m.\r\n"
				+ "Il nuovo indirizzo da utilizzare per inviare le prossime fatture al Sistema di Interscambio è sdi23@pec.fatturapa.it\r\n"
				+ "L'utilizzo di un indirizzo diverso non garantisce il buon esito del recapito al destinatario.", RC, testdata(RC), "application/xml"));

		worker.work().forEach(w -> w.getFile().toFile().delete());

		assertEquals("sdi23@pec.fatturapa.it", prefs.getSmtpToMail());
		// A new preferences object reads the stored value, so the address was saved and not only
		// set in memory.
		assertEquals("sdi23@pec.fatturapa.it", new InvoiceMgrPreferences().getSmtpToMail());
	}

	@Test
	void fullArchiveIsMovedToDisk() throws Exception {
		// ten mails of about 81 kB in the archive: about 79% of the stand-in's quota of 1 MB
		String text = ("x".repeat(79) + "\r\n").repeat(1000);
		LocalDate day = LocalDate.of(2026, 1, 1);
		// Delivered from the newest date down to the oldest, so delivery order is the reverse of
		// date order; the three removed are the three oldest by date (1 to 3), not the first three
		// delivered.
		for (int i = 10; i >= 1; i--)
			deliver("INBOX.storicoFatture", plain(SDI, "Ricevuta " + i, Date.from(day.plusDays(i).atStartOfDay(ZoneId.systemDefault()).toInstant()), text));
		Path disk = Files.createTempDirectory("pec");
		prefs.setImapAutoCleanup(true);
		prefs.setImapCleanupFSFolder(disk.toString());
		try {
			worker.work();
			// Cleanup ends after work() returns, so the test polls the log for its end message for
			// up to 200 × 100 ms = 20 s.
			for (int i = 0; i < 200 && log.stream().noneMatch(m -> m.contains("Operazione di pulizia")); i++)
				Thread.sleep(100);
		} finally {
			// Switched off again so that later runs of the shared worker do not clean the archive.
			prefs.setImapAutoCleanup(false);
		}

		// past the 70% limit, down to 50%: 10 / 0.78 * (0.78 - 0.5) = 3 of them go
		assertEquals(List.of("Ricevuta 10", "Ricevuta 9", "Ricevuta 8", "Ricevuta 7", "Ricevuta 6", "Ricevuta 5", "Ricevuta 4"),
				subjects("INBOX.storicoFatture"), log.toString());
		List<Path> saved;
		try (Stream<Path> files = Files.list(disk)) {
			// Sorted by name, so "Ricevuta 1 - ..." comes first.
			saved = files.sorted().toList();
		}
		assertEquals(3, saved.size());
		assertTrue(saved.get(0).getFileName().toString().startsWith("Ricevuta 1 - "), saved.toString());
		// The saved file holds the raw message, headers included.
		assertTrue(Files.readString(saved.get(0)).contains("Subject: Ricevuta 1"));
		assertTrue(saved.get(1).getFileName().toString().startsWith("Ricevuta 2 - "), saved.toString());
		assertTrue(saved.get(2).getFileName().toString().startsWith("Ricevuta 3 - "), saved.toString());
	}
}
