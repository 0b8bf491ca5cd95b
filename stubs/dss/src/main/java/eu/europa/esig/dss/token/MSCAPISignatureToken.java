// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.token.MSCAPISignatureToken,
// the Windows certificate store (KeyStore Windows-MY of the JDK's SunMSCAPI), which exists only on Windows:
// elsewhere getKeys() fails with a DSSException.
package eu.europa.esig.dss.token;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

public class MSCAPISignatureToken extends AbstractKeyStoreTokenConnection {

	@Override
	KeyStore getKeyStore() throws GeneralSecurityException, IOException {
		KeyStore keyStore = KeyStore.getInstance("Windows-MY");
		keyStore.load(null, null);
		return keyStore;
	}

	@Override
	KeyStore.ProtectionParameter getKeyProtectionParameter() {
		return null;
	}

	@Override
	public void close() {
	}
}
