package com.pelladex.ftelettronica.data.fs.sftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.pelladex.ftelettronica.data.fs.utils.AFSClient;
import com.pelladex.ftelettronica.data.fs.utils.SemaphoreUtils;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.List;

/**
 * Invio e ricezione tramite cartella remota sftp://utente@host[:porta]/percorso; l'autenticazione usa la
 * chiave privata SSHPrivateKey della cartella SSHDir, l'host deve essere nel known_hosts di SSHDir
 */
public class FSSftpClient extends AFSClient {

	private static final int TIMEOUT = 30000;

	private Session session;
	private ChannelSftp channel;

	@Override
	protected void open(String dir, InvoiceMgrPreferences prefs) throws Exception {
		URI uri = new URI(dir);
		Path sshDir = Paths.get(prefs.getSSHDir());
		JSch jsch = new JSch();
		jsch.addIdentity(sshDir.resolve(prefs.getSSHPrivateKey()).toString());
		jsch.setKnownHosts(sshDir.resolve("known_hosts").toString());
		session = jsch.getSession(uri.getUserInfo(), uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 22);
		// With strict checking, a host missing from known_hosts makes connect fail instead of
		// being added.
		session.setConfig("StrictHostKeyChecking", "yes");
		session.connect(TIMEOUT);
		channel = (ChannelSftp) session.openChannel("sftp");
		channel.connect(TIMEOUT);
		if (!uri.getPath().isEmpty()) {
			channel.cd(uri.getPath());
		}
	}

	@Override
	protected void close() {
		if (channel != null) {
			channel.disconnect();
		}
		if (session != null) {
			session.disconnect();
		}
	}

	@Override
	protected SemaphoreUtils.ISemaphoreFolder folder() {
		return new SemaphoreUtils.ISemaphoreFolder() {
			@Override
			public Instant lastModified(String name) throws Exception {
				try {
					// The modification time is in whole seconds since the epoch; a missing file
					// maps to null as ISemaphoreFolder requires, and any other SFTP error
					// propagates.
					return Instant.ofEpochSecond(channel.stat(name).getMTime());
				} catch (SftpException e) {
					if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
						return null;
					}
					throw e;
				}
			}

			@Override
			public void create(String name) throws Exception {
				channel.put(new ByteArrayInputStream(new byte[0]), name);
			}

			@Override
			public void delete(String name) throws Exception {
				channel.rm(name);
			}
		};
	}

	@Override
	protected List<String> list() throws Exception {
		return channel.ls(".").stream().filter(e -> e.getAttrs().isReg()).map(ChannelSftp.LsEntry::getFilename).toList();
	}

	@Override
	protected void put(Path file) throws Exception {
		channel.put(file.toString(), file.getFileName().toString());
	}

	@Override
	protected void get(String name, Path to) throws Exception {
		channel.get(name, to.toString());
	}

	/**
	 * saveDir e' una cartella dello stesso server: url sftp:// o percorso
	 */
	@Override
	protected void move(String name, String saveDir) throws Exception {
		String save = saveDir.startsWith("sftp://") ? new URI(saveDir).getPath() : saveDir;
		channel.rename(name, save + "/" + name);
	}
}
