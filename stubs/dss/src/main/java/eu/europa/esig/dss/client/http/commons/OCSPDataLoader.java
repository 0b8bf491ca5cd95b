// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.client.http.commons.OCSPDataLoader.
// Only a setting of the OCSP source: a BASELINE_B signature downloads nothing.
package eu.europa.esig.dss.client.http.commons;

public class OCSPDataLoader extends CommonsDataLoader {
}
