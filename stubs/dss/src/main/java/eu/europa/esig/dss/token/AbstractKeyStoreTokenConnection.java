// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.token.AbstractKeyStoreTokenConnection,
// a token whose keys are the private key entries of a java.security.KeyStore.
package eu.europa.esig.dss.token;

import eu.europa.esig.dss.DSSException;
import eu.europa.esig.dss.DigestAlgorithm;
import eu.europa.esig.dss.EncryptionAlgorithm;
import eu.europa.esig.dss.SignatureValue;
import eu.europa.esig.dss.ToBeSigned;
import eu.europa.esig.dss.x509.CertificateToken;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractKeyStoreTokenConnection implements SignatureTokenConnection {

	abstract KeyStore getKeyStore() throws GeneralSecurityException, IOException;

	/** the protection of the single keys, null when the key store asks for none */
	abstract KeyStore.ProtectionParameter getKeyProtectionParameter();

	/** the provider of the signature, null for the JDK's choice */
	protected Provider getProvider() {
		return null;
	}

	@Override
	public List<DSSPrivateKeyEntry> getKeys() {
		try {
			KeyStore keyStore = getKeyStore();
			List<DSSPrivateKeyEntry> keys = new ArrayList<>();
			for (String alias : Collections.list(keyStore.aliases()))
				if (keyStore.isKeyEntry(alias))
					keys.add(new KSPrivateKeyEntry((KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, getKeyProtectionParameter())));
			return keys;
		} catch (GeneralSecurityException | IOException e) {
			throw new DSSException("Unable to read the keys of the token: " + e.getMessage(), e);
		}
	}

	@Override
	public SignatureValue sign(ToBeSigned toBeSigned, DigestAlgorithm digestAlgorithm, DSSPrivateKeyEntry keyEntry) {
		KSPrivateKeyEntry key = (KSPrivateKeyEntry) keyEntry;
		String algorithm = digestAlgorithm.name() + "with" + key.getEncryptionAlgorithm().name();
		try {
			Signature signature = getProvider() == null ? Signature.getInstance(algorithm) : Signature.getInstance(algorithm, getProvider());
			signature.initSign(key.privateKey);
			signature.update(toBeSigned.getBytes());
			return new SignatureValue(signature.sign());
		} catch (GeneralSecurityException e) {
			throw new DSSException("Unable to sign: " + e.getMessage(), e);
		}
	}

	private static class KSPrivateKeyEntry implements DSSPrivateKeyEntry {
		private final PrivateKey privateKey;
		private final CertificateToken[] certificateChain;

		KSPrivateKeyEntry(KeyStore.PrivateKeyEntry entry) {
			privateKey = entry.getPrivateKey();
			certificateChain = new CertificateToken[entry.getCertificateChain().length];
			for (int i = 0; i < certificateChain.length; i++)
				certificateChain[i] = new CertificateToken((X509Certificate) entry.getCertificateChain()[i]);
		}

		@Override
		public CertificateToken getCertificate() {
			return certificateChain[0];
		}

		@Override
		public CertificateToken[] getCertificateChain() {
			return certificateChain;
		}

		@Override
		public EncryptionAlgorithm getEncryptionAlgorithm() {
			// This stub maps only RSA and EC keys and throws a DSSException for any other, such as
			// DSA, which DSS supports.
			return EncryptionAlgorithm.forKey(privateKey.getAlgorithm());
		}
	}
}
