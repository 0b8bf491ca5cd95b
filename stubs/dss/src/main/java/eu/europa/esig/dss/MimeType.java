// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.MimeType, the two types FileDocument tells apart.
package eu.europa.esig.dss;

public enum MimeType {
	BINARY("application/octet-stream"), XML("text/xml");

	private final String mimeTypeString;

	MimeType(String mimeTypeString) {
		this.mimeTypeString = mimeTypeString;
	}

	public String getMimeTypeString() {
		return mimeTypeString;
	}
}
