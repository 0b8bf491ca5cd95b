// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.RemoteCertificate, a DER encoded certificate.
package eu.europa.esig.dss;

public class RemoteCertificate {
	private final byte[] encodedCertificate;

	public RemoteCertificate(byte[] encodedCertificate) {
		this.encodedCertificate = encodedCertificate;
	}

	public byte[] getEncodedCertificate() {
		return encodedCertificate;
	}
}
