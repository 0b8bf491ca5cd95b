// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.EncryptionAlgorithm, for RSA and EC keys.
package eu.europa.esig.dss;

public enum EncryptionAlgorithm {
	RSA("RSA"), ECDSA("EC");

	private final String keyAlgorithm;

	EncryptionAlgorithm(String keyAlgorithm) {
		this.keyAlgorithm = keyAlgorithm;
	}

	/** the algorithm of a key as java.security.Key.getAlgorithm() names it */
	public static EncryptionAlgorithm forKey(String keyAlgorithm) {
		for (EncryptionAlgorithm a : values())
			if (a.keyAlgorithm.equalsIgnoreCase(keyAlgorithm))
				return a;
		throw new DSSException("Unsupported key algorithm " + keyAlgorithm);
	}
}
