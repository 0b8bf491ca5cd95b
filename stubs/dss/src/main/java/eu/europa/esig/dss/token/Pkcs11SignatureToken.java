// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.token.Pkcs11SignatureToken,
// a smart card through the JDK's SunPKCS11 provider on the given PKCS#11 library; the int of the
// three-argument constructor is the slot id (PKCS11Utils' CardInfo.getId()), without it SunPKCS11
// takes the first slot of the library.
package eu.europa.esig.dss.token;

import java.io.IOException;
import java.security.AuthProvider;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import javax.security.auth.login.LoginException;

public class Pkcs11SignatureToken extends AbstractKeyStoreTokenConnection {
	private final String pkcs11Path;
	private final KeyStore.PasswordProtection password;
	private final Integer slotId;
	private Provider provider;

	public Pkcs11SignatureToken(String pkcs11Path, KeyStore.PasswordProtection password) {
		this(pkcs11Path, password, null);
	}

	public Pkcs11SignatureToken(String pkcs11Path, KeyStore.PasswordProtection password, int slotId) {
		this(pkcs11Path, password, Integer.valueOf(slotId));
	}

	private Pkcs11SignatureToken(String pkcs11Path, KeyStore.PasswordProtection password, Integer slotId) {
		this.pkcs11Path = pkcs11Path;
		this.password = password;
		this.slotId = slotId;
	}

	@Override
	protected synchronized Provider getProvider() {
		if (provider == null) {
			String config = "--name = pelladex\nlibrary = \"" + pkcs11Path.replace("\\", "\\\\") + "\"\n";
			if (slotId != null)
				config += "slot = " + slotId + "\n";
			provider = Security.getProvider("SunPKCS11").configure(config);
		}
		return provider;
	}

	@Override
	KeyStore getKeyStore() throws GeneralSecurityException, IOException {
		KeyStore keyStore = KeyStore.getInstance("PKCS11", getProvider());
		keyStore.load(null, password.getPassword());
		return keyStore;
	}

	@Override
	KeyStore.ProtectionParameter getKeyProtectionParameter() {
		return null;
	}

	@Override
	public synchronized void close() {
		if (provider instanceof AuthProvider auth) {
			try {
				auth.logout();
			} catch (LoginException e) {
				// the session ends with the provider anyway
			}
		}
		provider = null;
	}
}
