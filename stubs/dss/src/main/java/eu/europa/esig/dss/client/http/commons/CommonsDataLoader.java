// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.client.http.commons.CommonsDataLoader.
// Only a setting of the online sources: a BASELINE_B signature downloads nothing.
package eu.europa.esig.dss.client.http.commons;

public class CommonsDataLoader {
}
