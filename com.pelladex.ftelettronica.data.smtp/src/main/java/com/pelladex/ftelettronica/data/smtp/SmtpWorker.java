/*
 * Mails invoice batch files through the SMTP server set in prefs and logs progress through
 * logSupplier; both fields are inherited. send checks the settings, then mails each file in list
 * order as its own message, and deletes every file at the end whether sending worked or not. Any
 * failure while sending clears the invoices map and makes send return false.
 */
package com.pelladex.ftelettronica.data.smtp;

import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.data.pub.ILogListener;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.data.workers.ASndMailWorker;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.mail.Session;

import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.MultiPartEmail;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;

/**
 * Invio fatture elettroniche a mezzo mail
 */
@Component(service = { ASndMailWorker.class }, property = { "osgi.command.scope=test", "osgi.command.function=sndServiceMgr" })
public class SmtpWorker extends ASndMailWorker {

	@Activate
	protected void activateService() {
	}

	@Deactivate
	protected void deactivateService() {
	}

	@Override
	public void end() {
		// Non fare nulla
	}
	
	@Override
	public boolean send(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices, List<Path> files) {
		// With SMTP turned off, the batch counts as handled, so true is returned and the files are
		// left in place.
		if (!this.prefs.isSmtpEnabled()) {
			return true;
		}

		if (files == null || files.isEmpty()) {
			return false;
		}

		if (this.prefs.getSmtpEnc() == null
				|| this.prefs.getSmtpFromMail() == null || this.prefs.getSmtpFromMail().isEmpty()
				|| this.prefs.getSmtpServer() == null || this.prefs.getSmtpServer().isEmpty()
				|| this.prefs.getSmtpToMail() == null || this.prefs.getSmtpToMail().isEmpty()) {
			// The map is cleared here, but execution does not return and goes on to the sending
			// step.
			this.logSupplier.fireSysLogEvent("Mancano i parametri necessari all'invio mail via PEC, impossibile continuare!", ILogListener.Level.ERROR);
			invoices.clear();
		}

		this.logSupplier.fireSysLogEvent("Avvio procedura invio fatture via PEC", ILogListener.Level.VERBOSE);
		try {
			// Files are sent one after another. The first exception stops the loop, so any files
			// after it are not sent.
			files.stream().forEach(this::sendMail);

		} catch (Exception e) {
			// Clearing the map marks the whole batch as not sent, as the log message below states,
			// even if some mails already went out.
			invoices.clear();
			e.printStackTrace();
			this.logSupplier.fireSysLogEvent(MessageFormat.format("Si \u00e8 verificato un grave errore durante l''invio delle fatture via PEC: {0}, il sistema non etichetter\u00e0 come inviato alcuna fattura del lotto! Contattare l''assistenza e segnalare l''errore", e.getMessage() != null ? e.getMessage() : e.toString()), ILogListener.Level.ERROR);
			return false;
		} finally {
			this.logSupplier.fireSysLogEvent("Termine procedura invio fatture via PEC", ILogListener.Level.VERBOSE);
			// Cancello i file
			for (Path p : files) {
				try {
					// Deletion runs in the finally block, so files are removed after success and
					// after failure alike. An IOException on any single file is ignored, so the
					// rest are still deleted.
					Files.delete(p);
				} catch (IOException e) {
				}
			}
		}

		return true;
	}

	// Each call blocks for 60 seconds before sending, including for the first file. A batch of n
	// files therefore takes at least n minutes.
	private void sendMail(Path file) {
		try {
			// Attendo 60 secondi prima di ogni invio
			Thread.sleep(60000L);
		} catch (Exception e) {
		}

		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try {
			// The JavaMail Session classes are loaded through the thread context class loader, so
			// that loader is switched here. The caller's loader is restored in the finally block.
			Thread.currentThread().setContextClassLoader(Session.class.getClassLoader());

			// Configuro allegato
			EmailAttachment attachment = new EmailAttachment();
			attachment.setPath(file.toAbsolutePath().toString());
			attachment.setDisposition(EmailAttachment.ATTACHMENT);
			attachment.setDescription("Batch fatture");
			attachment.setName(file.getFileName().toString());

			// Configuro mail
			MultiPartEmail email = new MultiPartEmail();
			// The server is read as "host" or "host:port". For example, "host:465" gives host
			// "host" and port 465. A non-numeric port makes parseInt throw, which ends the batch
			// in send.
			String[] srv = this.prefs.getSmtpServer().split(":");
			email.setHostName(srv[0]);
			if (srv.length > 1) {
				email.setSmtpPort(Integer.parseInt(srv[1]));
			}
			switch (this.prefs.getSmtpEnc()) {
				case NONE:
					break;
				case SSL_TLS:
					// There is no break here on purpose: SSL_TLS also falls into the SSL case, so
					// STARTTLS and SSL-on-connect are both turned on.
					email.setStartTLSEnabled(true);
					// prosegue con la configurazione SSL
				case SSL:
					email.setSSLOnConnect(true);
					if (srv.length > 1) {
						email.setSslSmtpPort(srv[1]);
					}
					break;
				case STARTTLS:
					email.setStartTLSEnabled(true);
					break;
				default:
					throw new RuntimeException(MessageFormat.format("Il tipo di encoding per l''invio {0} non \u00e8 supportato", this.prefs.getSmtpEnc()));
			}

			// Login is only set up when a user name is given. The password is passed as it is
			// stored.
			if (this.prefs.getSmtpUser() != null && !this.prefs.getSmtpUser().isEmpty()) {
				email.setAuthentication(this.prefs.getSmtpUser(), this.prefs.getSmtpPassword());
			}

			email.addTo(this.prefs.getSmtpToMail());
			email.setFrom(this.prefs.getSmtpFromMail());
			email.setSubject("Lotto fatture");
			email.setMsg("Lotto fatture allegato");

			// Add the attachment
			email.attach(attachment);

			// Send the email
			email.send();

			this.logSupplier.fireSysLogEvent(MessageFormat.format("Inviata mail {0} da mittente {1} a destinatario {2}", email.toString(), this.prefs.getSmtpFromMail(), this.prefs.getSmtpToMail()), ILogListener.Level.INFO);

		} catch (EmailException e) {
			// Wrapping the EmailException in an unchecked exception lets it escape the forEach
			// lambda and reach the catch block in send.
			throw new RuntimeException(e);
		} finally {
			Thread.currentThread().setContextClassLoader(cl);
		}
	}

}
