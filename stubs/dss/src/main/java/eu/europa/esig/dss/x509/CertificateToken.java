// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.x509.CertificateToken, an X.509 certificate.
package eu.europa.esig.dss.x509;

import eu.europa.esig.dss.DSSException;
import eu.europa.esig.dss.tsl.KeyUsageBit;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public class CertificateToken {
	private final X509Certificate certificate;

	public CertificateToken(X509Certificate certificate) {
		this.certificate = certificate;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public byte[] getEncoded() {
		try {
			return certificate.getEncoded();
		} catch (CertificateEncodingException e) {
			throw new DSSException("Unable to encode the certificate", e);
		}
	}

	public boolean checkKeyUsage(KeyUsageBit bit) {
		boolean[] keyUsage = certificate.getKeyUsage();
		return keyUsage != null && keyUsage.length > bit.getIndex() && keyUsage[bit.getIndex()];
	}
}
