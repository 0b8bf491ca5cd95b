// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.client.crl.OnlineCRLSource.
// Keeps its data loader: a BASELINE_B signature fetches no CRL.
package eu.europa.esig.dss.client.crl;

import eu.europa.esig.dss.client.http.commons.CommonsDataLoader;

public class OnlineCRLSource {
	private CommonsDataLoader dataLoader;

	public void setDataLoader(CommonsDataLoader dataLoader) {
		this.dataLoader = dataLoader;
	}

	public CommonsDataLoader getDataLoader() {
		return dataLoader;
	}
}
