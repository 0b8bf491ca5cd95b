// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.DSSException.
package eu.europa.esig.dss;

public class DSSException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DSSException(String message) {
		super(message);
	}

	public DSSException(String message, Throwable cause) {
		super(message, cause);
	}
}
