// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.SignatureValue, the value the token computed.
package eu.europa.esig.dss;

public class SignatureValue {
	private final byte[] value;

	public SignatureValue(byte[] value) {
		this.value = value;
	}

	public byte[] getValue() {
		return value;
	}
}
