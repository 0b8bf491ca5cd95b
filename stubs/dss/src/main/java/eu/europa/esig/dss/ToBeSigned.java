// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.ToBeSigned, the bytes the token signs.
package eu.europa.esig.dss;

public class ToBeSigned {
	private final byte[] bytes;

	public ToBeSigned(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
