/*
 * Exercises the send, receive and external-folder workers, obtained as services, against local
 * temporary folders and an in-process Apache MINA SSHD server that offers SFTP over root. start
 * runs once and creates the server, an EC user key in OpenSSH format and a known_hosts entry for
 * the server's port. prefs() points every test at that SSH directory. Each test builds its own
 * folders, sets the preferences and calls init. It then checks the files left on disk and the
 * messages gathered by LOG, whose list is cleared before each test.
 */
package com.pelladex.ftelettronica.data.fs;

import static com.pelladex.testsupport.Services.service;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.data.workers.AExtFsWorker;
import com.pelladex.ftelettronica.data.workers.AExtensionsWorker;
import com.pelladex.ftelettronica.data.workers.ARcvFsWorker;
import com.pelladex.ftelettronica.data.workers.ASndFsWorker;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.ftelettronica.model.ElectronicInvoiceActExt;
import com.pelladex.ftelettronica.model.FatturaElettronicaType;
import com.pelladex.testsupport.LogCollector;
import com.pelladex.testsupport.PassThroughExtension;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.FileTime;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.config.keys.writer.openssh.OpenSSHKeyEncryptionContext;
import org.apache.sshd.common.config.keys.writer.openssh.OpenSSHKeyPairResourceWriter;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The folder workers as DS services, on local folders and on an SFTP folder of an in-process Apache MINA SSHD
 * (the SFTP server stand-in), which serves {@link #root} and accepts the key the test writes in {@link #sshDir}.
 */
class FsWorkersTest {
	static ASndFsWorker sender;
	static ARcvFsWorker receiver;
	static AExtFsWorker external;
	static SshServer sshd;
	static Path root;
	static Path sshDir;
	/**
	 * Receives the log of every worker; log is the list the tests clear, search and print in
	 * failure messages.
	 */
	static final LogCollector LOG = new LogCollector(false);
	static final List<String> log = LOG.messages();
	/** the extension of no extension (VoidExtension): nothing to do before sending */
	static final AExtensionsWorker.IExtension NONE = new PassThroughExtension(true, false, LOG);

	/**
	 * Static so it lasts the whole class: the SFTP root and the SSH directory created in start
	 * live here, while tmp is new for each test.
	 */
	@TempDir
	static Path shared;
	@TempDir
	Path tmp;

	@BeforeAll
	static void start() throws Exception {
		sender = service(ASndFsWorker.class);
		receiver = service(ARcvFsWorker.class);
		external = service(AExtFsWorker.class);

		// Two key pairs: user is the only key the server accepts for login, and host is the server
		// identity that known_hosts must list.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
		gen.initialize(256);
		KeyPair user = gen.generateKeyPair();
		KeyPair host = gen.generateKeyPair();
		root = Files.createDirectory(shared.resolve("sftp"));
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port; getPort() reads it back after start for the
		// URLs and the known_hosts entry.
		sshd.setPort(0);
		sshd.setKeyPairProvider(KeyPairProvider.wrap(host));
		// Login succeeds only for that account name presented together with the user public key.
		sshd.setPublickeyAuthenticator((name, key, session) -> "pelladex".equals(name) && KeyUtils.compareKeys(key, user.getPublic()));
		sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		// SFTP paths resolve inside root, so the URL path /send is root/send on disk.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
		sshd.start();

		sshDir = Files.createDirectory(shared.resolve("ssh"));
		try (OutputStream key = Files.newOutputStream(sshDir.resolve("id_test"))) {
			// The private key is written in OpenSSH format with comment test and no encryption
			// context, and saved under the name prefs() gives as SSHPrivateKey.
			OpenSSHKeyPairResourceWriter.INSTANCE.writePrivateKey(user, "test", (OpenSSHKeyEncryptionContext) null, key);
		}
		Files.writeString(sshDir.resolve("known_hosts"), "[127.0.0.1]:" + sshd.getPort() + " " + PublicKeyEntry.toString(host.getPublic()) + "\n");
	}

	@AfterAll
	static void stop() throws Exception {
		// true stops the server at once instead of waiting for open sessions.
		sshd.stop(true);
	}

	@BeforeEach
	void clearLog() {
		log.clear();
	}

	static String sftp(String path) {
		return "sftp://pelladex@127.0.0.1:" + sshd.getPort() + path;
	}

	static InvoiceMgrPreferences prefs() {
		InvoiceMgrPreferences prefs = new InvoiceMgrPreferences();
		prefs.isActivated(); // stored values first, then the test's
		prefs.setSSHDir(sshDir.toString());
		prefs.setSSHPrivateKey("id_test");
		return prefs;
	}

	static Path testdata(String name) {
		// Without the testdata system property, Paths.get receives null and throws.
		return Paths.get(System.getProperty("testdata"), name);
	}

	/** two batches as CvtWorker leaves them in the temporary folder */
	List<Path> zips() throws Exception {
		Path a = Files.writeString(tmp.resolve("IT01234567890_a0001.zip"), "lotto 1");
		Path b = Files.writeString(tmp.resolve("IT01234567890_a0002.zip"), "lotto 2");
		return new ArrayList<>(List.of(a, b));
	}

	static List<String> names(Path dir) throws Exception {
		try (Stream<Path> files = Files.list(dir)) {
			// Sorted, so the assertions do not depend on directory listing order.
			return files.map(p -> p.getFileName().toString()).sorted().toList();
		}
	}

	@Test
	void sendWritesTheZipsUnderTheSemaphore() throws Exception {
		Path out = Files.createDirectory(tmp.resolve("out"));
		Files.createFile(out.resolve("lock.sem")); // the other side is reading the folder
		InvoiceMgrPreferences prefs = prefs();
		prefs.setFsSendEnabled(true);
		prefs.setFsSendDir(out.toString());
		prefs.setFsSendSemaphore("lock.sem");
		sender.init(prefs, LOG, NONE);
		List<Path> zips = zips();
		// Records creations and deletions in out, in order, to show that the semaphore surrounds
		// the upload.
		WatchService watch = out.getFileSystem().newWatchService();
		out.register(watch, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE);

		// send runs on another thread because placeSemaphore polls once a second while lock.sem is
		// fresh. After 1.5 s it must still be waiting, and deleting lock.sem lets it continue.
		CompletableFuture<Boolean> sent = CompletableFuture.supplyAsync(() -> sender.send(new HashMap<>(), zips));
		Thread.sleep(1500);
		assertFalse(sent.isDone(), "waits for the other side");
		Files.delete(out.resolve("lock.sem"));
		assertTrue(sent.get(30, TimeUnit.SECONDS), log.toString());

		List<String> events = new ArrayList<>();
		WatchKey key;
		// Drains events until none arrive for 500 ms.
		while ((key = watch.poll(500, TimeUnit.MILLISECONDS)) != null) {
			for (WatchEvent<?> e : key.pollEvents())
				events.add(e.kind().name() + " " + e.context());
			key.reset();
		}
		// The expected order is: the other side's lock.sem removed by the test, the worker's own
		// lock.sem created, both zips deposited, and the worker's lock.sem removed in the finally
		// step.
		assertEquals(List.of("ENTRY_DELETE lock.sem", "ENTRY_CREATE lock.sem", "ENTRY_CREATE IT01234567890_a0001.zip",
				"ENTRY_CREATE IT01234567890_a0002.zip", "ENTRY_DELETE lock.sem"), events);
		assertEquals("lotto 2", Files.readString(out.resolve("IT01234567890_a0002.zip")));
		// The local batch files are deleted in the finally step of send.
		assertFalse(Files.exists(zips.get(0)), "the batch is deleted once sent");
	}

	@Test
	void sendToSftpFolder() throws Exception {
		Path out = Files.createDirectory(root.resolve("send"));
		InvoiceMgrPreferences prefs = prefs();
		prefs.setFsSendEnabled(true);
		prefs.setFsSendDir(sftp("/send"));
		prefs.setFsSendSemaphore("lock.sem");
		sender.init(prefs, LOG, NONE);

		assertTrue(sender.send(new HashMap<>(), zips()), log.toString());

		// Only the two zips remain, because the semaphore placed for the upload was removed
		// afterwards.
		assertEquals(List.of("IT01234567890_a0001.zip", "IT01234567890_a0002.zip"), names(out));
		assertEquals("lotto 1", Files.readString(out.resolve("IT01234567890_a0001.zip")));
	}

	@Test
	void failedSendLeavesTheInvoicesUnsent() throws Exception {
		Path out = Files.createDirectories(root.resolve("refused"));
		// This SSH directory holds the key but no known_hosts, so strict host key checking refuses
		// the server during connect.
		Path noHosts = Files.createDirectory(tmp.resolve("ssh"));
		Files.copy(sshDir.resolve("id_test"), noHosts.resolve("id_test"));
		InvoiceMgrPreferences prefs = prefs();
		prefs.setSSHDir(noHosts.toString()); // the server is not a known host
		prefs.setFsSendEnabled(true);
		prefs.setFsSendDir(sftp("/refused"));
		sender.init(prefs, LOG, NONE);
		Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices = new HashMap<>();
		// One entry, so the test can show that a failed send empties the map.
		invoices.put(new ElectronicInvoiceAct(), new FatturaElettronicaSndWrapper(new FatturaElettronicaType()));

		assertFalse(sender.send(invoices, zips()));

		assertTrue(invoices.isEmpty(), "the scheduler marks as sent what is left");
		assertEquals(List.of(), names(out));
		// The logged error carries the JSch exception text for an unknown host under strict
		// checking.
		assertTrue(log.stream().anyMatch(m -> m.contains("grave errore durante l'invio") && m.contains("reject HostKey")), log.toString());
	}

	void receiptsIn(Path dir) throws Exception {
		// Two receipts from testdata, placed in the receive folder.
		for (String name : List.of("IT01234567890_00001_NS_001.xml", "IT01234567890_00002_RC_001.xml"))
			Files.copy(testdata(name), dir.resolve(name));
	}

	void assertReceived(List<FatturaElettronicaRcvWrapper> received, Path save) throws Exception {
		// Names are sorted because list order varies, and the log is printed if they differ.
		assertEquals(List.of("IT01234567890_00001_NS_001.xml", "IT01234567890_00002_RC_001.xml"),
				received.stream().map(FatturaElettronicaRcvWrapper::getName).sorted().toList(), log.toString());
		for (FatturaElettronicaRcvWrapper w : received) {
			// Each temporary copy must match its source byte for byte; it is deleted here because
			// checkFolder leaves its temporary files to the caller.
			assertArrayEquals(Files.readAllBytes(testdata(w.getName())), Files.readAllBytes(w.getFile()));
			Files.delete(w.getFile());
		}
		// The originals are moved, not copied, into the save folder.
		assertEquals(List.of("IT01234567890_00001_NS_001.xml", "IT01234567890_00002_RC_001.xml"), names(save));
	}

	@Test
	void receiveMovesTheReceiptsToTheSaveFolder() throws Exception {
		Path in = Files.createDirectory(tmp.resolve("in"));
		Path save = Files.createDirectory(tmp.resolve("save"));
		receiptsIn(in);
		// Neither .xml nor .p7m, so the scan skips it and it stays in the receive folder.
		Files.writeString(in.resolve("leggimi.txt"), "non per noi");
		InvoiceMgrPreferences prefs = prefs();
		prefs.setFsRcvEnabled(true);
		prefs.setFsRcvDir(in.toString());
		prefs.setFsRcvSaveDir(save.toString());
		prefs.setFsRcvSemaphore("lock.sem");
		receiver.init(prefs, LOG, NONE);

		List<FatturaElettronicaRcvWrapper> received = receiver.work();

		assertReceived(received, save);
		assertEquals(List.of("leggimi.txt"), names(in));
		// All files of one scan share one rcvId, built from the receive folder and the scan time.
		assertEquals(received.get(0).getRcvId(), received.get(1).getRcvId());
	}

	@Test
	void receiveFromSftpFolder() throws Exception {
		Path in = Files.createDirectory(root.resolve("in"));
		Path save = Files.createDirectory(root.resolve("saved"));
		receiptsIn(in);
		InvoiceMgrPreferences prefs = prefs();
		prefs.setFsRcvEnabled(true);
		prefs.setFsRcvDir(sftp("/in"));
		// A path on the same server; move uses it as it is.
		prefs.setFsRcvSaveDir("/saved");
		prefs.setFsRcvSemaphore("lock.sem");
		receiver.init(prefs, LOG, NONE);

		assertReceived(receiver.work(), save);
		// Both receipts were moved and the semaphore was removed, so the folder is empty.
		assertEquals(List.of(), names(in));
	}

	@Test
	void folderHeldByTheOtherSideIsLeftAlone() throws Exception {
		Path in = Files.createDirectory(tmp.resolve("in"));
		Path save = Files.createDirectory(tmp.resolve("save"));
		receiptsIn(in);
		// A fresh lock.sem counts as held, so checkFolder returns an empty list at once without
		// waiting and leaves both folders untouched.
		Files.createFile(in.resolve("lock.sem"));
		InvoiceMgrPreferences prefs = prefs();
		prefs.setFsRcvEnabled(true);
		prefs.setFsRcvDir(in.toString());
		prefs.setFsRcvSaveDir(save.toString());
		prefs.setFsRcvSemaphore("lock.sem");
		receiver.init(prefs, LOG, NONE);

		assertEquals(List.of(), receiver.work());

		assertEquals(List.of("IT01234567890_00001_NS_001.xml", "IT01234567890_00002_RC_001.xml", "lock.sem"), names(in));
		assertEquals(List.of(), names(save));
	}

	@Test
	void externalInvoiceIsCollectedAndCleared() throws Exception {
		Path ext = Files.createDirectory(tmp.resolve("ext"));
		Path xml = Files.copy(testdata("IT01234567890_00001.xml"), ext.resolve("IT01234567890_00001.xml"));
		Path lock = Files.createFile(ext.resolve("lock.sem"));
		// Back-dated an hour, beyond SemaphoreUtils.OBSOLETE of five minutes, so it counts as
		// abandoned; the log assertion below expects the obsolete-semaphore warning.
		Files.setLastModifiedTime(lock, FileTime.from(Instant.now().minus(1, ChronoUnit.HOURS))); // left by a crash
		InvoiceMgrPreferences prefs = prefs();
		prefs.setFsExtMessagesEnabled(true);
		prefs.setFsExtMessagesDir(ext.toString());
		prefs.setFsExtMessagesSemaphore("lock.sem");
		external.init(prefs, LOG, NONE);

		Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices = external.collectSendInvoices();

		assertEquals(1, invoices.size(), log.toString());
		ElectronicInvoiceActExt act = assertInstanceOf(ElectronicInvoiceActExt.class, invoices.keySet().iterator().next());
		assertEquals("2026/123", act.getDocNo());
		assertEquals("ROSSI COSTRUZIONI SPA", act.getCompanyName());
		assertEquals("IT09876543210", act.getVatID());
		assertEquals(new BigDecimal("1100.00"), act.getTaxableAmount());
		assertEquals(new BigDecimal("224.00"), act.getVatAmount());
		// The collected invoice points at the file in the folder itself, not at a copy.
		assertEquals(xml, invoices.get(act).getTmpPath());
		assertFalse(Files.exists(lock));
		assertTrue(log.stream().anyMatch(m -> m.contains("semaforo obsoleto")), log.toString());

		external.clearSendInvoices(invoices);

		// Clearing deletes the collected file, leaving the folder empty.
		assertEquals(List.of(), names(ext));
		long open = openFiles(); // each scan closes the folder it lists
		for (int i = 0; i < 20; i++)
			external.collectSendInvoices();
		// Twenty scans must not leave one descriptor each; the bound allows for a few unrelated
		// ones.
		assertTrue(openFiles() < open + 20, open + " files open before the scans, " + openFiles() + " after");
	}

	/** the files this process holds open */
	static long openFiles() throws IOException {
		// On Linux, each entry here is one open descriptor of this process.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.count();
		}
	}
}
