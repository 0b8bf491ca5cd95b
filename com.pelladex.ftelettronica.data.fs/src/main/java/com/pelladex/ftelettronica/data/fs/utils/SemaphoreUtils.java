package com.pelladex.ftelettronica.data.fs.utils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;

/**
 * Semaforo su cartella condivisa: chi lavora sulla cartella pone il file semaforo e lo rimuove al termine,
 * l'altra parte attende che non ci sia prima di lavorare. Un semaforo piu' vecchio di {@link #OBSOLETE} e'
 * considerato abbandonato e viene ignorato.
 */
public class SemaphoreUtils {

	/**
	 * Example: a semaphore touched 3 minutes ago holds the folder, one touched 6 minutes ago is
	 * ignored.
	 */
	public static final Duration OBSOLETE = Duration.ofMinutes(5);
	/**
	 * Poll interval in milliseconds while waiting for the other side.
	 */
	private static final long WAIT = 1000;

	/**
	 * Cartella, locale o remota, su cui si pone il semaforo
	 */
	public interface ISemaphoreFolder {
		/**
		 * @return istante di ultima modifica del file, null se il file non esiste
		 */
		Instant lastModified(String name) throws Exception;

		/**
		 * Crea il file (vuoto) o ne aggiorna la data se esiste
		 */
		void create(String name) throws Exception;

		void delete(String name) throws Exception;
	}

	/**
	 * @return la cartella locale dir
	 */
	public static ISemaphoreFolder local(Path dir) {
		return new ISemaphoreFolder() {
			@Override
			public Instant lastModified(String name) throws Exception {
				Path p = dir.resolve(name);
				return Files.exists(p) ? Files.getLastModifiedTime(p).toInstant() : null;
			}

			@Override
			public void create(String name) throws Exception {
				// Writing an empty array truncates an existing file and refreshes its modification
				// time.
				Files.write(dir.resolve(name), new byte[0]);
			}

			@Override
			public void delete(String name) throws Exception {
				Files.deleteIfExists(dir.resolve(name));
			}
		};
	}

	public boolean placeSemaphore(Path dir, String name) throws Exception {
		return placeSemaphore(local(dir), name);
	}

	public void removeSemaphore(Path dir, String name) throws Exception {
		removeSemaphore(local(dir), name);
	}

	/**
	 * @return true se l'altra parte sta lavorando sulla cartella (semaforo presente e non obsoleto)
	 */
	public boolean isSemaphoreHeld(ISemaphoreFolder folder, String name) throws Exception {
		if (name == null || name.isEmpty()) {
			return false;
		}
		Instant modified = folder.lastModified(name);
		return modified != null && modified.plus(OBSOLETE).isAfter(Instant.now());
	}

	/**
	 * Attende che l'altra parte rilasci la cartella e pone il semaforo; un nome vuoto vuol dire nessun semaforo.
	 * 
	 * @return true se e' stato trovato un semaforo obsoleto
	 */
	public boolean placeSemaphore(ISemaphoreFolder folder, String name) throws Exception {
		if (name == null || name.isEmpty()) {
			return false;
		}
		// There is no timeout. This waits until the file is gone or older than OBSOLETE, and
		// forever if the other side keeps touching it.
		while (isSemaphoreHeld(folder, name)) {
			Thread.sleep(WAIT);
		}
		// After the loop, a file that is still present can only be obsolete.
		boolean obsolete = folder.lastModified(name) != null;
		folder.create(name);
		return obsolete;
	}

	public void removeSemaphore(ISemaphoreFolder folder, String name) throws Exception {
		if (name == null || name.isEmpty()) {
			return;
		}
		folder.delete(name);
	}
}
