// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.pades.signature.PAdESService.
// Keeps its settings only: SignHelper signs no PDF.
package eu.europa.esig.dss.pades.signature;

import eu.europa.esig.dss.validation.CommonCertificateVerifier;

public class PAdESService {
	private final CommonCertificateVerifier certificateVerifier;

	public PAdESService(CommonCertificateVerifier certificateVerifier) {
		this.certificateVerifier = certificateVerifier;
	}

	public CommonCertificateVerifier getCertificateVerifier() {
		return certificateVerifier;
	}
}
