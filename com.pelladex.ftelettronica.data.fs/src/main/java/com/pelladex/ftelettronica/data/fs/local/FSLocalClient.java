/*
 * Implements the folder operations of AFSClient on a directory of the local file system, which may
 * also be a mounted shared folder. open only stores the path, and list, put, get and move map onto
 * java.nio.file.Files calls. folder hands SemaphoreUtils.local the same directory, so the
 * semaphore file sits beside the data files.
 */
package com.pelladex.ftelettronica.data.fs.local;

import com.pelladex.ftelettronica.data.fs.utils.AFSClient;
import com.pelladex.ftelettronica.data.fs.utils.SemaphoreUtils;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

/**
 * Invio e ricezione tramite cartella locale o condivisa
 */
public class FSLocalClient extends AFSClient {

	private Path dir;

	@Override
	protected void open(String dir, InvoiceMgrPreferences prefs) {
		this.dir = Paths.get(dir);
	}

	@Override
	protected void close() {
		// nulla da chiudere
	}

	@Override
	protected SemaphoreUtils.ISemaphoreFolder folder() {
		return SemaphoreUtils.local(dir);
	}

	@Override
	protected List<String> list() throws Exception {
		// Files.list keeps a directory handle open until the stream is closed, hence the
		// try-with-resources.
		try (Stream<Path> files = Files.list(dir)) {
			return files.filter(Files::isRegularFile).map(p -> p.getFileName().toString()).toList();
		}
	}

	@Override
	protected void put(Path file) throws Exception {
		Files.copy(file, dir.resolve(file.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
	}

	@Override
	protected void get(String name, Path to) throws Exception {
		Files.copy(dir.resolve(name), to, StandardCopyOption.REPLACE_EXISTING);
	}

	@Override
	protected void move(String name, String saveDir) throws Exception {
		// REPLACE_EXISTING lets a file already present in saveDir be overwritten rather than
		// failing the scan.
		Files.move(dir.resolve(name), Paths.get(saveDir).resolve(name), StandardCopyOption.REPLACE_EXISTING);
	}
}
