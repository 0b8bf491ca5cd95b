/*
 * Polls an IMAP mailbox for electronic invoice messages, saves their XML, signed (.p7m) and zipped
 * attachments to temporary files, and hands back one wrapper per file, sorted by received date.
 * work() runs check(), which opens the store through openImap(), walks every INBOX message, passes
 * signed multipart mail from accepted senders to processMessage(), and marks every visited message
 * with a keyword flag (or DRAFT). endProcess() later opens a new connection and moves all flagged
 * messages to the configured archive folder, so the flag is the only state shared between the two
 * passes. A once-a-day maintenance thread may be started from check() and is stopped by end().
 */
package com.pelladex.ftelettronica.data.imap;

import com.sun.mail.imap.IMAPStore;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.ILogListener.Level;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.data.workers.ARcvMailWorker;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.AuthenticationFailedException;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Flags.Flag;
import javax.mail.Folder;
import javax.mail.IllegalWriteException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.ParseException;
import javax.mail.search.FlagTerm;
import javax.mail.search.SearchException;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.prefs.BackingStoreException;

@Component(service = ARcvMailWorker.class, 
property = {"osgi.command.scope=test",
"osgi.command.function=rcvServiceMgr" }) 
public class ImapWorker extends ARcvMailWorker {

	// Accepted sender domains, compared to the part of an address after its last '@'; the lookup
	// uses Arrays.binarySearch, so the entries must stay in ascending order.
	private static final String[] VALID_SENDERS = { "pcert.sogei.it" , "pec.fatturapa.it"};
	// User-defined keyword set on each message the scan has visited; move() searches for it to
	// pick the messages to archive.
	private static final Flags MSG_PROCESSED = new Flags("velaftele");
	// Group 1 captures an address beginning with "sdi" in the fattura PA PEC domain; because the
	// leading .* is greedy and '.' stops at line breaks, the match starts at the last such "sdi"
	// on the matching line.
	private Pattern sdiPattern = Pattern.compile(".*(sdi.*@pec\\.fatturapa\\.it).*");

	// Day of the last maintenance start, so autoCleanup() starts at most one run per calendar day
	// in this instance.
	private LocalDate lastMaintenance ;
	
	// Last started maintenance thread, checked for liveness before a new one is started and
	// stopped by end().
	private MailMaintenance maintenanceProcess;

	@Activate
	protected void activateService() {
		
		
	}
	
	@Deactivate
	protected void deactivateService() {
		
	}
	
	// Returns an empty list when IMAP is disabled; otherwise returns check()'s result, which may
	// be null when the connection cannot be set up or the scan fails.
	@Override
	public List<FatturaElettronicaRcvWrapper> work() {
		
		if (!prefs.isImapEnabled()) {
			return new ArrayList<>();
		}
		logSupplier.fireSysLogEvent("Avvio scansione posta IMAP",Level.VERBOSE);
		List<FatturaElettronicaRcvWrapper> files = check();
		logSupplier.fireSysLogEvent("Fine scansione posta IMAP",Level.VERBOSE);
		return files;
	}

	
	// Returns null instead of a list when credentials or encryption settings are unusable or on
	// any messaging or I/O failure; on some of these failures the temp files already written are
	// deleted first.
	private List<FatturaElettronicaRcvWrapper> check() {
		List<FatturaElettronicaRcvWrapper> rcvs = new ArrayList<>();
		Store store = null;
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try {
			// JavaMail loads its providers through the context class loader, so Session's own
			// loader is set for the scan and the caller's loader is put back in the finally block.
			Thread.currentThread().setContextClassLoader(Session.class.getClassLoader());

			// A null store means openImap() has already logged the configuration problem.
			if((store = openImap()) == null) {
				return null;
			}

			logSupplier.fireSysLogEvent(MessageFormat.format("Connessione al server IMAP per {0}",prefs.getImapUser()),Level.VERBOSE);
			Folder inbox = store.getFolder("INBOX");

			inbox.open(Folder.READ_WRITE);
			logSupplier.fireSysLogEvent(MessageFormat.format("Ricerca nuovi messaggi per {0}",prefs.getImapUser()),Level.VERBOSE);

			/* ciclo sui messaggi */
			int msgNo = 0;
			// Every message in INBOX is visited, not only unread or unflagged ones, so anything
			// left behind by a failed move() is scanned again.
			for(Message msg:inbox.getMessages()) {
				// Subjects starting with ACCEPTANCE/DELIVERY receipt prefixes are skipped;
				// otherwise a message passes if any From or Reply-To address is in an accepted
				// domain, and an address without '@' is compared whole, since lastIndexOf returns
				// -1 and substring(0) keeps it all.
				logSupplier.fireSysLogEvent(MessageFormat.format("Elaborazione messaggio {0}",msg.getSubject()),Level.VERBOSE);

				/* controllo ricevute di accettazione e consegna */
				if(msg.getSubject() != null && (msg.getSubject().startsWith("ACCETTAZIONE:") || msg.getSubject().startsWith("CONSEGNA:"))) {
					logSupplier.fireSysLogEvent(MessageFormat.format("Messaggio {0} non processato in quanto di tipo accettazione o consegna",msg.getSubject()),Level.VERBOSE);
				}else {
					/* controllo mittente */
					if(Arrays.asList(msg.getFrom()).stream().map(a -> (InternetAddress)a)
							.map(a -> a.getAddress())
							.filter(p -> Arrays.binarySearch(VALID_SENDERS, p.substring(p.lastIndexOf("@")+1)) >= 0)
							.count() == 0 && (msg.getReplyTo() == null || 
							Arrays.asList(msg.getReplyTo()).stream().map(a -> (InternetAddress)a)
							.map(a -> a.getAddress())
							.filter(p -> Arrays.binarySearch(VALID_SENDERS, p.substring(p.lastIndexOf("@")+1)) >= 0)
							.count() == 0)) {
						logSupplier.fireOpLogEvent(MessageFormat.format("NON E'' NECESSARIO CONTATTARE L''ASSISTENZA! \u00e9 stato ricevuto sulla PEC un messaggio da mittende diverso dallo SdI: {0}, collegarsi alla casella PEC e verificare la posta presente nella cartella {1}",
								Arrays.asList(msg.getFrom()).stream().map(a -> (InternetAddress)a)
								.map(a -> a.getAddress())
								.reduce((a,b) -> a + " - " + b).orElse(""),prefs.getImapSaveFolder()),Level.WARNING);

					}else if(msg.getContentType().toLowerCase().startsWith("multipart/signed;") && msg.getContent() instanceof Multipart) {
						// Only multipart/signed messages whose content really parses as Multipart
						// reach the attachment extraction.
						rcvs.addAll(processMessage((MimeMessage)msg));

					}else {
						logSupplier.fireSysLogEvent(MessageFormat.format("Messaggio {0} non processato in quanto di tipo errato {1}",msg.getSubject(),msg.getContentType()),Level.VERBOSE);
					}

				}
				/* imposto il flag letto */
				if(isUnsupportedFlags()) {
					// When the server cannot store custom keywords, DRAFT serves as the processed
					// marker; move() uses the same preference to pick its search term, so both
					// must agree.
					msg.setFlag(Flag.DRAFT, true);
				}else {
					msg.setFlags(MSG_PROCESSED, true);
				}
				// Counts every message visited, including skipped ones, while rcvs.size() counts
				// extracted files.
				msgNo++;
			}
			logSupplier.fireSysLogEvent(MessageFormat.format("Fine elaborazione messaggi per {0}, trovati {1} messaggi da processare contenenti {2} archivi",prefs.getImapUser(),msgNo,rcvs.size()),Level.VERBOSE);
			// Runs while the store and inbox are still open, before the inbox is closed.
			if(prefs.isImapAutoCleanup()) {
				logSupplier.fireSysLogEvent("Avvio processo verifica occupazione cartella di salvataggio",Level.VERBOSE);
				autoCleanup((IMAPStore)store,inbox);
				logSupplier.fireSysLogEvent("Termine processo verifica occupazione cartella di salvataggio",Level.VERBOSE);
			}
			// Passing false keeps DELETED messages; this pass only sets flags.
			inbox.close(false);
		}catch(IllegalWriteException e) {
			// The more specific MessagingException subclasses are caught first, since the last
			// catch would otherwise swallow them.
			e.printStackTrace();
			logSupplier.fireSysLogEvent(MessageFormat.format("Non \u00e8 stato possibile memorizzare i flag sul server IMAP per l''utente {0}, contattare l''assistenza",prefs.getImapUser()),Level.ERROR);
			clear(rcvs);
			rcvs = null;
		}catch(SearchException e) {
			e.printStackTrace();
			logSupplier.fireSysLogEvent(MessageFormat.format("Non \u00e8 stato possibile cercare i messaggi sul server IMAP per l''utente {0}, contattare l''assistenza",prefs.getImapUser()),Level.ERROR);
			rcvs = null;
		}catch(AuthenticationFailedException e) {
			e.printStackTrace();
			logSupplier.fireSysLogEvent(MessageFormat.format("Errore di autenticazione IMAP per l''utente {0}",prefs.getImapUser()),Level.ERROR);
			rcvs = null;
		}catch(MessagingException | IOException e) {
			e.printStackTrace();
			logSupplier.fireSysLogEvent(MessageFormat.format("Si \u00e8 verificato l''errore {0} in fase di connessione al server IMAP della posta in arrivo, l''elaborazione verr\u00e0 ritentata",
					(e.getMessage() != null) ? e.getMessage() : e.toString()),Level.WARNING);
			// Deletes the temp files already written for this scan before the null result is
			// returned.
			clear(rcvs);
			rcvs = null;
		}finally {
			try {
				if(store != null && store.isConnected()) {
					store.close();
				}
			}catch(Exception e) {
				logSupplier.fireSysLogEvent("Errore interno " + ((e.getMessage() != null) ? e.getMessage() : e.toString()),Level.ERROR);                                                  
				e.printStackTrace();
			}
			// Restored even when an exception escapes, so the calling thread keeps its own class
			// loader.
			Thread.currentThread().setContextClassLoader(cl);
		}	
		
		/* sort and return */
		if(rcvs!=null) {
			// Ordering by receive time lets callers handle invoices in arrival order, whatever the
			// message order in INBOX.
			rcvs.sort(Comparator.comparing((FatturaElettronicaRcvWrapper f) -> f.getRcvDate()));
		}
		
		return rcvs;

	}

	// Starts a maintenance thread at most once per day and never while a previous one is still
	// running.
	private void autoCleanup(IMAPStore store, Folder inbox) {
		
		if(maintenanceProcess != null && maintenanceProcess.isAlive()) {
			logSupplier.fireSysLogEvent("Il processo di pulizia delle mail \u00e8 ancora in corso, non ne viene avviato uno nuovo", Level.INFO);
			return;
		}
		/* l'autocleanup viene fatto una volta al giorno */
		LocalDate now = LocalDate.now();
		// Example: a run at 09:00 sets lastMaintenance to today, so a scan at 15:00 the same day
		// returns here and the next start happens the following day.
		if(lastMaintenance != null && (lastMaintenance.isEqual(now))) {
			return;
		}
		
		/* sincronizzo per evitare problemi di concorrenza */
		synchronized (this) {

			// The date is recorded before start(), so a concurrent caller entering after this
			// block sees today and returns early.
			lastMaintenance = now;
			maintenanceProcess = new MailMaintenance(this);
			maintenanceProcess.start();
		}

	}

	// Returns null, after logging, when credentials are missing or the encryption setting is NONE
	// or unknown; connection failures throw after the last attempt.
	Store openImap() throws MessagingException {
		Store store = null;
		// The save folder is required here too, although only move() uses it.
		if(prefs.getImapServer() == null || prefs.getImapServer().isEmpty() || 
				prefs.getImapUser() == null || prefs.getImapUser().isEmpty() || 
				prefs.getImapPassword() == null || prefs.getImapPassword().isEmpty() || 
				prefs.getImapSaveFolder().isEmpty()) {

			logSupplier.fireSysLogEvent("Attenzione! le credenziali IMAP non sono presenti nelle propriet\u00e0, popolarle prima di continuare",Level.WARNING);
			return null;
		}
		String storename = null;
		boolean tls = false;
		/* scelta del protocollo in base alla cifratura */
		switch (prefs.getImapEnc()) {
		case NONE:
			storename = "imap";
			logSupplier.fireSysLogEvent("Il tipo di protocollo indicato non \u00e8 supportato per le sessioni di tipo IMAP",Level.ERROR);
			return null;

		// Falls through to SSL: both use the imaps store, and SSL_TLS also sets the STARTTLS
		// property.
		case SSL_TLS:                
			tls = true;
		case SSL:
			storename = "imaps";
			break;
		case STARTTLS:
			storename = "imap";
			tls = true;
			break;

		default:
			logSupplier.fireSysLogEvent("Il tipo di protocollo indicato non \u00e8 supportato per le sessioni di tipo IMAP",Level.ERROR);
			return null;

		}
		/* fino a sei tentativi di connessione */
		int round = 0;
		// Up to six connection attempts with 2 s pauses: attempts 1 to 5 sleep after failing, and
		// a failing sixth attempt has round 6 > 5 and rethrows, about 10 s of pauses in all.
		do {
			round++;

			try {
				logSupplier.fireSysLogEvent(MessageFormat.format("Apertura di una nuova connessione IMAP verso {0}",prefs.getImapServer()),Level.VERBOSE);
				Properties props = loadProps(prefs,storename,tls);

				Session session = Session.getInstance(props);

				store = session.getStore(storename);

				store.connect(prefs.getImapUser(), prefs.getImapPassword());
				break;			

			} catch (MessagingException e) {
				// The last MessagingException is rethrown so check() and move() can log it by
				// type.
				if(round > 5) {
					throw e;
				}
				/* in leggera pausa tra un tentativo e l altro */
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					// Restores the interrupt status and gives up with the pending connection error
					// instead of retrying.
					Thread.currentThread().interrupt();
					throw e;
				}
			}
		}while(true);

		return store;
	}

	// Walks the MIME tree of one signed message, sorts the leaf parts into XML, p7m and zip lists,
	// then writes each to a temp file; on any failure the files written for this message are
	// deleted before rethrowing.
	private List<? extends FatturaElettronicaRcvWrapper> processMessage(MimeMessage msg) throws IOException, MessagingException {
		LocalDateTime received = msg.getReceivedDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
		String msgId = msg.getMessageID();
		List<FatturaElettronicaRcvWrapper> rcvs = new ArrayList<>();

		try {
			Multipart mp;
			// Breadth-first queue of multiparts still to visit, so nested multiparts and the
			// bodies of attached messages are scanned without recursion.
			Queue<Multipart> pending = new ArrayDeque<>();
			/* separo i files */
			List<BodyPart> xmlFiles = new ArrayList<>();
			List<BodyPart> p7mFiles = new ArrayList<>();
			List<BodyPart> zipFiles = new ArrayList<>();        
			pending.add((Multipart) msg.getContent());

			while((mp = pending.poll()) != null) {
				ContentType contentType;
				for(int i=0,partCount=mp.getCount();i<partCount;i++) 
				{            	
					BodyPart bp = mp.getBodyPart(i);
					contentType = new ContentType(bp.getContentType());
					// getContent() may build a new object on each call; the instanceof test and
					// the cast each call it.
					if(bp.getContent() instanceof Multipart ) {
						pending.add((Multipart)bp.getContent());

					}else if(bp.getContent() instanceof MimeMessage ) {
						MimeMessage mm = (MimeMessage)bp.getContent();
						// An embedded message whose body is not multipart adds nothing and is
						// passed over without a log entry.
						if(mm.getContent() instanceof Multipart) {
							pending.add((Multipart)mm.getContent());
						}
					}else {
						/* un normale file */
						if(contentType.match("message/rfc822")) {
							// A message/rfc822 part whose content did not parse as a MimeMessage
							// aborts the whole message; the exception escapes check()'s catches
							// because it is unchecked.
							throw new RuntimeException("Trovato contenuto mime malformato in messaggio imap: " + msg.getSubject());

						}else if(contentType.match("text/*")) {
							// Plain text bodies are scanned for the notice that assigns a new SdI
							// sending address.
							checkNewSdiAddress(bp.getContent().toString());

						}else if(contentType.match("application/x-pkcs7-signature")) {
							/* parte di firma, ignorata */

						}else if(contentType.match("application/xml") || contentType.match("text/xml")) {
							xmlFiles.add(bp);

						}else if(contentType.match("application/pkcs7-mime")||contentType.match("application/x-pkcs7-mime")) {
							p7mFiles.add(bp);

						}else if(contentType.match("application/zip")) {                	
							zipFiles.add(bp);

						}else if(contentType.match("application/octet-stream") || "attachment".equalsIgnoreCase(bp.getDisposition()) ||
								Optional.ofNullable(bp.getFileName()).isPresent()) {
							/* mime type generico o nome file presente */
							String name = Optional.ofNullable(contentType.getParameter("name")).orElse(Optional.ofNullable(bp.getFileName()).orElse("")).toLowerCase();
							// Generic parts are classified by the content-type name parameter,
							// falling back to the file name; a part with neither gets an empty
							// name and only an INFO entry.
							if(name.endsWith(".zip")) {
								zipFiles.add(bp);
							}else if(name.endsWith(".xml")) {
								xmlFiles.add(bp);	
							}else if(name.endsWith(".p7m")) {
								p7mFiles.add(bp);
							}else {
								logSupplier.fireSysLogEvent(MessageFormat.format("Per il messaggio {0} \u00e8 stato trovato un tipo di file non previsto {1}" ,msg.getSubject(),contentType),Level.INFO);
							}
						}else {	
							logSupplier.fireSysLogEvent(MessageFormat.format("Per il messaggio {0} \u00e8 stato trovato un tipo di contenuto non previsto {1}" ,msg.getSubject(),contentType),Level.INFO);
						}
					}
				}
			}

			// Temp file suffixes follow the list: plain XML gets .xml, signed files .xml.p7m, and
			// zip entries choose per entry.
			rcvs.addAll(parseContentFiles(xmlFiles, received, msgId,".xml"));

			rcvs.addAll(parseContentFiles(p7mFiles, received, msgId,".xml.p7m"));

			rcvs.addAll(parseZipFiles(zipFiles, received, msgId));

			return rcvs;

		}catch(Exception e) {
			/* undo */
			clear(rcvs);
			// Rethrown after cleanup, so the caller sees the original failure with no temp files
			// left from this message.
			throw e;
		}
	}
	
	// Looks for the SdI notice of a new sending address; when one is found and differs from the
	// saved SMTP recipient, the preference is replaced and saved.
	private void checkNewSdiAddress(String content) {
		if(content == null) {
			return;
		}
		int i = 0,j = 0;
		if((i = content.indexOf("Il nuovo indirizzo da utilizzare per inviare le prossime fatture al Sistema di Interscambio")) < 0) {
			return;
		}
		// The closing sentence is searched from the opening one onward, so the address must lie
		// between the two phrases.
		if((j= content.indexOf("L'utilizzo di un indirizzo diverso non garantisce il buon esito del recapito al destinatario",i)) <= 0) {
			return;
		}

		// Only the text between the two phrases is matched, so addresses elsewhere in the mail are
		// ignored.
		Matcher matcher = sdiPattern.matcher(content.substring(i,j));

		if(matcher.find()) {
			String mail = matcher.group(1);
			// An address equal to the current one is neither logged nor saved again.
			if(mail.equals(prefs.getSmtpToMail())) {
				return;
			}
			logSupplier.fireSysLogEvent(MessageFormat.format("E'' stata ricevuta l''attribuzione da parte dello SdI di un nuovo indirizzo PEC da utilizzarsi per l''invio: {0} vengono aggiornati i parametri",mail),Level.INFO);

			/* aggiorno automaticamente l'indirizzo pec */
			prefs.setSmtpToMail(mail);
			try {   
				// Lock and save sit in one try and unlock in finally, so the lock is released even
				// when saving fails.
				prefs.lock();
				prefs.save();				
			} catch (BackingStoreException e) {
				logSupplier.fireSysLogEvent(MessageFormat.format("Si \u00e8 verificato un errore {0} durante l''aggiornamento automatico dell''indirizzo a cui inviare i documenti {1}, Contattare l''assistenza",e.getMessage(),mail),Level.ERROR);
				e.printStackTrace();
			} finally {
				prefs.unlock();
			}                

		}
	}

	// Deletes every wrapped temp file, ignoring files that are already gone or cannot be deleted,
	// then empties the list and returns it.
	private List<FatturaElettronicaRcvWrapper> clear(List<FatturaElettronicaRcvWrapper> rcvs){
		rcvs.forEach(w -> {
			try {
				Files.delete(w.getFile());
			}catch(Exception e) {}
		});
		rcvs.clear();
		return rcvs;
	}

	// Unpacks each zip attachment entry by entry into its own temp file; every entry of one
	// attachment shares the message id joined with the attachment file name as its id.
	private Collection<? extends FatturaElettronicaRcvWrapper> parseZipFiles(List<BodyPart> bodies, LocalDateTime received, String msgId) throws IOException, MessagingException {
		List<FatturaElettronicaRcvWrapper> files = new ArrayList<>();

		for(BodyPart bp : bodies) {
			// A null file name becomes the text "null" through string concatenation.
			String id = msgId + bp.getFileName();
			String entryName;
			try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(bp.getInputStream()))) {
				ZipEntry entry;
				while ((entry = zis.getNextEntry()) != null) {
					Path tempFile = null;
					try {
						entryName = entry.getName();
						// Entries ending in .p7m, in any case, keep the signed suffix; all others
						// are saved as .xml.
						tempFile = Files.createTempFile("ftelettronicacrt", entryName.toLowerCase().endsWith(".p7m") ? ".xml.p7m" : ".xml");
						FatturaElettronicaRcvWrapper wrapper = new FatturaElettronicaRcvWrapper(id,entryName,tempFile,received);
						// Copies only the current entry, since ZipInputStream reports end of
						// stream at each entry boundary; REPLACE_EXISTING is needed because
						// createTempFile has already created the file.
						Files.copy(zis,tempFile,StandardCopyOption.REPLACE_EXISTING);
						files.add(wrapper);
					}catch(Exception e) {
						try {
							Files.delete(tempFile);
						}catch(Exception se) {}
						// Deletes every file written earlier in this call, across all attachments,
						// before rethrowing.
						clear(files);
						throw e;
					}
				}               
			} 
		}
		return files;
	}

	// Writes each named attachment to a temp file with the given suffix, wrapping it with the
	// message id and received time; unnamed parts are logged and skipped.
	private Collection<? extends FatturaElettronicaRcvWrapper> parseContentFiles(List<BodyPart> bodies, LocalDateTime received, String msgId, String extension) throws ParseException, MessagingException, IOException {

		List<FatturaElettronicaRcvWrapper> files = new ArrayList<>();
		for(BodyPart bp : bodies) {
			ContentType contentType = new ContentType(bp.getContentType());
			// The content-type name parameter wins over the disposition file name; null only when
			// both are absent.
			String name = Optional.ofNullable(contentType.getParameter("name")).orElse(Optional.ofNullable(bp.getFileName()).orElse(null));
			if(name == null) {
				logSupplier.fireSysLogEvent(MessageFormat.format("Nel parsing dei messaggi IMAP \u00e8 stato trovato un allegato senza nome {0}, impossibile processarlo",bp.toString()), Level.WARNING);
				continue;
			}

			Path tempFile = null;
			try {
				// If creation fails, tempFile stays null and the delete in the catch fails
				// silently.
				tempFile = Files.createTempFile("ftelettronicacrt", extension);
				FatturaElettronicaRcvWrapper wrapper = new FatturaElettronicaRcvWrapper(msgId,name,tempFile,received);
				try(InputStream is = bp.getInputStream()) {
					Files.copy(is,tempFile,StandardCopyOption.REPLACE_EXISTING);
				}
				files.add(wrapper);
			}catch(Exception e) {
				try {
					Files.delete(tempFile);
				}catch(Exception se) {}
				clear(files);
				throw e;
			}
		}
		return files;
	}
	
	// Builds session properties for the chosen store: a server value of the form host:port fills
	// both keys, a value without a colon leaves the port at its protocol default, and parts after
	// a second colon are ignored.
	private Properties loadProps(InvoiceMgrPreferences prefs,String storename, boolean tls) {
		Properties props = new Properties();
		String[] srv = prefs.getImapServer().split(":");
		if(srv.length > 1) {
			props.setProperty("mail." + storename +  ".port", srv[1]);
		}
		props.setProperty("mail." + storename +  ".host", srv[0]);

		if(tls) {
			props.setProperty("mail." + storename +  ".starttls.enable", "true");
		}
		// JavaMail reads these in milliseconds: 600000 is a 10-minute connect timeout and 900000 a
		// 15-minute read timeout.
		props.setProperty("mail." + storename + ".connectiontimeout","600000");
		props.setProperty("mail." + storename + ".timeout","900000");
		return props;
	}

	
	// Asks a running maintenance thread to end, waits up to 10 s for it, and interrupts it if it
	// is still alive.
	@Override
	public void end() {
		if(maintenanceProcess != null && maintenanceProcess.isAlive()) {
			maintenanceProcess.end();
			try {
				// An interrupt during the wait is ignored, and the liveness check below still
				// runs.
				maintenanceProcess.join(10000);
			} catch (InterruptedException e) {	
			}
			if(maintenanceProcess.isAlive()) {
				maintenanceProcess.interrupt();
			}
		}		
	}
	

	// Second pass after the received files have been handled; does nothing when IMAP is disabled.
	@Override
	public void endProcess() {
		if(!prefs.isImapEnabled()) {
			return;
		}
		logSupplier.fireSysLogEvent("Avvio processi IMAP post elaborazione",Level.VERBOSE);
		move();
		logSupplier.fireSysLogEvent("Fine processi IMAP post elaborazione",Level.VERBOSE);

	}

	// Copies every flagged INBOX message to the archive folder, then deletes and expunges them
	// from INBOX; on failure the messages keep their flag and are tried again on the next call.
	private void move() {
		List<FatturaElettronicaRcvWrapper> rcvs = new ArrayList<>();
		Store store = null;
		try {
			if((store = openImap()) == null) {
				return;
			}

			logSupplier.fireSysLogEvent(MessageFormat.format("Connessione al server IMAP per {0} per trasferimento messaggi",prefs.getImapUser()),Level.VERBOSE);
			Folder inbox = store.getFolder("INBOX");
			Folder archive = null;
			// The archive is a subfolder of INBOX or a top-level folder, depending on the
			// preference.
			if(prefs.isInnerSaveFolder()) {
				archive = inbox.getFolder(prefs.getImapSaveFolder());
			}else {
				archive = store.getFolder(prefs.getImapSaveFolder());
			}
			if(!archive.exists()) {
				logSupplier.fireSysLogEvent(MessageFormat.format("Cartella archivio {0} non trovata, verr\u00e0 generata automaticamente",prefs.getImapSaveFolder()),Level.VERBOSE);
				// A missing archive is created able to hold both messages and subfolders; if
				// creation fails nothing is moved.
				if(!archive.create(Folder.HOLDS_MESSAGES | Folder.HOLDS_FOLDERS)) {
					logSupplier.fireSysLogEvent(MessageFormat.format("Cartella archivio {0} non \u00e8 stata creata, impossibile continuare",prefs.getImapSaveFolder()),Level.ERROR);
					return;
				}
			}
			archive.open(Folder.READ_WRITE);
			inbox.open(Folder.READ_WRITE);
			logSupplier.fireSysLogEvent(MessageFormat.format("Ricerca messaggi da spostare per {0}",prefs.getImapUser()),Level.VERBOSE);

			/* ciclo sui messaggi */
			Message[] msgs = null;
			// Must use the same marker that check() set, chosen by the same preference.
			if(isUnsupportedFlags()) {
				msgs = inbox.search(new FlagTerm(new Flags(Flag.DRAFT),true));
			}else {
				msgs = inbox.search(new FlagTerm(MSG_PROCESSED,true));
			}
			int msgNo = msgs.length;
			if(msgs.length > 0){
				// The copy happens before any DELETED flag is set, so a failed copy leaves the
				// messages in INBOX.
				inbox.copyMessages(msgs, archive);
				for(Message msg : msgs) {
					/* contrassegno il messaggio per la cancellazione */
					msg.setFlag(Flag.DELETED, true);
				}
				// Expunge removes the messages marked DELETED above, so closing with false
				// afterwards loses nothing.
				inbox.expunge();
				logSupplier.fireSysLogEvent(MessageFormat.format("Fine elaborazione messaggi per {0}, trovati {1} messaggi da trasferire",prefs.getImapUser(),msgNo,rcvs.size()),Level.VERBOSE);
			}
			inbox.close(false);
			archive.close(false);

		}catch(IllegalWriteException e) {
			e.printStackTrace();
			logSupplier.fireSysLogEvent(MessageFormat.format("Non \u00e8 stato possibile trasferire i messaggi sul server IMAP per l''utente {0}, contattare l''assistenza",prefs.getImapUser()),Level.ERROR);
		}catch(SearchException e) {
			e.printStackTrace();
			logSupplier.fireSysLogEvent(MessageFormat.format("Non \u00e8 stato possibile cercare i messaggi sul server IMAP per l''utente {0}, contattare l''assistenza",prefs.getImapUser()),Level.ERROR);
		}catch(AuthenticationFailedException e) {
			e.printStackTrace();
			logSupplier.fireSysLogEvent(MessageFormat.format("Errore di autenticazione IMAP per l''utente {0}",prefs.getImapUser()),Level.ERROR);
		}catch(MessagingException e) {
			e.printStackTrace();
			logSupplier.fireSysLogEvent(MessageFormat.format("Si \u00e8 verificato l''errore {0} in fase di connessione al server IMAP della posta in arrivo, alla prossima elaborazione i files verranno riprocessati",
					(e.getMessage() != null) ? e.getMessage() : e.toString()),Level.ERROR);
		}finally {
			try {
				if(store != null && store.isConnected()) {
					store.close();
				}
			}catch(Exception e) {
				logSupplier.fireSysLogEvent("Errore interno " + ((e.getMessage() != null) ? e.getMessage() : e.toString()),Level.ERROR);                                                  
				e.printStackTrace();
			}
		}	
	}

	// Driven by a preference: true means the server will not store the custom keyword, so DRAFT is
	// used as the marker.
	private boolean isUnsupportedFlags() {
		return prefs.isUnsupportedFlags();
	}

}
