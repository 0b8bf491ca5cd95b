/*
 * Holds the invoice manager's settings as in-memory fields backed by an Eclipse instance-scope
 * preferences node. The settings cover the schedule, SMTP, IMAP, signing, log mail and file-system
 * exchange options. Getters call load(), which reads every key from the node and fills all fields
 * together, converting stored strings into booleans, times, enums and decrypted passwords; setters
 * only change the fields. save() writes every field back under the same keys, encrypting
 * passwords, flushes the node and clears the loaded flag so the next getter rereads the stored
 * values. A separate reentrant lock is exposed through lock() and unlock().
 */
package com.pelladex.ftelettronica.data.pub;

import com.pelladex.common.utils.APreferences;

import java.io.File;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class InvoiceMgrPreferences extends APreferences {

	/**
	 * Stored by constant name under the signType key; load falls back to PKCS11 when the key is
	 * absent.
	 */
	public static enum SignatureType {
		PKCS11, PKCS12, MSCAPI;
	}
	
	/**
	 * Stored by constant name under the extension key, with NONE as the default.
	 */
	public static enum Extension {
		NONE, PEPPOL;
	}

	/**
	 * One level type shared by the SMTP, IMAP and log mail settings, each stored by name and
	 * defaulting to NONE.
	 */
	public static enum EncryptionLvl {
		NONE, SSL, SSL_TLS, STARTTLS;
	}

	/**
	 * Only lock() and unlock() use this lock. It is distinct from the monitor on this object that
	 * load synchronizes on, so holding one does not hold the other.
	 */
	ReentrantLock lock = new ReentrantLock();
	/**
	 * Instance-scope node holding every key read by load and written by save; nothing reaches
	 * persistent storage until save calls flush on it.
	 */
	private  final Preferences backend = InstanceScope.INSTANCE
			.getNode("com.pelladex.ftelettronica.data");
	/**
	 * Seven entries when the key is absent, otherwise one per comma-separated token of the stored
	 * string.
	 */
	private Boolean[] enabledDays;
	private LocalTime startTime;
	private LocalTime endTime;
	/**
	 * Stored under the key elbLapse, not elabLapse, in both load and save; the two spellings must
	 * stay in step.
	 */
	private int elabLapse;
	private int sentPrg;
	private int maxInvPerRound;
	private LocalTime startSendTime;
	private boolean smtpEnabled;
	private String smtpServer;
	private String smtpFromMail;
	private String smtpToMail;
	private String smtpUser;
	private String smtpPassword;
	private EncryptionLvl smtpEnc;
	private boolean onlyActiveFlow;

	private boolean imapEnabled;
	private String imapServer;
	private String imapUser;
	private String imapPassword;
	private EncryptionLvl imapEnc;
	private String imapSaveFolder;
	private boolean imapAutoCleanup;
	private String imapCleanupFSFolder;

	private boolean activated;

	private boolean signEnabled;
	private boolean signOnlyPA;
	private SignatureType signType;
	private String signFile;
	private String signPassword;
	/**
	 * Stored under the key signSlot, not signSerial.
	 */
	private String signSerial;

	private String smtpLogServer;
	private String smtpLogFromMail;
	private String smtpLogToMail;
	private String smtpLogToOpMail;
	private String smtpLogUser;
	private String smtpLogPassword;
	private EncryptionLvl smtpLogEnc;
	private ILogListener.Level smtpLogLevel;
	private Extension extension;
	private int smtpLogTime;

	private boolean smtpLogEnabled;

	private boolean fsSendEnabled;
	private String fsSendDir;
	private String fsSendSemaphore;

	private String attachsDir;
	private String invAttachsDir;

	private boolean fsRcvEnabled;
	private String fsRcvDir;
	private String fsRcvSaveDir;
	private String fsRcvSemaphore;
	private String SSHDir;
	private String SSHPrivateKey;

	private boolean fsStoreEnabled;
	private String fsStoreDir;

	private boolean fsExtMessagesEnabled;
	private String fsExtMessagesDir;
	private String fsExtMessagesSemaphore;
	private String symbolicName;

	/**
	 * Like every getter here, this triggers load first so the field reflects the node on first
	 * access. The array returned is the field itself, so changing its entries changes the cached
	 * value that save writes.
	 */
	public Boolean[] getEnabledDays() {
		load();
		return enabledDays;
	}

	/**
	 * Setters only change the cached field and leave the node untouched until save. If load has
	 * not yet run, the next getter call runs it and overwrites any value set here with the stored
	 * one, so read before writing.
	 */
	public void setEnabledDays(Boolean[] enabledDays) {
		this.enabledDays = enabledDays;
	}

	public LocalTime getStartTime() {
		load();
		return startTime;
	}

	public void setStartTime(LocalTime startTime) {
		this.startTime = startTime;
	}

	public LocalTime getEndTime() {
		load();
		return endTime;
	}

	public void setEndTime(LocalTime endTime) {
		this.endTime = endTime;
	}

	public int getElabLapse() {
		load();
		return elabLapse;
	}

	public void setElabLapse(int elabLapse) {
		this.elabLapse = elabLapse;
	}

	public LocalTime getStartSendTime() {
		load();
		return startSendTime;
	}

	public void setStartSendTime(LocalTime startSendTime) {
		this.startSendTime = startSendTime;
	}

	public String getSmtpServer() {
		load();
		return smtpServer;
	}

	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	public String getSmtpUser() {
		load();
		return smtpUser;
	}

	public void setSmtpUser(String smtpUser) {
		this.smtpUser = smtpUser;
	}

	public String getSmtpPassword() {
		load();
		return smtpPassword;
	}

	public void setSmtpPassword(String smtpPassword) {
		this.smtpPassword = smtpPassword;
	}

	public EncryptionLvl getSmtpEnc() {
		load();
		return smtpEnc;
	}

	public void setSmtpEnc(EncryptionLvl smtpEnc) {
		this.smtpEnc = smtpEnc;
	}

	public String getImapServer() {
		load();
		return imapServer;
	}

	public void setImapServer(String imapServer) {
		this.imapServer = imapServer;
	}

	public String getImapUser() {
		load();
		return imapUser;
	}

	public void setImapUser(String imapUser) {
		this.imapUser = imapUser;
	}

	public String getImapPassword() {
		load();
		return imapPassword;
	}

	public void setImapPassword(String imapPassword) {
		this.imapPassword = imapPassword;
	}

	public EncryptionLvl getImapEnc() {
		load();
		return imapEnc;
	}

	public void setImapEnc(EncryptionLvl imapEnc) {
		this.imapEnc = imapEnc;
	}

	@Override
	protected void load() {
		// Returns at once while the inherited loaded flag is set; save clears it, so the first
		// getter after a save rereads every key.
		if (loaded)
			return;
		// Filling every field inside one block on this object's monitor keeps two threads running
		// load from filling fields at the same time.
		synchronized (this) {
			activated = backend.getBoolean("activated", false);
			// The stored form is a comma-separated list; each token becomes a Boolean, and any
			// token other than true in any letter case becomes false. For example true,false,true
			// yields a three-entry array true, false, true.
			enabledDays = Arrays
					.asList(
							backend.get("enabledDays", "false,false,false,false,false,false,false")
									.split(","))
					.stream().map(s -> Boolean.parseBoolean(s)).toArray(i -> new Boolean[i]);
			// LocalTime.parse accepts both HH:mm and HH:mm:ss, so the default 00:00:00 and the
			// shorter form save writes, such as 08:30, both read back; an unparsable stored value
			// throws DateTimeParseException.
			startTime = LocalTime.parse(backend.get("startTime", "00:00:00"));
			endTime = LocalTime.parse(backend.get("endTime", "00:00:00"));
			elabLapse = backend.getInt("elbLapse", 120);
			sentPrg = backend.getInt("sentPrg", 0);
			maxInvPerRound = backend.getInt("maxInvPerRound", 0);
			startSendTime = LocalTime.parse(backend.get("startSendTime", "00:00:00"));
			smtpEnabled = backend.getBoolean("smtpEnabled", false);
			smtpServer = backend.get("smtpServer", "127.0.0.1");
			smtpUser = backend.get("smtpUser", null);
			// Passwords are kept encrypted in the node and decrypted through the inherited
			// encoder; when the key is absent the encoder receives null.
			smtpPassword = encoder.decrypt(backend.get("smtpPassword", null));
			// valueOf throws IllegalArgumentException if the stored text matches no constant; save
			// writes name(), which reads back to the same constant.
			smtpEnc = EncryptionLvl.valueOf(backend.get("smtpEnc", "NONE"));
			smtpFromMail = backend.get("smtpFromMail", "");
			smtpToMail = backend.get("smtpToMail", "");
			imapEnabled = backend.getBoolean("imapEnabled", false);
			onlyActiveFlow = backend.getBoolean("onlyActiveFlow", false);
			imapServer = backend.get("imapServer", "127.0.0.1");
			// Unlike smtpUser, a missing IMAP user defaults to the empty string rather than null,
			// which matters for isInnerSaveFolder.
			imapUser = backend.get("imapUser", "");
			imapPassword = encoder.decrypt(backend.get("imapPassword", null));
			imapEnc = EncryptionLvl.valueOf(backend.get("imapEnc", "NONE"));
			imapSaveFolder = backend.get("imapSaveFolder", "storicoFatture");
			imapAutoCleanup = backend.getBoolean("imapAutoCleanup", false);
			imapCleanupFSFolder = backend.get("imapCleanupFSFolder", "");
			signEnabled = backend.getBoolean("signEnabled", false);
			signOnlyPA = backend.getBoolean("signOnlyPA", false);
			signType = SignatureType.valueOf(backend.get("signType", "PKCS11"));
			signFile = backend.get("signFile", "");
			signPassword = encoder.decrypt(backend.get("signPassword", null));
			signSerial = backend.get("signSlot", "");
			smtpLogServer = backend.get("smtpLogServer", "127.0.0.1");
			// smtpLogUser defaults to null, matching the null check that guards its write in save.
			smtpLogUser = backend.get("smtpLogUser", null);
			smtpLogPassword = encoder.decrypt(backend.get("smtpLogPassword", null));
			smtpLogEnc = EncryptionLvl.valueOf(backend.get("smtpLogEnc", "NONE"));
			extension = Extension.valueOf(backend.get("extension", "NONE"));
			smtpLogFromMail = backend.get("smtpLogFromMail", "");
			smtpLogToMail = backend.get("smtpLogToMail", "");
			smtpLogToOpMail = backend.get("smtpLogToOpMail", "");
			// Defaults to 120, the same default as elabLapse.
			smtpLogTime = backend.getInt("smtpLogTime", 120);
			smtpLogLevel = ILogListener.Level.valueOf(backend.get("smtpLogLevel", "WARNING"));
			smtpLogEnabled = backend.getBoolean("smtpLogEnabled", false);
			// The four file-system flags use keys ending in Enable, not Enabled, in both load and
			// save.
			fsSendEnabled = backend.getBoolean("fsSendEnable", false);
			fsSendDir = backend.get("fsSendDir", "");
			fsSendSemaphore = backend.get("fsSendSemaphore", "");
			fsRcvEnabled = backend.getBoolean("fsRcvEnable", false);
			fsRcvDir = backend.get("fsRcvDir", "");
			fsRcvSaveDir = backend.get("fsRcvSaveDir", "");
			fsRcvSemaphore = backend.get("fsRcvSemaphore", "");
			attachsDir = backend.get("attachsDir", "");
			invAttachsDir = backend.get("invAttachsDir", "");
			// Defaults to a .ssh directory under the user's home, for example /home/user/.ssh on a
			// Unix system.
			SSHDir = backend.get("SSHDir", System.getProperty("user.home")+File.separator+".ssh");
			SSHPrivateKey = backend.get("SSHPrivateKey", "id_rsa");
			fsStoreEnabled = backend.getBoolean("fsStoreEnable", false);
			fsStoreDir = backend.get("fsStoreDir", "");
			fsExtMessagesEnabled = backend.getBoolean("fsExtMessagesEnable", false);
			fsExtMessagesDir = backend.get("fsExtMessagesDir", "");
			fsExtMessagesSemaphore = backend.get("fsExtMessagesSemaphore", "");
			symbolicName = backend.get("symbolicName", "");
		}
		// The inherited load runs only after every field here has been filled.
		super.load();
	}

	public boolean isActivated() {
		load();
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	/**
	 * Writes every cached field back, so it expects load to have run: the time fields, enum fields
	 * and enabledDays are dereferenced here. Key names must match those in load exactly, including
	 * the irregular ones.
	 */
	public void save() throws BackingStoreException {
		backend.putBoolean("activated", activated);
		// Joins the entries with commas: reduce starts from the empty string and takes the first
		// entry alone, so the array true, false, true becomes true,false,true. An empty array
		// stores the empty string.
		backend.put("enabledDays",
				Arrays.asList(enabledDays).stream().map(b -> Boolean.toString(b))
						.reduce("", (s, s1) -> s.isEmpty() ? s1 : s + "," + s1));
		// LocalTime.toString drops zero seconds, writing 00:00 for midnight, which load still
		// parses.
		backend.put("startTime", startTime.toString());
		backend.put("endTime", endTime.toString());
		backend.putInt("elbLapse", elabLapse);
		backend.putInt("sentPrg", sentPrg);
		backend.putInt("maxInvPerRound", maxInvPerRound);
		backend.put("startSendTime", startSendTime.toString());
		backend.putBoolean("smtpEnabled", smtpEnabled);
		backend.put("smtpServer", smtpServer);
		// A null SMTP user or password skips the write, leaving any earlier stored value in the
		// node. The log user and password below follow the same rule, while the IMAP and signing
		// passwords are written unconditionally.
		if (smtpUser != null)
			backend.put("smtpUser", smtpUser);
		if (smtpPassword != null)
			backend.put("smtpPassword", encoder.encrypt(smtpPassword));
		backend.put("smtpEnc", smtpEnc.name());
		backend.put("smtpFromMail", smtpFromMail);
		backend.put("smtpToMail", smtpToMail);
		backend.putBoolean("onlyActiveFlow", onlyActiveFlow);
		backend.putBoolean("imapEnabled", imapEnabled);
		backend.put("imapServer", imapServer);
		backend.put("imapUser", imapUser);
		backend.put("imapPassword", encoder.encrypt(imapPassword));
		backend.put("imapSaveFolder", imapSaveFolder);
		backend.put("imapEnc", imapEnc.name());
		backend.putBoolean("imapAutoCleanup", imapAutoCleanup);
		backend.put("imapCleanupFSFolder", imapCleanupFSFolder);
		backend.putBoolean("signEnabled", signEnabled);
		backend.putBoolean("signOnlyPA", signOnlyPA);
		backend.put("signType", signType.name());
		backend.put("signFile", signFile);
		backend.put("signSlot", signSerial);
		backend.put("signPassword", encoder.encrypt(signPassword));
		backend.put("smtpLogServer", smtpLogServer);
		if (smtpLogUser != null)
			backend.put("smtpLogUser", smtpLogUser);
		if (smtpLogPassword != null)
			backend.put("smtpLogPassword", encoder.encrypt(smtpLogPassword));
		backend.put("extension", extension.name());
		backend.put("smtpLogEnc", smtpLogEnc.name());
		backend.put("smtpLogFromMail", smtpLogFromMail);
		backend.put("smtpLogToMail", smtpLogToMail);
		backend.put("smtpLogToOpMail", smtpLogToOpMail);
		backend.putInt("smtpLogTime", smtpLogTime);
		backend.put("smtpLogLevel", smtpLogLevel.name());
		backend.putBoolean("smtpLogEnabled", smtpLogEnabled);
		backend.putBoolean("fsSendEnable", fsSendEnabled);
		backend.put("fsSendDir", fsSendDir);
		backend.put("fsSendSemaphore", fsSendSemaphore);
		backend.putBoolean("fsRcvEnable", fsRcvEnabled);
		backend.put("fsRcvDir", fsRcvDir);
		backend.put("fsRcvSaveDir", fsRcvSaveDir);
		backend.put("invAttachsDir", invAttachsDir);
		backend.put("attachsDir", attachsDir);
		backend.put("fsRcvSemaphore", fsRcvSemaphore);
		backend.put("SSHDir", SSHDir);
		backend.put("SSHPrivateKey", SSHPrivateKey);
		backend.putBoolean("fsStoreEnable", fsStoreEnabled);
		backend.put("fsStoreDir", fsStoreDir);
		backend.putBoolean("fsExtMessagesEnable", fsExtMessagesEnabled);
		backend.put("fsExtMessagesDir", fsExtMessagesDir);
		backend.put("fsExtMessagesSemaphore", fsExtMessagesSemaphore);
		backend.put("symbolicName", symbolicName);
		
		// flush persists the changes and may throw BackingStoreException, in which case the line
		// below does not run and loaded keeps its value.
		backend.flush();
		// Clearing the flag makes the next getter reload from the node, so values come back in the
		// form load produces, such as decrypted passwords.
		loaded=false;
	}

	public boolean isSignEnabled() {
		load();
		return signEnabled;
	}

	public void setSignEnabled(boolean signEnabled) {
		this.signEnabled = signEnabled;
	}

	public SignatureType getSignType() {
		load();
		return signType;
	}

	public void setSignType(SignatureType signType) {
		this.signType = signType;
	}

	public String getSignFile() {
		load();
		return signFile;
	}

	public void setSignFile(String signFile) {
		this.signFile = signFile;
	}

	/**
	 * Returns the decrypted form produced by load, not the stored encrypted text.
	 */
	public String getSignPassword() {
		load();
		return signPassword;
	}

	public void setSignSerial(String signSerial) {
		this.signSerial = signSerial;
	}

	public String getSignSerial() {
		load();
		return signSerial;
	}
	
	public void setSignPassword(String signPassword) {
		this.signPassword = signPassword;
	}

	public String getSmtpFromMail() {
		load();
		return smtpFromMail;
	}

	public void setSmtpFromMail(String fromMail) {
		this.smtpFromMail = fromMail;
	}

	public String getSmtpToMail() {
		load();
		return smtpToMail;
	}

	public void setSmtpToMail(String toMail) {
		this.smtpToMail = toMail;
	}

	/**
	 * Stored as an int under sentPrg, default 0; a new value stays in memory until save.
	 */
	public int getSentPrg() {
		load();
		return sentPrg;
	}

	public void setSentPrg(int sentPrg) {
		this.sentPrg = sentPrg;
	}

	/**
	 * Must be paired with unlock by the same thread; ReentrantLock.unlock throws
	 * IllegalMonitorStateException when the calling thread does not hold the lock. A thread may
	 * lock again while holding it and then needs one unlock per lock.
	 */
	public void lock() {
		lock.lock();
	}

	public void unlock() {
		lock.unlock();
	}

	public String getSmtpLogServer() {
		load();
		return smtpLogServer;
	}

	public void setSmtpLogServer(String smtpLogServer) {
		this.smtpLogServer = smtpLogServer;
	}

	public String getSmtpLogFromMail() {
		load();
		return smtpLogFromMail;
	}

	public void setSmtpLogFromMail(String smtpLogFromMail) {
		this.smtpLogFromMail = smtpLogFromMail;
	}

	public String getSmtpLogToMail() {
		load();
		return smtpLogToMail;
	}

	public void setSmtpLogToMail(String smtpLogToMail) {
		this.smtpLogToMail = smtpLogToMail;
	}

	public String getSmtpLogUser() {
		load();
		return smtpLogUser;
	}

	public void setSmtpLogUser(String smtpLogUser) {
		this.smtpLogUser = smtpLogUser;
	}

	public String getSmtpLogPassword() {
		load();
		return smtpLogPassword;
	}

	public void setSmtpLogPassword(String smtpLogPassword) {
		this.smtpLogPassword = smtpLogPassword;
	}

	public EncryptionLvl getSmtpLogEnc() {
		load();
		return smtpLogEnc;
	}

	public void setSmtpLogEnc(EncryptionLvl smtpLogEnc) {
		this.smtpLogEnc = smtpLogEnc;
	}

	public Extension getExtension() {
		load();
		return extension;
	}

	public void setExtension(Extension extension) {
		this.extension = extension;
	}

	/**
	 * Stored by name with WARNING as the default; an unknown stored name makes load throw.
	 */
	public ILogListener.Level getSmtpLogLevel() {
		load();
		return smtpLogLevel;
	}

	public void setSmtpLogLevel(ILogListener.Level smtpLogLevel) {
		this.smtpLogLevel = smtpLogLevel;
	}

	public int getSmtpLogTime() {
		load();
		return smtpLogTime;
	}

	public void setSmtpLogTime(int smtpLogTime) {
		this.smtpLogTime = smtpLogTime;
	}

	public boolean isSmtpLogEnabled() {
		load();
		return smtpLogEnabled;
	}

	public void setSmtpLogEnabled(boolean smtpLogEnabled) {
		this.smtpLogEnabled = smtpLogEnabled;
	}

	public String getImapSaveFolder() {
		load();
		return imapSaveFolder;
	}

	public void setImapSaveFolder(String imapSaveFolder) {
		this.imapSaveFolder = imapSaveFolder;
	}

	public boolean isImapEnabled() {
		load();
		return imapEnabled;
	}

	public void setImapEnabled(boolean imapEnabled) {
		this.imapEnabled = imapEnabled;
	}

	public boolean isOnlyActiveFlow() {
		load();
		return onlyActiveFlow;
	}

	public void setOnlyActiveFlow(boolean onlyActiveFlow) {
		this.onlyActiveFlow = onlyActiveFlow;
	}

	public boolean isSmtpEnabled() {
		load();
		return smtpEnabled;
	}

	public void setSmtpEnabled(boolean smtpEnabled) {
		this.smtpEnabled = smtpEnabled;
	}

	public boolean isFsSendEnabled() {
		load();
		return fsSendEnabled;
	}

	public void setFsSendEnabled(boolean fsSendEnabled) {
		this.fsSendEnabled = fsSendEnabled;
	}

	public String getFsSendDir() {
		load();
		return fsSendDir;
	}

	public void setFsSendDir(String fsSendDir) {
		this.fsSendDir = fsSendDir;
	}

	public String getFsSendSemaphore() {
		load();
		return fsSendSemaphore;
	}

	public void setFsSendSemaphore(String fsSendSemaphore) {
		this.fsSendSemaphore = fsSendSemaphore;
	}

	public boolean isFsRcvEnabled() {
		load();
		return fsRcvEnabled;
	}

	public void setFsRcvEnabled(boolean fsRcvEnabled) {
		this.fsRcvEnabled = fsRcvEnabled;
	}

	public String getFsRcvDir() {
		load();
		return fsRcvDir;
	}

	public void setFsRcvDir(String fsRcvDir) {
		this.fsRcvDir = fsRcvDir;
	}

	public String getFsRcvSaveDir() {
		load();
		return fsRcvSaveDir;
	}

	public void setFsRcvSaveDir(String fsRcvSaveDir) {
		this.fsRcvSaveDir = fsRcvSaveDir;
	}

	public String getFsRcvSemaphore() {
		load();
		return fsRcvSemaphore;
	}

	public void setFsRcvSemaphore(String fsRcvSemaphore) {
		this.fsRcvSemaphore = fsRcvSemaphore;
	}

	public boolean isImapAutoCleanup() {
		load();
		return imapAutoCleanup;
	}

	public void setImapAutoCleanup(boolean imapAutoCleanup) {
		this.imapAutoCleanup = imapAutoCleanup;
	}

	public String getImapCleanupFSFolder() {
		load();
		return imapCleanupFSFolder;
	}

	public void setImapCleanupFSFolder(String imapCleanupFSFolder) {
		this.imapCleanupFSFolder = imapCleanupFSFolder;
	}

	public String getSSHDir() {
		load();
		return SSHDir;
	}

	/**
	 * SSHDir and SSHPrivateKey are stored under keys spelled exactly like the fields.
	 */
	public void setSSHDir(String sSHDir) {
		SSHDir = sSHDir;
	}

	public String getSSHPrivateKey() {
		load();
		return SSHPrivateKey;
	}

	public void setSSHPrivateKey(String sSHPrivateKey) {
		SSHPrivateKey = sSHPrivateKey;
	}

	public String getSmtpLogToOpMail() {
		load();
		return smtpLogToOpMail;
	}

	public void setSmtpLogToOpMail(String smtpLogToOpMail) {
		this.smtpLogToOpMail = smtpLogToOpMail;
	}

	public String getInvAttachsDir() {
		load();
		return invAttachsDir;
	}

	public void setInvAttachsDir(String invAttachsDir) {
		this.invAttachsDir = invAttachsDir;
	}

	public String getAttachsDir() {
		load();
		return attachsDir;
	}

	public void setAttachsDir(String attachsDir) {
		this.attachsDir = attachsDir;
	}

	/**
	 * Calls getImapUser, which loads if needed, and returns true for a null user or one that does
	 * not end with the listed suffix; the default empty user therefore yields true.
	 */
	public boolean isInnerSaveFolder() {
		return getImapUser() == null || !getImapUser().endsWith("@postacert.com");
	}
	
	public boolean isUnsupportedFlags() {
		return getImapServer().contains(".cert.legalmail.it")
				|| getImapServer().contains(".postacert.it.net");
	}

	public boolean isFsStoreEnabled() {
		load();
		return fsStoreEnabled;
	}

	public void setFsStoreEnabled(boolean fsStoreEnabled) {
		this.fsStoreEnabled = fsStoreEnabled;
	}

	public String getFsStoreDir() {
		load();
		return fsStoreDir;
	}

	public void setFsStoreDir(String fsStoreDir) {
		this.fsStoreDir = fsStoreDir;
	}

	public boolean isFsExtMessagesEnabled() {
		load();
		return fsExtMessagesEnabled;
	}

	public void setFsExtMessagesEnabled(boolean fsExtMessagesEnabled) {
		this.fsExtMessagesEnabled = fsExtMessagesEnabled;
	}

	public String getFsExtMessagesDir() {
		load();
		return fsExtMessagesDir;
	}

	public void setFsExtMessagesDir(String fsExtMessagesDir) {
		this.fsExtMessagesDir = fsExtMessagesDir;
	}

	public String getFsExtMessagesSemaphore() {
		load();
		return fsExtMessagesSemaphore;
	}

	public void setFsExtMessagesSemaphore(String fsExtMessagesSemaphore) {
		this.fsExtMessagesSemaphore = fsExtMessagesSemaphore;
	}

	public String getSymbolicName() {
		load();
		return symbolicName;
	}

	public void setSymbolicName(String symbolicName) {
		this.symbolicName = symbolicName;
	}

	public boolean isSignOnlyPA() {
		load();
		return signOnlyPA;
	}

	public void setSignOnlyPA(boolean signOnlyPA) {
		this.signOnlyPA = signOnlyPA;
	}

	/**
	 * Read with default 0 under maxInvPerRound; the setter only changes memory until save.
	 */
	public int getMaxInvPerRound() {
		load();
		return maxInvPerRound;
	}

	public void setMaxInvPerRound(int maxInvPerRound) {
		this.maxInvPerRound = maxInvPerRound;
	}

}
