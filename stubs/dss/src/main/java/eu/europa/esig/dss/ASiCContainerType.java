// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.ASiCContainerType.
package eu.europa.esig.dss;

public enum ASiCContainerType {
	ASiC_S, ASiC_E
}
