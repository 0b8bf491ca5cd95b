package com.pelladex.testsupport;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * Test helper: the PEC mailbox of stubs/mailbox.sh (Dovecot on 127.0.0.1:3143, user and password of
 * stubs/settings-console), and SdI's mail as the PEC provider delivers it. JavaMail finds its content
 * handlers through the context class loader: the caller sets it to JavaMail's.
 */
public final class PecMailbox {
	public static final String SERVER = "127.0.0.1:3143";
	public static final String USER = "fatture@pec.pelladex.it";
	public static final String PASSWORD = "secret";
	public static final String SDI = "sdi01@pec.fatturapa.it";
	private static final Session session;

	static {
		Properties props = new Properties();
		props.setProperty("mail.imap.host", SERVER.split(":")[0]);
		props.setProperty("mail.imap.port", SERVER.split(":")[1]);
		session = Session.getInstance(props);
	}

	private PecMailbox() {
	}

	private static Store store() throws MessagingException {
		Store store = session.getStore("imap");
		store.connect(USER, PASSWORD);
		return store;
	}

	/** deletes every message of the mailbox and every folder but INBOX */
	public static void empty() throws MessagingException {
		try (Store store = store()) {
			for (Folder f : store.getDefaultFolder().list("*")) {
				if (f.getName().equalsIgnoreCase("INBOX")) {
					f.open(Folder.READ_WRITE);
					f.setFlags(f.getMessages(), new Flags(Flags.Flag.DELETED), true);
					f.close(true);
				} else if (f.exists())
					f.delete(true);
			}
		}
	}

	/** puts the messages in a folder of the mailbox (made when missing), as the PEC provider would */
	public static void deliver(String folder, Message... msgs) throws MessagingException {
		try (Store store = store()) {
			Folder f = store.getFolder(folder);
			if (!f.exists())
				f.create(Folder.HOLDS_MESSAGES);
			f.appendMessages(msgs);
		}
	}

	/** subjects of the messages in a folder of the mailbox, null when the folder is missing */
	public static List<String> subjects(String folder) throws MessagingException {
		try (Store store = store()) {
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

	/** a mail with a text */
	public static MimeMessage plain(String from, String subject, Date date, String text) throws MessagingException {
		MimeMessage m = new MimeMessage(session);
		m.setFrom(new InternetAddress(from));
		m.setRecipients(Message.RecipientType.TO, USER);
		m.setSubject(subject);
		m.setText(text);
		m.setSentDate(date);
		return m;
	}

	/**
	 * SdI's mail with its text and one file, as the PEC provider delivers it: multipart/signed of a
	 * multipart/mixed (the provider's text, daticert.xml, SdI's own mail as postacert.eml) and smime.p7s
	 */
	public static MimeMessage pec(String subject, String text, String fileName, byte[] file, String fileType) throws Exception {
		MimeMultipart sdiBody = new MimeMultipart();
		MimeBodyPart sdiText = new MimeBodyPart();
		sdiText.setText(text, "UTF-8");
		sdiBody.addBodyPart(sdiText);
		sdiBody.addBodyPart(attachment(fileName, file, fileType));
		MimeMessage sdiMail = new MimeMessage(session);
		sdiMail.setFrom(new InternetAddress(SDI));
		sdiMail.setRecipients(Message.RecipientType.TO, USER);
		sdiMail.setSubject(subject);
		sdiMail.setContent(sdiBody);
		sdiMail.saveChanges();

		MimeMultipart envelope = new MimeMultipart();
		MimeBodyPart info = new MimeBodyPart();
		info.setText("Messaggio di posta certificata: il messaggio \"" + subject + "\" è stato inviato da \""
				+ SDI + "\" indirizzato a: " + USER, "UTF-8");
		envelope.addBodyPart(info);
		envelope.addBodyPart(attachment("daticert.xml", ("<postacert tipo=\"posta-certificata\" errore=\"nessuno\"><intestazione><mittente>" + SDI
				+ "</mittente><destinatari tipo=\"certificato\">" + USER + "</destinatari><oggetto>" + subject
				+ "</oggetto></intestazione></postacert>").getBytes(StandardCharsets.UTF_8), "application/xml"));
		MimeBodyPart postacert = new MimeBodyPart();
		postacert.setContent(sdiMail, "message/rfc822");
		postacert.setFileName("postacert.eml");
		envelope.addBodyPart(postacert);
		MimeBodyPart envelopePart = new MimeBodyPart();
		envelopePart.setContent(envelope);
		MimeMultipart signed = new MimeMultipart("signed") {
			{
				contentType += "; protocol=\"application/x-pkcs7-signature\"; micalg=sha-256";
			}
		};
		signed.addBodyPart(envelopePart);
		signed.addBodyPart(attachment("smime.p7s", new byte[] { 0x30, 0x03, 0x02, 0x01, 0x01 }, "application/x-pkcs7-signature"));

		MimeMessage pec = new MimeMessage(session);
		pec.setFrom(new InternetAddress("posta-certificata@pec.fatturapa.it", "Per conto di: " + SDI));
		pec.setReplyTo(new InternetAddress[] { new InternetAddress(SDI) });
		pec.setRecipients(Message.RecipientType.TO, USER);
		pec.setSubject("POSTA CERTIFICATA: " + subject);
		pec.setHeader("X-Trasporto", "posta-certificata");
		pec.setContent(signed);
		return pec;
	}

	private static MimeBodyPart attachment(String name, byte[] content, String type) throws MessagingException {
		MimeBodyPart part = new MimeBodyPart();
		part.setDataHandler(new DataHandler(new ByteArrayDataSource(content, type)));
		part.setFileName(name);
		part.setHeader("Content-Transfer-Encoding", "base64");
		return part;
	}
}
