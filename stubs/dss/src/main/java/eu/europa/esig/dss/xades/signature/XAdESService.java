// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.xades.signature.XAdESService.
// Keeps its settings only: SignHelper makes no XAdES signature.
package eu.europa.esig.dss.xades.signature;

import eu.europa.esig.dss.validation.CommonCertificateVerifier;

public class XAdESService {
	private final CommonCertificateVerifier certificateVerifier;

	public XAdESService(CommonCertificateVerifier certificateVerifier) {
		this.certificateVerifier = certificateVerifier;
	}

	public CommonCertificateVerifier getCertificateVerifier() {
		return certificateVerifier;
	}
}
