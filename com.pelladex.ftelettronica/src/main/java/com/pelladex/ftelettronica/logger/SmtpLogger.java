/*
 * Buffers log lines in memory and mails them in batches from its own thread. addLogTxt appends to
 * a system buffer or an operational buffer, and each buffer has its own lock. run wakes on a
 * timer, empties both buffers and mails any text to that buffer's recipients. start begins the
 * loop and end stops it.
 */
package com.pelladex.ftelettronica.logger;

import com.pelladex.ftelettronica.data.pub.ILogListener;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.mail.Session;

import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.SimpleEmail;

public class SmtpLogger extends Thread {

	private volatile boolean active = true;

	private final InvoiceMgrPreferences preferences;

	private StringBuilder logOpText = new StringBuilder();
	private StringBuilder logSysText = new StringBuilder();

	public SmtpLogger(final InvoiceMgrPreferences preferences) {
		this.preferences = preferences;
	}

	/**
	 * A line is dropped when SMTP logging is off or its level orders before the configured level.
	 * A kept line is stored as "LEVEL text" and a newline.
	 */
	public void addLogTxt(final String text, final ILogListener.Level level, final boolean system) {

		if (!preferences.isSmtpLogEnabled())
			return;
		if (level.compareTo(preferences.getSmtpLogLevel()) < 0)
			return;

		if (system) {
			synchronized (logSysText) {
				logSysText.append(level.toString() + " " + text).append("\n");
			}
		} else {
			synchronized (logOpText) {
				logOpText.append(level.toString() + " " + text).append("\n");
			}
		}
	}

	@Override
	public void run() {
		
		do {
			try {
				synchronized (this) {
					// The configured time is in seconds, so 300 waits 300000 ms. While logging is
					// off the thread still wakes every 120 s. An interrupt jumps to the empty
					// catch, which skips this round's flush.
					wait(1000 * (preferences.isSmtpLogEnabled() ? preferences.getSmtpLogTime() : 120));
				}
				
				String logMsg = null;

				// The buffer is copied and cleared under its lock, so lines added while mail is
				// being sent wait for the next round.
				synchronized (logSysText) {
					logMsg = logSysText.toString();
					logSysText.setLength(0);
				}

				if (logMsg != null && !logMsg.isEmpty()) {
					sendMail(logMsg, true);
				}

				synchronized (logOpText) {
					logMsg = logOpText.toString();
					logOpText.setLength(0);
				}
				if (logMsg != null && !logMsg.isEmpty()) {
					sendMail(logMsg, false);
				}

			} catch (final InterruptedException e) {
				
			}

		} while (active);
	}

	private void sendMail(final String logMsg, final boolean system) {
		// The context class loader is set to the one that loaded Session while JavaMail works. The
		// finally block restores the caller's loader, even when sending fails.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(Session.class.getClassLoader());
			final Email email = new SimpleEmail();
			// "host:465" gives host "host" and port 465. With no colon, no port is set.
			final String[] srv = preferences.getSmtpLogServer().split(":");
			email.setHostName(srv[0]);
			if (srv.length > 1)
				email.setSmtpPort(Integer.parseInt(srv[1]));
			switch (preferences.getSmtpLogEnc()) {
			case NONE:
				break;
			case SSL_TLS:
				// enables STARTTLS and then continues with the SSL setup
				email.setStartTLSEnabled(true);
			case SSL:
				email.setSSLOnConnect(true);
				if (srv.length > 1)
					email.setSslSmtpPort(srv[1]);
				break;
			case STARTTLS:
				email.setStartTLSEnabled(true);
				break;
			default:
				throw new RuntimeException(MessageFormat.format("Il tipo di encoding per l''invio {0} non è supportato",
						preferences.getSmtpLogEnc()));
			}
			if (preferences.getSmtpLogUser() != null && !preferences.getSmtpLogUser().isEmpty()) {
				email.setAuthentication(preferences.getSmtpLogUser(), preferences.getSmtpLogPassword());
			}
			// Addresses are split on semicolons. An address that addTo rejects is skipped, and the
			// others still receive the mail.
			final List<String> to = Arrays
					.asList((system ? preferences.getSmtpLogToMail() : preferences.getSmtpLogToOpMail()).split(";"));
			to.forEach(s -> {
				try {
					email.addTo(s);
				} catch (final Exception e) {

				}
			});
			email.setFrom(preferences.getSmtpLogFromMail());
			email.setSubject("Log segnalazioni fattura elettronica "
					+ Optional.ofNullable(preferences.getSymbolicName()).orElse(""));
			email.setMsg(logMsg);
			email.send();
		} catch (final EmailException | RuntimeException e) {
			// The error is only printed. The buffer was already emptied, so this batch is not sent
			// again.
			e.printStackTrace();
		} finally {
			Thread.currentThread().setContextClassLoader(cl);
		}
	}

	/**
	 * Both steps run under the monitor that run waits on. A loop that is waiting wakes, flushes
	 * once more, then sees the cleared flag and exits.
	 */
	public synchronized void end() {
		this.notify();
		this.active = false;
	}

}
