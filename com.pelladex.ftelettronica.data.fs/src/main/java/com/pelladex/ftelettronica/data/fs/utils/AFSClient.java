package com.pelladex.ftelettronica.data.fs.utils;

import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.data.pub.ILogListener;
import com.pelladex.ftelettronica.data.pub.ILogSupplier;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.data.workers.AExtensionsWorker;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Invio e ricezione tramite cartella: il processo e' lo stesso per cartelle locali e remote, le sottoclassi
 * forniscono le operazioni sui file della cartella aperta.
 */
public abstract class AFSClient {

	/**
	 * Apre la cartella dir (locale o url sftp)
	 */
	protected abstract void open(String dir, InvoiceMgrPreferences prefs) throws Exception;

	/**
	 * Called from the finally blocks even when open threw or was never reached, so implementations
	 * must accept a close without a successful open.
	 */
	protected abstract void close();

	/**
	 * @return la cartella aperta vista dal semaforo
	 */
	protected abstract SemaphoreUtils.ISemaphoreFolder folder();

	/**
	 * @return i nomi dei file (non cartelle) della cartella aperta
	 */
	protected abstract List<String> list() throws Exception;

	/**
	 * Copia il file nella cartella aperta con lo stesso nome
	 */
	protected abstract void put(Path file) throws Exception;

	/**
	 * Copia il file name della cartella aperta in to
	 */
	protected abstract void get(String name, Path to) throws Exception;

	/**
	 * Sposta il file name della cartella aperta nella cartella saveDir
	 */
	protected abstract void move(String name, String saveDir) throws Exception;

	/**
	 * Deposita i file del lotto nella cartella di invio sotto semaforo, poi li cancella
	 * 
	 * @return true se l'invio e' andato a buon fine, altrimenti svuota invoices
	 */
	public boolean send(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices, List<Path> files, ILogSupplier logSupplier, InvoiceMgrPreferences prefs, AExtensionsWorker.IExtension extension) {
		logSupplier.fireSysLogEvent("Avvio procedura invio fatture via cartella", ILogListener.Level.VERBOSE);
		SemaphoreUtils semUtils = new SemaphoreUtils();
		boolean placed = false;
		try {
			// The extension runs before the folder is opened; a refusal is handled like any other
			// failure, so the invoices are cleared and the batch files deleted.
			if (!extension.preSend(invoices, files)) {
				throw new IllegalStateException("preparazione dell'invio non riuscita");
			}
			open(prefs.getFsSendDir(), prefs);
			// Blocks until the semaphore is free or obsolete; a true result only means a stale
			// semaphore was overwritten.
			if (semUtils.placeSemaphore(folder(), prefs.getFsSendSemaphore())) {
				logSupplier.fireSysLogEvent("Nella cartella di invio è stato trovato un semaforo obsoleto, l'invio è stato forzato comunque", ILogListener.Level.WARNING);
			}
			// Set only after placement, so the finally block never deletes a semaphore the other
			// side owns.
			placed = true;
			for (Path p : files) {
				put(p);
				logSupplier.fireSysLogEvent(MessageFormat.format("Depositato il file {0} nella cartella di invio", p.getFileName()), ILogListener.Level.INFO);
			}
			return true;
		} catch (Exception e) {
			// An empty map means no invoice of the batch is marked as sent, even if some files
			// were already put.
			invoices.clear();
			e.printStackTrace();
			logSupplier.fireSysLogEvent(MessageFormat.format("Si è verificato un grave errore durante l''invio delle fatture via cartella: {0}, il sistema non etichetterà come inviato alcuna fattura del lotto! Contattare l''assistenza e segnalare l''errore", e.getMessage() != null ? e.getMessage() : e.toString()), ILogListener.Level.ERROR);
			return false;
		} finally {
			if (placed) {
				try {
					semUtils.removeSemaphore(folder(), prefs.getFsSendSemaphore());
				} catch (Exception e) {
					logSupplier.fireSysLogEvent(MessageFormat.format("Si è verificato un errore durante la rimozione del semaforo di invio: {0}", e.getMessage()), ILogListener.Level.ERROR);
				}
			}
			close();
			// The batch files are deleted on success and on failure alike; delete errors are
			// ignored.
			for (Path p : files) {
				try {
					Files.delete(p);
				} catch (Exception e) {
				}
			}
			logSupplier.fireSysLogEvent("Termine procedura invio fatture via cartella", ILogListener.Level.VERBOSE);
		}
	}

	/**
	 * Legge i file xml e p7m della cartella di ricezione, se l'altra parte non la sta usando, e li sposta nella
	 * cartella di salvataggio
	 * 
	 * @return i file letti, copiati in file temporanei
	 */
	public List<FatturaElettronicaRcvWrapper> checkFolder(ILogSupplier logSupplier, InvoiceMgrPreferences prefs) {
		List<FatturaElettronicaRcvWrapper> rcvs = new ArrayList<>();
		SemaphoreUtils semUtils = new SemaphoreUtils();
		boolean placed = false;
		try {
			// Checked before opening, since every file read is moved there.
			if (prefs.getFsRcvSaveDir().isEmpty()) {
				logSupplier.fireSysLogEvent("Non è stata indicata la cartella di salvataggio dei file ricevuti, la cartella di ricezione non viene letta", ILogListener.Level.ERROR);
				return rcvs;
			}
			open(prefs.getFsRcvDir(), prefs);
			// Unlike send, reception does not wait: a held folder is skipped until the next run.
			if (semUtils.isSemaphoreHeld(folder(), prefs.getFsRcvSemaphore())) {
				logSupplier.fireSysLogEvent(MessageFormat.format("La cartella di ricezione è occupata (semaforo {0} presente), verrà letta alla prossima elaborazione", prefs.getFsRcvSemaphore()), ILogListener.Level.INFO);
				return rcvs;
			}
			if (semUtils.placeSemaphore(folder(), prefs.getFsRcvSemaphore())) {
				logSupplier.fireSysLogEvent("Nella cartella di ricezione è stato trovato un semaforo obsoleto, la lettura è stata forzata comunque", ILogListener.Level.WARNING);
			}
			placed = true;
			// One id shared by all files of this scan: the receiving directory, "@" and the
			// current milliseconds.
			String rcvId = prefs.getFsRcvDir() + "@" + System.currentTimeMillis();
			for (String name : list()) {
				String lower = name.toLowerCase();
				// The match is case-insensitive, so ".XML" and ".P7M" are read too; the semaphore
				// file itself is never read.
				if (name.equals(prefs.getFsRcvSemaphore()) || !(lower.endsWith(".xml") || lower.endsWith(".p7m"))) {
					continue;
				}
				// Read before the move, because afterwards the file is no longer in this folder.
				Instant modified = folder().lastModified(name);
				Path tmp = Files.createTempFile("ftelettronicacrt", lower.endsWith(".p7m") ? ".xml.p7m" : ".xml");
				// Get, then move. If either fails, the copy is dropped and the scan stops. A file
				// that was not moved stays and is read again next time, while files already moved
				// are still returned.
				try {
					get(name, tmp);
					move(name, prefs.getFsRcvSaveDir());
				} catch (Exception e) {
					Files.deleteIfExists(tmp);
					throw e;
				}
				rcvs.add(new FatturaElettronicaRcvWrapper(rcvId, name, tmp, LocalDateTime.ofInstant(modified, ZoneId.systemDefault())));
				logSupplier.fireSysLogEvent(MessageFormat.format("Ricevuto il file {0}", name), ILogListener.Level.VERBOSE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logSupplier.fireSysLogEvent(MessageFormat.format("Si è verificato un errore durante la lettura della cartella di ricezione: {0}, i file non letti verranno ripresi alla prossima elaborazione", e.getMessage() != null ? e.getMessage() : e.toString()), ILogListener.Level.ERROR);
		} finally {
			if (placed) {
				try {
					semUtils.removeSemaphore(folder(), prefs.getFsRcvSemaphore());
				} catch (Exception e) {
					logSupplier.fireSysLogEvent(MessageFormat.format("Si è verificato un errore durante la rimozione del semaforo di ricezione: {0}", e.getMessage()), ILogListener.Level.ERROR);
				}
			}
			close();
		}
		return rcvs;
	}
}
