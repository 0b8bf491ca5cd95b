// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.RemoteDocument, the bytes of the document to sign.
package eu.europa.esig.dss;

public class RemoteDocument {
	private final byte[] bytes;
	private final MimeType mimeType;
	private final String name;

	public RemoteDocument(byte[] bytes, MimeType mimeType, String name) {
		this.bytes = bytes;
		this.mimeType = mimeType;
		this.name = name;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public MimeType getMimeType() {
		return mimeType;
	}

	public String getName() {
		return name;
	}
}
