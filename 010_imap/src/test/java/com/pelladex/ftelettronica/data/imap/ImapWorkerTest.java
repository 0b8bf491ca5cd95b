package com.pelladex.ftelettronica.data.imap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences.EncryptionLvl;
import com.pelladex.ftelettronica.data.workers.ARcvMailWorker;
import com.pelladex.testsupport.LogCollector;
import com.pelladex.testsupport.Services;
import com.sun.mail.imap.IMAPStore;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.stream.Stream;

import javax.activation.DataHandler;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Quota;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * ImapWorker as a DS service, reading the PEC mailbox that GreenMail keeps in place of the PEC provider.
 */
class ImapWorkerTest {
	static final String USER = "fatture@pec.pelladex.it";
	static final String SDI = "sdi01@pec.fatturapa.it";
	static final String RC = "IT01234567890_00002_RC_001.xml";
	static final String NS = "IT01234567890_00001_NS_001.xml";
	static ARcvMailWorker worker;
	static final InvoiceMgrPreferences prefs = new InvoiceMgrPreferences();
	static final LogCollector logSupplier = new LogCollector(true);
	static final List<String> log = logSupplier.messages();
	static GreenMail mail;
	static Session session;

	@BeforeAll
	static void services() throws Exception {
		// GreenMail's threads find Jakarta Mail's handlers through the class path (test.bndrun)
		Thread.currentThread().setContextClassLoader(GreenMail.class.getClassLoader());
		mail = new GreenMail(ServerSetupTest.IMAP.dynamicPort());
		mail.start();
		mail.setUser(USER, USER, "secret");
		Properties props = new Properties();
		props.setProperty("mail.imap.host", "127.0.0.1");
		props.setProperty("mail.imap.port", Integer.toString(mail.getImap().getPort()));
		session = Session.getInstance(props);
		// JavaMail finds its content handlers through the context class loader, as in ImapWorker
		Thread.currentThread().setContextClassLoader(Session.class.getClassLoader());
		worker = Services.service(ARcvMailWorker.class);
		worker.init(prefs, logSupplier, null);
		// a console whose preferences were saved once: every text value is set
		prefs.isImapEnabled();
		prefs.setImapEnabled(true);
		prefs.setImapServer("127.0.0.1:" + mail.getImap().getPort());
		prefs.setImapUser(USER);
		prefs.setImapPassword("secret");
		prefs.setImapEnc(EncryptionLvl.STARTTLS); // GreenMail offers no STARTTLS: the session stays plain
		prefs.setSmtpFromMail(USER);
		prefs.setSmtpToMail(SDI);
		prefs.setSignFile("");
		prefs.setSignSerial("");
		prefs.setSmtpLogFromMail("");
		prefs.setSmtpLogToMail("");
		prefs.setSmtpLogToOpMail("");
		prefs.save();
	}

	@AfterAll
	static void stop() {
		mail.stop();
	}

	@BeforeEach
	void clear() throws Exception {
		mail.purgeEmailFromAllMailboxes();
		log.clear();
	}

	static byte[] testdata(String name) throws Exception {
		return Files.readAllBytes(new File(System.getProperty("testdata"), name).toPath());
	}

	/**
	 * a mail of SdI as the PEC provider delivers it, in a signed envelope. A PEC provider attaches SdI's
	 * message as postacert.eml (message/rfc822), but GreenMail cannot fetch the parts inside such a part
	 * (FETCH BODY[1.2.1] fails), so here SdI's text and file are a multipart nested in the envelope.
	 */
	static MimeMessage pec(String subject, String text, String receipt, String receiptType) throws Exception {
		MimeMultipart body = new MimeMultipart();
		MimeBodyPart textPart = new MimeBodyPart();
		textPart.setText(text, "UTF-8");
		body.addBodyPart(textPart);
		MimeBodyPart file = new MimeBodyPart();
		file.setDataHandler(new DataHandler(new ByteArrayDataSource(testdata(receipt), receiptType)));
		file.setFileName(receipt);
		file.setHeader("Content-Transfer-Encoding", "base64");
		body.addBodyPart(file);

		MimeMultipart envelope = new MimeMultipart();
		MimeBodyPart info = new MimeBodyPart();
		info.setText("Messaggio di posta certificata: il messaggio \"" + subject + "\" è stato inviato da \"" + SDI + "\"", "UTF-8");
		envelope.addBodyPart(info);
		MimeBodyPart original = new MimeBodyPart();
		original.setContent(body);
		envelope.addBodyPart(original);
		MimeBodyPart envelopePart = new MimeBodyPart();
		envelopePart.setContent(envelope);
		MimeMultipart signed = new MimeMultipart("signed") {
			{
				contentType += "; protocol=\"application/x-pkcs7-signature\"; micalg=sha-256";
			}
		};
		signed.addBodyPart(envelopePart);
		MimeBodyPart signature = new MimeBodyPart();
		signature.setDataHandler(new DataHandler(new ByteArrayDataSource(new byte[] { 0x30, 0x03, 0x02, 0x01, 0x01 }, "application/x-pkcs7-signature")));
		signature.setFileName("smime.p7s");
		signed.addBodyPart(signature);

		MimeMessage pec = new MimeMessage(session);
		pec.setFrom(new InternetAddress("posta-certificata@pec.fatturapa.it", "Per conto di: " + SDI));
		pec.setReplyTo(new InternetAddress[] { new InternetAddress(SDI) });
		pec.setRecipients(Message.RecipientType.TO, USER);
		pec.setSubject("POSTA CERTIFICATA: " + subject);
		pec.setContent(signed);
		return pec;
	}

	static MimeMessage plain(String from, String subject, Date date) throws Exception {
		MimeMessage m = new MimeMessage(session);
		m.setFrom(new InternetAddress(from));
		m.setSubject(subject);
		m.setText("Buongiorno");
		m.setSentDate(date);
		return m;
	}

	/** puts the messages in a folder of the user's mailbox, as the PEC provider would */
	static void deliver(String user, String folder, Message... msgs) throws Exception {
		try (Store store = session.getStore("imap")) {
			store.connect(user, "secret");
			Folder f = store.getFolder(folder);
			if (!f.exists())
				f.create(Folder.HOLDS_MESSAGES);
			f.appendMessages(msgs);
		}
	}

	/** subjects of the messages in a folder of the user's mailbox, null when the folder is missing */
	static List<String> subjects(String user, String folder) throws Exception {
		try (Store store = session.getStore("imap")) {
			store.connect(user, "secret");
			Folder f = store.getFolder(folder);
			if (!f.exists())
				return null;
			f.open(Folder.READ_ONLY);
			List<String> subjects = new ArrayList<>();
			for (Message m : f.getMessages())
				subjects.add(m.getSubject());
			f.close(false);
			return subjects;
		}
	}

	@Test
	void receiptsAreReadAndArchived() throws Exception {
		deliver(USER, "INBOX", pec("Invio File 4321002", "Ricevuta di consegna", RC, "application/xml"),
				pec("Invio File 4321001", "Notifica di scarto", NS, "application/octet-stream"),
				plain("cliente@example.com", "Richiesta", new Date()));
		assertNull(subjects(USER, "INBOX.storicoFatture"));

		List<FatturaElettronicaRcvWrapper> rcvs = worker.work();

		Map<String, FatturaElettronicaRcvWrapper> byName = new TreeMap<>();
		rcvs.forEach(w -> byName.put(w.getName(), w));
		assertEquals(List.of(NS, RC), List.copyOf(byName.keySet()), log.toString());
		assertArrayEquals(testdata(RC), Files.readAllBytes(byName.get(RC).getFile()));
		assertArrayEquals(testdata(NS), Files.readAllBytes(byName.get(NS).getFile()));
		for (FatturaElettronicaRcvWrapper w : rcvs)
			Files.delete(w.getFile());
		assertTrue(log.stream().anyMatch(m -> m.startsWith("WARNING") && m.contains("cliente@example.com")), log.toString());

		worker.endProcess();

		assertEquals(List.of(), subjects(USER, "INBOX"));
		assertEquals(3, subjects(USER, "INBOX.storicoFatture").size());
	}

	@Test
	void newSdiAddressBecomesTheSendAddress() throws Exception {
		deliver(USER, "INBOX", pec("Invio File 4321002", "Ricevuta di consegna del file IT01234567890_00002.xml.p7m.\r\n"
				+ "Il nuovo indirizzo da utilizzare per inviare le prossime fatture al Sistema di Interscambio è sdi23@pec.fatturapa.it\r\n"
				+ "L'utilizzo di un indirizzo diverso non garantisce il buon esito del recapito al destinatario.", RC, "application/xml"));

		worker.work().forEach(w -> w.getFile().toFile().delete());

		assertEquals("sdi23@pec.fatturapa.it", prefs.getSmtpToMail());
		assertEquals("sdi23@pec.fatturapa.it", new InvoiceMgrPreferences().getSmtpToMail());
	}

	@Test
	void fullArchiveIsMovedToDisk() throws Exception {
		// at this provider the archive is a folder of its own beside INBOX
		String user = "fatture@postacert.com";
		mail.setUser(user, user, "secret");
		LocalDate day = LocalDate.of(2026, 1, 1);
		for (int i = 10; i >= 1; i--)
			deliver(user, "storicoFatture", plain(SDI, "Ricevuta " + i, Date.from(day.plusDays(i).atStartOfDay(ZoneId.systemDefault()).toInstant())));
		try (IMAPStore store = (IMAPStore) session.getStore("imap")) {
			store.connect(user, "secret");
			Quota quota = new Quota("storicoFatture");
			quota.setResourceLimit("MESSAGES", 12);
			store.setQuota(quota);
		}
		Path disk = Files.createTempDirectory("pec");
		String savedUser = prefs.getImapUser();
		prefs.setImapUser(user);
		prefs.setImapAutoCleanup(true);
		prefs.setImapCleanupFSFolder(disk.toString());
		try {
			worker.work();
			for (int i = 0; i < 200 && log.stream().noneMatch(m -> m.contains("Operazione di pulizia")); i++)
				Thread.sleep(100);
		} finally {
			prefs.setImapUser(savedUser);
			prefs.setImapAutoCleanup(false);
		}

		// 10 messages of 12 allowed: 83% is past the 70% limit, so 10 / 0.83 * (0.7 - 0.5) = 2 of them go
		assertEquals(List.of("Ricevuta 10", "Ricevuta 9", "Ricevuta 8", "Ricevuta 7", "Ricevuta 6", "Ricevuta 5", "Ricevuta 4", "Ricevuta 3"),
				subjects(user, "storicoFatture"), log.toString());
		List<Path> saved;
		try (Stream<Path> files = Files.list(disk)) {
			saved = files.sorted().toList();
		}
		assertEquals(2, saved.size());
		assertTrue(saved.get(0).getFileName().toString().startsWith("Ricevuta 1 - "), saved.toString());
		assertTrue(Files.readString(saved.get(0)).contains("Subject: Ricevuta 1"));
		assertTrue(saved.get(1).getFileName().toString().startsWith("Ricevuta 2 - "), saved.toString());
	}
}
