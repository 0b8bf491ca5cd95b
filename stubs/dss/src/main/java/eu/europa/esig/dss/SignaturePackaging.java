// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.SignaturePackaging, the one packaging SignHelper uses.
package eu.europa.esig.dss;

public enum SignaturePackaging {
	ENVELOPING
}
