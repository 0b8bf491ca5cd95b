// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.DigestAlgorithm.
package eu.europa.esig.dss;

public enum DigestAlgorithm {
	SHA256("SHA-256");

	private final String javaName;

	DigestAlgorithm(String javaName) {
		this.javaName = javaName;
	}

	/** the JCA name of the digest, e.g. SHA-256 */
	public String getJavaName() {
		return javaName;
	}
}
