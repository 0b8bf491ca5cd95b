// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.token.Pkcs12SignatureToken,
// the keys of a PKCS#12 file through java.security.KeyStore.
package eu.europa.esig.dss.token;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

public class Pkcs12SignatureToken extends AbstractKeyStoreTokenConnection {
	private final String path;
	private final KeyStore.PasswordProtection password;

	public Pkcs12SignatureToken(String path, KeyStore.PasswordProtection password) {
		this.path = path;
		this.password = password;
	}

	@Override
	KeyStore getKeyStore() throws GeneralSecurityException, IOException {
		// This stub reads the file on each getKeys call, while DSS loads it once, in the
		// constructor.
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(path))) {
			keyStore.load(in, password.getPassword());
		}
		return keyStore;
	}

	@Override
	KeyStore.ProtectionParameter getKeyProtectionParameter() {
		return password;
	}

	@Override
	public void close() {
	}
}
