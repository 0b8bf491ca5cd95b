// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.client.tsp.OnlineTSPSource.
// Keeps its address and data loader: a BASELINE_B signature asks for no time-stamp.
package eu.europa.esig.dss.client.tsp;

import eu.europa.esig.dss.client.http.commons.CommonsDataLoader;

public class OnlineTSPSource {
	private final String tspServer;
	private CommonsDataLoader dataLoader;

	public OnlineTSPSource(String tspServer) {
		this.tspServer = tspServer;
	}

	public String getTspServer() {
		return tspServer;
	}

	public void setDataLoader(CommonsDataLoader dataLoader) {
		this.dataLoader = dataLoader;
	}

	public CommonsDataLoader getDataLoader() {
		return dataLoader;
	}
}
