// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.client.ocsp.OnlineOCSPSource.
// Keeps its data loader: a BASELINE_B signature asks no OCSP responder.
package eu.europa.esig.dss.client.ocsp;

import eu.europa.esig.dss.client.http.commons.OCSPDataLoader;

public class OnlineOCSPSource {
	private OCSPDataLoader dataLoader;

	public void setDataLoader(OCSPDataLoader dataLoader) {
		this.dataLoader = dataLoader;
	}

	public OCSPDataLoader getDataLoader() {
		return dataLoader;
	}
}
