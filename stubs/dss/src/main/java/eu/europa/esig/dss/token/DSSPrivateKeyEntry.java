// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.token.DSSPrivateKeyEntry.
package eu.europa.esig.dss.token;

import eu.europa.esig.dss.EncryptionAlgorithm;
import eu.europa.esig.dss.x509.CertificateToken;

public interface DSSPrivateKeyEntry {

	CertificateToken getCertificate();

	CertificateToken[] getCertificateChain();

	EncryptionAlgorithm getEncryptionAlgorithm();
}
