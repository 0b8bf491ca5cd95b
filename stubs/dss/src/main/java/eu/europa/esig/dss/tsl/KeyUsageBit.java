// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.tsl.KeyUsageBit, the bit SignHelper checks.
package eu.europa.esig.dss.tsl;

public enum KeyUsageBit {
	/**
	 * Only one bit here; DSS has nine.
	 */
	nonRepudiation(1);

	private final int index;

	KeyUsageBit(int index) {
		this.index = index;
	}

	/** position of the bit in java.security.cert.X509Certificate.getKeyUsage() */
	public int getIndex() {
		return index;
	}
}
