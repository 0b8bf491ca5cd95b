// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.SignatureLevel, the one level SignHelper uses.
package eu.europa.esig.dss;

public enum SignatureLevel {
	CAdES_BASELINE_B
}
