/*
 * Sends zipped batches through the SMTP sending worker, obtained as a service, to an in-process
 * GreenMail SMTP server, then reads back what arrived. The server starts once on a free port and
 * the worker is pointed at it without encryption. The recipient address is set by each test. The
 * worker pauses before each mail, so send() runs it on its own thread and interrupts it whenever
 * its stack shows Thread.sleep. received() turns each Jakarta Mail message GreenMail holds into a
 * javax.mail MimeMessage. The tests check the recipients, the sender, the attachments, the invoice
 * map and whether the sent files were removed.
 */
package com.pelladex.ftelettronica.data.smtp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences.EncryptionLvl;
import com.pelladex.ftelettronica.data.workers.ASndMailWorker;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.testsupport.LogCollector;
import com.pelladex.testsupport.Services;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * SmtpWorker as a DS service, sending to GreenMail in place of SdI's PEC address.
 */
class SmtpWorkerTest {
	static final String SDI = "sdi01@pec.fatturapa.it";
	static ASndMailWorker worker;
	static final InvoiceMgrPreferences prefs = new InvoiceMgrPreferences();
	static final LogCollector logSupplier = new LogCollector(true);
	static final List<String> log = logSupplier.messages();
	static GreenMail mail;

	@BeforeAll
	static void services() throws Exception {
		// GreenMail's threads find Jakarta Mail's handlers through the class path (test.bndrun)
		Thread.currentThread().setContextClassLoader(GreenMail.class.getClassLoader());
		// dynamicPort() picks a free port; the port actually bound is read back when the server
		// address is set.
		mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		worker = Services.service(ASndMailWorker.class);
		// The preferences are filled in after init and are read by the worker when it sends.
		worker.init(prefs, logSupplier, null);
		prefs.isSmtpEnabled(); // reads the stored values: the ones set below stay in memory
		prefs.setSmtpEnabled(true);
		prefs.setSmtpServer("127.0.0.1:" + mail.getSmtp().getPort());
		prefs.setSmtpEnc(EncryptionLvl.NONE);
		// The SdI address is left out here because each test sets its own, including null.
		prefs.setSmtpFromMail("fatture@pec.pelladex.it");
	}

	@AfterAll
	static void stop() {
		mail.stop();
	}

	@BeforeEach
	void clear() throws Exception {
		// GreenMail keeps received mail across tests, so without the purge received() would also
		// return earlier tests' mails.
		mail.purgeEmailFromAllMailboxes();
		log.clear();
	}

	/** a zip of the batch, as CvtWorker makes them (here with one invoice each) */
	static Path zip(String invoice) throws Exception {
		// Each zip gets its own temp directory and takes the invoice's name with .xml replaced,
		// e.g. IT01234567890_00001.xml gives IT01234567890_00001.zip.
		Path zip = Files.createTempDirectory("snd").resolve(invoice.replace(".xml", ".zip"));
		try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(zip))) {
			zos.putNextEntry(new ZipEntry(invoice));
			zos.write(Files.readAllBytes(new File(System.getProperty("testdata"), invoice).toPath()));
		}
		return zip;
	}

	/** SmtpWorker waits a minute before each mail: the test wakes it up */
	static boolean send(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices, List<Path> files) throws Exception {
		// A FutureTask carries the worker's boolean result, or its exception wrapped in an
		// ExecutionException, back from the other thread.
		FutureTask<Boolean> task = new FutureTask<>(() -> worker.send(invoices, files));
		Thread sender = new Thread(task);
		sender.start();
		while (sender.isAlive()) {
			// Polled every 20 ms; any frame of a Thread.sleep* method in the sender's stack means
			// it is waiting, and the interrupt wakes it, once for each mail.
			if (Arrays.stream(sender.getStackTrace())
					.anyMatch(f -> f.getClassName().equals(Thread.class.getName()) && f.getMethodName().startsWith("sleep")))
				sender.interrupt();
			Thread.sleep(20);
		}
		// The thread has ended, so get() returns at once.
		return task.get();
	}

	/** the mails GreenMail got, read back with JavaMail */
	static List<MimeMessage> received() throws Exception {
		// Switched from GreenMail's loader to javax.mail's, so that getContent() on the parsed
		// copies finds javax.mail's content handlers.
		Thread.currentThread().setContextClassLoader(Session.class.getClassLoader());
		Session session = Session.getInstance(new Properties());
		List<MimeMessage> received = new ArrayList<>();
		for (jakarta.mail.internet.MimeMessage m : mail.getReceivedMessages()) {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			m.writeTo(raw);
			// Writing to bytes and parsing them again crosses from jakarta.mail to javax.mail
			// types without sharing objects.
			received.add(new MimeMessage(session, new ByteArrayInputStream(raw.toByteArray())));
		}
		return received;
	}

	static Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices() {
		Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices = new HashMap<>();
		// One entry with an empty act and a wrapper on null is enough to see whether the worker
		// keeps or clears the map.
		invoices.put(new ElectronicInvoiceAct(), new FatturaElettronicaSndWrapper(null));
		return invoices;
	}

	@Test
	void zippedInvoicesReachSdiAddress() throws Exception {
		prefs.setSmtpToMail(SDI);
		Path first = zip("IT01234567890_00001.xml");
		Path second = zip("IT01234567890_SM001.xml");
		// Read before sending because a successful send deletes the zip, as the last check shows.
		byte[] firstBytes = Files.readAllBytes(first);
		Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices = invoices();

		assertTrue(send(invoices, List.of(first, second)), log.toString());

		List<MimeMessage> received = received();
		assertEquals(2, received.size());
		for (MimeMessage m : received) {
			assertEquals(SDI, m.getAllRecipients()[0].toString());
			assertEquals("fatture@pec.pelladex.it", m.getFrom()[0].toString());
		}
		// Part 1 of the multipart holds the zip attachment.
		BodyPart attachment = ((Multipart) received.get(0).getContent()).getBodyPart(1);
		assertEquals("IT01234567890_00001.zip", attachment.getFileName());
		assertArrayEquals(firstBytes, attachment.getInputStream().readAllBytes());
		assertEquals("IT01234567890_SM001.zip", ((Multipart) received.get(1).getContent()).getBodyPart(1).getFileName());
		// On success the map keeps its entry; on failure the other test expects it emptied.
		assertEquals(1, invoices.size());
		assertFalse(Files.exists(first) || Files.exists(second));
	}

	@Test
	void missingSdiAddressFailsTheBatch() throws Exception {
		// With no recipient the batch must fail before anything reaches the server.
		prefs.setSmtpToMail(null);
		Path file = zip("IT01234567890_00001.xml");
		Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices = invoices();

		assertFalse(send(invoices, List.of(file)));

		assertTrue(invoices.isEmpty());
		assertTrue(received().isEmpty());
		// The failure is reported as an ERROR naming the missing parameters.
		assertTrue(log.stream().anyMatch(m -> m.startsWith("ERROR") && m.contains("Mancano i parametri")), log.toString());
	}
}
