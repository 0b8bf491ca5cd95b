// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.validation.CommonCertificateVerifier.
// Keeps the revocation sources and the data loader: a BASELINE_B signature validates nothing online.
package eu.europa.esig.dss.validation;

import eu.europa.esig.dss.client.crl.OnlineCRLSource;
import eu.europa.esig.dss.client.http.commons.CommonsDataLoader;
import eu.europa.esig.dss.client.ocsp.OnlineOCSPSource;

public class CommonCertificateVerifier {
	private OnlineOCSPSource ocspSource;
	private OnlineCRLSource crlSource;
	private CommonsDataLoader dataLoader;

	public OnlineOCSPSource getOcspSource() {
		return ocspSource;
	}

	public void setOcspSource(OnlineOCSPSource ocspSource) {
		this.ocspSource = ocspSource;
	}

	public OnlineCRLSource getCrlSource() {
		return crlSource;
	}

	public void setCrlSource(OnlineCRLSource crlSource) {
		this.crlSource = crlSource;
	}

	public CommonsDataLoader getDataLoader() {
		return dataLoader;
	}

	public void setDataLoader(CommonsDataLoader dataLoader) {
		this.dataLoader = dataLoader;
	}
}
