// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.asic.signature.ASiCWithCAdESService.
// Keeps its settings only: SignHelper makes no ASiC container.
package eu.europa.esig.dss.asic.signature;

import eu.europa.esig.dss.client.tsp.OnlineTSPSource;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;

public class ASiCWithCAdESService {
	private final CommonCertificateVerifier certificateVerifier;
	private OnlineTSPSource tspSource;

	public ASiCWithCAdESService(CommonCertificateVerifier certificateVerifier) {
		this.certificateVerifier = certificateVerifier;
	}

	public CommonCertificateVerifier getCertificateVerifier() {
		return certificateVerifier;
	}

	public void setTspSource(OnlineTSPSource tspSource) {
		this.tspSource = tspSource;
	}

	public OnlineTSPSource getTspSource() {
		return tspSource;
	}
}
